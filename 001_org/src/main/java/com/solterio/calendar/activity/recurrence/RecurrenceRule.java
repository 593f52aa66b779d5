/*
 * Expands a repeating event into the concrete date ranges that fall inside a view range.
 * getDateRanges steps a calendar from the base start by the frequency field, in jumps of interval.
 * Without ByXXX rules each step is one occurrence. With them, each step becomes a period range
 * that applyByXXXRules filters by coarser fields and splits into finer sub-dates, optionally
 * thinned by applyBySetPos. Generation stops at the until date, the repetition count or the end of
 * the range of interest, and each occurrence then gets the base range's duration.
 */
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
 * A recurrence rule made of a Calendar frequency field, an interval, an optional end date
 * or repetition count and optional ByXXX and BySetPos rules.
 */
public class RecurrenceRule implements Recurrence
{
	/**
	 * setFrequency limits this to YEAR, MONTH, WEEK_OF_YEAR, DAY_OF_YEAR, HOUR_OF_DAY, MINUTE or
	 * SECOND.
	 */
	private int frequency; // Java Calendar field
	private int interval; // interval between each recurrence
	private Calendar untilDate; //end date of recurring events series

	/**
	 * Null means no count; when set, occurrences are counted from the series start, not from the
	 * view start.
	 */
	private Integer repetitionCount;

	/**
	 * Zero-based positions into each period's list of dates, negative ones counting back from the
	 * end; null turns the selection off.
	 */
	private int[] bySetPos = null;
	/**
	 * Kept sorted by ascending Calendar field constant, so coarser fields such as YEAR are handled
	 * before finer ones.
	 */
	private ByXXXRuleData[] byXXXRules = null;
	private Integer weekStart = null;

	/**
	 * Range type derived from frequency and cached by setFrequency; it sizes each period in
	 * getDateRanges.
	 */
	private transient int rangeType;

	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	//                          Constructors  
	//------------------------------------------------------------------------
	public RecurrenceRule() {
		this(Calendar.DAY_OF_YEAR, 1);
	}

	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	public RecurrenceRule(int frequency) {
		this(frequency, 1);
	}

	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	public RecurrenceRule(int frequency, int interval) {
		setFrequency(frequency);
		setInterval(interval);
	}

	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	//                        Calculation Methods
	//------------------------------------------------------------------------

