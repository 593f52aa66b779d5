package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyKey;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Maps one property of an object (read from and written to a property map keyed by {@link PropertyKey})
 * to one column of a database table.
 * <p>
 * The last argument of the mapping constructors is one of the column codes below. It tells how the
 * column takes part in the table:
 * <ul>
 * <li>{@link #ID} (1001): an identifying value, the column is <code>NOT NULL</code>.</li>
 * <li>{@link #NULLABLE} (1006): an ordinary value that may be missing, the column allows <code>NULL</code>.</li>
 * <li>{@link #NOT_NULL} (1007): an ordinary value that must be present, the column is <code>NOT NULL</code>.</li>
 * </ul>
 */
public abstract class PropertyMapping
{
	/** Column code for an identifying value. */
	public static final int ID = 1001;
	/** Column code for a value that may be null. */
	public static final int NULLABLE = 1006;
	/** Column code for a value that must not be null. */
	public static final int NOT_NULL = 1007;

	private final String columnName;
	private final PropertyKey propertyKey;
	private final int sqlType;
	private final int size;
	private final int code;

	/**
	 * @param columnName the name of the column
	 * @param propertyKey the property the column holds. May be null for columns that are not a property.
	 * @param sqlType the column type as a {@link java.sql.Types} value
	 * @param size the size of the column for types that take a length, else ignored
	 * @param code {@link #ID}, {@link #NULLABLE} or {@link #NOT_NULL}
	 */
	protected PropertyMapping(String columnName, PropertyKey propertyKey, int sqlType, int size, int code)
	{
		// The property key may be null, but a mapping always has a column.
		if (columnName == null)
			throw new IllegalArgumentException("columnName can not be null!");
		// Only the three codes pass, so isNullable can rely on the code. NULLABLE allows NULL,
		// while ID and NOT_NULL both mean NOT NULL.
		if (code != ID && code != NULLABLE && code != NOT_NULL)
			throw new IllegalArgumentException("Unknown column code: " + code);

		this.columnName = columnName;
		this.propertyKey = propertyKey;
		this.sqlType = sqlType;
		this.size = size;
		this.code = code;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public PropertyKey getPropertyKey()
	{
		return propertyKey;
	}

	/**
	 * @return the column type as a {@link java.sql.Types} value
	 */
	public int getSqlType()
	{
		return sqlType;
	}

	public int getSize()
	{
		return size;
	}

	public boolean isNullable()
	{
		return code == NULLABLE;
	}

	/**
	 * @return <code>true</code> if the column value is put back into the property map when a row is read.
	 * Columns that only mirror something the object works out itself return <code>false</code>.
	 */
	public boolean isReadBack()
	{
		return true;
	}

	/**
	 * Converts the property to the value stored in the column.
	 *
	 * @param properties the property map of the object
	 * @return the column value, or null for SQL <code>NULL</code>
	 */
	public abstract Object toColumnValue(Map properties);

	/**
	 * Converts a column value and puts it into the property map.
	 *
	 * @param columnValue the value as read by {@link #readColumn}, or null
	 * @param properties the map to put the property in
	 */
	public abstract void fromColumnValue(Object columnValue, Map properties);

	/**
	 * Sets the column value of the object as a statement parameter.
	 */
	public void setParameter(PreparedStatement ps, int index, Map properties) throws SQLException
	{
		setParameterValue(ps, index, toColumnValue(properties), sqlType);
	}

	/**
	 * Reads this column from the current row of a result set.
	 */
	public Object readColumn(ResultSet rs, String column) throws SQLException
	{
		return readColumnValue(rs, column, sqlType);
	}

	/**
	 * Sets a statement parameter of the given type, <code>NULL</code> for a null value.
	 */
	public static void setParameterValue(PreparedStatement ps, int index, Object value, int sqlType) throws SQLException
	{
		if (value == null) {
			// NULL is bound with setNull and the column type, so the parameter keeps its SQL type.
			ps.setNull(index, sqlType);
		} else if (isCharType(sqlType)) {
			// Character columns get the toString of the value, so a number put into a VARCHAR
			// column is stored as its text.
			ps.setString(index, value.toString());
		} else {
			ps.setObject(index, value, sqlType);
		}
	}

	/**
	 * Reads a column of the given type: Strings for character types, Integer and Long for the
	 * integer types, null for SQL <code>NULL</code>.
	 */
	public static Object readColumnValue(ResultSet rs, String column, int sqlType) throws SQLException
	{
		Object value;
		switch (sqlType) {
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				// getInt and getLong give 0 for SQL NULL. The wasNull check below turns that 0
				// back into null.
				value = new Integer(rs.getInt(column));
				break;
			case Types.BIGINT:
				value = new Long(rs.getLong(column));
				break;
			default:
				// Other types come back as whatever getObject of the driver returns.
				value = isCharType(sqlType) ? rs.getString(column) : rs.getObject(column);
		}
		// wasNull refers to the last column read, so it must follow the get directly, with no
		// other read of rs in between.
		return rs.wasNull() ? null : value;
	}

	public static boolean isCharType(int sqlType)
	{
		return sqlType == Types.CHAR || sqlType == Types.VARCHAR || sqlType == Types.LONGVARCHAR || sqlType == Types.CLOB
				|| sqlType == Types.NCHAR || sqlType == Types.NVARCHAR || sqlType == Types.LONGNVARCHAR || sqlType == Types.NCLOB;
	}

	public String toString()
	{
		return getClass().getName() + "[" + columnName + " -> " + propertyKey + "]";
	}
}
