package com.solterio.calendar.grid;

/**
 * Creates and sizes the grid lines between the rows of a grid dimension.
 */
public interface GridLineProvider
{
	/**
	 * Creates the lines for the given rows of one dimension; configureGridLines then sizes them.
	 */
	public GridLine[] createGridLines(GridRow[] ownerRows);

	/** Configures the lines and returns their total size. */
	public int configureGridLines(GridRow[] ownerRows, GridLine[] gridLines);

	/** Returns the total size of the lines that would be created for the rows. */
	public int getGridLinesSize(GridRow[] ownerRows);
}
