/*
 * Reads one saved pay line whose PayName equals the value; when several rows match, only one is
 * returned.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;

/**
 * 销售付款: payName finds a saved pay line by its pay name.
 */
public class POS_SalesPayRead {

    public POS_SalesPay payName(String value) {
        return SqlUtils.one(POS_SalesPay.class, "PayName = ?", value);
    }
}
