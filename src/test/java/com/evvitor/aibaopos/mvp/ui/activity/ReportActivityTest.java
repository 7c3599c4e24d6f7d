/*
 * Checks the report screens' rows and totals over the two sales that saveTwoSales stores. item and
 * sale are package-level helpers, and PrintActivityTest reuses them. open builds a screen, forces
 * the period to May 2024 and refreshes it; cell then reads one field from a list row. Every
 * expected figure follows from the seed. The day report gives one row per date, newest first. The
 * month report merges both sales into 2024-05. Gross profit subtracts quantity × purchase price,
 * and the category report groups by category.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;

import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The report screens over two saved sales: 05-01 (2 × 饮料 for 10) and 05-02 (1 × 零食 for 4, paid 5, change 1). */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Runs before each test, so both sales are stored before any screen opens. Both dates fall
     * inside the period that open sets.
     */
    @Before
    public void saveTwoSales() {
        POS_Item drink = item("i1", "饮料", "c1", 3);
        POS_Item snack = item("i2", "零食", "c2", 1);
        sale("h1", "2024-05-01 09:00:00", drink, 2, 10, 10, 0);
        sale("h2", "2024-05-02 18:30:00", snack, 1, 4, 5, 1);
    }

    @After
    public void closeDatabase() {
        PosHelper.instance().close();
    }

    /**
     * Stores a category and an item in it. The item's name is the category name plus 商品, and the
     * profit report uses that as its row name. The purchase price is the unit cost, so 2 × 3 = 6
     * for 饮料.
     */
    static POS_Item item(String id, String cateName, String cateId, double purchasePrice) {
        POS_Category c = new POS_Category();
        c.setId(cateId);
        c.setCateName(cateName);
        SqlUtils.replace(c);
        POS_Item i = new POS_Item();
        i.setId(id);
        i.setItemName(cateName + "商品");
        i.setCategoryId(cateId);
        i.setPurchasePrice(purchasePrice);
        SqlUtils.replace(i);
        return i;
    }

    /**
     * Writes a sale header, one detail line with the same quantity and amount, and two payment
     * rows. The sales number is "S" + id, for example Sh1, which PrintActivityTest looks for on
     * the receipt.
     */
    static void sale(String id, String time, POS_Item item, double qty, double amt, double paid, double change) {
        POS_SalesH h = new POS_SalesH(SalesType.S);
        h.setId(id);
        h.setSalesNo("S" + id);
        h.setCreatedTime(time);
        h.setSalesQty(qty);
        h.setSalesAmt(amt);
        SqlUtils.replace(h);
        POS_SalesDetail d = new POS_SalesDetail();
        d.setId(id + "d");
        d.setPOS_Item(item);
        d.setSalesQty(qty);
        d.setSalesAmt(amt);
        d.setSalesHId(id);
        SqlUtils.replace(d);
        for (int flag = 0; flag < 2; flag++) {
            POS_SalesPay p = new POS_SalesPay();
            p.setId(id + "p" + flag);
            p.setPayName("现金");
            // The flag 0 row carries the amount paid and the flag 1 row the change, both named 现金.
            // For h2 the cash shows as 5 − 1 = 4.
            p.setPayAmt(flag == 0 ? paid : change);
            p.setChangeFlag(flag);
            p.setSalesHId(id);
            SqlUtils.replace(p);
        }
    }

    /** Opens the screen, sets May 2024 as the period and returns the activity. */
    static <A extends BaseReportActivity> A open(Intent intent, Class<A> type) {
        A a = Robolectric.buildActivity(type, intent).setup().get();
        a.tv_start_time.setText("2024-05-01");
        a.tv_end_time.setText("2024-05-31");
        // refresh runs after the dates are set, so the rows and total reflect May 2024 rather than
        // the period the screen opened with.
        a.refresh();
        return a;
    }

    @SuppressWarnings("unchecked")
    static String cell(BaseReportActivity a, int row, String key) {
        // Each adapter item is a Map of strings keyed name, value and desc. The adapter returns
        // Object, so the cast is unchecked.
        return ((Map<String, String>) a.lv_report.getAdapter().getItem(row)).get(key);
    }

    @Test
    public void dayReportHasTwoDays_monthReportOneMonth() {
        // The "isDay" extra chooses between the day and month report on the same activity, and the
        // title shows which one was chosen.
        ReportDateActivity day = open(new Intent(RuntimeEnvironment.getApplication(), ReportDateActivity.class)
                .putExtra("isDay", true), ReportDateActivity.class);
        assertEquals("日报表", day.getTitle().toString());
        assertEquals(2, day.lv_report.getAdapter().getCount());
        // Row 0 is the later date, so the day report lists dates newest first.
        assertEquals("2024-05-02", cell(day, 0, "name"));
        assertEquals("4.00", cell(day, 0, "value"));
        assertEquals("1单  现金 4.00", cell(day, 0, "desc")); // 付 5 找 1
        // This row is 05-01 with its 10.00 sale, so the footer total is 4 + 10 = 14.
        assertEquals("10.00", cell(day, 1, "value"));
        assertEquals("合计：￥14.00", day.tv_total.getText().toString());

        ReportDateActivity month = open(new Intent(RuntimeEnvironment.getApplication(), ReportDateActivity.class)
                .putExtra("isDay", false), ReportDateActivity.class);
        assertEquals("月报表", month.getTitle().toString());
        // Both sales fall in May, so the month report has a single row: 2 orders and 10 + 4 in
        // cash.
        assertEquals(1, month.lv_report.getAdapter().getCount());
        assertEquals("2024-05", cell(month, 0, "name"));
        assertEquals("2单  现金 14.00", cell(month, 0, "desc"));
        assertEquals("14.00", cell(month, 0, "value"));
    }

    @Test
    public void grossProfitIsSalesLessCost_categoryReportSplitsByCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrossProfitActivity.class);
        // Rows are per item, named by item name; the 饮料 item comes first.
        GrossProfitActivity profit = open(intent, GrossProfitActivity.class);
        assertEquals("饮料商品", cell(profit, 0, "name"));
        assertEquals("4.00", cell(profit, 0, "value")); // 10 - 2 × 3
        assertEquals("销售 10.00  成本 6.00", cell(profit, 0, "desc"));
        assertEquals("3.00", cell(profit, 1, "value")); // 4 - 1 × 1
        assertEquals("合计：￥7.00", profit.tv_total.getText().toString());

        CategoryReportActivity category = open(new Intent(RuntimeEnvironment.getApplication(), CategoryReportActivity.class),
                CategoryReportActivity.class);
        ListAdapter rows = category.lv_report.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("饮料", cell(category, 0, "name"));
        assertEquals("10.00", cell(category, 0, "value"));
        assertEquals("零食", cell(category, 1, "name"));
        // Only the suffix of desc is checked, which ends with the category's sold quantity: 1 for
        // h2.
        assertTrue(cell(category, 1, "desc").endsWith("数量 1"));
        assertEquals("合计：￥14.00", category.tv_total.getText().toString());
    }
}
