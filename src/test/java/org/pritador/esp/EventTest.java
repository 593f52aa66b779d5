/*
 * Four entity checks that use setters alone, with no storage: ordering of child events on insert,
 * hashing and equality across a null and a set id, and the flags a run takes from its process
 * type.
 */
package org.pritador.esp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

/**
 * A deployment keeps its child events in start-time order. A saved entity and an unsaved one that
 * equals it are found in a hash set. A run takes its type's purge and kill settings.
 */
public class EventTest {

	@Test
	public void childEventsAMinuteApartAreInTimeOrder() {
		long may1 = 1714521600000L; // 2024-05-01 00:00 UTC
		// The starts are 65 and 125 seconds after midnight, 00:01:05 and 00:02:05, so they fall in
		// different minutes.
		Event earlier = event(may1 + 65000L);
		Event later = event(may1 + 125000L);
		Deployment deployment = new Deployment();
		// The later event is added first, so the assertion holds only if adding or reading child
		// events sorts them by start time.
		deployment.addChildEvent(later);
		deployment.addChildEvent(earlier);
		assertSame(earlier, deployment.getChildEvents().get(0));
	}

	@Test
	public void aSavedConsumableTypeIsFoundByAnUnsavedTwinInAHashSet() {
		ConsumableType saved = new ConsumableType(BigInteger.ONE, "ethanol");
		saved.setUnits("ml");
		// The twin has no id and a name that differs only in case; the set finds it only if
		// hashCode and equals give the same answer for both despite the id and the case.
		ConsumableType unsaved = new ConsumableType(null, "Ethanol");
		unsaved.setUnits("ml");
		assertTrue(new HashSet<ConsumableType>(Collections.singleton(saved)).contains(unsaved));
	}

	@Test
	public void aSavedFilterIsFoundByAnUnsavedTwinInAHashSet() {
		Filter saved = filter(BigInteger.TEN);
		// Both filters share every field but the id, so the lookup needs hashCode and equals to
		// leave the id out.
		assertTrue(new HashSet<Filter>(Collections.singleton(saved)).contains(filter(null)));
	}

	@Test
	public void aRunOfTheArchiveTypeKeepsItsNoPurgeAndNoKill() {
		EventType processRunType = new EventType();
		processRunType.setName("PROCESS_RUN");
		ProcessRun run = new ProcessRun(ProcessType.createArchiveProcessType(), new Date(), processRunType, null);
		assertEquals(Boolean.FALSE, run.getInitialPurge());
		assertEquals(Boolean.TRUE, run.getNoKill());
	}

	/**
	 * Fixes every field but the id, so two calls differ only by it.
	 */
	private static Filter filter(BigInteger id) {
		Filter filter = new Filter(id);
		filter.setFilterSerialNumber("F-12");
		filter.setFilterBatchNumber(Integer.valueOf(3));
		filter.setPuckSerialNumber("P-7");
		return filter;
	}

	private static Event event(long start) {
		Event event = new Event();
		event.setStartDatetime(new Date(start));
		return event;
	}
}
