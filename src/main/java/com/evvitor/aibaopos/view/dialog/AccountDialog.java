/*
 * Builds a charge-to-account confirmation on top of the shared confirm dialog. The member's name,
 * phone, this order's amount and the running charged total become one multi-line message, and the
 * confirm button is routed to the caller's callback.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.evvitor.baselibrary.util.Decimal;

/**
 * 赊账确认：显示会员姓名、电话、本单金额和已赊账总额，确定后回调
 */
public class AccountDialog extends CommonConfirmDialog {

    public AccountDialog(Context context, String custName, String custPhone, double salesAmt,
                         double ttlChargeAccount, OnCallBack callBack) {
        super(context, "会员：" + custName + "\n电话：" + custPhone
                + "\n本单赊账：" + Decimal.getTwoDecimals(salesAmt)
                + "\n已赊账总额：" + Decimal.getTwoDecimals(ttlChargeAccount), "确认赊账", "取消");
        // A plain confirm listener is set here, so confirming never closes the dialog by itself
        // and the callback must dismiss it. Cancel and back still only close it.
        setClickLisener(callBack::onCallBack);
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog);
    }
}
