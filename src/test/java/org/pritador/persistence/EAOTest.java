/*
 * Checks the named queries and the cleanup that EAO.delete performs on related rows. Each test
 * creates its rows in one onFreshThread call, returns their ids, acts on them in a second call,
 * and reads them back through find or query, each of which also runs on its own thread. Rows get
 * names from unique, and the date-range test uses instants far from the present, so rows from
 * other tests do not change the counts. The test database is chosen once, before any test runs.
 */
package org.pritador.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pritador.esp.gui.GuiTestSupport.onFreshThread;
import static org.pritador.esp.gui.GuiTestSupport.unique;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pritador.esp.AncillaryData;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.EventType;
import org.pritador.esp.Instrument;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.Sample;
import org.pritador.esp.gui.GuiTestSupport;

/**
 * The rules the main window's jobs rest on: the named queries, and what EAO cleans up before it
 * deletes an entity. Each step runs on a fresh thread, so each has its own entity manager and what
 * is checked is what the database holds.
 */
public class EAOTest {

	/**
	 * Milliseconds in an hour.
	 */
	private static final long HOUR = 3600 * 1000L;

	@BeforeClass
	public static void database() {
		GuiTestSupport.useTestDatabase();
	}

	@Test
	public void eventTypeAndDateRangeQueries() throws Exception {
		final String typeName = unique("TYPE");
		final String eventName = unique("event");
		// Far from the other tests' events, so the date range holds only these
		final Date t = new Date(4102444800000L + (System.nanoTime() % 1000000L) * HOUR);
		onFreshThread(new Callable<Void>() {
			public Void call() {
				EventType eventType = new EventType();
				eventType.setName(typeName);
				EAO.insert(eventType);
				// Offsets from t: +30 min, -10 min and -2 h under eventName, and one other name at
				// t itself.
				insertEvent(eventName, new Date(t.getTime() + 30 * 60 * 1000L));
				insertEvent(eventName, new Date(t.getTime() - 10 * 60 * 1000L));
				insertEvent(eventName, new Date(t.getTime() - 2 * HOUR));
				insertEvent(unique("other"), t);
				return null;
			}
		});

		assertEquals(1, query("EventType.findByName", "name", typeName).size());
		List<String> allTypes = new ArrayList<String>();
		// A null value leaves the argument map empty, so findAll runs without parameters.
		for (Object eventType : query("EventType.findAll", "", null)) {
			allTypes.add(((EventType) eventType).getName());
		}
		assertTrue(allTypes.contains(typeName));

		Map<String, Object> window = new HashMap<String, Object>();
		window.put("startDate", new Date(t.getTime() - HOUR));
		window.put("endDate", new Date(t.getTime() + HOUR));
		// Within t ± 1 h lie the +30 min event, the -10 min event and the other name at t: 3 rows;
		// the -2 h event falls outside.
		assertEquals(3, EAO.findByNamedQuery("Event.findWithinDateRange", window).size());
		window.put("name", eventName);
		@SuppressWarnings("unchecked")
		List<Event> named = EAO.findByNamedQuery("Event.findByNameWithinDateRange", window);
		// Of those three rows, only -10 min and +30 min carry eventName.
		assertEquals(2, named.size());
		// The earlier start (-10 min) must come first.
		assertTrue(named.get(0).getStartDatetime().before(named.get(1).getStartDatetime()));

		// EventEAO finds the nearest event of the name through these queries
		Constructor<EventEAO> constructor = EventEAO.class.getDeclaredConstructor();
		// The no-argument constructor is reached by reflection.
		constructor.setAccessible(true);
		Event nearest = constructor.newInstance().findNearestByName(eventName, t, HOUR);
		// The -10 min event is 10 minutes from t and the +30 min event is 30 minutes away, so the
		// nearer, earlier one is returned.
		assertEquals(t.getTime() - 10 * 60 * 1000L, nearest.getStartDatetime().getTime());
	}

