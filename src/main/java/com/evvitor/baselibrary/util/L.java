/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.evvitor.baselibrary.util;

import android.util.Log;

/**
 * Debug log.
 */
public class L {
    private static final String TAG = "L";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
