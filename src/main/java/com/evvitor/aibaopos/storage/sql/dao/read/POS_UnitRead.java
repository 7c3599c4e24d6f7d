/*
 * Reads every unit sorted by name; the always-true where text "1" exists only to carry the ORDER
 * BY.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;

import java.util.List;

/**
 * 单位.
 */
public class POS_UnitRead {

    /** All units (an ArrayList). */
    public List<POS_Unit> validate() {
        return SqlUtils.query(POS_Unit.class, "1 ORDER BY UnitName");
    }
}
