/*
 * Holds one supplier's name as stored in POS_Vendor, with the row id coming from PosBean.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 供应商 (table POS_Vendor).
 */
public class POS_Vendor extends PosBean {

    private String VendorName;

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String VendorName) {
        this.VendorName = VendorName;
    }
}
