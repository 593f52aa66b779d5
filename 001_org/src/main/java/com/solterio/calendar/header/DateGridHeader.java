/*
 * Concrete header for a DateArea. Its DateHeaderGrid follows the area's DateGrid along the primary
 * dimension and has one row segment per range type along the secondary dimension. checkGrid
 * creates the grid lazily (on first use, after revalidateGrid, or when the area's DateGrid
 * instance changes), lays it out and announces it with a "gridStructure" event. When mouse-over
 * effects are enabled, hover, press, drag and release update mouseOverRange, pressedRange and
 * selectedDateRange. Each of these also clears the back buffer and fires DateChangeEvents whose
 * last argument is 0 for hover, 1 for the pressed range and 2 for the final selection.
 */
package com.solterio.calendar.header;

import com.solterio.calendar.datearea.DateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.grid.TrackingGridDimensionLayout;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A Calendar Grid header that tracks a DateGrid for a DateArea.
 * A header typically sits on the edges of a DateArea and higlights Years, Months, Weeks, Days etc for that respective edge.
 *
 * @see DateHeaderGrid
 */
public class DateGridHeader extends AbstractGridHeader implements MouseListener, MouseMotionListener {

    public static final int DEFAULT_ROW_SIZE = 15;
    /**
     * Default size for secondary rows that have no explicit size: a fixed 15.
     */
    public static final AtFixed DEF_FIXED = new AtFixed((float) DEFAULT_ROW_SIZE);

    /**
     * Parallel to rangeTypes: sizes[i] sizes the row for rangeTypes[i], and a missing entry uses
     * DEF_FIXED.
     */
    protected AtRefNumber[] sizes;
    protected int[] rangeTypes;

    /**
     * The grid instance the current headerGrid was built from; a different instance triggers a
     * rebuild.
     */
    protected transient DateGrid trackedGrid = null;


    protected GridLineSpecification gridLineSpec;

    private DateHeaderGrid headerGrid = null;


    // ====================================  Constructors  ==================================================

    public DateGridHeader(DateArea dateArea, int lineType, Paint linePaint, int rangeType, AtRefNumber size, int edge) {
        // Single-row form: wraps the line type and paint, the one range type and the one size into
        // a specification and arrays.
        this(dateArea, new GridLineSpecification(lineType, linePaint), new int[]{rangeType}, new AtRefNumber[]{size}, edge);
    }

    public DateGridHeader(DateArea dateArea, int lineType, Paint linePaint, int[] rangeTypes, AtRefNumber[] sizes, int edge) {
        this(dateArea, new GridLineSpecification(lineType, linePaint), rangeTypes, sizes, edge);
    }

    public DateGridHeader(DateArea dateArea, GridLineSpecification gls, int[] rangeTypes, AtRefNumber[] sizes, int edge) {
        super(dateArea, dateArea.getComponent(), edge);

        this.gridLineSpec = gls;
        this.sizes = sizes;
        this.rangeTypes = rangeTypes;

        // Date headers cache their painting, which is why every hover or press change clears the
        // back buffer before repainting.
        setCacheWithBackBuffer(true);
    }

    // -------------------------------  Public methods  -------------------------------------------------------------

    public void dispose() {

    }

    public DateArea getTrackedDateArea() {
        return (DateArea) getTrackedComponent();
    }

    // -------------------------------  Mouse listener methods  -------------------------------------------------------------

    public boolean isMouseOverEffectsEnabled() {
        return mouseOverEffectsEnabled;
    }

