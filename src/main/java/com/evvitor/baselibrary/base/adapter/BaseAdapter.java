/*
 * Backs a RecyclerView adapter with a list held by reference; getItemCount treats a null list as
 * empty, while getItem needs a non-null list and a valid position.
 */
package com.evvitor.baselibrary.base.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list that the caller may share: setData keeps the reference, and
 * the caller notifies after changing it.
 */
public abstract class BaseAdapter<VH extends BaseViewHolder, T> extends RecyclerView.Adapter<VH> {
    private List<T> data;

    public BaseAdapter() {
        this(new ArrayList<T>());
    }

    public BaseAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // Swaps the list without notifying; call a notify method afterwards.
        this.data = data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
