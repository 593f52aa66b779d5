/*
 * Tests TidePredictor against a TideServer that the class starts on port 47831 and stops after all
 * tests. Each test builds a predictor for a site and a UTC range with the utc helper, then checks
 * what it reports: the resolved site name, range coverage, points at the requested spacing,
 * events, and extreme levels. The last test checks which dates, ranges and site names are refused
 * with IllegalArgumentException.
 */
package org.pritador.model.tidal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.tide.TideServer;

/**
 * Runs against the tide stand-in on the port named in the test tidal-predictor.properties.
 */
public class TidePredictorTest {

    /**
     * Shared by every test in the class: started once before the first test and stopped after the
     * last.
     */
    private static TideServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TideServer(47831);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds an instant in UTC from a one-based month, turned into Calendar's zero-based month.
     * clear() zeroes the minutes' seconds and milliseconds, so two calls with equal arguments give
     * equal Dates.
     */
    static Date utc(int year, int month, int day, int hour) {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(year, month - 1, day, hour, 0);
        return cal.getTime();
    }

    @Test
    public void tideCurveIsReadForTheRequestedDays() throws Exception {
        Date start = utc(2024, 5, 1, 0);
        Date end = utc(2024, 5, 2, 0);

        TidePredictor tides = new TidePredictor("Santa Cruz", start, end);

        assertEquals("Santa Cruz, Monterey Bay, California", tides.getTideLocation());
        assertTrue(tides.isDateRangeCovered(start, end));
        assertTrue(tides.isDateRangeCovered(utc(2024, 5, 1, 6), utc(2024, 5, 1, 12)));
        // A range that starts twelve hours before the set start must not count as covered.
        assertFalse(tides.isDateRangeCovered(utc(2024, 4, 30, 12), end));

        SortedMap<Date, Double> day = tides.getTideDataPointsOverDateRange(start, end);
        // 24 hours at two points an hour gives 48; the server's loop stops before the end instant,
        // so the end is not a point.
        assertEquals(48, day.size()); // every 30 minutes
    }

    @Test
    public void dataPointsComeAtTheRequestedInterval() throws Exception {
        // The fourth argument asks for a spacing of 15 minutes, which the assertion below checks
        // on the first two points.
        TidePredictor tides = new TidePredictor("Santa Cruz", utc(2024, 5, 1, 0), utc(2024, 5, 1, 6), 15);

        SortedMap<Date, Double> points = tides.getTideDataPointsOverDateRange(utc(2024, 5, 1, 0), utc(2024, 5, 1, 6));
        Iterator<Date> it = points.keySet().iterator();
        long previous = it.next().getTime();
        long next = it.next().getTime();
        // 15 × 60000 = 900000 ms between the first two keys, with one second of tolerance.
        assertEquals(15 * 60000L, next - previous, 1000);
    }

    @Test
    public void rangeIsCoveredOutsideUtcToo() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // A non-UTC default zone checks that the fetched curve still spans the UTC range; the
        // finally block restores the old default so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            Date start = utc(2024, 5, 1, 0);
            Date end = utc(2024, 5, 2, 0);
            TidePredictor tides = new TidePredictor("Santa Cruz", start, end);

            // The first point must be at or before the start and the last at or after the end.
            assertFalse(tides.getTideData().firstKey().after(start));
            assertFalse(tides.getTideData().lastKey().before(end));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void curveReachesAnEndLaterInTheDayThanTheStart() throws Exception {
        // The end's hour (18) is later than the start's hour (12), so the curve must run past a
        // whole number of days counted from the start.
        Date end = utc(2024, 5, 2, 18);
        TidePredictor tides = new TidePredictor("Santa Cruz", utc(2024, 5, 1, 12), end);

        assertFalse(tides.getTideData().lastKey().before(end));
    }

    @Test
    public void eventsOfALaterRangeAreKept() throws Exception {
        TidePredictor tides = new TidePredictor("Santa Cruz", utc(2024, 5, 1, 0), utc(2024, 5, 2, 0));
        // Moving the range after construction must bring in the events of the new days; the server
        // emits a Sunrise on each day at this latitude.
        tides.setStartAndEndDateTimes(utc(2024, 6, 1, 0), utc(2024, 6, 2, 0));

        assertTrue(tides.getTideEventsOverDateRange(utc(2024, 6, 1, 0), utc(2024, 6, 2, 0)).containsValue("Sunrise"));
    }

    @Test
    public void maximumOfAllNegativeLevelsIsKept() throws Exception {
        // The server gives this site a mean level of -4.0 ft, and its amplitudes add up to 3.2 ft,
        // so every level lies between -7.2 and -0.8 ft.
        TidePredictor tides = new TidePredictor("Elkhorn Slough", utc(2024, 5, 1, 0), utc(2024, 5, 2, 0));

        assertNotNull(tides.getMaxTide());
        assertTrue(tides.getMaxTide() < 0);
        assertTrue(tides.getMinTide() < tides.getMaxTide());
    }

    @Test
    public void refusedDatesAndLocations() throws Exception {
        TidePredictor tides = new TidePredictor("Santa Cruz", utc(2024, 5, 1, 0), utc(2024, 5, 2, 0));

        try {
            // Each block expects IllegalArgumentException; reaching fail means the call was
            // accepted.
            tides.setStartAndEndDateTimes(utc(2024, 5, 2, 0), utc(2024, 5, 1, 0));
            fail("start after end accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            tides.setStartAndEndDateTimes(null, utc(2024, 5, 1, 0));
            fail("missing start accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The set range starts at midnight, so a range that starts on the day before must be
            // refused.
            tides.getTideDataPointsOverDateRange(utc(2024, 4, 30, 0), utc(2024, 5, 1, 12));
            fail("range before the set start accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            tides.getTideEventsOverDateRange(utc(2024, 5, 1, 12), utc(2024, 5, 3, 0));
            fail("range after the set end accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The Monterey, Moss Landing and Santa Cruz site names all contain these words.
            new TidePredictor().setTideLocation("Monterey Bay"); // three sites
            fail("ambiguous location accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new TidePredictor().setTideLocation("Atlantis");
            fail("unknown location accepted");
        } catch (IllegalArgumentException expected) {
        }
        // A predictor with no site must refuse a date range.
        TidePredictor noLocation = new TidePredictor();
        try {
            noLocation.setStartAndEndDateTimes(utc(2024, 5, 1, 0), utc(2024, 5, 2, 0));
            fail("dates accepted before a location");
        } catch (IllegalArgumentException expected) {
        }
    }
}
