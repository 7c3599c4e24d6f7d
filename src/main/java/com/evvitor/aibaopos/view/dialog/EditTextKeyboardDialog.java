/*
 * A numeric keypad input that hands the validated number text to the callback and leaves closing
 * to it.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 带数字键盘的输入框，确定时回调输入的数字
 */
public class EditTextKeyboardDialog extends KeyboardInputDialog {

    private final OnCallBack callBack;

    public EditTextKeyboardDialog(Context context, String title, OnCallBack callBack) {
        super(context, title, null, null);
        this.callBack = callBack;
    }

    /**
     * The input type can be changed after construction. The method returns this so calls can be
     * chained.
     */
    public EditTextKeyboardDialog setInputType(int inputType) {
        etContent.setInputType(inputType);
        return this;
    }

    @Override
    protected void onConfirm(String number) {
        // The value is already checked as a number by the base class and stays a string. This
        // method does not dismiss.
        callBack.onCallBack(this, number);
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, String content);
    }
}
