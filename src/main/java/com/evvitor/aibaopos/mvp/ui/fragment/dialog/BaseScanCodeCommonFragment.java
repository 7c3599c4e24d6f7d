/*
 * A dialog that takes a customer's payment code and charges the amount from its arguments through
 * PayRequest. pay() makes a new trade number, shows a PayStateDialog and calls micropay. The State
 * callback either marks success, reports to the listener and closes, or leaves the state dialog
 * waiting; a tap on it then queries the same trade number again. newInstance returns null for
 * codes outside SCAN_PAY, and callers treat that as a payment that does not need scanning.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.PayRequest;
import com.evvitor.aibaopos.paysdk.PayStateDialog;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.Arrays;
import java.util.List;

/**
 * 扫码支付：输入或扫描顾客的付款码，向支付通道下单并查询结果。支付成功时回调 5 个值：
 * 金额、付款方式编码、交易号、附加信息（无）、备注（无），然后关闭。
 */
public abstract class BaseScanCodeCommonFragment extends MyDialogFragment {
    /** 走扫码支付的付款方式编码 */
    static final List<String> SCAN_PAY = Arrays.asList("WX", "ZFB", "SQB", "LFT", "FY", "SXF", "HMQ", "SB",
            "JL", "LF", "CJ", "NS", "XXF", "HD", "YZZF", "GYNHBox", "NYYHNEW", "JLJH", "YNNX", "HLM", "XXH",
            "XHT", "HLTX", "CCB", "FB");
    protected EditText mEt_authCode;
    private MyOnClickListener listener;
    private PayStateDialog stateDialog;
    private String outTradeNo;

    /** 不是扫码支付的付款方式返回 null */
    public static ScanCodeCommonFragment newInstance(double amt, double amt2, String payCode) {
        // For example, RB is not in the list, so the result for RB is null.
        if (!SCAN_PAY.contains(payCode)) {
            return null;
        }
        ScanCodeCommonFragment fragment = new ScanCodeCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("amt", amt);
        bundle.putDouble("amt2", amt2);
        bundle.putString("payCode", payCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_scan_code_common;
    }

    @Override
    protected void bindViews() {
        mEt_authCode = findViewById(R.id.et_authCode);
        ((TextView) findViewById(R.id.tv_amt)).setText(Decimal.getTwoDecimals(getArguments().getDouble("amt")));
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // Any editor action, such as Enter from a scanner, submits the code.
        mEt_authCode.setOnEditorActionListener((v, actionId, event) -> {
            pay(mEt_authCode.getText().toString().trim());
            return true;
        });
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            pay(mEt_authCode.getText().toString().trim());
        }
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    /** 用付款码下单；顾客未付时可再查询 */
    public void pay(String authCode) {
        if (TextUtils.isEmpty(authCode)) {
            T.showShort("请输入或扫描付款码");
            return;
        }
        // Every attempt gets a new trade number, a UUID with its dashes removed. Queries reuse it
        // until the next pay call replaces it.
        outTradeNo = SqlUtils.getUUID().replace("-", "");
        stateDialog = new PayStateDialog(getContext());
        // A tap on the state dialog queries the pending trade rather than charging again, so a
        // late payment is found without a new charge.
        stateDialog.setClickLisener(dialog -> {
            stateDialog.updateTime(0);
            PayRequest.query(getContext(), outTradeNo, new State());
        });
        stateDialog.show();
        stateDialog.updateTime(0);
        PayRequest.micropay(getContext(), getArguments().getString("payCode"), getArguments().getDouble("amt"),
                authCode, outTradeNo, new State());
    }

    /** 支付通道的应答：SUCCESS 已付，其它为等待顾客付款 */
    private class State implements DisposeDataListener<JSONObject> {
        @Override
        public void onSuccess(JSONObject trade) {
            // Only status SUCCESS completes the payment; any other status keeps the dialog open
            // for a later query.
            if (!"SUCCESS".equals(trade.getString("status"))) {
                stateDialog.updateUnknown("等待顾客付款，付款后请查询");
                return;
            }
            stateDialog.updateSuccess();
            if (listener != null) {
                // The five callback values are the amount, the pay code, the trade number and two
                // nulls. MainGatheringFragment checks that there are 5 and reads index 2.
                listener.onClick(getArguments().getDouble("amt"), getArguments().getString("payCode"),
                        trade.getString("tradeNo"), null, null);
            }
            // Allows state loss because the reply arrives asynchronously and may come after the
            // host has saved its state.
            dismissAllowingStateLoss();
        }

        @Override
        public void onFailure(OkHttpException e) {
            stateDialog.updateFail("支付失败：" + e.getEmsg());
        }
    }
}
