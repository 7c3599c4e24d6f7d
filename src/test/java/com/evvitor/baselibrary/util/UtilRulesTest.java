/*
 * Pins the baselibrary utility rules: Decimal must round half up with a point and no grouping
 * under any default locale, DateUtil must round-trip dates through patterns, MD5Utils gives
 * lowercase hex of UTF-8, checkPhone accepts exactly eleven digits led by 1, and SPUtils reads
 * defaults and stored values from the preferences.
 */
package com.evvitor.baselibrary.util;

import android.content.Context;

import com.evvitor.baselibrary.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void decimalRoundsHalfUpWithPointAndNoGroupingInAnyLocale() {
        Locale old = Locale.getDefault();
        // Germany writes a comma for decimals and a point for grouping, so a formatter bound to
        // the default locale fails every assert below; the finally puts the old default back for
        // later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1234567.01", Decimal.getTwoDecimals(1234567.005));
            // The double nearest 2.675 lies just below it, so binary rounding would give 2.67;
            // 2.68 needs half-up on the decimal text.
            assertEquals("2.68", Decimal.getTwoDecimals(2.675));
            assertEquals("-1.01", Decimal.getTwoDecimals(-1.005));
            assertEquals("2.50", Decimal.getTwoDecimals("2.5"));
            assertEquals("￥3.00", Decimal.money￥("￥", 3));
            // formatDouble2Down cuts off after two places: 1.239 gives 1.23, and 0.29 must stay
            // 0.29 even though 0.29 * 100 is 28.999999999999996 as a double.
            assertEquals(1.23, Decimal.formatDouble2Down(1.239), 0);
            assertEquals(0.29, Decimal.formatDouble2Down(0.29), 0);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void dateTextRoundTrips() {
        assertEquals("2024-01-05", DateUtil.parseDateToStr(2024, 0, 5));
        Date date = DateUtil.parseStrToDate("2024-02-29 13:04:05", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2024-02-29 13:04:05", DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        assertEquals("2024-02-29", DateUtil.parseDateToStr(calendar, "yyyy-MM-dd"));
        // Text longer than its pattern is parsed only as far as the pattern goes, so the trailing
        // time is ignored and both give the same midnight.
        assertEquals(DateUtil.parseStrToDate("2024-02-29", "yyyy-MM-dd"),
                DateUtil.parseStrToDate("2024-02-29 23:59:59", "yyyy-MM-dd"));
        assertNull(DateUtil.parseStrToDate("", "yyyy-MM-dd"));
    }

    @Test
    public void md5IsLowercaseHexOfUtf8() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.encode("123456"));
        assertEquals("df7629f89266361b8d3bd25ff24f91d4", MD5Utils.encode("收银"));
    }

    @Test
    public void phoneIsElevenDigitsFromOne() {
        assertTrue(Regex.checkPhone("13800138000"));
        assertFalse(Regex.checkPhone("23800138000"));
        assertFalse(Regex.checkPhone("1380013800"));
        assertFalse(Regex.checkPhone("138001380001"));
        assertFalse(Regex.checkPhone("1380013800a"));
    }

    @Test
    public void settingsDefaultsAndSharedTokenKey() {
        // The SPUtils calls below read through this context, so it is set first.
        BaseApplication.mC = RuntimeEnvironment.getApplication();
        assertNull(SPUtils.getStringTag("printTagMode"));
        assertTrue(SPUtils.getBooleanTag("CloseFlexCashDialog", true));
        assertEquals(false, SPUtils.getValue("AutoConnDevice", false));
        assertEquals("", SPUtils.getAccessToken());
        assertEquals("", SPUtils.getCodePort());

        SPUtils.setStringTag("printTagMode", "3");
        SPUtils.setBooleanTag("AutoConnDevice", true);
        assertEquals("3", SPUtils.getStringTag("printTagMode"));
        assertEquals(true, SPUtils.getValue("AutoConnDevice", false));
        // storage.sp.Sp writes the takeaway token into the same file and key
        BaseApplication.mC.getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("accessToken", "tk1").commit();
        assertEquals("tk1", SPUtils.getAccessToken());
    }
}
