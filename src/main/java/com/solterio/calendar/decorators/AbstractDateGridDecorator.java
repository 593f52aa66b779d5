/*
 * Narrows the grid container kept by AbstractGridDecorator to a DateGridContainer so subclasses
 * can reach its DateGrid directly.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DateGridContainer;

/** Superclass for a decorator that uses a DateGrid
 */
public abstract class AbstractDateGridDecorator extends AbstractGridDecorator {

	protected AbstractDateGridDecorator(DateGridContainer container, int layerIndex) {
		super(container, layerIndex);
	}

	public DateGridContainer getDateGridContainer() {
		// The cast throws ClassCastException if the superclass holds a container of another type.
		return (DateGridContainer) getGridContainer();
	}

	public DateGrid getDateGrid() {
		DateGridContainer container = getDateGridContainer();
		// A null container yields a null grid rather than an exception.
		return container != null ? container.getDateGrid() : null;
	}
}
