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
 * Header bound to a DateArea that shows date ranges (cells) lined up with the tracked date grid.
 * With mouse-over effects on, it reports hover, press, drag and selection as DateChangeEvents.
 */
public class DateGridHeader extends AbstractGridHeader implements MouseListener, MouseMotionListener
{
    public static final int DEFAULT_ROW_SIZE = 15;
    /**
     * Fallback size for a range type row or column that has no entry in a non-null sizes array.
     */
    public static final AtFixed DEF_FIXED = new AtFixed(15.0f);

    /**
     * The grid line specifications to use when painting.
     */
    protected GridLineSpecification gridLineSpec;
    protected AtRefNumber[] sizes;
    protected int[] rangeTypes;

    /**
     * The grid the header grid was last built from. checkGrid rebuilds the header grid when the
     * date area returns a different instance.
     */
    protected transient DateGrid trackedGrid = null;

    private DateHeaderGrid headerGrid = null;

    // MouseOver range trackers
    private boolean mouseOverEffectsEnabled = false;

    private final transient ListenerSet dateChangeListeners = new ListenerSet(DateChangeListener.class);

    private ImmutableDateRange selectedDateRange = null;
    /**
     * Cleared on exit and on press, so it is null while a press is in progress.
     */
    private DateCellRange mouseOverRange = null;  // Only updated if mouseOverEffectsEnabled == true
    private DateCellRange pressedRange = null;


    // ------------------- Constructors -------------------

    public DateGridHeader(DateArea datePainter, int gridLineMask, Paint linePaint, int rangeType, AtRefNumber columnWidth, int primaryDimension)
    {
        this(datePainter, new GridLineSpecification(gridLineMask, linePaint), new int[]{rangeType}, new AtRefNumber[]{columnWidth}, primaryDimension);
    }

    public DateGridHeader(DateArea datePainter, int gridLineMask, Paint linePaint, int[] rangeType, AtRefNumber[] columnWidths, int primaryDimension)
    {
        this(datePainter, new GridLineSpecification(gridLineMask, linePaint), rangeType, columnWidths, primaryDimension);
    }

    /**
     * The arrays are kept by reference, not copied. rangeTypes decides how many header rows or
     * columns there are, and sizes is matched to it by index.
     */
    public DateGridHeader(DateArea datePainter, GridLineSpecification gridLineSpec, int[] rangeType, AtRefNumber[] columnWidths, int primaryDimension)
    {
        super(datePainter, datePainter.getComponent(), primaryDimension);

        this.gridLineSpec = gridLineSpec;
        this.sizes = columnWidths;
        this.rangeTypes = rangeType;
        setCacheWithBackBuffer(true);
    }


    // ------------------- Public Methods -------------------

    public DateArea getTrackedDateArea()
    {
        return (DateArea)super.getTrackedComponent();
    }

    public boolean isMouseOverEffectsEnabled()
    {
        return mouseOverEffectsEnabled;
    }

    public void setMouseOverEffectsEnabled(boolean mouseOverEffectsEnabled)
    {
        // Without this early return, enabling twice would register this header as a listener twice
        // and fire every event twice.
        if (mouseOverEffectsEnabled == this.mouseOverEffectsEnabled) return;

        if (mouseOverEffectsEnabled) {
            addMouseListener(this);
            addMouseMotionListener(this);
        } else {
            removeMouseListener(this);
            removeMouseMotionListener(this);
        }

        this.mouseOverEffectsEnabled = mouseOverEffectsEnabled;
    }

    /**
     * Sets how the grid lines should be drawn.
     * <p>
     * This method will call {@link #revalidateGrid()}.
     *
     * @param gridLineSpec Specifies some of the details about the grid lines. Can be null.
     */
    public void setGridLineSpecification(GridLineSpecification gridLineSpec)
    {
        this.gridLineSpec = gridLineSpec;

        revalidateGrid();
    }

