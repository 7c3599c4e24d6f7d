/*
 * Feeds ScanGun timed key events and checks that it tells a scanner's fast burst from a person's
 * slow typing. It consumes only burst keys and hands the gathered code to the callback on Enter.
 */
package com.evvitor.aibaopos.utils.scangunpakage;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanGunTest {

    /**
     * Sends a key down at time and its key up 5 ms later. It returns only the down event's answer,
     * which tells whether isMaybeScanning consumed the key.
     */
    private static boolean press(ScanGun gun, long time, int key) {
        boolean consumed = gun.isMaybeScanning(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, key, 0));
        gun.isMaybeScanning(new KeyEvent(time, time + 5, KeyEvent.ACTION_UP, key, 0));
        return consumed;
    }

    @Test
    public void scannerBurstIsConsumedAndFinishedTypingIsNot() {
        List<String> scans = new ArrayList<>();
        ScanGun gun = new ScanGun(scans::add);
        // A person: keys 300 ms apart pass through and Enter makes no scan.
        assertFalse(press(gun, 1000, KeyEvent.KEYCODE_7));
        assertFalse(press(gun, 1300, KeyEvent.KEYCODE_8));
        assertFalse(press(gun, 1600, KeyEvent.KEYCODE_ENTER));
        assertTrue(scans.isEmpty());
        // A scanner: keys 10 ms apart are consumed after the first, Enter hands on the code once.
        press(gun, 5000, KeyEvent.KEYCODE_6);
        assertTrue(press(gun, 5010, KeyEvent.KEYCODE_9));
        assertTrue(press(gun, 5020, KeyEvent.KEYCODE_0));
        assertTrue(press(gun, 5030, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, scans.size());
        assertEquals("690", scans.get(0));
    }
}
