package org.pritador.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class SolarPositionTest {

    /**
     * NREL's Solar Position Algorithm example: 2003-10-17 19:30:30 UTC at 39.742476 N, 105.1786 W.
     * SPA gives zenith 50.11162 deg (with 0.0097 deg refraction, so 50.1213 deg without) and
     * azimuth 194.34024 deg from north, and an Earth-Sun distance of 0.9965422 AU.
     */
    @Test
    public void sunPositionMatchesReference() {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() also zeroes the milliseconds, which a new GregorianCalendar otherwise takes from
        // the current time and set() leaves alone.
        utc.clear();
        utc.set(2003, Calendar.OCTOBER, 17, 19, 30, 30);

        // West longitude is passed as negative degrees.
        SolarPosition sun = new SolarPosition(utc.getTime(), 39.742476, -105.1786);

        // The getters return radians. 50.1213 is the zenith without refraction, but the 0.02
        // tolerance is about twice the 0.0097 refraction term, so a refracted zenith would pass
        // too.
        assertEquals(50.1213, Math.toDegrees(sun.getZenith()), 0.02);
        assertEquals(90 - 50.1213, Math.toDegrees(sun.getAltitude()), 0.02);
        assertEquals(194.3402, Math.toDegrees(sun.getAzimuth()), 0.02);
        assertEquals(0.99654, sun.getDistance(), 0.0001);
    }

    /** Tables are interpolated linearly between rows; outside the table there is no value. */
    @Test
    public void tablesAreInterpolatedLinearly() throws Exception {
        // Neckel-Lab table: 329.8 nm -> 107.65, 331.8 nm -> 98.7
        double[] e0 = SolarUtil.getNeckelLabIrradiance(new double[] { 329.8, 330.8, 300.0, 720.0 });
        assertEquals(107.65, e0[0], 1e-9);
        // 330.8 nm lies halfway between the rows, so the result is their mean: 103.175.
        assertEquals((107.65 + 98.7) / 2, e0[1], 1e-9);
        assertTrue(Double.isNaN(e0[2]));
        assertTrue(Double.isNaN(e0[3]));

        // ozone.txt: 325 nm -> 0.38, 330 nm -> 0.16
        double[] ozone = SolarUtil.getOzoneAbsorption(new double[] { 327.5 });
        // 327.5 nm is halfway from 325 to 330: (0.38 + 0.16) / 2 = 0.27.
        assertEquals(0.27, ozone[0], 1e-9);
    }
}
