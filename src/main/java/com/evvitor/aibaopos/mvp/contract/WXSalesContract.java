/*
 * View side of the wxdc flow: it supplies a Context and a Handler, and is told when unconfirmed
 * orders exist.
 */
package com.evvitor.aibaopos.mvp.contract;

import android.content.Context;
import android.os.Handler;

/**
 * 微信点餐（wxdc）的线上单
 */
public interface WXSalesContract {

    interface View {
        Context getC();

        Handler getHandler();

        /** 有未确认的微信点餐单，交给 WXSalesPresenter 确认 */
        void wxdcNotConfirmMqMsg();
    }
}
