/*
 * Drives the cash screen under Robolectric against a seeded local database. Each test opens
 * CashActivity with a sale type extra and feeds codes through the search box. The test completes
 * the WholeActivity round trip by hand, then checks the static cart list CashActivity.mDataArray
 * and the total label. Setup seeds one category, three items with ten in stock each, a scale-code
 * rule and a cash payment. Teardown empties the static cart and closes the database. Several tests
 * add promotions, parameters or permission flags before calling open, because the screen reads
 * them when it starts or when an item is added.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static com.evvitor.aibaopos.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.mvp.ui.adapter.RightMenuAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.ScanShopcarAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.CashRightMenuFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.EntryOrdersFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.mvp.ui.widget.ShopCarView;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;

import com.evvitor.aibaopos.utils.bean.MessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import server.CloudServer;

/** The cash screen: codes scanned through WholeActivity into the cart, modes, hung orders, checkout. */
@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {

    @Before
    public void seed() throws Exception {
        // Runs first so the click helper and the database are ready before the seed rows and the
        // first click.
        TestHelper.resetClickGuard();
        TestHelper.openPools();
        // C.posStaff is a static the cash screen reads for the cashier and its permission flags;
        // some tests set flags on this same object before opening the screen.
        C.posStaff = new POS_Staff();
        C.posStaff.setId("S1");
        C.posStaff.setStaffName("收银员");
        // saleStatus is static on CashActivity, so it is set back to S here whatever an earlier
        // test left in it.
        CashActivity.saleStatus = com.evvitor.aibaopos.storage.sql.enums.SaleStatus.S;
        POS_Category c = new POS_Category();
        c.setId("c1");
        c.setPId("0");
        c.setCateCode("01");
        c.setCateName("饮料");
        SqlUtils.replace(c);
        // These prices drive the totals below: 6901 at 2.00 retail and 1.50 wholesale, 6902 at
        // 3.50 and 3.00, and the weighed item 12 at 10.00 per unit.
        item("I1", "6901", "矿泉水", 2, 1.5, MeasureFlag.P);
        item("I2", "6902", "可乐", 3.5, 3, MeasureFlag.P);
        item("I3", "12", "苹果", 10, 8, MeasureFlag.Z);
        // The scale-code rule is read when a scanned code is split into an item code and a weight;
        // the weighed test depends on it.
        POS_StoreParam rule = new POS_StoreParam();
        rule.setId("p1");
        rule.setParamCode("LinkElecBarRule");
        rule.setParamValue("FFWWWWWNNNNNC");
        SqlUtils.replace(rule);
        // A cash payment row that the settle screen can offer when a test submits an order.
        POS_Payment cash = new POS_Payment();
        cash.setId("P01");
        cash.setPayCode("RB");
        cash.setPayName("现金");
        SqlUtils.replace(cash);
    }

    @After
    public void closeDatabase() {
        // mDataArray is static, so without this clear the rows of one test would still be in the
        // cart when the next test opens CashActivity.
        CashActivity.mDataArray.clear();
        PosHelper.instance().close();
    }

    /**
     * Writes one item and a stock row sharing its id with quantity 10. The purchase price is half
     * the retail, for example 1.00 for the 2.00 water.
     */
    private static void item(String id, String code, String name, double retail, double whole, MeasureFlag flag) {
        POS_Item i = new POS_Item();
        i.setId(id);
        i.setItemCode(code);
        i.setItemName(name);
        i.setCategoryId("c1");
        i.setRetailPrice(retail);
        i.setWholePrice1(whole);
        i.setPurchasePrice(retail / 2);
        i.setMeasureFlag(flag);
        SqlUtils.replace(i);
        POS_Stock s = new POS_Stock();
        s.setId(id);
        s.setItemId(id);
        s.setQty(10);
        SqlUtils.replace(s);
    }

    /**
     * Builds the activity through create, start and resume with the type extra, then waits 300 ms
     * before the test acts on it.
     */
    private static CashActivity open(String type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashActivity.class).putExtra("type", type);
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        TestHelper.pause(300);
        return cash;
    }

    /** A code typed with Enter in the search box opens WholeActivity; its confirm key hands the item back. */
    private static void scan(CashActivity cash, String code) throws Exception {
        EditText search = cash.findViewById(R.id.search);
        search.setText(code);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter in the search box starts WholeActivity for a result with request code 2001; the
        // assertion fails the test if anything else was started.
        ShadowActivity.IntentForResult request = shadowOf(cash).getNextStartedActivityForResult();
        assertEquals(2001, request.requestCode);
        WholeActivity whole = Robolectric.buildActivity(WholeActivity.class, request.intent).setup().get();
        KeyboardView keys = whole.findViewById(R.id.keyBoardView);
        // getOnKeyboardActionListener is not public on KeyboardView, so reflection reaches the
        // listener and key -4 is sent to it directly instead of through a touch.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keys)).onKey(-4, null);
        // Robolectric does not route results between activities, so WholeActivity's result code
        // and intent are handed to CashActivity by hand, followed by a 100 ms wait for the cart to
        // update.
        shadowOf(cash).receiveResult(request.intent, shadowOf(whole).getResultCode(), shadowOf(whole).getResultIntent());
        TestHelper.pause(100);
    }

    /** Opens the cart and lays its rows out. */
    private static RecyclerView openCart(CashActivity cash) {
        click(cash.findViewById(R.id.ShopCarBtn));
        RecyclerView cart = cash.findViewById(R.id.shopCarRecycle);
        // A RecyclerView creates row holders only during layout, so the list is measured and laid
        // out at 720 by 800 before findViewHolderForAdapterPosition can return a row.
        cart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cart.layout(0, 0, 720, 800);
        return cart;
    }

    private static String total(CashActivity cash) {
        return ((TextView) cash.findViewById(R.id.priceTwo)).getText().toString();
    }

    @Test
    public void twoScannedItemsReachSettleWithTheirTotal() throws Exception {
        CashActivity cash = open("S");
        scan(cash, "6901");
        scan(cash, "6902");
        assertEquals(2, CashActivity.mDataArray.size());
        // Two rows, 2.00 + 3.50 = 5.50.
        assertEquals("共计￥5.50", total(cash));

        // The order button starts SettleActivity; building it from that intent checks that the
        // receivable carries the same 5.50.
        click(cash.findViewById(R.id.xiadan));
        Intent intent = shadowOf(cash).getNextStartedActivity();
        SettleActivity settle = Robolectric.buildActivity(SettleActivity.class, intent).setup().get();
        assertEquals("5.50", ((TextView) settle.findViewById(R.id.tv_receivable)).getText().toString());
    }

    @Test
    public void wholesaleModePricesAtWholesalePriceOne() throws Exception {
        // Type W prices 6902 at its WholePrice1 of 3.00 instead of its 3.50 retail.
        CashActivity cash = open("W");
        scan(cash, "6902");
        assertEquals(3, CashActivity.mDataArray.get(0).getSalesPrice(), 0);
        assertEquals("共计￥3.00", total(cash));

        RecyclerView cart = openCart(cash); // a tap on a row's number opens the number dialog
        ViewGroup number = cart.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.numinputView);
        // A touch just right of the left edge of the number view's second child opens the number
        // dialog; entering 2 there gives 2 × 3.00 = 6.00.
        number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, number.getChildAt(1).getLeft() + 1, 1, 0));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("共计￥6.00", total(cash));
    }

    @Test
    public void weighedItemsTakeTheScaleCodeOrTheWeightDialog() throws Exception {
        CashActivity cash = open("S");
        // The digits 00012 after the two-digit prefix match the item code 12, and 01500 gives 1.5,
        // so the row holds 1.5 × 10.00 = 15.00.
        scan(cash, "2000012015009"); // 苹果, weight digits 01500 / 1000 under rule FFWWWWWNNNNNC
        POS_SalesDetail row = CashActivity.mDataArray.get(0);
        assertEquals(1.5, row.getSalesQty(), 0);
        assertEquals(15, row.getSalesAmt(), 0);

        POS_Item apple = SqlUtils.one(POS_Item.class, "Id = ?", "I3");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Clicking the weighed item on the menu opens WeightFragment instead of adding a row;
        // idling the main looper runs the dialog's fragment transaction so last() finds it.
        cash.onItemClick(0, apple);
        shadowOf(Looper.getMainLooper()).idle();
        WeightFragment weight = (WeightFragment) last(cash);
        ((EditText) weight.getDialog().findViewById(R.id.et_weight)).setText("0.5");
        click(weight.getDialog().findViewById(R.id.btn_confirm));
        // The 0.5 entered in the dialog is added to the existing row rather than starting a new
        // one: 1.5 + 0.5 = 2, and 2 × 10.00 = 20.00.
        assertEquals(2, row.getSalesQty(), 0); // merged into the same item's row
        assertEquals("共计￥20.00", total(cash));
    }

    @Test
    public void aScaleFormCodeWhoseFiveDigitsFindNothingIsTakenByTheWholeCode() throws Exception {
        // I4's 13-digit code starts like a scale code, but its digits 99999 in the rule's item
        // positions match no item, so only a lookup of the whole code can find it.
        item("I4", "2099999000109", "礼盒", 20, 18, MeasureFlag.P);
        Sp.setScanType(1); // the laser scanner
        ScanCashActivity scan = Robolectric.buildActivity(ScanCashActivity.class).setup().get();
        EditText code = scan.findViewById(R.id.etItemCode);
        code.setText("2099999000109");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        scan.mCallBack.searchMsgCallBack("2099999000109"); // the search box finds it too
        TestHelper.pause(300);
        assertEquals(2, ((RecyclerView) scan.findViewById(R.id.rightDetailList)).getAdapter().getItemCount());
    }

    private static void sql(String sql) {
        // Runs raw SQL on the writable database so a test can set columns and rows directly before
        // opening the screen.
        PosHelper.instance().getWritableDatabase().execSQL(sql);
    }

    @Test
    public void deletingABuyOneGetOneRow_pricesTheRestAgain() throws Exception {
        // I1 is flagged, and a type C promotion with item value 1 lists it, valid over a span wide
        // enough to cover any run date.
        sql("UPDATE POS_Item SET IsEnjoyVIPPrice = 1 WHERE Id = 'I1'");
        sql("INSERT INTO POS_PromH (Id, PromType, BeginDate, EndDate) VALUES ('PM1', 'C', '2000-01-01', '2999-12-31')");
        sql("INSERT INTO POS_PromItem (Id, PromId, ItemId, ItemValue) VALUES ('PI1', 'PM1', 'I1', 1)");
        CashActivity cash = open("S");
        for (int i = 0; i < 4; i++) {
            scan(cash, "6901"); // 2 at 2.00 and 2 at the promotion's 1.00
        }
        cash.deleteGoods(new MessageEvent("delete", 0, CashActivity.mDataArray.get(0), 2)); // as the cart row posts it
        TestHelper.pause(100);
        // The two units left are priced again: 2.00 + 1.00 = 3.00, with the promotion row
        // discounted by 2.00 − 1.00 = 1.00.
        assertEquals("共计￥3.00", total(cash)); // 1 at 2.00, 1 at 1.00
        POS_SalesDetail normal = CashActivity.mDataArray.get(0), special = CashActivity.mDataArray.get(1);
        // The repriced promotion row must be a row of its own, not the normal row's id reused.
        assertTrue(special.isSpecialOffer() && !normal.getId().equals(special.getId()));
        assertEquals(1, special.getDiscountAmt(), 0);
    }

    @Test
    public void aDiscountForSomeItemsNeedsTheirOwnAmountToReachItsThreshold() throws Exception {
        sql("UPDATE POS_Item SET IsEnjoyVIPPrice = 1");
        // A type D promotion over SKU items with threshold 5, listing only I1. The order as a
        // whole reaches 5.50, but the total is expected unchanged.
        sql("INSERT INTO POS_PromH (Id, PromType, ReductItemType, FullAmount, ReduceAmount, BeginDate, EndDate)"
                + " VALUES ('PM2', 'D', 'SKU', 5, 90, '2000-01-01', '2999-12-31')");
        sql("INSERT INTO POS_PromItem (Id, PromId, ItemId) VALUES ('PI2', 'PM2', 'I1')");
        CashActivity cash = open("S");
        scan(cash, "6901");
        scan(cash, "6902");
        assertEquals("共计￥5.50", total(cash)); // 矿泉水 alone is 2.00, below 5
    }

    @Test
    public void aShopWithNoCategoriesYetStillSells() throws Exception {
        // With the category table emptied, items still point at c1, which no longer exists;
        // scanning must still add I1 at 2.00.
        sql("DELETE FROM POS_Category");
        CashActivity cash = open("S");
        scan(cash, "6901");
        assertEquals("共计￥2.00", total(cash));
    }

    private static Fragment last(CashActivity cash) {
        // The last fragment the manager holds is the one most recently added; the caller casts it
        // to the dialog type it expects, so a later added fragment would fail the cast.
        java.util.List<Fragment> fragments = cash.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void aHungOrderEmptiesTheCartAndIsFetchedBack() throws Exception {
        CashActivity cash = open("S");
        scan(cash, "6901");
        // With items in the cart, this button stores the cart through Sp and empties it; pressed
        // again with an empty cart, it opens the list of hung orders instead.
        click(cash.findViewById(R.id.order_cache));
        assertEquals("挂单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CashActivity.mDataArray.size());
        assertEquals(1, Sp.getEntryOrders().size());

        click(cash.findViewById(R.id.order_cache));
        EntryOrdersFragment orders = (EntryOrdersFragment) last(cash);
        RecyclerView list = orders.getDialog().findViewById(R.id.recyclerView);
        // The dialog's list is laid out by hand so the first row's holder exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 800);
        // Fetching the order back restores its row to the cart and removes it from the stored
        // list.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1, CashActivity.mDataArray.size());
        assertEquals("矿泉水", CashActivity.mDataArray.get(0).getItemName());
        assertEquals(0, Sp.getEntryOrders().size());
    }

    @Test
    public void aBarredStaffCannotSellTheNoCodeItem() throws Exception {
        // The flag is set on the static staff before the screen opens; with it true, the no-code
        // button shows the refusal message.
        C.posStaff.setPERMISSION无码收银(true);
        // The no-code item 999999999 is copied from the server's data into the local database, so
        // the refusal below cannot come from a missing item.
        CloudServer server = TestHelper.startServer(); // the shop's no-code item, as the sign-in downloads it
        SqlUtils.replace(JSON.toJavaObject(server.find("POS_Item", "ItemCode", "999999999"), POS_Item.class));
        server.stop();
        CashActivity cash = open("S");
        click(cash.findViewById(R.id.img_nocode));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("您已被【禁止无码收银】，不能添加无码商品", message.getText().toString());
        // The same code scanned through the search box is refused too, so the cart stays empty.
        scan(cash, "999999999");
        assertEquals(0, CashActivity.mDataArray.size());
    }

    @Test
    public void aReturnWithoutReceiptIsStoredNegative() throws Exception {
        CashActivity cash = open("S");
        // The mode button shows a list dialog; item 1 relabels the order button 退款 and makes
        // scanned quantities negative.
        click(cash.findViewById(R.id.fab_model));
        AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(mode).clickOnItem(1);
        assertEquals("退款", ((TextView) cash.findViewById(R.id.xiadan)).getText().toString());
        scan(cash, "6901");
        assertEquals(-1, CashActivity.mDataArray.get(0).getSalesQty(), 0);

        click(cash.findViewById(R.id.xiadan));
        SettleActivity settle = Robolectric.buildActivity(SettleActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        // Submitting on the settle screen writes a sale of type R; await waits until the screen
        // finishes.
        click(settle.findViewById(R.id.btn_submit));
        TestHelper.await(settle::isFinishing);
        // The stored rows keep the negative sign: quantity -1 and amount -1 × 2.00 = -2.
        assertEquals("-1", SqlUtils.first("SELECT d.SalesQty FROM POS_SalesDetail d JOIN POS_SalesH h ON d.SalesHId = h.Id WHERE h.SalesType = 'R'"));
        assertEquals("-2", SqlUtils.first("SELECT SalesAmt FROM POS_SalesH WHERE SalesType = 'R'"));
        assertEquals("-1", SqlUtils.first("SELECT SalesQty FROM POS_SalesH WHERE SalesType = 'R'"));
        // The receipt is read from the printer file in the app's files directory; it shows the
        // original 2.00 and no discount.
        String receipt = new String(Files.readAllBytes(new File(cash.getFilesDir(), "receipt_printer.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(receipt, receipt.contains("原价：2.00\n优惠：0.00"));
        // The returned unit goes back into stock: 10 + 1 = 11.
        assertEquals(11, new POS_StockRead().getQty("I1"), 0);
    }

    @Test
    public void theRightMenuKeepsTheSwitchedTypeAndClearsAnUngradedCustomersGrade() throws Exception {
        C.posStaff.setPERMISSION无单退货(true);
        CashActivity cash = open("S");
        CashRightMenuFragment menu = (CashRightMenuFragment) cash.getSupportFragmentManager().findFragmentById(R.id.fragment_menu2);
        click(cash.findViewById(R.id.sale_mode_return));
        assertEquals(SalesType.R, menu.getSalesType());

        POS_CustGrade gold = new POS_CustGrade();
        gold.setGradeName("金卡");
        gold.setDiscountType(DiscountType.零售折扣价);
        gold.setDiscountRate(95);
        // The gold grade is set first and the null grade second, so the labels show whether a
        // grade-less customer clears what the previous one wrote; in the other order the clearing
        // would go untested.
        for (POS_CustGrade grade : new POS_CustGrade[]{gold, null}) {
            POS_Customer customer = new POS_Customer();
            customer.setPOS_CustGrade(grade);
            customer.setPos_custPointBalance(new POS_CustPointBalance());
            menu.setPOS_Customer(customer);
        }
        // After the grade-less customer, the level and discount labels fall back to -, and the
        // flag label reads (折扣).
        assertEquals("-", ((TextView) cash.findViewById(R.id.custom_level)).getText().toString());
        assertEquals("-", ((TextView) cash.findViewById(R.id.custom_discount)).getText().toString());
        assertEquals("(折扣)", ((TextView) cash.findViewById(R.id.custom_discount_flag)).getText().toString());
    }

    @Test
    public void pickingForAStockInOrderHandsTheRowsBack() throws Exception {
        // Type IN relabels the order button 入库单; pressing it finishes the screen and hands the
        // cart back instead of settling.
        CashActivity cash = open("IN");
        assertEquals("入库单", ((TextView) cash.findViewById(R.id.xiadan)).getText().toString());
        scan(cash, "6902");
        click(cash.findViewById(R.id.xiadan));
        assertTrue(cash.isFinishing());
        // Result code 1000 and the goodsDataList extra carry the scanned rows, here one unit of
        // I2.
        assertEquals(1000, shadowOf(cash).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<POS_SalesDetail> rows = (ArrayList<POS_SalesDetail>) shadowOf(cash).getResultIntent().getSerializableExtra("goodsDataList");
        assertEquals(1, rows.size());
        assertEquals("I2", rows.get(0).getPOS_Item().getId());
        assertEquals(1, rows.get(0).getSalesQty(), 0);
    }

    @Test
    public void aRepricedRowThenGiftedIsDiscountedByItsRetailValueOnly() throws Exception {
        C.posStaff.setPERMISSION单品改价(true);
        C.posStaff.setPERMISSION商品赠送(true);
        POS_Item water = new POS_ItemRead().getId("I1");
        water.setIsEnjoyVIPPrice(true);
        water.setIsFree(true);
        SqlUtils.replace(water);
        POS_PromH full = new POS_PromH(); // 满1减0.5 on the whole order
        full.setId("F1");
        full.setPromCode("F1");
        full.setPromType(PromType.F);
        full.setReductItemType(ReductItemType.ALL);
        full.setBeginDate("2000-01-01");
        full.setEndDate("2999-12-31");
        SqlUtils.replace(full);
        // This update touches every POS_PromH row, here only F1, setting threshold 1, reduction
        // 0.5 and multiple 1.
        sql("UPDATE POS_PromH SET FullAmount = 1, ReduceAmount = 0.5, ReduceMultiple = 1");
        CashActivity cash = open("S");
        scan(cash, "6901");
        scan(cash, "6902");
        RecyclerView cart = openCart(cash);
        View row = cart.findViewHolderForAdapterPosition(0).itemView;
        // Tapping the price opens the dialog; 1.5 against the 2.00 retail leaves a single-unit
        // discount of 0.5.
        click(row.findViewById(R.id.tv_salesPrice));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("1.5");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(0.5, CashActivity.mDataArray.get(0).getSingleDiscAmt(), 0);
        // Gifting the row afterwards discounts it by its retail value 2.00, not by the 1.5 price,
        // and the earlier 0.5 single discount drops to 0.
        click(row.findViewById(R.id.tv_give));
        POS_SalesDetail gift = CashActivity.mDataArray.get(0);
        assertEquals(2, gift.getTTLDiscAmt(), 0);
        assertEquals(0, gift.getSingleDiscAmt(), 0);
    }

    @Test
    public void theScanCartShowsAZeroSubtotalAndTakesAQuantityWithinStock() {
        // The parameter is stored before the adapter binds, so the touch below runs with it in
        // place.
        POS_StoreParam noNegative = new POS_StoreParam();
        noNegative.setId("p2");
        noNegative.setParamCode("NeStockAllowSales");
        noNegative.setParamValue("0");
        SqlUtils.replace(noNegative);
        ScanShopcarAdapter cart = new ScanShopcarAdapter();
        cart.setData(new ArrayList<>(Arrays.asList(new POS_ItemRead().getId("I1"), new POS_ItemRead().getId("I2"))));
        // Only position 0 has a quantity; position 1 has no entry in the map.
        cart.mQBadgeMap.put(0, 1.0); // I2 came with no quantity
        RecyclerView.Adapter rows = cart;
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding the row that has no quantity shows a 0.00 subtotal.
        rows.bindViewHolder(row, 1);
        assertEquals("小计    ￥0.00", ((TextView) row.itemView.findViewById(R.id.tv_itemTotal)).getText().toString());
        rows.bindViewHolder(row, 0);
        // The same holder is rebound to position 0 and touched at x 1, which takes its quantity
        // from 1 to 2.
        row.itemView.findViewById(R.id.numinputView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(2, cart.mQBadgeMap.get(0), 0); // 2 of the 10 in stock
    }

    @Test
    public void aSearchFoundByTheSelfNumberStillListsTheItem() throws Exception {
        CashActivity cash = open("S");
        RecyclerView menu = cash.findViewById(R.id.rightDetailList);
        // A new RightMenuAdapter is set on the list so the test sets its data and search text
        // directly.
        RightMenuAdapter adapter = new RightMenuAdapter(cash);
        menu.setAdapter(adapter); // as a search would list it
        POS_Item water = new POS_ItemRead().getId("I1");
        water.setPYCode("KQS");
        water.setSelfNum("A0012345");
        adapter.setData(new ArrayList<>(Arrays.asList(water)));
        // The search text 2345 matches the end of the self number A0012345, not the name or PY
        // code; the row must still show the plain item name.
        adapter.setSearchMsg("2345");
        RecyclerView.ViewHolder row = menu.getAdapter().createViewHolder(menu, 0);
        menu.getAdapter().bindViewHolder(row, 0);
        assertEquals("矿泉水", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aCartEmptiedByItsCallerShowsNoRows() throws Exception {
        CashActivity cash = open("S");
        scan(cash, "6901");
        RecyclerView cart = openCart(cash);
        // One laid-out row for the single scan.
        assertEquals(1, cart.getChildCount());
        // The static cart is emptied from outside the view, then the view is told every row is
        // gone; after 100 ms the laid-out list must have no children.
        CashActivity.mDataArray.clear();
        ((ShopCarView) cash.findViewById(R.id.shopcarView)).notifyDataSetChange(-1); // -1: all rows gone
        TestHelper.pause(100);
        assertEquals(0, cart.getChildCount());
    }
}
