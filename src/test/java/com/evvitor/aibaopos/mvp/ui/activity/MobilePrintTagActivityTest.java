/*
 * Drives MobilePrintTagActivity from goods picked through its picker to the printer commands it
 * sends. The commands are read back from ShadowLog under the tags GpPrinter and PrinterHelper.
 * screenWithGoods sets the printTagMode template before the screen is built and then feeds two
 * goods back as the picker's result. connected also hands back a Bluetooth printer and waits for
 * the connection toast. log joins one tag's entries and count counts occurrences, so each test can
 * check one label per item and the prices and positions they carry.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static com.evvitor.aibaopos.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.baselibrary.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Label printing through the label screen, read back from the label-printer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MobilePrintTagActivityTest {

    private static POS_Item item(String code, String name, double price, double vipPrice) {
        POS_Item item = new POS_Item();
        item.setItemCode(code);
        item.setItemName(name);
        item.setRetailPrice(price);
        item.setVipPrice1(vipPrice);
        // Each picked item carries a quantity of 1.
        item.setNumber(1);
        return item;
    }

    /** Opens the screen on this template and picks two goods through the goods picker. */
    private static MobilePrintTagActivity screenWithGoods(String mode) {
        // The template is stored before the screen is built, so setup reads it.
        SPUtils.setStringTag("printTagMode", mode);
        MobilePrintTagActivity activity = Robolectric.buildActivity(MobilePrintTagActivity.class).setup().get();
        activity.findViewById(R.id.cart_goods_total).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPosItemActivity.class.getName(), picker.getComponent().getClassName());
        // The picker must be opened in the mode that selects goods without entering quantities.
        assertTrue(picker.getBooleanExtra("isNoNumSelect", false));
        ArrayList<POS_Item> goods = new ArrayList<>();
        goods.add(item("6901234567001", "矿泉水", 1.5, 1.2));
        goods.add(item("6901234567003", "方便面", 4, 3.5));
        // The picker's result is sent back with the code and extra key that MobilePurchaseActivity
        // defines for a goods selection.
        shadowOf(activity).receiveResult(picker, MobilePurchaseActivity.RESULT_FOR_CODE_SELECT_GOODS,
                new Intent().putExtra(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_LIST, goods));
        return activity;
    }

    /** Picks the Bluetooth label printer and waits for the connection. */
    private static MobilePrintTagActivity connected(MobilePrintTagActivity activity) throws Exception {
        activity.findViewById(R.id.print_device_select).performClick();
        // Hands the printer picker's result back with the device name and address that the screen
        // connects to.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 3,
                new Intent().putExtra("BTName", "标签机").putExtra("BTAddress", "00:11:22:33:44:55"));
        await(() -> "蓝牙设备连接成功".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /** What this printer stand-in was sent. */
    private static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        // ShadowLog keeps every Log call made under a tag, and each printer writes what it is sent
        // under its own tag, one entry per log call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static int count(String text, String word) {
        // The limit of -1 keeps trailing empty pieces, so pieces minus one equals the number of
        // occurrences. For example, "x PRINT y PRINT" splits into 3 pieces, which gives 2. word is
        // used as a regex.
        return text.split(word, -1).length - 1;
    }

    @Test
    public void template3x2_printsOneLabelPerItem_andNoGoodsIsRefused() throws Exception {
        // Submitting with nothing picked is refused before anything reaches a printer.
        MobilePrintTagActivity empty = Robolectric.buildActivity(MobilePrintTagActivity.class).setup().get();
        empty.findViewById(R.id.select_submit).performClick();
        assertEquals("请先选择需要打印的商品", ShadowToast.getTextOfLatestToast());

        MobilePrintTagActivity activity = screenWithGoods("0");
        activity.findViewById(R.id.select_submit).performClick();
        // Waits for two log entries, one per picked item.
        await(() -> ShadowLog.getLogsForTag("GpPrinter").size() == 2);
        String labels = log("GpPrinter");
        assertEquals(2, count(labels, "SIZE 30 mm,20 mm"));
        // Prices print with two decimals, so 1.5 prints as 1.50.
        assertTrue(labels.contains("\"矿泉水\"") && labels.contains("售价:￥1.50"));
        assertTrue(labels.contains("\"方便面\"") && labels.contains("售价:￥4.00"));
        assertTrue(labels.contains("\"6901234567001\""));
    }

    @Test
    public void priceTag_memberPriceFlagPrintsTheMemberPrice() throws Exception {
        MobilePrintTagActivity activity = screenWithGoods("6");
        activity.findViewById(R.id.rb_print_vipprice).performClick();
        ((EditText) activity.findViewById(R.id.tag_print_times)).setText("2");
        activity.findViewById(R.id.select_submit).performClick();
        await(() -> ShadowLog.getLogsForTag("GpPrinter").size() == 2);
        String labels = log("GpPrinter");
        assertTrue(labels.contains("零售价:￥1.50") && labels.contains("会员价:￥1.20"));
        assertTrue(labels.contains("会员价:￥3.50"));
        assertEquals(2, count(labels, "PRINT 1,2"));
    }

    @Test
    public void bluetoothTemplate_printsThroughCpclWithTheSavedPositions() throws Exception {
        // The saved field position places the name with TEXT90 at 77,88 in size 4, and that
        // command appears in the output.
        SPUtils.setStringTag("PrinterParam-Name", "{\"printType\":\"TEXT90\",\"positionX\":77,\"positionY\":88,\"textSize\":4,\"magH\":\"2\",\"magW\":\"1\",\"show\":true}");
        MobilePrintTagActivity activity = connected(screenWithGoods("7"));
        activity.findViewById(R.id.select_submit).performClick();
        // Waits until PRINT has been sent once per item.
        await(() -> count(log("PrinterHelper"), "PRINT") == 2);
        String labels = log("PrinterHelper");
        assertTrue(labels.contains("TEXT90 4 0 77 88 矿泉水") && labels.contains("TEXT90 4 0 77 88 方便面"));
        assertTrue(labels.contains("BARCODE 128 1 1 50 50 200 6901234567003"));
        assertTrue(labels.contains("TEXT 8 0 320 220 4.00")); // retail price at its default place
    }

    @Test
    public void secondBluetoothTemplate_printsToo() throws Exception {
        MobilePrintTagActivity activity = connected(screenWithGoods("8"));
        activity.findViewById(R.id.select_submit).performClick();
        await(() -> count(log("PrinterHelper"), "PRINT") == 2);
        assertEquals(2, count(log("PrinterHelper"), "PRINT"));
    }
}
