/*
 * Checks the main tabs reached through LoginActivityTest.signIn. It verifies where each work tile
 * and tab leads, which tiles refuse a staff member without permission, how the takeaway service is
 * bound and let go, and that the double-back exit uploads pending sales. tap reports which screen
 * a click started and dialogText reports the showing dialog's message, and both read Robolectric
 * shadows. Because the app's exit shuts the pools down, tearDown reopens them for the next test.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.mvp.ui.fragment.HomeMeFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.HomeReportFragment;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** The main tabs after signing in through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        PosHelper.instance().close(); // a database another test left open
        server = TestHelper.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        PosHelper.instance().close();
        TestHelper.openPools(); // the app's exit shuts them down
    }

    /** Taps a view of the screen; the screen it opens, or null. */
    private static String tap(MainTabActivity main, int id) {
        // Clearing toasts makes a later toast check refer to this tap alone.
        ShadowToast.reset();
        TestHelper.click(main.findViewById(id));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The short class name can be relative, such as ".mvp.ui.activity.CashActivity". The regex
        // drops everything up to the last dot, which leaves "CashActivity".
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null once the latest dialog is dismissed. If no dialog was ever shown,
        // getLatestDialog returns null and this throws.
        return d.isShowing() ? ((TextView) d.findViewById(R.id.tv_message)).getText().toString() : null;
    }

    @Test
    public void eachTabAndEachWorkTileOpens() throws Exception {
        MainTabActivity main = LoginActivityTest.signIn("1001");
        // tiles and screens are parallel arrays, so entry i of each must match. Two tiles open
        // CashActivity and two open PurchaseManageActivity.
        int[] tiles = {R.id.ll_cash, R.id.ll_wholesale, R.id.ll_customer, R.id.ll_setting, R.id.ll_item,
                R.id.ll_purchase, R.id.ll_stock, R.id.ll_print_tag, R.id.ll_takeout, R.id.ll_cash_flex,
                R.id.ll_transfer, R.id.data_update};
        String[] screens = {"CashActivity", "CashActivity", "VipManageActivity", "ParamActivity", "PurchaseManageActivity",
                "PurchaseManageActivity", "GoodsStockActivity", "MobilePrintTagActivity", "TakeawayActivity",
                "FlexCashActivity", "StoreTransferOrderActivity", "DataHandleActivity"};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i], tap(main, tiles[i]));
        }

        // Tab taps start no screen; they only switch the visible fragment and the title.
        tap(main, R.id.llBottomTabTab1);
        assertEquals("报表", ((TextView) main.findViewById(R.id.tvBaseTitle)).getText().toString());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeReportFragment && f.isVisible()));
        assertEquals("PrintActivity", tap(main, R.id.action_salesTicket));
        tap(main, R.id.llBottomTabTab2);
        assertEquals("我的", ((TextView) main.findViewById(R.id.tvBaseTitle)).getText().toString());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeMeFragment && f.isVisible()));
        assertEquals("StoreActivity", tap(main, R.id.tv_store));
    }

    @Test
    public void gatedTilesShowTheirRefusal() throws Exception {
        MainTabActivity main = LoginActivityTest.signIn("1002"); // no purchase permission, barred from no-code selling
        assertEquals(null, tap(main, R.id.ll_purchase));
        assertEquals("您无【进货】权限，无法进入【进货单】页面", dialogText());
        // Dismissing the refusal keeps it from lying over the next tile.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(null, tap(main, R.id.ll_cash_flex));
        assertEquals("您已被【禁止无码收银】，不能进入灵活收银", dialogText());
        // The transfer tile checks the store version type, and its refusal comes as a toast rather
        // than a dialog.
        C.storeVersionType = "standard"; // not a chain shop
        assertEquals(null, tap(main, R.id.ll_transfer));
        assertEquals("调货单只对连锁店开放！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTakeoutServiceIsLetGoAtDestroy_andTakeoutOpensWithoutIt() throws Exception {
        MainTabActivity main = LoginActivityTest.signIn("1001"); // cloud mode, a bound platform: the service is bound
        // A second main screen that is set up and then destroyed must leave the count of bound
        // connections as it was, so its bind and unbind balance out.
        int bound = shadowOf(main.getApplication()).getBoundServiceConnections().size();
        Robolectric.buildActivity(MainTabActivity.class, main.getIntent()).setup().destroy();
        assertEquals(bound, shadowOf(main.getApplication()).getBoundServiceConnections().size());

        C.isYun = false; // the platform is bound, but outside cloud mode no service is bound
        // Outside cloud mode the takeaway tile must still open TakeawayActivity without a bound
        // service.
        MainTabActivity local = Robolectric.buildActivity(MainTabActivity.class, main.getIntent()).setup().get();
        assertEquals("TakeawayActivity", tap(local, R.id.ll_takeout));
    }

    @Test
    public void backTwiceUploadsAndExits() throws Exception {
        MainTabActivity main = LoginActivityTest.signIn("1001");
        // A sale saved only locally; the exit must upload it, so the server can find it by Id.
        POS_SalesH sale = new POS_SalesH(SalesType.S);
        SqlUtils.replace(sale);
        // The first Back only warns; the second one within the app's window starts the exit.
        main.onBackPressed();
        assertEquals("再按一次返回键直接退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        TestHelper.await(main::isFinishing);
        assertTrue(main.isFinishing());
        assertNotNull(server.find("POS_SalesH", "Id", sale.getId()));
    }
}
