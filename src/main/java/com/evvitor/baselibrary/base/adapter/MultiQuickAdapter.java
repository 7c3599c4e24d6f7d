/*
 * Hands the item layout and the caller's list straight to BaseQuickAdapter and adds nothing;
 * subclasses implement its abstract binding step and name the holder class it instantiates.
 */
package com.evvitor.baselibrary.base.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The app's list adapter base: a BaseQuickAdapter over the caller's own list (data type first,
 * then the holder type, which BaseQuickAdapter creates by reflection).
 */
public abstract class MultiQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public MultiQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
