package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvitor.aibaopos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanDialogFragmentTest {

    @Test
    public void typedCodeReachesTheDelegateOnce() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScanDialogFragment df = new ScanDialogFragment();
        df.show(activity.getSupportFragmentManager(), null);
        List<String> codes = new ArrayList<>();
        df.setDelegate(codes::add);
        shadowOf(Looper.getMainLooper()).idle();

        EditText code = df.getDialog().findViewById(R.id.et_scan_code);
        code.setText(" 6901234567892 ");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Paused after the read: a second code goes nowhere until the scanner is restarted.
        code.setText("123");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, codes.size());
        assertEquals("6901234567892", codes.get(0));
    }
}
