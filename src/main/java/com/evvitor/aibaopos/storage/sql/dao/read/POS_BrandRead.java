/*
 * Reads one brand row by its primary id through SqlUtils.one.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;

/**
 * 品牌.
 */
public class POS_BrandRead {

    public POS_Brand id(String value) {
        return SqlUtils.one(POS_Brand.class, "Id = ?", value);
    }
}
