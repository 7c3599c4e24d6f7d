/*
 * Carries the store's current stock as a list of POS_Item rows. The list starts empty rather than
 * null, but setPos_stocks accepts any value, including null.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺当前库存：每个商品的条码（ItemCode）和库存（InitStock）
 */
public class PosStockBean {

    private List<POS_Item> pos_stocks = new ArrayList<>();

    public List<POS_Item> getPos_stocks() {
        return pos_stocks;
    }

    public void setPos_stocks(List<POS_Item> pos_stocks) {
        this.pos_stocks = pos_stocks;
    }
}
