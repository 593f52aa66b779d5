/*
 * Defines one callback that returns an Activity given an old activity, a new activity and conflict
 * data.
 */
package com.solterio.calendar.activity;

public interface ActivityResolver
{
    public Activity resolve(Activity oldActivity, Activity newActivity, Object conflictData);

}
