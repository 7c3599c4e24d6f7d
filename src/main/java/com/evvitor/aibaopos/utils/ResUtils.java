/*
 * Reads colours and string arrays from the app's resources through the static BaseApplication.mC,
 * so callers need not pass a Context.
 */
package com.evvitor.aibaopos.utils;

import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.evvitor.baselibrary.base.BaseApplication;

/**
 * Resources through the application context, usable before a screen is created.
 */
public class ResUtils {

    public static int getColor(@ColorRes int id) {
        // ContextCompat covers older platform levels that lack Context.getColor(int).
        return ContextCompat.getColor(BaseApplication.mC, id);
    }

    public static String[] getStringArray(@ArrayRes int id) {
        return BaseApplication.mC.getResources().getStringArray(id);
    }
}
