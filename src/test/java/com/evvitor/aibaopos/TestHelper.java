/*
 * Static helpers the tests use in a fixed order: startServer, usually signIn, then requests or UI
 * work whose replies are collected with await or pause. Replies come back on the main looper,
 * which Robolectric only runs when told to, so both loops take turns sleeping and idling it.
 * resetClickGuard, click and openPools reset static app state that earlier tests changed.
 */
package com.evvitor.aibaopos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sql.base.ProxyHandler;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UrlUtil;
import com.evvitor.baselibrary.callback.OnMultiClickListener;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import server.CloudServer;

/** What the tests share: the cloud-server stand-in in-process, waiting for replies, the state earlier tests left. */
public class TestHelper {

    /** Starts the cloud-server stand-in on a free port and points the app at it. */
    public static CloudServer startServer() throws Exception {
        // Port 0 lets the server bind any free port; the base URL is built from the one it got, so
        // this must run before any request.
        CloudServer server = CloudServer.start(0, new File("stubs/server/seed.json"));
        UrlUtil.setBaseUrl("http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Signs in to the started stand-in as the shop's cloud account. */
    public static TokenBean signIn() throws Exception {
        // A one-element array lets the anonymous listener store the token. A failure leaves it
        // null, and await returns after its 5 s.
        TokenBean[] token = new TokenBean[1];
        VersionRequest.getToken(null, "shop01", "21218CCA77804D2BA1922C33E0151105", false, new DisposeDataListener<TokenBean>() {
            public void onSuccess(TokenBean bean) {
                token[0] = bean;
            }

            public void onFailure(OkHttpException e) {
            }
        });
        await(() -> token[0] != null);
        UrlUtil.initAibaoUrl(token[0]);
        return token[0];
    }

    /** Runs the main looper until done, or 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. The condition is checked before each sleep, so a
        // condition that is already true ends the loop at once. The last idle runs whatever the
        // final reply posted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for that long: the replies in flight arrive. */
    public static void pause(long ms) throws InterruptedException {
        // ms / 10 rounds, so pause(600) runs 60 of them, and anything under 10 ms runs none.
        for (int i = 0; i < ms / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The fast-click guard's last click may be another test's, on its own clock: forget it. */
    public static void resetClickGuard() {
        try {
            Field lastClick = Class.forName("com.evvitor.baselibrary.callback.LastClick").getDeclaredField("time");
            lastClick.setAccessible(true);
            // Places the last click MIN_CLICK_DELAY_TIME before time zero, so any clock reading,
            // even 0, is at least that far after it. A missing class or field fails the test as an
            // AssertionError.
            lastClick.setLong(null, -OnMultiClickListener.MIN_CLICK_DELAY_TIME);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A click past the fast-click guard. */
    public static void click(View v) {
        resetClickGuard();
        // The extra second moves Robolectric's clock on before the tap; the idle then runs what
        // the click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's exit at the end of an earlier test shut the pools down. */
    public static void openPools() {
        ProxyHandler.databasePool = Executors.newSingleThreadExecutor();
        C.threadPool = Executors.newCachedThreadPool();
    }
}
