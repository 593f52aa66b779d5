package com.solterio.dbconnect.mappings;

/**
 * Writes the elements of an array property as rows of a separate table, one row per element with
 * the ID of the object, for instance the category IDs of an activity into
 * <code>activity_category(activity_id, category_id)</code>. Such a table is kept in step with the
 * main table so that rows can be found by element with SQL; the property itself is read back from
 * the main table.
 */
public class IDToManyPropertyMapping
{
	private final String tableName;
	private final String idColumnName;
	private final SimplePropertyMapping valueMapping;

	/**
	 * @param tableName the table
	 * @param idColumnName the column for the ID of the object
	 * @param valueMapping the column for an element and the array property it comes from
	 */
	public IDToManyPropertyMapping(String tableName, String idColumnName, SimplePropertyMapping valueMapping)
	{
		this.tableName = tableName;
		this.idColumnName = idColumnName;
		// Nothing is checked here, so null arguments are stored as they are. The property key of
		// valueMapping names the array property, while its column holds one element per row.
		this.valueMapping = valueMapping;
	}

	/**
	 * @return the table name
	 */
	public String getName()
	{
		return tableName;
	}

	public String getIDColumnName()
	{
		return idColumnName;
	}

	public SimplePropertyMapping getValueMapping()
	{
		return valueMapping;
	}
}
