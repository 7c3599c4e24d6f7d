/*
 * Settings menu with two entries, one opening the printer screen and one the barcode screen; views
 * are bound first, then both clicks go to onMultiClick.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;

public class SettingActivity extends MyActivity {
    private View action_printer,action_acsfb;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.setSupportActionBar();

        action_printer = findViewById(R.id.action_printer);
        action_acsfb = findViewById(R.id.action_acsfb);
    }

    @Override
    protected void initView() {
        action_printer.setOnClickListener(this);
        action_acsfb.setOnClickListener(this);
    }


    /**
     * Routes by view id; any other view id is passed on to the base class handler.
     */
    @Override
    public void onMultiClick(View view) {

        switch (view.getId()) {
            case R.id.action_acsfb:
                startActivity(new Intent(this, BarcodeActivity.class));
                break;
            case R.id.action_printer:
                startActivity(new Intent(this, PrinterActivity.class));
                break;
            default:
                super.onMultiClick(view);
                break;
        }
    }


}
