package com.evvitor.aibaopos.storage.sql.dao.write;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;

/**
 * 门店参数.
 */
public class POS_StoreParamWrite {

    /** 刷卡方式: "0" off, "1" card id, "2" sector. */
    public void updateBaseICReadType(String value) {
        POS_StoreParam p = SqlUtils.one(POS_StoreParam.class, "ParamCode = ?", "BaseICReadType");
        if (p == null) {
            p = new POS_StoreParam();
            p.setId(SqlUtils.getUUID());
            p.setParamCode("BaseICReadType");
        }
        p.setParamValue(value);
        SqlUtils.replace(p);
    }
}
