/*
 * String.matches needs the whole text to fit, so spaces or a leading + fail, and null gives false.
 */
package com.evvitor.baselibrary.util;

public class Regex {

    /** A mobile number: 11 digits starting with 1. */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
