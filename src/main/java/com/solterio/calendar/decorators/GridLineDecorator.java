/*
 * Paints grid lines as filled rectangles whose thickness is capped by maxSize. doPaint first
 * paints the lines that the rows of dimension 1 carry themselves, then the grid's own lines for
 * dimensions 0 and 1. It then restores the caller's paint. For each line, paintLines places it at
 * its position on one axis and stretches it along the other axis, either over the whole bounds or
 * over the part set by the line's secondary start and end.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.calendar.grid.GridLine;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * A decorator for grid lines.<br>
 *
 */
public class GridLineDecorator extends AbstractGridDecorator {

    private final int maxSize; // Upper limit for the painted line thickness

    public GridLineDecorator(GridContainer gc, int layerIndex) {
        // With 999999 as the limit, each line's own size is its thickness unless the size exceeds
        // that value.
        this(gc, layerIndex, 999999);
    }

    public GridLineDecorator(GridContainer gc, int layerIndex, int maxSize) {
        super(gc, layerIndex);
        this.maxSize = maxSize;
    }

    public void doPaint(Graphics2D g, Rectangle bounds) {
        Grid grid = getGrid();
        if(grid == null)
            return;

        // This method draws on the caller's graphics rather than on a copy, so the paint is
        // restored at the end.
        Paint old = g.getPaint();

        GridRow[] rows1 = grid.getGridRows(1);
        // Row lines run along x unless dimension 1 is the column dimension.
        boolean rowsIsX = grid.getColumnDimIx() != 1;

        for(int i = 0; i < rows1.length; i++) {
            GridLine[] gridLines = rows1[i].getGridLines();
            if(gridLines != null)
                paintLines(g, gridLines, rowsIsX, bounds);
        }

        // A dimension's lines run along x exactly when that dimension is not the column dimension.
        for(int dim = 0; dim <= 1; dim++)
            paintLines(g, grid.getGridLines(dim), grid.getColumnDimIx() != dim, bounds);

        g.setPaint(old);
    }

    private void paintLines(Graphics2D g, GridLine[] gridLines, boolean isX, Rectangle bounds) {
        // The secondary axis is the one a line extends along: x for horizontal lines, y for
        // vertical ones.
        int sOffs = (isX ? bounds.x : bounds.y);
        int sSize = (isX ? bounds.width : bounds.height);

        for(int i = 0; i < gridLines.length; i++) {
            GridLine gl = gridLines[i];
            Paint paint = gl.getPaint();
            int sStart = sOffs;
            int sSpan = sSize;

            AtRefRangeNumber sStartS = gl.getSecondaryStart();
            // Start and end are resolved against the bounds' range on the secondary axis. Example:
            // with bounds.x=0 and width=200, no start, and an end resolving to 150, the line spans
            // 150 px from 0.
            if (sStartS != null)
                sStart = sStartS.getIntValue(sOffs, sOffs + sSize);

            AtRefRangeNumber sEndS = gl.getSecondaryEnd();
            if (sEndS != null)
                sSpan = sEndS.getIntValue(sOffs, sOffs + sSize) - sStart;

            // Lines without a paint are skipped, but their start and span are still worked out
            // above.
            if(paint != null) {
                g.setPaint(paint);
                // Thickness is the line's size, capped at maxSize.
                int width = Math.min(maxSize, gl.getSize());
                if(isX) {
                    g.fillRect(sStart, gl.getPosition(), sSpan, width);
                } else {
                    g.fillRect(gl.getPosition(), sStart, width, sSpan);
                }
            }
        }
    }

    /**
     * NoOp because all changes are immediate.
     *
     * @param event
     */
    public void gridChanged(PropertyChangeEvent event) {
    }
}
