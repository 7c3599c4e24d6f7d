/*
 * Reads the one extension row whose Id equals the given value.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemExt;

/**
 * 商品扩展信息 by item id.
 */
public class POS_ItemExtRead {

    public POS_ItemExt getId(String value) {
        return SqlUtils.one(POS_ItemExt.class, "Id = ?", value);
    }
}
