package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.PrinterFragment;

public class PrinterActivity extends MyActivity {

    private PrinterFragment mFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void initView() {
        // PrinterFragment is added into R.id.root in initView, unless it was restored with the
        // activity. bindViews does nothing.
        if (getSupportFragmentManager().findFragmentById(R.id.root) != null) return;
        mFragment = new PrinterFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

}
