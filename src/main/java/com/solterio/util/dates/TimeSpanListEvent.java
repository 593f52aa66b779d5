package com.solterio.util.dates;

import java.util.EventObject;

/**
 * This event is sent to {@link TimeSpanListListener}s when time spans are added, removed or changed.
 */
public class TimeSpanListEvent extends EventObject {

    private final int type;
    private final TimeSpan[] timeSpans;
    private final DateRangeI spannedRange;

    /**
     * @param source    the list that changed
     * @param type      0 for added, 1 for removed or 2 for changed
     * @param timeSpans the time spans concerned. Can be null.
     */
    public TimeSpanListEvent(Object source, int type, TimeSpan[] timeSpans) {
        this(source, type, timeSpans, null);
    }

    /**
     * @param spannedRange the date range affected by the change. If null the union of the time spans' ranges is used.
     */
    public TimeSpanListEvent(Object source, int type, TimeSpan[] timeSpans, DateRangeI spannedRange) {
        super(source);
        this.type = type;
        this.timeSpans = timeSpans;
        // When no range is passed, it is derived from the spans. It is still null if timeSpans is
        // null or empty, or if no span yields a range.
        this.spannedRange = spannedRange != null ? spannedRange : createUnion(timeSpans);
    }

    private static DateRangeI createUnion(TimeSpan[] timeSpans) {
        DateRangeI union = null;
        // Null arrays, null entries and spans whose reading range is null are all skipped, never
        // rejected.
        for (int i = 0; timeSpans != null && i < timeSpans.length; i++) {
            DateRangeI dr = timeSpans[i] != null ? timeSpans[i].getDateRangeForReading() : null;
            // The first non-null range is used as is. Each later one is combined with the running
            // result through ImmutableDateRange.
            if (dr != null)
                union = union != null ? new ImmutableDateRange(union, dr) : dr;
        }
        return union;
    }

    public int getType() {
        return type;
    }

    public TimeSpan[] getTimeSpans() {
        // The array given to the constructor is returned directly, so it can be null.
        return timeSpans;
    }

    /**
     * Returns the date range spanned by the change, or null if nothing needs to be repainted.
     */
    public DateRangeI getSpannedDateRange() {
        return spannedRange;
    }
}
