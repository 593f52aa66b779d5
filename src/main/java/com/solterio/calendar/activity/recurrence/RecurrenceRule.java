package com.solterio.calendar.activity.recurrence;

import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.MutableDateRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An implementation of a simplified version of RFC 2445.
 * <p>
 * The ByXXXRules are kept sorted ascending by calendar field, for example:
 *
 * Calendar.MONTH
 * Calendar.WEEK_OF_YEAR
 * Calendar.DAY_OF_MONTH
 * Calendar.DAY_OF_YEAR
 * Calendar.DAY_OF_WEEK
 */
public class RecurrenceRule implements Recurrence {

    /** Calendar field being the basis for this recurrence rule. */
    private int frequency;

    /** The range type corresponding to the frequency field. */
    private transient int rangeType;

    /*
        Rule specific values
     */

    /**
     *  Date point when recurrence ends. May be null.
     */
    private Calendar untilDate;

    /** Number of recurrences included in this rule or null. */
    private Integer repetitionCount;

    /** Cycle interval between each two recurrence rule element. */
    private int interval;

    /** Week start as Calendar.MONDAY, Calendar.TUESDAY, ... Calendar.SUNDAY or null. */
    private Integer weekStart = null;

    /**
     * The BYSETPOS values. Only the generated dates at these positions in each cycle are included.
     * See RFC 2445 for more info.
     */
    private int[] bySetPos = null;

    /** List of ByXXXRuleData, sorted accordingly to calendar field */
    private ByXXXRuleData[] byXXXRules = null;


    // For sorting rule data ascending by calendar field
    private final static Comparator byRuleComparator = new Comparator() {
        // Subtraction cannot overflow because Calendar field constants are small. Arrays.sort on
        // objects is stable, so rules with the same field keep the order in which they were added.
        public int compare(Object o1, Object o2) {
            return ((ByXXXRuleData) o1).getCalendarField() - ((ByXXXRuleData) o2).getCalendarField();
        }
    };


    /**
     * Creates a new RecurrenceRule, with {@code Calendar.DAY_OF_YEAR}
     * frequency and interval 1.
     */
    public RecurrenceRule() {
         this(Calendar.DAY_OF_YEAR, 1);
    }

    /**
     * Creates a new RecurrenceRule.
     *
     * @param frequency frequency of the rule cycle
     */
    public RecurrenceRule(int frequency) {
        this(frequency, 1);
    }

    /**
     * Creates a new RecurrenceRule.
     *
     * @param frequency frequency of the rule cycle
     * @param interval  number of frequency units between two cycles of the rule
     */
    public RecurrenceRule(int frequency, int interval) {
        setFrequency(frequency);
        setInterval(interval);
    }

