package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyKey;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;

import java.sql.Types;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Maps an {@link ImmutableDateRange} property to a character column. The range is stored as
 * <code>startMillis;endMillis;hasDate;hasTime;timeZoneID;localeTag</code>, where the time zone
 * and locale are empty when the range has none.
 */
public class DateRangeMapping extends PropertyMapping
{
	private static final char SEP = ';';

	public DateRangeMapping(String columnName, PropertyKey key)
	{
		super(columnName, key, Types.VARCHAR, 255, NULLABLE);
	}

	public Object toColumnValue(Map properties)
	{
		return toString((DateRangeI) properties.get(getPropertyKey()));
	}

	public void fromColumnValue(Object columnValue, Map properties)
	{
		properties.put(getPropertyKey(), parse((String) columnValue));
	}

	/**
	 * @param range the range, may be null
	 * @return the column text or null
	 */
	public static String toString(DateRangeI range)
	{
		if (range == null)
			return null;

		TimeZone zone = range.getTimeZone();
		Locale locale = range.getLocale();
		// The field order must match the indexes read in parse.
		return new StringBuffer(64).append(range.getStartMillis()).append(SEP).append(range.getEndMillis()).append(SEP)
				.append(range.getHasDate()).append(SEP).append(range.getHasTime()).append(SEP)
				.append(zone != null ? zone.getID() : "").append(SEP)
				.append(locale != null ? locale.toLanguageTag() : "").toString();
	}

	/**
	 * @param s text made by {@link #toString(DateRangeI)}, may be null
	 * @return the range or null
	 * @throws IllegalArgumentException if the text is not such a range
	 */
	public static ImmutableDateRange parse(String s)
	{
		if (s == null)
			return null;

		// The limit of -1 keeps trailing empty fields. For example, "0;3600000;true;false;;" still
		// splits into six parts; without the limit the last two would be dropped and the length
		// check would fail.
		String[] parts = s.split(String.valueOf(SEP), -1);
		if (parts.length != 6)
			throw new IllegalArgumentException("Not a date range: " + s);

		// A bad number throws NumberFormatException, which is an IllegalArgumentException, as
		// documented.
		long start = Long.parseLong(parts[0]);
		long end = Long.parseLong(parts[1]);
		// Any text other than "true" (in any case) gives false, so a bad flag is not detected.
		boolean hasDate = Boolean.valueOf(parts[2]).booleanValue();
		boolean hasTime = Boolean.valueOf(parts[3]).booleanValue();
		// TimeZone.getTimeZone gives GMT for an unknown ID instead of failing.
		TimeZone zone = parts[4].length() > 0 ? TimeZone.getTimeZone(parts[4]) : null;
		Locale locale = parts[5].length() > 0 ? Locale.forLanguageTag(parts[5]) : null;

		return new ImmutableDateRange(start, end, false, zone, locale, hasDate, hasTime);
	}
}
