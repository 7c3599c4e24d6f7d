/*
 * Keypad dialog prefilled with the current quantity. A validated entry is parsed to a double for
 * the listener. With no listener set, confirm just closes the dialog.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.evvitor.aibaopos.utils.StringUtils;

/**
 * 修改数量：预填当前数量，确定时回调输入的数值
 */
public class ModifyNumberDialog extends KeyboardInputDialog {

    private ClickConfirmListenerInterface clickListener;

    public ModifyNumberDialog(Context context, double number, String okText, String cancelText) {
        super(context, "修改数量", okText, cancelText);
        // The quantity is prefilled and selected so the first key replaces it.
        etContent.setText(StringUtils.subZeroAndDot(number));
        etContent.selectAll();
    }

    public ModifyNumberDialog setClickLisener(ClickConfirmListenerInterface listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    protected void onConfirm(String number) {
        // The base pattern lets signed values through, so the listener may receive a negative
        // number. For example, "2." parses to 2.0, and with a listener set the dialog stays open.
        if (clickListener == null) dismiss();
        else clickListener.doConfirm(this, Double.parseDouble(number));
    }

    public interface ClickConfirmListenerInterface {
        void doConfirm(DialogInterface dialog, double number);
    }
}
