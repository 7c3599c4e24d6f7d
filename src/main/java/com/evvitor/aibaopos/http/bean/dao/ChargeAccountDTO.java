/*
 * Request describing one sale charged to a member's credit: the posId and store, the sale's id,
 * number, date and totals, who created it, the member's id, code, name and mobile, the payment
 * method, and the handover. Every field is a plain String or double with no checks, so building a
 * valid request is up to the caller.
 */
package com.evvitor.aibaopos.http.bean.dao;

/**
 * 会员赊账请求：一张销售单记在会员的赊账上
 */
public class ChargeAccountDTO {

    private String posId;
    private String storeId;
    private String storeName;
    private String transId;
    /**
     * Dates and times are Strings with no format enforced here, so whatever text is set for
     * transDate or createdTime is kept as is.
     */
    private String transDate;
    /**
     * Doubles that default to 0.0, so a request built without them carries zeros rather than
     * failing.
     */
    private double ttlQty;
    private double ttlAmt;
    private String transNo;
    private String createdTime;
    private String createdBy;
    /**
     * custId, custCode and custName are independent Strings; nothing here checks that they refer
     * to the same member.
     */
    private String custId;
    private String custCode;
    private String custName;
    /**
     * payId, payCode and payName are three separate Strings, none derived from another.
     */
    private String payId;
    private String payCode;
    private String payName;
    private String custMobile;
    /**
     * Null unless set; no default ties the request to a handover.
     */
    private String handoverId;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public double getTtlQty() {
        return ttlQty;
    }

    public void setTtlQty(double ttlQty) {
        this.ttlQty = ttlQty;
    }

    public double getTtlAmt() {
        return ttlAmt;
    }

    public void setTtlAmt(double ttlAmt) {
        this.ttlAmt = ttlAmt;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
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

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public String getHandoverId() {
        return handoverId;
    }

    public void setHandoverId(String handoverId) {
        this.handoverId = handoverId;
    }
}
