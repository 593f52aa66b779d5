package com.solterio.util;

import java.beans.PropertyChangeListener;

/**
 * Senders of property change events to registered listeners, which can be told to stop or resume
 * sending through setIgnorePropertyEvents.
 */
public interface PropertyObservable {
    public void addPropertyListener(PropertyChangeListener listener);

    public void addPropertyListener(PropertyChangeListener listener, boolean forceOnEDT);

    public void removePropertyListener(PropertyChangeListener listener);

    /**
     * Signals that this bound observable object should stop or start sending
     * property change events.
     */
    public boolean setIgnorePropertyEvents(boolean stopIgnore);

    /**
     * Returns true if this bound observable object has signaled that it should
     * stop sending property change events.
     *
     * @return true if ignoring events
     */
    public boolean isIgnorePropertyEvents();

}
