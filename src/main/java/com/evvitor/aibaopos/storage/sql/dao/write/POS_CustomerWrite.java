/*
 * Writes member rows. update changes only a row that already exists, while insert replaces by id
 * and so also works as an upsert.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;

/**
 * 会员.
 */
public class POS_CustomerWrite {

    /** Saves the row by id: the rows changed, -1 on failure. */
    public long update(POS_Customer bean) {
        return SqlUtils.update(bean);
    }

    /** Adds the row, or replaces the row with its id. */
    public long insert(POS_Customer bean) {
        return SqlUtils.replace(bean);
    }
}
