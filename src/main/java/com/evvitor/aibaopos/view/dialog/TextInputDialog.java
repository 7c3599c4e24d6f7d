/*
 * Builds a titled dialog from the dialog_common_edit layout with an optional message line, one
 * text field and two buttons, and leaves the confirm action to subclasses. The constructor fills
 * every view before returning, so a subclass may adjust etContent right after calling super.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 * 文本输入框的公共部分：标题、说明、输入框、确定/取消。确定回调输入内容，取消关闭。
 */
abstract class TextInputDialog extends Dialog {

    protected final EditText etContent;

    TextInputDialog(Context context, String title, CharSequence message, String okText, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.dialog_common_edit);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tvMessage = findViewById(R.id.tv_message);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        etContent = findViewById(R.id.et_content);
        TextView ok = findViewById(R.id.btn_ok);
        TextView cancel = findViewById(R.id.btn_cancel);
        if (okText != null) ok.setText(okText);
        if (cancelText != null) cancel.setText(cancelText);
        // The text is read when the button is clicked, and the dialog is not dismissed here; the
        // subclass or its callback decides when to close it.
        ok.setOnClickListener(v -> onConfirm(etContent.getText().toString()));
        cancel.setOnClickListener(v -> dismiss());
    }

    protected abstract void onConfirm(String content);
}
