/*
 * Base for a grid picker. Subclasses supply the title, column count, items and each item's label,
 * and may mark one item as selected. bindViews calls items() once, and the adapter and click
 * handler share that list. A click therefore passes the item at that position and the whole list
 * to the listener, then closes the dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.baselibrary.callback.MyOnClickListener;

import java.util.ArrayList;

/**
 * 选择框（类别、单位、供应商、员工）：网格列出，点一项交给监听者后关闭；
 * value[0] 为所选的一项，value[1] 为整个列表
 */
public abstract class PickListFragment<T> extends MyDialogFragment {

    private MyOnClickListener listener;

    /** 每行几个 */
    protected abstract int getSpanCount();

    protected abstract String title();

    protected abstract ArrayList<T> items();

    protected abstract String label(T item);

    /** 标为已选的一项 */
    protected boolean isSelected(T item) {
        // By default nothing is marked, so no cell shows as activated.
        return false;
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
        toolbar.setTitle(title());
        setSupportActionBar(toolbar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        ArrayList<T> items = items();
        // simple_list_item_activated_1 draws its activated state, which convert sets from
        // isSelected.
        BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseQuickAdapter<T, BaseViewHolder>(android.R.layout.simple_list_item_activated_1, items) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                helper.setText(android.R.id.text1, label(item));
                // Set on every bind, because recycled views would otherwise keep the state of the
                // item they showed before.
                helper.itemView.setActivated(isSelected(item));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                listener.onClick(items.get(position), items);
            }
            // Dismisses after a pick even when no listener is set.
            dismiss();
        });
        recyclerView.setAdapter(adapter);
    }
}
