/*
 * Shows the "me" tab: four text entries that open the version or store screens, or show a short
 * "not yet available" notice. Views are looked up in bindViews and get click listeners in
 * initView, and onMultiClick then picks the action by view id.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.MeActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StoreActivity;
import com.evvitor.baselibrary.util.T;

public class HomeMeFragment extends MyFragment {
    /**
     * Gives the fragment an empty arguments bundle; it reads no arguments.
     */
    public static HomeMeFragment newInstance() {
        Bundle args = new Bundle();
        HomeMeFragment fragment = new HomeMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View tv_version;
    private View tv_store;
    private View tv_consume;
    private View tv_change_password;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_me;
    }

    @Override
    protected void bindViews() {
        // These lookups must run before initView, which calls setOnClickListener on every field
        // and would fail on a null.
        tv_version = findViewById(R.id.tv_version);
        tv_store = findViewById(R.id.tv_store);
        tv_consume = findViewById(R.id.tv_consume);
        tv_change_password = findViewById(R.id.tv_change_password);
    }

    @Override
    protected void initView() {
        tv_version.setOnClickListener(this);
        tv_store.setOnClickListener(this);
        tv_consume.setOnClickListener(this);
        tv_change_password.setOnClickListener(this);
    }


    @Override
    public void onMultiClick(View  v) {
        // The base handling runs first for every click, before the id-specific action below.
        super.onMultiClick(v);
        switch (v.getId()) {
            // The version entry opens MeActivity; the store entry opens StoreActivity.
            case R.id.tv_version: {
                Intent intent = new Intent(getContext(), MeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_store: {
                Intent intent = new Intent(getContext(), StoreActivity.class);
                startActivity(intent);
                break;
            }
            // Consume and change-password are placeholders: they only show a short notice and open
            // no screen.
            case R.id.tv_consume: {
                T.showShort("功能暂未开放");
                break;
            }
            case R.id.tv_change_password:
                T.showShort("功能暂未开放");
                break;

            default:
                super.onMultiClick(v);
                break;
        }
    }


}
