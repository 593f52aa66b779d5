package org.pritador.util;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A Gregorian calendar in the GMT time zone.
 */
public class GmtCalendar extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    /**
     * @param time Milliseconds since 1970-01-01 00:00 GMT.
     */
    public GmtCalendar(long time) {
        // The zone is set before the time, so the fields are computed in GMT and not in the
        // default zone.
        super(TimeZone.getTimeZone("GMT"));
        setTimeInMillis(time);
    }
}