    /**
     * Set the new range types to show in the header.
     * @param rangeTypes The new range types to show in the header.
     */
    public void setRangeTypes(int[] rangeTypes)
    {
        this.rangeTypes = rangeTypes;

        revalidateGrid();
    }

    public void setSizes(AtRefNumber[] sizes)
    {
        this.sizes = sizes;

        revalidateGrid();
    }

    @Override
    public HeaderGrid getHeaderGrid()
    {
        return getDateHeaderGrid();
    }

    /**
     * Returns the header grid that holds the range and location of the different header ranges (cells).
     *
     * @return The header grid.
     */
    public DateHeaderGrid getDateHeaderGrid()
    {
        checkGrid();

        return headerGrid;
    }

    public void revalidateGrid()
    {
        headerGrid = null;
        revalidate();
    }

    /**
     * Lazily rebuilds the header grid after revalidateGrid cleared it or the tracked date area
     * swapped its DateGrid. It clears the back buffer and fires "gridStructure" only when a
     * rebuild happens.
     */
    protected void checkGrid()
    {
        DateArea trackedDateArea = (DateArea)super.getTrackedComponent();
        DateGrid dateArea = trackedDateArea.getDateGrid();

        if (headerGrid == null || this.trackedGrid != dateArea) {
            this.trackedGrid = dateArea;

            GridSegment[] segments = new GridSegment[rangeTypes.length];
            for (int i = 0; i < segments.length; i++) {
                // A null sizes array gives null sizes for every segment. A shorter array is padded
                // with DEF_FIXED, so sizes {a} with three range types gives {a, 15, 15, 15}.
                AtRefNumber size = sizes != null ? (sizes.length > i ? sizes[i] : DEF_FIXED) : null;
                segments[i] = new GridSegment(1, null, size, null);
            }

            int trackingDimension;
            // Tracking dimension 0 when both grids share a primary dimension, 1 when they are
            // crossed.
            if (getPrimaryDimension() == trackedGrid.getPrimaryDimension())
                trackingDimension = 0;
            else
                trackingDimension = 1;

            TrackingGridDimensionLayout secondaryDimensionLayout = new TrackingGridDimensionLayout(0, trackingDimension, trackedGrid, this, getTrackedComponent());
            DefaultGridDimensionLayout primaryDimensionLayout = new DefaultGridDimensionLayout(1, new GridSegmentSpec(segments, rangeTypes.length), true);

            // The layouts are set crosswise. The tracking layout follows the date grid along the
            // header's length, and the segment layout stacks one row or column per range type.
            headerGrid = new DateHeaderGrid(trackedGrid, getPrimaryDimension(), rangeTypes, gridLineSpec);
            headerGrid.setPrimaryDimensionLayout(secondaryDimensionLayout);
            headerGrid.setSecondaryDimensionLayout(primaryDimensionLayout);
            setGridBoundsAndLayout(headerGrid);

            clearBackBuffer();
            fireStructureChanged("gridStructure", null, null);
        }
    }

    /**
     * Returns the header cell range at a position.
     * @param locX The x-position. Can be outside if <code>nearest</code> is true.
     * @param locY The y-position. Can be outside if <code>nearest</code> is true.
     * @param nearest Whether or not to return the nearest header cell. Otherwise the position has to lie within a header cell.
     * @return The header cell. Can be null.
     */
    public DateCellRange getCellRange(int locX, int locY, boolean nearest)
    {
        // Goes through getHeaderGrid so that the grid is rebuilt first if needed.
        DateHeaderGrid headerGrid = (DateHeaderGrid)getHeaderGrid();

        Integer secDimIndex = headerGrid.getRowForY(locY, nearest);
        Integer primDimIndex = headerGrid.getColumnForX(locX, nearest);

        // With nearest true, both indexes are passed on unchecked and are unboxed into
        // getMergeRange.
        if (nearest == false && (primDimIndex == null || secDimIndex == null))
            return null;
        else
            return headerGrid.getMergeRange(secDimIndex, primDimIndex, isBeforeGrid());
    }

