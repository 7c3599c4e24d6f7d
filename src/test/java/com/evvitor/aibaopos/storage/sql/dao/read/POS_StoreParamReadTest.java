/*
 * Checks that POS_StoreParamRead falls back to defaults while no param rows exist and returns
 * stored values once rows are written. It also checks that POS_StoreParamWrite keeps a single
 * BaseICReadType row over repeated updates.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class POS_StoreParamReadTest extends DaoTest {

    @Test
    public void unsetParamsFallBackToTheirDefaultsAndSetOnesWin() {
        POS_StoreParamRead read = new POS_StoreParamRead();
        // With no rows stored, NeStockAllowSales reads 1 and the two LinkElec places read 100 and
        // 1000. The others read null or false.
        assertEquals("1", read.NeStockAllowSales().getParamValue());
        assertEquals("100", read.getLinkElecJEPlace());
        assertEquals("1000", read.getLinkElecZLPlace());
        assertNull(read.getLinkElecBarRule());
        assertNull(read.NeedHandover());
        assertNull(read.getBaseICReadType());
        assertFalse(read.isTakeoutAutoResolve());

        // Each row is keyed by its code, so the reads below return these values in place of the
        // defaults. ReTakeoutKitchen set to 0 reads as false.
        param("NeStockAllowSales", "0");
        param("LinkElecZLPlace", "100");
        param("LinkElecBarRule", "FFWWWWWNNNNNC");
        param("TakeoutAutoResolve", "1");
        param("ReTakeoutKitchen", "0");
        // Two updates in a row must leave one BaseICReadType row holding the last value, 1, as the
        // count query checks.
        new POS_StoreParamWrite().updateBaseICReadType("2");
        new POS_StoreParamWrite().updateBaseICReadType("1");
        assertEquals("0", read.NeStockAllowSales().getParamValue());
        assertEquals("100", read.getLinkElecZLPlace());
        assertEquals("FFWWWWWNNNNNC", read.getLinkElecBarRule());
        assertTrue(read.isTakeoutAutoResolve());
        assertFalse(read.isReTakeoutKitchen());
        assertEquals("1", read.getBaseICReadType().getParamValue());
        assertEquals(1, SqlUtils.query(POS_StoreParam.class, "ParamCode = 'BaseICReadType'").size());
    }

    private static void param(String code, String value) {
        POS_StoreParam p = new POS_StoreParam();
        p.setId(code);
        p.setParamCode(code);
        p.setParamValue(value);
        SqlUtils.replace(p);
    }
}
