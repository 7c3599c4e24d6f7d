package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.baselibrary.callback.MyOnClickListener;

/**
 * 选员工（如外卖配送员）：本店员工的网格，点一个交给监听者（value[0] 为 POS_Staff）后关闭
 */
public abstract class BaseStaffsFragment extends MyDialogFragment {

    private MyOnClickListener listener;

    /** 每行几个 */
    protected abstract int getSpanCount();

    /**
     * @param selected 已选的员工，可为 null
     */
    public static StaffsFragment newInstance(POS_Staff selected) {
        Bundle b = new Bundle();
        b.putString("selectedId", selected == null ? null : selected.getId());
        StaffsFragment fragment = new StaffsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_staffs;
    }

    @Override
    protected void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("选择员工");
        setSupportActionBar(toolbar);
        String selectedId = getArguments() == null ? null : getArguments().getString("selectedId");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        BaseQuickAdapter<POS_Staff, BaseViewHolder> adapter = new BaseQuickAdapter<POS_Staff, BaseViewHolder>(
                android.R.layout.simple_list_item_activated_1, SqlUtils.query(POS_Staff.class, null)) {
            @Override
            protected void convert(BaseViewHolder helper, POS_Staff item) {
                helper.setText(android.R.id.text1, item.getStaffName() + "\n" + (item.getTelNo() == null ? "" : item.getTelNo()));
                helper.itemView.setActivated(item.getId().equals(selectedId));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                listener.onClick(a.getData().get(position));
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
    }
}
