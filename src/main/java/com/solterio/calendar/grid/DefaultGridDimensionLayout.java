/*
 * Sizes and positions the rows of one grid dimension and reports that dimension's minimum,
 * preferred and maximum size. layout takes the grid-line total off the available size and shares
 * the rest among the rows with GridUtil. It then merges row and line positions, and in dimension 1
 * it also lets the row layout lay out each row. The size queries combine per-row sizes from the
 * row layout with the main segment spec, and each adds the grid-line size from the dimension's
 * line provider.
 */
package com.solterio.calendar.grid;

public class DefaultGridDimensionLayout implements GridDimensionLayout {
    private final int dimension;
    private final GridSegmentSpec mainRowSegmentSpec;
    private final GridRowLayout rowLayout;
    private final boolean fill;

    public DefaultGridDimensionLayout(int dimension, GridSegmentSpec mainRowSegmentSpec, boolean fill) {
        this(dimension, mainRowSegmentSpec, (GridRowLayout) null, fill);
    }

    public DefaultGridDimensionLayout(int dimension, GridSegmentSpec mainRowSegmentSpec, int cellEmptySize, boolean fill) {
        this(dimension, mainRowSegmentSpec, new DefaultGridRowLayout(true, cellEmptySize), fill);
    }

    public DefaultGridDimensionLayout(int dimension, GridSegmentSpec mainRowSegmentSpec, GridRowLayout rowLayout, boolean fill) {
        this.dimension = dimension;
        this.mainRowSegmentSpec = mainRowSegmentSpec;
        // A null row layout falls back to a DefaultGridRowLayout built with true, so rowLayout is
        // never null.
        this.rowLayout = rowLayout != null ? rowLayout : new DefaultGridRowLayout(true);
        this.fill = fill;
    }

    public void layout(Grid grid) {
        GridRow[] rows = grid.getGridRows(dimension);
        int dimSize = grid.getSize(dimension);
        GridLineProvider gridLineProvider = grid.getGridLineSpecification().getProvider(dimension);
        GridLine[] gridLines = grid.getGridLines(dimension);

        // configureGridLines sets each line's size and returns their sum, which is subtracted from
        // the dimension size before the rows are sized.
        int sizeMinusGridlines = dimSize - gridLineProvider.configureGridLines(rows, gridLines);
        int[] mainRowSizes = GridUtil.getCellSizes(rows, rowLayout, mainRowSegmentSpec, sizeMinusGridlines, fill);

        for (int i = 0; i < mainRowSizes.length; i++)
            rows[i].setSize(mainRowSizes[i]);

        // Positions are merged only after every row has been given its new size.
        GridUtil.mergePositions(0, rows, gridLines);

        if (dimension == 1) {
            for (GridRow row : rows)
                rowLayout.layout(row);
        }
    }

    public int getMinimumSize(Grid grid) {
        Integer pref = sizeOf(grid, 0);
        int thisPref = getGridLinesSize(grid) + mainRowSegmentSpec.getMinSize();
        // The larger of the summed row minimums and the spec minimum wins; both already include
        // the grid-line size.
        return (pref != null && pref.intValue() > thisPref) ? pref.intValue() : thisPref;
    }

    public Integer getPreferredSize(Grid grid) {
        Integer mainPref = mainRowSegmentSpec.getPreferredSize();
        // A preferred size on the spec overrides the rows' preferred sizes; otherwise the result
        // is null if any row has no preferred size.
        return mainPref != null ? Integer.valueOf(getGridLinesSize(grid) + mainPref.intValue()) : sizeOf(grid, 1);
    }

    public Integer getMaximumSize(Grid grid) {
        Integer pref = sizeOf(grid, 2);
        Integer thisMax = mainRowSegmentSpec.getMaxSize();

        if (pref == null && thisMax == null)
            return null;

        if (pref != null && thisMax != null) {
            int thisTot = getGridLinesSize(grid) + thisMax.intValue();
            // When both limits exist the smaller wins. With only one, that one is used, and the
            // spec maximum still gets the grid-line size added.
            return pref.intValue() < thisTot ? pref.intValue() : thisTot;
        }

        return pref != null ? pref.intValue() : getGridLinesSize(grid) + thisMax.intValue();
    }

    /**
     * @param grid The grid
     * @param size 0 = min, 1 = pref, 2 = max
     * @return A size or null if undefined
     */
    private Integer sizeOf(Grid grid, int size) {
        int totSize = 0;
        GridRow[] rows = grid.getGridRows(dimension);
        for (GridRow row : rows) {
            if (size == 0) {
                Integer min = rowLayout.getMinimumSize(row);
                if (min != null)
                    totSize += min.intValue();
            } else {
                Integer pref = size == 2 ? rowLayout.getMaximumSize(row) : rowLayout.getPreferredSize(row);
                if (pref == null)
                    return null;
                totSize += pref.intValue();
            }
        }
        return getGridLinesSize(grid) + totSize;
    }

    private int getGridLinesSize(Grid grid) {
        return grid.getGridLineSpecification().getProvider(dimension).getGridLinesSize(grid.getGridRows(dimension));
    }

    public int getDimension() {
        return dimension;
    }

    public GridSegmentSpec getMainRowSegmentSpec() {
        return mainRowSegmentSpec;
    }
}
