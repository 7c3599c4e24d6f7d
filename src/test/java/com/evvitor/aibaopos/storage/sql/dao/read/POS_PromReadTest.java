/*
 * Stores promotion heads with begin and end dates relative to today, plus one item line each, and
 * checks which lookups treat each promotion as running. The prom and line helpers write rows
 * through SqlUtils.replace. POS_PromItemRead and POS_PromHRead are then asked about items and
 * promotion ids.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.enums.PromType;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class POS_PromReadTest extends DaoTest {

    /**
     * Shifts the current time by offset whole days of 86400000 ms each and formats it as
     * yyyy-MM-dd, so day(-1) is yesterday and day(0) is today.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void onlyPromotionsRunningTodayApplyToAnItem() {
        prom("ended", PromType.S, ReductItemType.SKU, day(-9), day(-1));
        line("ended", "i1", null);
        prom("today", PromType.S, ReductItemType.SKU, day(0), day(0));
        line("today", "i2", null);
        prom("later", PromType.C, ReductItemType.SKU, day(1), day(5));
        line("later", "i3", null);
        // This end date carries a time while the others are bare dates; both forms must count as
        // running today.
        prom("full", PromType.F, ReductItemType.SKU, day(-1), day(1) + " 23:59:59");
        line("full", "i1", null);
        prom("gift", PromType.C, ReductItemType.ALL, day(-1), day(1));
        line("gift", "i4", "g1");

        POS_PromItemRead items = new POS_PromItemRead();
        // i1 lies only in ended, which is past, and full, which is type F, and getValid ignores
        // both. i3's promotion starts tomorrow, and the group line for i4 in gift also gives null.
        assertNull(items.getValid("i1"));
        // A promotion beginning and ending today counts as valid for its item.
        assertEquals("today", items.getValid("i2").getPOS_PromH().getId());
        assertNull(items.getValid("i3"));
        assertNull(items.getValid("i4"));
        POS_PromHRead heads = new POS_PromHRead();
        // getDiscountFulls returns only full, while getDZFulls returns gift first.
        List<POS_PromH> fulls = heads.getDiscountFulls();
        assertEquals(1, fulls.size());
        assertEquals("full", fulls.get(0).getId());
        assertEquals("gift", heads.getDZFulls().get(0).getId());
        // getValidSkuPromId finds full's line but none for the expired ended, and getValidDPromId
        // finds nothing for full. getValidPromId finds gift's line, while getPromId returns
        // ended's line whatever its dates.
        assertEquals(1, items.getValidSkuPromId("full").size());
        assertTrue(items.getValidSkuPromId("ended").isEmpty());
        assertTrue(items.getValidDPromId("full").isEmpty());
        assertEquals(1, items.getValidPromId("gift").size());
        assertEquals(1, items.getPromId("ended").size());
    }

    private static void prom(String id, PromType type, ReductItemType scope, String begin, String end) {
        POS_PromH h = new POS_PromH();
        h.setId(id);
        h.setPromCode(id);
        h.setPromType(type);
        h.setReductItemType(scope);
        h.setBeginDate(begin);
        h.setEndDate(end);
        SqlUtils.replace(h);
    }

    /**
     * Each line gets a fresh UUID, so several lines can share a promotion or an item without
     * replacing each other.
     */
    private static void line(String promId, String itemId, String group) {
        POS_PromItem p = new POS_PromItem();
        p.setId(SqlUtils.getUUID());
        p.setPromId(promId);
        p.setItemId(itemId);
        p.setGroupId(group);
        SqlUtils.replace(p);
    }
}
