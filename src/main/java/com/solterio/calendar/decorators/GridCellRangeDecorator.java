/*
 * Fills and/or outlines one rectangular block of grid cells, chosen by a PlaceRect that is
 * evaluated in cell units rather than pixels. doPaint resolves the range against a rectangle of
 * column count by row count and clips it to the grid. It then calls paintRange with the fill paint
 * and again with the stroke paint, skipping either one when that paint is null. paintRange draws
 * either a polygon from the grid that follows the cells (flow mode) or the union of the first and
 * last cells' bounds, optionally adjusted by boundsCorrection. Nothing is cached, so setters take
 * effect on the next paint.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;

/**
 * A decorator for rectangles on a grid specified by two cells.<br>
 */
public class GridCellRangeDecorator extends AbstractGridDecorator {

    private Paint fillPaint = null; // TRANSPARENT
    private Stroke stroke = new BasicStroke(1.0f); // Default 1 px
    private Paint strokePaint = null;   // TRANSPARENT = no border

    private int cellOutlineMode = 1;     // The outline mode when drawing the rect
    private boolean flowMode = false; // If the shape will wrap at the end of a row.
    private PlaceRect cellRange = AbsRect.FILL; // Always != null, default = AbsRect.FILL
    /**
     * Optional adjustment of the pixel rectangle, used only outside flow mode; null leaves the
     * rectangle unchanged.
     */
    private PlaceRect boundsCorrection = null;

    public GridCellRangeDecorator(GridContainer gc, int layerIndex) {
        // Null arguments fall back through the setters: the range becomes AbsRect.FILL and the
        // stroke a 1 px BasicStroke, and with no paints nothing is drawn.
        this(gc, layerIndex, null, null, null, null, 1,
                false);
    }

    public GridCellRangeDecorator(GridContainer gc, int layerIndex, PlaceRect cellRange, Paint fillPaint, int cellOutlineMode, boolean flowMode) {
        this(gc, layerIndex, cellRange, fillPaint, null, null, cellOutlineMode, flowMode);
    }

    public GridCellRangeDecorator(GridContainer gc, int layerIndex, PlaceRect cellRange, Paint fillPaint, Stroke stroke, Paint strokePaint, int cellOutlineMode, boolean flowMode) {
        super(gc, layerIndex);
        // Going through the setters applies the null defaults and the outline mode range check, so
        // an unknown mode throws here too.
        setCellRange(cellRange);
        setFillPaint(fillPaint);
        setStroke(stroke);
        setStrokePaint(strokePaint);
        setCellOutlineMode(cellOutlineMode);
        setFlowMode(flowMode);
    }

    public final void doPaint(Graphics2D g, Rectangle bounds) {
        Grid grid = getGrid();
        if(grid == null)
            return;

        Graphics2D gc = (Graphics2D) g.create();

        int colC = grid.getColumnCount();
        int rowC = grid.getRowCount();

        // Must translate to reference rect because the rect can be either in absolute-values or relative-values (percentages)
        Dimension refSize = new Dimension(colC, rowC);

        // Each unit of this reference area is one cell: width counts columns, height counts rows.
        Rectangle area = new Rectangle(refSize); // To get org 0, 0
        // The result is clipped to the grid. Example: in a 7 x 5 grid, a range resolving to x=5
        // and width=4 is cut to x=5 and width=2, which covers columns 5 and 6.
        Rectangle refRect = cellRange.getRect(area, refSize).intersection(area);

        // A range that lies wholly outside the grid, or a grid with no rows or columns, paints
        // nothing.
        if(refRect.width <= 0 || refRect.height <= 0)
            return;

        if(fillPaint != null) {
            gc.setPaint(fillPaint);
            // x is the column and y the row, so the last cell is at column x + width - 1 and row y
            // + height - 1. With x=5 and width=2, that gives column 6.
            paintRange(gc, grid, refRect.y, refRect.x, refRect.y + refRect.height - 1, refRect.x + refRect.width - 1, false);
        }

        // The border is drawn after the fill, so it lies on top of it.
        if(strokePaint != null) {
            gc.setPaint(strokePaint);
            gc.setStroke(stroke);
            paintRange(gc, grid, refRect.y, refRect.x, refRect.y + refRect.height - 1, refRect.x + refRect.width - 1, true);
        }

        gc.dispose(); // Make sure that none of our changes to the g2d leeks to the caller.
    }

    /**
     * Fills or outlines the cells from <code>row0, col0</code> to <code>row1, col1</code>.
     */
    private void paintRange(Graphics2D g, Grid grid, int row0, int col0, int row1, int col1, boolean outline) {
        if(flowMode) {
            // In flow mode the grid supplies one polygon from the first cell to the last; a null
            // polygon draws nothing.
            Polygon p = grid.getCellsOutline(row0, col0, row1, col1, cellOutlineMode, outline);
            if(p != null) {
                if(outline) {
                    g.drawPolygon(p);
                } else {
                    g.fillPolygon(p);
                }
            }
        } else {
            // Outside flow mode the shape is the smallest rectangle covering both corner cells, so
            // every cell between them in both directions is included.
            Rectangle rect = grid.getBoundsOfCell(row0, col0, cellOutlineMode, outline);
            rect.add(grid.getBoundsOfCell(row1, col1, cellOutlineMode, outline));

            if(boundsCorrection != null)
                rect = boundsCorrection.getRect(rect);

            if(outline) {
                g.drawRect(rect.x, rect.y, rect.width, rect.height);
            } else {
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }
        }
    }

    /**
     * NoOp because all changes are immediate.
     * @param event
     */
    public void gridChanged(PropertyChangeEvent event) {
    }

    public PlaceRect getBoundsCorrection() {
        return boundsCorrection;
    }

    public void setBoundsCorrection(PlaceRect boundsCorrection) {
        this.boundsCorrection = boundsCorrection;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        // A null stroke is replaced by a 1 px BasicStroke, so doPaint never sets a null stroke.
        this.stroke = (stroke != null ? stroke : new BasicStroke(1.0f));
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public void setStrokePaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    public int getCellOutlineMode() {
        return cellOutlineMode;
    }

    public void setCellOutlineMode(int cellOutlineMode) {
        // Only modes 0 through 3 are accepted; the mode is handed on to the grid's bounds and
        // outline calls.
        if(cellOutlineMode < 0 || cellOutlineMode > 3)
            throw new IllegalArgumentException("Unknown CellOutlineMode: " + cellOutlineMode);

        this.cellOutlineMode = cellOutlineMode;
    }

    public boolean isFlowMode() {
        return flowMode;
    }

    public void setFlowMode(boolean flowMode) {
        this.flowMode = flowMode;
    }

    public PlaceRect getCellRange() {
        return cellRange;
    }

    public void setCellRange(PlaceRect cellRange) {
        // Null becomes AbsRect.FILL, so doPaint can use cellRange without a null check.
        this.cellRange = (cellRange != null ? cellRange : AbsRect.FILL);
    }

}
