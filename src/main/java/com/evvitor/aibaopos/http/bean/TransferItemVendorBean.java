package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 调货供应商 as the server lists it.
 */
public class TransferItemVendorBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
