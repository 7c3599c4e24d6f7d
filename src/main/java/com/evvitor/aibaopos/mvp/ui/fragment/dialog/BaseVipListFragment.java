/*
 * A grid of members fetched from the server with getPosCustfeelist; subclasses choose the column
 * count and side padding. The adapter shares the customers list, so the success callback appends
 * to that list and notifies the adapter, while a failure only shows a message. Tapping edit or
 * info opens VIPDialogFragment for that member, with both flags false.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustfeeBean;
import com.evvitor.aibaopos.mvp.ui.adapter.VipManageListAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表：云端的全部会员，getSpanCount() 列，左右留 getLeftRight() 像素；点一个会员看详情
 */
public abstract class BaseVipListFragment extends MyFragment {

    /**
     * Handed to the adapter by reference, so any change to it has to be followed by
     * notifyDataSetChanged.
     */
    private final List<POS_Customer> customers = new ArrayList<>();

    protected abstract int getSpanCount();

    protected abstract int getLeftRight();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vip_list;
    }

    @Override
    protected void bindViews() {
        RecyclerView list = findViewById(R.id.recyclerView);
        // Padding applies to the left and right only, in pixels.
        list.setPadding(getLeftRight(), 0, getLeftRight(), 0);
        list.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        VipManageListAdapter adapter = new VipManageListAdapter(R.layout.item_vip_manage_list, customers);
        adapter.setOnItemClickListener(new VipManageListAdapter.OnItemClickListener() {
            @Override
            public void onClickEdit(POS_Customer data) {
                onClickInfo(data);
            }

            @Override
            public void onClickInfo(POS_Customer data) {
                VIPDialogFragment.newInstance(data, false, false).show(getFragmentManager(), null);
            }
        });
        list.setAdapter(adapter);
        // The request starts as soon as the views are bound, with an empty string and false as its
        // first two options.
        VersionRequest.getPosCustfeelist(getContext(), "", false, new DisposeDataListener<PosCustfeeBean>() {
            @Override
            public void onSuccess(PosCustfeeBean bean) {
                customers.addAll(bean.getPOS_Customer());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("查询会员列表失败：" + e.getEmsg());
            }
        });
    }
}
