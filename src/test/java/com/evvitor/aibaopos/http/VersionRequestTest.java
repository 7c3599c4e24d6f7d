/*
 * Holds the Reply listener the request tests share, and checks VersionRequest.getStock2 against an
 * in-process CloudServer that is started before and stopped after each test. setUp does not sign
 * in, so each test does that itself.
 */
package com.evvitor.aibaopos.http;

import static org.junit.Assert.assertEquals;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.http.bean.PosStockBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.CloudServer;

/** The requests against the cloud-server stand-in, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public class VersionRequestTest {

    private CloudServer server;

    /** Records the reply, which arrives on the main looper. */
    static class Reply<T> implements DisposeDataListener<T> {
        /**
         * Package-private, so the other request tests in this package read bean and failure
         * directly.
         */
        T bean;
        OkHttpException failure;

        @Override
        public void onSuccess(T responseObj) {
            bean = responseObj;
        }

        @Override
        public void onFailure(OkHttpException e) {
            failure = e;
        }

        /**
         * Waits up to TestHelper.await's 5 s for either field to be set, and returns itself so
         * that callers can go straight on to .bean.
         */
        Reply<T> await() throws InterruptedException {
            TestHelper.await(() -> bean != null || failure != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestHelper.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getStock2_listsTheServersCurrentStock() throws Exception {
        TestHelper.signIn();
        // Changes the server's stock before the request, so the reply must carry 47 and not the
        // seeded quantity.
        server.find("POS_Stock", "Id", "I001").put("Qty", 47);
        Reply<PosStockBean> reply = new Reply<>();
        VersionRequest.getStock2(null, false, reply);
        List<POS_Item> stocks = reply.await().bean.getPos_stocks();
        assertEquals(4, stocks.size());
        assertEquals("6901234567001", stocks.get(0).getItemCode());
        // The server's Qty is expected back as the item's initStock.
        assertEquals(47, stocks.get(0).getInitStock(), 0);
        assertEquals(30.5, stocks.get(3).getInitStock(), 0);
    }
}
