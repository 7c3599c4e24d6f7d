/*
 * Shows the activity_me layout and sets up the action bar in bindViews; initView does nothing.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;

public class MeActivity extends MyActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_me;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
    }
}
