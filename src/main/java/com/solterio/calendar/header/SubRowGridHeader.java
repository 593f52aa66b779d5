package com.solterio.calendar.header;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.datearea.DateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.grid.TrackingGridDimensionLayout;
import com.solterio.util.ListenerSet;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.gfx.geometry.numbers.AtFixed;

import java.awt.Paint;

import javax.swing.event.ChangeListener;

/** A grid header that uses its own HeaderGrid for rows of headers.
 */
public class SubRowGridHeader extends AbstractGridHeader implements InteractionListener {

    public static final int DEFAULT_ROW_SIZE = 15;

    private int[] sizes;
    private int rowLevelCount;

    private transient DateGrid cachedGrid;

    private GridLineSpecification lineSpec;
    private HeaderGrid headerGrid;
    private final transient ListenerSet dateChangeListeners = new ListenerSet(DateChangeListener.class);

    /** Creates a new header
     *
     * @param trackedArea The area to track
     * @param lineWidth The line width of the grid
     * @param lineColor The grid line color
     * @param minAreaSize The size used for every row level.
     * @param rowLevelCount The amount of rows to draw. Must be at least one.
     * @param dim The dimension to draw the rows in.
     */
    public SubRowGridHeader(DateArea trackedArea, int lineWidth, Paint lineColor, int minAreaSize, int rowLevelCount, int dim) {
        this(trackedArea,
                new GridLineSpecification(lineWidth, lineColor),
                new int[] {minAreaSize},
                rowLevelCount,
                dim);
    }

    /** Creates a new header
     *
     * @param trackedArea The area to track
     * @param lineWidth The line width of the grid
     * @param lineColor The grid line color
     * @param sizes The size of each level.
     * @param rowLevelCount The amount of rows to draw. Must be at least one.
     * @param dim The dimension to draw the rows in.
     */
    public SubRowGridHeader(DateArea trackedArea, int lineWidth, Paint lineColor, int[] sizes, int rowLevelCount, int dim) {
        this(trackedArea,
                new GridLineSpecification(lineWidth, lineColor),
                sizes,
                rowLevelCount,
                dim);
    }

    /** Creates a new header
     *
     * @param trackedArea The area to track
     * @param lineSpec The grid line specification
     * @param sizes The size of each level.
     * @param rowLevelCount The amount of rows to draw. Must be at least one.
     * @param dim The dimension to draw the rows in.
     */
    public SubRowGridHeader(DateArea trackedArea, GridLineSpecification lineSpec, int[] sizes, int rowLevelCount, int dim) {
        super(trackedArea, trackedArea.getComponent(), dim);

        // Zero or negative counts are rejected, so checkGrid always builds at least one row
        // segment.
        if (rowLevelCount <= 0) throw new IllegalArgumentException("Illegal row level count: " + rowLevelCount);

        this.lineSpec = lineSpec;
        this.sizes = sizes;
        this.rowLevelCount = rowLevelCount;

        // The header paints through a back buffer, which checkGrid clears whenever the grid is
        // rebuilt.
        setCacheWithBackBuffer(true);
    }

    public void dispose() {
    }

    /** Returns the amount of row levels drawn.
     *
     * @return The amount of row levels drawn.
     */
    public int getRowLevelCount() {
        return rowLevelCount;
    }

    public void setRowLevelCount(int rowLevelCount) {
        if (rowLevelCount <= 0) throw new IllegalArgumentException("Illegal row level count: " + rowLevelCount);
        this.rowLevelCount = rowLevelCount;
        revalidateGrid();
    }

    public void setGridLineSpecification(GridLineSpecification lineSpec) {
        this.lineSpec = lineSpec;
        revalidateGrid();
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
        revalidateGrid();
    }

    public void revalidateGrid() {
        // Dropping the grid makes the next checkGrid rebuild it from the current count, sizes and
        // line spec.
        headerGrid = null;
        revalidate();
    }

    public HeaderGrid getHeaderGrid() {
        checkGrid();
        return headerGrid;
    }

    /**
     * Rebuilds the header grid when it was dropped or when the tracked area now returns a
     * different DateGrid instance.
     */
    protected void checkGrid() {
        DateGrid maxGrid = ((DateArea) getTrackedComponent()).getDateGrid();

        if (headerGrid == null || cachedGrid != maxGrid) {
            cachedGrid = maxGrid;

            GridSegment[] rowSegs = new GridSegment[rowLevelCount];
            for (int i = 0; i < rowSegs.length; i++) {
                // Rows past the end of sizes reuse its last entry, e.g. sizes {20, 12} with four
                // rows gives 20, 12, 12, 12; a null array gives DEFAULT_ROW_SIZE for each row. An
                // empty non-null array throws here.
                AtFixed size = new AtFixed(sizes != null ?
                        sizes[i < sizes.length ? i : sizes.length - 1] :
                        (float) DEFAULT_ROW_SIZE);
                // The last row gets null as its final size argument, unlike every other row.
                rowSegs[i] = new GridSegment(1, size, size, i < rowSegs.length - 1 ? size : null);
            }

            // Uses index 0 when this header runs along the same dimension as the date grid and 1
            // otherwise.
            int gridDimension = getPrimaryDimension() == cachedGrid.getPrimaryDimension() ? 0 : 1;
            TrackingGridDimensionLayout tracker = new TrackingGridDimensionLayout(0, gridDimension,
                    cachedGrid, this, getTrackedComponent());

            // Creates the rows
            DefaultGridDimensionLayout rowParser = new DefaultGridDimensionLayout(1, new GridSegmentSpec(rowSegs, rowLevelCount), true);

            headerGrid = new HeaderGrid(cachedGrid, getPrimaryDimension(), rowLevelCount, lineSpec);

            headerGrid.setPrimaryDimensionLayout(tracker);
            headerGrid.setSecondaryDimensionLayout(rowParser);
            setGridBoundsAndLayout(headerGrid);

            // Buffered pixels were painted for the old grid, so they are cleared before listeners
            // learn of the new structure.
            clearBackBuffer();

            fireStructureChanged("gridStructure", null, null);
        }
    }

    public void addDateChangeListener(DateChangeListener l) {
        addDateChangeListener(l, false);
    }

    public void addDateChangeListener(DateChangeListener l, boolean weak) {
        dateChangeListeners.add(l, weak);
    }

    /**
     * Takes a ChangeListener, not a DateChangeListener, so only an object that is both matches one
     * that was added.
     */
    public void removeDateChangeListener(ChangeListener l) {
        dateChangeListeners.remove(l);
    }

    /**
     * Removes a DateChangeListener that was added earlier.
     */
    public void removeDateChangeListener(DateChangeListener l) {
        dateChangeListeners.remove(l);
    }

    protected void fireDateChangeEvent(DateChangeEvent dateChangeEvent) {
        dateChangeListeners.fireEvent(dateChangeEvent);
    }


}
