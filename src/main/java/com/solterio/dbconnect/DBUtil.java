package com.solterio.dbconnect;

import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Creates and empties the tables described by {@link PropertyMappingList}s. Column types are taken
 * from the database's own type list where it has the type, so the same mappings work with H2,
 * PostgreSQL, MariaDB/MySQL and SQL Server.
 */
public class DBUtil
{
	private DBUtil()
	{
	}

	/**
	 * Creates the main table of the mapping list, one column per mapping.
	 *
	 * @param conn the connection
	 * @param mappingList the mappings
	 * @param dropExisting <code>true</code> drops the table first if it exists; <code>false</code>
	 * leaves an existing table as it is
	 * @param keyClause the table constraint put after the columns, e.g. <code>PRIMARY KEY (id)</code>, or null
	 */
	public static void createTable(Connection conn, PropertyMappingList mappingList, boolean dropExisting, String keyClause) throws SQLException
	{
		DatabaseMetaData md = conn.getMetaData();
		PropertyMapping[] mappings = mappingList.getPropertyMappings();
		StringBuffer sql = new StringBuffer(256);
		for (int i = 0; i < mappings.length; i++) {
			appendColumn(sql, md, mappings[i]);
		}
		createTable(conn, mappingList.getName(), sql, dropExisting, keyClause);
	}

	/**
	 * Creates the tables of the mapping list's {@link IDToManyPropertyMapping}s, each with the ID
	 * column and the element column.
	 *
	 * @see #createTable(Connection, PropertyMappingList, boolean, String)
	 */
	public static void createIDToManyTables(Connection conn, PropertyMappingList mappingList, boolean dropExisting, String keyClause) throws SQLException
	{
		DatabaseMetaData md = conn.getMetaData();
		PropertyMapping idMapping = mappingList.getIDMapping();
		IDToManyPropertyMapping[] toMany = mappingList.getIDToManyPropertyMappings();
		for (int i = 0; i < toMany.length; i++) {
			StringBuffer sql = new StringBuffer(128);
			// Both columns are NOT NULL whatever the mappings' nullability says.
			sql.append(toMany[i].getIDColumnName()).append(' ').append(getTypeName(md, idMapping.getSqlType(), idMapping.getSize())).append(" NOT NULL");
			sql.append(", ");
			SimplePropertyMapping valueMapping = toMany[i].getValueMapping();
			sql.append(valueMapping.getColumnName()).append(' ').append(getTypeName(md, valueMapping.getSqlType(), valueMapping.getSize())).append(" NOT NULL");
			// The same key clause is used for every to-many table.
			createTable(conn, toMany[i].getName(), sql, dropExisting, keyClause);
		}
	}

	/**
	 * Creates the update table of the mapping list: an automatically numbered column and the ID column.
	 *
	 * @see #createTable(Connection, PropertyMappingList, boolean, String)
	 */
	public static void createUpdateTable(Connection conn, PropertyMappingList mappingList, boolean dropExisting, String keyClause) throws SQLException
	{
		DatabaseMetaData md = conn.getMetaData();
		UpdateMapping um = mappingList.getUpdateMapping();
		PropertyMapping idMapping = mappingList.getIDMapping();
		StringBuffer sql = new StringBuffer(128);
		// The NOT NULL, where the database needs it, is part of the returned type.
		sql.append(um.getAutoColumnName()).append(' ').append(getAutoIncrementType(md));
		sql.append(", ");
		sql.append(um.getIDColumnName()).append(' ').append(getTypeName(md, idMapping.getSqlType(), idMapping.getSize())).append(" NOT NULL");
		createTable(conn, um.getTableName(), sql, dropExisting, keyClause);
	}

	/**
	 * Deletes all rows of a table.
	 */
	public static void deleteDataInTable(Connection conn, String tableName) throws SQLException
	{
		execute(conn, "DELETE FROM " + tableName);
	}