	@Test
	public void deletingAnInstrumentDeletesItsMissionsWithTheirRunsAndSamples() throws Exception {
		final Object[] ids = onFreshThread(new Callable<Object[]>() {
			public Object[] call() {
				Deployment deployment = newDeployment();
				ProcessRun run = newRun(deployment);
				// Order: instrument, deployment, run, archive run, sample; the indexes below
				// follow it.
				return new Object[] {deployment.getInstrument().getId(), deployment.getId(), run.getId(),
						run.getArchiveProcessRun().getId(), run.getAssociatedSample().getId()};
			}
		});
		onFreshThread(new Callable<Void>() {
			public Void call() {
				// Deleting only the instrument must remove all five rows.
				EAO.delete(EAO.find(Instrument.class, ids[0]));
				return null;
			}
		});
		assertNull(find(Instrument.class, ids[0]));
		assertNull(find(Deployment.class, ids[1]));
		assertNull(find(ProcessRun.class, ids[2]));
		assertNull(find(ProcessRun.class, ids[3]));
		assertNull(find(Sample.class, ids[4]));
	}

	@Test
	public void deletingARunKeepsItsMissionAndTheArchiveTheMissionHolds() throws Exception {
		final Object[] ids = onFreshThread(new Callable<Object[]>() {
			public Object[] call() {
				Deployment deployment = newDeployment();
				ProcessRun run = newRun(deployment);
				return new Object[] {deployment.getId(), run.getId(), run.getArchiveProcessRun().getId(),
						run.getAssociatedSample().getId()};
			}
		});
		boolean stillListed = onFreshThread(new Callable<Boolean>() {
			public Boolean call() {
				Deployment deployment = EAO.find(Deployment.class, ids[0]);
				ProcessRun run = EAO.find(ProcessRun.class, ids[1]);
				// Before the delete, the deployment found on this thread lists the run among its
				// children.
				assertTrue(deployment.getChildEvents().contains(run));
				EAO.delete(run);
				// The parent this entity manager holds no longer lists the deleted run
				return deployment.getChildEvents().contains(run);
			}
		});
		assertFalse(stillListed);
		assertNull(find(ProcessRun.class, ids[1]));
		assertNull(find(Sample.class, ids[3]));
		// The archive run stays, and it still has the deployment as its parent.
		ProcessRun archive = find(ProcessRun.class, ids[2]);
		assertNotNull(archive);
		assertEquals(ids[0], archive.getParentEvent().getId());
		assertNotNull(find(Deployment.class, ids[0]));
	}

	@Test
	public void deletingARunDeletesAnArchiveNothingElseHolds() throws Exception {
		final Object[] ids = onFreshThread(new Callable<Object[]>() {
			public Object[] call() {
				// With no deployment, nothing but the run holds the archive, so the delete must
				// take the archive too.
				ProcessRun run = newRun(null);
				return new Object[] {run.getId(), run.getArchiveProcessRun().getId()};
			}
		});
		onFreshThread(new Callable<Void>() {
			public Void call() {
				EAO.delete(EAO.find(ProcessRun.class, ids[0]));
				return null;
			}
		});
		assertNull(find(ProcessRun.class, ids[0]));
		assertNull(find(ProcessRun.class, ids[1]));
	}

	@Test
	public void deletingATypeLeavesItsEventsAndRunsWithoutIt() throws Exception {
		final Object[] ids = onFreshThread(new Callable<Object[]>() {
			public Object[] call() {
				ProcessRun run = newRun(newDeployment());
				EventType eventType = new EventType();
				eventType.setName(unique("TYPE"));
				EAO.insert(eventType);
				Event event = insertEvent(unique("typed"), new Date());
				event.setEventType(eventType);
				// The type is set after the event is inserted, so the change is saved with update.
				EAO.update(event);
				return new Object[] {run.getId(), run.getProcessType().getId(), event.getId(), eventType.getId()};
			}
		});
		onFreshThread(new Callable<Void>() {
			public Void call() {
				EAO.delete(EAO.find(ProcessType.class, ids[1]));
				EAO.delete(EAO.find(EventType.class, ids[3]));
				return null;
			}
		});
		assertNull(find(ProcessType.class, ids[1]));
		// The run must still exist, with its process type reference emptied; a missing run would
		// end in NullPointerException here.
		assertNull(find(ProcessRun.class, ids[0]).getProcessType());
		assertNull(find(EventType.class, ids[3]));
		assertNull(find(Event.class, ids[2]).getEventType());
	}

