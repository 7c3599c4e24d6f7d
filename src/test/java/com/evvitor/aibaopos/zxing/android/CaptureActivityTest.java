package com.evvitor.aibaopos.zxing.android;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvitor.aibaopos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void typedCodeIsReturnedAsCodedContent() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = activity.findViewById(R.id.et_scan_code);
        code.setText("M0001");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("M0001", shadowOf(activity).getResultIntent().getStringExtra("codedContent"));
    }
}
