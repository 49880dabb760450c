package com.daldatra.adhan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class PrayerCalcTest {
    @Test
    public void cairoTimesByEgyptMethod() {
        long[] t = PrayerCalc.times(2026, 12, 16, 30.0444, 31.2357, "egypt", false);
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Africa/Cairo"));
        String[] got = new String[t.length];
        for (int i = 0; i < t.length; i++) got[i] = f.format(t[i]);
        assertArrayEquals(new String[]{"05:11", "06:44", "11:51", "14:39", "16:57", "18:20"}, got);
    }

    @Test
    public void makkahIshaAndHanafiAsr() {
        long[] m = PrayerCalc.times(2026, 12, 16, 30.0444, 31.2357, "makkah", false);
        assertEquals(m[4] + 90 * 60000L, m[5]);
        long[] h = PrayerCalc.times(2026, 12, 16, 30.0444, 31.2357, "egypt", true);
        long[] s = PrayerCalc.times(2026, 12, 16, 30.0444, 31.2357, "egypt", false);
        assertTrue(h[3] > s[3]);
    }

    @Test
    public void sunThatNeverGetsLowGivesZero() {
        long[] t = PrayerCalc.times(2026, 6, 21, 51.5074, -0.1278, "egypt", false);
        assertEquals(0, t[0]);
        assertEquals(0, t[5]);
        assertTrue(t[4] > 0);
    }

    @Test
    public void clockIsTwelveHour() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 16, 13, 5);
        assertEquals("1:05 م", Scheduler.clock(c.getTimeInMillis()));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 7);
        assertEquals("12:07 ص", Scheduler.clock(c.getTimeInMillis()));
    }
}
