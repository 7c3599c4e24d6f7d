/*
 * Checks the stock-ledger screen over four movements of 可乐: three from today and one from 2000.
 * Opened with no type, the screen lists today's three; with "data" set to "OUT" it lists only
 * today's OUT movement. The row text comes from the adapter, and the total comes from the list's
 * parent view.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 库存流水: the report tab opens it with no type (all movements), newInstance with one type. */
@RunWith(RobolectricTestRunner.class)
public class StockLedgerActivityTest {

    @After
    public void closeDatabase() {
        PosHelper.instance().close();
    }

    /**
     * Writes one ledger row; its id is also used as the transaction number.
     */
    private static void movement(String no, SalesType type, String time, double qty) {
        POS_StockLedger l = new POS_StockLedger();
        l.setId(no);
        l.setItemName("可乐");
        l.setTransType(type);
        l.setTransNo(no);
        l.setTransTime(time);
        l.setQty(qty);
        SqlUtils.replace(l);
    }

    private static ListView open(Intent intent) {
        FragmentActivity activity = Robolectric.buildActivity(StockLedgerActivity.class, intent).setup().get();
        return activity.findViewById(R.id.lv_report);
    }

    @Test
    public void listsTheMovementsOfItsTypeInTheChosenDays() {
        String today = DateUtils.getCurrentDate("yyyy-MM-dd");
        movement("IN1", SalesType.IN, today + " 09:00:00", 5);
        movement("S1", SalesType.S, today + " 10:00:00", -2);
        movement("OUT1", SalesType.OUT, today + " 11:00:00", -1);
        // Dated in 2000, this movement falls outside the days the screen shows when it opens, so
        // neither list includes it.
        movement("OUT0", SalesType.OUT, "2000-01-01 11:00:00", -9);

        ListView all = open(new Intent(RuntimeEnvironment.getApplication(), StockLedgerActivity.class));
        assertEquals(3, all.getAdapter().getCount());
        // getView with no recycled view builds row 0, which is OUT1 at 11:00, the latest movement.
        View row = all.getAdapter().getView(0, null, all);
        assertEquals("可乐", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // These rows carry no stored balance, and the expected row text shows 0.00 for it.
        assertEquals("出库 OUT1 " + today + " 11:00:00 结存:0.00", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        // The total quantity is 5 − 2 − 1 = 2 over today's movements. It sits in the list's parent
        // layout.
        assertEquals("合计数量：2.00", ((TextView) ((View) all.getParent()).findViewById(R.id.tv_total)).getText().toString());

        Intent out = new Intent(RuntimeEnvironment.getApplication(), StockLedgerActivity.class).putExtra("data", "OUT");
        // With the type filter, only today's OUT1 remains.
        assertEquals(1, open(out).getAdapter().getCount());
    }
}
