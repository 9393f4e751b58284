package com.fentavio.app.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The price and time rules the buy, sell and chat screens show their figures with. */
public class PriceAndTimeRulesTest {
    private TimeZone zone;

    @Before
    public void chinaTime() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void discountsAndPriceTipsFollowThePrices() {
        assertEquals("-30%", StringUtil.getDiscount(new BigDecimal("70.00"), new BigDecimal("100"), true));
        assertEquals("7折", StringUtil.getDiscount(new BigDecimal("70.00"), new BigDecimal("100"), false));
        assertEquals("8.5折", StringUtil.getDiscount(new BigDecimal("42.5"), new BigDecimal("50"), false));
        assertEquals("", StringUtil.getDiscount(new BigDecimal("1"), BigDecimal.ZERO, true));
        assertEquals("12.5", StringUtil.subZeroAndDot("12.50"));
        assertEquals("100", StringUtil.subZeroAndDot("100"));
        assertTrue(Util.isPriceTip("4.99", "10"));
        assertFalse(Util.isPriceTip("5", "10"));
        assertFalse(Util.isPriceTip("abc", "10"));
    }

    @Test
    public void chatAndOrderTimesAreReadAndShownInLocalTime() {
        assertEquals("3月5日 22:07", TimerUtil.getTimeString(TimerUtil.stampTZToDate("2024-03-05T14:07:09.123Z"), "M月d日 HH:mm"));
        assertEquals("3月5日 14:07", TimerUtil.getTimeString(TimerUtil.stampTZToDate("2024-03-05T14:07:09+08:00"), "M月d日 HH:mm"));
        assertEquals("2024-03-05 22:07:09", TimerUtil.stampToDate(String.valueOf(TimerUtil.strToDate("2024-03-05 22:07:09"))));
        assertEquals(0L, TimerUtil.getEndDate("2024-13-40"));
        assertEquals("1天 01:01:01", TimerUtil.setTime(90061000L));
    }
}
