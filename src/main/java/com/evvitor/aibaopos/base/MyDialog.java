/*
 * Thin Dialog subclass that adds nothing beyond its two constructors, which pass the context and
 * theme straight to Dialog.
 */
package com.evvitor.aibaopos.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's plain dialogs.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
