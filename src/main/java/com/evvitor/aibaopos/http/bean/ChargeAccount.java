/*
 * One credit-sale record, as returned in ChargeAccountBean pages and in PosCustchargeledgerBean.
 * Two helpers interpret transStatus, so lists can filter and label records without repeating the
 * status codes. The class is Serializable, so a record can be passed along whole. Amounts are
 * doubles, and nothing here computes the remaining balance from transAmt and repayAmt.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 会员赊账单：赊账金额 transAmt，已还 repayAmt；transStatus 0 未还款、3 部分还款、1 已还款、2 已作废
 */
public class ChargeAccount implements Serializable {

    private String id;
    private String storeName;
    private String transId;
    private String transNo;
    private String transDate;
    private String createdTime;
    private String custId;
    private String custCode;
    private String custName;
    private double transAmt;
    private double repayAmt;
    /**
     * Kept as a string code. The two helpers below compare it against "0", "1", "2" and "3".
     */
    private String transStatus;
    private String payName;

    /** 还可还款（未还款或部分还款） */
    public boolean isPayable() {
        // Calling equals on the constant makes a null status return false instead of throwing. For
        // example, status "3" with transAmt 100 and repayAmt 40 still counts as payable.
        return "0".equals(transStatus) || "3".equals(transStatus);
    }

    public String getStatusName() {
        // String.valueOf turns a null status into the text "null". That avoids a
        // NullPointerException in the switch and falls through to the empty default. Unknown codes
        // also get an empty name.
        switch (String.valueOf(transStatus)) {
            case "0":
                return "未还款";
            case "3":
                return "部分还款";
            case "1":
                return "已还款";
            case "2":
                return "已作废";
            default:
                return "";
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public double getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(double transAmt) {
        this.transAmt = transAmt;
    }

    public double getRepayAmt() {
        return repayAmt;
    }

    public void setRepayAmt(double repayAmt) {
        this.repayAmt = repayAmt;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
