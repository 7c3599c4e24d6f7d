package com.evvitor.aibaopos.mvp.ui.activity;

/**
 * 报表里的商品库存：就是 GoodsStockActivity 的商品库存列表
 */
public class StockDialogActivity extends GoodsStockActivity {
}
