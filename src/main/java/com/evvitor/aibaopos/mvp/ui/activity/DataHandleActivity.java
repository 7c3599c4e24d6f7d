package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;

/**
 * Shows only its layout under the action bar. It loads no data.
 */
public class DataHandleActivity extends MyActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_data_handle;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
    }
}
