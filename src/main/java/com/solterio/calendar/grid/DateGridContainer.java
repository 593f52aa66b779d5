package com.solterio.calendar.grid;

/** A container that supports the Date grid object model. Makes it more conveneint to work with date grids.
 */
public interface DateGridContainer extends GridContainer {

	/** Returns the {@code DateGrid} currently being used.
	 * @return The {@code DateGrid} currently being used.
	 */
	public DateGrid getDateGrid();
}
