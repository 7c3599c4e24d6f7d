/*
 * Holds one payment line of a sale as stored in POS_SalesPay: the payment method, the amount,
 * whether the line is change, a transaction reference and the cashier. setPOS_Payment copies the
 * method's id, code and name onto the line without keeping the method object. Later changes to
 * that object therefore do not reach the line unless setPOS_Payment is called again.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 销售付款 (table POS_SalesPay). ChangeFlag 0 = payment, 1 = change given.
 */
public class POS_SalesPay extends PosBean {

    /** 0 = saved here, not yet uploaded (UploadDataUtils sends and marks it). */
    private int IsUpload;
    /** The sale (POS_SalesH.Id) this row belongs to, set when the sale is saved. */
    private String SalesHId;
    /**
     * Filled together by setPOS_Payment, though the separate setters can also change them one at a
     * time.
     */
    private String PayId;
    private String PayCode;
    private String PayName;
    private double PayAmt;
    /**
     * An int, so the setter stores any value it is given, not only 0 or 1.
     */
    private int ChangeFlag;
    private String PayTransId;
    private String CashierId;
    private String CashierCode;
    private String CashierName;
    private String LklRemark;
    private String Define2;

    public String getPayId() {
        return PayId;
    }

    public void setPayId(String PayId) {
        this.PayId = PayId;
    }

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

    public double getPayAmt() {
        return PayAmt;
    }

    public void setPayAmt(double PayAmt) {
        this.PayAmt = PayAmt;
    }

    public int getChangeFlag() {
        return ChangeFlag;
    }

    public void setChangeFlag(int ChangeFlag) {
        this.ChangeFlag = ChangeFlag;
    }

    public String getPayTransId() {
        return PayTransId;
    }

    public void setPayTransId(String PayTransId) {
        this.PayTransId = PayTransId;
    }

    public String getCashierId() {
        return CashierId;
    }

    public void setCashierId(String CashierId) {
        this.CashierId = CashierId;
    }

    public void setCashierCode(String CashierCode) {
        this.CashierCode = CashierCode;
    }

    public void setCashierName(String CashierName) {
        this.CashierName = CashierName;
    }

    public void setLklRemark(String LklRemark) {
        this.LklRemark = LklRemark;
    }

    public String getDefine2() {
        return Define2;
    }

    public void setDefine2(String Define2) {
        this.Define2 = Define2;
    }

    /**
     * Copies the payment method's id, code and name onto this line.
     */
    public void setPOS_Payment(POS_Payment payment) {
        // The payment must be non-null, since its getters are called directly; a null argument
        // throws NullPointerException here, before any field changes.
        PayId = payment.getId();
        PayCode = payment.getPayCode();
        PayName = payment.getPayName();
    }

    public void setSalesHId(String SalesHId) {
        this.SalesHId = SalesHId;
    }
}
