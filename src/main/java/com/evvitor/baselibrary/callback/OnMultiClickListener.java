/*
 * Lets click handlers ignore bursts by sharing one last-accepted time across every listener in the
 * process.
 */
package com.evvitor.baselibrary.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops fast repeated clicks: onClick passes a click on to onMultiClick only
 * when {@link #isNoFastClick()} accepts it.
 */
public interface OnMultiClickListener extends View.OnClickListener {
    /** Clicks closer than this to the last accepted one are dropped (ms). */
    int MIN_CLICK_DELAY_TIME = 500;

    void onMultiClick(View v);

    @Override
    default void onClick(View v) {
        if (isNoFastClick()) {
            onMultiClick(v);
        }
    }

    /**
     * Process-wide: true, and remembers the time, when the last accepted click is at least
     * MIN_CLICK_DELAY_TIME ago; false otherwise.
     */
    static boolean isNoFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Because the time is shared, a click on one view also blocks clicks on other views for
        // 500 ms.
        if (now - LastClick.time < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        LastClick.time = now;
        return true;
    }
}

final class LastClick {
    /**
     * Starting at minus the delay makes the first check pass, since any non-negative now minus
     * this is at least 500.
     */
    static long time = -OnMultiClickListener.MIN_CLICK_DELAY_TIME;
}
