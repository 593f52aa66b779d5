/*
 * Checks which occurrences RecurrenceRule gives for a one-hour activity starting on 31 January
 * 2021, reading back only each occurrence's day of month. Every calendar here uses UTC and a US
 * locale, so day boundaries do not shift with the machine's time zone.
 */
package com.solterio.calendar.activity.recurrence;

import static org.junit.Assert.assertEquals;

import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

public class RecurrenceRuleTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Gives midnight UTC of the date, where month is Calendar's zero-based month. The clear() call
     * drops the current time of day and all other fields first, so the result is exact.
     */
    private static long millis(int year, int month, int day) {
        Calendar cal = new GregorianCalendar(UTC, Locale.US);
        cal.clear();
        cal.set(year, month, day);
        return cal.getTimeInMillis();
    }

    private static ImmutableDateRange hour(int year, int month, int day) {
        // The range runs from 10:00 to 11:00 UTC on the given day.
        long start = millis(year, month, day) + 10 * 3600000L;
        return new ImmutableDateRange(start, start + 3600000L, true, UTC, Locale.US);
    }

    private static List<Integer> daysOfMonth(List ranges) {
        List<Integer> days = new ArrayList<Integer>();
        for (Object o : ranges) {
            Calendar cal = ((DateRangeI) o).getStart();
            days.add(cal.get(Calendar.DAY_OF_MONTH));
        }
        return days;
    }

    @Test
    public void monthlyOnThe31stStaysOnMonthEndAfterSkippingAhead() {
        RecurrenceRule rule = new RecurrenceRule(Calendar.MONTH);
        ImmutableDateRange view = new ImmutableDateRange(millis(2021, Calendar.JUNE, 1), millis(2021, Calendar.AUGUST, 1),
                true, UTC, Locale.US);

        // The view runs from 1 June to 1 August 2021, so only the June and July occurrences fall
        // inside it. June has no 31st, and the test expects its last day, 30, followed by 31 for
        // July.
        ArrayList ranges = rule.getDateRanges(hour(2021, Calendar.JANUARY, 31), view, true);

        assertEquals(List.of(30, 31), daysOfMonth(ranges));
    }

    @Test
    public void yearlyByMonthSkipsAMonthWithoutTheDay() {
        RecurrenceRule rule = new RecurrenceRule(Calendar.YEAR);
        rule.addByXXXRule(new ByXXXRuleData(Calendar.MONTH, new int[] {Calendar.JANUARY, Calendar.FEBRUARY}));
        ImmutableDateRange view = new ImmutableDateRange(millis(2021, Calendar.JANUARY, 1), millis(2021, Calendar.DECEMBER, 1),
                true, UTC, Locale.US);

        // Only January and February are allowed. February 2021 has no 31st, so only the January 31
        // occurrence is expected, with no occurrence moved to a shorter month's end.
        ArrayList ranges = rule.getDateRanges(hour(2021, Calendar.JANUARY, 31), view, true);

        assertEquals(List.of(31), daysOfMonth(ranges));
    }
}
