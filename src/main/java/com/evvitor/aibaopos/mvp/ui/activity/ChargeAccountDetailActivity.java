/*
 * Read-only screen that parses one charge-account record from the intent's JSON and shows its
 * fields as lines of text.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.bean.ChargeAccount;

/**
 * 一张赊账单的详情，extra "ChargeAccount" 是它的 JSON
 */
public class ChargeAccountDetailActivity extends MyActivity {

    private TextView tvDetail;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_charge_account_detail;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        tvDetail = findViewById(R.id.tv_detail);
    }

    @Override
    protected void initView() {
        // The extra must be present and valid JSON. Only the pay name is checked for null before
        // display; other fields are concatenated as they are.
        ChargeAccount c = JSONObject.parseObject(getIntent().getStringExtra("ChargeAccount"), ChargeAccount.class);
        tvDetail.setText("单号：" + c.getTransNo()
                + "\n门店：" + c.getStoreName()
                + "\n会员：" + c.getCustName() + "（" + c.getCustCode() + "）"
                + "\n赊账时间：" + c.getCreatedTime()
                + "\n赊账金额：￥" + c.getTransAmt()
                + "\n已还金额：￥" + c.getRepayAmt()
                + "\n状态：" + c.getStatusName()
                + "\n还款方式：" + (c.getPayName() == null ? "" : c.getPayName()));
    }
}
