/*
 * Holds one stock movement row as stored in POS_StockLedger. It records the item, the kind and
 * number of the document that caused the movement, when it happened, and the quantities.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.enums.SalesType;

/**
 * 库存流水 (table POS_StockLedger): one row per stock movement of an item, written with the
 * document that moved it. Qty is the change (+ in, - out), StockQty the stock after it.
 */
public class POS_StockLedger extends PosBean {

    private String ItemId;
    private String ItemCode;
    private String ItemName;
    /**
     * Reuses the SalesType enum, so each kind of movement is expressed as one of the sale types.
     */
    private SalesType TransType;
    private String TransNo;
    /**
     * Stored as text rather than a date type.
     */
    private String TransTime;
    /**
     * Example: from a stock of 10, a sale of 3 writes Qty -3 and StockQty 7. A return of 1 then
     * writes Qty 1 and StockQty 8, so each StockQty is the previous one plus this row's Qty.
     */
    private double Qty;
    private double StockQty;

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

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public SalesType getTransType() {
        return TransType;
    }

    public void setTransType(SalesType TransType) {
        this.TransType = TransType;
    }

    public String getTransNo() {
        return TransNo;
    }

    public void setTransNo(String TransNo) {
        this.TransNo = TransNo;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransTime(String TransTime) {
        this.TransTime = TransTime;
    }

    public double getQty() {
        return Qty;
    }

    public void setQty(double Qty) {
        this.Qty = Qty;
    }

    public double getStockQty() {
        return StockQty;
    }

    public void setStockQty(double StockQty) {
        this.StockQty = StockQty;
    }
}
