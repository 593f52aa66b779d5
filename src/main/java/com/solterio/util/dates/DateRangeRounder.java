package com.solterio.util.dates;

/**
 * Rounds a date range, for instance to whole days or to a number of milliseconds.
 */
public interface DateRangeRounder {

    /**
     * Rounds the date range.
     *
     * @param dateRange The range to round. It may be changed and returned.
     * @return The rounded range.
     */
    public MutableDateRange round(MutableDateRange dateRange);
}
