/*
 * No-barcode checkout. A validated amount is looked up against the store's no-barcode item, every
 * retail, VIP and wholesale price on it is set to that amount, and the item goes to the callback.
 * The dialog does not close itself.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;

/**
 * 无码收银：输入金额，取本店的无码商品（编码 999999999）并把各价格设为该金额后回调；
 * 本店没有无码商品时回调 null。
 */
public class NoCodeDialog extends KeyboardInputDialog {

    private final OnCallBack callBack;

    public NoCodeDialog(Context context, OnCallBack callBack) {
        super(context, "无码收银", null, null);
        this.callBack = callBack;
        etContent.setHint("请输入金额");
    }

    @Override
    protected void onConfirm(String number) {
        // The item is read anew on every confirm, so each call returns a separate object
        // reflecting the current table.
        POS_Item goods = new POS_ItemRead().code("999999999");
        if (goods != null) {
            // The base pattern also lets signed values through, so an input like "-5" gives every
            // price -5.0.
            double price = Double.parseDouble(number);
            goods.setRetailPrice(price);
            goods.setVipPrice1(price);
            goods.setVipPrice2(price);
            goods.setVipPrice3(price);
            goods.setVipPrice4(price);
            goods.setVipPrice5(price);
            goods.setWholePrice1(price);
            goods.setWholePrice2(price);
            goods.setWholePrice3(price);
            goods.setWholePrice4(price);
            goods.setWholePrice5(price);
            // The purchase price is zeroed instead of being set to the amount.
            goods.setPurchasePrice(0d);
        }
        // The callback is made even when no item was found, with a null argument, so the caller
        // must handle null.
        callBack.onCallBack(this, goods);
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, POS_Item goods);
    }
}
