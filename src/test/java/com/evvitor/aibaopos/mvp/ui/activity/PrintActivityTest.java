/*
 * Robolectric tests for the screen that reprints today's receipts, and for two print screens
 * surviving recreation. The reprint test stores two of today's sales through ReportActivityTest's
 * helpers and opens PrintActivity. It picks one row, confirms the dialog, and then checks the text
 * logged under the "GpPrinter" tag and the toast. The recreation test rebuilds PrintActivity and
 * PrinterActivity and checks that each holds exactly one fragment.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.utils.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


/** 销售小票: today's saved sales are listed, and a chosen one is reprinted. */
@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {

    /**
     * Runs after every test and closes the database that the sale helpers wrote into through
     * PosHelper.instance().
     */
    @After
    public void closeDatabase() {
        PosHelper.instance().close();
    }

    @Test
    public void chosenSaleIsReprinted() {
        // The sales are dated today because this screen lists today's sales; the fixed May 2024
        // dates used in ReportActivityTest would not appear.
        String today = DateUtils.getCurrentDate("yyyy-MM-dd");
        ReportActivityTest.sale("h1", today + " 09:00:00", ReportActivityTest.item("i1", "饮料", "c1", 3), 2, 10, 10, 0);
        ReportActivityTest.sale("h2", today + " 10:00:00", ReportActivityTest.item("i2", "零食", "c2", 1), 1, 4, 5, 1);
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_report);
        assertEquals(2, list.getAdapter().getCount());

        // Index 0 is h2 at 10:00, so the rows come newest first.
        list.performItemClick(null, 1, 1); // the older sale, h1
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        String printed = "";
        // ShadowLog keeps what was logged, so the printed output is rebuilt by joining every
        // message logged under the printer's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GpPrinter")) {
            printed += item.msg;
        }
        // The first argument prints the whole output when the check fails. Sh2 must be absent,
        // which proves that only the chosen sale was sent.
        assertTrue(printed, printed.contains("单号：Sh1") && printed.contains("饮料商品") && !printed.contains("Sh2"));
        assertEquals("已重打小票", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printScreens_recreated_showOneFragment() {
        for (Class<? extends FragmentActivity> type : Arrays.asList(PrintActivity.class, PrinterActivity.class)) {
            FragmentActivity activity = Robolectric.buildActivity(type).setup().recreate().get();
            // Idling the main looper runs any posted fragment transactions before counting. A
            // restored fragment plus a newly added one would count as 2.
            shadowOf(getMainLooper()).idle();
            assertEquals(type.getSimpleName(), 1, activity.getSupportFragmentManager().getFragments().size());
        }
    }
}
