/*
 * Hosts ItemDescFragment in a bare AppCompatActivity and adds new items through its form. setUp
 * fills the static staff and store ids, opens the database pools in local mode and stores unit U01
 * and category C01. open() builds a fresh fragment for a new item in that category and waits until
 * the form shows the stored unit. Tests fill fields and save, then check the POS_Item and
 * POS_Stock rows, and in cloud mode the CloudServer's records too. tearDown leaves local mode set
 * and closes the database.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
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

/** The item editor: a new item with its stock, locally or through the cloud first; codes are unique. */
@RunWith(RobolectricTestRunner.class)
public class ItemDescFragmentTest {

    private POS_Category category;
    private ItemDescFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The staff and store ids sit in static fields of C, so they are set before any fragment
        // is built.
        C.posStaff.setId("ST01");
        C.StoreId = "S0001";
        TestHelper.openPools();
        C.isYun = false;
        POS_Unit unit = new POS_Unit();
        unit.setId("U01");
        unit.setUnitName("瓶");
        SqlUtils.replace(unit);
        category = new POS_Category();
        category.setId("C01");
        category.setCateName("饮料");
        SqlUtils.replace(category);
    }

    @After
    public void tearDown() {
        C.isYun = false;
        PosHelper.instance().close();
    }

    private void open() throws InterruptedException {
        // A null item makes the fragment add a new item rather than edit an existing one.
        fragment = ItemDescFragment.newInstance(category, (POS_Item) null, true);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view can be queried right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Seeing "瓶", the unit saved in setUp, shows the form has finished loading its defaults.
        TestHelper.await(() -> text(R.id.tv_unit).equals("瓶"));
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private void save() {
        TestHelper.click(fragment.getView().findViewById(R.id.bt_save));
    }

    /**
     * Prices 2 and 3 and an initial stock of 10; the first test's assertions depend on these
     * values.
     */
    private void fill(String code, String name) {
        type(R.id.etItemCode, code);
        type(R.id.etItemName, name);
        type(R.id.PurchasePrice, "2");
        type(R.id.etRetailPrice, "3");
        type(R.id.InitStock, "10");
    }

    @Test
    public void savesANewItemWithItsStockAndRefusesItsCodeAgain() throws Exception {
        open();
        fill("69001", "绿茶");
        save();
        // A successful save closes the host activity, so the wait ends on isFinishing.
        TestHelper.await(() -> fragment.getActivity().isFinishing());
        POS_Item item = SqlUtils.one(POS_Item.class, "ItemCode = ?", "69001");
        assertEquals("绿茶", item.getItemName());
        // The pinyin code is built from the initials of the item name.
        assertEquals("LC", item.getPYCode());
        assertEquals("U01", item.getUnitId());
        // VipPrice1 takes the retail price of 3 when no member price is entered.
        assertEquals(3, item.getVipPrice1(), 0);
        // The initial stock becomes a POS_Stock row for the new item with quantity 10.
        assertEquals(10, SqlUtils.one(POS_Stock.class, "ItemId = ?", item.getId()).getQty(), 0);

        open();
        fill("69001", "红茶");
        save();
        // The second form reuses code 69001 and is refused locally, leaving exactly one row with
        // that code.
        assertEquals("该商品已存在，请重新输入商品条码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SqlUtils.query(POS_Item.class, "ItemCode = ?", "69001").size());
    }

    @Test
    public void aDeletedItemsCodeRevivesItForThatSaveOnly() throws Exception {
        // A deleted item whose code a later save will reuse.
        POS_Item gone = new POS_Item();
        gone.setId("D1");
        gone.setItemCode("69002");
        gone.setItemName("奶茶");
        gone.setItemType(ItemType.N);
        gone.setIsDelete(true);
        SqlUtils.replace(gone);
        open();
        type(R.id.etItemCode, "69002");
        save(); // refused for the missing name
        String[][] items = {{"69003", "咖啡"}, {"69002", "奶茶"}, {"69004", "果汁"}};
        // bt_saving saves and keeps the form open for the next item; each wait looks for a live
        // row with that code.
        for (String[] item : items) { // each saved and continued
            fill(item[0], item[1]);
            TestHelper.click(fragment.getView().findViewById(R.id.bt_saving));
            TestHelper.await(() -> SqlUtils.first("SELECT Id FROM POS_Item WHERE IsDelete = 0 AND ItemCode = ?", item[0]) != null);
        }
        // D1 must still carry 69002 with exactly three live rows, so the later 69004 save did not
        // rewrite the row revived for 69002.
        assertEquals("69002", SqlUtils.one(POS_Item.class, "Id = ?", "D1").getItemCode());
        assertEquals(3, SqlUtils.query(POS_Item.class, "IsDelete = 0").size());
    }

    @Test
    public void inCloudModeTheServerSavesFirst() throws Exception {
        // Each cloud test starts its own server, and the finally block stops it even when an
        // assertion fails.
        CloudServer server = TestHelper.startServer();
        try {
            TestHelper.signIn();
            C.isYun = true;
            C.storeVersionType = "enterprise";
            Sp.setYunCode(true);
            open();
            // a code the server already holds is refused there and nothing is kept here
            fill("6901234567001", "矿泉水");
            save();
            // The refusal comes back from the server asynchronously, so the wait is for any toast
            // at all.
            TestHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("新增商品失败：商品条码已存在", ShadowToast.getTextOfLatestToast());
            assertNull(SqlUtils.one(POS_Item.class, "ItemCode = ?", "6901234567001"));

            // Enter on the code looks it up in the cloud's barcode library, its unit too
            POS_Unit bag = new POS_Unit();
            bag.setId("U02");
            bag.setUnitName("袋");
            SqlUtils.replace(bag);
            server.find("BarCodeInfo", "BarCode", "6920000000017").put("UnitName", "袋");
            type(R.id.etItemCode, "6920000000017");
            // Sends an Enter key-up to the code field to start the barcode lookup.
            fragment.getView().findViewById(R.id.etItemCode).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            TestHelper.await(() -> text(R.id.etItemName).equals("绿茶500ml"));
            assertEquals("500ml", text(R.id.Specification));
            type(R.id.PurchasePrice, "2");
            type(R.id.etRetailPrice, "3");
            type(R.id.InitStock, "12");
            // Vendor V02 is copied from the server into the local database so the vendor picker
            // can list it.
            SqlUtils.replace(JSON.toJavaObject(server.find("POS_Vendor", "Id", "V02"), POS_Vendor.class));
            TestHelper.click(fragment.getView().findViewById(R.id.tv_Vendor));
            // Idling the looper shows the picker as a child fragment; its list then needs
            // measuring and layout before it has rows to click.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView vendors = fragment.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
            vendors.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            vendors.layout(0, 0, 720, 640);
            vendors.getChildAt(0).performClick(); // 鲜果园
            save();
            TestHelper.await(() -> SqlUtils.one(POS_Item.class, "ItemCode = ?", "6920000000017") != null);
            POS_Item item = SqlUtils.one(POS_Item.class, "ItemCode = ?", "6920000000017");
            assertEquals("U02", item.getUnitId());
            // In cloud mode the server record must share the local Id and carry the retail price,
            // vendor and a stock quantity of 12.
            assertEquals(item.getId(), server.find("POS_Item", "ItemCode", "6920000000017").getString("Id"));
            assertEquals(3, server.find("POS_Item", "ItemCode", "6920000000017").getDoubleValue("RetailPrice"), 0);
            assertEquals("V02", server.find("POS_Item", "ItemCode", "6920000000017").getString("VendorId"));
            assertEquals(12, server.find("POS_Stock", "ItemId", item.getId()).getDoubleValue("Qty"), 0);
            assertEquals(12, SqlUtils.one(POS_Stock.class, "ItemId = ?", item.getId()).getQty(), 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void inCloudModeAConfirmedDuplicateNameGoesToTheServerToo() throws Exception {
        CloudServer server = TestHelper.startServer();
        try {
            TestHelper.signIn();
            C.isYun = true;
            C.storeVersionType = "enterprise";
            // A local item with the same name but another code makes the save ask for confirmation
            // first.
            POS_Item same = new POS_Item();
            same.setId("L1");
            same.setItemCode("69009");
            same.setItemName("绿茶");
            SqlUtils.replace(same);
            open();
            fill("69001", "绿茶");
            save();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 此商品名称已存在，是否继续保存?
            TestHelper.await(() -> SqlUtils.one(POS_Item.class, "ItemCode = ?", "69001") != null);
            // After confirmation the item must be on the server too, under the same Id as the
            // local row.
            assertEquals(SqlUtils.one(POS_Item.class, "ItemCode = ?", "69001").getId(), server.find("POS_Item", "ItemCode", "69001").getString("Id"));
        } finally {
            server.stop();
        }
    }
}
