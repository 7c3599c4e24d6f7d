/*
 * Turns off the soft keyboard for one field.
 */
package com.evvitor.baselibrary.util;

import android.os.Build;
import android.widget.EditText;

public class KeyBoardUtils {

    /**
     * The field keeps its cursor but opens no soft keyboard (an on-screen keypad writes to it).
     */
    public static void hideSoftInputMethod(EditText editText) {
        if (Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(false);
            return;
        }
        // Below API 21 the same method is sought by reflection; any failure is only logged and the
        // keyboard still shows.
        try {
            EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class).invoke(editText, false);
        } catch (Exception e) {
            L.d("hideSoftInputMethod: " + e);
        }
    }
}
