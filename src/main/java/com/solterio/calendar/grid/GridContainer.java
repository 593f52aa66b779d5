package com.solterio.calendar.grid;

import java.beans.PropertyChangeListener;

/** A component that shows a {@link Grid} and tells its listeners when the grid changes.
 */
public interface GridContainer {

	/** Returns the grid currently being used.
	 * @return The grid currently being used.
	 */
	public Grid getGrid();

	/** Adds a listener that is notified when the grid is changed or recreated.
	 * @param l The listener.
	 * @param weakRef If the listener should be held through a weak reference.
	 */
	public void addGridListener(PropertyChangeListener l, boolean weakRef);

	/**
	 * Removes a listener added through addGridListener, so it gets no further grid changes.
	 */
	public void removeGridListener(PropertyChangeListener l);
}
