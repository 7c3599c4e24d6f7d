/*
 * Holds one item's stock as stored in POS_Stock, keyed by item id and code together with the store
 * it belongs to. Qty is a double, so fractional stock is kept as it is.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 库存, one row per item (table POS_Stock).
 */
public class POS_Stock extends PosBean {

    private String ItemId;
    private String ItemCode;
    private String StoreId;
    private double Qty;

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

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String StoreId) {
        this.StoreId = StoreId;
    }

    public double getQty() {
        return Qty;
    }

    public void setQty(double Qty) {
        this.Qty = Qty;
    }
}
