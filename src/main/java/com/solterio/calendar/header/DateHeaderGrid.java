package com.solterio.calendar.header;

import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.util.dates.ImmutableDateRange;

import java.util.HashMap;

public class DateHeaderGrid extends HeaderGrid
{
    protected int[] rangeTypes; // One for each column or row (depending on dimension).
    /**
     * Maps packed (secDimIndex, primDimIndex) keys to merged cells. The cache lives as long as
     * this grid instance, which DateGridHeader replaces on every revalidation.
     */
    private final HashMap<Integer, DateCellRange> mergeRangeCacheMap = new HashMap<>(64, 0.6f);
    /** Same as mergeRangeCacheMap, but for ranges computed with isBefore false. */
    private final HashMap<Integer, DateCellRange> afterMergeRangeCacheMap = new HashMap<>(64, 0.6f);

    /**
     * Creates a new grid. The size of <code>rangeTypes</code> determines the size of the grid in the other dimension.
     *
     * @param trackedGrid          The date grid to copy the information (dates for positions) from.
     * @param primaryDimension     The dimension (0 or 1) that the grid should be mainly oriented in.
     * @param rangeTypes           The range type for each column/row. The size of this array determines the size of the grid in the other dimension. Not null.
     * @param gridLineSpec         Specifies some of the details about the grid lines. Can be null.
     */
    public DateHeaderGrid(DateGrid trackedGrid, int primaryDimension, int[] rangeTypes, GridLineSpecification gridLineSpec)
    {
        super(trackedGrid, primaryDimension, rangeTypes.length, gridLineSpec);

        this.rangeTypes = rangeTypes;
    }

    public DateCellRange getMergeRange(int secDimIndex, int primDimIndex, boolean isBefore)
    {
        // Packs both indexes into one int key. For example, sec 3 and prim 2 give 3 + (2 << 16) =
        // 131075. Secondary indexes must stay below 65536 or keys collide.
        Integer key = new Integer(secDimIndex + (primDimIndex << 16));
        HashMap<Integer, DateCellRange> cacheMap = isBefore ? mergeRangeCacheMap : afterMergeRangeCacheMap;
        DateCellRange cellRange = cacheMap.get(key);
        if (cellRange == null) {

            // Maps the secondary and primary indexes to a range-type index (k) and a position
            // along the tracked grid (i), depending on the orientation.
            boolean primDimIsHor = getPrimaryDimension() == 0;
            int k = primDimIsHor ? secDimIndex : primDimIndex;
            int i = primDimIsHor ? primDimIndex : secDimIndex;
            int start = i;
            int end = i;

            // Widen the range over all neighbouring cells with the same date range
            ImmutableDateRange dateRange = dateRangeAt(i, k, isBefore);
            for (int j = i - 1; j >= 0 && dateRangeAt(j, k, isBefore).equals(dateRange); j--)
                start = j;

            // The upper bound comes from the number of tracked grid rows in dimension 0.
            int cols = getGridRows(0).length;
            for (int j = i + 1; j < cols && dateRangeAt(j, k, isBefore).equals(dateRange); j++)
                end = j;

            cellRange = new DateCellRange(start, end, k, dateRange);
            cacheMap.put(key, cellRange);
        }

        // Returns a clone, because callers such as drag handling change the range through
        // setTempUnion and must not alter the cached entry.
        return cellRange.cloneRange();
    }

    public ImmutableDateRange getCellDateRange(DateCellRange dateCellRange, boolean includeTempUnion, boolean isBefore)
    {
        int start = dateCellRange.getStart(includeTempUnion);
        int end = dateCellRange.getEnd(includeTempUnion);
        int k = dateCellRange.getRowCol();

        ImmutableDateRange dr = dateRangeAt(start, k, isBefore);
        if (start == end)
            return dr;
        // Builds a range spanning from the first cell's range to the last, so a selection over
        // several cells covers all of them.
        return new ImmutableDateRange(dr, dateRangeAt(end, k, isBefore));
    }

    private ImmutableDateRange dateRangeAt(int rowCol, int k, boolean isBefore)
    {
        // Range type 48 spans the whole date range of the tracked grid
        if (rangeTypes[k] == 48)
            return getTrackedGrid().getDateRange();
        ImmutableDateRange dateRange = getGridRows(0)[rowCol].getDateRange();
        // isBefore decides whether the cell's start or end instant is used as the anchor for
        // building a single range of the row's range type.
        long millis = isBefore ? dateRange.getStartMillis() : dateRange.getEndMillis();
        return new ImmutableDateRange(millis, rangeTypes[k], 1, dateRange.getTimeZone(), dateRange.getLocale());
    }

}
