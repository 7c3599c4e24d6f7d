/*
 * Checks for empty text, strips trailing zeros from numbers held as text, and tells payment auth
 * codes apart by regex.
 */
package com.evvitor.aibaopos.utils;

import java.math.BigDecimal;

/**
 * Text helpers.
 */
public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Drops trailing zeros and a dangling point: "12.50" gives "12.5", "12.00" gives "12". */
    public static String subZeroAndDot(String s) {
        // indexOf > 0 needs a point after at least one character, so "100" keeps its zeros and
        // ".50" is left unchanged.
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }

    /** 3.0 gives "3", 0.1 gives "0.1" (never exponent form). */
    public static String subZeroAndDot(double d) {
        // Double.toString may give "1.0E-5"; toPlainString turns that into "0.000010" before
        // trimming, which gives "0.00001".
        return subZeroAndDot(new BigDecimal(Double.toString(d)).toPlainString());
    }

    /** A WeChat payment auth code: 18 digits beginning 10 to 15. */
    public static boolean isWX(String code) {
        // matches tests the whole string, so surrounding spaces or extra digits make it fail.
        return code != null && code.matches("1[0-5]\\d{16}");
    }

    /** An Alipay payment auth code: 16 to 24 digits beginning 25 to 30. */
    public static boolean isZfb(String code) {
        return code != null && code.matches("(2[5-9]|30)\\d{14,22}");
    }
}
