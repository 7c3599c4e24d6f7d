/*
 * Saves changes to the store row by its id through SqlUtils.update.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;

/**
 * 门店.
 */
public class POS_StoreWrite {

    /** Saves the row by id: the rows changed, -1 on failure. */
    public long update(POS_Store bean) {
        return SqlUtils.update(bean);
    }
}
