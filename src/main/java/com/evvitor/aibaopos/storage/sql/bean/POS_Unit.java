/*
 * Holds one unit's name as stored in POS_Unit.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 单位 (table POS_Unit).
 */
public class POS_Unit extends PosBean {

    private String UnitName;

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }
}
