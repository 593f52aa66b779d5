/*
 * Builds a header grid that follows a DateGrid along one dimension: primary dimension 0 mirrors
 * the tracked grid's columns, any other value its rows, and the secondary dimension holds the
 * label rows. The constructor sizes the grid from the tracked grid. createGridLinesAndCellRows
 * then copies the date ranges into new GridRow objects and asks the GridLineSpecification
 * providers for each dimension's lines.
 */
package com.solterio.calendar.header;

import com.solterio.calendar.grid.AbstractGrid;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridLineProvider;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.dates.ImmutableDateRange;

/**
 * The grid that holds the header for a tracked grid.
 */
public class HeaderGrid extends AbstractGrid {

	private DateGrid trackedGrid;
	private int primaryDimOffset = 0;

	public HeaderGrid(DateGrid trackedGrid, int primaryDimension, int count, GridLineSpecification gridLineSpecification)
	{
		// Example: primaryDimension 0 with a tracked grid of 7 columns and count 3 gives 7 primary
		// cells and 3 label rows.
		super(primaryDimension, primaryDimension == 0 ? trackedGrid.getColumnCount() : trackedGrid.getRowCount(), count, gridLineSpecification);

		// Must be set before createGridLinesAndCellRows, which reads it directly and through
		// getDateRange.
		this.trackedGrid = trackedGrid;

		// Create the cell rows and, with the supplied GridLineSpecification, all grid lines.
		createGridLinesAndCellRows();
	}

	public int getLabelRowCount()
	{
		return getCellCount(1);
	}

	public ImmutableDateRange getDateRange()
	{
		return trackedGrid.getDateRange();
	}

	public DateGrid getTrackedGrid()
	{
		return trackedGrid;
	}

	public int getPrimaryDimOffset()
	{
		return primaryDimOffset;
	}

	public void setPrimaryDimOffset(int primaryDimOffset)
	{
		this.primaryDimOffset = primaryDimOffset;
	}

	/**
	 * Creates the cell rows and grid lines for both dimensions and sets them on this grid.
	 */
	protected void createGridLinesAndCellRows()
	{
		int rowCount = getLabelRowCount();

		GridRow[] trackedCellRows = getPrimaryDimension() == 0 ? trackedGrid.getColumns() : trackedGrid.getRows();

		GridRow[] secondDimRows = new GridRow[rowCount];
		GridRow[] primaryDimRows = new GridRow[trackedCellRows.length];
		for (int i = 0; i < trackedCellRows.length; i++) {
			GridRow row = trackedCellRows[i];
			primaryDimRows[i] = new GridRow(row.getDateRange());
		}

		ImmutableDateRange dateRange = getDateRange();
		for (int i = 0; i < rowCount; i++) {
			// Every label row spans the tracked grid's whole date range, while each primary row
			// copies the range of its matching tracked row.
			secondDimRows[i] = new GridRow(dateRange);
		}

		setCellRows(0, primaryDimRows);
		setCellRows(1, secondDimRows);

		GridLineSpecification spec = getGridLineSpecification();
		GridLineProvider p1Prov = spec.getPrimaryDimensionProvider();
		GridLineProvider p2Prov = spec.getSecondaryDimensionProvider();

		setGridLines(0, p1Prov.createGridLines(primaryDimRows));
		setGridLines(1, p2Prov.createGridLines(secondDimRows));
	}

}
