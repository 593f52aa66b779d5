package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.GridContainer;

/**
 * A decorator that belongs to a grid container.
 */
public interface GridDecorator extends Decorator
{
	/**
	 * Returns the grid container for this decorator.
	 *
	 * @return  A grid container.
	 */
	public GridContainer getGridContainer();
}
