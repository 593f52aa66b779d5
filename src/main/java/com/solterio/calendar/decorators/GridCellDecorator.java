/*
 * Paints a grid cell by cell through subclass hooks, and keeps one cached rectangle per cell
 * between paints. doPaint first asks prePaint whether to paint at all. If so, it rebuilds the
 * cached rectangles when needed, then calls paintCell on a copy of the graphics for each cell
 * whose rectangle meets the clip. postPaint is called last, whether or not prePaint allowed
 * painting. The setters and gridChanged clear the cached state, so the next paint rebuilds it.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

public abstract class GridCellDecorator extends AbstractGridDecorator {

    /**
     * Maps each raw cell bound to the rectangle that is painted; when null, the raw cell bounds
     * are used unchanged.
     */
    protected PlaceRect placeRect = null;

    /**
     * Cached cell rectangles indexed [row][column]. They are valid only for the grid size in
     * lastSize and the current row and column counts.
     */
    private Rectangle[][] cellRects = null;
    private Dimension lastSize = null;
    /**
     * Passed as the mode argument of getBoundsOfCell when the cache is built.
     */
    private int sizeMode = 0;

    protected GridCellDecorator(GridContainer gc, int layerIndex) {
        // Defaults to AbsRect.FILL placement and size mode 0.
        this(gc, layerIndex, AbsRect.FILL, 0);
    }

    protected GridCellDecorator(GridContainer gc, int layerIndex, PlaceRect placeRect, int sizeMode) {
        super(gc, layerIndex);

        this.placeRect = placeRect;
        this.sizeMode = sizeMode;
    }

    public final void doPaint(Graphics2D g, Rectangle bounds) {
        Grid grid = getGrid();
        if(grid == null)
            return;

        // When prePaint returns false no cell is painted, but postPaint still runs below.
        if(prePaint()) {
            Graphics2D gc = (Graphics2D) g.create();
            Dimension size = grid.getSize();
            Rectangle clip = gc.getClipBounds();

            // Rebuilds when a setter or gridChanged cleared the cache, the grid was resized, or
            // the row or column count changed. The column check is skipped for a zero-row cache,
            // since cellRects[0] would not exist.
            if(lastSize == null || cellRects == null || !size.equals(lastSize) ||
                    grid.getRowCount() != cellRects.length ||
                    (cellRects.length > 0 && grid.getColumnCount() != cellRects[0].length)) {

                cellRects = createCellRects(grid);
                lastSize = size;
            }

            int rc = grid.getRowCount();
            for(int r = 0; r < rc; r++) {
                int cc = grid.getColumnCount();
                for(int c = 0; c < cc; c++) {
                    Rectangle rect = cellRects[r][c];

                    // A null clip means no clipping, so every cell is painted.
                    if(clip == null || clip.intersects(rect))
                        paintCell(gc, r, c, rect);
                }
            }

            gc.dispose(); // Make sure that none of our changes to the g2d leeks to the caller.
        }

        postPaint();
    }

    protected abstract boolean prePaint();

    protected abstract void paintCell(Graphics2D g, int row, int col, Rectangle rect);

    protected abstract void postPaint();

    /**
     * Builds one rectangle per cell from the grid's bounds for sizeMode, passing each through
     * placeRect when one is set. Subclasses may override how the rectangles are made.
     */
    protected Rectangle[][] createCellRects(Grid grid) {
        int rc = grid.getRowCount();
        int cc = grid.getColumnCount();
        Rectangle[][] rects = new Rectangle[rc][];

        for(int r = 0; r < rc; r++) {
            rects[r] = new Rectangle[cc];
            for(int c = 0; c < cc; c++) {
                Rectangle r0 = grid.getBoundsOfCell(r, c, sizeMode, false);
                rects[r][c] = (placeRect != null ? placeRect.getRect(r0) : r0);
            }
        }
        return rects;
    }

    public PlaceRect getPlaceRect() {
        return placeRect;
    }

    public void setPlaceRect(PlaceRect placeRect) {
        this.placeRect = placeRect;
        // Clearing lastSize forces createCellRects on the next paint, so the new placement takes
        // effect.
        lastSize = null; // Invalidate cache
    }

    public int getSizeMode() {
        return sizeMode;
    }

    public void setSizeMode(int sizeMode) {
        this.sizeMode = sizeMode;
        // Cell bounds depend on sizeMode, so the cached rectangles must be rebuilt.
        lastSize = null; // Invalidate cache
    }

    public void gridChanged(PropertyChangeEvent event) {
        cellRects = null;  // Invalidate cache
    }
}
