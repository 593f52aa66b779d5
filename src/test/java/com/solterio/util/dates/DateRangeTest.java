/*
 * Checks that a negative day-of-month value in getSubDateList counts back from the month's end:
 * with -1 as the 31st of January, -2 picks the 30th and only that one day.
 */
package com.solterio.util.dates;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

public class DateRangeTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    @Test
    public void negativeValueCountsBackFromTheLastDayOfTheMonth() {
        Calendar cal = Calendar.getInstance(UTC, Locale.US);
        // clear drops hours, minutes and milliseconds, so both bounds fall exactly at midnight.
        cal.clear();
        cal.set(2026, Calendar.JANUARY, 1);
        long start = cal.getTimeInMillis();
        cal.set(2026, Calendar.FEBRUARY, 1);
        DateRange january = new DateRange(start, cal.getTimeInMillis(), true, UTC, Locale.US);

        ArrayList days = january.getSubDateList(Calendar.DAY_OF_MONTH, new int[] {-2}, Calendar.DAY_OF_MONTH, null, -1, false);

        assertEquals(1, days.size());
        assertEquals(30, ((Calendar) days.get(0)).get(Calendar.DAY_OF_MONTH));
    }
}
