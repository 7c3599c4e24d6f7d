/*
 * Reads the component rows of a combination item; FrontProxy.sales uses them to take stock from
 * each component.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;

import java.util.List;

/**
 * 组合商品明细.
 */
public class POS_ItemCommealRead {

    /** The components of a combination item id. */
    public List<POS_ItemCommeal> PItemId(String id) {
        return SqlUtils.query(POS_ItemCommeal.class, "PItemId = ?", id);
    }
}
