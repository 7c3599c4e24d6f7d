/*
 * Holds one staff record as stored in POS_Staff: code, name, password hash, phone, the lowest
 * discount allowed, and one boolean per permission. Each permission is a plain field with an
 * is-getter and a setter, so code that checks a right just reads the matching flag.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 员工 (table POS_Staff). Password is the MD5 hex of the password; each PERMISSION flag is set by
 * the shop for this staff.
 */
public class POS_Staff extends PosBean {

    private String StaffCode;
    private String StaffName;
    /**
     * Holds MD5 hex text, so checking a typed password means hashing it the same way and comparing
     * the hex strings, not comparing plain text.
     */
    private String Password;
    private String TelNo;
    /**
     * Can be read through getMinDiscount but this class offers no setter for it.
     */
    private double MinDiscount;
    /**
     * Each permission flag is a primitive boolean, so one that was never set reads false and the
     * right is not granted. The accessor names carry the Chinese permission names exactly as the
     * fields do.
     */
    private boolean PERMISSION单品改价;
    private boolean PERMISSION商品赠送;
    private boolean PERMISSION无单退货;
    private boolean PERMISSION无码收银;
    private boolean PERMISSION显示进货价;
    private boolean PERMISSION进货;

    public String getStaffCode() {
        return StaffCode;
    }

    public void setStaffCode(String StaffCode) {
        this.StaffCode = StaffCode;
    }

    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String StaffName) {
        this.StaffName = StaffName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getTelNo() {
        return TelNo;
    }

    public void setTelNo(String TelNo) {
        this.TelNo = TelNo;
    }

    public double getMinDiscount() {
        return MinDiscount;
    }

    public boolean isPERMISSION单品改价() {
        return PERMISSION单品改价;
    }

    public void setPERMISSION单品改价(boolean PERMISSION单品改价) {
        this.PERMISSION单品改价 = PERMISSION单品改价;
    }

    public boolean isPERMISSION商品赠送() {
        return PERMISSION商品赠送;
    }

    public void setPERMISSION商品赠送(boolean PERMISSION商品赠送) {
        this.PERMISSION商品赠送 = PERMISSION商品赠送;
    }

    public boolean isPERMISSION无单退货() {
        return PERMISSION无单退货;
    }

    public void setPERMISSION无单退货(boolean PERMISSION无单退货) {
        this.PERMISSION无单退货 = PERMISSION无单退货;
    }

    public boolean isPERMISSION无码收银() {
        return PERMISSION无码收银;
    }

    public void setPERMISSION无码收银(boolean PERMISSION无码收银) {
        this.PERMISSION无码收银 = PERMISSION无码收银;
    }

    public boolean isPERMISSION显示进货价() {
        return PERMISSION显示进货价;
    }

    public void setPERMISSION显示进货价(boolean PERMISSION显示进货价) {
        this.PERMISSION显示进货价 = PERMISSION显示进货价;
    }

    public boolean isPERMISSION进货() {
        return PERMISSION进货;
    }

    public void setPERMISSION进货(boolean PERMISSION进货) {
        this.PERMISSION进货 = PERMISSION进货;
    }
}
