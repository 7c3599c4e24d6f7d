/*
 * Reads the store row and never returns null: an unknown id falls back to the first row, and an
 * empty table falls back to a blank store.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;

/**
 * 门店: the one store row; an empty store before the first download.
 */
public class POS_StoreRead {

    public POS_Store getItem() {
        POS_Store s = SqlUtils.one(POS_Store.class, null);
        return s == null ? new POS_Store() : s;
    }

    public POS_Store id(String id) {
        POS_Store s = SqlUtils.one(POS_Store.class, "Id = ?", id);
        return s == null ? getItem() : s;
    }
}
