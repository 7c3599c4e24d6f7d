/*
 * Reads payment methods by pay code. When the table lacks the stored-card or cash row, it returns
 * a built-in unsaved object holding just the code and name.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;

import java.util.List;

/**
 * 付款方式.
 */
public class POS_PaymentRead {

    /** 储值卡. */
    public POS_Payment ad() {
        return orDefault(code("AD"), "AD", "储值卡");
    }

    /** The payment of a code; cash (RB) for an unset or unknown code. */
    public POS_Payment getPaymentByCode(String code) {
        // A null code skips the query and goes straight to the cash fallback, as does a code with
        // no row.
        POS_Payment p = code == null ? null : code(code);
        return p != null ? p : orDefault(code("RB"), "RB", "现金");
    }

    public List<POS_Payment> getSalesPayment() {
        return SqlUtils.query(POS_Payment.class, null);
    }

    private static POS_Payment code(String code) {
        return SqlUtils.one(POS_Payment.class, "PayCode = ?", code);
    }

    private static POS_Payment orDefault(POS_Payment p, String code, String name) {
        if (p == null) {
            p = new POS_Payment();
            p.setPayCode(code);
            p.setPayName(name);
        }
        return p;
    }
}
