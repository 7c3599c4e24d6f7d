/*
 * Reads member grades, either one by its id or every grade row, with no condition and no ordering.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;

import java.util.List;

/**
 * 会员等级.
 */
public class POS_CustGradeRead {

    public POS_CustGrade id(String value) {
        return SqlUtils.one(POS_CustGrade.class, "Id = ?", value);
    }

    public List<POS_CustGrade> all() {
        return SqlUtils.query(POS_CustGrade.class, null);
    }
}