    /**
     * Returns a list of all date ranges that match this rule and overlap the search range.
     * The search range is the filter range, starting no earlier than the base range and
     * ending no later than the until date.
     *
     * @param baseRange the begin and end point in the base range, the reference point from which the recurrence starts.
     * @param filterRange the range that the returned ranges should overlap.
     * @param relocate if true, and neither repetition count nor BYSETPOS is set, the start of the
     * search is moved forward by whole cycles towards the search range.
     */
    public ArrayList getDateRanges(DateRangeI baseRange, DateRangeI filterRange, boolean relocate) {
        // Every generated range uses the time zone and locale of the base range.
        TimeZone tz = baseRange.getTimeZone();
        Locale locale = baseRange.getLocale();

        DateRange searchRange = new DateRange(filterRange);
        // Occurrences never start before the base range, whatever the filter range says.
        if (searchRange.getStartMillis() < baseRange.getStartMillis()) {
            searchRange.setStartMillis(baseRange.getStartMillis());
        }

        // Dates must be "relocated" to always be start of cycle/event, if bySetPos is set
        if (bySetPos != null) {
            // With BYSETPOS, positions are counted over the full cycle. The search must therefore
            // cover whole cycles, or the first cycle would yield fewer candidates and shift every
            // position.
            searchRange.roundExpand(DateUtil.convertCalFieldToRangeType(frequency));
        }

        // Without an until date the search end is never shortened.
        long untilMillis = (untilDate != null ? untilDate.getTimeInMillis() : Long.MAX_VALUE);
        long findStartMillis = searchRange.getStartMillis();

        // If recurrence is too early, return
        if (untilMillis < findStartMillis) {
            return new ArrayList(0);
        }

        // Shorten end range if an untilDate exists with a value less than range end.
        if (untilMillis < searchRange.getEndMillis()) {
            searchRange.setEndMillis(untilMillis, false);
        }

        // Every returned range gets this length, copied from the base range.
        long baseMillisSpanned = baseRange.getMillisSpanned(true, true);

        // Expand list of dates
        Calendar findCal;

        // Without a count, generation stops after 10000 elements, including those before the
        // search range. For example, a daily rule starting about 30 years (about 10950 days)
        // before the search range with relocate false stops before reaching it.
        int maxNum = (repetitionCount != null ? repetitionCount : 10000);

        Calendar baseCal = baseRange.getStart();
        findCal = baseRange.getStart();

        // Skip cycles that lie before the search range
        if (relocate && repetitionCount == null && bySetPos == null) {
            // A count or BYSETPOS numbers occurrences from the base start, so cycles may not be
            // skipped then.
            adjustStart(findCal, searchRange);
        }

        ArrayList resultList = new ArrayList(Math.min(32, maxNum));
        long baseFindMillis = findCal.getTimeInMillis();
        int cycle = 0;
        // Month and year steps are counted from the base start, so a day of month clamped while
        // skipping cycles does not carry over into later cycles.
        int skipped = 0;
        if (frequency == Calendar.MONTH || frequency == Calendar.YEAR) {
            skipped = findCal.get(Calendar.YEAR) - baseCal.get(Calendar.YEAR);
            if (frequency == Calendar.MONTH) {
                skipped = skipped * 12 + findCal.get(Calendar.MONTH) - baseCal.get(Calendar.MONTH);
            }
            baseFindMillis = baseCal.getTimeInMillis();
        }
        int numElements = 0;
        // Without a count, expandByRules drops ranges outside the search range. With a count, all
        // ranges are kept so that numbering starts at the base.
        DateRange lastFindRange = (repetitionCount == null ? searchRange : null);
        boolean hasDate = baseRange.getHasDate();
        boolean hasTime = baseRange.getHasTime();

        while (numElements < maxNum) {
            // Each cycle is computed from the base time rather than added to the previous cycle,
            // so month-end clamping does not drift. Jan 31 plus 1 month is Feb 28 or 29, and plus
            // 2 months is Mar 31 again.
            findCal.setTimeInMillis(baseFindMillis);
            findCal.add(frequency, skipped + cycle);

            if (byXXXRules != null) {

                DateRange findRange = new DateRange(findCal.getTimeInMillis(), tz, locale);
                findRange.setHasDate(hasDate);
                findRange.setHasTime(hasTime);
                if (cycle == 0) {
                    // The first cycle starts at the base start, so rule dates earlier in that
                    // cycle are not generated.
                    findRange.setEndToBoundaryExpand(rangeType); // Do not expand the start of the first cycle
                } else {
                    findRange.roundExpand(rangeType);
                }

                // If findRange is later than search-range, then leave
                if (findRange.getStartMillis() >= searchRange.getEndMillis()) {
                    break;
                }

                // Expand findRange
                ArrayList tempList = expandByRules(findCal, findRange, lastFindRange);

                // Add all filtered dates to result.
                if (tempList.size() > 0) {
                    if (bySetPos != null) {
                        // BYSETPOS picks positions within one cycle's dates, never across cycles.
                        tempList = applySetPos(tempList);
                    }
                    resultList.addAll(tempList);
                    numElements += tempList.size();
                }

            // Build list by interval stepping
            } else {

                // Quit now if we have moved beyond the search range
                if (findCal.getTimeInMillis() >= searchRange.getEndMillis()) {
                    break;
                }

                // Add findCal only if the event ends after start of the search range.
                if (findCal.getTimeInMillis() + baseMillisSpanned > findStartMillis) {
                    resultList.add(findCal.clone());
                }
                numElements++;

            }

            cycle += interval;
        }

        // Whole cycle lists are added at once, so resultList can exceed maxNum; the excess is cut
        // off here.
        int returnNum = Math.min(resultList.size(), maxNum);
        ArrayList resultArray = new ArrayList(returnNum);

        for (int i = 0; i < returnNum; i++) {
            Object result = resultList.get(i);

            MutableDateRange returnRange;

            // Interval stepping and the last ByXXX rule produce Calendars; other paths produce
            // ranges.
            if (result instanceof Calendar) {
                long beginMillis = ((Calendar) result).getTimeInMillis();
                returnRange = new DateRange(beginMillis, beginMillis, tz, locale,
                        baseRange.getHasDate(), baseRange.getHasTime());
                returnRange.setMillisSpanned(baseMillisSpanned, true, true);
            } else {
                returnRange = (MutableDateRange) result;
                returnRange.setMillisSpanned(baseMillisSpanned, true, true);
            }

            // Only add range if it overlaps the search range and the filter range.
            if (searchRange.isOverlapping(returnRange) && filterRange.isOverlapping(returnRange))
                resultArray.add(returnRange);
        }

        return resultArray;
    }

