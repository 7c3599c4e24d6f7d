/*
 * Pairs one item's ItemId with one extra Barcode string, beside the inherited id.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 商品附加条码 (table ItemBarcode): another barcode under which an item is found.
 */
public class ItemBarcode extends PosBean {

    private String ItemId;
    private String Barcode;
}
