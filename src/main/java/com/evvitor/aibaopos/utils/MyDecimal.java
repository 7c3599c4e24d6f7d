/*
 * Rounds quantities to the scale chosen by C.QtyNumber and money through Decimal.getTwoDecimals,
 * and returns plain text for display or for parsing back.
 */
package com.evvitor.aibaopos.utils;

import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.Decimal;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Quantities and money as plain text (no grouping, '.' point) that callers parse back.
 */
public class MyDecimal {

    /** Decimal places of quantities, from C.QtyNumber: ONE 1, THREE 3, otherwise 2. */
    private static int qtyScale() {
        if (C.QtyNumber == ToFixed.ONE) {
            return 1;
        }
        return C.QtyNumber == ToFixed.THREE ? 3 : 2;
    }

    /** The quantity rounded half up to the configured places: 1.2345 gives "1.23". */
    public static String getQty(double qty) {
        // valueOf uses the double's shortest text, so 1.005 rounds to "1.01", not "1.00".
        return BigDecimal.valueOf(qty).setScale(qtyScale(), RoundingMode.HALF_UP).toPlainString();
    }

    /** The quantity text rounded as getQty(double), as a number. */
    public static double getQty(String qty) {
        // Throws NumberFormatException on non-numeric text and NullPointerException on null; as a
        // double the result drops trailing zeros.
        return new BigDecimal(qty.trim()).setScale(qtyScale(), RoundingMode.HALF_UP).doubleValue();
    }

    /** Money to two places, half up: 2.675 gives "2.68". */
    public static String getMoney(double money) {
        return Decimal.getTwoDecimals(money);
    }

    /**
     * Always uses ￥, whatever C.currency holds; money￥ takes the symbol from the caller instead.
     */
    public static String getMoney￥(double money) {
        return "￥" + getMoney(money);
    }

    public static String money￥(String currency, double money) {
        return currency + getMoney(money);
    }
}
