/*
 * Checkout tests. Each test builds a cart of sale lines and a sale header, then starts
 * SettleActivity through its launch helper from a bare activity. It enters the cash received,
 * submits, and waits for the screen to finish before checking the stored rows, stock and receipt.
 * Two tests use payAfterAFailedSave, which makes the first save fail by renaming the detail table
 * and then submits again. Their sums over the stored lines must still match the header after the
 * retry.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.TestHelper;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.bean.Full;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The checkout from the cart handed to SettleActivity to the saved, printed sale. */
@RunWith(RobolectricTestRunner.class)
public class SettleActivityTest {

    @Before
    public void openPools() {
        TestHelper.openPools();
    }

    @After
    public void closeDatabase() {
        PosHelper.instance().close();
    }

    /**
     * Builds a cart line and stores stock of 10 for its item, so the later stock checks read 10
     * minus the quantity sold. The item itself is not stored. The amount is price × quantity, for
     * example 2 × 2 = 4.
     */
    private static POS_SalesDetail line(String id, String name, double price, double qty) {
        POS_Item item = new POS_Item();
        item.setId(id);
        item.setItemName(name);
        POS_Stock stock = new POS_Stock();
        stock.setId(id);
        stock.setItemId(id);
        stock.setQty(10);
        SqlUtils.replace(stock);
        POS_SalesDetail d = new POS_SalesDetail();
        d.setPOS_Item(item);
        d.setSalesQty(qty);
        d.setRetailPrice(price);
        d.setSalesPrice(price);
        d.setSalesAmt(price * qty);
        return d;
    }

    /**
     * Stores the one payment method the tests pay with.
     */
    private static void cashPayment() {
        POS_Payment cash = new POS_Payment();
        cash.setId("P01");
        cash.setPayCode("RB");
        cash.setPayName("现金");
        SqlUtils.replace(cash);
    }

    @Test
    public void twoLinesPaidInCashAreSavedPrintedAndShown() throws Exception {
        C.posStaff.setStaffName("收银员");
        C.StoreName = "便民超市";
        cashPayment();
        ArrayList<POS_SalesDetail> cart = new ArrayList<>();
        cart.add(line("I001", "矿泉水550ml", 2, 2));
        cart.add(line("I002", "可乐330ml", 3.5, 1));
        POS_SalesH h = new POS_SalesH(SalesType.S);
        h.setSaleStatus("S");
        h.setSalesQty(3);
        h.setRetailAmt(7.5);
        h.setSalesAmt(7.5);

        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts SettleActivity from the given activity. The intent is taken from that
        // activity's shadow and used to build the screen.
        SettleActivity.launch(cashier, h, cart, null);
        Intent intent = shadowOf(cashier).getNextStartedActivity();
        SettleActivity activity = Robolectric.buildActivity(SettleActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_gathering)).setText("10");
        // Paying 10 against a 7.50 sale leaves change of 2.50, which is stored as the ChangeFlag 1
        // payment and printed on the receipt.
        TestHelper.click(activity.findViewById(R.id.btn_submit));
        // The save finishes only after the test resumes, so the test polls until the screen is
        // finishing.
        TestHelper.await(activity::isFinishing);

