/*
 * Builds the JSON bodies for the two payment calls and hands each to VersionRequest.post with
 * fixed flags; results come back through the listener.
 */
package com.evvitor.aibaopos.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;

/**
 * 扫码支付通道：付款码下单、查询交易；应答 data 为交易 {outTradeNo, tradeNo, payCode, totalAmt, status}
 */
public class PayRequest {

    public static void micropay(Context context, String payCode, double amt, String authCode, String outTradeNo,
                                DisposeDataListener<JSONObject> listener) {
        JSONObject params = new JSONObject();
        params.put("payCode", payCode);
        // amt is sent as a double under the key totalAmt.
        params.put("totalAmt", amt);
        params.put("authCode", authCode);
        // The same outTradeNo passed later to query names this trade.
        params.put("outTradeNo", outTradeNo);
        VersionRequest.post(context, false, "api/pay/micropay", params, JSONObject.class, true, listener);
    }

    public static void query(Context context, String outTradeNo, DisposeDataListener<JSONObject> listener) {
        JSONObject params = new JSONObject();
        params.put("outTradeNo", outTradeNo);
        VersionRequest.post(context, false, "api/pay/query", params, JSONObject.class, true, listener);
    }
}
