package com.solterio.calendar.grid;

import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/** This is a grid which initializes itself by a date range, rows/column count etc.
 * Provides a number of helper methods for getting the date of a cell or vice versa.
 * A date range is provided through the constructor and this range is split into the specified amount
 * of rows and columns.
 * The size of each cell is calculated as <code>(dateRangeLength) / (rowCount * columnCount)</code>
 * <p>
 * This grid implementation handles DST.
 * An example when this might occur is that the time "02:00 - 03:00" does not exist a certain day.
 * The cell size would be 1 hour in this example. If the range "01:00 - 03:30" should be layed out by this
 * grid the range conversion will not be correct. In this example the "01:00" layout range would be "01:00 - 02:00"
 * and "02:00 - 03:30" would be laid out to "03:00 - 04:00" (since 02:00 doesn't exist). In order to make this
 * grid handle the passed in date range even during DST changes - that is what this class does.
 * <p>
 * If the timezone of the date range (a range is only in one timezone, but a converted range can be)
 * doesn't use DST or the passed in range is <b>not</b> converted to a different timezone it is not an issue.
 * <p>
 * <strong>Common pitfalls when handling query for a date =></strong>
 * <p>
 * Begin DST +1hr.
 * <pre>
 * Date:                01:00 - 03:30
 * Cells (1hr pr cell): 01-02 - 02-03 - 04-05
 * </pre>
 * End DST -1hr.
 * <pre>
 * Date:                01:00 - 03:30
 * Cells (1hr pr cell): 01-02 - 03-04 - 04-05
 * </pre>
 * So when converting time -> index all time that isn't on this form <code>time == time - (time % cellSpanMillis)</code>
 * could return cell - 1 when it should be cell or cell 1 when it should be cell 0.
 */
public class DateGrid extends AbstractGrid {
    private final ImmutableDateRange dateRange;
    protected final long primDimCellSpanMillis;
    protected final long secDimCellSpanMillis;
    private final transient HashMap cellCache;

    private SubRowCreator subRowCreator = null;

    /**
     * The range must span time or an IllegalArgumentException is thrown. Both the row and column
     * counts feed the per-cell span below, so neither may be zero.
     */
    public DateGrid(ImmutableDateRange dateRange, int primaryDimension, int rowCount, int colCount, GridLineSpecification gridLineSpecification, SubRowCreator subRowCreator) {
        super(primaryDimension, rowCount, colCount, gridLineSpecification);
        if (dateRange.getMillisSpanned(false, false) <= 0)
            throw new IllegalArgumentException("Date range spans no time! " + dateRange);
        this.dateRange = dateRange;
        this.subRowCreator = subRowCreator;

        // The secondary cell span is the whole range split over dimension 1. The primary span is
        // that split again over dimension 0. Example: 7 days with 7 cells in dimension 1 and 24 in
        // dimension 0 gives secDimCellSpanMillis = 86,400,000 (one day) and primDimCellSpanMillis
        // = 3,600,000 (one hour).
        long millis = dateRange.getMillisSpanned(true, true);
        int colCount2 = getCellCount(0);
        int colCount1 = getCellCount(1);
        secDimCellSpanMillis = Math.round(millis / (double) colCount1);
        primDimCellSpanMillis = Math.round(secDimCellSpanMillis / (double) colCount2);

        int cellCount = colCount2 * colCount1;
        // Grids over 10000 cells get no cache. The initial capacity is twice the cell count and
        // the load factor is 0.5, so every cell fits without a rehash.
        cellCache = cellCount <= 10000 ? new HashMap(cellCount << 1, 0.5f) : null;

        // Must run after the span fields and subRowCreator are set, since row creation reads them.
        createGridLinesAndCellRows();
    }

    public ImmutableDateRange getDateRange() {
        return dateRange;
    }

