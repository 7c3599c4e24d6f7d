/*
 * Passes the caller's list straight to BaseAdapter and adds no state or behaviour of its own.
 */
package com.evvitor.baselibrary.base.adapter;

import java.util.List;

/**
 * Adapter for a single-choice list.
 */
public abstract class BaseRadioAdapter<VH extends BaseViewHolder, T> extends BaseAdapter<VH, T> {

    public BaseRadioAdapter(List<T> data) {
        super(data);
    }
}
