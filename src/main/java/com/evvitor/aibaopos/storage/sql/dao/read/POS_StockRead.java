/*
 * Reads stock rows and quantities; the totals are computed in SQL, and number parses the first
 * column of the result.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;

/**
 * 库存查询 by item.
 */
public class POS_StockRead {

    /** The stock row of an item code. */
    public POS_Stock getItemByBarCode(String itemCode) {
        return SqlUtils.one(POS_Stock.class, "ItemCode = ?", itemCode);
    }

    public POS_Stock getItemId(String itemId) {
        return SqlUtils.one(POS_Stock.class, "ItemId = ?", itemId);
    }

    /** Quantity in stock of an item, 0 without a row. */
    public double getQty(String itemId) {
        // TOTAL gives 0.0 rather than NULL when there are no rows, and it adds up any duplicate
        // rows for the item.
        return number("SELECT TOTAL(Qty) FROM POS_Stock WHERE ItemId = ?", itemId);
    }

    /** How many of a combination item its components' stock makes: the least stock / quantity. */
    public double getMinQty(String itemId) {
        // Example: components needing 2 of A (stock 10) and 3 of B (stock 6) give min(5, 2) = 2.
        // Components with zero quantity are skipped to avoid dividing by zero, and with no
        // components MIN yields NULL, which number turns into 0.
        return number("SELECT MIN((SELECT TOTAL(Qty) FROM POS_Stock s WHERE s.ItemId = c.ItemId) / c.ItemQty)"
                + " FROM POS_ItemCommeal c WHERE c.PItemId = ? AND c.ItemQty > 0", itemId);
    }

    private static double number(String sql, String arg) {
        String n = SqlUtils.first(sql, arg);
        return n == null ? 0 : Double.parseDouble(n);
    }
}
