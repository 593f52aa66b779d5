package org.pritador.util;

/**
 * Date and time conversions.
 */
public class TimeUtilities {

    /** Julian date of 1970-01-01 00:00 UTC */
    private static final double JULIAN_DATE_OF_EPOCH = 2440587.5d;

    private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

    /**
     * Julian date at 0h UTC of the day that holds the given time.
     *
     * @param time Milliseconds since 1970-01-01 00:00 UTC.
     */
    public static double getJulianDate(long time) {
        // floorDiv rounds toward minus infinity, so a time just before the epoch maps to the day
        // before: -1 gives 2440586.5.
        return JULIAN_DATE_OF_EPOCH + Math.floorDiv(time, MILLIS_PER_DAY);
    }
}
