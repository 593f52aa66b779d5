package com.solterio.calendar.grid;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A grid consisting of a vertical or horizontal arrangement of rows.
 * <p>
 * One dimension of the grid is called the "primary" dimension and the other is for consistency called the
 * "secondary" dimension (eventhough it is just as important). For an horizontal arrangement of
 * rows the primary dimension is the horizontal dimension.
 * <p>
 * The grid has a number of rows for each dimension. The cell (min 0 index)
 * is the intersection between a row and column. Cells are numbered along the primary dimension.
 *
 * @see com.solterio.calendar.grid.GridRow
 * @see com.solterio.calendar.grid.GridUtil
 */
public abstract class AbstractGrid implements Grid, PropertyChangeListener
{
    private final int primaryDimension;
    private final GridRow[][] cellRows = new GridRow[2][];
    private final GridLine[][] gridLines = new GridLine[2][];
    private GridLineSpecification gridLineSpecification;

    private GridDimensionLayout primaryDimensionLayout = null;
    private GridDimensionLayout secondaryDimensionLayout = null;

    private int width = -1;                                     // -1 until a size has been set
    private int height = -1;                                    // -1 until a size has been set

    private final int columnCount;
    private final int rowCount;

    private final int cellCount0;
    private final int cellCount1;

    private transient ListenerSet propertyListeners = new ListenerSet(PropertyChangeListener.class);

    /**
     *
     * @param primaryDimension The primary orientation. 0 for horizontal, 1 for vertical.
     * @param axis0Count If primaryDimension is horizontal (0), this is the the number of columns. Otherwise it is the number of rows.
     * @param axis1Count If primaryDimension is horizontal (0), this is the the number of rows. Otherwise it is the number of columns.
     * @param gridLineSpecification
     */
    protected AbstractGrid(int primaryDimension, int axis0Count, int axis1Count, GridLineSpecification gridLineSpecification)
    {
        // Counts below 1 are raised to 1, so row and column counts are never zero and the division
        // and modulo in getCell and the index ranges in assertSize stay valid.
        this.primaryDimension = primaryDimension;
        this.cellCount0 = axis0Count > 0 ? axis0Count : 1;
        this.cellCount1 = axis1Count > 0 ? axis1Count : 1;
        this.gridLineSpecification = gridLineSpecification;

        // With a vertical primary dimension (1) axis 0 counts rows. With a horizontal one (0) axis
        // 0 counts columns.
        this.rowCount = primaryDimension == 1 ? cellCount0 : cellCount1;
        this.columnCount = primaryDimension == 1 ? cellCount1 : cellCount0;
    }

    // ************************************************
    //  Implementation of Grid
    // ************************************************

