package com.solterio.calendar.activity.recurrence;

import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class can be used to set up a Recurrence from a number of other Recurrencies and DateRangeIs,
 * each allowed to either include or exclude ranges in the generated results.
 * <p>
 * The getDateRanges() method will call the {@code getDateRanges()} method for all included
 * Recurrencies, and then merge the generated ranges into single ones whenever they overlap.
 * Any result ranges overlapping ranges from the excluding Recurrencies or excluding ranges
 * will afterwards be removed.
 * <p>
 * All ranges generated from this Recurrence can optionally include the baseRange.
 */
public class CompositeRecurrence implements Recurrence {

    /**
     * Each list stays null until its first add or set call. Null means "none" and is skipped in
     * getDateRanges.
     */
    private ArrayList<Recurrence> includingRecurrencies = null;
    private ArrayList<Recurrence> excludingRecurrencies = null;

    private ArrayList<DateRangeI> includingRanges = null;
    private ArrayList<DateRangeI> excludingRanges = null;

    private boolean includeBaseDateRange = false;

    /**
     * Returns all ranges for this recurrency.
     * <p>
     * Result is determined in this way:
     * <ol><li> Merge all ranges from the includeRanges list, and add all recurrencies generated from all
     * recurrencies in the includingRecurrencies list and merge those too. If includeBaseDateRange
     * is true, the base date range is included if it overlaps the filter range.
     * <li> Merge all ranges from the excludeRanges list, and add all recurrencies generated from
     * all recurrencies in the excludingRecurrencies list and merge those too.
     * <li> Now remove all ranges from the result of step 1 that overlap any range from step 2.
     * </ol>
     *
     * @param baseDateRange the begin and end point in the base range, the reference point from which the recurrence starts.
     * @param filterRange the range that the generated ranges should overlap.
     * @param adjust passed on to the {@code getDateRanges} method of the included and excluded recurrencies.
     * @return the resulting list of ranges
     */
    public ArrayList<MutableDateRange> getDateRanges(DateRangeI baseDateRange, DateRangeI filterRange,
                                                     boolean adjust) {
        // Every range in the result is a fresh DateRange made by mergeRanges, so callers may
        // change it without affecting any source.
        ArrayList<MutableDateRange> includedRanges = new ArrayList<MutableDateRange>(16);

        // Include base range
        if (includeBaseDateRange && filterRange.isOverlapping(baseDateRange)) {
            // The base range is copied so that later unions that grow this entry leave the
            // caller's base range untouched.
            includedRanges.add(new DateRange(baseDateRange));
        }

        // Find all included recurring ranges
        if (includingRecurrencies != null) {
            int size = includingRecurrencies.size();
            for (int i = 0; i < size; i++) {
                Recurrence recurrence = includingRecurrencies.get(i);
                ArrayList<MutableDateRange> ranges = recurrence.getDateRanges(baseDateRange, filterRange, adjust);
                if (ranges.size() > 0)
                    mergeRanges(baseDateRange, ranges, includedRanges);
            }
        }

        // Find all included non-recurring ranges
        if (includingRanges != null) {
            // Fixed ranges are merged after the recurrences. They are copied, so the stored
            // ImmutableDateRange objects are never altered.
            mergeRanges(baseDateRange, includingRanges, includedRanges);
        }

        // Only cut away excluded parts if something is to be removed
        if (excludingRecurrencies != null || excludingRanges != null) {

            // Find all excluded recurring ranges
            ArrayList<MutableDateRange> excludedRanges = new ArrayList<MutableDateRange>(16);
            if (excludingRecurrencies != null) {
                int size = excludingRecurrencies.size();
                for (int i = 0; i < size; i++) {
                    Recurrence recurrence = excludingRecurrencies.get(i);
                    ArrayList<MutableDateRange> ranges = recurrence.getDateRanges(baseDateRange, filterRange, adjust);
                    if (ranges.size() > 0)
                        mergeRanges(baseDateRange, ranges, excludedRanges);
                }
            }

            // Find all excluded non-recurring ranges
            if (excludingRanges != null) {
                mergeRanges(baseDateRange, excludingRanges, excludedRanges);
            }

            // Remove all excluded ranges from the included ranges
            if (excludedRanges.size() > 0)
                includedRanges = removeOverlappingRanges(excludedRanges, includedRanges);
        }

        return includedRanges;
    }

