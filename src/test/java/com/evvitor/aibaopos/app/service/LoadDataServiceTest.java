/*
 * Drives LoadDataService's polling by hand. The service is created and bound in-process, a
 * counting listener is registered, and each poll is forced by moving the main looper's clock on by
 * one INTERVAL. The counts expected are none while the goods are unchanged, one after a
 * server-side price edit, and no repeat on the poll after that.
 */
package com.evvitor.aibaopos.app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.evvitor.aibaopos.TestHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import server.CloudServer;

/** The goods-changed message, polled from the cloud-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest {

    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the main looper's next task lies ahead: the next poll, or the sign-in's end. */
    private static void settle() throws InterruptedException {
        // Keeps idling while the next scheduled task is already due, as it is while replies are
        // still being handled. It stops once that task lies in the future, or after 300 rounds,
        // about 3 s.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the next poll and waits for its answer. */
    private static void poll() throws InterruptedException {
        // Moves the clock on by one INTERVAL, so the poll scheduled for then runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadDataService.INTERVAL));
        settle();
    }

    @Test
    public void aGoodsChangeOnTheServerReachesTheRegisteredListener() throws Exception {
        server = TestHelper.startServer();
        TestHelper.signIn();

        ServiceController<LoadDataService> controller = Robolectric.buildService(LoadDataService.class).create();
        LoadDataService service = ((LoadDataService.MyBinder) controller.get().onBind(null)).getService();
        AtomicInteger messages = new AtomicInteger();
        service.addReceiverListener(messages::incrementAndGet);
        settle(); // the first answer only records the version
        poll();
        assertEquals(0, messages.get());

        // Edits a goods row on the server, which the next poll must report exactly once.
        server.find("POS_Item", "Id", "I002").put("RetailPrice", 3.8);
        poll();
        assertEquals(1, messages.get());
        poll();
        assertEquals(1, messages.get());
        controller.destroy();
    }
}
