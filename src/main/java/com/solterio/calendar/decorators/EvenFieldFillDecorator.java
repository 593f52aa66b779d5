/*
 * Fills every other unit of the grid's date range with one paint, giving alternating bands of the
 * kind rangeType selects. doPaint iterates the grid range in steps of rangeTypeCount units. It
 * drops the first step when the grid start's calendar field is odd, then alternately fills one
 * step and skips the next. setRangeType keeps calField matched to rangeType, which the parity test
 * relies on.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DateGridContainer;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.TimeZone;

/**
 *  Fills in even and odd weeks,days, years etc.
 *
 */
public class EvenFieldFillDecorator extends AbstractDateGridDecorator
{
    private int rangeType;
    private int rangeTypeCount;
    private Paint paint;

    /**
     * Calendar field used for the parity test; only setRangeType assigns it, together with
     * rangeType.
     */
    private transient int calField;

    public EvenFieldFillDecorator(DateGridContainer dateGridContainer, int layerNumber, int rangeType, Paint paint)
    {
        this(dateGridContainer, layerNumber, rangeType, 1, paint);
    }

    public EvenFieldFillDecorator(DateGridContainer dateGridContainer, int layerNumber, int rangeType, int rangeTypeCount, Paint paint)
    {
        super(dateGridContainer, layerNumber);
        setRangeType(rangeType);
        setRangeTypeCount(rangeTypeCount);
        setPaint(paint);
    }

    public void doPaint(Graphics2D g, Rectangle paintRect)
    {
        if (paint == null)
            return;

        DateGrid dateGrid = getDateGrid();
        if (dateGrid == null)
            return;

        ImmutableDateRange dr = dateGrid.getDateRange();

        Iterator it = dr.iterator(rangeType, rangeTypeCount);

        if (!it.hasNext())
            return;

        // Parity comes from the grid start's field value. For example, a day grid starting on day
        // 3 skips the day-3 step and then fills days 4, 6 and so on.
        if (dr.getStartField(calField) % 2 != 0)
            it.next();

        Paint oldPaint = g.getPaint();
        g.setPaint(paint);

        TimeZone tz = dr.getTimeZone();

        while (it.hasNext()) {
            ImmutableDateRange r = ((ImmutableDateRange) it.next());

            Point startCell = dateGrid.getCell(r.getStartMillis(), tz, true);
            Point endCell = dateGrid.getCell(r.getEndMillis(), tz, true);

            // Each step is filled as one shape covering the cells from its start cell to its end
            // cell.
            Shape p = dateGrid.getCellsOutline(startCell.y, startCell.x, endCell.y, endCell.x, 3, false);

            g.fill(p);

            // Consumes the following step without painting it so fills alternate; the hasNext
            // check stops at the end when the step count is odd.
            if (it.hasNext())
                it.next();
        }

        g.setPaint(oldPaint);
    }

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
        calField = DateUtil.convertRangeTypeToCalField(rangeType);
    }

    public int getRangeTypeCount()
    {
        return rangeTypeCount;
    }

    public void setRangeTypeCount(int rangeTypeCount)
    {
        this.rangeTypeCount = rangeTypeCount;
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
