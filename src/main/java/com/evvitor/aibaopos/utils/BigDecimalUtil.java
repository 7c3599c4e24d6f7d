/*
 * Wraps BigDecimal so that sums, differences, products and quotients of doubles are computed from
 * each value's shortest decimal text and then converted back to double. Only div, format and
 * safeMultiply round; add, sub and mul keep the exact result until the final doubleValue.
 */
package com.evvitor.aibaopos.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money and quantity arithmetic without double rounding errors: each value goes through its
 * decimal text (BigDecimal.valueOf), and the result comes back as a double.
 */
public class BigDecimalUtil {
    /** Decimal places kept by div when no scale is given. */
    private static final int DEF_DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        // 0.1 + 0.2 gives 0.3 here, where plain double addition gives 0.30000000000000004.
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        // The product is exact before conversion: 1.1 * 3 gives 3.3 rather than
        // 3.3000000000000003.
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /** Both texts must be numbers. */
    public static double mul(String v1, String v2) {
        // trim lets padded text such as " 2.5 " parse; non-numeric text throws
        // NumberFormatException, and a null argument throws NullPointerException at trim.
        return new BigDecimal(v1.trim()).multiply(new BigDecimal(v2.trim())).doubleValue();
    }

    /** v1 / v2 to 10 decimals, half up; a zero v2 throws ArithmeticException. */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /** v1 / v2 rounded half up to scale decimals: div(5, 2, 0) is 3. */
    public static double div(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** Two decimals, half up: 2.675 gives 2.68. */
    public static double format(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** a * b rounded half up to scale decimals: safeMultiply(0.6, 10, 1) is 6.0. */
    public static BigDecimal safeMultiply(double a, double b, int scale) {
        // Returns the scaled BigDecimal itself rather than a double, so the caller keeps the exact
        // rounded digits.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).setScale(scale, RoundingMode.HALF_UP);
    }
}
