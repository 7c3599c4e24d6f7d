/*
 * End-to-end tests of the purchase screens against a local CloudServer started by TestHelper. The
 * first test signs in, stores one vendor and opens PurchaseManageActivity. It follows the "add"
 * intent into MobilePurchaseActivity, picks the vendor from the dialog and returns two goods as
 * the picker's result. It then saves a draft and feeds the result back to the list, which must
 * show one order with the vendor and totals. The second test opens the edit screen for an order
 * whose vendor is not stored and checks that saving is refused. It then opens the goods picker
 * with no categories stored.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.utils.C;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.CloudServer;

/** A purchase draft made through the purchase screens and found in the list screen. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

    /**
     * Each test must assign this before tearDown runs, because tearDown calls stop() on it
     * unconditionally.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
        PosHelper.instance().close();
    }

    /**
     * Builds a cart line in the form the create screen takes back from the goods picker: the
     * quantity goes in number, the unit price as a string in define1, and the unit name is 件.
     * Nothing is written to the database.
     */
    private static POS_Item line(String code, String name, double qty, String price) {
        POS_Item item = new POS_Item();
        item.setItemCode(code);
        item.setItemName(name);
        item.setNumber(qty);
        item.setDefine1(price);
        POS_Unit unit = new POS_Unit();
        unit.setUnitName("件");
        item.setPOS_Unit(unit);
        return item;
    }

    @Test
    public void draftWithTwoItems_isListed() throws Exception {
        server = TestHelper.startServer();
        TestHelper.signIn();
        C.StoreId = "S0001";
        POS_Vendor vendor = new POS_Vendor();
        vendor.setId("V1");
        vendor.setVendorName("城南批发");
        // The vendor is stored before the create screen opens, because the test later taps the
        // first row of that screen's vendor dialog.
        SqlUtils.replace(vendor);

        PurchaseManageActivity list = Robolectric.buildActivity(PurchaseManageActivity.class).setup().get();
        list.findViewById(R.id.purchase_add).performClick();
        // Robolectric does not start the next activity. The intent is captured and used to build
        // the create screen by hand, and it is reused later as the request when the result is
        // reported back to the list.
        Intent toCreate = shadowOf(list).getNextStartedActivityForResult().intent;
        MobilePurchaseActivity create = Robolectric.buildActivity(MobilePurchaseActivity.class, toCreate).setup().get();
        create.findViewById(R.id.purchase_create_vendor).performClick();
        ListView vendors = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        // Row 0 is 城南批发, the only stored vendor.
        vendors.performItemClick(vendors.getChildAt(0), 0, 0);
        create.findViewById(R.id.goto_select_goods).performClick();
        ArrayList<POS_Item> goods = new ArrayList<>();
        goods.add(line("6901234567001", "矿泉水", 3, "1.2"));
        goods.add(line("6901234567003", "方便面", 2, "4"));
        // Delivers the goods picker's reply directly. Its totals follow from the two lines:
        // quantity 5.0 = 3 + 2, and amount 11.6 = 3 × 1.2 + 2 × 4. These are the figures checked
        // on the list row at the end.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                MobilePurchaseActivity.RESULT_FOR_CODE_SELECT_GOODS,
                new Intent().putExtra(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_LIST, goods)
                        .putExtra(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_TOTAL_NUMBER, 5.0)
                        .putExtra(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_TOTAL_PRICE, 11.6));
        create.findViewById(R.id.purchase_save_draft).performClick();
        // The save completes only after the test resumes, so the test polls until the screen is
        // finishing before reading its result code.
        TestHelper.await(create::isFinishing);
        assertEquals(6666, shadowOf(create).getResultCode());

        // Replays the create screen's result into the list with the same request intent and code.
        // The saved draft must then appear in the list, which is awaited below.
        shadowOf(list).receiveResult(toCreate, 6666, null);
        RecyclerView orders = list.findViewById(R.id.purchase_order_list);
        // Waits until the adapter holds the row and a child view is laid out, because
        // getChildAt(0) needs a bound row view.
        TestHelper.await(() -> orders.getAdapter().getItemCount() == 1 && orders.getChildCount() == 1);
        // The amount line separates quantity and amount with a full-width space, so the expected
        // string must contain that same character.
        assertEquals("供应商：城南批发", ((TextView) orders.getChildAt(0).findViewById(R.id.order_item_vendor)).getText().toString());
        assertEquals("数量：5.0　金额：￥11.6", ((TextView) orders.getChildAt(0).findViewById(R.id.order_item_amount)).getText().toString());
    }

    @Test
    public void editingAnOrderOfAGoneVendor_andPickingWithNoCategories_open() throws Exception {
        server = TestHelper.startServer();
        StockflowrhWithDetail order = new StockflowrhWithDetail();
        order.setId("F1");
        order.setVendorName("已停用供应商");
        // The "Detail" extra opens the screen on an existing order. The vendor name on that order
        // matches no stored vendor.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), MobilePurchaseActivity.class).putExtra("Detail", order);
        MobilePurchaseActivity create = Robolectric.buildActivity(MobilePurchaseActivity.class, edit).setup().get();
        // Gives the screen's background loading time to finish before the save button is tapped.
        TestHelper.pause(300);
        create.findViewById(R.id.purchase_save_draft).performClick();
        // A vendor name on the order alone does not count as a chosen vendor, so saving stops with
        // this toast.
        assertEquals("请先选择供应商", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.goto_select_goods).performClick(); // a fresh install has no categories
        // Only setup is run. The check is that the picker can be created while the category table
        // is empty.
        Robolectric.buildActivity(SelectPosItemActivity.class, shadowOf(create).getNextStartedActivityForResult().intent).setup();
        TestHelper.pause(300);
    }
}