    public ImmutableDateRange getDateRangeForCell(int r, int c) {
        // The row sits in the low 16 bits and the column above it. The cache only exists for grids
        // of at most 10000 cells, so both stay below 65536 and keys cannot collide.
        Integer key = new Integer(r | (c << 16));
        ImmutableDateRange dr = cellCache != null ? (ImmutableDateRange) cellCache.get(key) : null;

        if (dr == null) {
            // Only reached on a cache miss, so every cached key has already passed the size check.
            assertSize(r, c);
            boolean horizontal = getPrimaryDimension() == 1;
            long m;
            // This is the offset from the grid start. Stepping along the primary dimension adds
            // primDimCellSpanMillis and stepping along the secondary one adds
            // secDimCellSpanMillis.
            if (horizontal)
                m = (r * primDimCellSpanMillis) + (c * secDimCellSpanMillis);
            else
                m = (c * primDimCellSpanMillis) + (r * secDimCellSpanMillis);

            TimeZone timeZone = this.dateRange.getTimeZone();
            Locale locale = this.dateRange.getLocale();

            int change = getCellDSTChangeType(r, c);
            // DST correction only applies to cells that have a predecessor along the primary
            // dimension.
            boolean itm = (horizontal ? r : c) > 0;
            if (change == 1 && itm) { // Starting DST +1
                // A cell that falls into the hour skipped at DST start collapses to a zero-length
                // range. If the previous cell is already zero-length or null, it is returned as is
                // and not cached under this key.
                ImmutableDateRange prev = getDateRangeForCell(horizontal ? r - 1 : r, horizontal ? c : c - 1);
                if (prev == null || !prev.isSpanningTime())
                    return prev; // Recursive call for previous cell is already DST corrected.

                long mt = dateRange.getStartMillis() + m;
                dr = new ImmutableDateRange(mt, mt, false, timeZone, locale);
            } else if (change == -1 && itm) { // Ending DST -1
                int prevChange = getCellDSTChangeType(horizontal ? r - 1 : r, horizontal ? c : c - 1);
                if (prevChange == -1) {
                    ImmutableDateRange prevPrev = getDateRangeForCell(horizontal ? r - 1 : r, horizontal ? c : c - 1);
                    long mt = prevPrev.getEndMillis() + 1;
                    // The preceding cell also saw the change, so this cell starts right after that
                    // cell's end to avoid overlapping it. The cell covers two primary spans (1h
                    // cells give end = start + 2h - 1ms) to take in the repeated hour.
                    dr = new ImmutableDateRange(mt, mt + (primDimCellSpanMillis * 2 - 1), false, timeZone, locale);
                } else {
                    long mt = dateRange.getStartMillis() + m;
                    dr = new ImmutableDateRange(mt, mt + (primDimCellSpanMillis * 2 - 1), false, timeZone, locale);
                }
            } else {
                long s = DateUtil.addMillisDSTSafe(dateRange.getStartMillis(), timeZone, m);
                // The end is inclusive, one millisecond before the next cell starts.
                long e = DateUtil.addMillisDSTSafe(s, timeZone, primDimCellSpanMillis - 1);
                dr = new ImmutableDateRange(s, e, false, timeZone, locale);
            }
            if (cellCache != null)
                cellCache.put(key, dr);
        }
        return dr;
    }

    /**
     * @param r The row
     * @param c The column
     * @return If 0 there were no DST changes detected. If 1 the cell has a +1DST change and -1 is -1DST
     */
    public int getCellDSTChangeType(int r, int c) {
        long m;
        boolean horizontal = getPrimaryDimension() == 1;
        if (horizontal)
            m = (r * primDimCellSpanMillis) + (c * secDimCellSpanMillis);
        else
            m = (c * primDimCellSpanMillis) + (r * secDimCellSpanMillis);
        TimeZone zone = getZone();
        long start = dateRange.getStartMillis();
        long time = start + m;
        int offs = zone.getOffset(time);
        int timeDiff = (int) zone.getDSTSavings();
        if (zone.getOffset(time - timeDiff) < offs && time - timeDiff >= start)
            return 1;
        if (zone.getOffset(time + timeDiff) < offs && time + timeDiff < dateRange.getEndMillis())
            return -1;
        return 0;
    }

    private TimeZone getZone() {
        TimeZone zone = dateRange.getTimeZone();
        // A null zone on the grid range means the JVM default zone.
        return zone != null ? zone : TimeZone.getDefault();
    }

    /**
     * Widens the range to the start of its first cell and the end of its last cell. Dates outside
     * the grid clamp to the first or last cell. The point's y is the row and x is the column.
     */
    public ImmutableDateRange getCellTrimmedDateRange(ImmutableDateRange dateRange) {
        TimeZone zone = dateRange.getTimeZone();
        Point startCell = getCell(dateRange.getStartMillis(), zone, true);
        Point endCell = getCell(dateRange.getEndMillis(), zone, true);
        ImmutableDateRange startCellDR = getDateRangeForCell(startCell.y, startCell.x);
        ImmutableDateRange endCellDR = getDateRangeForCell(endCell.y, endCell.x);
        return new ImmutableDateRange(startCellDR, endCellDR);
    }

    public MutableDateRange getDateRangeForRect(Rectangle visRect) {
        // Returns null only when the rectangle lies wholly outside the grid.
        if (visRect.x + visRect.width < 0 || visRect.y + visRect.height < 0 || visRect.x >= getWidth() || visRect.y >= getHeight())
            return null;

        int startR = getRowForY(visRect.y, true);
        int startC = getColumnForX(visRect.x, true);

        int endR = getRowForY(visRect.y + visRect.height, true);
        int endC = getColumnForX(visRect.x + visRect.width, true);

        ImmutableDateRange startDR = getDateRangeForCell(startR, startC);
        ImmutableDateRange endDR = getDateRangeForCell(endR, endC);

        return new DateRange(startDR.getStartMillis(), endDR.getEndMillis(), false, dateRange.getTimeZone(), dateRange.getLocale());
    }

