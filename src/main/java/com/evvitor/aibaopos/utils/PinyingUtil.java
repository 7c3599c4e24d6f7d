/*
 * Turns each character of a text into one upper-case letter or symbol with pinyin4j, and then
 * joins the parts into a single string.
 */
package com.evvitor.aibaopos.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * Pinyin initials of item names, for the PY search code: "可口可乐" gives "KKKL".
 */
public class PinyingUtil {

    /** One entry per character: a Chinese character's initial (first reading), else the character; upper case. */
    public static String[] getHeadByString(String text) {
        String[] heads = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Null for characters with no Chinese reading, such as letters and digits, which then
            // pass through unchanged.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            // Readings look like "ke3", so the first letter is the initial; a character with
            // several readings always takes the first.
            String head = readings != null && readings.length > 0 ? readings[0].substring(0, 1) : String.valueOf(c);
            heads[i] = head.toUpperCase(Locale.US);
        }
        return heads;
    }

    public static String stringArrayToString(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
