/*
 * Converts millimetres to pixels from the display's horizontal dots per inch.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;

/**
 * Physical sizes on the screen.
 */
public class ScreenInchUtils {

    /** Millimetres to pixels at the screen's horizontal density, truncated. */
    public static int mmToPx(Context context, int mm) {
        // 25.4 mm per inch: 10 mm at 254 xdpi gives 100 px.
        return (int) (mm * context.getResources().getDisplayMetrics().xdpi / 25.4f);
    }
}
