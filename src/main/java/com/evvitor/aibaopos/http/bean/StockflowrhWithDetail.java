/*
 * Models one purchase order together with its detail lines. The header keeps identifiers, status
 * and totals, and the nested PosStockflowdetail rows keep per-item quantities and prices. Both
 * classes implement Serializable, so the whole order, list included, can be written by Java
 * serialization. Nothing here computes or checks values: totals, profit and status are stored
 * exactly as set.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 进货单（含明细）。transStatus：-1 草稿，0 待确认出货，1 已完成出货，2 已拒绝出货，3 待确认收货，
 * 4 已完成收货，5 已拒绝收货，6 待确认退货，7 已完成退货，8 已拒绝退货
 */
public class StockflowrhWithDetail implements Serializable {

    private String id;
    private String orderNo;
    private String transType;
    private String storeId;
    /**
     * Held as a String, so tests against the status codes need string equality such as
     * "4".equals(status), not ==. A null status matches none of them.
     */
    private String transStatus;
    private String transHPriceType;
    private String vendorName;
    private String remark;
    private String createdByTime;
    /**
     * Stored apart from the detail rows; nothing here keeps ttlAmt or ttlQty equal to the sums
     * over posStockflowdetailList, so code that edits rows has to update them itself if they
     * should match.
     */
    private double ttlAmt;
    private double ttlQty;
    /**
     * Primitive amounts read 0.0 when never set, so a missing prepayment and a zero one look the
     * same.
     */
    private double prepayAmt;
    /**
     * Starts as an empty list so rows can be added to a new order at once;
     * setPosStockflowdetailList replaces the reference and can store null.
     */
    private List<PosStockflowdetail> posStockflowdetailList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getTransHPriceType() {
        return transHPriceType;
    }

    public void setTransHPriceType(String transHPriceType) {
        this.transHPriceType = transHPriceType;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatedByTime() {
        return createdByTime;
    }

    public void setCreatedByTime(String createdByTime) {
        this.createdByTime = createdByTime;
    }

    public double getTtlAmt() {
        return ttlAmt;
    }

    public void setTtlAmt(double ttlAmt) {
        this.ttlAmt = ttlAmt;
    }

    public double getTtlQty() {
        return ttlQty;
    }

    public void setTtlQty(double ttlQty) {
        this.ttlQty = ttlQty;
    }

    public double getPrepayAmt() {
        return prepayAmt;
    }

    public void setPrepayAmt(double prepayAmt) {
        this.prepayAmt = prepayAmt;
    }

    public List<PosStockflowdetail> getPosStockflowdetailList() {
        return posStockflowdetailList;
    }

    public void setPosStockflowdetailList(List<PosStockflowdetail> posStockflowdetailList) {
        this.posStockflowdetailList = posStockflowdetailList;
    }

    /** 进货单明细行 */
    public static class PosStockflowdetail implements Serializable {

        /**
         * Each row must stay Serializable, and so must every field type, because serializing the
         * outer order walks into each row of the list; a non-serializable row would make it fail.
         */
        private String itemId;
        private String itemCode;
        private String itemName;
        private String unitName;
        private String remark;
        /**
         * Production date kept as raw text; no format is enforced here.
         */
        private String productionDate;
        private String vendorId;
        private String vendorName;
        /**
         * transQty and freeQty are kept apart and never combined here, and no row amount is
         * stored. Any row total therefore comes from these fields, e.g. transPrice 2.5 × transQty
         * 4 gives 10.0.
         */
        private double transPrice;
        private double transQty;
        private double freeQty;
        /**
         * Price fields sit beside the order price. profit is only set from outside and never
         * recomputed from them, so changing a price leaves profit stale until it is set again.
         */
        private double salesPrice;
        private double purchasePrice;
        private double vipPrice1;
        private double profit;
        /**
         * An int, so a row with no validity period reads 0 rather than null.
         */
        private int validityDays;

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

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }

        public String getVendorId() {
            return vendorId;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public String getVendorName() {
            return vendorName;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public double getTransPrice() {
            return transPrice;
        }

        public void setTransPrice(double transPrice) {
            this.transPrice = transPrice;
        }

        public double getTransQty() {
            return transQty;
        }

        public void setTransQty(double transQty) {
            this.transQty = transQty;
        }

        public double getFreeQty() {
            return freeQty;
        }

        public void setFreeQty(double freeQty) {
            this.freeQty = freeQty;
        }

        public double getSalesPrice() {
            return salesPrice;
        }

        public void setSalesPrice(double salesPrice) {
            this.salesPrice = salesPrice;
        }

        public double getPurchasePrice() {
            return purchasePrice;
        }

        public void setPurchasePrice(double purchasePrice) {
            this.purchasePrice = purchasePrice;
        }

        public double getVipPrice1() {
            return vipPrice1;
        }

        public void setVipPrice1(double vipPrice1) {
            this.vipPrice1 = vipPrice1;
        }

        public double getProfit() {
            return profit;
        }

        public void setProfit(double profit) {
            this.profit = profit;
        }

        public int getValidityDays() {
            return validityDays;
        }

        public void setValidityDays(int validityDays) {
            this.validityDays = validityDays;
        }

    }
}
