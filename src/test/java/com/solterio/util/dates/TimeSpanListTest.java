/*
 * Checks that a time-span list fires one event each for add, addAll and remove, each carrying the
 * spans involved, with type 0 for adding and 1 for removing as the assertions expect.
 */
package com.solterio.util.dates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class TimeSpanListTest {

    @Test
    public void addAndRemoveFireEventsWithTheSpans() {
        TimeSpanList list = new TimeSpanList();
        final List<TimeSpanListEvent> events = new ArrayList<>();
        TimeSpanListListener listener = new TimeSpanListListener() {
            public void timeSpanListChanged(TimeSpanListEvent e) {
                events.add(e);
            }
        };
        list.addTimeSpanListListener(listener, false);

        ImmutableDateRange first = new ImmutableDateRange(1000, 2000);
        ImmutableDateRange second = new ImmutableDateRange(5000, 9000);
        list.add(first);
        // The second event comes from addAll and holds just the span from the array.
        list.addAll(new TimeSpan[] {second});
        list.remove(first);

        assertEquals(3, events.size());
        assertEquals(0, events.get(0).getType());
        assertArrayEquals(new TimeSpan[] {first}, events.get(0).getTimeSpans());
        assertArrayEquals(new TimeSpan[] {second}, events.get(1).getTimeSpans());
        assertEquals(1, events.get(2).getType());
        assertArrayEquals(new TimeSpan[] {first}, events.get(2).getTimeSpans());
        // Two spans were added and the first removed, so one remains.
        assertEquals(1, list.size());
    }
}
