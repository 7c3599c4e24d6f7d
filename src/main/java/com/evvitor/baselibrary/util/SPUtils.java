/*
 * Reads and writes one private SharedPreferences file through static helpers that fetch it from
 * BaseApplication.mC on every call. Writes use apply, so they reach memory at once and disk later.
 */
package com.evvitor.baselibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvitor.baselibrary.base.BaseApplication;

/**
 * Settings kept in the app's SharedPreferences file "config".
 */
public class SPUtils {
    private static final String FILE_NAME = "config";
    /** Takeaway access token; storage.sp.Sp writes it under the same key. */
    private static final String ACCESS_TOKEN = "accessToken";
    /** Terminal number of the "NS" payment channel. */
    private static final String CODE_PORT = "codePort";

    private static SharedPreferences sp() {
        // Needs BaseApplication.onCreate to have run first; before that mC is null.
        return BaseApplication.mC.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanTag(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void setBooleanTag(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** @return null when the key was never set */
    public static String getStringTag(String key) {
        return sp().getString(key, null);
    }

    public static void setStringTag(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /** @return the stored value, or def when the key was never set */
    public static Object getValue(String key, Object def) {
        // getAll returns values of whatever type was stored, so the caller must cast to the type
        // it saved; a stored value of a type other than def's still comes back.
        Object value = sp().getAll().get(key);
        return value == null ? def : value;
    }

    /** @return "" when no token was saved */
    public static String getAccessToken() {
        return sp().getString(ACCESS_TOKEN, "");
    }

    /** @return "" when no terminal number was set */
    public static String getCodePort() {
        return sp().getString(CODE_PORT, "");
    }
}
