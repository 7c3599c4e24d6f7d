/*
 * One line of a stock transfer order: the item's id, code and name, its retail and purchase
 * prices, the transfer quantity, price and amount, and a remark. It is Serializable for Java
 * serialization, and no field is checked or derived.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * 调货单的一行：商品，调货量、调货价、金额和备注
 */
public class TransferItemBean implements Serializable {

    private String itemId;
    private String itemCode;
    private String itemName;
    /**
     * Doubles read 0.0 when never set, so an unknown price looks the same as zero.
     */
    private double retailPrice;
    private double purchasePrice;
    private double transQty;
    /**
     * transAmt is stored on its own and is not computed from transQty and transPrice here. To keep
     * a line consistent, set it together with them, e.g. qty 3 at 4.5 gives 13.5.
     */
    private double transPrice;
    private double transAmt;
    private String remark;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public double getTransQty() {
        return transQty;
    }

    public void setTransQty(double transQty) {
        this.transQty = transQty;
    }

    public double getTransPrice() {
        return transPrice;
    }

    public void setTransPrice(double transPrice) {
        this.transPrice = transPrice;
    }

    public double getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(double transAmt) {
        this.transAmt = transAmt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
