package com.solterio.util.dates;

import com.solterio.util.StringProvider;

/**
 * Supplies strings for a date range that is set on it and read back.
 */
public interface DateStringProvider extends StringProvider
{

	/** Sets a date range.
	 */
	void setDateRange(DateRangeI pDateRange);

        /** Returns the date range.
         * @return the date range
         **/
	DateRangeI getDateRange();
}
