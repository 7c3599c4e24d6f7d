/*
 * Reads the single channel configuration row by taking the first row, with no condition.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_SXFConfig;

/**
 * 随行付 config: null while the channel is not opened.
 */
public class POS_SXFConfigRead {

    public POS_SXFConfig getItem() {
        return SqlUtils.one(POS_SXFConfig.class, null);
    }
}
