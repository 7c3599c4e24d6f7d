/*
 * A boxed LyRate that is null until set, matching POS_Item's field of the same name.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 商品扩展 (table POS_ItemExt); Id is the item's id.
 */
public class POS_ItemExt extends PosBean {

    private Double LyRate;

    public Double getLyRate() {
        return LyRate;
    }

    public void setLyRate(Double LyRate) {
        this.LyRate = LyRate;
    }
}
