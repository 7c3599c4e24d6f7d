/*
 * Links a combination item to one of its parts: PItemId names the combination, ItemId and ItemCode
 * name the part, and ItemQty gives how much of the part it holds, with store and audit fields
 * beside them. A combination with several parts therefore takes one row per part.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 组合商品的组成 (table POS_ItemCommeal): PItemId is the combination item, ItemId one part.
 */
public class POS_ItemCommeal extends PosBean {

    private String PItemId;
    private String ItemId;
    /**
     * ItemCode is kept next to ItemId, and nothing here keeps the two matching the part's
     * POS_Item.
     */
    private String ItemCode;
    /**
     * A double, so fractional part amounts such as 0.5 fit; no check rejects zero or negative
     * values.
     */
    private double ItemQty;
    private String StoreId;
    private String CreatedBy;
    /**
     * Times are stored as plain strings, not parsed or checked here.
     */
    private String CreatedTime;
    private String LastUpdateBy;
    private String LastUpdateTime;

    public void setPItemId(String PItemId) {
        this.PItemId = PItemId;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String ItemCode) {
        this.ItemCode = ItemCode;
    }

    public double getItemQty() {
        return ItemQty;
    }

    public void setItemQty(double ItemQty) {
        this.ItemQty = ItemQty;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String StoreId) {
        this.StoreId = StoreId;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getLastUpdateBy() {
        return LastUpdateBy;
    }

    public void setLastUpdateBy(String LastUpdateBy) {
        this.LastUpdateBy = LastUpdateBy;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }
}
