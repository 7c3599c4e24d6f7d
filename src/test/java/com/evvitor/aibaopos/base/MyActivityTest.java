/*
 * Exercises MyActivity through a minimal subclass whose hooks only log into calls, so the list's
 * order and content show what the base class invoked. One test walks the base features in turn:
 * the setup template, the toolbar, the fast-click guard, the progress dialog, toasts sent from
 * another thread, and the toolbar's back navigation.
 */
package com.evvitor.aibaopos.base;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /** A screen on the base class, recording what the base calls. */
    public static class ProbeActivity extends MyActivity<Object> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutRes() {
            return R.layout.activity_search;
        }

        @Override
        protected void bindViews(Bundle savedInstanceState) {
            // Records whether mHandler already exists when bindViews runs; the test expects true.
            calls.add("bindViews handler=" + (mHandler != null));
            setSupportActionBar();
            setViewClick(findViewById(R.id.btn_query), null);
        }

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        public void onMultiClick(View v) {
            calls.add("click " + v.getId());
        }
    }

    @Test
    public void baseRunsTheTemplateGuardsClicksAndToastsHandlerMessages() throws InterruptedException {
        // Set before setup, since T's methods without a context argument read it.
        BaseApplication.mC = RuntimeEnvironment.getApplication();
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity activity = controller.get();
        assertEquals("[bindViews handler=true, initView]", activity.calls.toString());
        assertNotNull(activity.getSupportActionBar());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // past clicks of other tests
        View query = activity.findViewById(R.id.btn_query);
        // Two taps back to back. The second falls inside the guard's delay, so calls grows by one
        // entry only, to three.
        query.performClick();
        query.performClick();
        assertEquals("click " + R.id.btn_query, activity.calls.get(2));
        assertEquals(3, activity.calls.size());

        // Dismissing before any show, and dismissing twice in a row, must not throw.
        activity.dismissProgressDialog();
        activity.showProgressDialog();
        activity.dismissProgressDialog();
        activity.dismissProgressDialog();

        // The worker is joined, so whatever sendMessageToast queued from off the main thread comes
        // before the 200 message. After both run, the test expects the password text to still be
        // the latest toast.
        Thread worker = new Thread(() -> activity.sendMessageToast("密码错误,请重新输入"));
        worker.start();
        worker.join();
        activity.mHandler.obtainMessage(200, "ok").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误,请重新输入", ShadowToast.getTextOfLatestToast());

        // Taps every ImageButton among the toolbar's direct children; the test expects this to
        // finish the activity.
        for (int i = 0; i < activity.mToolbar.getChildCount(); i++) {
            if (activity.mToolbar.getChildAt(i) instanceof ImageButton) {
                activity.mToolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
