/*
 * Static helpers for java.util.Calendar arithmetic in a calendar program: they snap a calendar to
 * the start or end of a unit, test and count units between two calendars, merge and format date
 * ranges, and correct additions for daylight saving offset changes. Range units are int codes 40
 * to 47 (week-based year, year, month, week, day, hour, minute, second), translated to and from
 * Calendar fields through two lookup tables, and many methods switch on such a code. Several
 * methods change the Calendar passed in and return it, while those that only read or count clone
 * it first. No state is kept between calls apart from the constant tables and one shared date
 * format.
 */
package com.solterio.util.dates;

import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.util.MigUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Unit lengths in milliseconds; DAY_MILLIS and WEEK_MILLIS are fixed 24-hour and 7-day spans,
     * so a local day crossing a daylight saving change is not exactly this long.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60000;
    public static final long HOUR_MILLIS = 3600000;
    public static final long DAY_MILLIS = 86400000;
    public static final long WEEK_MILLIS = 604800000;

    /**
     * Long.MIN_VALUE tells the overload below to keep the current time that Calendar.getInstance
     * sets.
     */
    public static Calendar createCalendar(TimeZone aTimezone, Locale aLocale){
        return createCalendar(Long.MIN_VALUE, aTimezone, aLocale);
    }

    /**
     * Creates a calendar for the zone and locale, or the defaults if they are <code>null</code>.
     * If <code>aMillis</code> is <code>Long.MIN_VALUE</code> the calendar keeps the current time.
     */
    public static Calendar createCalendar(long aMillis, TimeZone aTimezone, Locale aLocale) {
        Calendar cal = Calendar.getInstance(aTimezone != null ? aTimezone : TimeZone.getDefault(),
                aLocale != null ? aLocale : Locale.getDefault());
        // Long.MIN_VALUE is a marker, so that exact instant can never be requested through this
        // method.
        if (aMillis != Long.MIN_VALUE) {
            cal.setTimeInMillis(aMillis);
        }
        return cal;
    }

    // Indexed by range type - 40. Range types: 40 week based year, 41 year, 42 month, 43 week,
    // 44 day, 45 hour, 46 minute, 47 second.
    private static int[] RANGE_TYPE_TO_CAL_FIELD = {
            Calendar.YEAR,
            Calendar.YEAR,
            Calendar.MONTH,
            Calendar.WEEK_OF_YEAR,
            Calendar.DAY_OF_YEAR,
            Calendar.HOUR_OF_DAY,
            Calendar.MINUTE,
            Calendar.SECOND
    };

    /**
     * Example: range type 43 reads index 3, Calendar.WEEK_OF_YEAR. Codes below 40 or above 47 fall
     * outside the table and throw ArrayIndexOutOfBoundsException. Both 40 and 41 give YEAR, so the
     * week-based meaning of 40 is not carried over.
     */
    public static int convertRangeTypeToCalField(int aRangeType) {
        return RANGE_TYPE_TO_CAL_FIELD[aRangeType - 40];
    }

    // Indexed by Calendar field, -1 for fields without a range type.
    private static int[] CAL_FIELD_TO_RANGE_TYPE = {-1, 41, 42, 43, 43, 44, 44, 44, 44, -1, 45, 45, 46, 47};

    /**
     * Indexes are the standard Calendar field numbers: YEAR gives 41, MONTH 42, WEEK_OF_YEAR and
     * WEEK_OF_MONTH 43, the four day fields 44, HOUR and HOUR_OF_DAY 45, MINUTE 46, SECOND 47. ERA
     * and AM_PM hit -1 and throw below; MILLISECOND and higher fields are past the end of the
     * table and throw on the array access itself.
     */
    public static int convertCalFieldToRangeType(int aCalField) {
        int range = CAL_FIELD_TO_RANGE_TYPE[aCalField];
        if (range == -1) {
            throw new ArrayIndexOutOfBoundsException("Wrong Calendar field: " + aCalField);
        } else {
            return range;
        }
    }

    /**
     * aFieldType is a range type code, not a Calendar field.
     */
    public static Calendar setToStartBoundary(Calendar aCalendar, int aFieldType) {
        return setToBoundary(aCalendar, aFieldType, true);
    }

    public static Calendar setToEndBoundary(Calendar aCalendar, int aFieldType) {
        return setToBoundary(aCalendar, aFieldType, false);
    }

    /**
     * Moves the calendar to the start or end of the range it is in.
     *
     * @param aCalendar the calendar to change, it is also returned
     * @param aFieldType a range type
     * @param aStart true if returned date should be start, false if end date
     */
    public static Calendar setToBoundary(Calendar aCalendar, int aFieldType, boolean aStart) {
        // These types only move fields smaller than the unit, so the date and the larger time
        // fields stay as they are; milliseconds are handled after both branches.
        if (aFieldType == 45 || aFieldType == 46 || aFieldType == 47) {
            // Hour, minute and second ranges are adjusted with add()
            int val = aStart ? 0 : 59;
            // Hour falls through into minute: for 45 the minute and then the second are moved, for
            // 46 only the second, and 47 changes nothing here and relies on the millisecond step.
            // Example start of hour: 10:37:12.500 becomes 10:00:12.500, then 10:00:00.500, and the
            // final step gives 10:00:00.000.
            switch (aFieldType) {
                case 45: {
                    int oldVal = aCalendar.get(Calendar.MINUTE);
                    if (oldVal != val) {
                        aCalendar.add(Calendar.MINUTE, val - oldVal);
                    }
                }
                case 46: {
                    int oldVal = aCalendar.get(Calendar.SECOND);
                    if (oldVal != val) {
                        aCalendar.add(Calendar.SECOND, val - oldVal);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (aFieldType) {
                case 40:
                    // The year is first set to the week-based year, so late December in week 1
                    // moves within the next year; then day of week and week of year select the
                    // first day of week 1 or the last day of the final week.
                    aCalendar.set(Calendar.YEAR, getYear_WeekBased(aCalendar));
                    aCalendar.set(Calendar.DAY_OF_WEEK, (aStart ? aCalendar.getFirstDayOfWeek() : getLastDayOfWeek(aCalendar)));
                    aCalendar.set(Calendar.WEEK_OF_YEAR, (aStart ? 1 : aCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR)));
                    break;
                case 41:
                    // Day 1 or getActualMaximum, 365 or 366 depending on leap year.
                    aCalendar.set(Calendar.DAY_OF_YEAR, (aStart ? 1 : aCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)));
                    break;
                case 42:
                    // getActualMaximum gives the length of the month the calendar is in, 28 to 31.
                    aCalendar.set(Calendar.DAY_OF_MONTH, (aStart ? 1 : aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    break;
                case 43:
                    // Makes the calendar compute its fields
                    aCalendar.get(Calendar.WEEK_OF_YEAR);
                    getYear_WeekBased(aCalendar);

                    if (aStart) {
                        // Steps back to the first day of week, never forward: with Monday (2)
                        // first and Wednesday (4) current, diff is -2; with Sunday (1) current,
                        // diff is 1, turned into -6, giving the Monday before.
                        int diff = aCalendar.getFirstDayOfWeek() - aCalendar.get(Calendar.DAY_OF_WEEK);

                        if (diff > 0) {
                            diff -= 7;
                        }
                        if (diff != 0) {
                            aCalendar.add(Calendar.DAY_OF_WEEK, diff);
                        }
                    } else {
                        // Steps forward to the last day of week: with Monday first that is Sunday
                        // (1), so from Wednesday (4) diff is -3, turned into 4.
                        int diff = getLastDayOfWeek(aCalendar) - aCalendar.get(Calendar.DAY_OF_WEEK);
                        if (diff < 0) diff += 7;
                        if (diff != 0) {
                            aCalendar.add(Calendar.DAY_OF_WEEK, diff);
                        }
                    }
                    break;
                case 44:
                // Day and code 48 need only the time of day set below.
                case 48:
                    break;
                default:
                    throw new IllegalArgumentException("Wrong boundaryType: " + aFieldType);
            }
            // Every date-based type ends with midnight or 23:59:59; the millisecond is set next.
            aCalendar.set(Calendar.HOUR_OF_DAY, (aStart ? 0 : 23));
            aCalendar.set(Calendar.MINUTE, (aStart ? 0 : 59));
            aCalendar.set(Calendar.SECOND, (aStart ? 0 : 59));
        }

        // Shared by both branches: milliseconds go to 0 or 999, so an end boundary is the last
        // millisecond inside the unit, an inclusive end.
        int val = (aStart ? 0 : 999);
        int oldVal = aCalendar.get(Calendar.MILLISECOND);
        if (oldVal != val) {
            aCalendar.add(Calendar.MILLISECOND, val - oldVal);
        }
        return aCalendar;
    }

    /**
     * Cases fall through from larger to smaller units: each type checks its own date condition,
     * guarded by aFieldType for 41 to 43, then every time field below it must be zero. Example for
     * 42: the 1st of a month at 00:00:00.000 gives true, at 00:00:00.001 false. Codes outside 40
     * to 47, including 48, throw.
     */
    public static boolean isOnBoundaryStart(Calendar aCalendar, int aFieldType) {
        switch (aFieldType) {
            case 40 :
                // Week-based year start needs the first day of week in week 1; it then skips the
                // guarded 41 to 43 checks and also needs midnight.
                if (aCalendar.get(Calendar.DAY_OF_WEEK) != aCalendar.getFirstDayOfWeek() || aCalendar.get(Calendar.WEEK_OF_YEAR) != 1) return false;
            case 41 :
                if (aFieldType == 41 && aCalendar.get(Calendar.DAY_OF_YEAR) != 1) return false;
            case 42 :
                if (aFieldType == 42 && aCalendar.get(Calendar.DAY_OF_MONTH) != 1) return false;
            case 43 :
                if (aFieldType == 43 && aCalendar.get(Calendar.DAY_OF_WEEK) != aCalendar.getFirstDayOfWeek()) return false;
            case 44 :
                if (aCalendar.get(Calendar.HOUR_OF_DAY) != 0) return false;
            case 45 :
                if (aCalendar.get(Calendar.MINUTE) != 0) return false;
            case 46 :
                if (aCalendar.get(Calendar.SECOND) != 0) return false;
            case 47 :
                if (aCalendar.get(Calendar.MILLISECOND) != 0) return false;
                return true;
            default :
                throw new IllegalArgumentException("Unsupported Calendar field: " + aFieldType);
        }
    }

    /**
     * Adds each range's getImmutable() result to aDestination in iteration order and returns that
     * same destination, so an empty input leaves it unchanged.
     */
    public static <E extends Collection<ImmutableDateRange>> Collection<ImmutableDateRange> toImmutable(Collection<? extends DateRangeI> aCollection, E aDestination) {
        for (Iterator<? extends DateRangeI> it = aCollection.iterator(); it.hasNext();) {
            DateRangeI dr = it.next();
            aDestination.add(dr.getImmutable());
        }
        return aDestination;
    }

    /**
     * Takes the collection of ranges and returns a new collection containing merged ranges. All
     * ranges are copied. A zero size collection is returned if <tt>aRanges</tt> is empty
     */
    public static LinkedList<DateRange> getUnionRanges(Collection<? extends DateRangeI> aRanges) {
        // A new list is returned for every input; a single range is copied without sorting.
        LinkedList<DateRange> res = new LinkedList<DateRange>();
        if (aRanges.isEmpty()) {
            return res;
        } else if (aRanges.size() == 1) {
            res.add(new DateRange(aRanges.iterator().next()));
            return res;
        }

        DateRange curr;
        for (DateRangeI dr : aRanges) {
            res.add(new DateRange(dr));
        }

        // Sorting uses DateRange's natural order; the merge below compares each range only with
        // the last kept one, so it depends on that order.
        Collections.sort(res);

        curr =  (DateRange) res.get(0);
        // Starts at index 1 with curr as the first range; an overlapping range is folded into curr
        // with union and removed through the iterator so the walk is not disturbed, otherwise it
        // becomes the new curr.
        for (Iterator<DateRange> it = res.listIterator(1); it.hasNext();) {
            DateRange ch = it.next();
            if (ch.isOverlapping(curr)) {
                curr.union(ch);
                it.remove();
            } else {
                curr = ch;
            }
        }
        return res;
    }

    /**
     * Only the four time fields are set, so aToCal keeps its own year, month and day; the values
     * are read in aFromCal's time zone.
     */
    public static void copyTimeOfDay(Calendar aFromCal, Calendar aToCal) {
        aToCal.set(Calendar.HOUR_OF_DAY, aFromCal.get(Calendar.HOUR_OF_DAY));
        aToCal.set(Calendar.MINUTE, aFromCal.get(Calendar.MINUTE));
        aToCal.set(Calendar.SECOND, aFromCal.get(Calendar.SECOND));
        aToCal.set(Calendar.MILLISECOND, aFromCal.get(Calendar.MILLISECOND));
    }

    /**
     * Clones aRefCal so the caller's calendar is not moved; aCalField is passed on as a range type
     * code, so 42 gives the millis of the first instant of the month.
     */
    public static long getFieldModulo(Calendar aRefCal, int aCalField) {
        return DateUtil.setToStartBoundary((Calendar) aRefCal.clone(), aCalField).getTimeInMillis();
    }

    /**
     * Returns the duration between <code>aStartCal</code> and <code>aEndCal</code> formatted with <code>aFormat</code>.
     * See {@link #getDurationString(DateRangeI, String)} for the format.
     */
    public static String getDurationString(Calendar aStartCal, Calendar aEndCal, boolean aStartExclusive, String aFormat) {
        // Both calendars are reduced to millis and the start's time zone, so aEndCal's zone plays
        // no part.
        return getDurationString(new DateRange(aStartCal.getTimeInMillis(), aEndCal.getTimeInMillis(), aStartExclusive, aStartCal.getTimeZone(), null), aFormat);
    }

    /**
     * Formats the length of <code>aRange</code>.
     *
     * @param aRange the range to measure
     * @param aFormat the format where
     * <li>y = number of years
     * <li>M = number of months
     * <li>w = number of weeks
     * <li>d = number of days
     * <li>H = number of hours
     * <li>m = number of minutes
     * <li>s = number of seconds
     * <li>S = number of milliseconds
     * <li>The number of times a char is used is passed on as the number of digits
     * <li>' = text within ' should not be formatted
     * <li>? = the field before "?" is left out if it is zero
     * <li>(a:b:c) = a is used if the last written value is 0, b if it is 1 and c otherwise
     * @return the formatted duration, trimmed
     */
    public static String getDurationString(DateRangeI aRange, String aFormat) {
        // Arrays are indexed by formatCharIndex (y M w d H m s S = 0 to 7): toUse counts how often
        // the char appears, vals holds the computed amount, showZero marks fields followed by '?'.
        int[] toUse = new int[8];
        int[] vals = new int[8];
        boolean[] showZero = new boolean[8];

        boolean inText = false;
        int aFormatLen = aFormat.length();
        char ch;
        int maxFieldIdx = 0;
        for (int i = 0; i < aFormatLen; i++) {
            switch(ch = aFormat.charAt(i)) {
                case '\'' : inText = !inText; break;
                // '?' marks the field read last; before any field that is index 0, years.
                case '?' : showZero[maxFieldIdx] = true; break;
                case ' ' : break;
                case '(' : {
                    // A choice is skipped up to its ')' or a quote, as the second pass does.
                    int j = i + 1;
                    while (j < aFormatLen && aFormat.charAt(j) != '\'' && aFormat.charAt(j) != ')') j++;
                    if (j < aFormatLen && aFormat.charAt(j) == '\'') inText = false;
                    // Setting inText false when the choice ends at a quote keeps this pass in step
                    // with the second, which also leaves quoting there.
                    i = j;
                    break;
                }
                default :
                    if (!inText) {
                        // Any char outside quotes that is not a space, '?' or part of a choice
                        // must be a field char. Otherwise formatCharIndex throws.
                        maxFieldIdx = formatCharIndex(ch);
                        // A repeated char counts once per occurrence, so 'HH' gives toUse 2, later
                        // passed on as the digit count.
                        toUse[maxFieldIdx]++;
                    }
            }
        }

        // Years and months are counted with the calendar, the rest from the remaining millis
        long endMillis = aRange.getEndMillis(true);
        // The loop runs twice: x 0 with YEAR, x 1 with MONTH. Years and months are counted and
        // removed from the span even when the format has no y or M, so a 400-day range formatted
        // with 'd' alone shows only the days left after the whole year and month.
        int x=0;
        for (int field = Calendar.YEAR; x < 2; x++, field = Calendar.MONTH) {
            Calendar cal = aRange.getStart();

            // Adds one unit at a time to the start until it passes the end, so vals[x] is the
            // number of whole units that fit; the range copy then has its start moved forward by
            // that many units so the next field and the millis below measure only the rest.
            for (; ; vals[x]++) {
                cal.add(field, 1);
                if (cal.getTimeInMillis() > endMillis) {
                    if (vals[x] > 0) {
                        aRange = new DateRange(aRange);
                        ((DateRange) aRange).addStart(field, vals[x]);
                    }
                    break;
                }
            }
        }

        // The rest is split greedily from weeks down to milliseconds, i running 2 to 7 alongside
        // UNIT_MILLIS. A unit not in the format is skipped, so its time stays for the next smaller
        // used unit. Example: 27 h 5 min with only 'd' and 'H' gives d 1 and H 3, and the 5
        // minutes are dropped.
        long millis = aRange.getMillisSpanned(true, true);
        for (int n = 0, i = 2; n < UNIT_MILLIS.length; n++, i++) {
            long l = UNIT_MILLIS[n];
            if (toUse[i] > 0) {
                vals[i] = (int) (millis / l);
                millis -= (vals[i] * l);
            }
        }

        StringBuilder sb = new StringBuilder( aFormatLen + 6);
        int prevVal = 0;
        int val;
        inText = false;
        // The second pass writes the output; quote chars toggle literal text and are not written
        // themselves.
        outer: for (int i = 0; i < aFormatLen; i++) {
            switch(ch = aFormat.charAt(i)) {
                case '\'' : {
                    inText = !inText;
                    continue;
                }
                // Example: with 'd (days:day:days)' and d 1, prevVal is 1 and ' day' is written;
                // with d 0 'days'. A choice without both colons is copied as written, parentheses
                // included; one reaching a quote first is copied up to that quote, which then ends
                // quoting.
                case '(' : {
                    int colon1Pos = -1;
                    int colon2Pos = -1;

                    for (int j=i+1; j < aFormatLen; j++) {

                        switch (aFormat.charAt(j)) {
                            case '\'' : {
                                inText = false;
                                sb.append(aFormat.substring(i, j));
                                i = j;
                                continue outer;
                            }
                            case ')' : {
                                // Parentheses found
                                if (colon1Pos == -1 || colon2Pos == -1) {
                                    sb.append(aFormat.substring(i, j + 1));
                                } else {
                                    if (prevVal == 0) {
                                        sb.append(aFormat.substring(i + 1, colon1Pos));
                                    } else if (prevVal == 1) {
                                        sb.append(aFormat.substring(colon1Pos + 1, colon2Pos));
                                    } else {
                                        sb.append(aFormat.substring(colon2Pos + 1, j));
                                    }
                                }
                                i = j;
                                continue outer;
                            }
                            case ':' : {
                                if (colon1Pos == -1) colon1Pos = j;
                                else colon2Pos = j;
                            }
                        }
                    }
                    // With no ')' or quote after it, only the '(' is dropped and the following
                    // chars are read as usual.
                    continue outer;
                }
                default : {
                    // Outside quotes spaces are copied, '?' is skipped and any other char is taken
                    // as a field char; a run like 'HH' is written once with its digit count and
                    // skipped as a whole. The value is left out only when it is zero and the field
                    // had a '?'; prevVal is updated even then, so a later choice still sees it.
                    if (!inText){
                        if (ch == ' ') {
                            sb.append(ch);
                        } else if (ch != '?') {
                            maxFieldIdx = formatCharIndex(ch);
                            val = vals[maxFieldIdx];
                            if (val != 0 || !showZero[maxFieldIdx]) {
                                sb.append(MigUtil.intToString(val, toUse[maxFieldIdx]));
                            }
                            while (i < aFormatLen - 1 && aFormat.charAt(i + 1) == ch) {
                                i++;
                            }
                            prevVal = val;
                        }

                    } else {
                        sb.append(ch);
                    }
                }
            }

        }
        // trim removes spaces left at either end when edge fields are omitted.
        return sb.toString().trim();
    }

    /**
     * Ordered to match field indexes 2 to 7: weeks, days, hours, minutes, seconds, milliseconds.
     */
    private static final long[] UNIT_MILLIS = {
        WEEK_MILLIS, DAY_MILLIS, HOUR_MILLIS, MINUTE_MILLIS, SECOND_MILLIS, 1
    };

    /**
     * Any other char throws, in either pass of getDurationString.
     */
    private static int formatCharIndex(char ch) {
        switch(ch) {
            case 'y' : return 0;
            case 'M' : return 1;
            case 'w' : return 2;
            case 'd' : return 3;
            case 'H' : return 4;
            case 'm' : return 5;
            case 's' : return 6;
            case 'S' : return 7;
            default: throw new IllegalArgumentException("Unknown format char: " + ch);
        }
    }

    public static String getLocalDateTimeString(Calendar aCal) {
        // A new formatter per call; setCalendar makes it print in aCal's time zone rather than the
        // default one.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        df.setCalendar(aCal);
        return df.format(aCal.getTime());
    }

    /**
     * @return the number of weeks in <code>aYear</code>
     */
    public static int getWeeksOfYear(int aYear, Locale aLocale) {
        // Uses the default time zone with aLocale, whose first day of week and minimal days in the
        // first week decide the count. Month 0 is January; the time of day is kept from now.
        Calendar c = createCalendar(null, aLocale);
        c.set(aYear, 0, 1);
        return c.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Sets the year, week of year and day of week of <code>aCalendar</code>.
     *
     * @param aWeekDay zero based day relative to the calendar's first day of week
     * @return aCalendar
     */
    public static Calendar setYearWeekDay_WeekBased(Calendar aCalendar, int aYear, int aWeek, int aWeekDay) {
        // The three fields are only set; Calendar resolves YEAR with WEEK_OF_YEAR and DAY_OF_WEEK
        // on the next read.
        aCalendar.set(Calendar.YEAR, aYear);
        // aWeekDay is relative to the calendar's first day of week.
        // Calendar needs absolute day.
        aCalendar.set(Calendar.DAY_OF_WEEK, convertToDayOfWeek(aWeekDay, aCalendar));
        aCalendar.set(Calendar.WEEK_OF_YEAR, aWeek);

        return aCalendar;
    }

    /**
     * @param aWeekDay 0-6 zero based day (Monday when first day of week == MONDAY)
     */
    public static int convertToDayOfWeek(int aWeekDay, Calendar aCal) {
        // Example: first day Monday (2) and aWeekDay 6 give 8, wrapped to 1, Sunday. A null
        // calendar uses the first day of a default Calendar instance.
        int res = aWeekDay + (aCal != null ? aCal.getFirstDayOfWeek() : Calendar.getInstance().getFirstDayOfWeek());
        if (res > 7) res = res - 7;
        return res;
    }

    /**
     * @param aDayOfWeek one based day of week
     */
    public static int convertToDayIndex(int aDayOfWeek, Calendar aCal) {
        // Inverse of convertToDayOfWeek: with Monday first, Sunday (1) gives -1, wrapped to 6.
        int res = aDayOfWeek - aCal.getFirstDayOfWeek();
        if (res < 0) res += 7;
        return res;
    }


    public static final SimpleDateFormat ICAL_DF = new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS");
    /**
     * The pattern has no zone, so the default time zone applies; text that cannot be parsed gives
     * null instead of an exception.
     */
    public static Date parseDateTime(String aDate) {
        try {
            return ICAL_DF.parse(aDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static int getDaysSpanApprox(Date aStart, Date aEnd) {
        // Compares epoch day numbers, so days are UTC days of fixed length and local zones are
        // ignored; both ends count, so two times on the same UTC day give 1 and on consecutive UTC
        // days 2.
        return Math.abs((int) (aEnd.getTime() / DAY_MILLIS) - (int) (aStart.getTime() / DAY_MILLIS) + 1);
    }

    public static Long getLastRecurrenceMillis(Recurrence aRecurrence, DateRangeI aRange, Calendar aSeriesEnd) {

        // An endless series has no last occurrence, so null is returned.
        if (aRecurrence.isRepeatingForever()) {
            return null;
        } else {
            // Without a series end the search stops 100 years of 365 days after now.
            long aLastMillis = aSeriesEnd != null ? aSeriesEnd.getTimeInMillis() : System.currentTimeMillis() + DAY_MILLIS * 365 * 100L;
            // Asks the recurrence for its ranges from aRange's start up to that limit; the end of
            // the list's last element is returned, or null when the list is empty.
            ArrayList<? extends DateRangeI> ar = aRecurrence.getDateRanges(aRange, new ImmutableDateRange(aRange.getStartMillis(), aLastMillis, false, null, null), true);
            int s = ar.size();
            return s > 0 ? new Long(ar.get(s - 1).getEndMillis()) : null;
        }
    }

    public static boolean isInSame(Calendar aCal1, Calendar aCal2, int aRangeType) {
        // Year types compare only year numbers; the week-based one uses getYear_WeekBased, so 30
        // December in week 1 counts with the next year.
        if (aRangeType == 40) {
            return getYear_WeekBased(aCal1) == getYear_WeekBased(aCal2);
        } else if (aRangeType == 41) {
            return aCal1.get(Calendar.YEAR) == aCal2.get(Calendar.YEAR);
        }

        // Example: two dates in March a year apart are over 33 days apart, so type 42 gives false
        // although their MONTH fields match.
        long earlierMillis = Math.min(aCal1.getTimeInMillis(), aCal2.getTimeInMillis());
        long laterMillis = Math.max(aCal1.getTimeInMillis(), aCal2.getTimeInMillis());
        switch(aRangeType) {
            // Field values are compared only when the calendars are close enough in time;
            // otherwise they count as different units. earlierMillis is the earlier time, so the order of
            // the calendars does not matter.
            case 42 : if (laterMillis - earlierMillis < DAY_MILLIS * 33) return aCal1.get(Calendar.MONTH) == aCal2.get(Calendar.MONTH); break; // month
            case 43 : if (laterMillis - earlierMillis < WEEK_MILLIS * 1.1f) return aCal1.get(Calendar.WEEK_OF_YEAR) == aCal2.get(Calendar.WEEK_OF_YEAR); break; // week
            case 44 : if (laterMillis - earlierMillis < DAY_MILLIS * 1.1f) return aCal1.get(Calendar.DAY_OF_YEAR) == aCal2.get(Calendar.DAY_OF_YEAR); break; // day
            case 45 : if (laterMillis - earlierMillis < 66 * MINUTE_MILLIS) return aCal1.get(Calendar.HOUR_OF_DAY) == aCal2.get(Calendar.HOUR_OF_DAY); break; // hour
            case 46 : if (laterMillis - earlierMillis < 66 * SECOND_MILLIS) return aCal1.get(Calendar.MINUTE) == aCal2.get(Calendar.MINUTE); break; // minute
            case 47 : if (laterMillis - earlierMillis < 1100) return aCal1.get(Calendar.SECOND) == aCal2.get(Calendar.SECOND); break; // second
            default: throw new IllegalArgumentException("Wrong rangeType: " + aRangeType);
        }

        // Reached when the gap is too wide for the unit.
        return false;
    }

    public static int getLastDayOfWeek(Calendar aCal) {
        int lwd;
        // The day before the first day of week: Monday (2) first gives 8, wrapped to 1, Sunday.
        lwd = aCal.getFirstDayOfWeek() + 6;
        if (lwd > 7) lwd -= 7;
        return lwd;
    }

    public static int getYear_WeekBased(Calendar aCal) {
        // Corrects the calendar year for weeks that cross the new year: week 1 on a day after the
        // 20th is in late December and belongs to the next year, week 52 or 53 before the 10th is
        // in early January and belongs to the previous one. Example: 30 December in week 1 gives
        // year + 1.
        int year = aCal.get(Calendar.YEAR);
        int woy = aCal.get(Calendar.WEEK_OF_YEAR);
        int dom = aCal.get(Calendar.DAY_OF_MONTH);

        if (woy == 1 && dom > 20) year++;
        else if (woy >= 52 && dom < 10) year--;

        return year;
    }

    /**
     * <p>
     * Just adds the two dates and divides the result by two.
     * No attempt is done at handling overflow.
     * </p>
     */
    public static Calendar getMiddleDate(Date aStart, Date aEnd, Locale aLocale) {
        // The shift halves the sum, rounding down; the calendar uses the default zone.
        return createCalendar((aStart.getTime() + aEnd.getTime()) >> 1, null, aLocale);
    }

    public static boolean isOverlapping(Calendar aStart1, Calendar aEnd1, Calendar aStart2, Calendar aEnd2) {
        // Ends are inclusive: ranges that only touch, with end1 equal to start2, still count as
        // overlapping. The Date and long overloads below apply the same test.
        return aStart1.getTimeInMillis() <= aEnd2.getTimeInMillis()
            && aEnd1.getTimeInMillis() >= aStart2.getTimeInMillis();
    }

    public static boolean isOverlapping(Date aStart1, Date aEnd1, Date aStart2, Date aEnd2) {
        return aStart1.getTime() <= aEnd2.getTime()
            && aEnd1.getTime() >= aStart2.getTime();
    }

    public static boolean isOverlapping(long aStart1, long aEnd1, long aStart2, long aEnd2) {
        return aStart1 <= aEnd2
            && aEnd1 >= aStart2;
    }

    /**
     * Returns true if the first parameters contain the second parameters.
     */
    public static boolean isContaining(Calendar aStart1, Calendar aEnd1, Calendar aStart2, Calendar aEnd2) {
        // Inclusive at both ends, so equal ranges contain each other.
        return aStart2.getTime().getTime() >= aStart1.getTime().getTime()
            && aEnd2.getTime().getTime() <= aEnd1.getTime().getTime();
    }

    /**
     * Returns true if the first parameters contain the second parameters.
     */
    public static boolean isContaining(Date aStart1, Date aEnd1, Date aStart2, Date aEnd2) {
        return aStart2.getTime() >= aStart1.getTime()
            && aEnd2.getTime() <= aEnd1.getTime();
    }

    /**
     * Returns true if the first parameters contain the second parameters.
     */
    public static boolean isContaining(long aStart1, long aEnd1, long aStart2, long aEnd2) {
        return aStart2 >= aStart1
            && aEnd2 <= aEnd1;
    }

    /**
     * Returns the number of <code>aRangeType</code> units spanned by <code>aC1</code> and <code>aC2</code>,
     * both included, by stepping from <code>aC1</code> until <code>aC2</code> is reached.
     * The value is negative if <code>aC2</code> is before <code>aC1</code>.
     */
    public static int getSpanCountIter(Calendar aC1, Calendar aC2, int aRangeType) {
        // Week-based years are counted from year numbers, not by stepping: the difference plus
        // one, or minus one when aC1 is later. Example: 2019 to 2021 gives 3, reversed -3; equal
        // times give 1.
        if (aRangeType == 40) {
            int res = getYear_WeekBased(aC2) - getYear_WeekBased(aC1);
            if (aC1.getTimeInMillis() <= aC2.getTimeInMillis()) {
                res++;
            } else {
                res--;
            }
            return res;
        }


        int field = DateUtil.convertRangeTypeToCalField(aRangeType);

        // Cloned so the caller's aC1 is not moved.
        aC1 = (Calendar) aC1.clone();
        int dir = (aC1.getTimeInMillis() <= aC2.getTimeInMillis() ? 1 : -1);
        int count = 1;

        // Steps one unit at a time towards aC2 until isInSame holds; count starts at 1 because
        // both ends count. Example for days: Monday to Wednesday takes two steps and gives 3,
        // Wednesday to Monday gives -3.
        while (!isInSame(aC1, aC2, aRangeType)) {
            count++;
            aC1.add(field, dir);
        }

        return count * dir;
    }

    /**
     * Counts the spanned units like {@link #getSpanCountIter(Calendar, Calendar, int)} but starts from an estimate
     * based on the milliseconds between the calendars. Range types up to month are delegated to getSpanCountIter.
     *
     * @param aIncudeDST if the difference in time zone offset between the calendars should be subtracted
     */
    public static int getSpanCount(Calendar aC1, Calendar aC2, int aRangeType, boolean aIncudeDST) {

        // Types 40 to 42 are counted by stepping instead of by estimate.
        if (aRangeType <= 42) {
            return getSpanCountIter(aC1, aC2, aRangeType);
        }

        long millis = DateRangeI.RANGE_TYPES_MILLIS[aRangeType - 40];
        int field = DateUtil.convertRangeTypeToCalField(aRangeType);

        Calendar cal = (Calendar) aC1.clone();
        // Estimate: difference of whole fixed-length units since the epoch, then applied to a
        // clone of aC1 by Calendar.add.
        int startUnits = (int) (cal.getTimeInMillis() / millis);
        int count = (int) (aC2.getTimeInMillis() / millis) - startUnits;

        cal.add(field, count);

        // Searches alternately backwards and forwards until the calendars are in the same unit
        int aCount = 0;
        // Probes around the estimate: i 1 adds -1, i 2 adds 2, i 3 adds -3, so the calendar visits
        // offsets -1, +1, -2, +2, -3 and so on from it, for at most 99 probes.
        for (int i = 1; !isInSame(cal, aC2, aRangeType) && i < 100; i++) {
            aCount = i;
            if ((i & 1) != 0) {
                aCount *= -1;
            }

            cal.add(field, aCount);
        }

        // Turns the last probe into its net offset: probe 2 gives +1, probe 4 gives +2, probe 1
        // gives (-1 - 1) >> 1 = -1, probe 3 gives -2; no probe leaves 0.
        if (aCount > 0) {
            aCount = aCount >> 1;
        } else if (aCount < 0){
            aCount = (aCount - 1) >> 1;
        }

        if (aIncudeDST) {
            TimeZone tz = aC1.getTimeZone();

            // Offset change between the two instants in whole units: a one-hour shift is one unit
            // for hours but 0 for days, since the division truncates.
            int dstInc = tz.getOffset(aC1.getTimeInMillis()) - tz.getOffset(aC2.getTimeInMillis());
            if (dstInc != 0) {
                aCount -= dstInc / millis;
            }
        }
        // Adds one for the inclusive count, or subtracts it when aC2 is earlier, matching
        // getSpanCountIter's sign.
        return count + aCount + (aC2.before(aC1) ? -1 : 1);
    }

    public static long getMillisSpannedDST(long aStart, TimeZone aStartTZ, long aEnd, TimeZone aEndTZ) {
        // Null zones fall back to the default zone. Example: start in daylight time with one hour
        // saved and end not: the hour is subtracted from the elapsed millis.
        if (aStartTZ == null) aStartTZ = TimeZone.getDefault();
        if (aEndTZ == null) aEndTZ = TimeZone.getDefault();
        return aEnd - aStart - getDSTDiff(new Date(aStart), aStartTZ, new Date(aEnd), aEndTZ);
    }

    public static long getDSTDiff(Date sd, TimeZone stz, Date ed, TimeZone etz) {
        // Result is start savings minus end savings, each 0 unless its instant is in daylight time
        // in its zone; for zone ID Australia/Perth a zero getDSTSavings while in daylight time is
        // replaced with one hour.
        long dstStart = 0;
        if (stz.inDaylightTime(sd)) {
            dstStart = stz.getDSTSavings();
            if (dstStart == 0 && stz.getID().equals("Australia/Perth")) {
                dstStart = 3600000;
            }
        }

        long dstEnd = 0;
        if (etz.inDaylightTime(ed)) {
            dstEnd = etz.getDSTSavings();
            if (dstEnd == 0 && etz.getID().equals("Australia/Perth")) {
                dstEnd = 3600000;
            }
        }

        return dstStart - dstEnd;
    }

    public static long addMillisDSTSafe(long aDate, TimeZone aTimeZone, long aMillis) {
        if (aTimeZone == null) aTimeZone = TimeZone.getDefault();

        // Corrects by the offset change so the local clock moves by aMillis: adding 24 hours
        // across a change from +1 h to +2 h gives 23 hours elapsed and the same local time next
        // day.
        long off1 = aTimeZone.getOffset(aDate);
        long off2 = aTimeZone.getOffset(aDate + aMillis);

        return  aDate + aMillis + (off1 - off2);

    }

    /**
     * Same correction on a Calendar: the field is added, then the time moves by the change in
     * offset. aCal is changed and returned.
     */
    public static Calendar addDSTSafe(Calendar aCal, int aField, int aValue) {
        TimeZone tz = aCal.getTimeZone();
        int off2, off1 = tz.getOffset(aCal.getTimeInMillis());
        aCal.add(aField, aValue);
        off2 = tz.getOffset(aCal.getTimeInMillis());
        if (off2 != off1) {
            aCal.setTimeInMillis(aCal.getTimeInMillis() + (off1 - off2));
        }

        return aCal;
    }

    /**
     * Returns which occurrence in the period the day is, counted from the start or, if <code>aForward</code>
     * is false, from the end.
     */
    public static int getWeekDayOccurence(Calendar aCal, int aWeekDayOfMonth, boolean aForward) {
        // aWeekDayOfMonth is a Calendar day field such as DAY_OF_MONTH. Forward: day 15 gives 14 /
        // 7 + 1 = 3, the third such weekday. Backward: in a 31-day month day 25 gives 6 / 7 + 1 =
        // 1, the last one.
        int maxWD, len;
        if (aForward) {
            len = aCal.get(aWeekDayOfMonth) - 1;
            maxWD = len/7 + 1;
        } else {
            maxWD = aCal.getActualMaximum(aWeekDayOfMonth);
            len = maxWD - aCal.get(aWeekDayOfMonth);
            maxWD = len/7 + 1;
        }
        return maxWD;
    }

    public static Calendar setFieldCorrect(Calendar aCal, int aField, int aVal) {

        switch(aField) {
            case Calendar.YEAR : {
                // 29 February moved to another year: the day is set to 28 first so the date stays
                // in February, then to that month's real last day, 29 in a leap year and 28
                // otherwise, instead of rolling into March.
                if (aCal.get(Calendar.MONTH) == Calendar.FEBRUARY && aCal.get(Calendar.DAY_OF_MONTH) == 29) {
                    aCal.set(Calendar.YEAR, aVal);
                    aCal.set(Calendar.DAY_OF_MONTH, 28);
                    aCal.set(Calendar.MONTH, Calendar.FEBRUARY);
                    aCal.set(Calendar.DAY_OF_MONTH, aCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                } else {
                    aCal.set(Calendar.YEAR, aVal);
                }
                break;
            }
            case Calendar.MONTH : {
                // A day missing from the new month rolls over into the next; stepping back a day
                // at a time reaches its last day. Example: 31 January set to February becomes 3
                // March (2 March in a leap year), then steps back to 28 (29) February.
                aCal.set(Calendar.MONTH, aVal);
                while (aCal.get(Calendar.MONTH) != aVal) {
                    aCal.add(Calendar.DAY_OF_YEAR, -1);
                }
                break;
            }
            case Calendar.AM_PM : {
                // Adding one AM_PM unit moves the time by 12 hours, keeping the hour within the
                // half-day; nothing changes when aVal already matches.
                if (aVal != aCal.get(Calendar.AM_PM)) {
                    aCal.add(Calendar.AM_PM, aVal == 0 ? -1 : 1);
                }
                break;
            }
            default : aCal.set(aField, aVal);
        }

        return aCal;
    }

    public static String[] getAlternativesForField(int aField, Calendar aCalendar, DateFormat aDateFormat, Integer aCount) {
        // Works on a clone: each case sizes the result, aCount or a natural count, and moves the
        // clone to the first value; the loop then formats one label per step of aField.
        Calendar cal = (Calendar) aCalendar.clone();
        String[] res;
        switch (aField) {
            case Calendar.YEAR : {
                res = new String[aCount != null ? aCount : 12];
                // Years start about 30% back: 12 entries start round(3.6) = 4 years before, so the
                // current year is the fifth label.
                cal.set(aCalendar.get(aField) - Math.round(res.length * 0.3f), Calendar.JANUARY, 1);
                break;
            }
            case Calendar.MONTH : {
                res = new String[aCount != null ? aCount : 12];
                // A full 12 lists January to December; other counts start round(0.3 * count)
                // months back.
                if (res.length == 12) {
                    cal.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    cal.add(Calendar.MONTH, -Math.round(res.length * 0.3f));
                }
                break;
            }
            case Calendar.WEEK_OF_YEAR : {
                // Starts on the first day of week 1 of the week-based year; the default count is
                // the week count of that year.
                setYearWeekDay_WeekBased(cal, getYear_WeekBased(aCalendar), 1, 0);
                res = new String[aCount != null ? aCount : cal.getActualMaximum(Calendar.WEEK_OF_YEAR)];
                break;
            }
            case Calendar.DAY_OF_MONTH :
            case Calendar.DAY_OF_YEAR : {
                // The default count is the days in the current month, starting on day 1; with
                // aCount the start is round(0.3 * aCount) days back. For DAY_OF_YEAR the loop also
                // advances one day per step.
                res = new String[aCount != null ? aCount : cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
                if (aCount == null) {
                    setFieldCorrect(cal, Calendar.DAY_OF_MONTH, 1);
                } else {
                    cal.add(Calendar.DAY_OF_MONTH, -Math.round(res.length * 0.3f));
                }
                break;
            }
            case Calendar.DAY_OF_WEEK : {
                setYearWeekDay_WeekBased(cal, aCalendar.get(aField), 1, 0);
                res = new String[aCount != null ? aCount : 7];
                break;
            }
            // Time fields start at midnight of the same day, so AM_PM, HOUR, HOUR_OF_DAY and
            // MINUTE labels begin at 00:00; seconds start at the current minute.
            case Calendar.AM_PM : {
                res = new String[aCount != null ? aCount : 2];
                setToStartBoundary(cal, 44); // day
                break;
            }
            case Calendar.HOUR : {
                res = new String[aCount != null ? aCount : 12];
                setToStartBoundary(cal, 44); // day
                break;
            }
            case Calendar.HOUR_OF_DAY : {
                res = new String[aCount != null ? aCount : 24];
                setToStartBoundary(cal, 44); // day
                break;
            }
            case Calendar.MINUTE : {
                res = new String[aCount != null ? aCount : 60];
                setToStartBoundary(cal, 44); // day
                break;
            }
            case Calendar.SECOND : {
                res = new String[aCount != null ? aCount : 60];
                setToStartBoundary(cal, 46); // minute
                break;
            }
            default :  throw new IllegalArgumentException("Unknown Calendar Field:" + aField);
        }

        // The label text depends entirely on aDateFormat; the calendar only supplies the
        // successive instants.
        for (int i = 0; i < res.length; i++, cal.add(aField, 1)) {
            res[i] = aDateFormat.format(cal.getTime());
        }

        return res;
    }

}
