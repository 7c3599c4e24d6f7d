/*
 * Checks the PDA scan screen's continuous mode by counting the scan-start broadcasts it sends. The
 * mode button is clicked twice, then the main looper is advanced in 900 ms steps while the
 * activity is resumed, stopped and resumed again. The counts show that repeated clicks add no
 * second timer and that ticks stop while the screen is not shown.
 */
package com.evvitor.aibaopos.pda;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvitor.aibaopos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The PDA scan screen's continuous mode: one scan-head press every 200 ms while it is shown. */
@RunWith(RobolectricTestRunner.class)
public class PdaScanActivityTest {

    /**
     * Counts every broadcast so far with the scan-start action, over the whole test run.
     */
    private static int presses() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += PdaScanActivity.SCN_CUST_ACTION_START.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void continuousMode_tappedTwice_pressesOncePerTick_onlyWhileShown() {
        ActivityController<PdaScanActivity> screen = Robolectric.buildActivity(PdaScanActivity.class).setup();
        screen.get().findViewById(R.id.rdbtnsan_two).performClick();
        // The second click must not start a second ticker, or the count below would double.
        screen.get().findViewById(R.id.rdbtnsan_two).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        // Over 900 ms at 200 ms a tick fires at 200, 400, 600 and 800 ms, giving 4.
        assertEquals(4, presses());
        screen.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        // While paused and stopped no ticks fire, so the total stays at 4.
        assertEquals(4, presses());
        screen.start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        // Resuming restarts the ticks: 4 more in the next 900 ms, giving 8.
        assertEquals(8, presses());
    }
}