	public ArrayList getDateRanges(DateRangeI baseRange, DateRangeI viewRange, boolean isWeeklyAlignment)
	{
		// Variable Initialization
		TimeZone tz = baseRange.getTimeZone();
		Locale locale = baseRange.getLocale();

		// Working copy of the view range, raised to start no earlier than the series start.
		DateRange tempRange = new DateRange(viewRange);

		if (tempRange.getStartMillis() < baseRange.getStartMillis())
			tempRange.setStartMillis(baseRange.getStartMillis());
		// BySetPos positions count within whole periods, so the range is widened to period
		// boundaries; otherwise a position would be picked from a partial list.
		if (bySetPos != null) {
			tempRange.roundExpand(DateUtil.convertCalFieldToRangeType(frequency));
		}

		// Date until which we are interested
		long untilLimit = (untilDate != null) ? untilDate.getTimeInMillis() : Long.MAX_VALUE;

		// Date from which we are interested
		long dateAfter = tempRange.getStartMillis();

		if (untilLimit < dateAfter) {
			return new ArrayList(0); // The series ends before the range of interest starts
		}

		if (untilLimit < tempRange.getEndMillis()) {
			tempRange.setEndMillis(untilLimit, false);
		}

		// Duration of the first occurrence, given to every generated occurrence in the final loop.
		long duration = baseRange.getMillisSpanned(true, true);

		int limit = (repetitionCount != null) ? repetitionCount : 10000;

		Calendar baseCal = baseRange.getStart();

		// Alignment skips steps before the range; with a count every step from the series start
		// must be counted, so it runs only without a count and without BySetPos.
		if (isWeeklyAlignment && (repetitionCount == null) && (bySetPos == null))
			alignToRange(baseCal, tempRange);

		long baseMillis = baseCal.getTimeInMillis();

		// With a count, occurrences outside the range must still be produced so they are counted,
		// and only the final loop filters them.
		DateRange limitRange = (repetitionCount != null) ? null : tempRange;

		boolean hasDate = baseRange.getHasDate();
		boolean hasTime = baseRange.getHasTime();

		ArrayList recurrences = new ArrayList(Math.min(32, limit));

		int i = 0; // Keeps track of the number of items allowed to pass by the repeat rule

		// Offset in frequency units from the base start; the fifth pass with interval 2 adds 8
		// units.
		int inc = 0;
		while (i < limit) {
			// Resetting to the base and adding the whole offset avoids carrying over Calendar's
			// month-end clamping: a base on day 31 stepped one month at a time would stay on day
			// 30 after a short month, while adding two months at once lands on day 31 again.
			baseCal.setTimeInMillis(baseMillis);
			baseCal.add(frequency, inc);

			if (byXXXRules != null) {
				DateRangeI periodRange = new DateRange(baseCal.getTimeInMillis(), tz, locale);
				((MutableDateRange) periodRange).setHasDate(hasDate);
				((MutableDateRange) periodRange).setHasTime(hasTime);
				// The first period's end is expanded to its period boundary, so its dates start at
				// the base start; later periods cover their whole period.
				if (inc == 0)
					((MutableDateRange) periodRange).setEndToBoundaryExpand(rangeType);
				else
					((MutableDateRange) periodRange).roundExpand(rangeType);
				// Periods come in ascending order, so the first one starting at or after the range
				// end ends the search.
				if (periodRange.getStartMillis() >= tempRange.getEndMillis())
					break;
				ArrayList repeatsInPeriod = applyByXXXRules(baseCal, (MutableDateRange) periodRange, limitRange);
				if (repeatsInPeriod.size() > 0) {
					if (bySetPos != null)
						repeatsInPeriod = applyBySetPos(repeatsInPeriod);
					recurrences.addAll(repeatsInPeriod);
					// One period can push i past limit; foundSize below drops the excess.
					i += repeatsInPeriod.size();
				}
			} else {
				if (baseCal.getTimeInMillis() >= tempRange.getEndMillis())
					break;
				// Only occurrences ending after the range start are kept, but i still counts
				// earlier ones so a count is measured from the series start.
				if ((baseCal.getTimeInMillis() + duration) > dateAfter) {
					recurrences.add(baseCal.clone());
				}
				i++;

			}

			inc += interval;
		}

		// ByXXX periods add several dates at once: limit 5 with three dates per period yields 6,
		// and the sixth is dropped.
		int foundSize = Math.min(recurrences.size(), limit);

		ArrayList resultList = new ArrayList(foundSize);
		Object o;
		MutableDateRange r = null;
		for (i = 0; i < foundSize; i++) {
			o = recurrences.get(i);

			// Plain steps yield Calendars and ByXXX results may be ranges; both become ranges
			// spanning the base duration.
			if (o instanceof Calendar) {
				long millis = ((Calendar) o).getTimeInMillis();

				r = new DateRange(millis, millis, tz, locale, baseRange.getHasDate(), baseRange.getHasTime());
				r.setMillisSpanned(duration, true, true);
			} else {
				r = (MutableDateRange) o;
				r.setMillisSpanned(duration, true, true);
			}

			// Testing both ranges drops occurrences kept only for counting and those outside the
			// trimmed range.
			if (tempRange.isOverlapping(r) && viewRange.isOverlapping(r))
				resultList.add(r);
		}

		return resultList;
	}

	//------------------------------------------------------------------------
	//------------------------------------------------------------------------

	/**
	 * Delegates to {@link DateUtil#getLastRecurrenceMillis}.
	 *
	 * @param baseRange the date range of the first occurrence.
	 * @param maxEndDate
	 * 						the latest end date allowed.
	 * @return the millis of the last recurrence, as found by DateUtil.
	 */

