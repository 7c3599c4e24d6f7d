/*
 * Sets store parameters by code, reading the current row first so that an existing parameter keeps
 * its id.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;

/**
 * 门店参数.
 */
public class POS_StoreParamWrite {

    /** 刷卡方式: "0" off, "1" card id, "2" sector. */
    public void updateBaseICReadType(String value) {
        update("BaseICReadType", value);
    }

    /** Sets the parameter's value, adding the parameter when the store has none. */
    public void update(String paramCode, String value) {
        POS_StoreParam p = SqlUtils.one(POS_StoreParam.class, "ParamCode = ?", paramCode);
        if (p == null) {
            p = new POS_StoreParam();
            // A fresh UUID is used only for a new parameter; reusing the found row's id makes
            // replace overwrite it instead of adding a second row for the same code.
            p.setId(SqlUtils.getUUID());
            p.setParamCode(paramCode);
        }
        p.setParamValue(value);
        SqlUtils.replace(p);
    }
}
