package com.solterio.util.dates;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

/**
 * Array-backed list of TimeSpans. Only the first count slots are in use. Lookups and removals
 * compare by identity, never with equals(). Events fired are type 0 for add, 1 for removals and
 * clear, and 2 for set.
 */
public class TimeSpanList
{
    private int count = 0;
    private TimeSpan[] items;
    /**
     * Every instance starts with its own empty listener set, so copies made by the constructors or
     * cloneList() carry no listeners.
     */
    private final transient ListenerSet listeners = new ListenerSet(TimeSpanListListener.class);

    /**
     * Creates a new instance of TimeSpanList with a default capacity of 10.
     */

    public TimeSpanList()
    {
        this(10);
    }

    /**
     * Creates a new instance of TimeSpanList.
     * @param capacity
     */
    public TimeSpanList(int capacity)
    {
        items = new TimeSpan[capacity];
    }

    public TimeSpanList(Collection c)
    {
        this((TimeSpan[]) c.toArray(new TimeSpan[c.size()]));
    }

    /**
     * Creates a new instance of TimeSpanList
     */
    public TimeSpanList(TimeSpanList tsList)
    {
        // Copies only the references. The TimeSpan instances are shared with tsList.
        items = tsList.toArray();
        count = items.length;
    }

    /**
     * Creates a new instance of TimeSpanList
     */
    public TimeSpanList(TimeSpan[] timeSpans)
    {
        this(timeSpans, 0, timeSpans.length);
    }

    /**
     * Creates a new instance of TimeSpanList
     */
    public TimeSpanList(TimeSpan[] timeSpans, int fromInc, int toExc)
    {
        items = new TimeSpan[toExc - fromInc];
        addAll(timeSpans, fromInc, toExc);
    }

    private final void ensureCapacity(int minCapacity)
    {
        if (minCapacity > items.length) {
            // Grows by half plus 4, so a capacity of 10 becomes 19 and 0 becomes 4. Only the first
            // count slots are copied.
            int newCapacity = ((int) (items.length * 1.5f)) + 4;
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;
            TimeSpan oldData[] = items;
            items = new TimeSpan[newCapacity];
            System.arraycopy(oldData, 0, items, 0,  count);
        }
    }

    public boolean isTimeSpanInListOverlapping(DateRangeI range)
    {
        for (int i = 0; i < count; i++) {
            TimeSpan ts = items[i];
            if (range.isOverlapping(ts.getDateRangeForReading()))    {
                return true;
            }
        }

        return false;
    }

    public TimeSpanList getOverlapCluster(DateRangeI range, boolean removeElements, boolean nearestFirst)
    {
        return getOverlapCluster(range, null, removeElements, nearestFirst);
    }

    /**
     * Returns an overlap cluster of TimeSpans contained in this TimeSpanList.
     *
     * @param range          the range
     * @param map            optional TimeSpan to Mirror TimeSpan Lookup, the mirror's range is used for the overlap test
     * @param removeElements if true the contained TimeSpans will actually be removed from this list,
     *                       if false the TimeSpan values are copied into a new list.
     * @param nearestFirst   if true the range is widened by each overlapping TimeSpan until no more are found
     * @return a cluster or zero size list if empty.
     */
    public TimeSpanList getOverlapCluster(DateRangeI range, Map map, boolean removeElements, boolean nearestFirst)
    {
        if (size() == 0)
            return new TimeSpanList(0);

        // The result is pre-sized with null slots so each match keeps its index. The check against
        // newList.get(i) then stops a span from being added, or widening the range, twice.
        TimeSpanList newList = new TimeSpanList(count);
        newList.setSize(count);

        if (nearestFirst) {
            // Copied so the caller's range is never widened. The cast to DateRange further down
            // relies on this copy.
            range = new DateRange(range);
        }

        boolean elementAdded;
        // With nearestFirst the range grows inside a pass as well as across passes. Passes repeat
        // until one no longer widens it, so chained overlaps are collected. For example, [1-3]
        // widens the range to reach [2-5].
        do {
            elementAdded = false;
            for (int i = 0; i < count; i++) {
                TimeSpan ts = items[i];
                if (ts != null) {
                    // When a map is given it must hold an entry for every item. A missing entry
                    // yields null and the next line throws.
                    TimeSpan mirrorTS = map == null ? ts : (TimeSpan) map.get(ts);
                    DateRangeI r = mirrorTS.getDateRangeForReading();
                    if (r.isOverlapping(range)) {
                        if (removeElements) {
                            set(i, null);
                        }
                        if (newList.get(i) != ts) {
                            newList.set(i, ts);
                            if (nearestFirst && range.isContaining(r) == false) {
                                ((DateRange) range).union(r);
                                elementAdded = true;
                            }

                        }
                    }
                }
            }
        } while (elementAdded);

        if (removeElements)
            condense(); // removes nulls

        newList.condense();

        return newList;
    }

