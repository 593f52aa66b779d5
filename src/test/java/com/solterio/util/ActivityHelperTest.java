/*
 * Checks that creating activities for one category over one day stops at the maximum count passed
 * in, three here.
 */
package com.solterio.util;

import static org.junit.Assert.assertEquals;

import com.solterio.util.dates.ImmutableDateRange;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import org.junit.Test;

public class ActivityHelperTest {

    @Test
    public void oneCategoryStopsAtTheMaximumCount() {
        long start = 1773100800000L; // 2026-03-10 00:00 UTC
        // A whole day in UTC: the end is the start plus 24 hours minus one millisecond.
        ImmutableDateRange day = new ImmutableDateRange(start, start + 24 * 3600000L - 1, false, TimeZone.getTimeZone("UTC"), Locale.US);
        int minute = 60 * 1000;
        ArrayList activities = ActivityHelper.createActivities(day, null, null, new Object[] {"cat"}, null,
                15 * minute, 0, minute, 15 * minute, 30 * minute, 3, true, new Random(1));
        assertEquals(3, activities.size());
    }
}
