/*
 * Feeds ScannerUtil a key sequence like a scanner's and checks that digits and a shifted letter
 * gather into one code, handed to the callback on Enter.
 */
package com.evvitor.aibaopos.utils;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScannerUtilTest {

    @Test
    public void keyEventsEndInOneScanOnEnter() {
        List<String> scans = new ArrayList<>();
        // scans::add is the callback, so every finished scan lands in the list in order.
        ScannerUtil util = new ScannerUtil(scans::add);
        int[] keys = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_A,
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_ENTER};
        for (int key : keys) {
            util.analysisKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            // Shift gets only a down event, so it stays held for the next key and KEYCODE_A reads
            // as a capital A.
            if (key != KeyEvent.KEYCODE_SHIFT_LEFT) {
                util.analysisKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
        }
        // Shift held for "A"; the second Enter has nothing gathered and makes no scan.
        assertEquals(1, scans.size());
        assertEquals("13A", scans.get(0));
    }
}
