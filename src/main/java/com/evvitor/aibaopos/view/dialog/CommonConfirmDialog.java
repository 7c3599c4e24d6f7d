/*
 * Base confirm dialog used by several screens. The type of listener attached decides who closes
 * the dialog. With no listener, confirm just closes it. With any listener, confirm calls doConfirm
 * and leaves the dialog open. Cancel and back reach doCancel only when the listener also
 * implements ClickListenerInterface.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 * 通用确认框：一条消息，一个或两个按钮。
 * 没有监听时确定键关闭对话框；有监听时确定键回调 doConfirm，由调用方关闭。
 * 取消键（和返回键）对 ClickListenerInterface 回调 doCancel，否则直接关闭。
 */
public class CommonConfirmDialog extends Dialog {

    /**
     * This field is read at click time, so setClickLisener can be called after construction and
     * still take effect.
     */
    private ClickConfirmListenerInterface clickListener;

    public CommonConfirmDialog(Context context, CharSequence msg, String okText) {
        this(context, msg, okText, null);
    }

    /**
     * Passing a null cancel text hides the cancel button, so this form always has a single button.
     * The flag then decides whether back can close the dialog.
     */
    public CommonConfirmDialog(Context context, CharSequence msg, String okText, boolean cancelable) {
        this(context, msg, okText, null);
        setCancelable(cancelable);
    }

    public CommonConfirmDialog(Context context, CharSequence msg, String okText, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText(msg);
        TextView ok = findViewById(R.id.btn_ok);
        TextView cancel = findViewById(R.id.btn_cancel);
        ok.setText(okText);
        // When a listener is present, confirm does not dismiss, so doConfirm must call dismiss on
        // the dialog it is given.
        ok.setOnClickListener(v -> {
            if (clickListener == null) dismiss();
            else clickListener.doConfirm(this);
        });
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
            cancel.setOnClickListener(v -> {
                // A ClickListenerInterface gets doCancel and must close the dialog itself. Any
                // other listener, or none, makes this button just dismiss.
                if (clickListener instanceof ClickListenerInterface) ((ClickListenerInterface) clickListener).doCancel(this);
                else dismiss();
            });
        }
        // This runs when the framework cancels the dialog, for example on the back key. That path
        // already closes it, and only ClickListenerInterface listeners are told.
        setOnCancelListener(d -> {
            if (clickListener instanceof ClickListenerInterface) ((ClickListenerInterface) clickListener).doCancel(this);
        });
    }

    /**
     * Returns this so that construction and listener setup can be chained.
     */
    public CommonConfirmDialog setClickLisener(ClickConfirmListenerInterface listener) {
        this.clickListener = listener;
        return this;
    }

    public interface ClickConfirmListenerInterface {
        void doConfirm(DialogInterface dialog);
    }

    public interface ClickListenerInterface extends ClickConfirmListenerInterface {
        void doCancel(DialogInterface dialog);
    }
}