    /**
     * Returns time in milliseconds of the last possible time in a range that will be found
     * when repeatedly calling {@code getDateRanges()}. If null, no recurrence end point could be
     * safely estimated so the calling method must use other suitable means.
     *
     * @param baseRange the begin and end point in the base range, the reference point from which the recurrence starts.
     * @param lastRecurrenceCal the Calendar for which a result will be calculated
     * @return time in milliseconds of last recurrence or null.
     */
    public Long getLastRecurrenceMillis(DateRangeI baseRange, Calendar lastRecurrenceCal) {
        return DateUtil.getLastRecurrenceMillis(this, baseRange, lastRecurrenceCal);
    }

    /**
     * Returns true if neither an until date nor a repetition count is set.
     *
     * @return true if this rule has no end.
     */
    public boolean isRepeatingForever() {
        return untilDate == null && repetitionCount == null;
    }


    /**
     * Sets the calendar field to use for main interval of the rule. This must be one of
     * the calendar fields: Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_YEAR,
     * Calendar.WEEK_OF_YEAR, Calendar.MONTH or Calendar.YEAR.
     *
     * @param frequency the field that should generate this recurrence interval
     */
    public void setFrequency(int frequency) {
        // rangeType is derived here and must stay in step with frequency. Any other path that sets
        // frequency has to update it too.
        if (frequency != Calendar.YEAR &&
            frequency != Calendar.MONTH &&
            frequency != Calendar.DAY_OF_YEAR &&
            frequency != Calendar.WEEK_OF_YEAR &&
            frequency != Calendar.HOUR_OF_DAY &&
            frequency != Calendar.MINUTE &&
            frequency != Calendar.SECOND)
            throw new IllegalArgumentException("Unknown frequency field: " + frequency);

        this.frequency = frequency;
        this.rangeType = DateUtil.convertCalFieldToRangeType(frequency);
    }

    /**
     * Gets the calendar field used for the main interval of the rule.
     *
     * @return the frequency calendar field.
     */
    public int getFrequency() {
        return frequency;
    }

    /**
     * Sets the number of frequency units between each recurrence cycle. For instance, if the
     * frequency is Calendar.DAY_OF_YEAR and the interval is 2, every second day is a cycle.
     *
     * @param interval  the number of frequency units between each cycle. To have the rule applied
     *                  every time the frequency field is incremented with one, interval should be set to 1.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Returns the number of frequency units between each recurrence cycle.
     *
     * @return the interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Get the UNTIL date/time for the recurrence rule. May be null.
     *
     * @return  the date/time point when the recurrence rule ends.
     */
    public Calendar getUntilDate() {
        return untilDate;
    }

