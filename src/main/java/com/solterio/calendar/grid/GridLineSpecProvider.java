package com.solterio.calendar.grid;

import com.solterio.calendar.datearea.DateArea;

/**
 * Creates the grid line specification for a date area.
 */
public interface GridLineSpecProvider
{
	/**
	 * Returns the grid line specification to use for the given date area.
	 */
	public GridLineSpecification createSpecification(DateArea dateArea);
}
