/*
 * Holds one member charge record: its transaction id, number and date, the member's id and code,
 * the amount and a remark. The class offers setters only, so it is filled field by field and
 * nothing here reads those fields back.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 会员赊账记录 (table PosCustchargeledger)：云端记下的一张赊账单在本机的副本，Id 同云端
 */
public class PosCustchargeledger extends PosBean {

    private String TransId;
    private String TransNo;
    private String TransDate;
    private String CustId;
    private String CustCode;
    /**
     * A double, so the amount is kept with fractional cents as given.
     */
    private double TransAmt;
    private String Remark;

    public void setTransId(String TransId) {
        this.TransId = TransId;
    }

    public void setTransNo(String TransNo) {
        this.TransNo = TransNo;
    }

    public void setTransDate(String TransDate) {
        this.TransDate = TransDate;
    }

    public void setCustId(String CustId) {
        this.CustId = CustId;
    }

    public void setCustCode(String CustCode) {
        this.CustCode = CustCode;
    }

    public void setTransAmt(double TransAmt) {
        this.TransAmt = TransAmt;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }
}
