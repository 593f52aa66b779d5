package com.solterio.util.dates;

import com.solterio.util.NameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A DateRangeI can be thought of as an absolute time span with a granularity of milliseconds, connected to
 * a time zone and a locale.
 *
 */
public interface DateRangeI extends TimeSpan, Serializable, Comparable {

    /**
     * Indexed by range type minus RANGE_TYPE_OFFSET: index 0 is RANGE_TYPE_YEAR_WEEKS (40) and
     * index 8 is RANGE_TYPE_CUSTOM (48).
     */
    public static final String[] DATE_RANGE_NAMES = new String[]{
            "Year (Weeks)",
            "Year (Months)",
            "Month",
            "Week",
            "Day",
            "Hour",
            "Minute",
            "Second",
            "Custom"
    };

    /**
     * The RANGE_TYPE constants are compile-time constants, so they can be used here before their
     * declarations below.
     */
    public static final NameValuePair CUSTOM_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[8], new Integer(DateRangeI.RANGE_TYPE_CUSTOM));
    public static final NameValuePair SECOND_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[7], new Integer(DateRangeI.RANGE_TYPE_SECOND));
    public static final NameValuePair MINUTE_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[6], new Integer(DateRangeI.RANGE_TYPE_MINUTE));
    public static final NameValuePair HOUR_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[5], new Integer(DateRangeI.RANGE_TYPE_HOUR));
    public static final NameValuePair DAY_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[4], new Integer(DateRangeI.RANGE_TYPE_DAY));
    public static final NameValuePair WEEK_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[3], new Integer(DateRangeI.RANGE_TYPE_WEEK));
    public static final NameValuePair MONTH_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[2], new Integer(DateRangeI.RANGE_TYPE_MONTH));
    public static final NameValuePair YEAR_MONTHS_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[1], new Integer(DateRangeI.RANGE_TYPE_YEAR_MONTHS));
    public static final NameValuePair YEAR_WEEKS_NVP = new NameValuePair<Integer>(DATE_RANGE_NAMES[0], new Integer(DateRangeI.RANGE_TYPE_YEAR_WEEKS));

    /**
     * Ranges from custom up to year
     */
    public static final NameValuePair[] DATE_RANGES_CUSTOM = new NameValuePair[]{
            CUSTOM_NVP,
            SECOND_NVP,
            MINUTE_NVP,
            HOUR_NVP,
            DAY_NVP,
            WEEK_NVP,
            MONTH_NVP,
            YEAR_MONTHS_NVP,
            YEAR_WEEKS_NVP
    };

    /**
     * Ranges from seconds up to year
     */
    public static final NameValuePair[] DATE_RANGES = new NameValuePair[]{
            SECOND_NVP,
            MINUTE_NVP,
            HOUR_NVP,
            DAY_NVP,
            WEEK_NVP,
            MONTH_NVP,
            YEAR_MONTHS_NVP,
            YEAR_WEEKS_NVP
    };

    /**
     * Ranges from days up to year
     */
    public static final NameValuePair[] DATE_RANGES_FROM_DAY = new NameValuePair[]{
            DAY_NVP,
            WEEK_NVP,
            MONTH_NVP,
            YEAR_MONTHS_NVP,
            YEAR_WEEKS_NVP
    };

    /**
     * Range types occupy 40 to 48, so they don't overlap Calendar field numbers. Finer types have
     * higher values.
     */
    public static final int RANGE_TYPE_OFFSET = 40;
    /**
     * Calendar.ERA is 0, so this is 40.
     */
    public static final int RANGE_TYPE_YEAR_WEEKS = Calendar.ERA + RANGE_TYPE_OFFSET;
    public static final int RANGE_TYPE_YEAR_MONTHS = 1 + RANGE_TYPE_OFFSET;
    public static final int RANGE_TYPE_MONTH = 2 + RANGE_TYPE_OFFSET;
    public static final int RANGE_TYPE_WEEK = 3 + RANGE_TYPE_OFFSET;
    public static final int RANGE_TYPE_DAY = 4 + RANGE_TYPE_OFFSET;
    public static final int RANGE_TYPE_HOUR = 5 + RANGE_TYPE_OFFSET;
    public static final int RANGE_TYPE_MINUTE = 6 + RANGE_TYPE_OFFSET;
    public static final int RANGE_TYPE_SECOND = 7 + RANGE_TYPE_OFFSET;
    /**
     * Custom has no fixed length and no entry in RANGE_TYPES_MILLIS, which holds only indexes 0 to
     * 7.
     */
    public static final int RANGE_TYPE_CUSTOM = 8 + RANGE_TYPE_OFFSET;

    // Array with milliseconds lengths for RANGE types. -1 means the length is not fixed.
    public static final long[] RANGE_TYPES_MILLIS = new long[]{
            -1,
            -1,
            -1,
            604800000L,
            86400000L,
            3600000L,
            60000L,
            1000L
    };

    public TimeZone getTimeZone();

    public Locale getLocale();
    /**
     * Gets the end of the range in the form of a calendar.
     *
     * @return the end of the DateRange.
     * @param inclusiveEnd true if the end date should be inclusive
     */
    public Calendar getEnd(boolean inclusiveEnd);

    /**
     * The end date which is in fact exclusive. I.e. the 1st millisecond of the date/time that is <b>not</b> included in the range.
     *
     * @return
     */
    public Calendar getEnd();

    /**
     * Gets the inclusive or exclusive end of the range in teh form of a java.util.Date.
     *
     * @param inclusiveEnd
     * @return A java.util.Date representing theinclusive or exclusive end of the range.
     * @see #getEnd(boolean)
     */
    public Date getEndTime(boolean inclusiveEnd);

    /**
     * Gets the exclusive end of the range in the form of a java.util.Date.
     *
     * @return The exclusive end of the range
     * @see #getEnd(boolean)
     */
    public Date getEndTime();

    /**
     * Gets the start of the ImmutableDateRange as an instant (a zero length ImmutableDateRange).
     *
     * @return the starting instant of the ImmutableDateRange
     */
    public ImmutableDateRange getStartInstant();

    /**
     * inclusiveEnd chooses between the last included millisecond and the first excluded one.
     */
    public ImmutableDateRange getEndInstant(boolean inclusiveEnd);

    public ImmutableDateRange getEndInstant();

    public Calendar getStart();

    public Date getStartTime();

    public long getStartMillis();

    /**
     * inclusiveEnd works as in getEnd(boolean).
     */
    public long getEndMillis(boolean inclusiveEnd);

    /**
     * Gets the exclusive end of the range in the form of milliseconds. That is, the first millisecond not included in the range.
     *
     * @return
     */
    public long getEndMillis();

    /**
     * Return true if the start Date is before the end Date
     *
     * @return true if start &lt; end, false otherwise
     */
    public boolean isSorted();

    /**
     * Checks if the start and end of this date range are in the same field.
     *
     * @param field The field to compare
     * @return True if in same field, false otherwise
     */
    public boolean isInSame(int field);

    /**
     * Gets the number of fields spanned by this date range in the given field.
     *
     * @param field
     * @param inclusiveEnd Should the end date be inclusive or exclusive
     * @return The size in number of field of this DateRange
     */
    public int getSize(int field, boolean inclusiveEnd);

    /**
     * Gets the number of millis spanned by this date range.
     *
     * @param includeMillis
     * @return
     */
    public long getMillisSpanned(boolean includeMillis);

    /**
     * Gets the number of millis spanned by this date range.
     *
     * @param inclusiveEnd Should the end date be inclusive or exclusive
     * @return The size in nr of milliseconds of this DateRange
     */
    public long getMillisSpanned(boolean inclusiveEnd, boolean sameTimeZoneShift);

    /**
     * Determines if this date range overlaps the passed in data range.
     *
     * @param dateRange The range which might ovelap.
     * @return true if the passed in Date Range overlaps this Date Range.
     */
    public boolean isOverlapping(DateRangeI dateRange);

    /**
     * Gets the number of milliseconds overlapping between the two date ranges.
     *
     * @param dateRange
     * @return
     */
    public long getOverlap(DateRangeI dateRange);


    /**
     * Determines if this date range overlaps the passed in millis range.
     *
     * @param startMillis
     * @param endMillis
     * @return true if the passed in millis range overlaps this Date Range.
     * @see #isContinuous(DateRangeI)
     */
    public boolean isOverlapping(long startMillis, long endMillis);

    /**
     * Determines if the passed in range and this range are continuous.
     *
     * @param dateRange
     * @return
     */
    public boolean isContinuous(DateRangeI dateRange);

    /**
     * Checks if these two DateRangeI are overlapping.
     *
     * @param first
     * @param second
     * @return true if there is an overlap
     * @see DateRangeI#isOverlapping(DateRangeI)
     */
    public boolean isOverlapping(DateRangeI first, DateRangeI second);

    /**
     * Determines if the passed in DateRange is contained within this date range.
     *
     * @param dateRange The DateRange under consideration.
     * @return True if the passed in range is contained within this one, false otherwise.
     */
    public boolean isContaining(DateRangeI dateRange);

    /**
     * Determines if any part of the passed in DateRangeI is outside of this date range.
     *
     * @param dateRange The DateRange under consideration.
     * @return True if the passed in range is (partially) outside of this one, false otherwise.
     */
    public boolean isOutside(DateRangeI dateRange);

    /**
     * Determines if the passed in millis value is between the start and the end of this range.
     *
     * @param timeMillis The millis to check.
     * @param inclusiveEnd If the endDate should be included in the range
     * @return True if timeMillis is within the start and end of this range.
     */
    public boolean isContaining(long timeMillis, boolean inclusiveEnd);

    /**
     * Returns one of the RANGE_TYPE constants above.
     */
    public int getRangeType();

    public Calendar getMiddle();

    public long getMiddleMillis();


    /**
     * Creates a Iterator that iterates through all the dates inside this DateRange
     * on the Calendar field level indicated.
     *
     * @param calendarField
     * @return the iterator
     */
    public DateRange.RangeIterator iterator(int calendarField);

    /**
     * Creates a Iterator that iterates through all the dates inside this DateRange
     * on the Calendar field level indicated, increamenting the Calendar fields in the steps
     * indicated.
     *
     * @param calendarField
     * @param step
     * @return the iterator
     */
    public Iterator iterator(int calendarField, int step);

    public Calendar getRelative(double relPos);

    public long getRelativeMillis(double relPos);

    /**
     * Returns a range that spans between the relative positions of this range.
     *
     * @param relStartPos the relative start
     * @param relEndPos the relative end
     * @return the date range
     */
    public DateRangeI getRelativeRange(double relStartPos, double relEndPos);

    public int getEndField(int start, boolean inclusiveEndDate);

    public int getEndField(int calendarField);

    public int getStartField(int calendarField);

    public ArrayList getSubDateList(int startInterval, int[] startSub, int endInterval, int[] endSub, int nUnit, boolean inclusiveEndDate);

    /**
     * Determines if the time element of this range should be counted in.
     *
     * @return true if the date range contains a non zero time element.
     */
    public boolean isSpanningTime();

    public boolean getHasDate();

    public boolean getHasTime();

    public ImmutableDateRange getImmutable();

    public String getDurationString(String dateFormat);

    public String toString(String dateFormat, boolean splitLineOnSpacer, boolean localeSpecific, boolean includeTime);

    public String toString(String dateFormat, boolean splitLineOnSpacer, boolean localeSpecific);
}
