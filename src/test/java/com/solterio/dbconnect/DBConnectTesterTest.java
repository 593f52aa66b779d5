/*
 * Runs DBConnectTester's add-and-remove loop against an in-memory H2 database. It then compares
 * the activity IDs left in the depository with those in the activity table, and the total of their
 * category links with the rows in activity_category. The tester's static connection provider is
 * replaced by reflection and reset to null at the end.
 */
package com.solterio.dbconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.demo.dbconnect.DBConnectTester;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * DBConnectTester's job: create its tables, run its loop of adds and removes, flush, and have the
 * activities it kept in the database.
 */
public class DBConnectTesterTest
{
	@Test
	public void loopOfAddsAndRemovesEndsUpInTheDatabase() throws Exception
	{
		String url = "jdbc:h2:mem:dbconnecttester;DB_CLOSE_DELAY=-1";
		PooledConnectionProvider cp = new PooledConnectionProvider("org.h2.Driver", url, "sa", "sa");
		Field field = DBConnectTester.class.getDeclaredField("connectionProvider");
		field.setAccessible(true);
		// A null target is accepted here because the field is static.
		field.set(null, cp);

		final ActivityDepository dep = ActivityDepository.getInstance();
		clear(dep);
		ActivityDataSynchronizer synch = DBConnectTester.setupActivitySynchronizer(true, false);
		try {
			DBConnectTester.testActivities(synch, 100, 40, 5, 5);
			// An empty task that is queued and waited for runs only after every event already
			// queued. This way the flush that follows sees the loop's last changes.
			SwingUtilities.invokeAndWait(new Runnable() { // the loop's last changes are still on the event queue
				public void run() {
				}
			});
			synch.flush();

			Set inMemory = new HashSet();
			int categoryLinks = 0;
			for (Iterator it = dep.getBrokedActivities().iterator(); it.hasNext();) {
				Activity a = (Activity) it.next();
				inMemory.add(a.getID());
				// An activity with no category IDs adds nothing to the total.
				categoryLinks += a.getCategoryIDs() != null ? a.getCategoryIDs().length : 0;
			}
			assertTrue(inMemory.size() > 0);

			Set stored = new HashSet();
			Connection conn = cp.borrowConnection();
			try {
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT id FROM activity");
				while (rs.next())
					stored.add(Integer.valueOf(rs.getInt(1)));
				rs = stmt.executeQuery("SELECT COUNT(*) FROM activity_category");
				rs.next();
				assertEquals(categoryLinks, rs.getInt(1));
				// SHUTDOWN closes the in-memory database, so its data do not carry over into a
				// later use of the same URL.
				stmt.execute("SHUTDOWN");
			} finally {
				cp.returnConnection(conn);
			}
			// The sets are equal only if every ID held in memory is stored and no other ID is. The
			// table's IDs are boxed as Integer, so the getID values must compare equal to Integer
			// values.
			assertEquals(inMemory, stored);
		} finally {
			synch.flushAndShutdown(1000);
			clear(dep);
			field.set(null, null);
		}
	}

	/**
	 * Empties the shared depository on the event thread, both before the run and in the finally
	 * block.
	 */
	private static void clear(final ActivityDepository dep) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dep.removeAllBrokedActivities();
			}
		});
	}
}
