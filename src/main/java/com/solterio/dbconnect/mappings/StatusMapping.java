package com.solterio.dbconnect.mappings;

import com.solterio.calendar.category.Category;

import java.sql.Types;
import java.util.Map;

/**
 * Maps the status property (an Integer, {@link Category#PROP_STATUS}, the key named "status") to an
 * <code>INTEGER</code> column. Activities and categories share the key since property keys are one
 * per name.
 */
public class StatusMapping extends PropertyMapping
{
	/**
	 * The column always uses the status key, so the activity and category lists can both map it
	 * with only a column name.
	 */
	public StatusMapping(String columnName)
	{
		super(columnName, Category.PROP_STATUS, Types.INTEGER, 0, NULLABLE);
	}

	/**
	 * A missing status comes back from the map as null and is written as SQL NULL, which the
	 * nullable column allows.
	 */
	public Object toColumnValue(Map properties)
	{
		return properties.get(getPropertyKey());
	}

	public void fromColumnValue(Object columnValue, Map properties)
	{
		properties.put(getPropertyKey(), SimplePropertyMapping.convert(columnValue, Integer.class));
	}
}
