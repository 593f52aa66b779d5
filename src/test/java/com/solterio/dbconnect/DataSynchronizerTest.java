/*
 * An ActivityDataSynchronizer links the activity depository of one context to a DBDataProvider
 * over a fresh in-memory database. Changes made to the depository on the event thread become
 * queued write actions. setUp pauses the queue so tests can count it with getQueueLength before
 * releasing it, either by unpausing or by calling flush. Polling every 50 ms brings other clients'
 * rows back into the depository, and failures go to exception listeners. Several tests use a
 * second DBDataProvider on the same database to act as the other client.
 */
package com.solterio.dbconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.util.ExceptionEvent;
import com.solterio.util.ExceptionListener;
import com.solterio.util.dates.ImmutableDateRange;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The activity synchronizer's queue (pause, coalescing), its polling and its failure reports,
 * against an in-memory database.
 */
public class DataSynchronizerTest
{
	private static final String CONTEXT = "DataSynchronizerTest";

	private TestDatabase db;
	private ActivityDataSynchronizer sync;
	/**
	 * Looked up by CONTEXT, the same key the synchronizer is given, so the activities the helpers
	 * add are the ones it watches and the ones its polls fill in.
	 */
	private final ActivityDepository dep = ActivityDepository.getInstance(CONTEXT);

	@Before
	public void setUp() throws Exception
	{
		db = new TestDatabase();
		sync = new ActivityDataSynchronizer(new DBDataProvider(db.provider, db.activityMappings), CONTEXT);
		sync.setPollInterval(50);
		sync.setAutoWrite(true);
		// While paused, the synchronizer queues changes but writes none until setPaused(false) or
		// flush. Polling still runs, as the later tests depend on.
		sync.setPaused(true);
	}