    public Point getCell(long dateMillis, TimeZone timeZone, boolean fuzzy) {
        // Out-of-range dates throw unless fuzzy is set, in which case they clamp to the first or
        // the last cell.
        if (dateRange.isContaining(dateMillis, false) == false) {
            if (fuzzy == false)
                throw new IllegalArgumentException("Date not inside grid: " + new Date(dateMillis) + " grid range: " + dateRange);

            if (dateMillis < dateRange.getStartMillis())
                return new Point(0, 0);

            return new Point(getColumnCount() - 1, getRowCount() - 1);
        }

        if (timeZone == null)
            timeZone = dateRange.getTimeZone();

        // The elapsed time is DST-aware, so the wall-clock hours line up with cells. Example: sec
        // = 1 day, prim = 1h and a date 2 days 5h30 after the start give c = 2, r = 5 before any
        // swap.
        long m = DateUtil.getMillisSpannedDST(dateRange.getStartMillis(), dateRange.getTimeZone(), dateMillis, timeZone);

        int c = (int) (m / secDimCellSpanMillis);
        m -= (c * secDimCellSpanMillis);

        int r = (int) (m / primDimCellSpanMillis);

        boolean horizontal = getPrimaryDimension() == 1;
        // For primary dimension 0 the two indices trade places, matching the layout in
        // getDateRangeForCell.
        if (!horizontal) {
            m = r;
            r = c;
            c = (int) m;
        }

        if (c >= getColumnCount() || r >= getRowCount())
            throw new IllegalArgumentException("Internal Error - Date not inside grid: " + new Date(dateMillis) + " grid range: " + dateRange + " r:" + r + " c:" + c);

        return new Point(c, r);
    }

    public int getPrimaryDimensionPosition(long dateMillis, TimeZone timeZone, Integer subRow) {
        if (timeZone == null)
            timeZone = dateRange.getTimeZone();

        long m = DateUtil.getMillisSpannedDST(dateRange.getStartMillis(), dateRange.getTimeZone(), dateMillis, timeZone);

        // Without a sub row the position is taken within the date's own secondary cell and kept in
        // [0, span). Example: sec = 1 day and a date 1.5 days in gives 0.5. With a sub row the
        // offset is relative to that row's start, so it can fall outside 0..1.
        if (subRow == null) {
            m = m % secDimCellSpanMillis;
            if (m < 0)
                m += secDimCellSpanMillis;
        } else {
            m -= subRow.intValue() * secDimCellSpanMillis;
        }
        return getRelPos(0, (float) m / secDimCellSpanMillis);
    }

    /** Returns the cell bounds which, at least partly, overlaps with the specified date range.
     * <p>
     * The first and last row might not completely overlap the specified dateRange.
     *
     * @param dateRange The date range.
     * @return Array of rows which the date range overlap. If no part of the date range is inside the Grid an empty non-null array will be returned.
     */
    public Rectangle[] getBoundsForDateRange(DateRangeI dateRange, int secDimGap) {
        return getBoundsForDateRange(dateRange, secDimGap, false, false);
    }

    public Rectangle[] getBoundsForDateRange(DateRangeI dateRange, int secDimGap, boolean splitHalfDSTRows, boolean removeEndGap) {
        // Here "horizontal" means primary dimension 0, the opposite of the flag's meaning in
        // getCell and getDateRangeForCell.
        boolean horizontal = getPrimaryDimension() == 0;
        Point[] cellRange = getCellsForDateRange(dateRange);
        if (cellRange == null)
            return MigUtil.EMPTY_RECT_ARRAY;

        int primDimSize = horizontal ? getWidth() : getHeight();
        int startDim = horizontal ? cellRange[0].y : cellRange[0].x;
        int endDim = horizontal ? cellRange[1].y : cellRange[1].x;

        Rectangle[] cells = new Rectangle[endDim - startDim + 1];

        TimeZone timeZone = dateRange != null ? dateRange.getTimeZone() : this.dateRange.getTimeZone();
        // A null range means the current instant.
        long startDate = dateRange != null ? dateRange.getStartMillis() : System.currentTimeMillis();
        long endDate = dateRange != null ? dateRange.getEndMillis() : startDate;
        for (int i = startDim; i <= endDim; i++) {
            Rectangle cellAndSubCells = getBoundsOfCell(horizontal ? i : 0, horizontal ? 0 : i, secDimGap, removeEndGap);

            Integer subRow = splitHalfDSTRows ? new Integer(i) : null;
            // Middle rows span the full primary size. Only the first and last rows are trimmed to
            // the dates, unless splitHalfDSTRows trims every row against its own index.
            int amtToEnd = (i == endDim || splitHalfDSTRows) ? getPrimaryDimensionPosition(endDate, timeZone, subRow) : primDimSize;
            int x = (i == startDim || splitHalfDSTRows) ? getPrimaryDimensionPosition(startDate, timeZone, subRow) : 0;
            if (removeEndGap) amtToEnd--;

            if (horizontal) {
                cells[i - startDim] = new Rectangle(x, cellAndSubCells.y, amtToEnd - x, cellAndSubCells.height);
            } else {
                cells[i - startDim] = new Rectangle(cellAndSubCells.x, x, cellAndSubCells.width, amtToEnd - x);
            }
        }
        return cells;
    }

