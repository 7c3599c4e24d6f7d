/*
 * Shows a searchable list of member customers and lets staff view, add, edit, offset points for,
 * reset the password of, or delete a member. Every flow shares `customers`, the list the adapter
 * displays. queryListByOption fetches matches from the server and appends them to that list, so
 * each call after the first is preceded by `customers.clear()`. Changes the server confirms, and
 * edits returned by the add/edit dialog, are written to the local database through
 * POS_CustomerWrite. The list is then reloaded with an empty option.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.mvp.ui.adapter.VipManageListAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPAddDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VipOffsetIntegralDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.view.dialog.BottomEditMenusDialog;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class VipManageActivity extends MyActivity {


    private EditText queryOption;

    private ImageView optionReset;

    /**
     * The adapter receives this same list instance, so clearing or filling it and then calling
     * notifyDataSetChanged is how the screen updates; replacing the field with a new list would
     * disconnect it from the adapter.
     */
    private List<POS_Customer> customers = new ArrayList<>();

    private RecyclerView vipList;

    private VipManageListAdapter manageListAdapter;

    /**
     * Menu order must match the switch in onItemClick: index 0 edit, 1 points offset, 2 password
     * reset, 3 delete.
     */
    String[] editMenus = {"编辑", "冲减积分",  "重置密码", "删除"};

    /**
     * Created on first use by the reset or delete action and reused for later requests.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void initView() {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

        setSupportActionBar();

        queryOption = findViewById(R.id.vip_query_option);

        // Only afterTextChanged does work, showing the clear icon while the box has text and
        // hiding it when the box is empty; typing alone does not run a query.
        queryOption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() > 0) {
                    optionReset.setVisibility(View.VISIBLE);
                } else {
                    optionReset.setVisibility(View.GONE);
                }
            }
        });

        // Only the keyboard's search action runs a query; returning true consumes it, and any
        // other action returns false so default handling applies.
        queryOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    customers.clear();
                    queryListByOption(queryOption.getText().toString());
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customers.clear();
                queryListByOption(queryOption.getText().toString());
            }
        });


        vipList = findViewById(R.id.vip_manage_list);

        // A span count of 1 makes the grid behave as a single-column vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        vipList.setLayoutManager(layoutManager);

        manageListAdapter = new VipManageListAdapter(R.layout.item_vip_manage_list, customers);

        vipList.setAdapter(manageListAdapter);

        // onClickInfo opens a detail dialog, and onClickEdit opens the bottom action menu built
        // from editMenus.
        manageListAdapter.setOnItemClickListener(new VipManageListAdapter.OnItemClickListener() {
            @Override
            public void onClickInfo(POS_Customer customer) {

                VIPDialogFragment.newInstance(customer, false, false).show(getSupportFragmentManager(),null);
            }

            @Override
            public void onClickEdit(final POS_Customer customer) {

                BottomEditMenusDialog menusDialog = new BottomEditMenusDialog(VipManageActivity.this);

                menusDialog.show();

                menusDialog.initDialogUi(editMenus);

                menusDialog.setOnListItemClickListener(new BottomEditMenusDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        switch (position) {

                            // 编辑
                            case 0:

                                // On save, the callback receives the edited customer as its first
                                // argument; that local variable shadows the outer `customer`.
                                VIPAddDialogFragment addDialogFragment = VIPAddDialogFragment.newInstance(customer, false);

                                addDialogFragment.setListener(new MyOnClickListener() {
                                    @Override
                                    public void onClick(Object... objects) {

                                        POS_Customer customer = (POS_Customer) objects[0];

                                        new POS_CustomerWrite().update(customer);

                                        customers.clear();

                                        // Reloading with an empty option fetches the unfiltered
                                        // list even if the search box still shows text, because
                                        // the box itself is not cleared.
                                        queryListByOption("");
                                    }
                                });

                                addDialogFragment.show(getSupportFragmentManager(),null);

                                break;

                            // 重置密码
                            case 2:

                                // Lazily created, so the reset and delete actions share one dialog
                                // across repeated uses.
                                if (loadingDialog == null) {
                                    loadingDialog = new LoadingDialog(VipManageActivity.this);
                                }

                                loadingDialog.show();

                                VersionRequest.resetPwdNew(VipManageActivity.this, customer.getId(), new DisposeDataListener() {
                                    @Override
                                    public void onSuccess(Object responseObj) {

                                        T.showShort("密码已重置为：123456");

                                        // After the server confirms the reset, the local record
                                        // stores the MD5 hash of the same value the toast
                                        // announces, then is saved.
                                        customer.setPassword(MD5Utils.encode("123456"));

                                        new POS_CustomerWrite().update(customer);

                                        // 重置完成刷新列表

                                        customers.clear();
                                        queryListByOption("");

                                        // Dismissed as soon as the reload request is issued; the
                                        // reload itself finishes asynchronously.
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(OkHttpException failureException) {

                                        T.showShort("重置会员密码失败：" + failureException.getEmsg());

                                        loadingDialog.dismiss();
                                    }
                                });

                                break;

                            // 删除会员
                            case 3:

                                if (loadingDialog == null) {
                                    loadingDialog = new LoadingDialog(VipManageActivity.this);
                                }

                                loadingDialog.show();

                                // A transport success is not enough: the code checks that the
                                // response code is 0 before touching local data.
                                VersionRequest.deletVip(VipManageActivity.this, customer.getId(), new DisposeDataListener<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean responseObj) {

                                        if (responseObj.getCode() == 0) {
                                            T.showShort("删除成功！");
                                            // Locally the member is only flagged with isDelete = 1
                                            // and updated, not removed from the database.
                                            customer.setIsDelete(1);
                                            new POS_CustomerWrite().update(customer);

                                            // 删除完成刷新列表

                                            customers.clear();
                                            queryListByOption("");

                                        } else {
                                            // For any non-zero code, the whole response is
                                            // serialized to JSON and shown as the message.
                                            T.showShort(JSONObject.toJSONString(responseObj));
                                        }

                                        // Reached on both branches, so the loading dialog closes
                                        // whether or not the code was 0.
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(OkHttpException failureException) {

                                        T.showShort("删除失败：" + failureException.getEmsg());

                                        loadingDialog.dismiss();
                                    }
                                });

                                break;

                            // 冲减积分
                            case 1:

                                // This dialog gets no callback here, so the list is not refreshed
                                // after points are offset.
                                VipOffsetIntegralDialogFragment.newInstance(customer).show(getSupportFragmentManager(),null);

                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        findViewById(R.id.vip_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null customer is passed for a new member; unlike the edit case, the callback
                // does not write to the local database, it only reloads the list.
                VIPAddDialogFragment addDialogFragment = VIPAddDialogFragment.newInstance(null, true);

                addDialogFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... objects) {

                        customers.clear();

                        queryListByOption("");
                    }
                });

                addDialogFragment.show(getSupportFragmentManager(),null);
            }
        });

        // Assigned after the TextWatcher is registered; the watcher runs only on later text
        // changes, so the field is set by then.
        optionReset = findViewById(R.id.option_reset);

        optionReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the text fires afterTextChanged, which hides this icon; it does not
                // re-run the query or refresh the list.
                queryOption.setText("");
            }
        });


        // Initial load: the list starts empty, so no clear is needed before this call.
        queryListByOption("");
    }

    /**
     * Appends results to `customers` rather than replacing them, so the caller must clear first.
     * For example, after a clear, a search returning 3 members shows exactly 3, but without the
     * clear those 3 would be added after the rows already shown.
     */
    public void queryListByOption(String option) {

        VersionRequest.getPosCustfeelist(VipManageActivity.this, option,false, new DisposeDataListener<PosCustfeeBean>() {
            @Override
            public void onSuccess(PosCustfeeBean posCustfeeBean) {

                // With no matches the emptied list is shown and a toast tells why.
                if (posCustfeeBean.getPOS_Customer().size() != 0) {

                    customers.addAll(posCustfeeBean.getPOS_Customer());

                    manageListAdapter.notifyDataSetChanged();

                } else {
                    manageListAdapter.notifyDataSetChanged();
                    T.showShort("没找到会员");
                }
            }

            @Override
            public void onFailure(OkHttpException failureException) {

                // Notifying on failure still redraws, so a list cleared by the caller shows empty
                // instead of stale rows.
                manageListAdapter.notifyDataSetChanged();
                T.showShort("查询会员列表失败：" + failureException.getEmsg());
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vip_manage;
    }
}