	@After
	public void tearDown() throws Exception
	{
		// Stops the synchronizer, with up to 1000 ms to write what is queued, before the
		// depository is cleared and the database shut down.
		sync.flushAndShutdown(1000);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Empties the depository on the event thread, where the helpers also change it, so
				// the next test starts without these activities.
				dep.removeAllBrokedActivities();
			}
		});
		db.close();
	}

	private Activity create(final int id) throws Exception
	{
		final Activity act = new DefaultActivity(new ImmutableDateRange(0, 3600000), Integer.valueOf(id));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// ADDED_CREATED marks the activity as new, which the synchronizer queues and later
				// writes as an inserted row.
				dep.addBrokedActivity(act, DataSynchronizerTest.class, ActivityDataSynchronizer.ADDED_CREATED);
			}
		});
		return act;
	}

	private void rename(final Activity act, final String summary) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				act.setSummary(summary);
			}
		});
	}

	private void delete(final Activity act) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// REMOVED_DELETED marks a deletion, which the synchronizer queues as a delete of
				// the row.
				dep.removeBrokedActivity(act, ActivityDataSynchronizer.REMOVED_DELETED);
			}
		});
	}

	private Object count(String sql) throws Exception
	{
		return db.queryValue(sql);
	}

	@Test
	public void withoutCoalescingEveryChangeIsWrittenOnceResumed() throws Exception
	{
		sync.setCoalescingMode(DataSynchronizer.COALESCE_NONE);
		Activity a = create(1);
		rename(a, "one");
		rename(a, "two");
		// With COALESCE_NONE each change is its own action: one insert and two renames make 3.
		assertEquals(3, sync.getQueueLength());

		// Four poll intervals pass while the synchronizer is paused, yet no row appears.
		Thread.sleep(200);
		assertEquals(Long.valueOf(0), count("SELECT COUNT(*) FROM activity"));

		sync.setPaused(false);
		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Version 3 shows that all three queued actions reached the table, one version per
				// write.
				return Boolean.valueOf(Integer.valueOf(3).equals(count("SELECT version FROM activity WHERE id = 1")));
			}
		}));
		assertEquals("two", count("SELECT summary FROM activity WHERE id = 1"));
	}

	@Test
	public void adjacentModeMergesOnlyWithTheLastQueuedAction() throws Exception
	{
		sync.setCoalescingMode(DataSynchronizer.COALESCE_ADJACENT);
		Activity a = create(1);
		rename(a, "one");
		// The rename merges into the insert just before it, so the queue holds one action.
		assertEquals(1, sync.getQueueLength());

		create(2);
		rename(a, "two");
		// The rename now follows activity 2's insert, which it cannot merge with, so it is queued
		// separately and the queue holds 3 actions.
		assertEquals(3, sync.getQueueLength());

		sync.flush();
		// Version 2 comes from the merged insert plus the separate rename.
		assertEquals(Integer.valueOf(2), count("SELECT version FROM activity WHERE id = 1"));
		assertEquals("two", count("SELECT summary FROM activity WHERE id = 1"));
	}

	@Test
	public void reorderModeMergesAcrossOtherObjectsAndInsertThenDeleteIsNothing() throws Exception
	{
		sync.setCoalescingMode(DataSynchronizer.COALESCE_REORDER);
		Activity a = create(1);
		create(2);
		rename(a, "one");
		// COALESCE_REORDER merges the rename into activity 1's insert even though activity 2's
		// insert lies between them.
		assertEquals(2, sync.getQueueLength());

		delete(a);
		// Deleting an activity whose insert is still queued cancels both, leaving only activity
		// 2's insert.
		assertEquals(1, sync.getQueueLength());

		sync.flush();
		// Activity 2 is the only row, so the single id read is 2 and activity 1 never reached the
		// table.
		assertEquals(Integer.valueOf(2), count("SELECT id FROM activity"));
		// activity_updates gets one row per write, so the single remaining insert gives 1.
		assertEquals(Long.valueOf(1), count("SELECT COUNT(*) FROM activity_updates"));
	}

	@Test
	public void rowsOtherClientsWriteReachTheDepositoryAndAreNotWrittenBack() throws Exception
	{
		sync.setPaused(false);
		DBDataProvider other = new DBDataProvider(db.provider, db.activityMappings);
		other.readAll();
		DefaultActivity act = new DefaultActivity(new ImmutableDateRange(0, 3600000), Integer.valueOf(5));
		act.setSummary("from another client");
		// The insert is made by the other provider, so only a poll can bring activity 5 into the
		// depository.
		other.insert(act.getProperties());

		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Activity a = dep.getActivity(Integer.valueOf(5));
				return Boolean.valueOf(a != null && "from another client".equals(a.getSummary()));
			}
		}));

		Map row = (Map) other.readAll().get(0);
		row.put(AbstractActivity.PROP_SUMMARY, "changed there");
		other.update(row);
		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf("changed there".equals(dep.getActivity(Integer.valueOf(5)).getSummary()));
			}
		}));

		other.delete(Integer.valueOf(5));
		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(dep.getActivity(Integer.valueOf(5)) == null);
			}
		}));
		// After flush, the three rows match the other client's insert, update and delete alone;
		// the synchronizer wrote none of the polled changes back.
		sync.flush();
		assertEquals(Long.valueOf(3), count("SELECT COUNT(*) FROM activity_updates"));
	}

	@Test
	public void aQueuedRenameMeetsAnotherClientsRenameThatAPollReadMeanwhile() throws Exception
	{
		Activity a = create(1);
		// flush writes the insert even though the synchronizer is paused, so the row exists before
		// the other client reads it.
		sync.flush();
		// Queued but not written, because the synchronizer is paused; this rename is based on the
		// row as inserted.
		rename(a, "mine");
		DBDataProvider other = new DBDataProvider(db.provider, db.activityMappings);
		Map row = (Map) other.readAll().get(0);
		row.put(AbstractActivity.PROP_SUMMARY, "theirs");
		other.update(row);
		other.insert(new DefaultActivity(new ImmutableDateRange(0, 3600000), Integer.valueOf(2)).getProperties());
		// Activity 2 in memory: a poll has read the rename too.
		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(dep.getActivity(Integer.valueOf(2)) != null);
			}
		}));

		sync.flush();
		// The queued rename met the other client's newer row; the stored summary stays theirs and
		// the depository follows it.
		assertEquals("theirs", count("SELECT summary FROM activity WHERE id = 1"));
		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf("theirs".equals(dep.getActivity(Integer.valueOf(1)).getSummary()));
			}
		}));
	}

	@Test
	public void queuedChangesAreWrittenWhenAPollTakesLongerThanThePollInterval() throws Exception
	{
		sync.flushAndShutdown(1000);
		sync = new ActivityDataSynchronizer(new DBDataProvider(db.provider, db.activityMappings) {
			// Each poll now lasts about 100 ms, twice the poll interval.
			public synchronized Map readChanges(Set heldIDs) throws SQLException {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Restores the interrupt status that catching InterruptedException clears, so
					// a caller stopping the thread still sees it.
					Thread.currentThread().interrupt();
				}
				return super.readChanges(heldIDs);
			}
		}, CONTEXT);
		sync.setPollInterval(50);
		sync.setAutoWrite(true);
		// This synchronizer is never paused; a few slow polls run before the change is made.
		Thread.sleep(300);
		// The insert must still be written while polls overrun their interval, within the five
		// seconds waitFor allows.
		create(1);
		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(Long.valueOf(1).equals(count("SELECT COUNT(*) FROM activity")));
			}
		}));
	}

	@Test
	public void aFailureRepeatedAtEveryPollIsReportedOnce() throws Exception
	{
		final List reports = Collections.synchronizedList(new ArrayList());
		sync.addExceptionListener(new ExceptionListener() {
			public void exceptionThrown(ExceptionEvent e) {
				reports.add(e);
			}
		});
		// With the table gone, every poll fails in the same way.
		db.execute("DROP TABLE activity_updates");

		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(missingTableReports(reports) > 0);
			}
		}));
		// Eight more poll intervals, each repeating the failure, must add no further report.
		Thread.sleep(400);
		// A poll racing the DROP can first fail once with another H2 error; the missing table is
		// the failure repeated at every poll.
		assertEquals(1, missingTableReports(reports));
	}

	private static int missingTableReports(List reports)
	{
		int count = 0;
		// Iterating a Collections.synchronizedList needs the list's own lock, since the listener
		// may add to it meanwhile.
		synchronized (reports) {
			for (Object report : reports) {
				Exception e = ((ExceptionEvent) report).getException();
				// String.valueOf turns a null message into the text null, which does not match.
				if (e != null && String.valueOf(e.getMessage()).contains("not found"))
					count++;
			}
		}
		return count;
	}
}
