/*
 * Saves changes to the signed-in account row by its id through SqlUtils.update.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;

/**
 * 云端账号.
 */
public class POS_UserWrite {

    /** Saves the row by id: the rows changed, -1 on failure. */
    public long update(POS_User bean) {
        return SqlUtils.update(bean);
    }
}
