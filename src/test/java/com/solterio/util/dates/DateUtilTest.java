/*
 * Checks that setFieldCorrect switching a 15:30 time to AM gives 03:30 on the same day rather than
 * moving the date.
 */
package com.solterio.util.dates;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

public class DateUtilTest {

    @Test
    public void settingAmKeepsTheSameDay() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        cal.clear();
        cal.set(2026, Calendar.MARCH, 10, 15, 30);

        DateUtil.setFieldCorrect(cal, Calendar.AM_PM, Calendar.AM);

        assertEquals(10, cal.get(Calendar.DAY_OF_MONTH));
        assertEquals(3, cal.get(Calendar.HOUR_OF_DAY));
    }
}
