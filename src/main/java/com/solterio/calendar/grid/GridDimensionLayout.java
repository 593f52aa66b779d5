package com.solterio.calendar.grid;

/**
 * Lays out the rows of one dimension of a grid.
 */
public interface GridDimensionLayout
{
	/**
	 * Sizes and positions the rows of this dimension.
	 */
	public void layout(Grid grid);

	/**
	 * Unlike the preferred and maximum sizes, the minimum always has a value.
	 */
	public int getMinimumSize(Grid grid);

	/** Returns the preferred size, or {@code null} for no preference. */
	public Integer getPreferredSize(Grid grid);

	/** Returns the maximum size, or {@code null} for no maximum. */
	public Integer getMaximumSize(Grid grid);

	/** Returns the dimension index this layout lays out. */
	public int getDimension();
}
