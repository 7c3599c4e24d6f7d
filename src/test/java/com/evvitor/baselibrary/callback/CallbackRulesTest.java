/*
 * Drives the baselibrary text watchers and click listener on EditTexts under Robolectric: one
 * shared two-decimal watcher trims two price fields, follow watchers copy each field into the next
 * down a chain, a three-decimal watcher trims a quantity, and OnMultiClickListener drops a second
 * click inside its delay.
 */
package com.evvitor.baselibrary.callback;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CallbackRulesTest {

    @Test
    public void priceFieldsKeepTheirDecimalsAndFollow() {
        Application app = RuntimeEnvironment.getApplication();
        EditText purchase = new EditText(app), retail = new EditText(app), vip = new EditText(app);
        // One instance serves both purchase and retail, so the asserts also check that it trims
        // each field on its own.
        TwoDecimalTextWatcher shared = new TwoDecimalTextWatcher();
        purchase.addTextChangedListener(shared);
        retail.addTextChangedListener(shared);
        purchase.addTextChangedListener(new FollowTextWatcher(retail));
        retail.addTextChangedListener(new FollowTextWatcher(vip));

        purchase.setText("12.345");
        assertEquals("12.34", purchase.getText().toString());
        // vip is reached only through retail's follower, so 12.345 must be cut to 12.34 before it
        // is copied on.
        assertEquals("12.34", vip.getText().toString());
        purchase.append("9");
        assertEquals("12.34", purchase.getText().toString());
        retail.setText("15");
        assertEquals("15", retail.getText().toString());

        EditText qty = new EditText(app);
        qty.addTextChangedListener(new ThreeDecimalTextWatcher());
        qty.setText("1.23456");
        assertEquals("1.234", qty.getText().toString());
    }

    @Test
    public void fastRepeatedClicksAreDropped() {
        // Moves the clock a second on, so the listener's static last-click time cannot make the
        // first click below look fast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        int[] clicks = {0};
        OnMultiClickListener listener = v -> clicks[0]++;
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        assertFalse(OnMultiClickListener.isNoFastClick());

        ShadowSystemClock.advanceBy(Duration.ofMillis(OnMultiClickListener.MIN_CLICK_DELAY_TIME));
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }
}
