/*
 * Lays out one dimension of a grid so that its lines and rows follow another DateGrid's lines in a
 * source dimension. They are shifted by where the source component sits relative to the target
 * component. The min, preferred and max sizes all copy the source grid's size. The date grid and
 * both components are held weakly, so once any of them is gone the sizes fall back to null or 0
 * and layout does nothing.
 */
package com.solterio.calendar.grid;

import java.awt.Component;
import java.awt.Point;
import java.lang.ref.WeakReference;

import javax.swing.SwingUtilities;

public class TrackingGridDimensionLayout implements GridDimensionLayout
{
	private final int dimension;
	private final int sourceDimension;
    private final WeakReference target;
    private final WeakReference source;
    private final WeakReference<DateGrid> dateGridRef;

	public TrackingGridDimensionLayout(int dimension, int sourceDimension, DateGrid dateGrid, Component target, Component source)
	{
		this.dimension = dimension;
		this.sourceDimension = sourceDimension;
		dateGridRef = new WeakReference<DateGrid>(dateGrid);
        this.target = new WeakReference(target);
        this.source = new WeakReference(source);
	}

	public int getMinimumSize(Grid grid)
	{
		Integer v = computeSize();
		return v != null ? v.intValue() : 0;
	}

	public Integer getPreferredSize(Grid grid)
	{
		return computeSize();
	}

	public Integer getMaximumSize(Grid grid)
	{
		return computeSize();
	}

	private Integer computeSize()
	{
		DateGrid dateGrid = (DateGrid) dateGridRef.get();
		if (dateGrid == null)
			return null;

		return dateGrid.getSize(sourceDimension);
	}

	public int getDimension()
	{
		return dimension;
	}

	public void layout(Grid grid)
	{
		DateGrid dateGrid = dateGridRef.get();
		Component s = (Component) source.get();
		Component t = (Component) target.get();

		if (dateGrid == null || s == null || t == null)
			return;

		// The source origin in target coordinates gives the shift applied to every copied
		// position.
		Point p = SwingUtilities.convertPoint(s, 0, 0, t);

		int offset = grid.getPrimaryDimension() == 0 ? p.x : p.y;

		GridRow[] gridRows = grid.getGridRows(dimension);
		GridLineProvider lp = grid.getGridLineSpecification().getProvider(dimension);

		GridLine[] gls = dateGrid.getGridLines(sourceDimension);
		GridLine[] ls = grid.getGridLines(dimension);

		// Line sizes must be set before positioning, because the last and inner positions subtract
		// them.
		lp.configureGridLines(gridRows, ls);

		// Both line arrays are indexed by this value, so this grid needs at least as many lines as
		// the source grid.
		int last = ls.length - 1;
		ls[0].setPosition(gls[0].getPosition() + offset);
		ls[last].setPosition(gls[last].getEnd() + offset - ls[last].getSize());

		for (int i = 1; i < last; i++)
		{
			// Centers each inner line on the source line: a source middle of 40, an offset of 10
			// and a line size of 3 give position 49.
			ls[i].setPosition(gls[i].getMiddleLo() + offset - (ls[i].getSize() >> 1));
		}

		int rCount = gridRows.length;
		for (int i = 0; i < rCount; i++)
		{
			GridRow gridRow = gridRows[i];
			int p0 = ls[i].getEnd();
			gridRow.setStart(p0);
			// Each row fills the gap from the end of its leading line to the start of the next
			// line, clamped to 0 where lines overlap.
			gridRow.setSize(Math.max(0, ls[i + 1].getPosition() - p0));
		}
	}
}
