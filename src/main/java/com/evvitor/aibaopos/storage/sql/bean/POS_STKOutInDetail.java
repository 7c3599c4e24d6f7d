/*
 * One stock movement line: the item by id and code, quantity, price, original purchase price, line
 * total and an upload flag, tied to its header by OutInHId, with the POS_Item itself optionally
 * attached.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 出入库明细 (table POS_STKOutInDetail), OutInHId = its POS_STKOutInH. IsUpload 0 = not yet uploaded.
 */
public class POS_STKOutInDetail extends PosBean {

    private String OutInHId;
    private String ItemId;
    private String ItemCode;
    /**
     * Qty is a double, so fractional amounts fit; its sign is not checked.
     */
    private double Qty;
    private double Price;
    private double OrgPurchsePrice;
    /**
     * TTLAmt is stored as given; changing Qty or Price does not change it.
     */
    private double TTLAmt;
    private int IsUpload;
    /**
     * posItem is independent of ItemId and ItemCode; setPosItem updates neither.
     */
    private POS_Item posItem;

    public void setOutInHId(String OutInHId) {
        this.OutInHId = OutInHId;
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

    public double getQty() {
        return Qty;
    }

    public void setQty(double Qty) {
        this.Qty = Qty;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public void setOrgPurchsePrice(double OrgPurchsePrice) {
        this.OrgPurchsePrice = OrgPurchsePrice;
    }

    public void setTTLAmt(double TTLAmt) {
        this.TTLAmt = TTLAmt;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int IsUpload) {
        this.IsUpload = IsUpload;
    }

    public POS_Item getPosItem() {
        return posItem;
    }

    public void setPosItem(POS_Item posItem) {
        this.posItem = posItem;
    }
}
