/*
 * Holds an inclusive span of cells, start to end, on one row or column together with its date
 * range. An optional temporary range can widen it: methods taking a boolean decide whether the
 * temporary cells count, and the union date range combines both date ranges. The temporary range
 * may not carry one of its own, so the chain is at most one level deep.
 */
package com.solterio.calendar.header;

import com.solterio.util.MigUtil;
import com.solterio.util.dates.ImmutableDateRange;

/**
 * A range of cells on a row or column together with its date range and an optional temporary range to union with.
 */
public class DateCellRange {
    private final int start;
    private final int end;
    private final int rowCol;
    private DateCellRange tempRange;
    private final ImmutableDateRange dateRange;

    public DateCellRange(int sCol, int eCol, int rowCol, ImmutableDateRange range) {
        if (sCol > eCol) {
            throw new IllegalArgumentException("sCol > eCol! sCol:"+sCol+"  eCol:"+eCol);
        }
        this.start = sCol;
        this.end = eCol;
        this.rowCol = rowCol;
        this.dateRange = range;
    }

    public ImmutableDateRange getUnionDateRange() {
        if(tempRange==null){
            return this.dateRange;
        }else return new ImmutableDateRange(this.dateRange,tempRange.getUnionDateRange());
    }


    /**
     * Returns true only when the stored temporary range actually changed; an equal one, compared
     * by cells only, is left in place.
     */
    public boolean setTempUnion(DateCellRange tempRange) {
        if (tempRange.tempRange != null) {
            throw new IllegalArgumentException("tempRange can't have temp range itself.");
        }

        if (MigUtil.equals(this.tempRange, tempRange)) {
            return false;
        }

        this.tempRange = tempRange;
        return true;
    }

    /**
     * Flattens the temporary union into a new range that has no temporary range.
     */
    public DateCellRange getFullDateRange() {
        return new DateCellRange(getStart(true), getEnd(true), rowCol, this.getUnionDateRange());
    }

    public boolean overlaps(DateCellRange oRng, boolean allowTemp) {
        if (oRng.rowCol != this.rowCol) {
            return false;
        }

        // Inclusive overlap test; only this side may include its temporary range, the other side
        // uses its own bounds.
        return getStart(allowTemp) <= oRng.end && getEnd(allowTemp) >= oRng.start;
    }

    public int getLength(boolean includeTemp) {
        return getEnd(includeTemp) - getStart(includeTemp) + 1;
    }

    /**
     * Yields the smaller start and, with getEnd, the larger end: cells 3..5 with temp 1..4 give
     * start 1, end 5, length 5.
     */
    public int getStart(boolean includeTemp) {
        return includeTemp && tempRange != null && start >= tempRange.start ? tempRange.start : start;
    }

    public int getEnd(boolean includeTemp) {
        return includeTemp && tempRange != null && end <= tempRange.end ? tempRange.end : end;
    }

    public int getRowCol() {
        return rowCol;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj instanceof DateCellRange) == false) {
            return false;
        }

        // Equality compares only cell bounds and row/col, ignoring date ranges and temporary
        // ranges.
        DateCellRange dateCellRange = (DateCellRange) obj;
        return dateCellRange.start == start && dateCellRange.end == end && dateCellRange.rowCol == rowCol;
    }

    public DateCellRange cloneRange() {
        // The temporary range is copied as well; the date range object is shared.
        DateCellRange r = new DateCellRange(start, end, rowCol, this.dateRange);
        if (tempRange != null) {
            r.tempRange = tempRange.cloneRange();
        }
        return r;
    }

    public String toString() {
        return "start: " + start + ", end: " + end + ", on row/col: " + rowCol + "\nTemp == [" + tempRange + "]";
    }
}
