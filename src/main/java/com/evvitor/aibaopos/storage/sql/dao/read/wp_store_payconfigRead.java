/*
 * Reads the one channel configuration row whose PayCode equals the given value, for any channel.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;

/**
 * 门店支付通道: the config of a pay code, null while that channel is not opened.
 */
public class wp_store_payconfigRead {

    public wp_store_payconfig getWxPayConfig(String value) {
        return SqlUtils.one(wp_store_payconfig.class, "PayCode = ?", value);
    }
}
