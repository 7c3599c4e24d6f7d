/*
 * Shows the store screen from the activity_store layout with the action bar set up, and initView
 * adds nothing further.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;

/**
 * @Description 店铺
 */
public class StoreActivity extends MyActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_store;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
    }

    @Override
    protected void initView() {

    }
}
