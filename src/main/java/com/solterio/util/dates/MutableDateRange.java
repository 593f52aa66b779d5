/*
 * Declares the write side of a date range that reports changes through PropertyObservable. It
 * covers setters for the start, end, fields and times, moving, resizing and rounding, set
 * operations with other ranges, and event batching. Many mutators return the range itself, so
 * calls can be chained. The ALIGN codes and their name and value pairs give labelled alignment
 * choices, and ALIGN_VNPS lists all six. A batch of changes is bracketed by postponeEvents and
 * allowEvents, as MillisRounder.round does.
 */
package com.solterio.util.dates;

import com.solterio.util.NameValuePair;
import com.solterio.util.PropertyObservable;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

public interface MutableDateRange extends PropertyObservable, DateRangeI {

    public final static String PROPERTY_NAME = "dateRange";

    /**
     * The alignment codes run from 1000 to 1005; the pairs below wrap the same values with display
     * labels.
     */
    public final static int ALIGN_CENTER_DOWN = 1000;
    public final static int ALIGN_CENTER_UP = 1001;
    public final static int ALIGN_START = 1002;
    public final static int ALIGN_END = 1003;
    public final static int ALIGN_EARLIEST = 1004;
    public final static int ALIGN_LATEST = 1005;


    public final static NameValuePair<Integer> ALIGN_CENTER_DOWN_NVP = new NameValuePair<Integer>("Center (Down)", ALIGN_CENTER_DOWN);
    public final static NameValuePair<Integer> ALIGN_CENTER_UP_NVP = new NameValuePair<Integer>("Center (Up)", ALIGN_CENTER_UP);
    public final static NameValuePair<Integer> ALIGN_START_NVP = new NameValuePair<Integer>("AtStart", ALIGN_START);
    public final static NameValuePair<Integer> ALIGN_END_NVP = new NameValuePair<Integer>("AtEnd", ALIGN_END);
    public final static NameValuePair<Integer> ALIGN_EARLIEST_NVP = new NameValuePair<Integer>("Earliest", ALIGN_EARLIEST);
    public final static NameValuePair<Integer> ALIGN_LATEST_NVP = new NameValuePair<Integer>("Latest", ALIGN_LATEST);

    /**
     * Holds the six pairs in declaration order, starting with CENTER_DOWN.
     */
    public final static NameValuePair[] ALIGN_VNPS = new NameValuePair[]{
            ALIGN_CENTER_DOWN_NVP,
            ALIGN_CENTER_UP_NVP,
            ALIGN_START_NVP,
            ALIGN_END_NVP,
            ALIGN_EARLIEST_NVP,
            ALIGN_LATEST_NVP
    };

    /**
     * Copies another range's state into this one and returns this range for chaining.
     */
    MutableDateRange setToRange(DateRangeI cmp);

    MutableDateRange setTimeFromRange(DateRangeI inputDR);

    MutableDateRange setDateFromRange(DateRangeI inputDR);

    void setMillisSpanned(long millis, boolean roundStart, boolean roundEnd);

    void setMillisSpanned(long millis, boolean roundEnd);

    MutableDateRange sort(boolean forceTime);

    public MutableDateRange sort();

    MutableDateRange roundExpand(int hours);

    MutableDateRange roundReduce(int dateField);

    void setStartToBoundaryExpand(int dateField);

    void setStartToBoundaryReduce(int dateField);

    void setEndToBoundaryExpand(int dateField);

    void setEndToBoundaryReduce(int dateField);

    MutableDateRange move(int dateField, long amount, int repeats);

    MutableDateRange add(int dateField, long amount, boolean expandStart, boolean expandEnd);

    void addMillis(long millis);

    void addMillisDSTSafe(long millis);

    void roll(int rollField, int rolls);

    MutableDateRange expandRange(int dateField, int amount);

    /**
     * This overload takes a plain int reference point; the next one takes an AtRefRangeNumber, as
     * ImmutableDateRange uses.
     */
    MutableDateRange setSize(int dateField, int size, int refPoint);

    MutableDateRange setSize(int dateField, int size, AtRefRangeNumber refPoint);

    MutableDateRange cut(DateRangeI deletion);

    /**
     * Unlike the four-argument add, this form returns nothing and also receives a DateRangeRounder
     * such as MillisRounder.
     */
    void add(int dateField, long amount, boolean expandStart, boolean expandEnd, DateRangeRounder rounder);

    MutableDateRange union(DateRangeI cmp);

    MutableDateRange addRange(DateRangeI composite);

    /**
     * plusOne must match the convention used when reading the end; MillisRounder pairs
     * getEndMillis(true) with setEndMillis(value, true).
     */
    void setEndMillis(long millis, boolean plusOne);

    void setStartMillis(long startMillis);

    void setEndField(int field, int value);

    void setStartField(int field, int value);

    void setStartTime(Integer hours, Integer minutes, Integer seconds, Integer miliseconds);

    void setEndTime(Integer hours, Integer minutes, Integer seconds, Integer miliseconds, boolean resetOthers);

    void addEnd(int field, long value);

    void addStart(int field, long value);

    void setHasDate(boolean hasDate);

    void setHasTime(boolean hasTime);

    /**
     * Must be followed by allowEvents; MillisRounder.round calls both within one method.
     */
    void postponeEvents();

    void allowEvents();

    MutableDateRange cutAway(DateRangeI cmp);

}
