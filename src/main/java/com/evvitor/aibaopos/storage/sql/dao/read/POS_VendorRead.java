/*
 * Reads vendors: all rows sorted by name, with the always-true "1" carrying the ordering, or one
 * row by id.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;

import java.util.List;

/**
 * 供应商.
 */
public class POS_VendorRead {

    public List<POS_Vendor> getAll0() {
        return SqlUtils.query(POS_Vendor.class, "1 ORDER BY VendorName");
    }

    public POS_Vendor idN(String id) {
        return SqlUtils.one(POS_Vendor.class, "Id = ?", id);
    }
}
