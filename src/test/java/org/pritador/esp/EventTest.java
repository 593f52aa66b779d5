package org.pritador.esp;

import static org.junit.Assert.assertSame;

import java.util.Date;

import org.junit.Test;

/**
 * A deployment keeps its child events in start-time order.
 */
public class EventTest {

	@Test
	public void childEventsAMinuteApartAreInTimeOrder() {
		long may1 = 1714521600000L; // 2024-05-01 00:00 UTC
		// The two starts are 1:05 and 2:05 after midnight, a minute apart.
		Event earlier = event(may1 + 65000L);
		Event later = event(may1 + 125000L);
		Deployment deployment = new Deployment();
		// The events are added in reverse order, so the list must be sorted by start time, not
		// kept in insertion order.
		deployment.addChildEvent(later);
		deployment.addChildEvent(earlier);
		assertSame(earlier, deployment.getChildEvents().get(0));
	}

	private static Event event(long start) {
		Event event = new Event();
		event.setStartDatetime(new Date(start));
		return event;
	}
}
