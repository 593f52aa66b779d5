package com.solterio.dbconnect.mappings;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.util.dates.DateRangeI;

import java.sql.Types;
import java.util.Map;

/**
 * Stores the start or the end (in millis) of the range an activity affects, that is its base range
 * stretched over all its recurrences. The column lets a query find the activities of a date range.
 * It is not read back since the activity works the range out itself from its base range and
 * recurrence.
 */
public class ActivityAffectedMapping extends PropertyMapping
{
	private final boolean start;

	/**
	 * @param columnName the column
	 * @param start <code>true</code> for the start millis, <code>false</code> for the end millis
	 */
	public ActivityAffectedMapping(String columnName, boolean start)
	{
		// BIGINT takes no length, so the size is 0. The column may be NULL when the activity has
		// no range at all.
		super(columnName, AbstractActivity.PROP_AFFECTED_DATE_RANGE, Types.BIGINT, 0, NULLABLE);
		this.start = start;
	}

	public boolean isReadBack()
	{
		return false;
	}

	public Object toColumnValue(Map properties)
	{
		DateRangeI range = (DateRangeI) properties.get(getPropertyKey());
		if (range == null)
			range = (DateRangeI) properties.get(AbstractActivity.BASE_DATE_RANGE);
		if (range == null)
			return null;
		return new Long(start ? range.getStartMillis() : range.getEndMillis());
	}

	/**
	 * Left empty because isReadBack is false.
	 */
	public void fromColumnValue(Object columnValue, Map properties)
	{
	}
}
