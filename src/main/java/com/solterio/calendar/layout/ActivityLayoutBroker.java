package com.solterio.calendar.layout;

import com.solterio.util.dates.TimeSpanList;

import java.util.List;

/**
 * A broker that splits an <code>TimeSpanList</code> into smaller lists given
 * the specified layouts and the specified criteria.
 * 
 */
public interface ActivityLayoutBroker
{
    /** Splits the specified TimeSpanList by layout.
     * @param activities The activities to split
     * @param layouts The layouts to split for
     * @return Never null. One TimeSpanList for each layout in the same order
     * as the specified layouts array. Lists may be empty but not null.
     */
    public TimeSpanList[] splitByLayout( TimeSpanList activities, List layouts );
}
