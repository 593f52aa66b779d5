/*
 * Fills every second row (index 1, 3, 5…) with rowPaint and every second column with columnPaint.
 * Each band is one rectangle from the first to the last cell of that row or column. A null paint
 * disables its pass, and columns are painted after rows, so intersections show the column paint.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DateGridContainer;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * A decorator for filling odd rows or columns with a different paint.
 */
public class OddRowFillDecorator extends AbstractDateGridDecorator
{
	private Paint rowPaint;
	private Paint columnPaint;


	public OddRowFillDecorator(DateGridContainer dg, int layer, Paint rowPaint, Paint columnPaint)
	{
		super(dg, layer);
		setRowPaint(rowPaint);
		setColumnPaint(columnPaint);
	}

	public void gridChanged(PropertyChangeEvent evt)
	{
	}

	public void doPaint(Graphics2D g, Rectangle bounds)
	{
		// Returns early when neither paint is set, so the grid is never queried.
		if (columnPaint == null && rowPaint == null) return;

		// The caller's paint is saved and restored at the end so later painters are unaffected.
		Paint savePaint  = g.getPaint();
		DateGrid dateGrid = getDateGrid();
		if (dateGrid == null) return;

		// With zero rows or columns these become -1 and the loops below do not run.
		int lastRow = (dateGrid.getRowCount() - 1);
		int lastCol = (dateGrid.getColumnCount() - 1);

		if (rowPaint != null) {
			g.setPaint(rowPaint);
			// Starting at 1 with step 2 picks the odd rows, e.g. six rows give rows 1, 3 and 5.
			for (int i = 1; i <= lastRow; i += 2) {
				Rectangle topLeft = dateGrid.getBoundsOfCell(i, 0, 0, false);
				Rectangle bottomRight = dateGrid.getBoundsOfCell(i, lastCol, 0, false);
				// Width and height run from the first cell's top-left to the last cell's far edge,
				// so any space between cells in the row is filled as well.
				g.fillRect(topLeft.x, topLeft.y, (bottomRight.x + bottomRight.width) - topLeft.x, (bottomRight.y + bottomRight.height) - topLeft.y);
			}
		}
		
		if (columnPaint != null) {
			g.setPaint(columnPaint);
			for (int j = 1; j <= lastCol; j += 2) {
				Rectangle topLeft = dateGrid.getBoundsOfCell(0, j, 0, false);
				Rectangle bottomRight = dateGrid.getBoundsOfCell(lastRow, j, 0, false);
				g.fillRect(topLeft.x, topLeft.y, (bottomRight.x + bottomRight.width) - topLeft.x, (bottomRight.y + bottomRight.height) - topLeft.y);
			}
		}

		// Restores the paint saved before filling.
		g.setPaint(savePaint);
	}

	public Paint getRowPaint()
	{
		return rowPaint;
	}

	public void setRowPaint(Paint rowPaint)
	{
		this.rowPaint = rowPaint;
	}

	public Paint getColumnPaint()
	{
		return columnPaint;
	}

	public void setColumnPaint(Paint columnPaint)
	{
		this.columnPaint = columnPaint;
	}


}
