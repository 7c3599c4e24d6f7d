/*
 * Calls TakeoutRequest's takeaway operations against an in-process CloudServer that each test sets
 * up and signs in to. Orders are placed and moved between states directly through server.takeout.
 * Then one app request is made, and the order's fields are read back from the server to see its
 * effect. Replies go through VersionRequestTest.Reply, so each request has finished before the
 * next line runs.
 */
package com.evvitor.aibaopos.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CloudServer;

/** The takeaway requests against the cloud-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutRequestTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHelper.startServer();
        TestHelper.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Places an order of the shop with these fields (JSON) and returns its id. */
    static String place(CloudServer server, String json) {
        // fastjson's default parsing accepts the single quotes and unquoted keys the tests write.
        // The order is placed for shop S0001, and its generated orderId is returned.
        return server.takeout.placeOrder("S0001", JSON.parseObject(json)).getString("orderId");
    }

    private String status(String orderId) {
        return server.takeout.find(orderId).getString("status");
    }

    private WaimaiOrder page(String countType) throws InterruptedException {
        VersionRequestTest.Reply<WaimaiOrder> reply = new VersionRequestTest.Reply<>();
        long now = System.currentTimeMillis();
        // Covers one hour on either side of now, so orders placed during the test fall inside;
        // page 1 with 20 rows.
        TakeoutRequest.getWaimaiOrderPage(null, false, now - 3600_000, now + 3600_000, "m", countType, null, null, null, 1, 20, reply);
        return reply.await().bean;
    }

    /**
     * Lets a test write its request as a lambda: a fresh Reply is handed to it, awaited, and its
     * bean returned.
     */
    private BaseBean reply(java.util.function.Consumer<VersionRequestTest.Reply<BaseBean>> call) throws InterruptedException {
        VersionRequestTest.Reply<BaseBean> reply = new VersionRequestTest.Reply<>();
        call.accept(reply);
        return reply.await().bean;
    }

    @Test
    public void cancel_withReason() throws Exception {
        String id = place(server, "{waimaiType:'m'}");
        assertEquals(0, reply(r -> TakeoutRequest.doCancelRsvOrder(null, id, "m", "foodSoldOut", "商品已售完", r)).getCode());
        assertEquals("9", status(id));
        assertEquals("foodSoldOut", server.takeout.find(id).getString("cancelReasonCode"));
    }

    @Test
    public void refund_agreeCancelsTheOrder_denyRestoresIt() throws Exception {
        String agreed = place(server, "{waimaiType:'m'}");
        String denied = place(server, "{waimaiType:'m'}");
        for (String id : new String[]{agreed, denied}) {
            // Both orders are put into status 2 before the customer cancels, so the denied refund
            // can be seen returning to that status.
            server.takeout.find(id).put("status", "2");
            server.takeout.customerCancel(id, "不想要了");
        }

        assertEquals(0, reply(r -> TakeoutRequest.doDealRefundLite(null, agreed, "同意", "m", true, r)).getCode());
        assertEquals(0, reply(r -> TakeoutRequest.doDealRefundLite(null, denied, "已出餐", "m", false, r)).getCode());
        assertEquals("9", status(agreed));
        assertEquals("agreed", server.takeout.find(agreed).getString("refundStatus"));
        assertEquals("2", status(denied));
        assertEquals("rejected", server.takeout.find(denied).getString("refundStatus"));
    }

    @Test
    public void settle_payOnDeliveryWithTheChosenPayment() throws Exception {
        String id = place(server, "{waimaiType:'m', payType:'4', payName:'货到付款'}");
        // Status 6 is set by hand so the order appears in the countDsyIsPaid page read next.
        server.takeout.find(id).put("status", "6");
        WaimaiOrder.RecordsBean order = page("countDsyIsPaid").getRecords().get(0);
        POS_Payment cash = new POS_Payment();
        cash.setPayCode("RB");
        cash.setPayName("现金");
        // The cash payment chosen at the counter is expected to replace the order's payName.
        assertEquals(0, reply(r -> TakeoutRequest.doCashRsvOrder(null, order, id, "m", "M", cash, r)).getCode());
        JSONObject settled = server.takeout.find(id);
        assertEquals("8", settled.getString("status"));
        assertEquals("现金", settled.getString("payName"));
    }
}
