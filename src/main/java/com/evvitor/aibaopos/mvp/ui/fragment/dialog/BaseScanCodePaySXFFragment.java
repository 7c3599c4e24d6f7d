/*
 * Creates the SXF payment dialog with the pay code fixed to SXF and both amount arguments equal;
 * http() runs the common pay() flow.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;

/**
 * 随行付收款（须已开通随行付通道，即有 POS_SXFConfig）：输入或扫描顾客的付款码后 http(付款码) 下单，结果同 BaseScanCodeCommonFragment
 */
public abstract class BaseScanCodePaySXFFragment extends BaseScanCodeCommonFragment {

    /**
     * @param amt 收款金额
     */
    public static ScanCodePaySXFFragment newInstance(double amt) {
        Bundle bundle = new Bundle();
        bundle.putDouble("amt", amt);
        bundle.putDouble("amt2", amt);
        // The code is fixed here, so callers pass only the amount.
        bundle.putString("payCode", "SXF");
        ScanCodePaySXFFragment fragment = new ScanCodePaySXFFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 用付款码向支付通道下单 */
    protected void http(String authCode) {
        pay(authCode);
    }
}
