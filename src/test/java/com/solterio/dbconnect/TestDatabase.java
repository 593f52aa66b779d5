package com.solterio.dbconnect;

import com.solterio.demo.dbconnect.DBConnectTester;

import java.lang.reflect.Field;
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
	/**
	 * Numbers the in-memory databases so that each instance gets a database of its own.
	 */
	private static int count = 0;

	final String url;
	final PooledConnectionProvider provider;
	final PropertyMappingList activityMappings;

	/**
	 * Makes a new database with the activity tables and mappings that DBConnectTester sets up.
	 */
	TestDatabase() throws Exception
	{
		// Each call gives a new name, so tests never see each other's tables.
		url = nextURL();
		provider = new PooledConnectionProvider("org.h2.Driver", url, "sa", "sa");
		Field field = DBConnectTester.class.getDeclaredField("connectionProvider");
		field.setAccessible(true);
		// setupActivitySynchronizer reads this static field, so the tables are created in this
		// database.
		field.set(null, provider);
		DataSynchronizer synch = DBConnectTester.setupActivitySynchronizer(true, false);
		synch.flushAndShutdown(1000);
		// Cleared again so that later DBConnectTester code has no provider left in it.
		field.set(null, null);
		field = DBDataProvider.class.getDeclaredField("mappingList");
		field.setAccessible(true);
		// Only the mappings are kept from the synchronizer, which is already shut down.
		activityMappings = (PropertyMappingList) field.get(synch.getDataProvider());
	}

	/**
	 * Connects to the database at the URL as it is.
	 */
	TestDatabase(String url) throws SQLException
	{
		this.url = url;
		provider = new PooledConnectionProvider("org.h2.Driver", url, "sa", "sa");
		// This constructor sets up no mappings, so activityMappings stays null.
		activityMappings = null;
	}

	/**
	 * Synchronized so that two constructors running at once never get the same number.
	 */
	private static synchronized String nextURL()
	{
		// DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive with no open connection, until
		// close() runs SHUTDOWN.
		return "jdbc:h2:mem:dbconnect" + (++count) + ";DB_CLOSE_DELAY=-1";
	}

	/** Runs a query that gives one value. */
	Object queryValue(String sql) throws SQLException
	{
		Connection conn = provider.borrowConnection();
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			// An empty result gives null.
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
		// Checks once more after the deadline, so a condition that became true during the last
		// sleep still counts.
		return condition.call().booleanValue();
	}
}
