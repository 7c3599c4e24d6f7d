/*
 * Checks that ScanForResultActivity, opened with "forCode", hands back a code typed into its
 * field. Pressing done finishes the screen with result code 3000 and the code in the "data" extra.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvitor.aibaopos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanForResultCameraTest {

    @Test
    public void cameraCodeIsReturnedToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanForResultActivity.class).putExtra("forCode", true);
        ScanForResultActivity activity = Robolectric.buildActivity(ScanForResultActivity.class, intent).setup().get();
        // Idling runs any work posted during setup before the field is used.
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = activity.findViewById(R.id.et_scan_code);
        code.setText("6901234567892");
        // Sends the done action, which is the path taken when the keyboard's done key is pressed.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(3000, shadowOf(activity).getResultCode());
        assertEquals("6901234567892", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