    /**
     * Returns time in milliseconds of the last possible time in a range that will be found
     * when repeatedly calling {@code getDateRanges()}. If null, no recurrence end point could be
     * safely estimated so the calling method must use other suitable means.
     *
     * @param baseDateRange the begin and end point in the base range, the reference point from which the recurrence starts.
     * @param lastRecurrenceCal the Calendar for which a result will be calculated
     * @return time in milliseconds of last recurrence or null.
     */
    public Long getLastRecurrenceMillis(DateRangeI baseDateRange, Calendar lastRecurrenceCal) {
        return DateUtil.getLastRecurrenceMillis(this, baseDateRange, lastRecurrenceCal);
    }

    /**
     * Returns true if any of the including recurrencies is repeating forever.
     *
     * @return true if any of the including recurrencies is repeating forever.
     */
    public boolean isRepeatingForever() {

        // Only the including recurrences count. Excluding recurrences and fixed ranges never make
        // the composite endless.
        if (includingRecurrencies != null) {
            int size = includingRecurrencies.size();
            for (int i = 0; i < size; i++) {
                Recurrence recurrence = includingRecurrencies.get(i);
                if (recurrence.isRepeatingForever())
                    return true;
            }
        }

        return false;
    }

    /**
     * Merges the list of new ranges into the merged list. Each range in the new ranges list
     * is either merged into one of the ranges in the merged list (if overlapping), or
     * added to the merged list. The added ranges will get cloned, this means that the original
     * ranges from newRanges list will be untouched.
     * <p>
     * Ranges with unknown time are expanded before merging. If added, they get their time
     * from the baseDateRange.
     *
     * @param baseDateRange is used to fill time into ranges that needs it
     * @param newRanges the list of DateRangeIs that needs to be merged
     * @param mergeList the list of DateRanges in which the result will be stored
     */
    protected void mergeRanges(DateRangeI baseDateRange, ArrayList<? extends DateRangeI> newRanges,
                               ArrayList<MutableDateRange> mergeList) {
        // -1 means there is no base range. Timed ranges are then added with their own length
        // unchanged.
        long baseMillis = (baseDateRange != null ? baseDateRange.getMillisSpanned(false, false) : -1);

        // Merge every range of newRanges into mergeList
        int rSize = newRanges.size();
        for (int rIx = 0; rIx < rSize; rIx++) {

            // The source range is copied so that expanding and unioning never changes the caller's
            // ranges.
            MutableDateRange newRange = new DateRange(newRanges.get(rIx));
            boolean hasTime = newRange.getHasTime();
            if (!hasTime) {
                // Unknown time, expand the range before merging
                newRange.roundExpand(44);
            }

            // Step through every existing range in the mergedList, and see if there are any overlaps
            boolean merged = false;
            // The size is read again for each new range, so ranges added earlier in this call can
            // absorb later ones.
            int mSize = mergeList.size();
            // Only the first overlapping entry is unioned. Entries already in the list are not
            // merged with each other afterwards, even if the union makes them overlap.
            for (int mIx = 0; mIx < mSize; mIx++) {
                MutableDateRange mergedRange = mergeList.get(mIx);
                if (mergedRange.isOverlapping(newRange)) {
                    merged = true;
                    mergedRange.union(newRange);
                    break;
                }
            }

            // If no ranges overlaps this one, add it.
            if (!merged) {
                // A timed range with no length gets the base length. An untimed range takes its
                // time of day from the base range and then counts as timed.
                if (hasTime) {
                    if (baseMillis >= 0 && !newRange.isSpanningTime()) {
                        newRange.setMillisSpanned(baseMillis, false, false);
                    }
                } else if (baseDateRange != null) {
                    newRange.setTimeFromRange(baseDateRange);
                    newRange.setHasTime(true);
                }

                mergeList.add(newRange);
            }
        }
    }

