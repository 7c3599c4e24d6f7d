/*
 * Holds one store's id, code and name, and is Serializable for Java serialization. toString
 * returns only the name, so a list adapter that renders items with toString shows the store name.
 * If storeName was never set, that call returns null.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 门店 as the server lists it.
 */
public class StoreInfoBean implements Serializable {

    private String id;
    private String storeCode;
    private String storeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /** The text of its cell in the picker. */
    @Override
    public String toString() {
        return storeName;
    }
}