	public Long getLastRecurrenceMillis(DateRangeI baseRange, Calendar maxEndDate) {
		return DateUtil.getLastRecurrenceMillis(this, baseRange, maxEndDate);
	}

	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	public boolean isRepeatingForever()
	{
		return untilDate == null && repetitionCount == null;
	}


	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	//------------------------------------------------------------------------
	//                            GET - SET
	//------------------------------------------------------------------------
	public void setFrequency(int aFrequency)
	{
		if (aFrequency != Calendar.YEAR && aFrequency != Calendar.MONTH && aFrequency != Calendar.WEEK_OF_YEAR && aFrequency != Calendar.DAY_OF_YEAR
				&& aFrequency != Calendar.HOUR_OF_DAY && aFrequency != Calendar.MINUTE && aFrequency != Calendar.SECOND) {
			throw new IllegalArgumentException("Unknown frequency field: " + aFrequency);
		}
		frequency = aFrequency;
		rangeType = DateUtil.convertCalFieldToRangeType(aFrequency);
	}

	//------------------------------------------------------------------------
	public int getFrequency()
	{
		return frequency;
	}

	//------------------------------------------------------------------------
	public void setInterval(int aInterval)
	{
		interval = aInterval;
	}

	//------------------------------------------------------------------------
	public int getInterval()
	{
		return interval;
	}


	//------------------------------------------------------------------------
	public Calendar getUntilDate()
	{
		return untilDate;
	}

	//------------------------------------------------------------------------
	public void setUntilDate(Calendar anUntilDate)
	{
		untilDate = anUntilDate;
	}

	//------------------------------------------------------------------------
	public Integer getRepetitionCount() {
		return repetitionCount;
	}

	//------------------------------------------------------------------------
	public void setRepetitionCount(Integer repetitionCount) {
		this.repetitionCount = repetitionCount;
	}

	//------------------------------------------------------------------------
	public Integer getWeekStart() {
		return weekStart;
	}

	//------------------------------------------------------------------------
	public void setWeekStart(Integer weekStart) {
		this.weekStart = weekStart;
	}

	//------------------------------------------------------------------------
	// Moves the date forward towards the start of the reference range, staying on the interval grid.
	private void alignToRange(Calendar dateNew, DateRangeI referenceRange) {

		if (dateNew.getTimeInMillis() >= referenceRange.getStartMillis())
			return;

		int subRangeType = DateUtil.convertCalFieldToRangeType(frequency);
		Calendar alignTo = referenceRange.getStart();
		// Measures up to one millisecond before the range start.
		alignTo.setTimeInMillis(alignTo.getTimeInMillis() - 1);
		// Stepping back one span and one interval keeps the date before the range start, so the
		// loop still reaches the first overlapping occurrence. E.g. interval 2 and a span count of
		// 10: 10 - 1 - 2 = 7, rounded down to 6, so the date moves 6 units ahead.
		int numSpans = DateUtil.getSpanCount(dateNew, alignTo, subRangeType, false) - 1 - interval;
		if (interval > 1) { // keep the offset a multiple of the interval
			numSpans -= numSpans % interval;
		}
		if (numSpans > 1) {
			dateNew.add(frequency, numSpans);
		}
	}