	/**
	 * @return <code>true</code> if the table exists, whatever case the database stores its name in
	 */
	public static boolean tableExists(Connection conn, String tableName) throws SQLException
	{
		DatabaseMetaData md = conn.getMetaData();
		// Databases store unquoted names in one case (H2 upper, PostgreSQL lower), so all three
		// spellings are tried.
		String[] names = {tableName, tableName.toUpperCase(), tableName.toLowerCase()};
		for (int i = 0; i < names.length; i++) {
			ResultSet rs = md.getTables(null, null, names[i], new String[] {"TABLE"});
			try {
				if (rs.next())
					return true;
			} finally {
				// Closed before the next spelling is tried.
				rs.close();
			}
		}
		return false;
	}

	/**
	 * @return the type to use in a column definition for a {@link Types} value, with the size in
	 * parentheses for types that take a length
	 */
	public static String getTypeName(DatabaseMetaData md, int sqlType, int size) throws SQLException
	{
		String name = null;
		boolean takesLength = false;
		ResultSet rs = md.getTypeInfo();
		try {
			while (rs.next()) {
				// The JDBC type list is ordered by DATA_TYPE, then by closest match, so the first
				// row with the type is the database's preferred name for it.
				if (rs.getInt("DATA_TYPE") == sqlType) {
					name = rs.getString("TYPE_NAME");
					String params = rs.getString("CREATE_PARAMS");
					// Only types whose CREATE_PARAMS mention a length get a size; precision and
					// scale are never added.
					takesLength = params != null && params.toLowerCase().indexOf("length") != -1;
					break;
				}
			}
		} finally {
			rs.close();
		}

		if (name == null) {
			// Types the database does not list: a long text becomes a VARCHAR of the size asked for.
			if (sqlType == Types.LONGVARCHAR) {
				name = "VARCHAR";
				takesLength = true;
			} else {
				// Throws IllegalArgumentException for a number that is no JDBC type.
				name = JDBCType.valueOf(sqlType).getName();
				takesLength = sqlType == Types.VARCHAR || sqlType == Types.CHAR;
			}
		}
		// A size of 0 or less gives the bare name. For example, VARCHAR with size 40 gives
		// "VARCHAR(40)", and with size 0 gives "VARCHAR".
		return takesLength && size > 0 ? name + "(" + size + ")" : name;
	}

	/**
	 * @return the definition of an automatically numbered column in this database
	 */
	static String getAutoIncrementType(DatabaseMetaData md) throws SQLException
	{
		// H2, PostgreSQL and any other database not matched here get the standard identity syntax.
		String product = md.getDatabaseProductName().toLowerCase();
		if (product.indexOf("mysql") != -1 || product.indexOf("mariadb") != -1)
			return "BIGINT NOT NULL AUTO_INCREMENT";
		if (product.indexOf("microsoft") != -1)
			return "BIGINT IDENTITY(1,1) NOT NULL";
		return "BIGINT GENERATED BY DEFAULT AS IDENTITY";
	}

	private static void appendColumn(StringBuffer sql, DatabaseMetaData md, PropertyMapping m) throws SQLException
	{
		// The separator goes only between columns, not before the first.
		if (sql.length() > 0)
			sql.append(", ");
		sql.append(m.getColumnName()).append(' ').append(getTypeName(md, m.getSqlType(), m.getSize()));
		if (!m.isNullable())
			sql.append(" NOT NULL");
	}

	private static void createTable(Connection conn, String tableName, StringBuffer columns, boolean dropExisting, String keyClause) throws SQLException
	{
		// An existing table that is kept is not checked against the mappings, and the key clause
		// is not used.
		boolean exists = tableExists(conn, tableName);
		if (exists && !dropExisting)
			return;
		if (exists)
			execute(conn, "DROP TABLE " + tableName);

		// An empty key clause is treated like null.
		if (keyClause != null && keyClause.length() > 0)
			columns.append(", ").append(keyClause);
		execute(conn, "CREATE TABLE " + tableName + " (" + columns + ")");
	}

	private static void execute(Connection conn, String sql) throws SQLException
	{
		Statement stmt = conn.createStatement();
		try {
			stmt.execute(sql);
		} finally {
			stmt.close();
		}
	}
}