    /**
     * Returns those ranges in {@code mergeRanges} that are not overlapping any range
     * in {@code excludeRanges}. If nothing is removed {@code mergeRanges} itself is returned,
     * otherwise its overlapping elements are set to null and a new list is returned.
     *
     * @param excludeRanges the ranges for which a matching overlapping range should not be returned
     * @param mergeRanges the ranges that should be returned
     * @return a list containing those ranges from {@code mergeRanges} that do not overlap
     */
    protected ArrayList<MutableDateRange> removeOverlappingRanges(ArrayList<MutableDateRange> excludeRanges, ArrayList<MutableDateRange> mergeRanges) {

        // Make null all excluded elements in mergeRanges
        int numNulled = 0;
        // Overlapping entries are set to null in the passed list itself, so that list is altered
        // even though a new list is returned.
        int mSize = mergeRanges.size();
        for (int mIx = 0; mIx < mSize; mIx++) {
            DateRangeI mergeRange = mergeRanges.get(mIx);
            if (mergeRange != null) {
                int eSize = excludeRanges.size();
                for (int eIx = 0; eIx < eSize; eIx++) {
                    DateRangeI excludeRange = excludeRanges.get(eIx);
                    if (excludeRange.isOverlapping(mergeRange)) {
                        mergeRanges.set(mIx, null);
                        numNulled++;
                        break;
                    }
                }
            }
        }

        // Remove null elements from mergeRanges
        if (numNulled == 0)
            return mergeRanges;

        // The capacity is exact: the remaining entries are all the non-null ones.
        ArrayList<MutableDateRange> newList = new ArrayList<MutableDateRange>(mergeRanges.size() - numNulled);
        mSize = mergeRanges.size();
        for (int mIx = 0; mIx < mSize; mIx++) {
            DateRangeI mergeRange = mergeRanges.get(mIx);
            if (mergeRange != null)
                newList.add((MutableDateRange) mergeRange);
        }

        return newList;
    }

    /**
     * All ranges getting added to the includingRanges list will also be added to the result ranges
     * when the getDateRanges() method is called.
     *
     * @param date a ImmutableDateRange to add to the list of general included ranges
     */
    public void addIncludingRange(ImmutableDateRange date) {
        if (includingRanges == null) {
            includingRanges = new ArrayList<DateRangeI>();
        }
        includingRanges.add(date);
    }

    public boolean isIncludeBaseDateRange() {
        return includeBaseDateRange;
    }

    public void setIncludeBaseDateRange(boolean includeBaseDateRange) {
        this.includeBaseDateRange = includeBaseDateRange;
    }

    /**
     * The list is kept by reference; later changes by the caller show up in getDateRanges.
     */
    public void setIncludingRanges(ArrayList<DateRangeI> includingRanges) {
        this.includingRanges = includingRanges;
    }

    public ArrayList getIncludingRanges() {
        return includingRanges;
    }

    /**
     * Result ranges overlapping ranges in the excludingRanges list will be excluded from the result.
     *
     * @param date an ImmutableDateRange to add to the list of general excluded ranges
     */
    public void addExcludingRange(ImmutableDateRange date) {
        if (excludingRanges == null) {
            excludingRanges = new ArrayList<DateRangeI>();
        }
        excludingRanges.add(date);
    }

    /**
     * Raw list: every element must be a DateRangeI, or mergeRanges throws ClassCastException when
     * getDateRanges runs.
     */
    public void setExcludingRanges(ArrayList list) {
        this.excludingRanges = list;
    }

    public ArrayList getExcludingRanges() {
        return excludingRanges;
    }

    /**
     * All ranges generated from all recurrencies getting added to the includingRecurrencies will also
     * be added to the result ranges when the getDateRanges() method is called.
     *
     * @param recurrence a Recurrence to add to the list of general included recurrencies
     */
    public void addIncludingRecurrence(Recurrence recurrence) {
        if (includingRecurrencies == null) {
            includingRecurrencies = new ArrayList<Recurrence>();
        }
        includingRecurrencies.add(recurrence);
    }

    /**
     * All ranges generated from all recurrencies in the includingRecurrencies list will also
     * be added to the result ranges when the getDateRanges() method is called.
     *
     * @param list list of recurrencies to use as the general included recurrencies
     */
    public void setIncludingRecurrencies(ArrayList<Recurrence> list) {
        this.includingRecurrencies = list;
    }

    public ArrayList<Recurrence> getIncludingRecurrencies() {
        return includingRecurrencies;
    }

    /**
     * Result ranges overlapping ranges generated from the excludingRecurrencies will be
     * excluded from the result.
     *
     * @param recurrence a Recurrence to add to the list of general excluded recurrencies
     */
    public void addExcludingRecurrence(Recurrence recurrence) {
        if (excludingRecurrencies == null) {
            excludingRecurrencies = new ArrayList<Recurrence>();
        }
        excludingRecurrencies.add(recurrence);
    }

    public void setExcludingRecurrencies(ArrayList<Recurrence> excludingRecurrencies) {
        this.excludingRecurrencies = excludingRecurrencies;
    }

    public ArrayList getExcludingRecurrencies() {
        return excludingRecurrencies;
    }

}
