package com.solterio.dbconnect.mappings;

/**
 * The table every client writes a row to for each insert, update or delete. The first column is
 * an automatically increasing number, the second the ID of the changed object, so a client finds
 * what the others changed by reading the rows after the last number it has seen.
 */
public class UpdateMapping
{
	private final String tableName;
	private final String autoColumnName;
	private final String idColumnName;

	/**
	 * Only the names are kept here. The demo creates the table with DBUtil.createUpdateTable and
	 * keys it on the auto column.
	 */
	public UpdateMapping(String tableName, String autoColumnName, String idColumnName)
	{
		this.tableName = tableName;
		this.autoColumnName = autoColumnName;
		this.idColumnName = idColumnName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getAutoColumnName()
	{
		return autoColumnName;
	}

	public String getIDColumnName()
	{
		return idColumnName;
	}
}
