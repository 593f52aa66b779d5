/*
 * Builds and caches a header grid that follows the date area's grid along one dimension and stacks
 * rowLevelCount fixed-size sub rows along the other. getHeaderGrid calls checkGrid, which rebuilds
 * only when no grid is held or the date area now returns a different DateGrid instance. Each
 * setter drops the held grid and revalidates, so the next checkGrid builds a new one. A set of
 * date change listeners is also kept, and subclasses can notify it through fireDateChangeEvent.
 */
package com.solterio.calendar.header;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.datearea.DateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.grid.TrackingGridDimensionLayout;
import com.solterio.util.ListenerSet;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.gfx.geometry.numbers.AtFixed;

import java.awt.Paint;

import javax.swing.event.ChangeListener;

/**
 * A grid header with one or more sub rows, each with a fixed size.
 */
public class SubRowGridHeader extends AbstractGridHeader implements InteractionListener
{
	public static final int DEFAULT_ROW_SIZE = 15;
	private int[] sizes;
	private int rowLevelCount;
	private transient DateGrid cachedDateGrid;
	private GridLineSpecification gridLineSpecification;
	private HeaderGrid headerGrid = null;

	/**
	 * The listener class is loaded by name on first construction and then reused from the static
	 * field declared at the end of the class.
	 */
	private final transient ListenerSet dateChangeListeners = new ListenerSet(SubRowGridHeader.dateChangeListenerClass == null ? (SubRowGridHeader.dateChangeListenerClass = classForName("com.solterio.util.dates.DateChangeListener")) : SubRowGridHeader.dateChangeListenerClass);

	public SubRowGridHeader(final DateArea dateArea, int lineSize, Paint linePaint, int rowSize, int rowLevelCount, int primaryDimension)
	{
		this(dateArea, new GridLineSpecification(lineSize, linePaint), new int[] { rowSize }, rowLevelCount, primaryDimension);
	}

	public SubRowGridHeader(final DateArea dateArea, int lineSize, Paint linePaint, int[] rowSize, int rowLevelCount, int primaryDimension)
	{
		this(dateArea, new GridLineSpecification(lineSize, linePaint), rowSize, rowLevelCount, primaryDimension);
	}

	/**
	 * @param gridLineSpecification The definition of how to draw the header grid lines
	 */
	public SubRowGridHeader(final DateArea dateArea, final GridLineSpecification gridLineSpecification, final int[] rowSize, final int rowLevelCount, int primaryDimension)
	{
		super(dateArea, dateArea.getComponent(), primaryDimension);

		// The count sizes the segment array in checkGrid, so zero or negative values are rejected
		// here and in setRowLevelCount.
		if (rowLevelCount <= 0)
			throw new IllegalArgumentException("Illegal row level count: " + rowLevelCount);

		this.gridLineSpecification = gridLineSpecification;

		// The array is kept by reference. Changing its contents later has no effect until
		// something calls revalidateGrid.
		this.sizes = rowSize;
		this.rowLevelCount = rowLevelCount;
		
		// The back buffer is cleared by checkGrid on every rebuild, so the cached image always
		// matches the current grid.
		setCacheWithBackBuffer(true);
	}

	public void dispose()
	{
	}

	public int getRowLevelCount()
	{
		return rowLevelCount;
	}

	public void setRowLevelCount(int rowLevelCount)
	{
		if (rowLevelCount <= 0)
			throw new IllegalArgumentException("Illegal row level count: " + rowLevelCount);

		this.rowLevelCount = rowLevelCount;

		revalidateGrid();
	}

	public void setGridLineSpecification(final GridLineSpecification gridLineSpecification)
	{
		this.gridLineSpecification = gridLineSpecification;
		revalidateGrid();
	}

	public void setSizes(final int[] sizes)
	{
		this.sizes = sizes;
		revalidateGrid();
	}

	public void revalidateGrid()
	{
		// Clearing the grid forces the next checkGrid to rebuild, even if the DateGrid is
		// unchanged.
		headerGrid = null;
		revalidate();
	}

	public HeaderGrid getHeaderGrid()
	{
		checkGrid();
		return headerGrid;
	}

	/**
	 * Rebuilds the header grid when there is none or the date area's grid has changed.
	 */
	protected void checkGrid()
	{
		DateArea dateArea = (DateArea) getTrackedComponent();
		final DateGrid dateGrid = dateArea.getDateGrid();

		// This is an identity comparison, so a new DateGrid object triggers a rebuild even if it
		// is equal to the old one.
		if (headerGrid != null && cachedDateGrid == dateGrid)
			return;

		this.cachedDateGrid = dateGrid;

		final GridSegment[] rowGrid = new GridSegment[rowLevelCount];
		for (int i = 0; i < rowGrid.length; i++) {
			// The last given size repeats for the extra rows. For example, sizes {20, 10} with
			// four rows gives 20, 10, 10, 10, and null sizes gives 15 for every row. A non-null
			// empty array makes the index -1 and throws ArrayIndexOutOfBoundsException.
			int currRowSize = (sizes != null) ? sizes[(i < sizes.length) ? i : sizes.length - 1] : DEFAULT_ROW_SIZE;

			AtFixed fixed = new AtFixed(currRowSize);
			// Every row except the last passes the fixed size as the fourth argument. The last row
			// passes null instead.
			rowGrid[i] = new GridSegment(1, fixed, fixed, (i < rowGrid.length - 1) ? fixed : null);
		}

		// The tracking layout works on dimension 0 when this header's primary dimension matches
		// the date grid's, and on dimension 1 otherwise.
		int mainDimension = getPrimaryDimension() == dateGrid.getPrimaryDimension() ? 0 : 1;
		TrackingGridDimensionLayout gridLay = new TrackingGridDimensionLayout(0, mainDimension, dateGrid, this, getTrackedComponent());
		DefaultGridDimensionLayout rowSegmentsLayout = new DefaultGridDimensionLayout(1, new GridSegmentSpec(rowGrid, rowLevelCount), true);

		headerGrid = new HeaderGrid(dateGrid, getPrimaryDimension(), rowLevelCount, gridLineSpecification);
		headerGrid.setPrimaryDimensionLayout(gridLay);
		headerGrid.setSecondaryDimensionLayout(rowSegmentsLayout);

		setGridBoundsAndLayout(headerGrid);
		
		clearBackBuffer();
		
		// The event is fired only after the new grid is stored and laid out, so listeners that
		// query the grid see the rebuilt one.
		fireStructureChanged("gridStructure", null, null);
	}

	public void addDateChangeListener(DateChangeListener listener)
	{
		addDateChangeListener(listener, false);
	}

	public void addDateChangeListener(DateChangeListener listener, boolean isWeak)
	{
		dateChangeListeners.add(listener, isWeak);
	}

	public void removeDateChangeListener(ChangeListener listener)
	{
		dateChangeListeners.remove(listener);
	}

	protected void fireDateChangeEvent(DateChangeEvent e)
	{
		dateChangeListeners.fireEvent(e);
	}

	/**
	 * Loads a class by name, reporting a missing class as a NoClassDefFoundError.
	 */
	static java.lang.Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className) ;
		}
		catch (ClassNotFoundException e)
		{
			// The ClassNotFoundException is kept as the cause of the error.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

	static Class dateChangeListenerClass;
}
