/*
 * Drives TakeoutPresenter and BindService against an in-process CloudServer that is signed in
 * before each test. The fake view and the service listener both append to one calls list, so that
 * list records pushes, accepts and decrements in the order they happened. Server state is changed
 * and checked through server.takeout. The app side is moved on by idling the main looper for the
 * poll interval, or with TestHelper's pause and await.
 */
package com.evvitor.aibaopos.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.app.service.BindService;
import com.evvitor.aibaopos.http.bean.ClassifiedNotConfirmOrder;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.contract.TakeoutContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

/** Order messages, accepting (by hand and automatically) and delivery, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutPresenterTest {

    private CloudServer server;
    /**
     * Shared by the view and the listener. JUnit builds a new test instance for each test, so
     * every test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    /** A view that notes what the presenter tells it (the takeaway page's printing is tested with the page). */
    private final TakeoutContract.View view = new TakeoutContract.View() {
        @Override
        public Context getC() {
            // These tests expect the presenter paths they use to work with a null Context.
            return null;
        }

        @Override
        public void decrementM() {
            calls.add("decrementM");
        }

        @Override
        public void decrementE() {
        }

        @Override
        public void decrementW() {
        }

        @Override
        public void doConfirmRsvOrder_success(WaimaiOrder.RecordsBean item) {
            calls.add("accepted " + item.getStatus());
        }
    };
    private final TakeoutPresenter presenter = new TakeoutPresenter(view);

    @Before
    public void setUp() throws Exception {
        server = TestHelper.startServer();
        TestHelper.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String place(String json) {
        return server.takeout.placeOrder("S0001", JSON.parseObject(json)).getString("orderId");
    }

    @Test
    public void newOrderMessage_thenAutoAccept() throws Exception {
        BindService service = Robolectric.buildService(BindService.class).create().get();
        List<ClassifiedNotConfirmOrder> pushed = new ArrayList<>();
        service.addReceiverListener(new BindService.ReceiverListener() {
            @Override
            public void meituanDealOrderMqMsg(String eventType, String orderId) {
                calls.add("new " + orderId);
            }

            @Override
            public void elmDealOrderMqMsg(String eventType, String orderId) {
            }

            @Override
            public void elmCancelOrderMqMsg() {
            }

            @Override
            public void wangdianmirStoreCusrOrderMqMsg(String eventType, String orderId) {
            }

            @Override
            public void wangdianmirStoreCusrCancelOrderMqMsg(String orderId) {
                calls.add("cancelled " + orderId);
            }

            @Override
            public void notConfirmOrder(ClassifiedNotConfirmOrder obj) {
                pushed.add(obj);
            }
        });
        TestHelper.pause(600); // the first poll only learns where the messages stand
        String id = place("{waimaiType:'m', recipientName:'赵六', waimaiDetailList:[{goodsName:'可乐', quantity:2, price:3.5}]}");
        String gone = place("{waimaiType:'w'}");
        // The second order is cancelled before the next poll, so the new-order message and the
        // cancel message arrive in the same round.
        server.takeout.customerCancel(gone, "点错了");
        // Moves the clock on by one POLL_MS so the next poll runs; await then idles until the
        // unconfirmed-order push has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(BindService.POLL_MS));
        TestHelper.await(() -> !pushed.isEmpty());
        assertEquals("[new " + id + ", cancelled " + gone + "]", calls.toString());
        // Only the first order is still unconfirmed: it is listed under M, and the cancelled w
        // order does not appear under W.
        assertEquals("[" + id + "]", pushed.get(0).getData().getM().toString());
        assertEquals(0, pushed.get(0).getData().getW().size());

        calls.clear();
        // With automatic accepting off, the order is expected to stay in status 0 through the 600
        // ms pause.
        presenter.autoReceive(false);
        TestHelper.pause(600);
        assertEquals("0", server.takeout.find(id).getString("status"));
        presenter.autoReceive(true);
        // Turning it on accepts the waiting order: the view is told to decrement M, and then it
        // receives the accepted order in status 2.
        TestHelper.await(() -> calls.size() == 2);
        assertEquals("[decrementM, accepted 2]", calls.toString());
        assertEquals("2", server.takeout.find(id).getString("status"));
    }

    @Test
    public void accept_ownCourierNeedsAPhone_thenDelivery() throws Exception {
        String id = place("{waimaiType:'m'}");
        // A RecordsBean copy of the server's order, made by round-tripping its JSON; this same
        // object is passed to every later call.
        WaimaiOrder.RecordsBean order = JSON.parseObject(server.takeout.find(id).toJSONString(), WaimaiOrder.RecordsBean.class);
        // An empty phone in fifth place: the test expects no accept, so the status stays 0.
        presenter.doConfirmRsvOrder(order, "1", "0", "店长", "", false);
        TestHelper.pause(600);
        assertEquals("0", server.takeout.find(id).getString("status"));

        presenter.doConfirmRsvOrder(order, "1", "0", "店长", "13800138000", false);
        TestHelper.await(() -> calls.contains("accepted 2"));
        assertEquals("13800138000", server.takeout.find(id).getString("deliveryPhone"));
        // Delivery with 20 and then 40: the test expects status 6 after the first call, and status
        // 8 with logisticsStatus 40 after the second.
        presenter.doDeliveryRsvOrder(order, "20");
        TestHelper.await(() -> "6".equals(server.takeout.find(id).getString("status")));
        presenter.doDeliveryRsvOrder(order, "40");
        TestHelper.await(() -> "8".equals(server.takeout.find(id).getString("status")));
        assertEquals(40, server.takeout.find(id).getIntValue("logisticsStatus"));
    }
}
