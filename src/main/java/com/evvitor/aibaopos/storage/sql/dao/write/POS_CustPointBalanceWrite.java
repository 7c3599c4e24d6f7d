/*
 * Writes a customer's balance row: update changes an existing row by id, and insert adds or
 * overwrites one. FrontProxy.sales saves balances itself with replace.
 */
package com.evvitor.aibaopos.storage.sql.dao.write;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;

/**
 * 会员积分与储值.
 */
public class POS_CustPointBalanceWrite {

    /** Saves the row by id: the rows changed, -1 on failure. */
    public long update(POS_CustPointBalance bean) {
        return SqlUtils.update(bean);
    }

    /** Adds the row, or replaces the row with its id. */
    public long insert(POS_CustPointBalance bean) {
        return SqlUtils.replace(bean);
    }
}