    protected void fireDateChangeEvent(DateChangeEvent e)
    {
        dateChangeListeners.fireEvent(e);
    }

    public void addDateChangeListener(DateChangeListener l)
    {
        addDateChangeListener(l, false);
    }

    public void addDateChangeListener(DateChangeListener l, boolean weakRef)
    {
        dateChangeListeners.add(l, weakRef);
    }

    public void removeDateChangeListener(DateChangeListener l)
    {
        dateChangeListeners.remove(l);
    }

    /**
     * Returns the date header cell that the mouse last hovered over. Null if the mouse is no longer over a cell or
     * if cell mouse over effects is switched off.
     * @return The date header cell. Null if not applicable.
     */
    public DateCellRange getMouseOverRange()
    {
        return mouseOverRange;
    }

    /**
     * Returns the date header cell that is currently pressed, i.e., the mouse button has not been released yet. Null
     * if there is no pressed cell.
     * @return The date header cell. Null if not applicable.
     */
    public DateCellRange getPressedRange()
    {
        return pressedRange;
    }

    /**
     * Returns the date range that was last selected by pressing and releasing the mouse.
     * @return The date range. Can be null.
     */
    public ImmutableDateRange getSelectedDateRange()
    {
        return selectedDateRange;
    }

    // ------------------- MouseListener-interface -------------------

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // Dropping the cached back buffer makes the next repaint redraw without the hover effect.
        clearBackBuffer();
        mouseOverRange = null;
        fireDateChangeEvent(new DateChangeEvent(this, null, null, 0));
        repaint();
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Hover state is cleared first, with a type 0 event carrying a null range, so listeners
        // drop the hover before the press (type 1) is reported.
        requestFocusInWindow();
        clearBackBuffer();
        mouseOverRange = null;
        fireDateChangeEvent(new DateChangeEvent(this, null, null, 0));

        pressedRange = getCellRange(e.getX(), e.getY(), false);
        if (pressedRange != null) {
            fireDateChangeEvent(new DateChangeEvent(this, null, pressedRange.getUnionDateRange(), 1));
            repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Releases that did not start on a cell are ignored.
        if (pressedRange == null) return;

        clearBackBuffer();
        // Uses the field directly, relying on the grid built when the press was resolved. The
        // temporary drag union is included, so a dragged selection covers every cell passed over.
        selectedDateRange = headerGrid.getCellDateRange(pressedRange, true, isBeforeGrid());
        pressedRange = null;
        // Event types used here: 0 is hover, 1 is pressed, 2 is selected. The press is cleared
        // with a null range before the selection is reported.
        fireDateChangeEvent(new DateChangeEvent(this, null, null, 1));
        fireDateChangeEvent(new DateChangeEvent(this, null, selectedDateRange, 2));
        // Re-evaluates hover at the release point, because hover state was cleared when the press
        // started.
        mouseMoved(e);
        repaint();
    }

    // ------------------- MouseMotionListener-interface -------------------

    @Override
    public void mouseMoved(MouseEvent e)
    {
        DateCellRange cellRange = getCellRange(e.getX(), e.getY(), false);
        // Returns early when the mouse stays within the same merged cell, which avoids a repaint
        // and an event on every pixel of movement.
        if (MigUtil.equals(cellRange, mouseOverRange))
            return;

        clearBackBuffer();
        mouseOverRange = cellRange;
        fireDateChangeEvent(new DateChangeEvent(this, null, cellRange != null ? cellRange.getUnionDateRange() : null, 0));
        repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        // nearest is true so that dragging outside the header still stretches the union to the
        // closest cell. Events and repaint happen only when setTempUnion reports a change.
        if (pressedRange != null && pressedRange.setTempUnion(getCellRange(e.getX(), e.getY(), true))) {
            clearBackBuffer();
            fireDateChangeEvent(new DateChangeEvent(this, null, pressedRange.getUnionDateRange(), 1));
            repaint();
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void dispose()
    {
    }
}
