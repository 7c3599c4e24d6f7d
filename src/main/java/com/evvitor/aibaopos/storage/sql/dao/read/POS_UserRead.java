/*
 * Reads the first account row with no condition, treating the table as holding a single row.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;

/**
 * 云端账号: the signed-in account, or null.
 */
public class POS_UserRead {

    public POS_User getItem() {
        return SqlUtils.one(POS_User.class, null);
    }
}
