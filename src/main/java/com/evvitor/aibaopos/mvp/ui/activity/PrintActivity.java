/*
 * Single-fragment screen that places PrintHandoverFragment in the activity_fragment_one layout and
 * is opened through the static LauncherActivity helper.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PrintHandoverFragment;

public class PrintActivity extends MyActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // PrintHandoverFragment is added into R.id.root in bindViews, unless it was restored with
        // the activity. initView is left empty.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.root, new PrintHandoverFragment()).commit();
    }

    /**
     * Starts PrintActivity from the given context with an explicit Intent that carries no extras.
     */
    public static void LauncherActivity(Context context){
        context.startActivity(new Intent(context,PrintActivity.class));
    }

}