	@Test
	public void aSaveAfterAFailedCommitIsStored() throws Exception {
		final Object id = onFreshThread(new Callable<Object>() {
			public Object call() {
				try {
					// No source name and no time: the commit fails
					EAO.insert(new AncillaryData());
				} catch (RuntimeException expected) {
				}
				// The event is saved on the same thread as the failed insert, so it shows that EAO
				// keeps working after a failed commit.
				return insertEvent(unique("after"), new Date()).getId();
			}
		});
		assertNotNull(find(Event.class, id));
	}

	// ---- helpers (run on the caller's fresh thread)

	private static Event insertEvent(String name, Date start) {
		Event event = new Event();
		event.setName(name);
		event.setStartDatetime(start);
		// Each event lasts one hour.
		event.setEndDatetime(new Date(start.getTime() + HOUR));
		EAO.insert(event);
		return event;
	}

	private static Deployment newDeployment() {
		Instrument instrument = new Instrument();
		instrument.setName(unique("ESP"));
		instrument.setDeviceType("ESP");
		Deployment deployment = new Deployment();
		deployment.setDeploymentName(unique("Mission"));
		deployment.setStartDatetime(new Date());
		deployment.setEndDatetime(new Date(System.currentTimeMillis() + 48 * HOUR));
		// Links the deployment to the instrument before both rows are inserted.
		instrument.addDeployment(deployment);
		EAO.insert(instrument);
		EAO.insert(deployment);
		return deployment;
	}

	/**
	 * A planned run of a protocol with an archive. Given a deployment, the run is its child, and so
	 * is the archive run (Event.addChildEvent adds it); without one, neither run has a parent.
	 */
	private static ProcessRun newRun(Deployment deployment) {
		ProcessType protocol = new ProcessType();
		protocol.setName(unique("hab"));
		protocol.setDuration(Integer.valueOf(60));
		protocol.setDefaultSampleVolume(1000d);
		protocol.setArchiveVolume(500d);
		ProcessType archiveType = ProcessType.createArchiveProcessType();
		// Not the seeded "wcr" type the windows look for
		archiveType.setName(unique("archive"));
		archiveType.setTypeName("test");
		EventType eventType = new EventType();
		eventType.setName(unique("PROCESS_RUN"));
		ProcessRun run = new ProcessRun(protocol, new Date(), eventType, archiveType);
		// The parent link is set inside the transaction, before the two inserts that pass false.
		EAO.startTransaction();
		if (deployment != null) {
			deployment.addChildEvent(run);
		}
		EAO.insert(run, false);
		EAO.insert(run.getArchiveProcessRun(), false);
		EAO.endTransaction();
		return run;
	}

	private static <T> T find(final Class<T> type, final Object id) throws Exception {
		return onFreshThread(new Callable<T>() {
			public T call() {
				T found = EAO.find(type, id);
				// The parent is read while this thread is still running, so callers can read
				// archive.getParentEvent() after the thread has ended.
				if (found instanceof ProcessRun) {
					((ProcessRun) found).getParentEvent();
				}
				return found;
			}
		});
	}

	private static List<?> query(final String queryName, final String parameter, final Object value) throws Exception {
		return onFreshThread(new Callable<List<?>>() {
			public List<?> call() {
				Map<String, Object> arguments = new HashMap<String, Object>();
				// A null value adds no parameter, for queries that take none.
				if (value != null) {
					arguments.put(parameter, value);
				}
				return EAO.findByNamedQuery(queryName, arguments);
			}
		});
	}
}
