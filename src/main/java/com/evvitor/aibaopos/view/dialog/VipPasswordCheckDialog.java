/*
 * Asks for a member's password under a line that names the member code, masks the typing, and
 * hands the typed text, with the dialog itself, to the caller's callback.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;

/**
 * 校验会员密码：显示会员号，回调输入的明文密码（由调用方比对）
 */
public class VipPasswordCheckDialog extends TextInputDialog {

    private final OnCallBack callBack;

    public VipPasswordCheckDialog(Context context, String custCode, OnCallBack callBack) {
        super(context, "请输入会员密码", "会员：" + custCode, null, null);
        this.callBack = callBack;
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onConfirm(String content) {
        // Passes the dialog so the callback can dismiss it; callBack must be non-null.
        callBack.onCallBack(this, content);
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, String password);
    }
}
