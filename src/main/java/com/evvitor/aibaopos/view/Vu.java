package com.evvitor.aibaopos.view;

import android.view.View;

/**
 * View helpers.
 */
public class Vu {

    /** 设置是否可获得焦点（含触摸获焦） */
    public static void setFocusable(boolean focusable, View... views) {
        for (View v : views) {
            v.setFocusable(focusable);
            v.setFocusableInTouchMode(focusable);
        }
    }
}
