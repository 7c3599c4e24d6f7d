/*
 * Sets up a signed-in store with an in-process CloudServer whose takeout module takes new orders,
 * then drives TakeawayActivity through its ViewPager status pages. setUp stores two takeout
 * parameters and a courier staff record, and registers a real BindService binder with the shadow
 * application so the activity's bind connects to it. Tests place orders on the server and advance
 * the main looper so the service polls. They read rows from the page fragments and check the
 * server, the tab badge, printer log output and started intents.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static com.evvitor.aibaopos.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.app.service.BindService;
import com.evvitor.aibaopos.bean.TimeBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.mvp.ui.adapter.TakeAwayAdapter;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.flyco.tablayout.SegmentTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

/** The takeaway screen against the stand-in server: a new order, accepting it, the date search. */
@RunWith(RobolectricTestRunner.class)
public class TakeawayActivityTest {

    private CloudServer server;
    /**
     * The controller is kept so tearDown can destroy the same activity it created.
     */
    private ActivityController<TakeawayActivity> controller;
    private TakeawayActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHelper.openPools();
        server = TestHelper.startServer();
        TestHelper.signIn();
        // Both parameters are stored with value "1" through replace, so the same ids are
        // overwritten on every run rather than duplicated.
        for (String code : new String[]{"TakeoutCustomer", "TakeoutPrivate"}) {
            POS_StoreParam p = new POS_StoreParam();
            p.setId(code);
            p.setParamCode(code);
            p.setParamValue("1");
            SqlUtils.replace(p);
        }
        // Accepting an order in the first test must record this staff name as the order's
        // deliveryName.
        POS_Staff courier = new POS_Staff();
        courier.setId("ST9");
        courier.setStaffName("小李");
        courier.setTelNo("13800138000");
        SqlUtils.replace(courier);
        // The binder from onBind is registered for the BindService component, so when the activity
        // binds, Robolectric hands it this service instance.
        BindService service = Robolectric.buildService(BindService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BindService.class), service.onBind(null));
        controller = Robolectric.buildActivity(TakeawayActivity.class).setup();
        activity = controller.get();
        TestHelper.pause(600); // the first message poll only learns where the messages stand
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the server stops, so its teardown and unbinding still
        // run while the server is up.
        controller.destroy();
        server.stop();
    }

    /**
     * Orders are always placed for store S0001; the returned orderId is what the assertions match
     * against.
     */
    private String place(String json) {
        return server.takeout.placeOrder("S0001", JSON.parseObject(json)).getString("orderId");
    }

    /** Shows the status page (0 全部, 1 待接单, ...) and returns its list. */
    private RecyclerView page(int index) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so page 1
        // is found under "android:switcher:" + R.id.pager + ":1" once the looper has run the page
        // change.
        activity.pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
        return page.findViewById(R.id.recycler);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void newOrder_showsUnderToAccept_acceptingMovesItOnAndPrints() throws Exception {
        RecyclerView toAccept = page(1);
        // recipientPhone is itself a JSON array in a string; the printed slip must show just the
        // number inside it.
        String id = place("{waimaiType:'m', recipientName:'赵六', recipientPhone:'[\"13900000001\"]', waimaiDetailList:[{goodsName:'可乐', quantity:2, price:3.5}]}");
        // Moving the looper clock forward one POLL_MS lets the service's next poll run and pick up
        // the new order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BindService.POLL_MS));
        await(() -> toAccept.getAdapter().getItemCount() == 1);
        // Tab 0's badge counts the one order waiting to be accepted.
        assertEquals("1", ((SegmentTabLayout) activity.findViewById(R.id.tablayout)).getMsgView(0).getText().toString());
        // The title row sits two parents above the list; its counts come in a separate reply,
        // hence the wait that follows.
        View header = (View) toAccept.getParent().getParent();
        await(() -> !text(header, R.id.tv_title).isEmpty()); // the counts come in their own reply
        assertEquals("共1单,待接单1单  ", text(header, R.id.tv_title));

        // Accepting takes two clicks: the row's confirm button, then OK in the dialog it opens.
        toAccept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_doConfirmRsvOrder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> toAccept.getAdapter().getItemCount() == 0);
        assertEquals(0, toAccept.getAdapter().getItemCount());
        // Once nothing is left to accept, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, ((SegmentTabLayout) activity.findViewById(R.id.tablayout)).getMsgView(0).getVisibility());
        // On the server the accepted order moves to status "2" and takes the courier set up in
        // setUp.
        assertEquals("2", server.takeout.find(id).getString("status"));
        assertEquals("小李", server.takeout.find(id).getString("deliveryName"));
        StringBuilder slips = new StringBuilder(); // what the receipt printer stand-in was sent
        // Accepting prints two slips, a customer copy and a merchant copy, each logged under
        // GpPrinter, so the wait is for exactly two entries.
        await(() -> ShadowLog.getLogsForTag("GpPrinter").size() == 2);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GpPrinter")) {
            slips.append(item.msg);
        }
        String slip = slips.toString();
        assertTrue(slip, slip.contains("新订单(顾客联)") && slip.contains("新订单(商家联)"));
        assertTrue(slip, slip.contains("可乐 x2") && slip.contains("订单号:" + id) && slip.contains("客户:赵六 13900000001\n"));
    }

    @Test
    public void dateSearch_takesInTheWholeEndDay() throws Exception {
        // The first order carries no ctime and the second has a fixed one in the past; page 1 must
        // at first list only the first.
        String today = place("{waimaiType:'m'}");
        String past = place("{waimaiType:'m', ctime:'2024-03-05 18:30:00'}");
        TakeAwayAdapter toAccept = (TakeAwayAdapter) page(1).getAdapter();
        await(() -> ids(toAccept).equals("[" + today + "]"));
        assertEquals("[" + today + "]", ids(toAccept));

        activity.onMultiClick(activity.findViewById(R.id.iv_search)); // the click, past the process-wide fast-click guard
        // The search screen is started for a result with a TimeBean extra; the test edits that
        // bean and hands it back as the result.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        TimeBean bean = (TimeBean) search.getSerializableExtra("bean");
        // Start and end are the same day, and the past order is at 18:30 on it, so the end bound
        // must reach the end of the day and not stop at its start.
        bean.setStartTime("2024-03-05");
        bean.setEndTime("2024-03-05");
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("bean", bean));
        await(() -> ids(toAccept).equals("[" + past + "]"));
        assertEquals("[" + past + "]", ids(toAccept));
    }

    @Test
    public void leavingBeforeTheServiceConnects_unbindsIt() {
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), BindService.class);
        // Marking the service unbindable makes bindService fail, so the connection never arrives
        // before the activity is destroyed.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(service);
        Robolectric.buildActivity(TakeawayActivity.class).setup().destroy();
        // Even without a connection, destroying must still unbind exactly one ServiceConnection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void smsOpensTheComposerToTheDeliveryPhone() throws Exception {
        // The SMS action uses deliveryPhone, not the recipient's phone.
        place("{waimaiType:'m', deliveryPhone:'13800138000'}");
        RecyclerView toAccept = page(1);
        await(() -> toAccept.getAdapter().getItemCount() == 1);
        toAccept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The composer opens through ACTION_SENDTO with an smsto: URI carrying the delivery phone.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800138000", sms.getDataString());
    }

    /**
     * Lists the adapter's order ids in row order; List.toString gives "[id]" for a single order,
     * which is the form the date-search assertions build.
     */
    private static String ids(TakeAwayAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (WaimaiOrder.RecordsBean order : adapter.getData()) {
            ids.add(order.getOrderId());
        }
        return ids.toString();
    }
}
