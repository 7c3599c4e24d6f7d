/*
 * Reads the one staff row whose StaffCode equals the typed account exactly, case and spaces
 * included.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;

/**
 * 员工: login finds the staff of an account (staff code); the caller checks the password.
 */
public class POS_StaffRead {

    public POS_Staff login(String value) {
        return SqlUtils.one(POS_Staff.class, "StaffCode = ?", value);
    }
}
