/*
 * Asks for a password in a masked single-line field, reusing the generic text-input dialog.
 * Without a listener, confirm only closes the dialog. With one, the entered text goes to doConfirm
 * and closing is left to the caller.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;

/**
 * 输入云账号密码
 */
public class CommonEditTextDialog extends TextInputDialog {

    private ClickConfirmListenerInterface clickListener;

    public CommonEditTextDialog(Context context, String okText, String cancelText) {
        super(context, "请输入密码", null, okText, cancelText);
        // The text class combined with the password variation hides the typed characters.
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public CommonEditTextDialog setClickLisener(ClickConfirmListenerInterface listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    protected void onConfirm(String content) {
        // This interface belongs to this class and is separate from the one in CommonConfirmDialog
        // of the same name, and its doConfirm also receives the text.
        if (clickListener == null) dismiss();
        else clickListener.doConfirm(this, content);
    }

    public interface ClickConfirmListenerInterface {
        void doConfirm(DialogInterface dialog, String content);
    }
}
