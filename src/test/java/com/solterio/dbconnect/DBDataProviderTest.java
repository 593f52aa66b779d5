/*
 * Two DBDataProvider instances share one in-memory database and contend over a single activity row
 * with id 7. setUp inserts the row through client 1 and keeps the row as client 2 read it then. As
 * a result, every client2Writes call sends an update based on a version that is stale once client
 * 1 has written. Each test lets client 1 change or delete the row first. It then checks what
 * client 2's update returns, what its listener was told, and what each client's readChanges
 * reports afterwards.
 */
package com.solterio.dbconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.util.dates.ImmutableDateRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two clients writing the same rows.
 */
public class DBDataProviderTest
{
	private TestDatabase db;
	private DBDataProvider client1;
	private DBDataProvider client2;
	/**
	 * Filled by the listener that listen registers, with one ConcurrentUpdateEvent per conflict
	 * that client 2 meets.
	 */
	private final List events = new ArrayList();
	/** The row as client 2 read it, before the other client's change. */
	private Map client2Row;

	@Before
	public void setUp() throws Exception
	{
		db = new TestDatabase();
		client1 = new DBDataProvider(db.provider, db.activityMappings);
		client2 = new DBDataProvider(db.provider, db.activityMappings);

		DefaultActivity act = new DefaultActivity(new ImmutableDateRange(0, 3600000), Integer.valueOf(7));
		act.setSummary("first");
		client1.insert(act.getProperties());
		client1.readAll();
		// Captured right after the insert, before any test changes the row; it is the only row, so
		// index 0 is the activity.
		client2Row = (Map) client2.readAll().get(0);
	}

	@After
	public void tearDown() throws Exception
	{
		db.close();
	}

	private Map rowOf(DataProvider client) throws Exception
	{
		return (Map) client.readAll().get(0);
	}

	private void listen(final int action)
	{
		// Records each event and answers it with the given action, so a test can check both how
		// many conflicts arose and what the event carried.
		client2.addConcurrentUpdateListener(new ConcurrentUpdateListener() {
			public void cuncurrentUpdateOccured(ConcurrentUpdateEvent e) {
				events.add(e);
				e.setActionToTake(action);
			}
		}, false);
	}

	private boolean client2Writes(String summary) throws Exception
	{
		// Works on a copy so client2Row keeps the values read in setUp, and every write starts
		// from that version.
		Map props = new IdentityHashMap(client2Row);
		props.put(AbstractActivity.PROP_SUMMARY, summary);
		return client2.update(props);
	}

	@Test
	public void staleUpdateIsDroppedByDefaultAndTheStoredRowReported() throws Exception
	{
		Map props = rowOf(client1);
		props.put(AbstractActivity.PROP_SUMMARY, "by client 1");
		assertTrue(client1.update(props));

		// No listener is registered here, so the stale update returns false and leaves client 1's
		// summary in the table.
		assertFalse(client2Writes("by client 2"));

		assertEquals("by client 1", db.queryValue("SELECT summary FROM activity WHERE id = 7"));
		// The returned map is keyed by id; its entry for 7 holds the stored row, not client 2's
		// rejected values.
		Map changes = client2.readChanges(Collections.EMPTY_SET);
		assertEquals("by client 1", ((Map) changes.get(Integer.valueOf(7))).get(AbstractActivity.PROP_SUMMARY));
	}

	@Test
	public void listenerCanOverwriteTheOtherClientsChange() throws Exception
	{
		listen(ConcurrentUpdateEvent.OVERWRITE);
		Map props = rowOf(client1);
		props.put(AbstractActivity.PROP_SUMMARY, "by client 1");
		client1.update(props);

		assertTrue(client2Writes("by client 2"));

		assertEquals(1, events.size());
		ConcurrentUpdateEvent e = (ConcurrentUpdateEvent) events.get(0);
		assertEquals(Integer.valueOf(7), e.getUpdatingObjectID());
		assertFalse(e.isRowDeleted());
		assertEquals("by client 2", db.queryValue("SELECT summary FROM activity WHERE id = 7"));
		// The insert and the two successful updates, client 1's and then client 2's overwrite,
		// leave version 3.
		assertEquals(Integer.valueOf(3), db.queryValue("SELECT version FROM activity WHERE id = 7"));
		// Client 1 now holds an old version, so it sees client 2's write as a change.
		assertEquals("by client 2", ((Map) client1.readChanges(Collections.EMPTY_SET).get(Integer.valueOf(7))).get(AbstractActivity.PROP_SUMMARY));
	}

	@Test
	public void updateOfARowAnotherClientDeletedIsAConcurrentUpdate() throws Exception
	{
		listen(ConcurrentUpdateEvent.DISCARD);
		client1.delete(Integer.valueOf(7));

		assertFalse(client2Writes("too late"));

		// A row removed by another client still raises an event, flagged as a deleted row; with
		// DISCARD the update returns false and the delete stands.
		assertTrue(((ConcurrentUpdateEvent) events.get(0)).isRowDeleted());
		assertEquals(Long.valueOf(0), db.queryValue("SELECT COUNT(*) FROM activity"));
		Map changes = client2.readChanges(Collections.EMPTY_SET);
		assertTrue(changes.containsKey(Integer.valueOf(7)));
		// A deleted row is reported under its id with a null value, so containsKey and get
		// together tell a deletion from an unreported row.
		assertNull(changes.get(Integer.valueOf(7)));
	}

	@Test
	public void ownWritesAreNotReportedAsChanges() throws Exception
	{
		Map props = rowOf(client1);
		props.put(AbstractActivity.PROP_SUMMARY, "mine");
		client1.update(props);

		// Client 1's own update does not come back to it, while client 2, which last read the row
		// before that update, gets exactly one change.
		assertTrue(client1.readChanges(Collections.EMPTY_SET).isEmpty());
		assertEquals(1, client2.readChanges(Collections.EMPTY_SET).size());
	}
}