    public void setMouseOverEffectsEnabled(boolean mouseOverEffectsEnabled) {
        // The early return avoids registering this header twice as a mouse listener.
        if (mouseOverEffectsEnabled == this.mouseOverEffectsEnabled)
            return;

        if (mouseOverEffectsEnabled) {
            addMouseListener(this);
            addMouseMotionListener(this);
        } else {
            removeMouseListener(this);
            removeMouseMotionListener(this);
        }

        this.mouseOverEffectsEnabled = mouseOverEffectsEnabled;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Pressing first clears any hover and reports a null hover range (0) before recording the
        // press.
        requestFocusInWindow();

        clearBackBuffer();
        mouseOverRange = null;
        fireDateChangeEvent(new DateChangeEvent(this, null, null, 0));

        // With calcInvisible false, pressing off any cell leaves pressedRange null, so release and
        // drag then do nothing.
        pressedRange = getCellRange(e.getX(), e.getY(), false);

        if (pressedRange != null) {
            fireDateChangeEvent(new DateChangeEvent(this, null, pressedRange.getUnionDateRange(), 1));
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (pressedRange == null)
            return;

        clearBackBuffer();
        // The selection comes from the pressed range, possibly extended by dragging, resolved by
        // the header grid for this side of the area.
        selectedDateRange = headerGrid.getCellDateRange(pressedRange, true, isBeforeGrid());
        pressedRange = null;
        // Listeners see the pressed range cleared (1, null) before the selection itself (2).
        fireDateChangeEvent(new DateChangeEvent(this, null, null, 1));
        fireDateChangeEvent(new DateChangeEvent(this, null, selectedDateRange, 2));
        // Hover is re-evaluated at the release point because the press cleared it; if the pointer
        // is off any cell, null equals null and nothing fires.
        mouseMoved(e);
        repaint();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        clearBackBuffer();
        mouseOverRange = null;
        fireDateChangeEvent(new DateChangeEvent(this, null, null, 0));
        repaint();
    }

    public void mouseMoved(MouseEvent e) {
        DateCellRange newRange = getCellRange(e.getX(), e.getY(), false);

        // Moving within the same cell range fires and repaints nothing.
        if (MigUtil.equals(newRange, mouseOverRange)) {
            return;
        }
        mouseOverRange = newRange;

        clearBackBuffer();

        fireDateChangeEvent(new DateChangeEvent(this, null, mouseOverRange != null ? mouseOverRange.getUnionDateRange() : null, 0));

        repaint();
    }

    public void revalidateGrid() {
        // Dropping the grid makes the next getHeaderGrid call rebuild it with the current
        // settings.
        headerGrid = null;
        revalidate();
    }

    public void setGridLineSpecification(GridLineSpecification gridLineSpec) {
        this.gridLineSpec = gridLineSpec;
        revalidateGrid();
    }

    public void setRangeTypes(int[] rangeTypes) {
        this.rangeTypes = rangeTypes;
        revalidateGrid();
    }

    public void setSizes(AtRefNumber[] sizes) {
        this.sizes = sizes;
        revalidateGrid();
    }

    protected void checkGrid() {
        DateGrid trackedGrid = ((DateArea) getTrackedComponent()).getDateGrid();

        // Rebuilds when no grid exists or when the DateArea now returns a different DateGrid
        // object.
        if (headerGrid == null || this.trackedGrid != trackedGrid) {
            this.trackedGrid = trackedGrid;

            GridSegment[] gss = new GridSegment[this.rangeTypes.length];
            for (int i = 0; i < gss.length; i++) {
                // Example: three range types with sizes of length one use sizes[0], then DEF_FIXED
                // twice; sizes of null gives every segment a null size.
                AtRefNumber size = sizes != null ? sizes.length > i ? sizes[i] : DEF_FIXED : null;
                gss[i] = new GridSegment(1, null, size, null);
            }
            // Chooses which tracked-grid dimension to follow: 0 when the header and grid share a
            // primary dimension, else 1; for example, a TOP header (0) over a grid whose primary
            // dimension is 1 uses 1.
            int startDim = getPrimaryDimension() == this.trackedGrid.getPrimaryDimension() ? 0 : 1;
            TrackingGridDimensionLayout layout = new TrackingGridDimensionLayout(0, startDim, this.trackedGrid, this, getTrackedComponent());
            DefaultGridDimensionLayout ddims = new DefaultGridDimensionLayout(1, new GridSegmentSpec(gss, this.rangeTypes.length), true);
            headerGrid = new DateHeaderGrid(this.trackedGrid, getPrimaryDimension(), this.rangeTypes, gridLineSpec);
            headerGrid.setPrimaryDimensionLayout(layout);
            headerGrid.setSecondaryDimensionLayout(ddims);

            // Layouts are set before bounds and layout are applied, and the "gridStructure" event
            // goes out only once the grid is ready.
            setGridBoundsAndLayout(headerGrid);

            clearBackBuffer();
            fireStructureChanged("gridStructure", null, null);
        }
    }

    public HeaderGrid getHeaderGrid() {
        return getDateHeaderGrid();
    }

    public DateHeaderGrid getDateHeaderGrid() {
        // Every access goes through checkGrid, so callers always get a grid built for the current
        // DateGrid and settings.
        checkGrid();
        return headerGrid;
    }

    // =====================================  Cell ranges  ======================================

    /**
     * Will return the cell range for the specified point or null if a nearest cell should not be searched for in the whole component.
     */
    public DateCellRange getCellRange(int x, int y, boolean calcInvisible) {
        DateHeaderGrid hg = (DateHeaderGrid) getHeaderGrid();

        Integer yIdx = hg.getRowForY(y, calcInvisible);
        Integer xIdx = hg.getColumnForX(x, calcInvisible);

        // With calcInvisible true this check is skipped, and whatever indexes the grid returns for
        // points outside visible cells are passed on.
        if (!calcInvisible && (xIdx == null || yIdx == null))
            return null;

        // Returns the merged range covering the cell, resolved with the same before-grid side that
        // selections use.
        return hg.getMergeRange(yIdx, xIdx, isBeforeGrid());
    }

    // =======================================  Date Change Listener  ==================================

    private final transient ListenerSet dateChangeListeners = new ListenerSet(DateChangeListener.class);

    /**
     * Add a DateChangeListener to listen for date (and other) events from this header.
     * Listener will not be weak.
     *
     * @param listener the listener to add
     */
    public void addDateChangeListener(DateChangeListener listener) {
        addDateChangeListener(listener, false);
    }

    /**
     * Add a DateChangeListener to listen for date (and other) events from this header.
     *
     * @param listener the listener to add
     * @param weak     if the listener should be added as a weak reference and therefore not prevent it from being garbage collected
     */
    public void addDateChangeListener(DateChangeListener listener, boolean weak) {
        dateChangeListeners.add(listener, weak);
    }

    /**
     * Remove a previously added DateChangeListener
     *
     * @param listener the listener to remove
     */
    public void removeDateChangeListener(DateChangeListener listener) {
        dateChangeListeners.remove(listener);
    }

    /**
     * Fires a DateChangeEvent to all registered DateChangeListeners.
     *
     * @param dce the DateChangeEvent to fire
     */
    protected void fireDateChangeEvent(DateChangeEvent dce) {
        dateChangeListeners.fireEvent(dce);
    }

    public DateCellRange getMouseOverRange() {
        return mouseOverRange;
    }

    public DateCellRange getPressedRange() {
        return pressedRange;
    }

    public ImmutableDateRange getSelectedDateRange() {
        return selectedDateRange;
    }

    // -------------------------------  Fields -------------------------------------------------------------

    private boolean mouseOverEffectsEnabled = false;

    /**
     * The last completed selection; it stays until the next release replaces it.
     */
    private ImmutableDateRange selectedDateRange = null;

    private DateCellRange mouseOverRange = null;
    private DateCellRange pressedRange = null;

    public void mouseDragged(MouseEvent e) {
        if (pressedRange != null) {
            // Dragging uses calcInvisible true so the range keeps extending past visible cells;
            // the event and repaint happen only when setTempUnion reports a change.
            if (pressedRange.setTempUnion(getCellRange(e.getX(), e.getY(), true))) {
                clearBackBuffer();
                fireDateChangeEvent(new DateChangeEvent(this, null, pressedRange.getUnionDateRange(), 1));
                repaint();
            }
        }
    }
}
