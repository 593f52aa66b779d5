/*
 * Wraps a private DateRange built in the constructor and exposes it through DateRangeI read
 * methods. No method here calls a mutator on it after construction. Nearly every query delegates
 * straight to the wrapped range; the only local state is a cached range type, filled on first
 * request. Constructors that adjust the range (rounding, hasDate/hasTime flags, sizing from a
 * reference point) do so before the object is returned. Writable copies come from
 * getDateRangeClone, and getWritableDateRange throws. Serialization writes the XML form of the
 * dateRangeClone property and reads it back through IOUtil.
 */
package com.solterio.util.dates;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public final class ImmutableDateRange implements DateRangeI {
    /**
     * Created in each constructor and returned by no getter here; getDateRangeForReading returns
     * the wrapper instead.
     */
    private final transient DateRange dateRange;

    static {
        // The encoder reads getDateRangeClone and rebuilds the object through the single
        // DateRangeI constructor, which MutableDateRange satisfies.
        IOUtil.setDelegate(ImmutableDateRange.class, new DefaultPersistenceDelegate(new String[]{"dateRangeClone"}));
    }
    // Cached range type, -123456 means not yet computed
    private transient int rangeType = -123456;
    private static final long serialVersionUID = 1;

    public ImmutableDateRange() {
        dateRange = new DateRange();
    }

    public ImmutableDateRange(long startMillis, long endMillis) {
        dateRange = new DateRange(startMillis, endMillis);
    }

    public ImmutableDateRange(long startMillis, long endMillis, boolean sorted, TimeZone zone, Locale locale) {
        dateRange = new DateRange(startMillis, endMillis, sorted, zone, locale);
    }

    public ImmutableDateRange(long startMillis, long endMillis, boolean sorted, TimeZone zone, Locale locale, boolean hasDate, boolean hasTime) {
        // The five-argument DateRange constructor takes no flags, so they are set afterwards,
        // while the range is still unshared.
        dateRange = new DateRange(startMillis, endMillis, sorted, zone, locale);
        dateRange.setHasDate(hasDate);
        dateRange.setHasTime(hasTime);
    }

    public ImmutableDateRange(Date startDate, Date endDate, boolean sorted, TimeZone zone, Locale locale) {
        dateRange = new DateRange(startDate, endDate, sorted, zone, locale);
    }

    public ImmutableDateRange(long time, TimeZone zone, Locale locale) {
        dateRange = new DateRange(time, zone, locale);
    }

    public ImmutableDateRange(DateRangeI dr) {
        dateRange = new DateRange(dr);
    }

    public ImmutableDateRange(DateRangeI dr, int field) {
        // Copies dr first, so roundExpand with field changes only the copy and never the caller's
        // range.
        dateRange = new DateRange(dr);
        dateRange.roundExpand(field);
    }

    public ImmutableDateRange(DateRangeI dr, boolean hasDate, boolean hasTime) {
        dateRange = new DateRange(dr);
        dateRange.setHasDate(hasDate);
        dateRange.setHasTime(hasTime);
    }

    public ImmutableDateRange(long startMillis, long endMillis, boolean sorted, int rangeType, TimeZone zone, Locale locale) {
        dateRange = new DateRange(startMillis, endMillis, sorted, rangeType, zone, locale);

    }

    public ImmutableDateRange(long startMillis, int dateField, int length, TimeZone zone, Locale locale) {
        dateRange = new DateRange(startMillis, dateField, length, zone, locale);
    }

    public ImmutableDateRange(long startMillis, int dateField, int length, AtRefRangeNumber refPoint, TimeZone zone, Locale locale) {
        // Starts from the time, zone and locale constructor, then setSize applies length units of
        // dateField relative to refPoint.
        dateRange = new DateRange(startMillis, zone, locale);
        dateRange.setSize(dateField, length, refPoint);
    }

    public ImmutableDateRange(DateRangeI dr1, DateRangeI dr2) {
        dateRange = new DateRange(dr1, dr2);
    }

    /**
     * @throws IllegalArgumentException if either of the DateRanges aren't sorted
     */
    public final ImmutableDateRange createIntersection(DateRangeI drr) {
        // The clamping below assumes each range runs from start to end in order, so unsorted input
        // is refused.
        if (!isSorted() || !drr.isSorted())
            throw new IllegalArgumentException("Both date ranges must be sorted!");

        // Ranges that do not overlap give null, not an empty range, so callers must check the
        // result.
        if (!isOverlapping(drr))
            return null;

        long start = drr.getStartMillis();
        long end = drr.getEndMillis();

        long sMillis = getStartMillis();
        long eMillis = getEndMillis();

        // Keeps the later start and the earlier end; for example, this 10..50 and drr 20..80 give
        // 20..50.
        if (sMillis < start)
            sMillis = start;
        if (eMillis > end)
            eMillis = end;

        // The result takes drr's time zone and locale, not this range's, and passes false for
        // sorted.
        return new ImmutableDateRange(sMillis, eMillis, false, drr.getTimeZone(), drr.getLocale());
    }


    // ----------------------------------------
    // get Methods
    // ----------------------------------------


    public TimeZone getTimeZone() {
        return dateRange.getTimeZone();
    }

    public Locale getLocale() {
        return dateRange.getLocale();
    }

    public final boolean getHasDate() {
        return dateRange.getHasDate();
    }

    public final boolean getHasTime() {
        return dateRange.getHasTime();
    }

    public final MutableDateRange getDateRangeClone() {
        // Builds a new DateRange from this wrapper for the caller to change; it is also the
        // property the persistence delegate reads.
        return new DateRange(this);
    }

    public final DateRangeI getDateRangeForReading() {
        // The wrapper itself already offers only read access, so no copy is made.
        return this;
    }

    public final MutableDateRange getWritableDateRange() {
        // Callers who need a writable range must use getDateRangeClone instead.
        throw new UnsupportedOperationException("Immutable DateRange can't return a mutable version");
    }

    public final ImmutableDateRange getImmutable() {
        // The object is already immutable, so it is returned as is.
        return this;
    }

    public final Calendar getEnd(boolean preserveStartTime) {
        return dateRange.getEnd(preserveStartTime);
    }

    public Calendar getEnd() {
        return dateRange.getEnd();
    }

    public final Date getEndTime(boolean preserveStartTime) {
        return dateRange.getEndTime(preserveStartTime);
    }

    public Date getEndTime() {
        return dateRange.getEndTime();
    }

    public final int getEndField(int field, boolean plusOne) {
        return dateRange.getEndField(field, plusOne);
    }

    public int getEndField(int field) {
        return dateRange.getEndField(field);
    }

    public final long getEndMillis(boolean plusOne) {
        return dateRange.getEndMillis(plusOne);
    }

    public final long getEndMillis() {
        return dateRange.getEndMillis();
    }

    public ImmutableDateRange getStartInstant() {
        return dateRange.getStartInstant();
    }

    public ImmutableDateRange getEndInstant(boolean preserveStartTime) {
        return dateRange.getEndInstant(preserveStartTime);
    }

    public ImmutableDateRange getEndInstant() {
        return dateRange.getEndInstant();
    }

    public final Calendar getStart() {
        return dateRange.getStart();
    }

    public final Date getStartTime() {
        return dateRange.getStartTime();
    }

    public final int getStartField(int field) {
        return dateRange.getStartField(field);
    }

    public final long getStartMillis() {
        return dateRange.getStartMillis();
    }

    public final boolean isSpanningTime() {
        return dateRange.isSpanningTime();
    }

    public final boolean isSorted() {
        return dateRange.isSorted();
    }

    public final boolean isInSame(int field) {
        return dateRange.isInSame(field);
    }

    public final int getSize(int field, boolean aligned) {
        return dateRange.getSize(field, aligned);
    }

    public final long getMillisSpanned(boolean roundStart, boolean roundEnd) {
        return dateRange.getMillisSpanned(roundStart, roundEnd);
    }

    public final long getMillisSpanned(boolean roundEnd) {
        return dateRange.getMillisSpanned(roundEnd);
    }

    /**
     * Overlap, continuity and containment tests all defer to the wrapped range with the arguments
     * unchanged.
     */
    public final boolean isOverlapping(DateRangeI aligned) {
        return dateRange.isOverlapping(aligned);
    }

    public final long getOverlap(DateRangeI cmp) {
        return dateRange.getOverlap(cmp);
    }


    public boolean isOverlapping(long start, long end) {
        return dateRange.isOverlapping(start, end);
    }

    public final boolean isContinuous(DateRangeI aligned) {
        return dateRange.isContinuous(aligned);
    }

    public final boolean isOverlapping(DateRangeI cmp1, DateRangeI cmp2) {
        return dateRange.isOverlapping(cmp1, cmp2);
    }

    public final boolean isContaining(DateRangeI cmp) {
        return dateRange.isContaining(cmp);
    }

    public final boolean isContaining(long aligned, boolean plusOne) {
        return dateRange.isContaining(aligned, plusOne);
    }

    public boolean isOutside(DateRangeI cmp) {
        return dateRange.isOutside(cmp);
    }

    public final int getRangeType() {
        // The marker is replaced by the wrapped range's type on first use; the cache stays valid
        // because no method here changes that range. A real type equal to the marker would be
        // fetched again on each call.
        if (rangeType == -123456)
            rangeType = dateRange.getRangeType();
        return rangeType;
    }

    public final Calendar getMiddle() {
        return dateRange.getMiddle();
    }

    public final long getMiddleMillis() {
        return dateRange.getMiddleMillis();
    }

    public final Calendar getRelative(double position) {
        return dateRange.getRelative(position);
    }

    public long getRelativeMillis(double position) {
        // Position is a fraction of the span, read by the wrapped range; DefaultDateStringProvider
        // passes its dateAlign here.
        return dateRange.getRelativeMillis(position);
    }

    public final DateRangeI getRelativeRange(double start, double end) {
        return dateRange.getRelativeRange(start, end);
    }

    public String getDurationString(String localeKey) {
        return dateRange.getDurationString(localeKey);
    }


    // ----------------------------------------
    // Iterator stuff
    // ----------------------------------------

    public final DateRange.RangeIterator iterator(int field) {
        // Iteration is served by the wrapped range, so the iterator is DateRange's own type.
        return dateRange.iterator(field);
    }

    public final Iterator<ImmutableDateRange> iterator(int field, int step) {
        // Elements are ImmutableDateRange objects produced by the wrapped range for steps of
        // field.
        return dateRange.iterator(field, step);
    }

    public final ArrayList getSubDateList(int field, int[] values, int step, int[] dir, int incl, boolean absolute) {
        // All arguments go to the wrapped range unchanged, and it returns an untyped list.
        return dateRange.getSubDateList(field, values, step, dir, incl, absolute);
    }

    // ----------------------------------------
    // toString Stuff
    // ----------------------------------------

    public final String toString() {
        // The text is the wrapped range's, so a wrapper and a DateRange with the same content
        // print the same.
        return dateRange.toString();
    }

    public String toString(String dateFormat, boolean outputLocale, boolean outputTimeZone) {
        return dateRange.toString(dateFormat, outputLocale, outputTimeZone);
    }

    public String toString(String dateFormat, boolean outputLocale, boolean outputTimeZone, boolean rangeStyle) {
        return dateRange.toString(dateFormat, outputLocale, outputTimeZone, rangeStyle);
    }

    // ----------------------------------------
    // equals Stuff
    // ----------------------------------------

    public final boolean equals(Object obj) {
        // Equality is decided by the wrapped DateRange against obj as given, so the result when
        // obj is another wrapper depends on DateRange.equals.
        return dateRange.equals(obj);
    }


    public final int compareTo(Object obj) {
        // Ordering likewise comes from the wrapped range's compareTo.
        return dateRange.compareTo(obj);
    }

    public final int hashCode() {
        // Taken from the same wrapped range as equals, so the two stay consistent.
        return dateRange.hashCode();
    }

    private Object readResolve() throws ObjectStreamException {
        // Returns the object that readObject decoded and attached to this instance through IOUtil,
        // replacing the deserialized one.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // Only the exact class writes XML; for a subclass this method writes nothing.
        if (this.getClass() == ImmutableDateRange.class)
            IOUtil.writeAsXML(s, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // Decodes the XML written by writeObject and stores it for readResolve to return.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }

}
