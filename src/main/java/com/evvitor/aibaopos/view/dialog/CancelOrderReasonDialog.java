/*
 * Asks the merchant to agree to or refuse a delivery refund request. The customer's reason is
 * shown as the message, and the merchant's typed reply is handed to the callback together with the
 * dialog. The isAgree flag selects the title, the confirm label and the input hint.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 处理外卖退款申请：显示顾客的退款原因，输入商家回复（可空）
 */
public class CancelOrderReasonDialog extends TextInputDialog {

    private final OnCallBack callBack;

    public CancelOrderReasonDialog(Context context, String cancelReason, boolean isAgree, OnCallBack callBack) {
        // A null reason is shown as an empty text after the label instead of the word null.
        super(context, isAgree ? "同意退款" : "拒绝退款", "退款原因：" + (cancelReason == null ? "" : cancelReason),
                isAgree ? "同意" : "拒绝", null);
        this.callBack = callBack;
        etContent.setHint(isAgree ? "回复顾客（选填）" : "请输入拒绝原因");
    }

    @Override
    protected void onConfirm(String content) {
        // The reply is passed on as it comes from the base class. This method does not dismiss the
        // dialog, so that is left to the callback.
        callBack.onCallBack(this, content);
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, String reason);
    }
}
