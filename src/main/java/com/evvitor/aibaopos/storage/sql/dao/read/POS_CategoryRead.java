/*
 * Reads category rows by parent id, sorted by category code, so the top level and each branch come
 * out in code order.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;

import java.util.List;

/**
 * 商品类别: top level has PId "0".
 */
public class POS_CategoryRead {

    public List<POS_Category> getLevel0() {
        return getCategoryPID("0");
    }

    /** The children of a category id. */
    public List<POS_Category> getCategoryPID(String id) {
        // Returns direct children only; grandchildren need another call with a child's id.
        return SqlUtils.query(POS_Category.class, "PId = ? ORDER BY CateCode", id);
    }
}
