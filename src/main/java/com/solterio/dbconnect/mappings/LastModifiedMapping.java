package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyKey;

import java.sql.Types;
import java.util.Map;

/**
 * Maps the last modified time (a Long in millis) of an object to a <code>BIGINT</code> column.
 */
public class LastModifiedMapping extends PropertyMapping
{
	public LastModifiedMapping(String columnName, PropertyKey key)
	{
		super(columnName, key, Types.BIGINT, 0, NULLABLE);
	}

	public Object toColumnValue(Map properties)
	{
		return properties.get(getPropertyKey());
	}

	public void fromColumnValue(Object columnValue, Map properties)
	{
		// The value is read back as a Long even if the driver returns another number type or the
		// text of one.
		properties.put(getPropertyKey(), SimplePropertyMapping.convert(columnValue, Long.class));
	}
}
