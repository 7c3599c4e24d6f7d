package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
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
 * 检索会员（编号、手机号或姓名，云端会员列表）；点一个会员回调 (会员)，由宿主关闭本对话框。
 */
public class VIPSearchListFragment extends MyDialogFragment {

    private final List<POS_Customer> customers = new ArrayList<>();
    private VipManageListAdapter adapter;
    private EditText mEtSearch;
    private MyOnClickListener listener;

    public static VIPSearchListFragment newInstance() {
        return new VIPSearchListFragment();
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_vip_search;
    }

    @Override
    protected void bindViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mEtSearch = findViewById(R.id.et_search);
        mEtSearch.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.btn_search).setOnClickListener(this);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VipManageListAdapter(R.layout.item_vip_manage_list, customers);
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
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() == R.id.btn_search) {
            search();
        }
    }

    private void search() {
        VersionRequest.getPosCustfeelist(getContext(), mEtSearch.getText().toString().trim(), true, new DisposeDataListener<PosCustfeeBean>() {
            @Override
            public void onSuccess(PosCustfeeBean bean) {
                customers.clear();
                customers.addAll(bean.getPOS_Customer());
                adapter.notifyDataSetChanged();
                if (customers.isEmpty()) T.showShort("没有找到该会员");
            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("查询会员失败：" + e.getEmsg());
            }
        });
    }
}
