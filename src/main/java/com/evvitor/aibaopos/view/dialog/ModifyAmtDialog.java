/*
 * Keypad dialog for changing an amount with an optional remark. The fluent setters prefill the
 * fields. A validated amount is passed with the remark text to the callback, which is responsible
 * for closing the dialog.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 改价：金额（数字键盘）和备注
 */
public class ModifyAmtDialog extends KeyboardInputDialog {

    private final OnCallBack callBack;

    public ModifyAmtDialog(Context context, String title, OnCallBack callBack) {
        super(context, title, null, null);
        this.callBack = callBack;
        // The remark field is made visible here, since this dialog collects a remark with the
        // amount.
        etRemark.setVisibility(View.VISIBLE);
    }

    public ModifyAmtDialog setHint(String hint) {
        etContent.setHint(hint);
        return this;
    }

    public ModifyAmtDialog setText(String text) {
        etContent.setText(text);
        // Prefilled text is selected so that typing replaces it.
        etContent.selectAll();
        return this;
    }

    public ModifyAmtDialog setRemark(String remark) {
        etRemark.setText(remark);
        return this;
    }

    public ModifyAmtDialog setInputType(int inputType) {
        etContent.setInputType(inputType);
        return this;
    }

    @Override
    protected void onConfirm(String number) {
        // The remark is passed untrimmed and may be empty.
        callBack.onCallBack(this, number, etRemark.getText().toString());
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, String amt, String remark);
    }
}
