/*
 * Gives item holders a typed view lookup on itemView and runs bindViews during construction.
 */
package com.evvitor.baselibrary.base.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder that looks up its views in {@link #bindViews()}, called from the constructor.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Runs before subclass field initializers, so a field that also has an initializer would
        // overwrite what bindViews assigned.
        bindViews();
    }

    protected abstract void bindViews();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }
}