	/**
	 * Subtraction is enough here because Calendar field constants are small non-negative ints.
	 */
	private static final Comparator ruleComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			return ((ByXXXRuleData) o1).getCalendarField() - ((ByXXXRuleData) o2).getCalendarField();
		}
	};

	//------------------------------------------------------------------------
	public void addByXXXRule(ByXXXRuleData rule)
	{
		// Only a warning; the rule is added whatever the frequency.
		if (rule.getRelativeWeekDayInYearOrMonth() != null && (frequency != Calendar.MONTH && frequency != Calendar.YEAR)) {
			System.out.println("Warning: relWeekDayInYearOrMonth specified in recurrence ByXXXRule for non MONTH/YEAR frequency!");
		}

		if (byXXXRules == null) {
			byXXXRules = new ByXXXRuleData[]{rule};
		} else {
			int length = byXXXRules.length;
			// The array is replaced rather than grown, so an array obtained earlier from
			// getByXXXRules keeps the old rules.
			ByXXXRuleData[] temp = new ByXXXRuleData[length + 1];
			for (int i = 0; i < length; i++) {
				temp[i] = byXXXRules[i];
			}
			temp[length] = rule;
			byXXXRules = temp;

			// Re-sorted after each addition to keep the coarse-to-fine order applyByXXXRules
			// relies on.
			Arrays.sort(byXXXRules, ruleComparator);
		}
	}

	public ByXXXRuleData[] getByXXXRules() {
		return byXXXRules;
	}

	public void setByXXXRules(ByXXXRuleData[] byXXXRules) {
		this.byXXXRules = byXXXRules;
		// Sorts the caller's array in place; a null argument makes Arrays.sort throw.
		Arrays.sort(byXXXRules, ruleComparator);
	}

	public void setBySetPos(int[] setPos) {
		bySetPos = setPos;
	}

	public int[] getBySetPos() {
		return bySetPos;
	}

	//------------------------------------------------------------------------
	private ArrayList applyBySetPos(List dates) {
		ArrayList result = new ArrayList(dates.size());
		int numDates = dates.size();
		// Results follow the order of bySetPos, not date order, and a repeated position adds the
		// same date twice.
		for (int i = 0; i < bySetPos.length; i++) {
			int pos = bySetPos[i];
			// With 3 dates, positions 0..2 and -3..-1 are valid; others are skipped.
			if (pos > numDates - 1 || pos < -numDates)
				continue;
			if (pos >= 0) {
				for (Iterator it = dates.iterator(); it.hasNext();) {
					Object o = it.next();
					if (pos-- == 0) {
						result.add(o);
						continue;
					}
				}
			} else {
				// Walks backward from the end: -1 picks the last date, -2 the one before.
				for (ListIterator it = dates.listIterator(dates.size()); it.hasPrevious();) {
					Object o = it.previous();
					if (pos++ == -1) {
						result.add(o);
						continue;
					}
				}
			}
		}
		return result;
	}

	//------------------------------------------------------------------------
	private ArrayList applyByXXXRules(Calendar dateNew, MutableDateRange mainRange, DateRangeI limitRange) {

		ArrayList temp = new ArrayList();
		temp.add(mainRange);

		// Passed to getSubDateList as the count limit, or -1 when there is no repetition count.
		int limit = (repetitionCount != null) ? repetitionCount : -1;

		// Sub-dates are counted within a month for MONTH frequency and within a year otherwise.
		int subRangeType = (frequency == Calendar.MONTH) ? Calendar.DAY_OF_MONTH : Calendar.DAY_OF_YEAR;

		// Try to filter as much as possible out first, without creating new dateRanges.
		for (int i = 0; i < byXXXRules.length; i++) {
			ByXXXRuleData rule = byXXXRules[i];
			int ruleField = rule.getCalendarField();
			int[] ruleValues = rule.getValues();

			// A rule on a coarser or equal field is a filter on the period's start value: with
			// daily frequency, a MONTH rule rejects whole periods falling outside the listed
			// months.
			if (ruleField <= frequency) {
				int curVal = mainRange.getStartField(ruleField);

				boolean equal = false; // true if the current field value is one of the rule values
				for (int j = 0; j < ruleValues.length; j++) {
					if (curVal == ruleValues[j]) {
						equal = true;
						break;
					}
				}
				if (!equal) // The current field value of the calendar is not included in this rule
				{
					temp.clear();
					return temp;
				}
			}
			// A rule on a finer or equal field replaces each current range by its sub-dates, so an
			// equal field is both checked and expanded.
			if (ruleField >= frequency) { // ruleField greater than or equal to frequency (like every second tuesday in september) 
				// Create one DateRange object for each of the fields in the rule
				ArrayList children = new ArrayList(temp.size() << 1);
				for (int j = 0; j < temp.size(); j++) {
					DateRangeI range = (DateRangeI) temp.get(j);
					// True while later rules remain, so only the last rule's results get the base
					// date's finer fields.
					boolean hasRule = i < byXXXRules.length - 1;
					ArrayList periodData = range.getSubDateList(ruleField, ruleValues, subRangeType, rule.getRelativeWeekDayInYearOrMonth(), limit, hasRule);
					if (periodData.size() > 0) {
						if (!hasRule) { // Last rule: copy the finer fields from the base date
							copyFieldsFrom(periodData, dateNew, ruleField);
						}
						children.addAll(periodData);
					}
				}

				temp = children;
				// An empty expansion means the period has no matching dates, so later rules are
				// skipped.
				if (temp.size() == 0)
					return temp;
			}
		}

		// Runs only without a count; elements that are not DateRangeI are kept, and iterating
		// backwards keeps indexes valid while removing.
		if (limitRange != null) {
			for (int i = temp.size() - 1; i >= 0; i--) {
				Object o = temp.get(i);
				if (o instanceof DateRangeI) {
					if (!limitRange.isOverlapping((DateRangeI) o))
						temp.remove(i);
				}
			}
		}

		return temp;
	}

	/**
	 * Sets the fields finer than ruleField on each expanded date to the base date's values, so
	 * occurrences keep the base day and time of day; every element must be a Calendar.
	 */
	private void copyFieldsFrom(ArrayList dates, Calendar dateNew, int ruleField) {
		Calendar calTemp;
		for (int i = dates.size() - 1; i >= 0; i--) {
			calTemp = (Calendar) dates.get(i);
			switch (ruleField) {
				case Calendar.YEAR:
					calTemp.set(Calendar.DAY_OF_YEAR, dateNew.get(Calendar.DAY_OF_YEAR));
					DateUtil.copyTimeOfDay(dateNew, calTemp);
					break;
				case Calendar.MONTH:
					// A base day past this month's last day drops the date rather than letting
					// Calendar roll it into the next month, e.g. day 31 in a 30-day month.
					if (dateNew.get(Calendar.DAY_OF_MONTH) > calTemp.getActualMaximum(Calendar.DAY_OF_MONTH)) {
						dates.remove(i);
						break;
					}
					calTemp.set(Calendar.DAY_OF_MONTH, dateNew.get(Calendar.DAY_OF_MONTH));
					DateUtil.copyTimeOfDay(dateNew, calTemp);
					break;
				// Cases fall through: a week rule sets weekday, hour, minute, second and
				// millisecond, while a MINUTE rule sets only second and millisecond.
				case Calendar.WEEK_OF_YEAR:
				case Calendar.WEEK_OF_MONTH:
					calTemp.set(Calendar.DAY_OF_WEEK, dateNew.get(Calendar.DAY_OF_WEEK));
				case Calendar.DAY_OF_MONTH:
				case Calendar.DAY_OF_YEAR:
				case Calendar.DAY_OF_WEEK:
				case Calendar.DAY_OF_WEEK_IN_MONTH:
					calTemp.set(Calendar.HOUR_OF_DAY, dateNew.get(Calendar.HOUR_OF_DAY));
				case Calendar.HOUR:
				case Calendar.HOUR_OF_DAY:
					calTemp.set(Calendar.MINUTE, dateNew.get(Calendar.MINUTE));
				case Calendar.MINUTE:
					calTemp.set(Calendar.SECOND, dateNew.get(Calendar.SECOND));
				case Calendar.SECOND:
					calTemp.set(Calendar.MILLISECOND, dateNew.get(Calendar.MILLISECOND));
					break;
				default:
					throw new IllegalArgumentException("Wrong Calendar field: " + ruleField);
			}
		}
	}
}
