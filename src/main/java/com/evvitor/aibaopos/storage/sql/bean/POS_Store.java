/*
 * Holds the store's own record as stored in POS_Store: its name, user code, contact mobile and
 * person, address, a settlement flag and three takeaway binding statuses.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 门店 (table POS_Store). Binding statuses are "1" when the takeaway platform is bound.
 */
public class POS_Store extends PosBean {

    private String StoreName;
    private String StoreUserCode;
    private String MobileNo;
    private String Contractman;
    private String Addres;
    /**
     * IsNewSettle and the three binding statuses have getters only in this class, so they can be
     * read but not changed through it. A binding check compares text: only "1" counts as bound,
     * and anything else, null included, means not bound.
     */
    private String IsNewSettle;
    private String EleBindingStatus;
    private String MeituanBindingStatus;
    private String MicroBindingStatus;

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public String getStoreUserCode() {
        return StoreUserCode;
    }

    public void setStoreUserCode(String StoreUserCode) {
        this.StoreUserCode = StoreUserCode;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String MobileNo) {
        this.MobileNo = MobileNo;
    }

    public String getContractman() {
        return Contractman;
    }

    public void setContractman(String Contractman) {
        this.Contractman = Contractman;
    }

    public String getAddres() {
        return Addres;
    }

    public void setAddres(String Addres) {
        this.Addres = Addres;
    }

    public String getIsNewSettle() {
        return IsNewSettle;
    }

    public String getEleBindingStatus() {
        return EleBindingStatus;
    }

    public String getMeituanBindingStatus() {
        return MeituanBindingStatus;
    }

    public String getMicroBindingStatus() {
        return MicroBindingStatus;
    }
}
