/*
 * Updates a stock row by id; stock changes from sales and stock movements go through
 * FrontProxy.moveStock instead.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;

/**
 * 库存: the cloud stock sync saves quantities here.
 */
public class POS_StockWrite {

    /** Saves the row by id: the rows changed, -1 on failure. */
    public long update(POS_Stock bean) {
        return SqlUtils.update(bean);
    }
}
