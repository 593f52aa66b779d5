/*
 * Checks two date-range rounders on ranges in UTC: one widens a range out to whole days, the other
 * rounds the ends to a step in milliseconds and, with the flags set as in the second case, keeps
 * the range's length. The third test expects an IllegalArgumentException when both ends are
 * rounded and the length is to be kept.
 */
package com.solterio.util.dates;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

public class RoundersTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Takes a month from 1 to 12 and subtracts one for Calendar's zero-based months; clear leaves
     * seconds and milliseconds at zero.
     */
    private static long utc(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance(UTC, Locale.US);
        cal.clear();
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTimeInMillis();
    }

    @Test
    public void boundaryRounderExpandsToWholeDays() {
        DateRange range = new DateRange(utc(2026, 3, 10, 9, 30), utc(2026, 3, 12, 15, 0), true, UTC, Locale.US);
        new BoundaryRounder(DateRangeI.RANGE_TYPE_DAY).round(range);
        assertEquals(utc(2026, 3, 10, 0, 0), range.getStartMillis());
        // 9:30 on the 10th widens down to midnight of the 10th, and 15:00 on the 12th up to
        // midnight of the 13th.
        assertEquals(utc(2026, 3, 13, 0, 0), range.getEndMillis(true));
    }

    @Test
    public void millisRounderRoundsToTheStepAndCanKeepTheLength() {
        long quarter = 15 * 60 * 1000;
        DateRange range = new DateRange(utc(2026, 3, 10, 9, 8), utc(2026, 3, 10, 10, 52), true, UTC, Locale.US);
        new MillisRounder(quarter, true, true, false).round(range);
        // 9:08 goes to 9:15, the next quarter hour, so the start rounds up here; the end only has
        // to land on a quarter.
        assertEquals(utc(2026, 3, 10, 9, 15), range.getStartMillis());
        assertEquals(0, range.getEndMillis(true) % quarter);

        DateRange kept = new DateRange(utc(2026, 3, 10, 9, 8), utc(2026, 3, 10, 10, 8), true, UTC, Locale.US);
        long length = kept.getMillisSpanned(false, true);
        // A one-hour range from 9:08: the start moves to 9:15 and the end follows to 10:15,
        // keeping the 60 minutes.
        new MillisRounder(quarter, true, false, true).round(kept);
        assertEquals(utc(2026, 3, 10, 9, 15), kept.getStartMillis());
        assertEquals(length, kept.getMillisSpanned(false, true));
    }

    @Test(expected = IllegalArgumentException.class)
    public void millisRounderRefusesKeepingTheLengthWithBothEndsRounded() {
        new MillisRounder(1000, true, true, true).round(new DateRange(0, 5000, true, UTC, Locale.US));
    }
}
