/*
 * Finds one non-deleted item for a scale code by trying the code as typed, the code stripped of
 * leading zeros, and the item's extra barcodes.
 */
package com.evvitor.aibaopos.storage.sql.dao.read;

import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

/**
 * 电子秤条码: the item of a scale's five-digit code. The scale pads codes with zeros, so "00012"
 * is also item code "12"; an extra barcode of the item matches too.
 */
public class ItemBarcodeRead {

    /**
     * The one argument fills all three placeholders.
     */
    public POS_Item code0(String code) {
        return SqlUtils.one(POS_Item.class, "IsDelete = 0 AND (ItemCode = ? OR ItemCode = ltrim(?, '0')"
                + " OR Id IN (SELECT ItemId FROM ItemBarcode WHERE Barcode = ?))", code, code, code);
    }
}
