/*
 * A payment method's code and name as plain strings.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 付款方式 (table POS_Payment).
 */
public class POS_Payment extends PosBean {

    /**
     * Codes are stored as given; nothing here checks that they are unique.
     */
    private String PayCode;
    private String PayName;

    public String getPayCode() {
        return PayCode;
    }

    public void setPayCode(String PayCode) {
        this.PayCode = PayCode;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayName(String PayName) {
        this.PayName = PayName;
    }
}
