package com.solterio.calendar.spinner;

import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

/**
 * This interface represents a date spinner which manages two dates as a date range.
 *
 *
 */
public interface DateRangeSpinner extends DateSpinner
{

    /**
     * Sets the date range for this spinner. The range is used to scroll/step and shift the two dates
     * which together this spinner represents, from,to.
     *
     * <p>The range will be ignored if set to <code>null</code> which means that the dates
     * aren't linked together and must be managed independently of each other.
     *
     * <p>If the range is set all values in the <code>SpinnerDateModel</code>s, l
     * ike boundaries, is ignored for the from and to model.<br>
     * <b>Note</b>, the from date will never exceed the to date, in that case they will both be adjusted.
     *
     * @param range
     */
    void setDateRange(ImmutableDateRange range);

    /**
     * Returns the connected date range if present or <code>null</code> if no date range is specified.
     * The date range represents the two dates (from,to) represented by the <code>DateSpinner</code>.
     *
     * @return
     */
    MutableDateRange getDateRange();
}
