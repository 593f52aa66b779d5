package com.solterio.calendar.grid;

import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * A grid of rows in two dimensions. The cells are the intersections of the rows of the two dimensions.
 *
 * @see com.solterio.calendar.grid.AbstractGrid
 */
public interface Grid
{
	public int getColumnCount();

	public int getRowCount();

	/** Returns the number of rows in the dimension {@code dimIx}. */
	public int getCellCount(int dimIx);

	public Dimension getSize();

	/** Returns the size of the grid in the dimension {@code dimIx}. */
	public int getSize(int dimIx);

	public int getWidth();

	public int getHeight();

	public int getMinimumWidth();

	public int getMinimumHeight();

	/** Returns the preferred width, or {@code null} if the width should be what the container gives. */
	public Integer getAbsolutePreferredWidth();

	/** Returns the preferred height, or {@code null} if the height should be what the container gives. */
	public Integer getAbsolutePreferredHeight();

	/**
	 * Returns the top-level rows of dimension dimIx. The dimension layout sets their sizes and
	 * positions.
	 */
	public GridRow[] getGridRows(int dimIx);

	/**
	 * Layouts pass these, together with the rows of the same dimension, to the grid line provider.
	 */
	public GridLine[] getGridLines(int dimIx);

	/**
	 * Holds one GridLineProvider per dimension index.
	 */
	public GridLineSpecification getGridLineSpecification();

	/** Returns the dimension index of the columns. */
	public int getColumnDimIx();

	public int getPrimaryDimension();

	public Rectangle getBoundsOfCell(int row, int columnIx, int calendarRelation, boolean adjustCollapsed);

	public Polygon getCellsOutline(int row1, int column1, int row2, int column2, int relation, boolean exclude);
}
