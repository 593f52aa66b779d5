/*
 * Lays out one dimension of a grid so that it lines up with another DateGrid. Minimum, preferred
 * and maximum sizes come from that DateGrid's primary layout when layoutIndex is 0, and from its
 * secondary layout otherwise. layout() copies that grid's line positions, shifted by the offset
 * between the source and target components, and then sizes the rows to fit between the lines. The
 * DateGrid and both components are held weakly. Once any of them is collected, the size methods
 * return 0 or null and layout does nothing.
 */
package com.solterio.calendar.grid;

import java.awt.Component;
import java.awt.Point;
import java.lang.ref.WeakReference;

import javax.swing.SwingUtilities;

public class TrackingGridDimensionLayout implements GridDimensionLayout {

    private final int dimension;
    private final int layoutIndex;
    private final WeakReference targetComponent;
    private final WeakReference sourceComponent;
    private final WeakReference grid;

    public TrackingGridDimensionLayout(int dimension, int layoutIndex, DateGrid grid, Component target, Component source) {
        this.dimension = dimension;
        this.layoutIndex = layoutIndex;
        this.grid = new WeakReference(grid);
        targetComponent = new WeakReference(target);
        sourceComponent = new WeakReference(source);
    }

    public int getMinimumSize(Grid grid) {
        GridDimensionLayout impl = getDelegate();
        return impl != null ? impl.getMinimumSize(grid) : 0;
    }

    public Integer getPreferredSize(Grid grid) {
        GridDimensionLayout impl = getDelegate();
        return impl != null ? impl.getPreferredSize(grid) : null;
    }

    public Integer getMaximumSize(Grid grid) {
        GridDimensionLayout impl = getDelegate();
        return impl != null ? impl.getMaximumSize(grid) : null;
    }

    public int getDimension() {
        return dimension;
    }

    private GridDimensionLayout getDelegate() {
        DateGrid dategrid = (DateGrid)this.grid.get();
        if(dategrid == null)
            return null;
        if(layoutIndex == 0)
            return dategrid.getPrimaryDimensionLayout();
        return dategrid.getSecondaryDimensionLayout();
    }

    public void layout(Grid grid) {
        DateGrid dategrid = (DateGrid)this.grid.get();
        Component component = (Component)sourceComponent.get();
        Component component1 = (Component)targetComponent.get();
        if(dategrid == null || component == null || component1 == null)
            return;
        // This is the source's origin in the target's coordinates. Only x or y is kept, chosen by
        // the grid's primary dimension. For example, a point of (30, 12) with primary dimension 0
        // gives a shift of i = 30.
        Point point = SwingUtilities.convertPoint(component, 0, 0, component1);
        int i = grid.getPrimaryDimension() == 0 ? point.x : point.y;
        GridRow agridrow[] = grid.getGridRows(dimension);
        GridLineProvider gridlineprovider = grid.getGridLineSpecification().getProvider(dimension);
        GridLine agridline[] = dategrid.getGridLines(layoutIndex);
        GridLine agridline1[] = grid.getGridLines(dimension);
        // The provider configures the lines first; the positions it sets are then overwritten
        // below. The tracked array needs at least as many lines as this one, and this one needs
        // one line more than there are rows.
        gridlineprovider.configureGridLines(agridrow, agridline1);
        int j = agridline1.length - 1;
        // The first line starts where the tracked first line starts, plus the shift.
        agridline1[0].setPosition(agridline[0].getPosition() + i);
        // The last line is placed so that it ends where the tracked one ends. With a tracked end
        // of 200, i = 30 and a size of 2, the position is 228 and the line ends at 230.
        agridline1[j].setPosition((agridline[j].getEnd() + i) - agridline1[j].getSize());
        for(int k = 1; k < j; k++) {
            GridLine gridline = agridline1[k];
            // Each inner line is centered on the tracked line's middle. With middleLo 100, i = 30
            // and a size of 3, the position is 130 - 1 = 129.
            int k1 = (agridline[k].getMiddleLo() + i) - (gridline.getSize() >> 1);
            gridline.setPosition(k1);
        }

        for(int l = 0; l < agridrow.length; l++) {
            GridRow gridrow = agridrow[l];
            int l1 = agridline1[l].getEnd();
            gridrow.setStart(l1);
            // Each row runs from the end of line l to the start of line l+1. It is clamped at 0 so
            // that lines which overlap give an empty row rather than a negative one.
            gridrow.setSize(Math.max(0, agridline1[l + 1].getPosition() - l1));
        }

    }
}
