/*
 * Rounds and truncates amounts through BigDecimal to two decimals.
 */
package com.evvitor.baselibrary.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount formatting. The text has no grouping and always a '.' point, whatever the locale, because
 * callers parse it back.
 */
public class Decimal {

    /** Two decimals, rounded half up: 2.675 gives "2.68". */
    public static String getTwoDecimals(double value) {
        // valueOf goes through Double.toString, so 2.675 stays exactly 2.675 and rounds up; new
        // BigDecimal(2.675) would hold 2.67499... and round down.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getTwoDecimals(String value) {
        // Throws NumberFormatException for text that is not a number.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Cut down to two decimals: 1.239 gives 1.23. */
    public static double formatDouble2Down(double value) {
        // DOWN cuts toward zero, so -1.239 gives -1.23.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    /** The currency sign followed by the amount with two decimals. */
    public static String money￥(String currency, double amount) {
        return currency + getTwoDecimals(amount);
    }
}
