/*
 * A constraint between source and target activity arrays, which can be checked or enforced.
 */
package com.solterio.calendar.activity;

import java.beans.PropertyVetoException;

public interface ActivityConstraint {
    /**
     * Enforcing can signal a refusal by throwing PropertyVetoException.
     */
    public void enforce(Activity[] sourceActivities, Activity[] targetActivities) throws PropertyVetoException;
    public boolean isValid(Activity[] sourceActivities, Activity[] targetActivities);
}
