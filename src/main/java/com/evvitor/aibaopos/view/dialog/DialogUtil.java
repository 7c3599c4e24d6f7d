/*
 * Static helpers that build and show common prompts right away: a confirm/cancel alert, and a
 * single-line text input built on TextInputDialog. Nothing is returned, so all results come back
 * through the listeners passed in.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;

/**
 * 常用提示框
 */
public class DialogUtil {

    /** 确定/取消提示框，确定执行 onOk，两个按钮都会关闭对话框 */
    public static void show(Context context, String title, String msg, DialogInterface.OnClickListener onOk) {
        // A null negative listener still makes the cancel button close the alert, and the
        // builder's show() creates and displays the alert in one step.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 单行输入框。inputType 为 -1 时用默认输入类型；确定时 onOk 收到 (dialog, 输入内容)，
     * 取消时关闭对话框并调用 onCancel（可为空）。
     */
    public static void showEditText(Context context, String title, String hint, int inputType, String text,
                                     boolean cancelable, DialogBaseUtils.OnClickListener onOk,
                                     DialogBaseUtils.OnClickListener onCancel) {
        // The anonymous subclass routes the validated confirm of the base input dialog to onOk,
        // together with the text.
        TextInputDialog dialog = new TextInputDialog(context, title, null, null, null) {
            @Override
            protected void onConfirm(String content) {
                onOk.onPositiveClickListener(this, content);
            }
        };
        dialog.etContent.setHint(hint);
        if (inputType != -1) dialog.etContent.setInputType(inputType);
        dialog.etContent.setText(text);
        // Selecting the prefilled text makes the first keystroke replace it instead of appending
        // to it.
        dialog.etContent.selectAll();
        // With false, the back key and outside touches cannot close the dialog, so only the
        // buttons can.
        dialog.setCancelable(cancelable);
        // This replaces any cancel handler set by the base class. The cancel path reuses
        // onPositiveClickListener with the dialog only.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (onCancel != null) onCancel.onPositiveClickListener(dialog);
        });
        dialog.show();
    }
}
