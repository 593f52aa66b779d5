package com.solterio.calendar.grid;

/**
 * Creates the layout for a dimension of a grid.
 */
public interface GridLayoutProvider
{
	/**
	 * dimIx is the dimension index used with Grid.getGridRows and Grid.getSize.
	 */
	public GridDimensionLayout createLayout(Grid grid, int dimIx);
}
