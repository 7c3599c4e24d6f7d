/*
 * One category with id, code and name, Serializable for Java serialization.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 调货类别 as the server lists it.
 */
public class TransferItemCategoryBean implements Serializable {

    private String id;
    private String cateCode;
    private String cateName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * Returns just the name, so adapters that render items with toString show it; the result is
     * null if cateName was never set.
     */
    @Override
    public String toString() {
        return cateName;
    }
}
