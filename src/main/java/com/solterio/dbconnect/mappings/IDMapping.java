package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyKey;

import java.sql.Types;
import java.util.Map;

/**
 * Maps the ID of an object to the column that identifies its row. The IDs are Integers, stored in an
 * <code>INTEGER NOT NULL</code> column.
 */
public class IDMapping extends PropertyMapping
{
	/**
	 * @param columnName the column, normally the primary key of the table
	 * @param code {@link PropertyMapping#ID}
	 * @param idKey the property that holds the ID
	 */
	public IDMapping(String columnName, int code, PropertyKey idKey)
	{
		super(columnName, idKey, Types.INTEGER, 0, code);
		// Any code other than ID is rejected, so every IDMapping is a NOT NULL column and
		// isNullable is false.
		if (code != ID)
			throw new IllegalArgumentException("An IDMapping must have the code PropertyMapping.ID (" + ID + "): " + code);
	}

	public Object toColumnValue(Map properties)
	{
		return properties.get(getPropertyKey());
	}

	public void fromColumnValue(Object columnValue, Map properties)
	{
		// The value always comes back as an Integer. For example, a Long 42 or the text "42"
		// becomes Integer 42.
		properties.put(getPropertyKey(), SimplePropertyMapping.convert(columnValue, Integer.class));
	}
}
