/*
 * Creates the direct WeChat and Alipay payment dialog with both amount arguments set to the same
 * value. http() runs the common pay() flow.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;

/**
 * 微信、支付宝直连收款（须已注册移动支付）：输入或扫描顾客的付款码后 http(付款码) 下单，结果同 BaseScanCodeCommonFragment
 */
public abstract class BaseScanCodePayFragment extends BaseScanCodeCommonFragment {

    /**
     * @param payCode "WX" 或 "ZFB"
     * @param amt 收款金额
     */
    public static ScanCodePayFragment newInstance(double amt, String payCode) {
        Bundle bundle = new Bundle();
        bundle.putDouble("amt", amt);
        bundle.putDouble("amt2", amt);
        bundle.putString("payCode", payCode);
        ScanCodePayFragment fragment = new ScanCodePayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 用付款码向支付通道下单 */
    protected void http(String authCode) {
        // Behaves exactly like pay(), so a blank code only shows a message.
        pay(authCode);
    }
}