    /**
     * Sets the UNTIL date/time for the recurrence rule. May be null.
     *
     * @param date the date/time point when the recurrence rule ends.
     */
    public void setUntilDate(Calendar date) {
        untilDate = date;
    }

    /**
     * Gets the number of occurrences
     *
     * @return  the number of occurrences
     */
    public Integer getRepetitionCount() {
        return repetitionCount;
    }

    /**
     * Sets the COUNT value for the recurrence rule, the maximum number of occurrences.
     *
     * @param num the number of occurrences. Set to null to remove the value.
     */
    public void setRepetitionCount(Integer num) {
        repetitionCount = num;
    }

    /**
     * Gets the week start.
     *
     * @return  the week start as Calendar.MONDAY, Calendar.TUESDAY, ... Calendar.SUNDAY or <code>null</code> for default
     */
    public Integer getWeekStart() {
        return weekStart;
    }

    /**
     * Sets the day for weeks to start on.
     * <p>
     * The value is currently not used when the rule is expanded.
     *
     * @param weekStart the week start as Calendar.MONDAY, Calendar.TUESDAY, ... Calendar.SUNDAY or null
     */
    public void setWeekStart(Integer weekStart) {
        this.weekStart = weekStart;
    }

    /**
     * If the calendar is before the start of the range, this method moves the calendar
     * forward by whole multiples of the interval, so that fewer cycles need to be evaluated.
     *
     * @param adjustMe the Calendar to alter
     * @param baseRange the range to move towards
     */
    private void adjustStart(Calendar adjustMe, DateRangeI baseRange) {
        // Nothing is skipped when the calendar already lies at or after the range start.
        if (adjustMe.getTimeInMillis() >= baseRange.getStartMillis())
            return;

        int rangeType = DateUtil.convertCalFieldToRangeType(frequency);
        Calendar startCal = baseRange.getStart();
        // One millisecond before the range start, so the span count stops short of the range. For
        // example, daily with interval 3 and a count of 20 gives 19 - 3 = 16, then 16 - 16 % 3 =
        // 15, so 15 days are skipped. The offset stays a multiple of the interval, so later cycles
        // stay on the rule's grid.
        startCal.setTimeInMillis(startCal.getTimeInMillis() - 1);
        int diffSpans = DateUtil.getSpanCount(adjustMe, startCal, rangeType, false) - 1;

        // Stay one interval before the range and keep the offset a multiple of the interval
        diffSpans -= interval;
        if (interval > 1)
            diffSpans -= (diffSpans % interval);

        // Steps of 0 or 1 are not applied.
        if (diffSpans > 1) {
            adjustMe.add(frequency, diffSpans);
        }
    }

    /**
     * Adds a ByXXXRuleData to this recurrence rule. The rules are kept sorted by calendar field.
     * A warning is printed if relative week days are set and the frequency is not MONTH or YEAR.
     *
     * @param byRuleData the ByXXXRuleData to add to this rule
     */
    public void addByXXXRule(ByXXXRuleData byRuleData) {

        int[] relWeekDayInYears = byRuleData.getRelativeWeekDayInYearOrMonth();
        // This is only a warning; the rule is added anyway.
        if (relWeekDayInYears != null && frequency != Calendar.MONTH && frequency != Calendar.YEAR) {
            System.out.println("Warning: relWeekDayInYearOrMonth specified in recurrence ByXXXRule for non MONTH/YEAR frequency!");
        }

        if (byXXXRules == null) {
            byXXXRules = new ByXXXRuleData[] {byRuleData};
        } else {
            int length = byXXXRules.length;
            ByXXXRuleData[] array = new ByXXXRuleData[length + 1];
            for (int i = 0; i < length; i++) {
                array[i] = byXXXRules[i];
            }
            array[length] = byRuleData;
            byXXXRules = array;

            // The array is re-sorted after each add, because expandByRules relies on ascending
            // field order.
            Arrays.sort(byXXXRules, byRuleComparator);
        }
    }

