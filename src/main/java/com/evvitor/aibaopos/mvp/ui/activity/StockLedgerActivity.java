package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StockLedgerFragment;

/**
 * 库存台账
 */

public class StockLedgerActivity extends MyActivity {
    private StockLedgerFragment mFragment;


    /**
     * A null type is passed on as an empty string, so the fragment never receives null.
     */
    public static void newInstance(Context context,String strType) {
        Intent intent = new Intent(context, StockLedgerActivity.class);
        intent.putExtra("data", strType == null ? "":strType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_one;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The fragment is added here rather than in bindViews, unless it was restored with the
        // activity; its type comes from the "data" extra set in newInstance.
        if (getSupportFragmentManager().findFragmentById(R.id.root) != null) return;
        mFragment=StockLedgerFragment.newInstance(getIntent().getStringExtra("data"));
        //开启Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.root, mFragment);
        transaction.commit();
    }
}
