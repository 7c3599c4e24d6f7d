/*
 * One line of a promotion, tied to its header by PromId and optionally carrying the POS_PromH
 * object itself. It names an item, brand or category by ItemId, with a value, a purchase-or-gift
 * flag, a gift minimum price and a group id and name; count is an extra int with a getter and
 * setter.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 促销明细 (table POS_PromItem). ItemId holds a brand or category id for those scopes; IsPurchase 1 =
 * bought item, 0 = gift.
 */
public class POS_PromItem extends PosBean {

    private String PromId;
    private String ItemId;
    private double ItemValue;
    private int IsPurchase;
    private int GiftMinPrice;
    private String GroupId;
    private String GroupName;
    /**
     * Held apart from PromId; setting the object does not change PromId, so the caller must keep
     * the two matching.
     */
    private POS_PromH POS_PromH;
    private int count;

    public String getPromId() {
        return PromId;
    }

    public void setPromId(String PromId) {
        this.PromId = PromId;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    public double getItemValue() {
        return ItemValue;
    }

    public int getIsPurchase() {
        return IsPurchase;
    }

    public int getGiftMinPrice() {
        return GiftMinPrice;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public POS_PromH getPOS_PromH() {
        return POS_PromH;
    }

    public void setPOS_PromH(POS_PromH POS_PromH) {
        this.POS_PromH = POS_PromH;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
