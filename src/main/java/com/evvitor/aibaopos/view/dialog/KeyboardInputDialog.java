/*
 * Shared base for the keypad dialogs. It holds a title, a number field wired to the on-screen
 * keypad, an optional remark field, and ok and cancel buttons. Both the ok button and the keypad's
 * confirm key run the same check. Only input that matches the number pattern reaches the subclass
 * through onConfirm. Cancel just closes the dialog.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.util.T;

/**
 * 数字键盘输入框的公共部分：标题、输入框、可选的备注框。
 * 确定（按钮或键盘确认键）时只接受合法数字，空的或不合法的输入提示后保持打开。
 */
abstract class KeyboardInputDialog extends Dialog {

    /**
     * These fields are protected so subclasses can set hints, text and input types after the base
     * constructor runs.
     */
    protected final EditText etContent;
    protected final EditText etRemark;

    KeyboardInputDialog(Context context, String title, String okText, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_keyboard_input);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        etContent = findViewById(R.id.et_content);
        etRemark = findViewById(R.id.et_remark);
        KeyboardLayout keyboard = findViewById(R.id.keyboard);
        // The keypad is bound to etContent, so its keys edit that field.
        keyboard.setEditText(etContent);
        // The keypad's key listener runs the same check as the ok button.
        keyboard.setOnKeyListener(value -> confirm());
        TextView ok = findViewById(R.id.btn_ok);
        TextView cancel = findViewById(R.id.btn_cancel);
        // A null label keeps the button text that comes from the layout.
        if (okText != null) ok.setText(okText);
        if (cancelText != null) cancel.setText(cancelText);
        ok.setOnClickListener(v -> confirm());
        cancel.setOnClickListener(v -> dismiss());
    }

    private void confirm() {
        String s = etContent.getText().toString().trim();
        // The pattern accepts an optional minus sign with a decimal, so "-3", "2." and ".5" pass.
        // An empty field, "-", "1,000" and "1e3" fail. Surrounding spaces are trimmed first.
        if (!s.matches("-?(\\d+\\.?\\d*|\\.\\d+)")) {
            T.showLong(getContext(), "请输入正确的数字");
            return;
        }
        // The base class never dismisses the dialog after valid input, so each subclass decides
        // whether the dialog closes.
        onConfirm(s);
    }

    /** 输入是合法数字时调用 */
    protected abstract void onConfirm(String number);
}
