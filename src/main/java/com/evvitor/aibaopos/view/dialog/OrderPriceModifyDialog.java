/*
 * Whole-order price change. The type picks the title, and the raw entered text goes to the
 * listener together with the original amount and the type. The listener does the interpretation,
 * for example "90" with type 1.
 */
package com.evvitor.aibaopos.view.dialog;

import android.content.Context;

/**
 * 整单改价：type 1 输入折扣（如 90），2 输入减免金额，其它输入新的总价
 */
public class OrderPriceModifyDialog extends KeyboardInputDialog {

    private final double amt;
    private final int type;
    private final OnOrderPriceModifyListener listener;

    public OrderPriceModifyDialog(Context context, double amt, int type, OnOrderPriceModifyListener listener) {
        // Only 1 and 2 have their own titles, and any other type is shown as a direct new total.
        super(context, type == 1 ? "整单折扣(%)" : type == 2 ? "整单减价" : "整单改价", null, null);
        this.amt = amt;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onConfirm(String number) {
        // The dialog closes before the listener runs. The entry is passed as the validated string,
        // not parsed.
        dismiss();
        listener.onModify(amt, number, type);
    }

    public interface OnOrderPriceModifyListener {
        void onModify(double amt, String amountStr, int type);
    }
}
