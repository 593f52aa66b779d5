package org.pritador.persistence;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pritador.esp.Event;
import org.pritador.esp.Timezone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventEAO extends EAO {

    private static final Logger log = LoggerFactory.getLogger(EventEAO.class);

    private EventEAO() {
    }

    /**
     * @param name     the {@link Event} name.
     * @param dateTime the targeted {@link Date} for the queried {@link Event}.
     * @param proximity the number of milliseconds plus or minus {@code dateTime}
     *                  within which to search.
     * @return the nearest {@link Event} with the supplied {@code name} to the
     *         targeted {@code dateTime}, or {@code null} if none exists within
     *         the provided time range.
     */
    public Event findNearestByName(String name, Date dateTime, long proximity) {

        // The loop stops at the first event farther away than the best so far, which is correct
        // only if the named query returns events ordered by start time; ties keep the earlier
        // event.
        List<Event> events = findByNameWithinDateRange(name, dateTime, proximity);
        Event nearestEvent = null;
        long dt, dt0;
        // Starting at proximity means an event exactly proximity away is never chosen, so null
        // comes back when that is the only match.
        dt = proximity;

        for (Event event : events) {
            dt0 = Math.abs(event.getStartDatetime().getTime() - dateTime.getTime());
            if (dt0 < dt) {
                nearestEvent = event;
                dt = dt0;
            }
            else if (dt0 > dt) {
                break;
            }
            else {
                log.info("2 Event objects were found that are exactly "
                        + dt
                        + " milliseconds from "
                        + dateTime
                        + ". The one with the earliest startDate is being returned.");
            }
        }

        return nearestEvent;
    }

    /**
     * Queries the database for an {@link Event} with the supplied {@code name}
     * and a start time within {@code proximity} milliseconds of the targeted
     * {@code dateTime}
     * @param name       the {@link Event} name for which to search.
     * @param dateTime   the targeted {@link Date}.
     * @param proximity the number of milliseconds plus or minus {@code dateTime}
     *                  within which to include results.
     * @return a {@link List} of {@link Event} objects having the supplied {@code name}
     *         and a start date within the previously-described range.
     */
    public List<Event> findByNameWithinDateRange(String name, Date dateTime, long proximity) {

        // The window is symmetric around dateTime: 10:00 with proximity 60000 searches 09:59 to
        // 10:01.
        Date startDate = new Date(dateTime.getTime() - proximity);
        Date endDate = new Date(dateTime.getTime() + proximity);


        return findByNameWithinDateRange(name, startDate, endDate);
    }

    public List<Event> findByNameWithinDateRange(String name, Date startDate, Date endDate) {

        // Each double-brace map is an anonymous HashMap subclass that captures the method
        // parameters; the keys must match the parameter names in the named query.
        Map<String, Object> params = new HashMap<String, Object>() {

            {
                put("name", name);
                put("startDate", startDate);
                put("endDate", endDate);
            }
        };

        return findByNamedQuery("Event.findByNameWithinDateRange", params);
    }

    public List<Event> findWithinDateRange(Date startDate, Date endDate) {

        Map<String, Object> params = new HashMap<String, Object>() {

            {
                put("startDate", startDate);
                put("endDate", endDate);
            }
        };

        return findByNamedQuery("Event.findWithinDateRange", params);
    }

    public static void loadEventCollection(Event event, boolean recursive) {

        // Child events are read inside one transaction so lazily loaded collections can be fetched
        // before it ends.
        EventEAO.startTransaction();
        Collection<Event> eventCollection = event.getChildEvents();

        if (recursive) {
            loadEventCollectionRecursively(eventCollection);
        }

        EAO.endTransaction();
    }

    /**
     * Touching each child's collection forces it to load; a cycle in the parent and child links
     * would recurse without end.
     */
    private static void loadEventCollectionRecursively(Collection<Event> eventCollection) {

        for (Event event : eventCollection) {
            loadEventCollectionRecursively(event.getChildEvents());
        }
    }

    public static Collection<Event> findByTimezone(Timezone timezone) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

}
