package com.solterio.dbconnect;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.dbconnect.mappings.ActivityAffectedMapping;
import com.solterio.dbconnect.mappings.DateRangeMapping;
import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.LastModifiedMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.StatusMapping;
import com.solterio.dbconnect.mappings.StringArrayMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.dbconnect.mappings.VersionMapping;
import com.solterio.dbconnect.mappings.XMLDelegateMapping;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

/**
 * An in-memory H2 database with the activity tables the two dbconnect programs use.
 */
final class TestDatabase
{
	private static int count = 0;

	final String url;
	final PooledConnectionProvider provider;
	final PropertyMappingList activityMappings;

	/**
	 * Makes a new database with the activity tables.
	 */
	TestDatabase() throws SQLException
	{
		this(nextURL());
		Connection conn = provider.borrowConnection();
		try {
			DBUtil.createTable(conn, activityMappings, true, "PRIMARY KEY (id)");
			DBUtil.createIDToManyTables(conn, activityMappings, true, "PRIMARY KEY (activity_id, category_id)");
			DBUtil.createUpdateTable(conn, activityMappings, true, "PRIMARY KEY (auto)");
		} finally {
			provider.returnConnection(conn);
		}
	}

	/**
	 * Connects to the database at the URL as it is.
	 */
	TestDatabase(String url) throws SQLException
	{
		this.url = url;
		provider = new PooledConnectionProvider("org.h2.Driver", url, "sa", "sa");
		activityMappings = activityMappingList();
	}

	private static synchronized String nextURL()
	{
		return "jdbc:h2:mem:dbconnect" + (++count) + ";DB_CLOSE_DELAY=-1";
	}

	/** The activity mappings as ConnectedCalendar and DBConnectTester set them up. */
	static PropertyMappingList activityMappingList()
	{
		PropertyMapping[] mappings = {
				new IDMapping("id", 1001, AbstractActivity.PROP_ID_OBJECT),
				new ActivityAffectedMapping("affect_start_millis", true),
				new ActivityAffectedMapping("affect_end_millis", false),
				new DateRangeMapping("base_date_range", AbstractActivity.BASE_DATE_RANGE),
				new XMLDelegateMapping("recurrence", 10000, AbstractActivity.PROP_RECURRENCE),
				new StringArrayMapping("categories", AbstractActivity.PROP_CATEGORY_IDS, Integer.class, ','),
				new SimplePropertyMapping("summary", AbstractActivity.PROP_SUMMARY, -1, 10000, 1006),
				new SimplePropertyMapping("description", AbstractActivity.PROP_DESCRIPTION, -1, 10000, 1006),
				new SimplePropertyMapping("location", AbstractActivity.PROP_LOCATION, -1, 10000, 1006),
				new LastModifiedMapping("last_modified", AbstractActivity.PROP_LAST_MODIFIED_MILLIS),
				new StatusMapping("status"),
				new VersionMapping("version"),
		};
		SimplePropertyMapping catIDMapping = new SimplePropertyMapping("category_id", AbstractActivity.PROP_CATEGORY_IDS, java.sql.Types.INTEGER, 10000, 1001);
		return new PropertyMappingList("activity", mappings, new IDToManyPropertyMapping("activity_category", "activity_id", catIDMapping),
				new UpdateMapping("activity_updates", "auto", "id"));
	}

	/** Runs a query that gives one value. */
	Object queryValue(String sql) throws SQLException
	{
		Connection conn = provider.borrowConnection();
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			Object value = rs.next() ? rs.getObject(1) : null;
			stmt.close();
			return value;
		} finally {
			provider.returnConnection(conn);
		}
	}

	void execute(String sql) throws SQLException
	{
		Connection conn = provider.borrowConnection();
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			stmt.close();
		} finally {
			provider.returnConnection(conn);
		}
	}

	/** Shuts the in-memory database down, which drops it. */
	void close() throws SQLException
	{
		execute("SHUTDOWN");
	}

	/** Waits until the condition holds, at most five seconds. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			if (condition.call().booleanValue())
				return true;
			Thread.sleep(20);
		}
		return condition.call().booleanValue();
	}
}