    public boolean contains(TimeSpan ts)
    {
        for (int i = 0; i < count; i++) {
            if (items[i] == ts) {
                return true;
            }
        }
        return false;
    }

    /**
     * Will return true if any contained TimeSpans fully or partly intersect the specified range.
     *
     * @param range a range of date
     * @return true if contained TimeSpans overlap
     */
    public boolean hasOverlapping(DateRangeI range)
    {
        for (int i = 0; i < count; i++) {
            TimeSpan ts = items[i];
            if (ts.getDateRangeForReading().isOverlapping(range)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Divides TimeSpans into new lists based on separator DateRanges. There is one resulting list
     * for each passed in range, containing the TimeSpans that overlap that range.
     *
     * @param ranges ranges
     * @return all divided items for each range
     */
    public TimeSpanList[] divideIntoRanges(TimeSpan[] ranges)
    {
        long[] rangesStart = new long[ranges.length];
        long[] rangesEnd = new long[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            DateRangeI r = ranges[i].getDateRangeForReading();
            rangesStart[i] = r.getStartMillis();
            rangesEnd[i] = r.getEndMillis();
        }

        TimeSpanList[] targetLists = new TimeSpanList[ranges.length];
        for (int i = 0; i < targetLists.length; i++)
            targetLists[i] = new TimeSpanList((count / ranges.length) << 1);

        for (int i = 0; i < count; i++) {
            TimeSpan ts = items[i];

            DateRangeI r = ts.getDateRangeForReading();
            long startMillis = r.getStartMillis();
            long endMillis = r.getEndMillis();

            for (int y = 0; y < ranges.length; y++) {
                // Assumes ranges are sorted by start. A range starting at or after the span's end
                // stops the scan, so a span can land in several earlier lists but none from here
                // on.
                if (rangesStart[y] >= endMillis)
                    break;
                if (rangesStart[y] > endMillis || rangesEnd[y] < startMillis)
                    continue;
                targetLists[y].add(ts);
            }
        }

        return targetLists;
    }

    /**
     * Returns a date range that starts with the earliest start and ends with the latest end
     * of the contained TimeSpans.
     *
     * @return range from first, earliest date to last, latest date or null if the list is empty
     */
    public MutableDateRange getTotalDateSpan()
    {
        if (count == 0)
            return null;

        // Works on a clone, so the first item's range is left unchanged.
        MutableDateRange dr = items[0].getDateRangeClone();

        long startMillis = dr.getStartMillis();
        long endMillis = dr.getEndMillis();

        for (int i = 1; i < count; i++) {
            DateRangeI dti = items[i].getDateRangeForReading();

            long startm = dti.getStartMillis();
            if (startm < startMillis)
                startMillis = startm;
            long endm = dti.getEndMillis();
            if (endm > endMillis)
                endMillis = endm;
        }
        dr.setStartMillis(startMillis);
        dr.setEndMillis(endMillis, false);

        return dr;
    }

    public void sort()
    {
        // Uses natural ordering over the used slots only, so TimeSpan must be Comparable.
        Arrays.sort(items, 0, count);
    }

    public void sort(Comparator c)
    {
        // A comparator contract violation is logged and swallowed by MigUtil.sort rather than
        // thrown.
        MigUtil.sort(items, 0, count, c);
    }

    public TimeSpanList cloneList()
    {
        // The new list has its own array but shares the same TimeSpan instances.
        return new TimeSpanList(items, 0, count);
    }

    public TimeSpan get(int index)
    {
        return items[index];
    }

    public int size()
    {
        return count;
    }

    public void add(TimeSpan ts)
    {
        ensureCapacity(count + 1);
        items[count++] = ts;
        if (listeners.size() > 0)
            fireTimeSpanListListener(new TimeSpan[] {ts}, 0);
    }

    public void addAll(TimeSpanList list)
    {
        addAll(list.toArray());
    }

    public void addAll(Collection col)
    {
        addAll((TimeSpan[]) col.toArray(new TimeSpan[col.size()]));
    }

    public void addAll(final TimeSpan[] timeSpans)
    {
        addAll(timeSpans, 0, timeSpans.length);
    }

    public void addAll(final TimeSpan[] timeSpans, final int fromInc, final int toExc)
    {
        final int numNew = toExc - fromInc;
        if (numNew > 0) {
            ensureCapacity(count + numNew);
            System.arraycopy(timeSpans, fromInc, items, count, numNew);
            count += numNew;
            if (listeners.size() > 0) {
                final TimeSpan[] newTimeSpans = new TimeSpan[numNew];
                System.arraycopy(timeSpans, fromInc, newTimeSpans, 0, numNew);
                fireTimeSpanListListener(newTimeSpans, 0);
            }
        }
    }

    public void add(int index, TimeSpan ts)
    {
        ensureCapacity(count + 1);
        System.arraycopy(items, index, items, index + 1, count - index);
        items[index] = ts;
        count++;
        if (listeners.size() > 0)
            fireTimeSpanListListener(new TimeSpan[] {ts}, 0);
    }

    public void clear(int newSize)
    {
        // Replaces the backing array with a new one of capacity newSize. The removed spans are
        // fired as a type 1 event.
        TimeSpan[] timeSpans = new TimeSpan[count];
        System.arraycopy(items, 0, timeSpans, 0, count);
        items = new TimeSpan[newSize];
        count = 0;
        if (listeners.size() > 0)
            fireTimeSpanListListener(timeSpans, 1);
    }

    public void set(int index, TimeSpan ts)
    {
        // Not checked against count. The event carries the new value, which may be null, rather
        // than the replaced one.
        items[index] = ts;
        if (listeners.size() > 0)
            fireTimeSpanListListener(new TimeSpan[] {ts}, 2);
    }

    public void condense()
    {
        // Keeps the non-null entries in their order. No event is fired.
        int used = 0;
        for (int i = 0; i < count; i++) {
            TimeSpan ts = items[i];
            if (ts != null) {
                if (i != used)
                    items[used] = ts;
                used++;
            }
        }
        count = used;
    }

    public void setSize(int newSize)
    {
        ensureCapacity(newSize);

        // Shrinking nulls the dropped slots. No event is fired either way.
        if (newSize < count) {
            for (int i = newSize; i < count; i++)
                items[i] = null;
        }
        count = newSize;
    }

    public TimeSpan remove(int index)
    {
        final TimeSpan ts = items[index];
        final int numMoved = --count - index;
        if (numMoved > 0)
            System.arraycopy(items, index + 1, items, index, numMoved);
        // Clears the vacated last slot so it no longer references the removed span.
        items[count] = null;
        if (listeners.size() > 0)
            fireTimeSpanListListener(new TimeSpan[] {ts}, 1);
        return ts;
    }

    public boolean remove(TimeSpan ts)
    {
        int index = indexOf(ts);
        if (index != -1) {
            remove(index);
            return true;
        }
        return false;
    }

    public int indexOf(TimeSpan ts)
    {
        for (int i = 0; i < count; i++) {
            if (items[i] == ts) {
                return i;
            }
        }
        return -1;
    }

    public boolean removeAll(TimeSpanList list)
    {
        return removeAll(list.toArray());
    }

    public boolean removeAll(Collection col)
    {
        return removeAll((TimeSpan[]) col.toArray(new TimeSpan[col.size()]));
    }

    public boolean removeAll(TimeSpan[] timeSpans)
    {
        // Each item is matched by identity against every passed span, so the cost grows with count
        // times timeSpans.length. All removals are reported in a single type 1 event.
        TimeSpanList removed = new TimeSpanList(timeSpans.length);
        for (int i = 0; i < count; i++) {
            TimeSpan ts = items[i];
            for (int x = 0; x < timeSpans.length; x++) {
                if (ts == timeSpans[x]) {
                    items[i] = null;
                    removed.add(ts);
                    break;
                }
            }

        }
        if (removed.count > 0) {
            condense();
            if (listeners.size() > 0)
                fireTimeSpanListListener(removed.toArray(), 1);
            return true;
        }
        return false;
    }

    public final TimeSpan[] toArray()
    {
        TimeSpan[] timeSpans = new TimeSpan[count];
        System.arraycopy(items, 0, timeSpans, 0,  count);
        return timeSpans;
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer(count * 40);
        buf.append("Size: ").append(count).append("  ");
        for (int i = 0; i < count; i++) {
            buf.append(items[i].toString());
        }
        return buf.toString();
    }

// ------------------- Event Listening --------------------


    public void addTimeSpanListListener(TimeSpanListListener listener)
    {
        addTimeSpanListListener(listener, false);
    }

    public void addTimeSpanListListener(TimeSpanListListener listener, boolean first)
    {
        listeners.add(listener, first);
    }

    public void removeTimeSpanListListener(TimeSpanListListener listener)
    {
        listeners.remove(listener);
    }

    protected void fireTimeSpanListListener(TimeSpan[] timeSpans, int type)
    {
        listeners.fireEvent(new TimeSpanListEvent(this, type, timeSpans));
    }

    /**
     * Fires an event to all listeners to indicate that the contents of the list has changed.
     *
     * @param oldTimeSpans the old TimeSpans. The array will not be cloned before it is fired to the listener.<br>
     *                     Can be null, a single or multiple TimeSpans
     * @param type         the type of event
     * @param indexes      a range of indexes that changed
     */
    public void fireDepositoryListChanged(TimeSpan[] oldTimeSpans, int type, DateRangeI indexes)
    {
        listeners.fireEvent(new TimeSpanListEvent(this, type, oldTimeSpans, indexes));
    }

    /**
     * Sets whether list change events should be ignored by the listener set.
     *
     * @param ignore true will ignore list change events.
     * @return old ignore value
     */
    public boolean setIgnoreTimeSpanListChangeEvents(boolean ignore)
    {
        return listeners.setIgnoreEvents(ignore);
    }
}
