/*
 * Paints separator strips at the boundaries of each rangeType unit that starts inside the grid's
 * date range. doPaint walks the units with the range iterator and maps each unit's start to a
 * cell. It then fills bands along that cell's edges, sized from the grid's two line arrays and
 * each clamped to maxSeparatorSize. The paint is swapped in on the passed Graphics2D and restored
 * at the end, since no copy of the graphics is made.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DateGridContainer;
import com.solterio.calendar.grid.GridLine;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;

/**
 * Decorator which separates date ranges and cells.
 */
@SuppressWarnings("UnusedDeclaration")
public class DateSeparatorDecorator extends AbstractDateGridDecorator
{
    private int rangeType;
    private Paint paint;
    /**
     * Upper bound in pixels for every separator band; the four-argument constructor passes 9999.
     */
    private int maxSeparatorSize;


    public DateSeparatorDecorator(DateGridContainer dateGridContainer, int layerNumber, int rangeType, Paint paint)
    {
        this(dateGridContainer, layerNumber, rangeType, paint, 9999);
    }

    public DateSeparatorDecorator(DateGridContainer dateGridContainer, int layerNumber, int rangeType, Paint paint, int maxSeparatorSize)
    {
        super(dateGridContainer, layerNumber);

        this.rangeType = rangeType;
        this.paint = paint;
        this.maxSeparatorSize = maxSeparatorSize;
    }

    @Override
    public void doPaint(Graphics2D g, Rectangle paintRect)
    {
        if (paint == null)
            return;

        DateGrid dateGrid = getDateGrid();

        if (dateGrid == null)
            return;

        int gridWidth = dateGrid.getWidth();
        int gridHeight = dateGrid.getHeight();

        Paint oldPaint = g.getPaint();
        g.setPaint(paint);

        boolean isPrimRow = dateGrid.getPrimaryDimension() == 0;
        int blocks = isPrimRow ? dateGrid.getColumnCount() : dateGrid.getRowCount();

        GridLine[] unitTitleSize = dateGrid.getGridLines(0);
        GridLine[] spaceSize = dateGrid.getGridLines(1);

        // Two copies are needed: range gets its start moved to a rangeType boundary so the
        // iterator yields whole units, while gridRange keeps the original bounds for the
        // containment test below.
        DateRange range = new DateRange(dateGrid.getDateRange());
        DateRange gridRange = new DateRange(dateGrid.getDateRange());
        range.setStartToBoundaryReduce(rangeType);
        for (Iterator it = range.iterator(rangeType, 1); it.hasNext(); ) {
            ImmutableDateRange dr = (ImmutableDateRange) it.next();

            // A unit whose start falls before the grid's start, such as one produced by the
            // boundary shift, is skipped so separators are only drawn for boundaries inside the
            // grid.
            if (!gridRange.isContaining(dr.getStartMillis(), false))
                continue;

            Point cell = dateGrid.getCell(dr.getStartMillis(), range.getTimeZone(), false);
            Rectangle cellRect = dateGrid.getBoundsOfCell(cell.y, cell.x, 3, false);

            // sepBefore reads unitTitleSize at the block index; sepSec and sepAfter read spaceSize
            // at the cell's line index and the one after it. Each is capped with Math.min, so a
            // line size of 12 with a cap of 4 gives 4.
            int sepBefore = Math.min(maxSeparatorSize, unitTitleSize[isPrimRow ? cell.x : cell.y].getSize());
            int sepSec = Math.min(maxSeparatorSize, spaceSize[isPrimRow ? cell.y : cell.x].getSize());
            int sepAfter = Math.min(maxSeparatorSize, spaceSize[(isPrimRow ? cell.y : cell.x) + 1].getSize());

            if (isPrimRow) {
                // With a row primary dimension, cell.x > 0 means the unit does not begin in the
                // first block. A band of height sepAfter then runs below the cell, from the left
                // edge to just past the cell's left side.
                if (cell.x > 0) {
                    g.fillRect(0, cellRect.y + cellRect.height, cellRect.x + sepBefore, sepAfter);
                }
                if (cell.x < blocks) {
                    // A top band runs from the cell to the grid's right edge. Outside the first
                    // block, a band of width sepBefore also runs down the cell's left side, below
                    // that top band.
                    g.fillRect(cellRect.x, cellRect.y, gridWidth - cellRect.x, sepSec);


                    if (cell.x > 0) {
                        g.fillRect(cellRect.x, cellRect.y + sepSec, sepBefore, cellRect.height - sepSec);
                    }
                }

            } else {
                // Column primary dimension: the same three bands with x and y roles swapped.
                if (cell.y > 0) {
                    g.fillRect(cellRect.x + cellRect.width, 0, sepAfter, cellRect.y + sepBefore);
                }
                if (cell.y < blocks) {
                    g.fillRect(cellRect.x, cellRect.y, sepSec, gridHeight - cellRect.y);

                    if (cell.y > 0) {
                        g.fillRect(cellRect.x + sepSec, cellRect.y, cellRect.width - sepSec, sepBefore);
                    }
                }
            }
        }

        // Put back because DecoratorSupport hands the same Graphics2D to each decorator in turn.
        g.setPaint(oldPaint);
    }

    @Override
    public void gridChanged(PropertyChangeEvent e)
    {
    }

    public int getRangeType()
    {
        return rangeType;
    }

    public void setRangeType(int rangeType)
    {
        this.rangeType = rangeType;
    }

    public Paint getPaint()
    {
        return paint;
    }

    public void setPaint(Paint paint)
    {
        this.paint = paint;
    }
}
