package com.solterio.util.dates;

import java.util.EventObject;

/**
 * This event is sent by instances of DateRangeUnions to their listeners when they change.
 *
 */

public class DateChangeEvent extends EventObject {

    /**
     * DateRangeUnion sends its own type value, which defaults to 0, the same as MOUSE_OVER.
     */
    public static final int UNKNOWN = -1;
    public static final int MOUSE_OVER = 0;
    public static final int PRESSED = 1;
    public static final int SELECTED = 2;
    public static final int SELECTABLE = 3;
    public static final int VISIBLE = 4;

    /**
     * Both ranges may be null, for example when a union had no base range before or after the
     * change.
     */
    private final ImmutableDateRange oldRange;
    private final ImmutableDateRange newRange;
    private final int type;

    /**
     * Creates the DateChangeEvent.
     *
     * @param source   The source of the change.
     * @param oldRange The date range before the change.
     * @param newRange The date range after the change.
     * @param type     The type of change.
     */
    public DateChangeEvent(Object source, DateRangeI oldRange, DateRangeI newRange, int type) {
        super(source);

        // Immutable ranges are needed for event.
        this.oldRange = oldRange != null ? oldRange.getImmutable() : null;
        // Mutable ranges are exposed only through getImmutable(), so listeners receive the
        // ImmutableDateRange type.
        this.newRange = newRange != null ? newRange.getImmutable() : null;
        this.type = type;
    }

    /**
     * Gets the source of the change.
     *
     * @return The source of the change.
     */
    public final Object getSource() {
        // Same field EventObject.getSource() returns; declared final here so subclasses can't
        // override it.
        return source;
    }

    /**
     * Gets the date range before the change.
     *
     * @return The date range before the change.
     */
    public final ImmutableDateRange getOldRange() {
        return oldRange;
    }

    /**
     * Gets the date range after the change.
     *
     * @return The date range after the change.
     */
    public final ImmutableDateRange getNewRange() {
        return newRange;
    }

    /**
     * Gets the type of change.
     *
     * @return The type of change.
     */
    public final int getType() {
        return type;
    }

    /**
     * Print all fields to a string.
     *
     * @return A String
     */
    public String toString() {
        return "source: " + source
                + "\noldRange: " + oldRange
                + "\nnewRange: " + newRange
                + "\ntype: " + type;
    }
}
