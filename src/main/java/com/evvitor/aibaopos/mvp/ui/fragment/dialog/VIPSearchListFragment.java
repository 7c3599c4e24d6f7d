/*
 * Shows cloud members in a dialog, lets the user search them and hands the tapped member to the
 * caller's listener. bindViews wires the toolbar, the list and the search field, then runs an
 * empty search so the list starts filled. Each later search replaces the shown members with the
 * server's answer. The dialog never closes itself, so the listener decides what follows a choice.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.mvp.ui.adapter.VipManageListAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员搜索：按编号、手机号或姓名查云端会员，点一个会员回调 (会员)；由调用方关闭
 */
public class VIPSearchListFragment extends MyDialogFragment {

    /**
     * Final and passed to the adapter in bindViews; search results are refilled into this same
     * list rather than assigned anew.
     */
    private final List<POS_Customer> customers = new ArrayList<>();
    private VipManageListAdapter adapter;
    /**
     * Set by the caller before a tap; a tap with no listener does nothing.
     */
    private MyOnClickListener listener;

    public static VIPSearchListFragment newInstance() {
        return new VIPSearchListFragment();
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_vip_search_list;
    }

    @Override
    protected void bindViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VipManageListAdapter(R.layout.item_vip_manage_list, customers);
        // Edit and info taps both end in onClickInfo, so either one reports the member the same
        // way.
        adapter.setOnItemClickListener(new VipManageListAdapter.OnItemClickListener() {
            @Override
            public void onClickEdit(POS_Customer data) {
                onClickInfo(data);
            }

            @Override
            public void onClickInfo(POS_Customer data) {
                if (listener != null) listener.onClick(data);
            }
        });
        list.setAdapter(adapter);
        EditText option = findViewById(R.id.vip_search_option);
        option.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled; returning false leaves other actions
            // to their usual behaviour.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            // Surrounding spaces are dropped, so a blank field searches with an empty option, like
            // the first load.
            search(option.getText().toString().trim());
            return true;
        });
        search("");
    }

    private void search(String option) {
        VersionRequest.getPosCustfeelist(getContext(), option, false, new DisposeDataListener<PosCustfeeBean>() {
            @Override
            public void onSuccess(PosCustfeeBean bean) {
                // Old rows are cleared first so a new search never mixes with the previous
                // results.
                customers.clear();
                customers.addAll(bean.getPOS_Customer());
                adapter.notifyDataSetChanged();
                // An empty answer still clears the list, then tells the user no member was found.
                if (customers.isEmpty()) T.showShort("没找到会员");
            }

            @Override
            public void onFailure(OkHttpException e) {
                // On failure the list keeps whatever the last successful search showed.
                T.showShort("查询会员失败：" + e.getEmsg());
            }
        });
    }
}
