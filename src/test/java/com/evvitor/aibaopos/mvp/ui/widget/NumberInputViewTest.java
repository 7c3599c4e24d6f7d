/*
 * Exercises NumberInputView, a laid-out number stepper whose left and right ends step the value
 * and whose middle child opens a number dialog. Each view is built with the modify attribute,
 * given a listener that records every reported number, and laid out at 300 × 60 so touch x
 * positions land on known children. Presses are single ACTION_DOWN events. The tests check
 * clamping to 1 and to the max, the over-max toast, the effect of setCanModify(true), and the
 * dialog's refusal of a value above the max.
 */
package com.evvitor.aibaopos.mvp.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NumberInputViewTest {

    private Activity activity;
    /**
     * Every value the listener reports, in order, including repeats when a press is clamped.
     */
    private final List<Double> changes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view reads the application through this static, so it must be set before any view is
        // built.
        BaseApplication.mC = activity.getApplication();
    }

    private NumberInputView view(boolean modify) {
        NumberInputView v = new NumberInputView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.modify, String.valueOf(modify)).build());
        v.setListener((number, position) -> changes.add(number));
        // Measuring and laying out gives the children real bounds; without it every press would
        // miss.
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 60);
        return v;
    }

    private static void press(View v, float x) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the view must act on the down event alone; y = 30 is
        // mid-height.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
    }

    @Test
    public void pressesStayWithinMinAndMaxAndLockedViewIgnoresThem() {
        NumberInputView v = view(false);
        v.setMax(3);
        // ifChanged is cleared before setNum(2); setNum itself reports nothing to the listener.
        v.ifChanged = false;
        v.setNum(2);
        // x = 250 is on the right end: 2 → 3, then a second press stays at the max of 3 and shows
        // the toast.
        press(v, 250);
        press(v, 250);
        assertEquals(3, v.getCurrentNum(), 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前模式是负库存不允许销售"));
        // x = 10 is on the left end: 3 → 2 → 1, then two presses held at 1.
        for (int i = 0; i < 4; i++) press(v, 10);
        assertEquals(1, v.getCurrentNum(), 0);
        // After setCanModify(true) a press on the right end changes nothing and reports nothing.
        v.setCanModify(true);
        press(v, 250);
        assertEquals(1, v.getCurrentNum(), 0);
        // Six reports for six presses before setCanModify(true): 3, 3 (clamped), 2, 1, 1, 1
        // (clamped).
        assertEquals("[3.0, 3.0, 2.0, 1.0, 1.0, 1.0]", changes.toString());
    }

    @Test
    public void tapOnTheNumberOpensTheNumberDialogWhichRefusesOverStock() {
        NumberInputView v = view(true);
        v.setMax(5);
        v.setNum(2);
        // Child 1 is the middle number view; pressing one pixel inside its left edge hits it.
        View number = v.getChildAt(1);
        press(v, number.getLeft() + 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText et = dialog.findViewById(R.id.et_content);
        et.setText("9");
        dialog.findViewById(R.id.btn_ok).performClick();
        // 9 exceeds the max of 5, so OK leaves the dialog open and the value unchanged.
        assertTrue(dialog.isShowing());
        et.setText("4");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(4, v.getCurrentNum(), 0);
        assertTrue(!dialog.isShowing());
    }
}
