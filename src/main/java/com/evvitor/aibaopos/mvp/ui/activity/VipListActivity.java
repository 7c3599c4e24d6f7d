/*
 * Shows the member list screen from activity_vip_list, setting up the support action bar in
 * bindViews and doing nothing further in initView.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;

/**
 * 会员列表
 */
public class VipListActivity extends MyActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vip_list;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

        setSupportActionBar();
    }

    @Override
    protected void initView() {

    }
}
