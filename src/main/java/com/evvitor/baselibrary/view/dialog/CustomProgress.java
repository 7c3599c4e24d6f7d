/*
 * Builds a loading dialog wholly in code, with no layout resource: a centred vertical LinearLayout
 * holds a ProgressBar and, when a message is given, a TextView under it. The static show method is
 * the only way in; it configures, displays and returns the dialog so the caller can dismiss it
 * later.
 */
package com.evvitor.baselibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with a message.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    /**
     * Builds and shows the dialog.
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 24 dp in pixels, truncated. At density 2.0 that is 48 px on each side, and the message
        // gets half of it, 24 px, above it.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(context));
        // A null or empty message leaves the spinner alone in the box.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(0, padding / 2, 0, 0);
            box.addView(text);
        }
        dialog.setContentView(box);
        dialog.setCancelable(cancelable);
        // A touch outside never closes it. Back closes it only when cancelable is true, and then
        // cancelListener is called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