    /**
     * {@inheritDoc}
     * @see #setSecondaryDimensionLayout
     */
    public GridDimensionLayout getSecondaryDimensionLayout()
    {
        return secondaryDimensionLayout;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Can not be <code>null</code>.
     */
    public void setSecondaryDimensionLayout(GridDimensionLayout l)
    {
        if (l != secondaryDimensionLayout) {
            GridDimensionLayout lOld = secondaryDimensionLayout;
            secondaryDimensionLayout = l;
            firePropertyChangeEvent("secondaryDimensionLayout", lOld, l);
        }
    }

    /**
     * {@inheritDoc}
     * @see #setPrimaryDimensionLayout
     */
    public GridDimensionLayout getPrimaryDimensionLayout()
    {
        return primaryDimensionLayout;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Can not be <code>null</code>.
     */
    public void setPrimaryDimensionLayout(GridDimensionLayout l)
    {
        if (l != primaryDimensionLayout) {
            GridDimensionLayout lOld = primaryDimensionLayout;
            primaryDimensionLayout = l;
            firePropertyChangeEvent("primaryDimensionLayout", lOld, l);
        }
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public int getCellCount(int dimIx)
    {
        return dimIx == 0 ? cellCount0 : cellCount1;
    }

    public Dimension getSize()
    {
        return new Dimension(width, height);
    }

    public int getSize(int dimIx)
    {
        return (getOrientationForDimIx(dimIx) == 1 ? height : width);
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setSize(Dimension size)
    {
        // The request is compared with the stored, already clamped size, so a repeated
        // out-of-range request is not skipped. No property event is fired here.
        if (width == size.width && height == size.height) {
            return;
        }

        // The maximum is applied after the minimum, so if a layout reports a minimum above its
        // maximum, the maximum wins. Both dimension layouts must be set, since they are
        // dereferenced here.
        width = Math.min(getMaximumWidth(), Math.max(getMinimumWidth(), size.width));
        height = Math.min(getMaximumHeight(), Math.max(getMinimumHeight(), size.height));
    }

    public int getMinimumWidth()
    {
        // Width comes from the primary layout for a horizontal grid and from the secondary one
        // otherwise. The height methods below use the opposite pairing.
        return (primaryDimension == 0 ?
                primaryDimensionLayout :
                secondaryDimensionLayout).getMinimumSize(this);
    }

    public int getMaximumWidth()
    {
        Integer maxW = (primaryDimension == 0 ? primaryDimensionLayout : secondaryDimensionLayout).getMaximumSize(this);
        // Used when the layout reports no maximum.
        return (maxW != null ? maxW.intValue() : 1073741813);
    }

    public int getMinimumHeight()
    {
        return (primaryDimension == 0 ? secondaryDimensionLayout : primaryDimensionLayout).getMinimumSize(this);
    }

    public int getMaximumHeight()
    {
        Integer maxW = (primaryDimension == 0 ? secondaryDimensionLayout : primaryDimensionLayout).getMaximumSize(this);
        return (maxW != null ? maxW.intValue() : 1073741813);
    }

    public Integer getAbsolutePreferredWidth()
    {
        return (primaryDimension == 0 ? primaryDimensionLayout : secondaryDimensionLayout).getPreferredSize(this);
    }

    public Integer getAbsolutePreferredHeight()
    {
        return (primaryDimension == 0 ? secondaryDimensionLayout : primaryDimensionLayout).getPreferredSize(this);
    }

    /**
     * Calculates an absolute x position from a relative position.
     *
     * @param xRel A value from 0.0 to 1.0 indicating the relative position.
     * @return The absolute position.
     */
    public int getX(float xRel)
    {
        return getRelPos(getColumnDimIx(), xRel);
    }

    /**
     * Calculates an absolute y position from a relative position.
     *
     * @param yRel A value from 0.0 to 1.0 indicating the relative position.
     * @return The absolute position.
     */
    public int getY(float yRel)
    {
        return getRelPos(getRowDimIx(), yRel);
    }

    /**
     * Calculates a specific position in the cell for a relative position (0 - 1.0).
     * This is used for calculating the absolute position of an object in the grid from
     * a relative position.
     * <p>
     * Implementation details: The relPos is multiplied by numRows or numColumns
     * (depending on dimIx). The round down of the result will be the index of
     * the row/column. How much of that cell is passed is calculated
     * and that percent is translated to an absolute value.
     *
     * @param dimIx dim index to use
     * @param relPos a relative position
     * @return pos The absolute position
     */
    protected int getRelPos(int dimIx, float relPos)
    {
        // Maps a 0.0-1.0 position to pixels. Example: cellTot 4, relPos 0.6 gives cell (int) 2.4 =
        // 2, and the fraction inside that cell becomes (0.6 - 2/4) * 4 = 0.4. A relPos of 1.0 is
        // clamped to the last cell, where the fraction becomes 1.0.
        int cellTot = (dimIx == 0 ? cellCount0 : cellCount1);

        // The row / column that the relative position falls in.
        int cell = MigUtil.toBounds((int) (cellTot * relPos), 0, cellTot - 1);

        // Percent of the way through the cell
        relPos = (relPos - (float) cell / cellTot) * (float) cellTot;

        // The cell spans from the middle of its lower grid line and covers the row plus half of both lines
        GridLine[] points = gridLines[dimIx];
        // The lines array needs cellTot + 1 entries, because the cell's upper line is read at cell
        // + 1.
        GridLine lowerGL = points[cell];
        GridLine upperGL = points[cell + 1];
        int lowerLineSize = lowerGL.getSize();
        int upperLineSize = upperGL.getSize();
        int cellPos = lowerGL.getMiddleLo();
        // The cell is taken to own half of each bounding line plus the row itself. For example,
        // lines of 2 and 4 with a row of 20 give a span of 3 + 20 = 23.
        int fullGrSize = (lowerLineSize + upperLineSize) >> 1;
        GridRow gridRow = cellRows[dimIx][cell];

        int gridRowSize = gridRow.getSize();
        int dif = fullGrSize + gridRowSize;

        return cellPos + (int) (relPos * ((float) dif + 0.5f));
    }

    public int toPos(int dimIx, Point pos)
    {
        return getOrientationForDimIx(dimIx) == 1 ? pos.y : pos.x;
    }

    public Integer getColumnForX(int pos, boolean front)
    {
        return getRowIndexForPos(getColumnDimIx(), pos, front);
    }

    public Integer getRowForY(int pos, boolean front)
    {
        return getRowIndexForPos(getRowDimIx(), pos, front);
    }

    public GridRow[] getColumns()
    {
        return cellRows[getColumnDimIx()];
    }

    public GridRow[] getRows()
    {
        return cellRows[getRowDimIx()];
    }

    public GridRow[] getGridRows(int dimIx)
    {
        return cellRows[dimIx];
    }

    public GridLine[] getColumnGridLines()
    {
        return gridLines[getColumnDimIx()];
    }

    public GridLine[] getRowGridLines()
    {
        return gridLines[getRowDimIx()];
    }

    protected void setCellRows(int dimIx, GridRow[] dimMinCells)
    {
        // Unregisters from the rows being replaced before registering on the new ones. Otherwise
        // the old rows would still be linked to this grid through registerRowListeners.
        if (this.cellRows[dimIx] != null) {
            GridUtil.registerRowListeners(this, this.cellRows[dimIx], false);
        }
        this.cellRows[dimIx] = dimMinCells;
        if (dimMinCells != null) {
            GridUtil.registerRowListeners(this, this.cellRows[dimIx], true);
        }
    }

    public GridLine[] getGridLines(int dimIx)
    {
        return gridLines[dimIx];
    }

    public void setGridLines(int dimIx, GridLine[] points)
    {
        this.gridLines[dimIx] = points;
    }

    public GridLineSpecification getGridLineSpecification()
    {
        return gridLineSpecification;
    }

    /**
     * Returns the dim index in the in array that represents the columns.
     *
     * @return The dim index in the in array that represents the columns
     */
    public final int getColumnDimIx()
    {
        // Columns are stored at dimension 1 only when the primary dimension is vertical.
        // getRowDimIx is always the other index.
        return (primaryDimension == 1 ? 1 : 0);
    }

    /**
     * Returns the dim index in the in array that represents the rows.
     *
     * @return The dim index in the in array that represents the rows
     */
    public final int getRowDimIx()
    {
        return (primaryDimension == 1 ? 0 : 1);
    }

    protected final int getOrientationForDimIx(int dimIx)
    {
        // Dimension 0 always has the primary orientation and dimension 1 the other one. The result
        // is used as 0 = horizontal (x), 1 = vertical (y).
        return dimIx == 0 ? primaryDimension : (primaryDimension == 1 ? 0 : 1);
    }

    /**
     * Returns the row index for a position.
     *
     * @param pos The position (x or y corresponding to the dimIx)
     * @param dimIx The dimension index
     * @return The row index for a position, or <code>null</code> if the position is outside the grid
     */
    protected Integer getRowIndexForPos(int dimIx, int pos, boolean onlyIfInside)
    {
        return GridUtil.getGridRowIndex(pos, cellRows[dimIx], onlyIfInside);
    }

    /**
     * Returns the row at a position.
     *
     * @param dimIx The dimension index
     * @param pos The position (x or y corresponding to the dimIx)
     * @param sizeMode The size mode
     * @return The row at a position, or <code>null</code> if the position is outside the grid
     */
    public GridRow getRowAt(int dimIx, Point pos, int sizeMode)
    {
        return GridUtil.getGridRow(toPos(dimIx, pos), cellRows[dimIx], sizeMode);
    }

    /**
     * Returns the row at a position.
     *
     * @param dimIx The dimension index
     * @param pos The position (x or y corresponding to the dimIx)
     * @param sizeMode The size mode
     * @param onlyIfInside Not used.
     * @return The row at a position, or <code>null</code> if the position is outside the grid
     */
    public GridRow getRowAt(int dimIx, Point pos, int sizeMode, boolean onlyIfInside)
    {
        return GridUtil.getGridRow(toPos(dimIx, pos), cellRows[dimIx], sizeMode);
    }

    /**
     * Returns the horizontal position inside of a column.
     *
     * @param x The absolute coordinate (relative the grid UI component).
     * @param onlyIfInside Whether to return null if not inside of the grid.
     * @return The relative position inside the column (0 indicates left scale and -> 1.0 indicates right scale). Clamped to 0.0 - 1.0.
     *         Can be <code>null</code>.
     */
    public Float getPercentInsideColumn(int x, boolean onlyIfInside)
    {
        Integer col = getColumnForX(x, onlyIfInside);
        if(col == null)
            return null;

        // Uses row 0 and relation 1 because only the horizontal extent of the column is needed.
        Rectangle c = getBoundsOfCell(0, col, 1, false);
        return new Float(Math.max(0f, Math.min(1f, (float) (x - c.x) / c.width )));
    }

    /**
     * Returns the vertical position inside of a row.
     *
     * @param y The absolute coordinate (relative the grid UI component).
     * @param onlyIfInside Whether to return null if not inside of the grid.
     * @return The relative position inside the row (0 indicates top scale and -> 1.0 indicates bottom scale). Clamped to 0.0 - 1.0.
     *         Can be <code>null</code>.
     */
    public Float getPercentInsideRow(int y, boolean onlyIfInside)
    {
        Integer row = getRowForY(y, onlyIfInside);
        if(row == null)
            return null;

        Rectangle c = getBoundsOfCell(row, 0, 1, false);
        return new Float(Math.max(0f, Math.min(1f, (float) (y - c.y) / c.height )));
    }

    public int getPrimaryDimension()
    {
        return primaryDimension;
    }

    public Rectangle getBoundsOfCell(int row, int columnIx, int calendarRelation, boolean adjustCollapsed)
    {
        assertSize(row, columnIx);

        int colDimInd = getColumnDimIx();
        int rowDimInd = getRowDimIx();

        int x, y, w, h;

        // Relation 0 uses the rows alone. 1 spans from the middle of the low line to the middle of
        // the high line. 2 spans from the start of the low line to the end of the high line. 3
        // spans from the start of the low line to the end of the row. Other values throw.
        if (calendarRelation == 0) {
            GridRow col = cellRows[colDimInd][columnIx];
            GridRow rw = cellRows[rowDimInd][row];

            x = col.getStart();
            y = rw.getStart();
            w = col.getSize();
            h = rw.getSize();
        } else {
            GridLine colLineLeft = gridLines[colDimInd][columnIx];
            GridLine rowLineTop = gridLines[rowDimInd][row];
            // Lines are read at index + 1, so each line array holds one more entry than its row
            // count.
            GridLine colLineRight = gridLines[colDimInd][columnIx + 1];
            GridLine rowLineBot = gridLines[rowDimInd][row + 1];

            switch (calendarRelation) {
                case 1:
                    x = colLineLeft.getMiddleLo();
                    y = rowLineTop.getMiddleLo();
                    w = colLineRight.getMiddleHi() - x;
                    h = rowLineBot.getMiddleHi() - y;
                    break;

                case 2:
                    x = colLineLeft.getPosition();
                    y = rowLineTop.getPosition();
                    w = colLineRight.getEnd() - x;
                    h = rowLineBot.getEnd() - y;
                    break;

                case 3:
                    x = colLineLeft.getPosition();
                    y = rowLineTop.getPosition();
                    w = cellRows[colDimInd][columnIx].getEnd() - x;
                    h = cellRows[rowDimInd][row].getEnd() - y;
                    break;

                default:
                    throw new IllegalArgumentException("Unknown size mode:" + calendarRelation);
            }
        }

        // Shrinks the rectangle by one pixel so that adjacent cells sharing an edge do not
        // overlap.
        if (adjustCollapsed) {
            w--;
            h--;
        }

        return new Rectangle(x, y, w, h);
    }

    public Rectangle getBoundingBox(int row1, int column1, int row2, int column2, int calendarRelation, boolean adjustCollapsed)
    {
        assertSize(row1, column1);
        assertSize(row2, column2);

        Rectangle r1 = getBoundsOfCell(row1, column1, calendarRelation, adjustCollapsed);
        Rectangle r2 = getBoundsOfCell(row2, column2, calendarRelation, adjustCollapsed);

        // Cells are numbered along rows here. A span covering several rows therefore wraps and
        // gets the full grid width from column 0 to the last column, with the height reaching the
        // bottom of the second cell.
        if (primaryDimension == 0) {
            if (row1 == row2) {
                // A single-row span just stretches from the first cell to the right edge of the
                // second cell.
                r1.width = r2.x + r2.width - r1.x;
                return r1;
            }

            int x0 = getBoundsOfCell(0, 0, calendarRelation, adjustCollapsed).x;
            int xEnd = (int) getBoundsOfCell(0, getColumnCount() - 1, calendarRelation, adjustCollapsed).getMaxX();

            r1.x = x0;
            r1.width = xEnd - r1.x;
            r1.height = r2.y + r2.height - r1.y;
        } else {
            if (column1 == column2) {
                r1.height = r2.y + r2.height - r1.y;
                return r1;
            }

            int y0 = getBoundsOfCell(0, 0, calendarRelation, adjustCollapsed).y;
            int yEnd = (int) getBoundsOfCell(getRowCount() - 1, 0, calendarRelation, adjustCollapsed).getMaxY();

            r1.y = y0;
            r1.height = yEnd - r1.y;
            r1.width = r2.x + r2.width - r1.x;
        }

        return r1;
    }

    /**
     * Returns a Shape that contains the cells.
     *
     * @param row1 The start row
     * @param column1 The start column
     * @param row2 The end row
     * @param column2 The end column
     * @param relation The size mode
     * @param exclude Uses -1 on width and height on last rows and columns (so that two 100 wide rows with x:0 and x:100 will not overlapse,
     *                but instead have 0 and 99 width to create a border.
     *
     * @return A Shape that contains the cells.
     */
    public Polygon getCellsOutline(int row1, int column1, int row2, int column2, int relation, boolean exclude)
    {
        assertSize(row1, column1);
        assertSize(row2, column2);

        Polygon s = new Polygon();

        Rectangle r1 = getBoundsOfCell(row1, column1, relation, exclude);
        Rectangle r2 = getBoundsOfCell(row2, column2, relation, exclude);

        // Traces a stepped outline clockwise. It starts at the bottom-left of the first cell, goes
        // up, and then goes right to the grid's right edge. It then drops to the last cell's row
        // and runs to that cell's right edge, then down and back to the grid's left edge. Finally
        // it goes up to the bottom of the first cell's row.
        if (primaryDimension == 0) {
            int x0 = getBoundsOfCell(0, 0, relation, exclude).x;
            int xEnd = (int) getBoundsOfCell(0, getColumnCount() - 1, relation, exclude).getMaxX();
            s.addPoint(r1.x, r1.y + r1.height);
            s.addPoint(r1.x, r1.y);

            // Clamped so the outline never extends past the right edge of the last column.
            int x2 = Math.min(xEnd, (r2.x + r2.width));
            int y2 = (r2.y + r2.height);

            if (r1.y != r2.y) {
                s.addPoint(xEnd, r1.y);
                s.addPoint(xEnd, r2.y + 0);
                s.addPoint(x2 + 0, r2.y + 0);
                s.addPoint(x2 + 0, y2);
            } else {
                s.addPoint(x2, r2.y);
                s.addPoint(x2, y2);
            }

            if (r1.y == r2.y) {
                s.addPoint(r1.x, y2);
            } else {
                s.addPoint(x0, y2);
                s.addPoint(x0, r1.y + r1.height);
            }
        } else {
            // The same-column test compares x coordinates, not column indexes.
            if (r1.x == r2.x) { // One column
                s.addPoint(r1.x, r1.y);
                s.addPoint(r2.x + r2.width, r1.y);
                s.addPoint(r2.x + r2.width, r2.y + r2.height);
                s.addPoint(r1.x, r2.y + r2.height);
            } else {
                // For a span across several columns, the first column is outlined from the first
                // cell down to the grid bottom. The last column is outlined from the grid top down
                // to the last cell, and the columns in between are included full height.
                int y0 = getBoundsOfCell(0, 0, relation, exclude).y;
                int yEnd = (int) getBoundsOfCell(getRowCount() - 1, 0, relation, exclude).getMaxY();
                s.addPoint(r1.x, r1.y);
                s.addPoint(r1.x + r1.width, r1.y);
                s.addPoint(r1.x + r1.width, y0);
                s.addPoint(r2.x + r2.width, y0);
                s.addPoint(r2.x + r2.width, r2.y + r2.height);
                s.addPoint(r2.x, r2.y + r2.height);
                s.addPoint(r2.x, yEnd);
                s.addPoint(r1.x, yEnd);
            }
        }
        return s;
    }

    public int getCellNumber(Point cell)
    {
        assertSize(cell.y, cell.x);

        // Example: a horizontal grid with 7 columns maps cell (x 3, y 2) to 3 + 2 * 7 = 17.
        // getCell(17) gives back (17 % 7, 17 / 7) = (3, 2).
        return (primaryDimension == 1
                ? cell.y + cell.x * rowCount
                : cell.x + cell.y * columnCount);
    }

    public Point getCell(int cellNumber)
    {
        if (cellNumber < 0 || cellNumber >= rowCount * columnCount)
            throw new IllegalArgumentException("Cell number not inside grid: " + cellNumber);

        return (primaryDimension == 1
                ? new Point(cellNumber / rowCount, cellNumber % rowCount)
                : new Point(cellNumber % columnCount, cellNumber / columnCount));
    }

    /**
     * Performs the layout of the grid. If no size has been set the grid is first sized to its minimum size.
     */
    public void layout()
    {
        // Only height is checked, because setSize always assigns width and height together.
        if(height == -1)
            setSize(new Dimension(getMinimumWidth(), getMinimumHeight()));

        // The primary layout runs before the secondary one. Both must be set or this throws.
        primaryDimensionLayout.layout(this);
        secondaryDimensionLayout.layout(this);
    }

    // ************************************************
    //  Protected
    // ************************************************

    protected final void assertSize(int rowIx, int colIx)
    {
        if (rowIx < 0 || rowIx > rowCount - 1 || colIx < 0 || colIx > columnCount - 1)
            throw new IndexOutOfBoundsException("Illegal cell! row:" + rowIx + " col:" + colIx);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Events received by the grid are passed on to its own listeners, so listeners only need
        // to register on the grid.
        propertyListeners.fireEvent(evt);
    }

    protected abstract void createGridLinesAndCellRows();

    public void addPropertyListener(PropertyChangeListener listener)
    {
        addPropertyListener(listener, false);
    }

    public void addPropertyListener(PropertyChangeListener listener, boolean hasPrecedence)
    {
        propertyListeners.add(listener, hasPrecedence);
    }

    public void removePropertyListener(PropertyChangeListener listener)
    {
        propertyListeners.remove(listener);
    }

    public boolean isIgnorePropertyEvents()
    {
        return propertyListeners.isIgnoreEvents();
    }

    public boolean setIgnorePropertyEvents(boolean b)
    {
        return propertyListeners.setIgnoreEvents(b);
    }

    protected void firePropertyChangeEvent(String property, Object oldValue, Object newValue)
    {
        // No event is fired when the old and new values are equal according to MigUtil.equals.
        // This also covers both being null.
        if (!MigUtil.equals(oldValue, newValue))
            propertyListeners.fireEvent(new PropertyChangeEvent(this, property, oldValue, newValue));
    }

}
