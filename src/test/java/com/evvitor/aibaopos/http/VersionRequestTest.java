package com.evvitor.aibaopos.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.PosStockBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.UrlUtil;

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

    private static final String PASSWORD_MD5 = "21218CCA77804D2BA1922C33E0151105"; // MD5("888888")
    private CloudServer server;

    /** Records the reply, which arrives on the main looper. */
    static class Reply<T> implements DisposeDataListener<T> {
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

    private TokenBean signIn(String password) throws InterruptedException {
        Reply<TokenBean> reply = new Reply<>();
        VersionRequest.getToken(null, "shop01", password, false, reply);
        reply.await();
        if (reply.failure != null) {
            throw new AssertionError(reply.failure.getErrorCode());
        }
        UrlUtil.initAibaoUrl(reply.bean);
        return reply.bean;
    }

    private OkHttpException signInFails(String password) throws InterruptedException {
        Reply<TokenBean> reply = new Reply<>();
        VersionRequest.getToken(null, "shop01", password, false, reply);
        assertNotNull(reply.await().failure);
        return reply.failure;
    }

    @Test
    public void signIn_rightWrongExpiredAndNoServer() throws Exception {
        TokenBean bean = signIn(PASSWORD_MD5);
        assertEquals("enterprise", bean.getData().getStoreVersionType());
        assertEquals("SYS0001", bean.getData().getStoreSysCode());
        assertEquals(bean.getData().getToken(), UrlUtil.getToken());

        OkHttpException wrong = signInFails("e10adc3949ba59abbe56e057f20f883e");
        assertEquals(27013, wrong.getErrorCode());

        server.find("POS_Store", "Id", "S0001").put("ExpireTime", "2020-01-01");
        assertEquals(27027, signInFails(PASSWORD_MD5).getErrorCode());
        Reply<BaseBean> save = new Reply<>(); // a token from before the expiry passes nothing either
        VersionRequest.updateStoreInfo(null, "S0001", null, "0001", "新店名", "", "", "", save);
        assertEquals(27027, save.await().failure.getErrorCode());

        server.stop();
        assertEquals(-1, signInFails(PASSWORD_MD5).getEcode());
    }

    @Test
    public void updateStoreInfo_reachesTheServer() throws Exception {
        signIn(PASSWORD_MD5);
        Reply<BaseBean> reply = new Reply<>();
        VersionRequest.updateStoreInfo(null, "S0001", null, "0002", "新店名", "赵六", "13700000000", "新地址", reply);
        assertEquals(0, reply.await().bean.getCode());
        assertEquals("新店名", server.find("POS_Store", "Id", "S0001").getString("StoreName"));
        assertEquals("13700000000", server.find("POS_Store", "Id", "S0001").getString("MobileNo"));
    }

    @Test
    public void getStock2_listsTheServersCurrentStock() throws Exception {
        signIn(PASSWORD_MD5);
        server.find("POS_Stock", "Id", "I001").put("Qty", 47);
        Reply<PosStockBean> reply = new Reply<>();
        VersionRequest.getStock2(null, false, reply);
        List<POS_Item> stocks = reply.await().bean.getPos_stocks();
        assertEquals(4, stocks.size());
        assertEquals("6901234567001", stocks.get(0).getItemCode());
        assertEquals(47, stocks.get(0).getInitStock(), 0);
        assertEquals(30.5, stocks.get(3).getInitStock(), 0);
    }
}