    public Rectangle getBoundingBoxForDateRange(DateRangeI dateRange, int secDimGap) {
        return getBoundingBoxForDateRange(dateRange, secDimGap, false);
    }

    public Rectangle getBoundingBoxForDateRange(DateRangeI dateRange, int secDimGap, boolean removeEndGap) {
        Point[] cellRange = getCellsForDateRange(dateRange);
        return cellRange != null ? getBoundingBox(cellRange[0].y, cellRange[0].x, cellRange[1].y, cellRange[1].x, secDimGap, removeEndGap) : null;
    }

    public Polygon getOutlineForDateRange(DateRangeI dateRange, int secDimGap, boolean removeEndGap) {
        Point[] cellRange = getCellsForDateRange(dateRange);
        return cellRange != null ? getCellsOutline(cellRange[0].y, cellRange[0].x, cellRange[1].y, cellRange[1].x, secDimGap, removeEndGap) : null;
    }

    /**
     * A null range means the current time, giving null if now is outside the grid. A reversed
     * (unsorted) range is swapped so the start cell comes first. Returns null when there is no
     * overlap.
     */
    public Point[] getCellsForDateRange(DateRangeI dateRange) {
        Point startPos;
        Point endPos;
        if (dateRange != null) {
            if (dateRange.isOverlapping(this.dateRange) == false)
                return null;

            boolean sorted = dateRange.isSorted();
            TimeZone dstTimeZone = dateRange.getTimeZone(); // null is default

            startPos = getCell(sorted ? dateRange.getStartMillis() : dateRange.getEndMillis(), dstTimeZone, true);
            endPos = getCell(sorted ? dateRange.getEndMillis() : dateRange.getStartMillis(), dstTimeZone, true);
        } else {
            long time = System.currentTimeMillis();
            if (this.dateRange.isContaining(time, false) == false)
                return null;
            startPos = endPos = getCell(time, null, true);
        }
        return new Point[]{startPos, endPos};
    }

    /** Creates the cell rows and grid lines for both dimensions.
     * Sub rows are only created if a SubRowCreator is set.
     */
    @Override
    protected void createGridLinesAndCellRows() {
        createRows(0);
        createRows(1);
    }

    private void createRows(int primaryDimension) {
        MutableDateRange fullRangeDR = new DateRange(getDateRange());
        int numRows = primaryDimension == 0 ? getCellCount(0) : getCellCount(1);
        long rowSpanMs = primaryDimension == 0 ? primDimCellSpanMillis : secDimCellSpanMillis;

        long fullStart = fullRangeDR.getStartMillis();
        TimeZone zone = fullRangeDR.getTimeZone();

        long end;
        // A dimension 0 row runs from the start to the end of the first primary cell in the last
        // secondary row. Example: 7 days of 24 hours gives 6 days + 1h - 1ms, so row i, shifted by
        // i hours, covers hour i of each day.
        if (primaryDimension == 0) {
            end = DateUtil.addMillisDSTSafe(fullStart, zone, secDimCellSpanMillis * (getCellCount(1) - 1) + primDimCellSpanMillis - 1);
        } else {
            // A dimension 1 row is exactly one secondary cell long, so row i covers secondary cell
            // i.
            end = DateUtil.addMillisDSTSafe(fullStart, zone, primDimCellSpanMillis * getCellCount(0) - 1);
        }
        fullRangeDR.setEndMillis(end, false);

        GridRow[] rows = new GridRow[numRows];
        GridLineSpecification gls = getGridLineSpecification();
        for (int i = 0; i < numRows; i++) {
            MutableDateRange dr = new DateRange(fullRangeDR);
            dr.addMillisDSTSafe(rowSpanMs * i);
            rows[i] = new GridRow(dr.getImmutable());

            if (primaryDimension == 1 && subRowCreator != null)
                subRowCreator.createSubRows(rows[i], gls.getSubDimensionProvider());
        }

        setCellRows(primaryDimension, rows);
        setGridLines(primaryDimension, gls.getProvider(primaryDimension).createGridLines(rows));
    }
}
