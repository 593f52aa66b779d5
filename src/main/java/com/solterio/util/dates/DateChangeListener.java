package com.solterio.util.dates;

import java.util.EventListener;

/**
 * A listener that is notified when a date range, such as the selected or visible range, changes.
 */
public interface DateChangeListener extends EventListener {

    /**
     * Receives the event for each reported change of a date range.
     */
    public void dateRangeChanged(DateChangeEvent e);
}
