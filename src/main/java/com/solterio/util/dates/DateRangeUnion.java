package com.solterio.util.dates;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;

/**
 * A class that represents a base date range plus an optional temporary end range, and the union of them.
 * <br><br>
 * Listeners are notified with DateChangeEvents when the ranges change.
 *
 */
public class DateRangeUnion {

    /**
     * Assigning these public fields directly bypasses equality checks and fires no events.
     */
    public MutableDateRange base = null;
    public MutableDateRange end = null;
    private int type;

    /**
     * A null rounder leaves getUnion results unrounded.
     */
    private DateRangeRounder rounder = null;

    private transient ListenerSet listeners = new ListenerSet(DateChangeListener.class);

    /**
     * The empty constructor has no base range until one is set.
     */
    public DateRangeUnion() {
    }

    /**
     * Constructor with the initial base range set, but not the temp one.
     *
     * @param base
     */
    public DateRangeUnion(DateRangeI base) {
        // The type defaults to 0, which equals DateChangeEvent.MOUSE_OVER.
        this(base, 0);
    }

    /**
     * Constructor with the initial base range and type set, but not the temp one.
     *
     * @param base
     * @param type
     */
    public DateRangeUnion(DateRangeI base, int type) {
        // The union keeps its own DateRange instance instead of holding the caller's object.
        this.base = new DateRange(base);
        this.type = type;
    }

    /**
     * Sets the base range and the temp range.<br><br>
     * <b>NOTE:</b> If the sent in baseRange and tempRange are equal to the current ones nothing is changed
     * and null is returned.
     *
     * @param baseRange
     * @param tempRange
     * @return
     */
    public MutableDateRange setBaseAndTempEnd(DateRangeI baseRange, DateRangeI tempRange) {
        // Returns null without firing when both ranges are unchanged.
        if (MigUtil.equals(base, baseRange) && MigUtil.equals(end, tempRange))
            return null;

        // The old union is captured before any change, for the event and the returned range.
        MutableDateRange oldRange = getUnion(true);
        ImmutableDateRange oldRangeOld = oldRange != null ? oldRange.getImmutable() : null;
        setBase(baseRange);
        // setBase and setTempEnd each fire their own event, and a third follows below, so
        // listeners may get up to three events per call.
        setTempEnd(tempRange);

        // The returned range spans the old and new unions.
        MutableDateRange oReturned = oldRange != null ? oldRange.union(getUnion(true)) : getUnion(true);

        fireDateChange(oldRangeOld, getUnion(true), type);
        return oReturned;
    }

    /**
     * Sets the base range and clears the temp range. Returns null if the range is equal to the current base.
     *
     * @param range
     */
    public MutableDateRange setBase(DateRangeI range) {
        // An equal range is a no-op that returns null and fires nothing.
        if (MigUtil.equals(base, range))
            return null;

        MutableDateRange oldRange = getUnion(true);
        ImmutableDateRange oldRangeOld = oldRange != null ? oldRange.getImmutable() : null;

        base = range != null ? new DateRange(range) : null;
        // A new base always discards the temp range.
        end = null;

        // With no earlier base, the returned range is the new base instance itself.
        MutableDateRange oReturned = oldRange != null ? oldRange.union(range) : base;

        fireDateChange(oldRangeOld, getUnion(true), type);
        return oReturned;
    }

    /**
     * Sets the temp range to the passed in value. Does nothing if there is no base range.
     *
     * @param tempRange
     */
    public MutableDateRange setTempEnd(DateRangeI tempRange) {
        // Without a base, or with an equal temp range, nothing changes, null is returned and no
        // event is fired.
        if (base == null || MigUtil.equals(end, tempRange))
            return null;

        MutableDateRange oldRange = getUnion(true);
        ImmutableDateRange oldRangeOld = oldRange != null ? oldRange.getImmutable() : null;

        if (tempRange != null) {
            // An existing temp range is updated in place through setToRange.
            if (end == null)
                end = new DateRange(tempRange);
            else
                end.setToRange(tempRange);
        } else {
            end = null;
        }

        // oldRange is non-null here because base is non-null. When the temp range is cleared, the
        // old union is returned unchanged.
        if (end != null)
            oldRange.union(end);

        fireDateChange(oldRangeOld, getUnion(true), type);
        return oldRange;
    }

    /**
     * Gets the sum of the base and temp range.
     *
     * @return
     */
    public MutableDateRange getUnion(boolean sorted) {
        // Builds a new range on every call; changing it does not affect base or end.
        if (base == null)
            return null;

        MutableDateRange dr = new DateRange(base);

        if (end != null)
            dr.addRange(end);

        if (sorted) {
            // The union is sorted before rounding, so the rounder always sees start before end.
            dr.sort(true);
        }

        // The rounder changes dr in place.
        if (rounder != null)
            rounder.round(dr);

        return dr;
    }

    /**
     * Gets the type of this DateRangeUnion.
     *
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the type that is sent with the fired date change events.
     *
     * @param type     the event type
     * @param doFire   true if an event should be fired when the type changes
     */
    public void setType(int type, boolean doFire) {
        // An unchanged type fires nothing, even when doFire is true.
        if (this.type == type)
            return;
        this.type = type;
        if (doFire) {
            MutableDateRange dr = getUnion(true);
            // Only the type changed, so the same range is sent as both old and new.
            fireDateChange(dr, dr, type);
        }
    }

    /**
     * Sets the rounder to use when the union is generated.
     *
     * @param rounder
     */
    public void setRounder(DateRangeRounder rounder) {
        this.rounder = rounder;
    }

    /**
     * Gets the rounder theDateRangeUnion is using in the getUnion() call,
     * or null if it results in the getUnion method rounding nothing.
     *
     * @return DateRangeRounder
     */
    public DateRangeRounder getRounder() {
        return rounder;
    }

    public void addDateChangeListener(DateChangeListener l) {
        addDateChangeListener(l, false);
    }

    /**
     * weakReference is passed to ListenerSet.add with the listener.
     */
    public void addDateChangeListener(DateChangeListener l, boolean weakReference) {
        listeners.add(l, weakReference);
    }

    public void removeDateChangeListener(DateChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Sends an event to all listeners of this DateRangeUnion declaring that it's parameters has changed.
     *
     * @param oldRange The range before the change
     * @param newRange The range after the change
     * @param eventType
     */
    protected void fireDateChange(DateRangeI oldRange, DateRangeI newRange, int eventType) {
        // The union itself is the event source, and the event keeps the ranges only as immutable
        // instances.
        DateChangeEvent dce = new DateChangeEvent(this, oldRange, newRange, eventType);
        listeners.fireEvent(dce);
    }
}
