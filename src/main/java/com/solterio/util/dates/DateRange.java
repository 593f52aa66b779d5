package com.solterio.util.dates;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TimeZone;

/**
 * A value object representing a start/end date/time range.
 * <p>
 * The range's <code>dateRange</code> property will change when either the start or the end date/time is changed.
 * The new value of the <code>dateRange</code> property will be an immutable version of the DateRange.
 * <p>
 * Note that the range can be either sorted or unsorted.
 * @see ImmutableDateRange
 */
public class DateRange implements MutableDateRange {

    private transient long startMillis;
    private transient long endMillis;
    private final transient TimeZone timeZone;
    private final transient Locale locale;
    private transient boolean hasDate = true;
    private transient boolean hasTime = true;

    private transient ImmutableDateRange previousValue = null;
    private transient ListenerSet listeners = null;

    public DateRange() {
        this(System.currentTimeMillis(), null, null);
    }

    public DateRange(long timeInMillis) {
        this(timeInMillis, null, null);
    }

    public DateRange(long timeInMillis, TimeZone timeZone, Locale locale) {
        this.timeZone = timeZone;
        this.locale = locale;
        this.startMillis = timeInMillis;
        this.endMillis = timeInMillis;
    }

    /**
     * Creates a DateRange with the specified range. No rounding will be done.
     * @param aStart
     * @param aEnd
     * @param excludeEnd true will exclude the exact <code>aEnd</code> time. If true, the end will become
     * <code>aEnd.getTime()-1</code>, if false the <code>aEnd</code> will just be stored in millis.
     * @param aTimeZone The time zone to use for this range. A <code>null</code> value can be used to specify default timezone.
     * @param aLocale The locale to use for this range. A <code>null</code> value can be used to specify default locale.
     */
    public DateRange(Date aStart, Date aEnd, boolean excludeEnd, TimeZone aTimeZone, Locale aLocale) {
        this(aStart.getTime(), aEnd.getTime(), excludeEnd, aTimeZone, aLocale);
    }

    public DateRange(Calendar date, TimeZone timeZone, Locale locale) {
        this(date.getTimeInMillis(), date.getTimeInMillis(), false, timeZone, locale);
    }

    /**
     * Returns a new DateRange with the specified range. No rounding is done.
     * The start/end is stored as they are.
     * @param aStart
     * @param aEnd
     */
    public DateRange(long aStart, long aEnd) {
        startMillis = aStart;
        endMillis = aEnd;
        timeZone = null;
        locale = null;
    }

    /**
     * Creates a DateRange with the specified range. No rounding will be done.
     * @param aStart
     * @param aEnd
     * @param excludeEnd true will exclude the exact <code>aEnd</code> time. If true, the end will become
     * <code>aEnd.getTime()-1</code>, if false the end will just be stored in millis.
     * @param aTimeZone The time zone to use for this range. A <code>null</code> value can be used to specify default timezone.
     * @param aLocale The locale to use for this range. A <code>null</code> value can be used to specify default locale.
     */
    public DateRange(long aStart, long aEnd, boolean excludeEnd, TimeZone aTimeZone, Locale aLocale) {
        this(aStart, aEnd, excludeEnd, -1, aTimeZone, aLocale);
    }

    public DateRange(DateRangeI range) {
        startMillis = range.getStartMillis();
        endMillis = range.getEndMillis();
        
        locale = range.getLocale();
        timeZone = range.getTimeZone();
        hasDate = range.getHasDate();
        hasTime = range.getHasTime();
    }


    /**
     * Creates a new DateRange object from the specified start and end, optionally rounded.
     * @param aStart the time range start
     * @param aEnd the time range end
     * @param excludeEnd true will exclude the exact <code>aEnd</code> time. If true, the end will become
     * <code>aEnd.getTime()-1</code>, if false the <code>aEnd</code> will just be stored in millis.
     * @param roundDatesToStartOfSomething The field to expand start and end to, -1 for no rounding.
     * @param aTimeZone The time zone to use for this range. A <code>null</code> value can be used to specify default timezone.
     * @param aLocale The locale to use for this range. A <code>null</code> value can be used to specify default locale.
     */
    public DateRange(long aStart, long aEnd, boolean excludeEnd, int roundDatesToStartOfSomething,
                     TimeZone aTimeZone, Locale aLocale) {
        startMillis = aStart;
        endMillis = aEnd;
        timeZone = aTimeZone;
        locale = aLocale;
        // The end is stored inclusive, so excluding it means keeping the millisecond just before
        // aEnd. With equal start and end this would give end = start - 1, a range that spans no
        // time, so it is rejected.
        if (excludeEnd) {
            if(startMillis == endMillis) {
                throw new IllegalArgumentException("Range can't span negative zero millis. Set 'endExcluding' to false.");
            }
            endMillis--;
        }

        // -1 means no rounding; any other value is passed to roundExpand() as the field to widen
        // both ends to.
        if (roundDatesToStartOfSomething != -1) {
            roundExpand(roundDatesToStartOfSomething);
        }
    }


    /**
     * Creates a DateRange with the specified size around the specified date.
     * @param aDate
     * @param cFieldRoundType the range type to round to and to count the size in
     * @param size
     * @param timeZone
     * @param locale
     */
    public DateRange(long aDate, int cFieldRoundType, int size, TimeZone timeZone, Locale locale) {
        startMillis = aDate;
        endMillis = aDate;
        this.timeZone = timeZone;
        this.locale = locale;
        // The single instant is first widened to the whole unit containing aDate, for example a
        // day. setSize() then grows it with alignment 1000, which puts about half the extra units
        // before that unit and half after it.
        roundExpand(cFieldRoundType);
        if(size > 1) {
            setSize(cFieldRoundType, size, 1000);
        }
    }


    /**
     * Creates a new DateRange that spans the two other given ranges.
     * @param aRange1 range 1
     * @param aRange2 range 2
     */
    public DateRange(DateRangeI aRange1, DateRangeI aRange2) {
        if (aRange1 == null && aRange2 == null) {
            throw new IllegalArgumentException("Both ranges is null!");
        } else if (aRange1 == null) {
            startMillis = aRange2.getStartMillis();
            endMillis = aRange2.getEndMillis();
            // A range built from a single input is always stored sorted, the same as the two-range
            // case below.
            sort(true); // Make sure the created range is sorted from - to...
        } else if (aRange2 == null) {
            startMillis = aRange1.getStartMillis();
            endMillis = aRange1.getEndMillis();
            sort(true); // Make sure the created range is sorted from - to...
        } else {
            // The min and max of all four endpoints are used, so unsorted inputs still give a
            // sorted range covering both.
            startMillis = Math.min(Math.min(aRange1.getStartMillis(), aRange1.getEndMillis()), Math.min(aRange2.getStartMillis(), aRange2.getEndMillis()));
            endMillis = Math.max(Math.max(aRange1.getStartMillis(), aRange1.getEndMillis()), Math.max(aRange2.getStartMillis(), aRange2.getEndMillis()));
        }

        // Time zone and locale come from the first non-null range; the second range's values are
        // ignored when both are given.
        timeZone = aRange1 != null ? aRange1.getTimeZone() : aRange2.getTimeZone();
        locale = aRange1 != null ? aRange1.getLocale() : aRange2.getLocale();
    }

