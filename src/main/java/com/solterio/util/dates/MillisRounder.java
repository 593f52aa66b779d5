/*
 * Snaps the start, the end or both of a mutable date range to the nearest multiple of a fixed
 * millisecond interval. It can instead hold the original span by moving the unrounded end. round
 * edits the range it is given in place, grouping the changes between postponeEvents and
 * allowEvents. The four settings are fixed at construction and serialized as XML through IOUtil,
 * with a delegate naming them.
 */
package com.solterio.util.dates;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class MillisRounder implements DateRangeRounder {

    static {
        IOUtil.setDelegate(MillisRounder.class, new DefaultPersistenceDelegate(new String[]{"millis", "roundStart", "roundEnd", "keepSameLength"}));
    }
    /**
     * Rounding interval in milliseconds; 0 makes roundValue return its input unchanged.
     */
    private final transient long millis;
    private final transient boolean roundStart;
    private final transient boolean roundEnd;
    private final transient boolean keepSameLength;
    private static final long serialVersionUID = 1;

    public MillisRounder(long millis, boolean roundStart, boolean roundEnd, boolean keepSameLength) {
        this.millis = millis;
        this.roundStart = roundStart;
        this.roundEnd = roundEnd;
        this.keepSameLength = keepSameLength;
    }

    public MutableDateRange round(MutableDateRange r) {

        // Holding the length while rounding both ends is contradictory, so that setting is refused
        // on each call rather than in the constructor.
        if (keepSameLength && roundStart && roundEnd)
            throw new IllegalArgumentException("keepSameLength can't be true if both ends of a DateRange are rounded!");

        r.postponeEvents();

        // The span is read before either end moves; it is 0 when the length need not be kept.
        long millisSize = keepSameLength ? r.getMillisSpanned(false, true) : 0;

        if (roundStart)
            r.setStartMillis(roundValue(r.getStartMillis()));

        // The end is read and written with plusOne true, so an unrounded value would round-trip
        // unchanged.
        if (roundEnd)
            r.setEndMillis(roundValue(r.getEndMillis(true)), true);

        if (keepSameLength) {
            // A rounded start drags the end along; otherwise the end is the anchor and the start
            // is moved back by the saved span.
            if (roundStart) {
                r.setEndMillis(r.getStartMillis() + millisSize, true);
            } else {
                r.setStartMillis(r.getEndMillis(true) - millisSize);
            }
        }

        r.allowEvents();

        return r;
    }

    public long getMillis() {
        return millis;
    }

    public boolean getRoundStart() {
        return roundStart;
    }

    public boolean getRoundEnd() {
        return roundEnd;
    }

    public boolean getKeepSameLength() {
        return keepSameLength;
    }

    // Rounds to the nearest multiple of the rounding interval; an interval of 0 leaves the value unchanged
    private final long roundValue(long millis) {
        if (this.millis == 0)
            return millis;
        // Adds half the interval, then truncates to a multiple. With interval 1000, 1499 becomes
        // 1999 and then 1000, while 1500 becomes 2000 and stays 2000.
        long newMillis = millis + (this.millis >> 1);
        return newMillis - (newMillis % this.millis);
    }

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        if (this.getClass() == MillisRounder.class)
            IOUtil.writeAsXML(s, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
