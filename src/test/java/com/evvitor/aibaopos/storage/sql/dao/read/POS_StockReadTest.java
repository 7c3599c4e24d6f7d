/*
 * Stores stock rows and the parts of a combination through SqlUtils and checks how POS_StockRead
 * reads quantities and how POS_StockWrite updates them. The combination's sellable quantity comes
 * from its parts' stock divided by the quantity of each part that one combination needs.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockWrite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class POS_StockReadTest extends DaoTest {

    @Test
    public void stockIsReadByItemIdOrCodeAndACombinationSellsWhatItsScarcestPartAllows() {
        stock("s1", "i1", "6901", 10);
        stock("s2", "i2", "6902", 3);
        part("g", "i1", 2);
        part("g", "i2", 1.5);
        POS_StockRead read = new POS_StockRead();
        assertEquals("s1", read.getItemId("i1").getId());
        assertEquals("s2", read.getItemByBarCode("6902").getId());
        // An unknown item gives a null row from getItemId but a quantity of 0 from getQty.
        assertNull(read.getItemId("i9"));
        assertEquals(10, read.getQty("i1"), 0);
        assertEquals(0, read.getQty("i9"), 0);
        // Combination g needs 2 of i1, which has 10 in stock, and 1.5 of i2, which has 3. That
        // gives 10 / 2 = 5 and 3 / 1.5 = 2, so getMinQty is the smaller, 2. An id that is not a
        // combination, such as i1, gives 0.
        assertEquals(2, read.getMinQty("g"), 0);
        assertEquals(0, read.getMinQty("i1"), 0);

        POS_Stock s = read.getItemId("i2");
        s.setQty(-1);
        // update returns the number of rows changed. It is 1 for the stored row, and the quantity
        // may go negative, which getQty then reports.
        assertEquals(1, new POS_StockWrite().update(s));
        assertEquals(-1, read.getQty("i2"), 0);
        // A fresh POS_Stock with no id matches no row, so update returns 0.
        assertEquals(0, new POS_StockWrite().update(new POS_Stock()));
    }

    private static void stock(String id, String itemId, String code, double qty) {
        POS_Stock s = new POS_Stock();
        s.setId(id);
        s.setItemId(itemId);
        s.setItemCode(code);
        s.setQty(qty);
        SqlUtils.replace(s);
    }

    private static void part(String combo, String itemId, double qty) {
        POS_ItemCommeal c = new POS_ItemCommeal();
        c.setId(SqlUtils.getUUID());
        c.setPItemId(combo);
        c.setItemId(itemId);
        c.setItemQty(qty);
        SqlUtils.replace(c);
    }
}
