/*
 * Saves a batch of field-mapping rows in a single transaction on the helper's writable database.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.LOC_POS_TableReflex;

import java.util.List;

/**
 * 字段映射.
 */
public class LOC_POS_TableReflexWrite {

    /** Inserts or replaces the rows in one transaction, each not uploaded yet (IsUpload 0). */
    public void replaceIsUpload(List<LOC_POS_TableReflex> list) {
        SQLiteDatabase db = PosHelper.instance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (LOC_POS_TableReflex row : list) {
                SqlUtils.replace(row);
            }
            // Reached only when no row threw; without it, endTransaction rolls every row back. An
            // empty list commits an empty transaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