        assertEquals(CashSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The new sale is found by its amount and because it is not yet uploaded. Its two lines,
        // the 10 paid and the 2.5 change all refer to its id.
        String salesId = SqlUtils.first("SELECT Id FROM POS_SalesH WHERE SalesAmt = 7.5 AND IsUpload = 0");
        assertEquals("2", SqlUtils.first("SELECT COUNT(*) FROM POS_SalesDetail WHERE SalesHId = ?", salesId));
        assertEquals("10", SqlUtils.first("SELECT PayAmt FROM POS_SalesPay WHERE SalesHId = ? AND ChangeFlag = 0", salesId));
        assertEquals("2.5", SqlUtils.first("SELECT PayAmt FROM POS_SalesPay WHERE SalesHId = ? AND ChangeFlag = 1", salesId));
        // Stock starts at 10 per item: 10 − 2 = 8 and 10 − 1 = 9.
        assertEquals(8, new POS_StockRead().getQty("I001"), 0);
        assertEquals(9, new POS_StockRead().getQty("I002"), 0);
        // The receipt is read from receipt_printer.txt in the app's files folder, as UTF-8, so the
        // Chinese text can be compared.
        String receipt = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "receipt_printer.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(receipt, receipt.contains("矿泉水550ml") && receipt.contains("可乐330ml")
                && receipt.contains("合计：￥7.50") && receipt.contains("找零：2.50") && receipt.contains("收银员"));
    }

    /** The cart paid in cash at SettleActivity, after one save that fails. */
    private static void payAfterAFailedSave(POS_SalesH h, ArrayList<POS_SalesDetail> cart, Full full) throws Exception {
        cashPayment();
        for (POS_SalesDetail d : cart) {
            // Every line is marked as eligible for the VIP price, matching the header's
            // IsEnjoyVIPAmt, which the callers set to the whole retail amount.
            d.getPOS_Item().setIsEnjoyVIPPrice(true);
        }
        h.setSaleStatus("S");
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        SettleActivity.launch(cashier, h, cart, full);
        SettleActivity activity = Robolectric.buildActivity(SettleActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.et_gathering)).setText(String.valueOf(h.getSalesAmt()));
        // The cash received equals the sale amount, so there is no change. Renaming the detail
        // table makes the first submit fail; the toast awaited next is how that failure is seen.
        // The table is renamed back before the second submit.
        PosHelper.instance().getWritableDatabase().execSQL("ALTER TABLE POS_SalesDetail RENAME TO Away");
        TestHelper.click(activity.findViewById(R.id.btn_submit));
        TestHelper.await(() -> ShadowToast.getTextOfLatestToast() != null);
        PosHelper.instance().getWritableDatabase().execSQL("ALTER TABLE Away RENAME TO POS_SalesDetail");
        // Reset before the second tap on the same submit button.
        TestHelper.resetClickGuard();
        TestHelper.click(activity.findViewById(R.id.btn_submit));
        TestHelper.await(activity::isFinishing);
    }

    private static double sum(String column) {
        // Sums a column over every stored detail line. Each test stores only one sale, so the
        // result is that sale's total.
        return Double.parseDouble(SqlUtils.first("SELECT SUM(" + column + ") FROM POS_SalesDetail"));
    }

    @Test
    public void anOrderDiscountIsSpreadOnceToTheCent() throws Exception {
        ArrayList<POS_SalesDetail> cart = new ArrayList<>();
        for (String id : new String[]{"I001", "I002", "I003"}) {
            cart.add(line(id, "饼干", 1, 1));
        }
        POS_SalesH h = new POS_SalesH(SalesType.S);
        h.setSalesQty(3);
        h.setRetailAmt(3);
        h.setIsEnjoyVIPAmt(3);
        h.setTTLDiscAmt(2); // a share of 0.7 a line, 0.1 too much in all
        h.setSalesAmt(1);
        payAfterAFailedSave(h, cart, null);
        // The detail lines must add back to the header: amounts to 3 − 2 = 1 and discount shares
        // to 2, even though 2 does not split evenly over three lines.
        assertEquals(1, sum("SalesAmt"), 1e-9);
        assertEquals(2, sum("TTLDiscAmt"), 1e-9);
    }

    @Test
    public void aBrandMarkdownSkipsALineWithNoBrand() throws Exception {
        POS_PromH prom = new POS_PromH();
        prom.setId("PM1");
        prom.setBeginDate("2000-01-01");
        prom.setEndDate("2999-12-31");
        prom.setReductItemType(ReductItemType.BRAND);
        SqlUtils.replace(prom);
        POS_PromItem brand = new POS_PromItem();
        brand.setId("PI1");
        brand.setPromId("PM1");
        brand.setItemId("B1");
        SqlUtils.replace(brand);
        Full full = new Full();
        // The header's markdown of 1 comes from a full-reduction promotion over brand B1. Only the
        // two B1 lines, worth 5 + 5, can carry it, and the sale amount is 11 − 1 = 10.
        full.totalFull = 1;
        full.rate = 0.9;
        full.promH = prom;
        ArrayList<POS_SalesDetail> cart = new ArrayList<>();
        cart.add(line("I001", "饼干", 1, 1)); // no brand
        cart.add(line("I002", "果汁", 5, 1));
        cart.add(line("I003", "牛奶", 5, 1));
        cart.get(1).setBrandId("B1");
        cart.get(2).setBrandId("B1");
        POS_SalesH h = new POS_SalesH(SalesType.S);
        h.setSalesQty(3);
        h.setRetailAmt(11);
        h.setIsEnjoyVIPAmt(11);
        h.setFullMarkdownAmt(1);
        h.setSalesAmt(10);
        payAfterAFailedSave(h, cart, full);
        // The line with no brand takes no share, yet the shares on the other lines still sum to
        // exactly 1 and the amounts to 10.
        assertEquals(1, sum("FullMarkdownAmt"), 1e-9);
        assertEquals(10, sum("SalesAmt"), 1e-9);
    }
}
