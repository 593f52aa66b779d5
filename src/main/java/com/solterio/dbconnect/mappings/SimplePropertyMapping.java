package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyKey;

import java.util.Map;

/**
 * Maps a property to a column as it is, converting numbers and strings to the class the
 * property key asks for when read back. If the property is an array (as for
 * {@link IDToManyPropertyMapping}) each element is converted on its own.
 */
public class SimplePropertyMapping extends PropertyMapping
{
	/**
	 * @param columnName the column
	 * @param key the property
	 * @param sqlType a {@link java.sql.Types} value
	 * @param size the length for character columns
	 * @param code {@link PropertyMapping#ID}, {@link PropertyMapping#NULLABLE} or {@link PropertyMapping#NOT_NULL}
	 */
	public SimplePropertyMapping(String columnName, PropertyKey key, int sqlType, int size, int code)
	{
		super(columnName, key, sqlType, size, code);
	}

	public Object toColumnValue(Map properties)
	{
		return properties.get(getPropertyKey());
	}

	public void fromColumnValue(Object columnValue, Map properties)
	{
		properties.put(getPropertyKey(), convert(columnValue, getPropertyKey().getValueClass()));
	}

	/**
	 * Converts a column value to a value of the given class. Numbers become Integer, Long or Double,
	 * and anything becomes a String. Other classes get the value unchanged.
	 *
	 * @param value the column value, may be null
	 * @param valueClass the class wanted, or null for no conversion
	 * @return the converted value
	 */
	public static Object convert(Object value, Class valueClass)
	{
		// Null values, a null class and values already of the wanted class are returned unchanged.
		if (value == null || valueClass == null || valueClass.isInstance(value))
			return value;

		// Any value becomes a String before the number cases are tried. For example, Integer 5
		// gives "5".
		if (valueClass == String.class)
			return value.toString();

		if (value instanceof Number) {
			Number n = (Number) value;
			// Numbers are narrowed as Java casts do. For example, Double 2.7 gives Integer 2, and
			// a Long above Integer.MAX_VALUE wraps.
			if (valueClass == Integer.class)
				return new Integer(n.intValue());
			if (valueClass == Long.class)
				return new Long(n.longValue());
			if (valueClass == Double.class)
				return new Double(n.doubleValue());
		} else if (value instanceof String) {
			// Text is trimmed first, so " 42 " gives 42. Text that is not a number throws
			// NumberFormatException.
			String s = ((String) value).trim();
			if (valueClass == Integer.class)
				return Integer.valueOf(s);
			if (valueClass == Long.class)
				return Long.valueOf(s);
			if (valueClass == Double.class)
				return Double.valueOf(s);
			if (valueClass == Boolean.class)
				return Boolean.valueOf(s);
		}
		// Pairs not handled above, such as a Number when a Boolean is wanted, come back unchanged.
		return value;
	}
}