    /**
     * Gets a reference to the array of ByXXXRuleData objects.
     * @return  a reference to the array of ByXXXRuleData. May be null.
     */
    public ByXXXRuleData[] getByXXXRules() {
        return byXXXRules;
    }

    /**
     * Sets the ByXXXRuleData array and sorts it by calendar field.
     *
     * @param list the ByXXXRuleData array to replace the old one with.
     */
    public void setByXXXRules(ByXXXRuleData[] list) {
        // The given array is stored and sorted in place, so the caller's array is reordered.
        byXXXRules = list;
        Arrays.sort(byXXXRules, byRuleComparator);
    }

    /**
     * Sets the BYSETPOS values for the recurrence rule. Each value is a position in the list of
     * dates generated in a cycle; 0 is the first and negative values count from the end, -1 being the last.
     *
     * @param posArray the positions, or null.
     */
    public void setBySetPos(int[] posArray) {
        bySetPos = posArray;
    }

    /**
     * Gets the BYSETPOS values.
     *
     * @return  the BYSETPOS positions, or null.
     */
    public int[] getBySetPos() {
        return bySetPos;
    }

    /**
     * Returns the elements of the list at the positions given by the BYSETPOS values, in the
     * order of those values. Positions outside the list are skipped.
     *
     * @param lastRangeList the recurrence list used as base input
     * @return the selected elements
     */
    private ArrayList applySetPos(List lastRangeList) {
        // Example with 5 dates: 0 selects the first, -1 the fifth, and 5 or -6 are skipped. A
        // repeated position selects the same date twice.
        int aSize = lastRangeList.size();
        ArrayList list = new ArrayList(aSize);

        int numElements = lastRangeList.size();

        for (int i = 0; i < bySetPos.length; i++) {
            int bySetPosVal = bySetPos[i];

            // Position outside the list?
            if (bySetPosVal > numElements - 1 || bySetPosVal < -numElements) {
                continue;
            }

            if (bySetPosVal >= 0) {
                for (Iterator aIt = lastRangeList.iterator(); aIt.hasNext(); ) {
                    Object o = aIt.next();
                    if (bySetPosVal-- == 0) {
                        list.add(o);
                        break;
                    }
                }
            } else {
                for (ListIterator aIt = lastRangeList.listIterator(lastRangeList.size()); aIt.hasPrevious(); ) {
                    Object o = aIt.previous();
                    if (bySetPosVal++ == -1) {
                        list.add(o);
                        break;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Expands the trial range with the ByXXXRules. Rules with a field not larger than the frequency
     * must match the start of the trial range, else an empty list is returned. Rules with a field
     * not smaller than the frequency split the ranges into sub dates.
     *
     * @return an ArrayList containing the dates generated for this cycle
     */
    private ArrayList expandByRules(Calendar startCal, MutableDateRange trialDateRange,
                                       DateRangeI includeDateRange) {

        ArrayList tempList = new ArrayList();
        // Rule processing starts with the whole cycle range as the only candidate.
        tempList.add(trialDateRange);

        // Only pass the count on if there is a single rule
        int maxCount = repetitionCount != null && byXXXRules.length == 1 ? repetitionCount : -1;

        int compareFlag = (frequency == Calendar.MONTH ? Calendar.DAY_OF_MONTH : Calendar.DAY_OF_YEAR);

        for (int i = 0; i < byXXXRules.length; i++) {

            ByXXXRuleData rule = byXXXRules[i];

            int calField = rule.getCalendarField();
            int[] values = rule.getValues();

            // Check if field value in the trial range matches rule value.
            if (calField <= frequency) {
                int fieldValue = trialDateRange.getStartField(calField);
                boolean fieldMatches = false;
                for (int j = 0; j < values.length; j++) {
                    if (fieldValue == values[j]) {
                        fieldMatches = true;
                        break;
                    }
                }

                if (!fieldMatches) {
                    tempList.clear();
                    return tempList;
                }
            }

            // Expand the ranges by this rule's field
            if (calField >= frequency) {

                ArrayList newList = new ArrayList(tempList.size() << 1);
                for (int j = 0; j < tempList.size(); j++) {

                    DateRangeI dateRange = (DateRangeI) tempList.get(j);

                    // For the last rule the sub list holds Calendars, because setFieldsFrom casts
                    // each element. Those Calendars take their smaller fields from startCal.
                    boolean notLastRule = i < byXXXRules.length - 1;

                    ArrayList subDateList =
                            dateRange.getSubDateList(calField, values, compareFlag,
                                    rule.getRelativeWeekDayInYearOrMonth(), maxCount,
                                    notLastRule);

                    if (subDateList.size() > 0) {
                        if (!notLastRule) {
                            setFieldsFrom(subDateList, startCal, calField);
                        }
                        newList.addAll(subDateList);
                    }
                }

                tempList = newList;
                // Nothing matched this rule, so later rules cannot add anything.
                if (tempList.size() == 0) {
                    return tempList;
                }
            }
        }

        // Shorten list if number of elements exceeds maximum allowed.
        if (repetitionCount != null && repetitionCount < tempList.size()) {
            // The sub list is copied so the result holds no view of the larger list.
            tempList = new ArrayList(tempList.subList(0, repetitionCount));
        }

        // Throw away all DateRanges that don't overlap the include range.
        if (includeDateRange != null) {
            for (int i = tempList.size() - 1; i >= 0; i--) {
                Object retObj = tempList.get(i);
                // Only range entries are filtered here. Calendars from the last rule pass through
                // and are filtered in getDateRanges.
                if (retObj instanceof DateRangeI && !includeDateRange.isOverlapping((DateRangeI) retObj)) {
                    tempList.remove(i);
                }
            }
        }

        return tempList;
    }

    /**
     * Copies fields below the given field from {@code fromCal} to every calendar in the list.
     * A calendar whose month lacks the day of {@code fromCal} is removed from the list.
     *
     * @param list list of calendars to alter
     * @param fromCal the calendar to copy the field values from
     * @param startsWith the calendar field that decides which smaller fields get copied
     */
    private void setFieldsFrom(ArrayList list, Calendar fromCal, int startsWith) {

        for (int j = list.size() - 1; j >= 0; j--) {
            Calendar retCal = (Calendar) list.get(j);
            // The cases fall through on purpose: each sets its own field and then every smaller
            // one. For example, DAY_OF_MONTH copies hour, minute, second and millisecond.
            switch (startsWith) {
            case Calendar.YEAR:
                retCal.set(Calendar.DAY_OF_YEAR, fromCal.get(Calendar.DAY_OF_YEAR));
                DateUtil.copyTimeOfDay(fromCal, retCal);
                break;
            case Calendar.MONTH:
                if (fromCal.get(Calendar.DATE) > retCal.getActualMaximum(Calendar.DATE)) {
                    list.remove(j);
                    break;
                }
                retCal.set(Calendar.DATE, fromCal.get(Calendar.DATE));
                DateUtil.copyTimeOfDay(fromCal, retCal);
                break;
            case Calendar.WEEK_OF_YEAR:
            case Calendar.WEEK_OF_MONTH:
                retCal.set(Calendar.DAY_OF_WEEK, fromCal.get(Calendar.DAY_OF_WEEK));
            case Calendar.DAY_OF_MONTH:
            case Calendar.DAY_OF_YEAR:
            case Calendar.DAY_OF_WEEK:
            case Calendar.DAY_OF_WEEK_IN_MONTH:
                retCal.set(Calendar.HOUR_OF_DAY, fromCal.get(Calendar.HOUR_OF_DAY));
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY:
                retCal.set(Calendar.MINUTE, fromCal.get(Calendar.MINUTE));
            case Calendar.MINUTE:
                retCal.set(Calendar.SECOND, fromCal.get(Calendar.SECOND));
            case Calendar.SECOND:
                retCal.set(Calendar.MILLISECOND, fromCal.get(Calendar.MILLISECOND));
                break;
            default:
                // Any other field, such as ERA or AM_PM, is rejected.
                throw new IllegalArgumentException("Wrong Calendar field: " + startsWith);
            }
        }
    }
}
