/*
 * Saves a member grade with SqlUtils.replace, so saving again with the same id overwrites the row
 * rather than adding a second one.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;

/**
 * 会员等级.
 */
public class POS_CustGradeWrite {

    /** Saves a grade (replacing one with its id): the row id, -1 on failure. */
    public long insert(POS_CustGrade grade) {
        return SqlUtils.replace(grade);
    }
}
