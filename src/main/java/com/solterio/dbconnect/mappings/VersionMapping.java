package com.solterio.dbconnect.mappings;

import java.sql.Types;
import java.util.Map;

/**
 * Marks the <code>INTEGER</code> column that counts the writes of a row. It is not a property of the
 * object: the data provider sets it to 1 on insert, adds one on every update and updates a row only
 * if the column still has the version last read or written, which is how concurrent updates are
 * found.
 */
public class VersionMapping extends PropertyMapping
{
	public VersionMapping(String columnName)
	{
		// There is no property key, because the version is not kept in the property map.
		super(columnName, null, Types.INTEGER, 0, NOT_NULL);
	}

	/**
	 * The version is never read back, and fromColumnValue ignores the column value too.
	 */
	public boolean isReadBack()
	{
		return false;
	}

	public Object toColumnValue(Map properties)
	{
		return null;
	}

	public void fromColumnValue(Object columnValue, Map properties)
	{
	}
}
