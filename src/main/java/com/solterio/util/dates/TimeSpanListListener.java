package com.solterio.util.dates;

import java.util.EventListener;

/**
 * A listener that is notified when time spans are added to, removed from or changed in a list.
 */
public interface TimeSpanListListener extends EventListener {

    /**
     * getType tells whether spans were added (0), removed (1) or changed (2). The spanned range
     * may be null.
     */
    public void timeSpanListChanged(TimeSpanListEvent e);
}
