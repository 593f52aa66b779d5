package com.solterio.calendar.activity;

import com.solterio.util.MigUtil;
import com.solterio.util.states.StateObservable;
import com.solterio.util.states.StatePropagator;
import com.solterio.util.states.States;

public class ActivityStatePropagator implements StatePropagator
{
    /**
     * Propagate a boolean state. <code>originator</code> is maybe <code>null</code><br>
     * <br>
     * Implementation must support this case also. See {@link StatePropagator#propagateStates} about
     * <code>groupToggleContext</code>.
     */
    public boolean propagateStates(StateObservable originator, int state, boolean isSet, StateObservable recipient, Boolean groupToggleContext)
    {
        boolean changed = false;
        // A combined state is split into single bits so propagateStatesImpl sees one at a time.
        // The result is true if any bit changed anything.
        int[] singleStates = States.splitStates(state);
        for (int i = 0; i < singleStates.length; i++)
            changed |= propagateStatesImpl(originator, singleStates[i], isSet, recipient, groupToggleContext);
        return changed;
    }

    /**
     * Overriding class typically only overrides this method.<br>
     * <br>
     * <code>state</code> is a single state, split by {@link #propagateStates}.
     *
     * @param originator           the originator of the change, may be <code>null</code>
     * @param state                the single state
     * @param isSet                if the state was set
     * @param recipient            the object to propagate to
     * @param isGroupToggleContext if the recipient is in the group toggle context
     */
    protected boolean propagateStatesImpl(StateObservable originator, int state, boolean isSet, StateObservable recipient, Boolean isGroupToggleContext)
    {
        // Only setting a state propagates, and never back to its originator. Clearing returns
        // false.
        if (originator != recipient && isSet)
        {
            boolean changed = false;
            boolean groupRecipient = isGroupToggleContext != null && isGroupToggleContext.booleanValue();

            // Clear state 1 on the recipient when it is set on the originator
            if ((state & 1) != 0)
                changed |= recipient.getStates().setStates(1, false);

            // Set the group states on a recipient that is within the group toggle context
            if (originator != null && groupRecipient
                    && (originator.getStates().isStateSet(2) || (state & 2) != 0)
                    && (state & 0x1c) != 0)
                changed |= recipient.getStates().setStates(state, true);

            // Clear the states on recipients outside the group that share the originator's toggle context
            Object context = originator != null ? originator.getGroupToggleContext(state) : null;
            if (!groupRecipient && MigUtil.equals(context, recipient.getGroupToggleContext(state)))
                changed |= recipient.getStates().setStates(state & 0x1e, false);

            return changed;
        }
        return false;
    }

}
