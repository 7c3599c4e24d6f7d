/*
 * Holds the positive-button callback type the dialogs share; the varargs let each dialog hand back
 * as many values as it collects.
 */
package com.evvitor.baselibrary.view.dialog;

import android.app.Dialog;

/**
 * Shared parts of the app's dialogs.
 */
public class DialogBaseUtils {

    /** Called when the positive button is pressed; values[0] is the text typed, if any. */
    public interface OnClickListener {
        void onPositiveClickListener(Dialog dialog, Object... values);
    }
}
