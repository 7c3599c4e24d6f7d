/*
 * Binds each entry's text and selected look from selectPositions. A tap never changes the
 * selection itself; it only reports the selection the tap would lead to. The highlight moves only
 * when the host calls setSelectPosition, which redraws every row.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pickable entries (stores, categories, vendors, price types), each shown by its
 * toString(). A tap tells the listener the position, whether it becomes selected and the selection
 * it leads to; the host then applies it with setSelectPosition. Single select keeps at most one.
 */
public class InfoListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<T> list;
    private final boolean isSingleSelect;
    /**
     * Holds adapter positions, not entries. In single-select mode it never has more than one.
     */
    private final List<Integer> selectPositions = new ArrayList<>();
    private OnItemSelectListener<T> selectListener;

    public InfoListAdapter(List<T> list, boolean isSingleSelect) {
        this.list = list;
        this.isSingleSelect = isSingleSelect;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        InfoViewHolder viewHolder = (InfoViewHolder) holder;
        viewHolder.infoName.setText(String.valueOf(list.get(position)));
        viewHolder.infoName.setSelected(selectPositions.contains(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelect is the state after the tap, so tapping an already selected row reports
                // false.
                boolean isSelect = !selectPositions.contains(position);
                List<T> selected = new ArrayList<>();
                // In multi-select the reported list is the other selected entries, plus this one
                // if it becomes selected. Example: with {1, 3} selected, tapping 3 reports [entry
                // 1] with isSelect false. Single select reports just the tapped entry, or an empty
                // list when unselecting.
                if (!isSingleSelect) {
                    for (int p : selectPositions) {
                        if (p != position) {
                            selected.add(list.get(p));
                        }
                    }
                }
                if (isSelect) {
                    selected.add(list.get(position));
                }
                if (selectListener != null) {
                    selectListener.onSelect(position, isSelect, selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Selects the position, or unselects it when it is selected. */
    public void setSelectPosition(int position) {
        if (selectPositions.contains(position)) {
            // Integer.valueOf makes remove drop the value rather than an index. With positions [5,
            // 0], removing 0 by index would drop 5 instead.
            selectPositions.remove(Integer.valueOf(position));
        } else {
            if (isSingleSelect) {
                selectPositions.clear();
            }
            selectPositions.add(position);
        }
        // Every row is rebound, so a row that lost its single-select highlight is redrawn as well.
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener<T> listener) {
        selectListener = listener;
    }

    public interface OnItemSelectListener<T> {
        void onSelect(int position, boolean isSelect, List<T> t);
    }

    class InfoViewHolder extends BaseViewHolder {
        private TextView infoName;

        InfoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            infoName = findViewById(R.id.infoName);
        }
    }
}
