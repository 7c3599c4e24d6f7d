/*
 * Shows a finished sale. launch puts the sale header and its detail lines into the intent as
 * serializable extras "data" and "data2". bindViews reads both back and fills in the sale number,
 * time, quantity, amounts and currency, and initView lists the detail lines, relying on the
 * mSalesDetails field that bindViews sets. Both buttons show a toast naming the current sale mode
 * and then close the screen.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.SalesDetailAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

public class CashSuccessActivity extends MyActivity {
    private com.evvitor.aibaopos.mvp.ui.adapter.SalesDetailAdapter mSalesDetailAdapter;

    private TextView btn_confirm;
    private Button btn_continue;

    private TextView SalesNo, CreateTime, tv_total, tv_receivable, tv_currency, tv_salesAmt;

    private POS_SalesH mSalesH;


    private RecyclerView mSalesDetailsRecycle;

    private List<POS_SalesDetail> mSalesDetails;

    /**
     * The parameter is an ArrayList rather than a List because putSerializable needs a
     * Serializable, which ArrayList is.
     */
    public static void launch(Context context, POS_SalesH pos_salesH, ArrayList<POS_SalesDetail> pos_salesDetails) {
        Intent intent = new Intent(context, CashSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pos_salesH);
        bundle.putSerializable("data2", pos_salesDetails);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cash_success;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_continue = findViewById(R.id.btn_continue);
        // The activity itself is the click listener; its onMultiClick override tells the two
        // buttons apart by reference.
        btn_confirm.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        SalesNo = findViewById(R.id.SalesNo);
        CreateTime = findViewById(R.id.CreateTime);
        tv_total = findViewById(R.id.tv_total);
        tv_receivable = findViewById(R.id.tv_receivable);
        tv_currency = findViewById(R.id.tv_currency);
        tv_salesAmt = findViewById(R.id.tv_salesAmt);
        mSalesDetailsRecycle = findViewById(R.id.recyclerView);


        mSalesH = (POS_SalesH) getIntent().getSerializableExtra("data");
        // Unchecked cast back to the list type; the value is the ArrayList stored under "data2" by
        // launch.
        mSalesDetails = (List<POS_SalesDetail>) getIntent().getSerializableExtra("data2");
        SalesNo.setText(mSalesH.getSalesNo());
        CreateTime.setText(mSalesH.getCreatedTime());
        tv_total.setText(MyDecimal.getQty(mSalesH.getSalesQty()));
        // The formatted amount is computed once and shown in both tv_receivable and tv_salesAmt,
        // so the two always display the same text.
        String salesAmt = Decimal.getTwoDecimals(mSalesH.getSalesAmt());
        tv_receivable.setText(salesAmt);
        tv_currency.setText(C.currency);
        tv_salesAmt.setText(salesAmt);
    }

    @Override
    protected void initView() {
        mSalesDetailAdapter = new SalesDetailAdapter(mSalesDetails);
        mSalesDetailsRecycle.setAdapter(mSalesDetailAdapter);
        mSalesDetailsRecycle.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void onMultiClick(View v) {
        if (v == btn_confirm) {
            // A saleStatus whose name is "S" shows 销售模式 (sale mode); any other name shows 批发模式
            // (wholesale mode). Both buttons behave identically.
            T.showShort("当前为：" + (CashActivity.saleStatus.name().equals("S") ? "销售模式" : "批发模式"));
            finish();
        } else if (v == btn_continue) {
            T.showShort("当前为：" + (CashActivity.saleStatus.name().equals("S") ? "销售模式" : "批发模式"));
            finish();
        } else {
            // Views other than the two buttons go on to the base class's click handling.
            super.onMultiClick(v);
        }
    }
}
