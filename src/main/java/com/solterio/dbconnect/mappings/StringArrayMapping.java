package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyKey;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Map;

/**
 * Maps an array property (for instance category IDs) to a text column where the elements are
 * written with <code>toString()</code> and a separator between them. When read back each element is
 * converted to the element class. A null element is written as <code>null</code>, so the array
 * <code>{null}</code> (a top level category's parents) is <code>"null"</code>, an empty array is
 * <code>""</code> and a null array is SQL <code>NULL</code>.
 */
public class StringArrayMapping extends PropertyMapping
{
	/**
	 * This text marks a null element. A String element equal to this text also reads back as null.
	 */
	private static final String NULL_ELEMENT = "null";

	private final Class elementClass;
	private final char separator;

	/**
	 * @param columnName the column
	 * @param key the array property
	 * @param elementClass the class of the elements when read back: Integer, Long, Double or String
	 * @param separator the character between the elements. Must not occur in the elements.
	 */
	public StringArrayMapping(String columnName, PropertyKey key, Class elementClass, char separator)
	{
		super(columnName, key, Types.LONGVARCHAR, 10000, NULLABLE);
		this.elementClass = elementClass;
		this.separator = separator;
	}

	public Object toColumnValue(Map properties)
	{
		return toString((Object[]) properties.get(getPropertyKey()), separator);
	}

	public void fromColumnValue(Object columnValue, Map properties)
	{
		properties.put(getPropertyKey(), parse((String) columnValue, elementClass, separator));
	}

	public static String toString(Object[] array, char separator)
	{
		if (array == null)
			return null;

		// This is only a starting capacity of eight characters per element.
		StringBuffer sb = new StringBuffer(array.length * 8);
		for (int i = 0; i < array.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(array[i] != null ? array[i].toString() : NULL_ELEMENT);
		}
		return sb.toString();
	}

	public static Object[] parse(String s, Class elementClass, char separator)
	{
		if (s == null)
			return null;
		// An empty text means an empty array, so the array {""} is written as "" and reads back
		// with no elements.
		if (s.length() == 0)
			return new Object[0];

		ArrayList list = new ArrayList();
		int start = 0;
		// The loop runs one past the last index so that the text after the final separator is also
		// taken as a token. For "1,null,3" with ',' the tokens are "1", "null" and "3", giving {1,
		// null, 3}.
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == separator) {
				// Two separators in a row give an empty token, which is passed to the conversion
				// like any other token.
				String token = s.substring(start, i);
				list.add(token.equals(NULL_ELEMENT) ? null : SimplePropertyMapping.convert(token, elementClass));
				start = i + 1;
			}
		}
		return list.toArray(new Object[list.size()]);
	}
}
