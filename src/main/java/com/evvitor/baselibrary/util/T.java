/*
 * Shows toasts from any thread through one private helper. Three overloads pass BaseApplication.mC
 * as the context and the fourth passes the caller's. The helper always builds the toast with that
 * context's application context, never with a passed Activity itself.
 */
package com.evvitor.baselibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.evvitor.baselibrary.base.BaseApplication;

/**
 * Toasts; callable from any thread.
 */
public class T {

    public static void showShort(CharSequence message) {
        show(BaseApplication.mC, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes int resId) {
        show(BaseApplication.mC, BaseApplication.mC.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence message) {
        show(BaseApplication.mC, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence message, int duration) {
        Context app = context.getApplicationContext();
        // On the main thread the toast is shown at once. From any other thread the same call is
        // posted to a Handler on the main looper, so the caller returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, message, duration).show());
        }
    }
}
