package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 门店 as the server lists it.
 */
public class StoreInfoBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
