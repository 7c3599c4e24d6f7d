/*
 * Reads a customer's point and stored-value balance, and falls back to a new unsaved object that
 * carries only the customer id.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;

/**
 * 会员积分与储值.
 */
public class POS_CustPointBalanceRead {

    /** The customer's balance; a zero one (not saved) when the customer has none here. */
    public POS_CustPointBalance custId(String custId) {
        POS_CustPointBalance b = SqlUtils.one(POS_CustPointBalance.class, "CustId = ?", custId);
        // The fallback has no Id, which is how FrontProxy.sales knows it must create one before
        // saving.
        if (b == null) {
            b = new POS_CustPointBalance();
            b.setCustId(custId);
        }
        return b;
    }
}
