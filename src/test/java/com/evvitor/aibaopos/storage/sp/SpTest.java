/*
 * Round-trips data through the Sp preferences wrapper. A held order, a map from key to sales
 * lines, is appended to the stored list and read back to check that the line's quantity,
 * weighed-item flag and item code survive. The access token is then read straight from the config
 * preferences to pin the file and key it is written to.
 */
package com.evvitor.aibaopos.storage.sp;

import com.evvitor.baselibrary.base.BaseApplication;
import android.content.Context;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpTest {

    @Test
    public void hungOrdersAndTheTakeawayTokenAreKept() {
        // Sp reaches preferences through this static context, so it is set before any call.
        BaseApplication.mC = RuntimeEnvironment.getApplication();
        // A fresh test application has no stored orders, so the list starts empty.
        assertTrue(Sp.getEntryOrders().isEmpty());
        POS_Item item = new POS_Item();
        item.setItemCode("6901");
        item.setMeasureFlag(MeasureFlag.Z);
        POS_SalesDetail line = new POS_SalesDetail();
        line.setPOS_Item(item);
        line.setSalesQty(1.5);
        List<POS_SalesDetail> lines = new ArrayList<>();
        lines.add(line);
        Map<String, List<POS_SalesDetail>> order = new HashMap<>();
        // The key is read back character for character, trailing space included.
        order.put("1714550000000_S_S_ ", lines);
        // The stored list is read, appended to and written back whole; Sp keeps no separate add.
        List orders = Sp.getEntryOrders();
        orders.add(order);
        Sp.setEntryOrders(orders);

        // The unchecked cast is needed because getEntryOrders returns a raw list.
        Map<String, List<POS_SalesDetail>> back = (Map<String, List<POS_SalesDetail>>) Sp.getEntryOrders().get(0);
        POS_SalesDetail line2 = back.get("1714550000000_S_S_ ").get(0);
        assertEquals(1.5, line2.getSalesQty(), 0);
        assertEquals(MeasureFlag.Z, line2.getPOS_Item().getMeasureFlag());
        // The item code is read from the restored item, so the nested item must survive the round
        // trip.
        assertEquals("6901", line2.getItemCode());

        Sp.setAccessToken("t1");
        assertEquals("t1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", null));
    }
}
