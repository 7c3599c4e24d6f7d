package com.evvitor.aibaopos.guestshow;

import android.util.Log;

/**
 * Stands in for the customer-facing display (客显) driver: it keeps and logs the last texts it was
 * sent, so a run can read what the customer would see.
 */
public class GuestShow {

    private String unit = "";
    private String total = "";

    /** Shows the amount of the line just changed. */
    public void unit(String amount) {
        unit = amount;
        Log.i("GuestShow", "unit " + amount);
    }

    /** Shows the amount due of the whole sale. */
    public void total(String amount) {
        total = amount;
        Log.i("GuestShow", "total " + amount);
    }

    public String getUnit() {
        return unit;
    }

    public String getTotal() {
        return total;
    }
}
