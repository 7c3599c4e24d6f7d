/*
 * A single brand name beside the inherited id, read through getBrandName.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 品牌 (table POS_Brand).
 */
public class POS_Brand extends PosBean {

    private String BrandName;

    public String getBrandName() {
        return BrandName;
    }
}
