/*
 * Keeps one member's running point and recharge totals, tied to the member by CustId, with an
 * upload flag.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 会员积分与储值 (table POS_CustPointBalance). IsUpload 0 = changed here, not yet uploaded.
 */
public class POS_CustPointBalance extends PosBean {

    private String CustId;
    /**
     * Whole points in an int; TTLRecharge is a double so recharge sums such as 12.50 fit.
     */
    private int TTLPoints;
    private double TTLRecharge;
    private int IsUpload;

    public String getCustId() {
        return CustId;
    }

    public void setCustId(String CustId) {
        this.CustId = CustId;
    }

    public int getTTLPoints() {
        return TTLPoints;
    }

    public void setTTLPoints(int TTLPoints) {
        this.TTLPoints = TTLPoints;
    }

    public double getTTLRecharge() {
        return TTLRecharge;
    }

    public void setTTLRecharge(double TTLRecharge) {
        this.TTLRecharge = TTLRecharge;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    /**
     * Takes any int; nothing here limits it to 0 or another set of values.
     */
    public void setIsUpload(int IsUpload) {
        this.IsUpload = IsUpload;
    }
}