    public DateRange(long startMillis, long endMillis, TimeZone timeZone, Locale locale, boolean hasDate, boolean hasTime) {
        this(startMillis, endMillis, false, timeZone, locale);
        this.hasDate = hasDate;
        this.hasTime = hasTime;
    }


    /**
     * Creates a new Calendar instance set to the specified time.
     * @param time The time to set the calendar to
     *
     * @return a new Calendar instance set to the specified time
     */
    private Calendar calendarAt(long time) {
        return DateUtil.createCalendar(time, timeZone, locale);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean getHasDate() {
        return hasDate;
    }

    public void setHasDate(boolean aHasDate) {
        hasDate = aHasDate;
    }

    public boolean getHasTime() {
        return hasTime;
    }

    public void setHasTime(boolean aHasTime) {
        hasTime = aHasTime;
    }

    public MutableDateRange getDateRangeClone() {
        return new DateRange(startMillis, endMillis, timeZone, locale, hasDate, hasTime);
    }

    public DateRangeI getDateRangeForReading() {
        return this;
    }

    public MutableDateRange getWritableDateRange() {
        return this;
    }

    /**
     * Returns an immutable version of the DateRange.
     * @return an immutable version of the DateRange
     */
    public ImmutableDateRange getImmutable() {
        return new ImmutableDateRange(startMillis, endMillis, false, timeZone, locale, hasDate, hasTime);
    }

    public ImmutableDateRange getImmutable(TimeZone aTimeZone) {
        return new ImmutableDateRange(startMillis, endMillis, false, aTimeZone, locale, hasDate, hasTime);
    }

    public Calendar getEnd(boolean aEndExclusive) {
        // The end is stored inclusive; adding one millisecond gives the exclusive end, the first
        // instant after the range.
        return DateUtil.createCalendar(endMillis + (aEndExclusive ? 1 : 0), timeZone, locale);
    }

    public Calendar getEnd() {
		return DateUtil.createCalendar(endMillis, timeZone, locale);
	}

    public Date getEndTime(boolean addOneMilli) {
        return new Date(endMillis + (addOneMilli ? 1 : 0));
    }

    public Date getEndTime() {
		return new Date(endMillis);
	}

    public int getEndField(int aCal_Field, boolean aEndExclusive) {
        return calendarAt(endMillis + (aEndExclusive ? 1 : 0)).get(aCal_Field);
    }

    public int getEndField(int aCal_Field) {
		return calendarAt(endMillis).get(aCal_Field);
	}

    public void setEnd(Calendar aCalendar, boolean excludeCalTime) {
        long millis = aCalendar.getTimeInMillis();
        // With excludeCalTime the calendar time is the first excluded instant, so the stored
        // inclusive end is one millisecond earlier.
        if (excludeCalTime) millis--;
        if (endMillis != millis) {
            endMillis = millis;
            firePropertyChangeEvent(false);
        }
    }

    public void setEndMillis(long aMillis, boolean aExcludeCalTime) {
        if (aExcludeCalTime) aMillis--;
        if (endMillis != aMillis) {
            endMillis = aMillis;
            firePropertyChangeEvent(false);
        }
    }

    public long getEndMillis(boolean aEndExclusive) {
        return aEndExclusive ? endMillis + 1 : endMillis;
    }

	public long getEndMillis() {
		return endMillis;
	}

    public void setEndField(int aCal_Field, int value) {
		Calendar cal = getEnd();
		cal.set(aCal_Field, value);

		long millis = cal.getTimeInMillis();
		if (endMillis != millis) {
			endMillis = millis;
			firePropertyChangeEvent(false);
		}
	}

	public void addEnd(int aCal_Field, long value) {
		if (value != 0) {
			Calendar cal = getEnd();
            // Milliseconds are added to the epoch value directly because Calendar.add takes only
            // an int amount and a long value could be truncated. Other fields are cast to int and
            // go through Calendar.add, which keeps calendar rules such as month lengths.
            if(aCal_Field == Calendar.MILLISECOND) {
                cal.setTimeInMillis(cal.getTimeInMillis() + value);
            } else {
                cal.add(aCal_Field, (int) value);
            }
            // The event is fired even if the calendar arithmetic leaves the end where it was.
            endMillis = cal.getTimeInMillis();
			firePropertyChangeEvent(false);
		}
	}

	/**
	 * Returns an ImmutableDateRage representing the start of this range, from the start of this range up to the start of this range.
	 * @return a Return value will be of type ImmutableDateRange.
	 */
	public ImmutableDateRange getStartInstant() {
		return new ImmutableDateRange(startMillis, startMillis, false, timeZone, locale);
	}

	/**
	 * Returns an ImmutableDateRage representing the end of this range, from the end of this range up to the end of this range.
	 * @param   aEndExlusive   If <code>true</code> the end will be increased with one millisecond (end + 1 will be used internally).
	 * @return a Return value will be of type ImmutableDateRange.
	 */
	public ImmutableDateRange getEndInstant(boolean aEndExlusive) {
		long millis = aEndExlusive ? endMillis + 1 : endMillis;
		return new ImmutableDateRange(millis, millis, false, timeZone, locale);
	}

	/**
	 * Returns an ImmutableDateRage representing the end of this range, from the end of this range up to the end of this range.
	 * @return a Return value will be of type ImmutableDateRange.
	 */
	public ImmutableDateRange getEndInstant() {
		return new ImmutableDateRange(endMillis, endMillis, false, timeZone, locale);
	}

	/**
     * Returns the start time. The start and end are stored in millisecond absolute values.
	 * @return Returns the start.
	 */
	public Calendar getStart() {
        return DateUtil.createCalendar(startMillis, timeZone, locale);
	}

    public Date getStartTime() {
		return new Date(startMillis);
	}

    public int getStartField(int aCal_Field) {
		return getStart().get(aCal_Field);
	}

    /**
     * Returns the start time. The start and end are stored in millisecond absolute values.
     *
     * @return Returns the start time in milliseconds.
     */
	public long getStartMillis() {
        return startMillis;
    }

    /**
     * Sets the calendar start time. The start and end are stored in millisecond absolute values.
     * <p>
     * This resets the start time millis and notifies registered listener, except if the received calendar's time was the already the time for this dateRange.
     *
     * @param aStart The time to set as the start time
     */
    public void setStart(Calendar aStart) {
        long millis = aStart.getTimeInMillis();
        if (startMillis != millis) {
            startMillis = millis;
            firePropertyChangeEvent(false);
        }
    }

    /**
     * Sets the start time. The start and end are stored in millisecond absolute values.
     * <p>
     * This resets the start time millis and notifies registered listeners if it changed.
     *
     * @param aStartMillis The millis time to set the start time to
     */
    public void setStartMillis(long aStartMillis) {
        if (startMillis != aStartMillis) {
            startMillis = aStartMillis;
            firePropertyChangeEvent(false);
        }
    }

    public void setStartField(int aCal_Field, int value) {
		Calendar cal = getStart();
		cal.set(aCal_Field, value);

		long millis = cal.getTimeInMillis();
		if (startMillis != millis) {
			startMillis = millis;
			firePropertyChangeEvent(false);
		}
	}

    /**
     * Sets the time of day of the start. <code>null</code> values leave the field as it is.
     * @param hour the hour of day
     * @param minute the minute
     * @param second the second
     * @param millis the millisecond
     */
    public void setStartTime(Integer hour, Integer minute, Integer second, Integer millis) {
        Calendar cal = getStart();
        if (hour != null) cal.set(Calendar.HOUR_OF_DAY, hour.intValue());
        if (minute != null) cal.set(Calendar.MINUTE, minute.intValue());
        if (second != null) cal.set(Calendar.SECOND, second.intValue());
        if (millis != null) cal.set(Calendar.MILLISECOND, millis.intValue());
        long fromMillis = cal.getTimeInMillis();
        if (startMillis != fromMillis) {
            startMillis = fromMillis;
            firePropertyChangeEvent(false);
        }
    }

    /**
     * Sets the time of day of the end. <code>null</code> values leave the field as it is.
     * <p>
     * Registered listeners are notified if the end changed.
     *
     * @param hour the hour of day
     * @param minute the minute
     * @param second the second
     * @param millis the millisecond
     * @param aEndExclusive if <code>true</code> the end is set one millisecond before the given time
     */
    public void setEndTime(Integer hour, Integer minute, Integer second, Integer millis, boolean aEndExclusive) {
        Calendar cal = getEnd();
        if (hour != null) cal.set(Calendar.HOUR_OF_DAY, hour.intValue());
        if (minute != null) cal.set(Calendar.MINUTE, minute.intValue());
        if (second != null) cal.set(Calendar.SECOND, second.intValue());
        if (millis != null) cal.set(Calendar.MILLISECOND, millis.intValue());
        long endMillis = cal.getTimeInMillis();
        // An exclusive end is stored as the millisecond before the given time.
        endMillis += aEndExclusive ? -1 : 0;
        if (this.endMillis != endMillis) {
            this.endMillis = endMillis;
            firePropertyChangeEvent(false);
        }
    }

    /**
     *
     * @param aCal_Field the <code>Calendar.XX</code> field to increment the range start with
     * @param value The value to increase with. Negative values are also allowed.
     */
	public void addStart(int aCal_Field, long value) {
		if (value != 0) {
			Calendar cal = getStart();
            if(aCal_Field == Calendar.MILLISECOND) {
                cal.setTimeInMillis(cal.getTimeInMillis() + value);
            } else {
                cal.add(aCal_Field, (int) value);
            }
            startMillis = cal.getTimeInMillis();
			firePropertyChangeEvent(false);
		}
	}

	public MutableDateRange setToRange(DateRangeI aRange) {
		startMillis = aRange.getStartMillis();
		endMillis = aRange.getEndMillis();
        hasDate = aRange.getHasDate();
        hasTime = aRange.getHasTime();
		firePropertyChangeEvent(true);
		return this;
	}

    public MutableDateRange setTimeFromRange(DateRangeI aRange) {
        Calendar cal = getStart();
        // Only time-of-day fields are copied, evaluated in the other range's zone. The date part
        // of this range stays as it is.
        cal.set(Calendar.HOUR_OF_DAY, aRange.getStartField(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, aRange.getStartField(Calendar.MINUTE));
        cal.set(Calendar.SECOND, aRange.getStartField(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, aRange.getStartField(Calendar.MILLISECOND));
        startMillis = cal.getTimeInMillis();

        cal = getEnd();
        cal.set(Calendar.HOUR_OF_DAY, aRange.getEndField(Calendar.HOUR_OF_DAY, false));
        cal.set(Calendar.MINUTE, aRange.getEndField(Calendar.MINUTE, false));
        cal.set(Calendar.SECOND, aRange.getEndField(Calendar.SECOND, false));
        cal.set(Calendar.MILLISECOND, aRange.getEndField(Calendar.MILLISECOND, false));
        endMillis = cal.getTimeInMillis();

        firePropertyChangeEvent(true);
        return this;
    }

    public MutableDateRange setDateFromRange(DateRangeI aRange) {
        Calendar cal = getStart();
        // YEAR is set before DAY_OF_YEAR so the day number is resolved within the copied year, for
        // example day 60 of a leap year.
        cal.set(Calendar.YEAR, aRange.getStartField(Calendar.YEAR));
        cal.set(Calendar.DAY_OF_YEAR, aRange.getStartField(Calendar.DAY_OF_YEAR));
        startMillis = cal.getTimeInMillis();

        cal = getEnd();
        cal.set(Calendar.YEAR, aRange.getEndField(Calendar.YEAR, false));
        cal.set(Calendar.DAY_OF_YEAR, aRange.getEndField(Calendar.DAY_OF_YEAR, false));
        endMillis = cal.getTimeInMillis();

        firePropertyChangeEvent(true);
        return this;
    }

    /**
     * Returns true unless the end lies exactly one millisecond before the start.
     *
     * @return true unless the end lies exactly one millisecond before the start
     */
    public boolean isSpanningTime() {
        // An end exactly one millisecond before the start is the empty range made when an
        // exclusive end equals the start, as cutAway() produces. Any other pair, unsorted ones
        // included, counts as spanning time.
        return startMillis != endMillis+1;
    }

    public boolean isSorted() {
		return startMillis <= endMillis;
	}

	public boolean isInSame(int aField) {
		return DateUtil.isInSame(getStart(), getEnd(), aField);
	}

	public int getSize(int cField, boolean useStartWeekday) {
		return DateUtil.getSpanCount(getStart(), getEnd(), cField, useStartWeekday);
	}

	/**
	 * @param unaffectedByDST
	 * @param inclusiveRange
     * @return the number of millisconds that is spanned by this {@link DateRange}'s start/end time.
	 */
    public long getMillisSpanned(boolean unaffectedByDST, boolean inclusiveRange) {
        if (unaffectedByDST) {
            // The same time zone is passed for both ends.
            return DateUtil.getMillisSpannedDST(startMillis, timeZone, endMillis, timeZone) + (inclusiveRange ? 1 : 0);
        } else {
            return endMillis - startMillis + (inclusiveRange ? 1 : 0);
        }
	}

    /**
     *
     * @param affectedByDST
     * @return see {@link #getMillisSpanned(boolean, boolean)}
     */
    public long getMillisSpanned(boolean affectedByDST) {
        if (!affectedByDST) {
            // Unlike the two-argument overload, this one always counts the end inclusively and
            // adds 1. A range with start equal to end therefore spans 1 ms.
            return endMillis - startMillis + 1;
        } else {
            return DateUtil.getMillisSpannedDST(startMillis, timeZone, endMillis, timeZone) + 1;
        }
    }

    /**
     * Sets the time span of this {@link DateRange}, leaving the start at the original start.
     * @param aTime the time in milliseconds to set for the span
     * @param dstSafe
     * @param aEndExclusive
     */
    public void setMillisSpanned(long aTime, boolean dstSafe, boolean aEndExclusive) {
        // An exclusive span stops one millisecond earlier, because the end is stored inclusive.
        if (aEndExclusive) aTime--;
        if (dstSafe) {
            endMillis = DateUtil.addMillisDSTSafe(startMillis, timeZone, aTime);
        } else {
            endMillis = startMillis + aTime;
        }
        firePropertyChangeEvent(true);
    }

    public void setMillisSpanned(long aTime, boolean dstSafe) {
        setMillisSpanned(aTime, dstSafe, false);
    }

    public boolean isOverlapping(DateRangeI aDateRange) {
        return startMillis <= aDateRange.getEndMillis() && endMillis >= aDateRange.getStartMillis();
	}

	public long getOverlap(DateRangeI aDateRange) {
		// Only the end and start values are compared here, so an overlap of a single shared
		// millisecond gives 0, not 1.
		long overlap = Math.min(endMillis, aDateRange.getEndMillis()) - Math.max(startMillis, aDateRange.getStartMillis());
		return Math.max(0, overlap);
	}

	public boolean isOverlapping(long aStartMillis, long aEndMillis) {
		return startMillis <= aEndMillis && endMillis >= aStartMillis;
	}

    public boolean isContinuous(DateRangeI aDateRange) {
        // Unlike isOverlapping(), this also accepts ranges that touch, with this end plus one
        // equal to the other start, or the other exclusive end equal to this start.
        return startMillis <= aDateRange.getEndMillis(true) && endMillis+1 >= aDateRange.getStartMillis();
    }

	public boolean isOverlapping(DateRangeI aDateRange1, DateRangeI aDateRange2) {
		return startMillis <= Math.min(aDateRange1.getEndMillis(), aDateRange2.getEndMillis()) && endMillis >= Math.max(aDateRange1.getStartMillis(), aDateRange2.getStartMillis());
	}

	public boolean isContaining(DateRangeI aDateRange) {
		return aDateRange.getStartMillis() >= startMillis && aDateRange.getEndMillis() <= endMillis;
	}

	public boolean isOutside(DateRangeI aDateRange) {
		// The bounds are strict, so this is true only when aDateRange lies inside this range
		// without touching either end. cutAway() relies on this to split the range in two.
		return aDateRange.getStartMillis() > startMillis && aDateRange.getEndMillis() < endMillis;
	}

	public DateRangeI cloneRange() {
		return new DateRange(startMillis, endMillis, timeZone, locale, hasDate, hasTime);
	}

    /**
     * Flips the order of start and end if needed.
     * @param aStartToEnd true to sort from start to end, false to sort from end to start
     */
    public MutableDateRange sort(boolean aStartToEnd) {
        // Swaps only when the current order differs from the requested one; a range with equal
        // start and end counts as already sorted.
        if ((startMillis<=endMillis) != aStartToEnd) {
            long temp = startMillis;
            startMillis = endMillis;
            endMillis = temp;
            firePropertyChangeEvent(false);
		}
		return this;
	}

    public MutableDateRange sort() {
		return sort(true);
    }

    /**
     * Returns <code>true</code> if the range contains the specified millis.
     * @param aMillis
     * @param excludeEnd if <code>false</code> an unsorted range never contains the millis
     * @return <code>true</code> if the range contains the specified millis and <code>false</code> if not.
     */
    public boolean isContaining(long aMillis, boolean excludeEnd) {
        boolean sorted  = startMillis <= endMillis;
        // An unsorted range can contain a value only when excludeEnd is true.
        if(!excludeEnd && !sorted) return false;
        if(sorted) {
            return startMillis <= aMillis && endMillis >= aMillis;
        } else {
            return endMillis <= aMillis && startMillis >= aMillis;
        }
    }

    /**
     * Returns the type of this range, derived from how the start and end line up with
     * days, weeks, months and years.
     * @return the range type
     */
    public int getRangeType() {

		Calendar start = getStart();
		Calendar end = getEnd();

        // The fields 44, 48, 43, 42, 40 and 41 are range-type codes, not Calendar fields; they go
        // only to DateUtil and are returned as is. 48 is the fallback whenever no other pattern
        // matches.
        if(DateUtil.isInSame(start, end, 44)) {
            if(start.get(Calendar.HOUR_OF_DAY) == 0 && start.get(Calendar.MINUTE) == 0 && start.get(Calendar.MILLISECOND) == 0 &&
                    end.get(Calendar.HOUR_OF_DAY) == 23 && end.get(Calendar.MINUTE) == 59 && 
                    end.get(Calendar.MILLISECOND) == 999) {
                return 44;
            } else {
                return 48;
            }
        }

		int spanCount = DateUtil.getSpanCount(start, end, 44, false);
        // These span windows allow the week, month and year checks below; any other count cannot
        // match one of them.
        if(spanCount < 7 || (spanCount > 7 && spanCount < 28) || (spanCount > 31 && spanCount < 330) || spanCount > 380) {
            return 48;
        }
        int firstDayOfWeek = start.getFirstDayOfWeek();
        int lastDayOfWeek = DateUtil.getLastDayOfWeek(start);
        if(start.get(Calendar.DAY_OF_WEEK) == firstDayOfWeek && end.get(Calendar.DAY_OF_WEEK) == lastDayOfWeek &&
                start.get(Calendar.WEEK_OF_YEAR) == end.get(Calendar.WEEK_OF_YEAR) &&
                DateUtil.getYear_WeekBased(start) == DateUtil.getYear_WeekBased(end)) {
            return 43;
        }
        if(start.get(Calendar.DAY_OF_MONTH) == 1 &&
                end.get(Calendar.DAY_OF_MONTH) == end.getActualMaximum(Calendar.DAY_OF_MONTH) &&
                start.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                start.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
            return 42;
        }
        // This case matches a span of whole weeks, from the first day of week 1 to the last day of
        // the final week of the year.
        if(spanCount > 350 && spanCount < 380 && start.get(Calendar.DAY_OF_WEEK) == firstDayOfWeek && end.get(Calendar.DAY_OF_WEEK) == lastDayOfWeek &&
                start.get(Calendar.WEEK_OF_YEAR) == 1 && end.get(Calendar.WEEK_OF_YEAR) == end.getActualMaximum(Calendar.WEEK_OF_YEAR)) {
            return 40;
        }
        if(start.get(Calendar.DAY_OF_YEAR) == 1 && start.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                end.get(Calendar.DAY_OF_YEAR) == end.getActualMaximum(Calendar.DAY_OF_YEAR)) {
            return 41;
        }
        return 48;
	}

    public DateRange roundExpand(int aCal_Field) {
        // The boundary directions follow the current order, so an unsorted range is widened
        // outward as well, with start moved to the later boundary.
        boolean sort = startMillis <= endMillis;

		Calendar start = getStart();
        DateUtil.setToBoundary(start, aCal_Field, sort);
        long newStartMillis = start.getTimeInMillis();
        start.setTimeInMillis(endMillis);
        DateUtil.setToBoundary(start, aCal_Field, !sort);
        long newEndMillis = start.getTimeInMillis();
        if (startMillis != newStartMillis || endMillis != newEndMillis) {
            startMillis = newStartMillis;
            endMillis = newEndMillis;
            firePropertyChangeEvent(false);
        }
		return this;
	}

    public DateRange roundReduce(int aCal_Field) {
        boolean sort = startMillis <= endMillis;
        // Reducing moves each end one millisecond inward before snapping outward to a boundary,
        // then steps back one millisecond. An end already on a boundary therefore stays put;
        // otherwise it moves to the next whole unit inside the range.
        Calendar reduceStart = calendarAt(startMillis + (sort ? -1 : 1));
        Calendar reduceEnd = calendarAt(endMillis + (sort ? 1 : -1));
        DateUtil.setToEndBoundary(sort ? reduceStart : reduceEnd, aCal_Field);
        DateUtil.setToStartBoundary(sort ? reduceEnd : reduceStart, aCal_Field);
        long newStartMillis = reduceStart.getTimeInMillis() + (sort ? 1 : -1);
        long newEndMillis = reduceEnd.getTimeInMillis() + (sort ? -1 : 1);
        if (startMillis != newStartMillis || endMillis != newEndMillis) {
            startMillis = newStartMillis;
            endMillis = newEndMillis;
            firePropertyChangeEvent(false);
        }
        return this;
    }

    public void setStartToBoundaryExpand(int aCal_Field) {
        Calendar cal = getStart();
        long newTime;
        if (startMillis <= endMillis) {
            newTime = DateUtil.setToStartBoundary(cal, aCal_Field).getTimeInMillis();
        } else {
            newTime = DateUtil.setToEndBoundary(cal, aCal_Field).getTimeInMillis();
        }
        if (startMillis != newTime) {
            startMillis = newTime;
            firePropertyChangeEvent(false);
        }
    }

    public void setStartToBoundaryReduce(int aCal_Field) {
        boolean sort = startMillis <= endMillis;
        // Same one-millisecond trick as roundReduce(), applied to the start only.
        Calendar reduceStart = calendarAt(startMillis + (sort ? -1 : 1));
        long newTime;
        if (sort) {
            newTime = DateUtil.setToEndBoundary(reduceStart, aCal_Field).getTimeInMillis();
        } else {
            newTime = DateUtil.setToStartBoundary(reduceStart, aCal_Field).getTimeInMillis();
        }
        newTime += (sort ? 1 : -1);
        if (startMillis != newTime) {
            startMillis = newTime;
            firePropertyChangeEvent(false);
        }
    }

    public void setEndToBoundaryExpand(int aCal_Field) {
        Calendar cal = getEnd();
        long newTime;
        if (startMillis <= endMillis) {
            newTime = DateUtil.setToEndBoundary(cal, aCal_Field).getTimeInMillis();
        } else {
            newTime = DateUtil.setToStartBoundary(cal, aCal_Field).getTimeInMillis();
        }
        if (endMillis != newTime) {
            endMillis = newTime;
            firePropertyChangeEvent(false);
        }
    }

    public void setEndToBoundaryReduce(int aCal_Field) {
        boolean sort = startMillis <= endMillis;
        // Same one-millisecond trick as roundReduce(), applied to the end only.
        Calendar reduceEnd = calendarAt(endMillis + (sort ? 1 : -1));
        long newTime;
        if (sort) {
            newTime = DateUtil.setToStartBoundary(reduceEnd, aCal_Field).getTimeInMillis();
        } else {
            newTime = DateUtil.setToEndBoundary(reduceEnd, aCal_Field).getTimeInMillis();
        }
        newTime += (sort ? -1 : 1);
        if (endMillis != newTime) {
            endMillis = newTime;
            firePropertyChangeEvent(false);
        }
    }

    public MutableDateRange move(int aCal_Field, long value, int rangeIfTime) {
        // Both ends collapse onto the shifted midpoint, which is then widened to a whole
        // rangeIfTime unit. The original length is not kept.
        Calendar middle = getMiddle();
        if(aCal_Field == Calendar.MILLISECOND) {
            middle.setTimeInMillis(middle.getTimeInMillis() + value);
        } else {
            middle.add(aCal_Field, (int) value);
        }
        long newT = middle.getTimeInMillis();
        startMillis = newT;
        endMillis = newT;
        roundExpand(rangeIfTime);
        return this;
    }

    public void add(int aCal_Field, long value, boolean addToStart, boolean addToEnd, DateRangeRounder roundRule) {
        // Postponing merges the start, end and rounding changes into at most one event.
        postponeEvents();

        if (addToStart) addStart(aCal_Field, value);
        if (addToEnd) addEnd(aCal_Field, value);
        if (roundRule != null) roundRule.round(this);
        allowEvents();
    }

    /**
     *
     * @param aCal_Field
     * @param value
     * @param keepSpan If <code>true</code> the start will be increased by <code>value</code>, then the end will be set to start + a span of old length
     * @param dstSafe
     * @return this range
     */
    public MutableDateRange add(int aCal_Field, long value, boolean keepSpan, boolean dstSafe) {
        postponeEvents();

        long dRangeInMillis = 0;
        if(keepSpan)
            dRangeInMillis = getMillisSpanned(dstSafe);

        addStart(aCal_Field, value);
        if(keepSpan)
        	setMillisSpanned(dRangeInMillis, dstSafe, true);
        else
        	addEnd(aCal_Field, value);

        allowEvents();
        return this;
    }

    public void addMillis(long aMillis) {
        if (aMillis != 0) {
            startMillis += aMillis;
            endMillis += aMillis;
            firePropertyChangeEvent(false);
        }
    }

	public void addMillisDSTSafe(long aMillis) {
        if (aMillis != 0) {
            startMillis = DateUtil.addMillisDSTSafe(getStartMillis(), timeZone, aMillis);
            endMillis = DateUtil.addMillisDSTSafe(getEndMillis(), timeZone, aMillis);
            firePropertyChangeEvent(false);
        }
	}

	public void roll(int aCal_Field, int amount) {
		if (amount != 0) {
			Calendar cal = getStart();
            cal.roll(aCal_Field, amount);
            startMillis = cal.getTimeInMillis();
            cal.setTimeInMillis(endMillis);
            cal.roll(aCal_Field, amount);
            endMillis = cal.getTimeInMillis();
			firePropertyChangeEvent(false);
		}
	}

	/**
	 * Expands both startMillis and endMillis in opposite directions. For example to expand by 1 hour:
	 * <code>dateRange.expandRange(Calendar.HOUR, 1);</code> Negative values will reduce the range.
	 * @param   cFiled   One of the Calendar.XXX field statics
	 * @param   expandValue   The value to increase with. Negative values are allowed.
	 * @return this range
     * @see #setSize(int, int, int)
	 */
    public DateRange expandRange(int cFiled, int expandValue) {
		if(expandValue != 0) {
			Calendar cal = getStart();
			// The start moves back and the end moves forward, so the span grows by twice
			// expandValue. A negative value shrinks it the same way.
			cal.add(cFiled, -expandValue);
			startMillis = cal.getTimeInMillis();
			cal.setTimeInMillis(endMillis);
			cal.add(cFiled, expandValue);
			endMillis = cal.getTimeInMillis();
			firePropertyChangeEvent(false);
		}
		return this;
	}

	/**
	 * Increases or decreases the total number of cFields this range spans, using the size alignment to decide where the change will be applied.
     * @param cFieldType the cFieldType to check for
     * @param size the desired span. WARING: Negative numbers and zero is allowed!!
     * @param aSizeAlignment one of the alignment values 1000 to 1005. 1000 and 1001 spread the change over both ends.
	 * @return this range
	 */
    public DateRange setSize(int cFieldType, int size, int aSizeAlignment) {

		// Alignment codes: 1000 and 1001 spread the change over both ends with a tie-break
		// rounding each way. 1002 and 1003 depend on the original order, and 1004 always moves the
		// end; every other code moves the start.
		if(aSizeAlignment < 1000 || aSizeAlignment > 1005)
			throw new IllegalArgumentException("Unknown alignment: " + aSizeAlignment);

    	postponeEvents();

		boolean sorted = startMillis <= endMillis;
    	// The span is measured on a sorted copy, and the original order is put back afterward.
    	sort(true);
    	int spanCount = getSize(cFieldType, false);
    	if(spanCount != size) {

            int cField = DateUtil.convertRangeTypeToCalField(cFieldType);

            if(aSizeAlignment == 1000 || aSizeAlignment == 1001) {
        		// Plus or minus 0.1 sets the rounding direction when the difference is odd. For
        		// example, with spanCount 1 and size 4: (1-4)/2 = -1.5, so 1000 gives round(-1.6)
        		// = -2 and 1001 gives round(-1.4) = -1. The start moves back that many units and
        		// the end absorbs the rest.
        		int diff = Math.round((spanCount-size)/2.0f + (aSizeAlignment == 1000 ? -0.1f : 0.1f));

        		addStart(cField, diff);
        		addEnd(cField, size-spanCount + diff);
        	} else {
            	if((sorted && aSizeAlignment == 1002) || (!sorted && aSizeAlignment == 1003) || aSizeAlignment == 1004) {
            		addEnd(cField, size-spanCount);
            	} else {
            		addStart(cField, -(size-spanCount));
            	}
    		}
    	}

		sort(sorted);
    	// The changed ends are widened to whole units of cFieldType.
    	roundExpand(cFieldType);

    	allowEvents();

		return this;
	}

	/**
	 * Increases or decreases the total number of cFields this range spans.
     * @param cFieldType the cFieldType to check for
     * @param numOfDays the desired span. WARING: Negative numbers are allowed!!
     * @param aSizeAlignment decides how much of the change is applied to the start. <code>null</code> splits it evenly.
     * @return this range
     * @see #setSize(int, int, int)
     */
    public MutableDateRange setSize(int cFieldType, int numOfDays, AtRefRangeNumber aSizeAlignment) {

		postponeEvents();

		boolean sorted = startMillis <= endMillis;
    	sort(true);
    	int spanCount = getSize(cFieldType, false);
    	if(spanCount != numOfDays) {

    		int diff;
    		if(aSizeAlignment != null) {
        		diff = aSizeAlignment.getIntValue(0f, numOfDays-spanCount);
        	} else {
        		// With no alignment, half of the change goes before the start and the rest after
        		// the end; an arithmetic shift rounds toward negative infinity.
        		diff = (numOfDays-spanCount)>>1;
    		}

    		int cField = DateUtil.convertRangeTypeToCalField(cFieldType);
    		addStart(cField, -diff);
    		addEnd(cField, numOfDays-spanCount - diff);

    	}

		sort(sorted);
    	roundExpand(cFieldType);

    	allowEvents();

    	return this;
	}

    public DateRange cut(DateRangeI aRange) {
		long fromMillis = aRange.getStartMillis();
		long toMillis = aRange.getEndMillis();
		boolean changed = false;

		if (fromMillis > startMillis) {
			startMillis = fromMillis;
			changed = true;
		}

		if (toMillis < endMillis) {
			endMillis = toMillis;
			changed = true;
		}
        if (changed) {
            firePropertyChangeEvent(true);
        }
		return this;
    }

    /**
     * Cuts away the part of this range that overlaps with the specified range. Nothing is done
     * unless the ranges overlap and <code>aRange</code> is spanning time.
     * @param aRange
     * @return If <code>aRange</code> lies totally within this range, <code>this</code> will keep the first part
     * and the DateRange returned will contain the second part.
     * Otherwise this method returns <code>null</code>.
     */
    public DateRange cutAway(DateRangeI aRange) {
        if (!isOverlapping(aRange) || !aRange.isSpanningTime()) {
            return null;
        }

        if (isOutside(aRange)) {
            long origEndMillis = endMillis;
            // This range keeps the part before aRange, and the part after aRange's end is returned
            // as a new range.
            endMillis = aRange.getStartMillis() - 1;
            firePropertyChangeEvent(true);
            return new DateRange(aRange.getEndMillis() + 1, origEndMillis, false, timeZone, locale);
        } else if (aRange.isContaining(this)) {
            // This range is fully covered by aRange and becomes an empty range with end = start -
            // 1.
            endMillis = startMillis - 1;
            firePropertyChangeEvent(true);
            return null;
        } else {
            // We only need to cut some time of...
            if (startMillis < aRange.getStartMillis()) {
                endMillis = aRange.getStartMillis() - 1;
            }
            if (endMillis > aRange.getEndMillis()) {
                startMillis = aRange.getEndMillis()+ 1;
            }
            firePropertyChangeEvent(true);
            return null;
        }
    }

    public DateRange union(DateRangeI aDateRange) {
		if(aDateRange == null) return this;

        long fromMillis = aDateRange.getStartMillis();
        long toMillis = aDateRange.getEndMillis();

        boolean changed = false;
		if(fromMillis < startMillis) {
			startMillis = fromMillis;
			changed = true;
		}
		if(toMillis > endMillis) {
			endMillis = toMillis;
			changed = true;
		}
        if (changed) {
            firePropertyChangeEvent(true);
        }
        return this;
	}

    public DateRange addRange(DateRangeI aDateRange) {
		// The resulting order follows which range's midpoint comes first, so adding an earlier
		// range gives a reversed range.
		boolean sort = getMiddleMillis() <= aDateRange.getMiddleMillis();
		postponeEvents();

		union(aDateRange);
		sort(sort);

        allowEvents();
		return this;
	}

    public Calendar getMiddle() {
		// Midpoint of start and end; '+' binds tighter than '>>', so this is (start + end) >> 1.
		// Example: start 1000, end 3001 gives 2000. The sum can overflow for values near
		// Long.MAX_VALUE.
		return calendarAt(startMillis + endMillis >> 1);
	}

	public long getMiddleMillis() {
		// Same arithmetic as getMiddle(): (startMillis + endMillis) >> 1, rounding toward negative
		// infinity.
		return startMillis + endMillis >> 1;
	}

    public Calendar getRelative(double aRatio) {
		return calendarAt(startMillis + Math.round(aRatio*(endMillis - startMillis)));
	}

	public long getRelativeMillis(double aRatio) {
		return startMillis + Math.round(aRatio*(endMillis - startMillis));
	}

	public DateRangeI getRelativeRange(double aRatioStart, double aRatioEnd) {
        long lengthMillis = endMillis - startMillis;
        long newStartMillis = startMillis + Math.round(aRatioStart*lengthMillis);
        // The end ratio is applied from the current end, not from the start; for example 0 keeps
        // the end as it is.
        long newEndMillis = endMillis + Math.round(aRatioEnd*lengthMillis);
        return new DateRange(newStartMillis, newEndMillis, false, timeZone, locale);
	}

    /**
     * Returns a duration string for this range, formatted with the given pattern.
     * @param aFormatPattern the duration format pattern
     * @return a duration String for the pattern.
     */
    public String getDurationString(String aFormatPattern) {
        return DateUtil.getDurationString(this, aFormatPattern);
    }

    public RangeIterator iterator(int aRangeType) {

		return new RangeIterator(aRangeType, 1);
	}

    public Iterator<ImmutableDateRange> iterator(int aRangeType, int rangeLength) {
        return new RangeIterator(aRangeType, rangeLength);
	}

    public final class RangeIterator implements Iterable<ImmutableDateRange>, Iterator<ImmutableDateRange> {

    	private final int rangeType;
        private final int count;
        private final long rangeEndMillis;
        private final MutableDateRange current;
        private boolean hasMore;

        private RangeIterator(int aRangeType, int aCount) {
        	this.count = aCount;
            this.rangeType = aRangeType;
            this.rangeEndMillis = endMillis;
            // The iterator works on its own copy, so changing this range later does not affect a
            // walk already started, apart from rangeEndMillis captured above.
            this.current = new DateRange(startMillis, endMillis, false, timeZone, locale);
            // The first step is one block of count units from the range start; cut() then trims it
            // to this range.
            this.current.setSize(aRangeType, aCount, 1002);
            this.current.cut(DateRange.this);
            // An unsorted range yields nothing.
            hasMore = isSorted();
        }

		public Iterator<ImmutableDateRange> iterator() {
			return this;
		}

		public boolean hasNext() {
			return hasMore;
		}

		public ImmutableDateRange next() {

			if (!hasMore)
				throw new NoSuchElementException("Iteration past end of range: " + toString());

            ImmutableDateRange returnRange = new ImmutableDateRange(current);

            // Each step starts one millisecond after the previous inclusive end.
            current.setStartMillis(current.getEndMillis(true));
            if (current.getStartMillis() <= rangeEndMillis) {
                current.setEndMillis(current.getStartMillis(), false);
                current.setSize(rangeType, count, 1002);
                // The last step is clipped so it never goes past the range end.
                if(current.getEndMillis() > rangeEndMillis)
                    current.setEndMillis(rangeEndMillis, false);
            } else {
                hasMore = false;
            }

			return returnRange;
		}

		public void remove() {
			throw new UnsupportedOperationException(".remove() not supported in a RangeIterator.");
		}
	}


    /***
     * Returns a list of the dates in this range whose <code>mainField</code> matches one of the <code>values</code>.
     *
     * @param mainField the <code>Calendar.XXXX</code> field that the elements in <code>values</code> are compared against.
     * @param values the values to search for. Negative values count from the field's actual maximum.
     * @param occurField the field used to count week day occurrences, <code>Calendar.DAY_OF_MONTH</code> or <code>Calendar.DAY_OF_YEAR</code>
     * @param dayOfWeekOccur the required week day occurrence for each value, 0 for any. May be <code>null</code>.
     * @param maxResults the maximum number of results, -1 for no limit
     * @param asRange <code>true</code> to return <code>DateRange</code>s, <code>false</code> to return <code>Calendar</code>s
     * @return the list of found dates
     * @see DateUtil#getWeekDayOccurence(java.util.Calendar, int, boolean)
     */
    public ArrayList getSubDateList(int mainField, int[] values, int occurField, int[] dayOfWeekOccur, int maxResults, boolean asRange) {
        if (dayOfWeekOccur != null && (dayOfWeekOccur.length != values.length || mainField != Calendar.DAY_OF_WEEK ||
                occurField != Calendar.DAY_OF_MONTH && occurField != Calendar.DAY_OF_YEAR))
            throw new IllegalArgumentException("Illegal combination of parameters when dayOfWeekOccur != null.");

        ArrayList list = new ArrayList(values.length << 1);
        Calendar cal = getStart();
        int rangeType = DateUtil.convertCalFieldToRangeType(mainField);
        // The end is exclusive here: a step landing exactly on endMillis is not checked.
        while (cal.getTimeInMillis() < endMillis) {
            int fieldValue = cal.get(mainField);
            for (int ix = 0; ix < values.length; ix++) {
                int value = values[ix];
                if (value < 0)
                    value = cal.getActualMaximum(mainField) + (value + 1);

                if (dayOfWeekOccur != null) {
                    int occur = dayOfWeekOccur[ix];
                    if (occur != 0) {
                        int weekDayOccurence = DateUtil.getWeekDayOccurence(cal, occurField, occur > 0);
                        if (Math.abs(occur) != weekDayOccurence)
                            continue;
                    }
                }

                if (value == fieldValue) {
                    // Calendars are cloned because cal is advanced and reused.
                    list.add(asRange ? new DateRange(cal.getTimeInMillis(), rangeType, 1, timeZone, locale) : cal.clone());
                    if (maxResults != -1 && list.size() >= maxResults)
                        return list;
                }
            }
            cal.add(mainField, 1);
        }
        return list;
    }



    public String toString() {
		return toString(null, false, false, false);
	}

    public String toString(String aFormat, boolean aEndExclusive, boolean showTimeZoneOffset) {
        return toString(aFormat, aEndExclusive, showTimeZoneOffset, false);
    }

    public String toString(String aFormat, boolean aEndExclusive, boolean showTimeZoneOffset, boolean aNerdMode) {
        StringBuilder buf = new StringBuilder(150);

        DateFormat sdf;
        if (aFormat == null) {
            sdf = SimpleDateFormat.getDateTimeInstance();
        } else {
            sdf = new SimpleDateFormat(aFormat);
        }

        Calendar start = getStart();
        sdf.setCalendar(start);
        buf.append(sdf.format(start.getTime()));

        if (showTimeZoneOffset) {
            long time = start.getTimeInMillis();
            TimeZone timeZone = start.getTimeZone();
            buf.append(" (RAW:").append(timeZone.getRawOffset() / (60 * 60 * 1000f));
            buf.append(", DST:").append((timeZone.getRawOffset() - timeZone.getOffset(time)) / (60 * 60 * 1000f)).append(')');
        }

        Calendar end = getEnd(aEndExclusive);
        sdf.setCalendar(end);
        buf.append(" to ").append(sdf.format(end.getTime()));

        if (showTimeZoneOffset) {
            long time = end.getTimeInMillis();
            TimeZone timeZone = end.getTimeZone();
            buf.append(" (RAW:").append(timeZone.getRawOffset() / (60 * 60 * 1000f));
            buf.append(", DST:").append((timeZone.getRawOffset() - timeZone.getOffset(time)) / (60 * 60 * 1000f)).append(')');
        }

        if (timeZone != null)
            buf.append(", Time zone: ").append(this.timeZone.getDisplayName());

        if (locale != null)
            buf.append(", Locale: ").append(this.locale.getDisplayName());

        if (aNerdMode) {
            buf.append(", Start Millis: ").append(getStartMillis());
            buf.append(", End Millis: ").append(getEndMillis(aEndExclusive));
            buf.append(", Length Millis: ").append(getMillisSpanned(false));
            buf.append(", Length: ");
            buf.append(DateUtil.getDurationString(start, end, aEndExclusive, "y?' (: year: years) 'M?' (:month:months) 'd?' (:day:days) 'H?' (:hour:hours) 'm?' (:minute:minutes) 's?' (:second:seconds) 'S?' (:millisecond:milliseconds)'"));
        }

        return buf.toString();
    }

	public boolean equals(Object o) {
		if(this == o) return true;
		if(!(o instanceof DateRangeI)) return false;
		DateRangeI dateRange = (DateRangeI)o;
		return dateRange.getStartMillis() == startMillis
			&& dateRange.getEndMillis() == endMillis
            && dateRange.getHasDate() == hasDate
            && dateRange.getHasTime() == hasTime
            && MigUtil.equals(dateRange.getTimeZone(), timeZone)
            && MigUtil.equals(dateRange.getLocale(), locale);
	}

    public int compareTo(Object aOther) {
        if(aOther == null || !(aOther instanceof DateRangeI))
            throw new IllegalArgumentException("Wrong type: " + aOther);

        DateRangeI otherRange = (DateRangeI) aOther;
        long ts1 = this.getStartMillis();
        long ts2 = otherRange.getStartMillis();
        if (ts1 != ts2) {
            return ts1 > ts2 ? 1 : -1;
        } else {
            ts1 = this.getEndMillis();
            ts2 = otherRange.getEndMillis();
            return ts1 < ts2 ? -1 : ts1 > ts2 ? 1 : 0;
        }
    }

    public int hashCode() {
		// The hash uses only start and end; equals() also compares flags, zone and locale, which
		// is allowed for equal objects.
		return (int)(startMillis + (endMillis>>>1));
	}


    /**
     * Changes in <code>DateRange</code> will not cause event notification until you
     * call <code>allowEvents()</code>. This is useful to compose a number of changes into
     * one event. <code>allowEvents()</code> MUST be called to release the events again!
     * <p>
     * If <code>postponeEvents()</code> has been called several times then <code>allowEvents()</code>
     * has to be called as many times before notification takes place.
     *
     * @see #allowEvents()
     * @see #setIgnorePropertyEvents(boolean)
     */
    public void postponeEvents() {
        // Postponing is counted, and nesting deeper than 101 levels is treated as unbalanced
        // calls.
        if(postponeCount > 100) throw new IllegalStateException("postpone count can't be > 100!");
        postponeCount++;
    }

    /**
     * Call this after {@link #postponeEvents()}. When postponed count is zero all listeners
     * will be notified. See the JavaDoc for <code>postponeEvents()</code> for more information.
     */
    public void allowEvents() {
        // Each allowEvents() must match an earlier postponeEvents(); an extra call throws instead
        // of driving the count negative.
        if(postponeCount <= 0) throw new IllegalStateException("postpone count can't be < 0!");
        postponeCount--;
        // Only the outermost allowEvents() fires, and it fires only if the range differs from the
        // last reported value.
        if(postponeCount == 0)
            firePropertyChangeEvent(true);
    }

    /**
     * Number of postponeEvents() calls not yet matched by allowEvents(); events fire only at zero.
     */
    private transient int postponeCount = 0;

    /**
     * Returns <code>true</code> if this <code>DateRange</code> currently blocks PropertyChange events.
     * Also returns <code>true</code> if no listener has been added.
     *
     * @return Returns <code>true</code> if this <code>DateRange</code> currently blocks PropertyChange events
     * @see #setIgnorePropertyEvents(boolean)
     */
    public boolean isIgnorePropertyEvents() {
        return listeners != null ? listeners.isIgnoreEvents() : true;
    }


    /**
     * Sets whether this <code>DateRange</code> allows or blocks PropertyChange events.
     * Has no effect if no listener has been added.
     *
     * @param ignoreEvents <code>true</code> means to ignore all property events.
     * @return the previous state of ignore value
     */
    public boolean setIgnorePropertyEvents(boolean ignoreEvents) {
        return listeners != null ? listeners.setIgnoreEvents(ignoreEvents) : true;
    }

	public void addPropertyListener(PropertyChangeListener aListener) {
		addPropertyListener(aListener, false);
	}

	public void addPropertyListener(PropertyChangeListener aListener, boolean aUseWeakListeners) {
		if (listeners == null) {
			// The baseline is taken when the first listener is added, so the first event's old
			// value is the range at registration time.
			previousValue = getImmutable();
			listeners = new ListenerSet(PropertyChangeListener.class);
		}
		listeners.add(aListener, aUseWeakListeners);
	}

	public void removePropertyListener(PropertyChangeListener aListener) {
		if (listeners != null) {
			listeners.remove(aListener);
		}
	}

    /**
     * Notifies all registered property change listeners that the range has changed, unless events are postponed.
     *
     * @param onlyIfChanged if <code>true</code> no event is sent when the range equals the previously reported value
     * @return the result of firing the event, or false if no event was fired
     */
	protected boolean firePropertyChangeEvent(boolean onlyIfChanged) {
		// Nothing is sent while there are no listeners or while postponeEvents() calls are still
		// outstanding; the change is then reported by the final allowEvents().
		if (listeners == null || postponeCount > 0)
			return false;
		// previousValue is the last value reported to listeners, so callers passing true only fire
		// when the net range differs from what listeners last saw.
		if (onlyIfChanged && equals(previousValue))
			return false;

		PropertyChangeEvent evt = new PropertyChangeEvent(this, "dateRange", previousValue,
				new ImmutableDateRange(this));
		// The new value becomes the baseline for the next event and for the onlyIfChanged
		// comparison.
		previousValue = (ImmutableDateRange) evt.getNewValue();

		return listeners.fireEvent(evt);
	}
	
	private Object readResolve() throws ObjectStreamException {
		// The object read as XML by readObject() is what deserialization returns, because all
		// fields are transient.
		return IOUtil.getSerializedObject(this);
	}

	private static final long serialVersionUID = 1;

	static
	{
		// Property names for XML persistence, passed to DefaultPersistenceDelegate as constructor
		// arguments.
		IOUtil.setDelegate(DateRange.class, new DefaultPersistenceDelegate(new String[] { "startMillis", "endMillis", "timeZone", "locale", "hasDate", "hasTime" }));
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Only exact DateRange instances write their state as XML; subclasses write nothing here.
		if (getClass() == DateRange.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
