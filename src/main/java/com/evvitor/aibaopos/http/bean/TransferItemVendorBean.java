/*
 * One vendor with id, code and name, Serializable for Java serialization.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 调货供应商 as the server lists it.
 */
public class TransferItemVendorBean implements Serializable {

    private String id;
    private String vendorCode;
    private String vendorName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Returns only vendorName, so a list or spinner that renders items with toString shows the
     * vendor's name; the result is null if the name was never set.
     */
    @Override
    public String toString() {
        return vendorName;
    }
}
