/*
 * Base for decorators tied to a grid container: it holds the container weakly, listens for grid
 * property changes and forwards them to gridChanged, and tracks one span of cell numbers that need
 * repainting. Subclasses widen the span with invalidateCells, test it with hasInvalidCells, read
 * its ends and reset it with setCellsValid. dispose unregisters the listener if the container
 * still exists.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;

import java.awt.AWTEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

public abstract class AbstractGridDecorator implements GridDecorator {
    /**
     * Weak so the decorator does not keep the container alive; getGridContainer may then return
     * null, which getGrid and dispose check.
     */
    private final WeakReference containerRef;
    private int layerIndex;

    private final PropertyChangeListener gridListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            gridChanged(evt);
        }
    };

    // Start above end means that no cells are invalid
    private int invalidStart = 1073741813;
    private int invalidEnd = -1073741814;

    protected AbstractGridDecorator(GridContainer grid, int layerIndex) {
        this.containerRef = new WeakReference(grid);
        this.layerIndex = layerIndex;
        // The listener field is initialized before this constructor body runs, so it is ready to
        // register here.
        grid.addGridListener(gridListener, true);
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void dispose() {
        GridContainer grid = getGridContainer();
        if (grid != null)
            grid.removeGridListener(gridListener);
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public GridContainer getGridContainer() {
        return (GridContainer) containerRef.get();
    }

    public Grid getGrid() {
        GridContainer gc = getGridContainer();
        return (gc != null ? gc.getGrid() : null);
    }

    public int compareTo(Object o) {
        return getLayerIndex() - ((Decorator)o).getLayerIndex();
    }

    public abstract void gridChanged(PropertyChangeEvent pce);

    public void processEvent(AWTEvent ev) {
    }

    protected final void invalidateCells(int cellNo1, int cellNo2) {
        // Merges into a single span: with 5..9 already invalid, invalidateCells(2, 4) leaves 2..9.
        if (cellNo1 < invalidStart)
            invalidStart = cellNo1;

        if (cellNo2 > invalidEnd)
            invalidEnd = cellNo2;
    }

    protected final boolean hasInvalidCells() {
        return invalidStart <= invalidEnd;
    }

    protected final void setCellsValid() {
        invalidStart = 1073741813;
        invalidEnd = -1073741814;
    }

    protected final int getInvalidStart() {
        return invalidStart;
    }

    protected final int getInvalidEnd() {
        return invalidEnd;
    }

}
