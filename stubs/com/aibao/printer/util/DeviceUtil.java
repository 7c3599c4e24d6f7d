// Stand-in for the printer module's terminal detection (com.aibao.printer), which is not to be
// had: this phone is none of the scanner/printer terminals it knows, so each answer is false.
package com.aibao.printer.util;

public class DeviceUtil {
    public static boolean is50Series() {
        return false;
    }

    public static boolean isShangrui() {
        return false;
    }

    public static boolean isSunmi() {
        return false;
    }
}
