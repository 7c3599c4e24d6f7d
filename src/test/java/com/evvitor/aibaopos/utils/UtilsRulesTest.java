/*
 * Pins the rounding and formatting rules of BigDecimalUtil, MyDecimal, StringUtils, PinyingUtil
 * and DateUtils with exact worked values. The quantity test changes the shared C.QtyNumber setting
 * and restores it afterwards.
 */
package com.evvitor.aibaopos.utils;

import com.evvitor.aibaopos.utils.bean.ToFixed;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UtilsRulesTest {

    @Test
    public void bigDecimalArithmeticIsExactAndRoundsHalfUp() {
        // These sums would miss under plain double arithmetic, for example 0.1 + 0.2. Here they
        // must come out exact, so the delta is 0.
        assertEquals(0.3, BigDecimalUtil.add(0.1, 0.2), 0);
        assertEquals(0.1, BigDecimalUtil.sub(1.0, 0.9), 0);
        assertEquals(3.3, BigDecimalUtil.mul(1.1, 3), 0);
        assertEquals(10.5, BigDecimalUtil.mul(" 2.5", "4.2"), 0);
        assertEquals(12.5, BigDecimalUtil.div(1250, 100), 0);
        // Without a scale, div keeps ten decimals, so 10 / 3 gives 3.3333333333.
        assertEquals(3.3333333333, BigDecimalUtil.div(10, 3), 0);
        // buy-one-get-one: of 5 units, 3 stay at the normal price
        assertEquals(3, BigDecimalUtil.div(5, 2, 0), 0);
        // format rounds to two places half up, turning 2.675 into 2.68 and 10 × 0.9 into exactly
        // 9.
        assertEquals(2.68, BigDecimalUtil.format(2.675), 0);
        assertEquals(9, BigDecimalUtil.format(BigDecimalUtil.mul(10, 0.9)), 0);
        // The third argument is the scale, so 0.6 × 10 at one place gives 6.0.
        assertEquals("6.0", Utils.getContent(BigDecimalUtil.safeMultiply(0.6, 10, 1)));
        // Division by zero must throw ArithmeticException, not return a value.
        try {
            BigDecimalUtil.div(1, 0);
            fail();
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void myDecimalRoundsQuantityToTheShopSettingAndMoneyToCents() {
        // C.QtyNumber is static and shared, so the finally block restores it even when an
        // assertion fails.
        ToFixed old = C.QtyNumber;
        try {
            C.QtyNumber = ToFixed.TWO;
            // With TWO places, 1.235 rounds half up to 1.24 and 3 pads to 3.00. The String
            // overload returns a number, so 2.4999 becomes 2.5.
            assertEquals("1.24", MyDecimal.getQty(1.235));
            assertEquals("3.00", MyDecimal.getQty(3));
            assertEquals(2.5, MyDecimal.getQty("2.4999"), 0);
            C.QtyNumber = ToFixed.THREE;
            // THREE places turn 0.1245 into 0.125, and ONE place turns 12.45 into 12.5. getMoney
            // stays at two places, 1234567.005 to 1234567.01, whatever QtyNumber holds.
            assertEquals("0.125", MyDecimal.getQty(0.1245));
            C.QtyNumber = ToFixed.ONE;
            assertEquals("12.5", MyDecimal.getQty(12.45));
            assertEquals("1234567.01", MyDecimal.getMoney(1234567.005));
            assertEquals("￥0.00", MyDecimal.getMoney￥(0.0));
            // money￥ takes its currency sign as the first argument and rounds like getMoney.
            assertEquals("$2.68", MyDecimal.money￥("$", 2.675));
        } finally {
            C.QtyNumber = old;
        }
    }

    @Test
    public void textHelpers() {
        // subZeroAndDot drops trailing zeros and then a bare dot but leaves whole numbers such as
        // 100 alone. The double overload prints 0.0001 plainly, not in exponent form.
        assertEquals("12.5", StringUtils.subZeroAndDot("12.50"));
        assertEquals("12", StringUtils.subZeroAndDot("12.00"));
        assertEquals("100", StringUtils.subZeroAndDot("100"));
        assertEquals("3", StringUtils.subZeroAndDot(3.0));
        assertEquals("0.0001", StringUtils.subZeroAndDot(0.0001));
        // The two 18-digit codes differ only in their first two digits, 13 and 28.
        assertTrue(StringUtils.isWX("134567890123456789"));
        assertFalse(StringUtils.isWX("284567890123456789"));
        assertTrue(StringUtils.isZfb("284567890123456789"));
        assertFalse(StringUtils.isZfb("6901234567892"));
        // getHeadByString gives the upper-case pinyin initial of each Chinese character and keeps
        // ASCII letters and digits, upper-casing a to A.
        assertEquals("KKKL", PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString("可口可乐")));
        assertEquals("A4ZB", PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString("a4纸巴")));
    }

    @Test
    public void datesForTheQueryRange() throws Exception {
        SimpleDateFormat f = DateUtils.yyyyMMdd.get();
        assertEquals("2024-01-07", DateUtils.date2String(f.parse("2024-01-07"), f));
        // getWeekIndex counts Sunday as 1. The first parsed day is a Sunday and gives 1, and the
        // day after gives 2.
        assertEquals(1, DateUtils.getWeekIndex(f.parse("2024-01-07")));
        assertEquals(2, DateUtils.getWeekIndex(f.parse("2024-01-08")));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -6);
        // With false, nDaysBeforeToday returns today minus n days as a bare date. With true, it
        // adds a time of day.
        assertEquals(f.format(day.getTime()), DateUtils.nDaysBeforeToday(6, false));
        assertTrue(DateUtils.nDaysBeforeToday(0, true).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Every field of yyMMddHHmmss is zero-padded, so the result is always 12 characters long.
        assertEquals(12, DateUtils.getCurrentDate("yyMMddHHmmss").length());
    }
}
