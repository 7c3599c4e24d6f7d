package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 调货类别 as the server lists it.
 */
public class TransferItemCategoryBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
