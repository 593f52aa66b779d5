/*
 * Lays out the nested rows of a GridRow along one dimension. layout flattens every descendant in
 * depth-first order and lets the row's line provider configure the grid lines and report their
 * total size. collectSizes then builds a minimum/preferred/maximum triple for each descendant, and
 * Distributor shares out the space left after the lines; the rounded results become each
 * descendant's size. The size queries reuse collectSizes to add up descendant sizes plus line
 * size, so folding and the specs shape both the layout and the reported sizes.
 */
package com.solterio.calendar.grid;

import com.solterio.calendar.layout.Distributor;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

public class DefaultGridRowLayout implements GridRowLayout
{

	/**
	 * Shared triple of zero sizes given to each row hidden under a folded container, so that row
	 * asks for no space.
	 */
	private static final AtRefNumber[] ZERO_SIZES = new AtRefNumber[] {
		AtFixed.FIXED0, AtFixed.FIXED0, AtFixed.FIXED0
	};

	private final boolean fill;
	/**
	 * Fallback specs for leaf rows, unfolded containers and folded containers; a null spec leaves
	 * a row's own sizes as they are.
	 */
	private final SizeSpec leafSpec;
	private final SizeSpec expandedSpec;
	private final SizeSpec foldedSpec;


	/**
	 * @param fill The fill flag handed to the distributor when the sizes are distributed.
	 */
	public DefaultGridRowLayout(boolean fill)
	{
		// The cast selects the SizeSpec constructor, because a bare null would also match the
		// AtRefNumber one; with no spec, each row keeps only its own sizes.
		this(fill, (SizeSpec) null);
	}

	/**
	 * Wraps the int as an AtFixed preferred size; the minimum and maximum stay null.
	 */
	public DefaultGridRowLayout(boolean fill, int size)
	{
		this(fill, new AtFixed(size));
	}

	public DefaultGridRowLayout(boolean fill, AtRefNumber size)
	{
		this(fill, null, size, null);
	}

	public DefaultGridRowLayout(boolean fill, AtNumber minimum, AtRefNumber preferred, AtNumber maximum)
	{
		this(fill, new SizeSpec(minimum, preferred, maximum));
	}

	/**
	 * @param fill The fill flag handed to the distributor when the sizes are distributed.
	 * @param spec The spec used for leaf, expanded and folded rows.
	 */
	public DefaultGridRowLayout(boolean fill, SizeSpec spec)
	{
		this(fill, spec, spec, spec);
	}

	public DefaultGridRowLayout(boolean fill, SizeSpec leafSpec, SizeSpec expandedSpec, SizeSpec foldedSpec)
	{
		this.fill = fill;
		this.leafSpec = leafSpec;
		this.expandedSpec = expandedSpec;
		this.foldedSpec = foldedSpec;
	}


	public void layout(GridRow row)
	{
		// Only rows with children are laid out; a leaf keeps its current size.
		if (row.getGridRowCount() > 0) {
			GridRow[] gridRows = row.getGridRowsDeep();
			GridLine[] gridLines = row.getGridLines();

			int linesTotalSize = row.getGridLineProvider().configureGridLines(gridRows, gridLines);

			AtRefNumber[][] sizes = collectSizes(gridRows);

			// The lines' total size is subtracted first, so only the remainder is shared between
			// the rows.
			float[] exactFlux = Distributor.distribute(sizes, row.getSize() - linesTotalSize, fill);

			int[] flux = Distributor.roundSizes(exactFlux);

			for (int i = 0; i < sizes.length; i++)
				gridRows[i].setSize(flux[i]);

			GridUtil.mergePositions(row.getStart(), gridRows, gridLines);

		}
	}

	private AtRefNumber[][] collectSizes(GridRow[] gridRows)
	{
		// Sentinel level far above any real depth, so nothing is hidden until a folded container
		// lowers it to that container's level.
		int minOverlappingRowLevel = Integer.MAX_VALUE / 2 - 10;
		AtRefNumber[][] sizes = new AtRefNumber[gridRows.length][];

		for (int i = 0; i < sizes.length; i++) {
			GridRow gridRow = gridRows[i];
			int level = gridRow.getLevel();
			// In depth-first order, meeting another row at the folded container's level ends that
			// container's subtree, so hiding stops. For example, if the folded container is at
			// level 1, its level-2 children are zeroed and the next level-1 row resets the
			// sentinel.
			if (level == minOverlappingRowLevel)
				minOverlappingRowLevel = Integer.MAX_VALUE / 2 - 10;

			// Rows below a folded row get no size
			if (level > minOverlappingRowLevel)
				sizes[i] = ZERO_SIZES;
			else if (gridRow.isLeaf())
				sizes[i] = applySpec(gridRow, leafSpec);
			else {
				// A folded container still gets its own folded-spec triple; only the deeper rows
				// that follow it are zeroed.
				if (gridRow.isFolded())
					minOverlappingRowLevel = level;
				sizes[i] = applySpec(gridRow, gridRow.isFolded() ? foldedSpec : expandedSpec);
			}
		}
		return sizes;
	}

	private AtRefNumber[] applySpec(GridRow row, SizeSpec spec)
	{
		// getSizes builds a fresh array, so filling its null slots changes only the returned
		// triple, and values set on the row take priority over the spec.
		AtRefNumber[] sizes = row.getSizes();
		if (spec != null) {
			if (sizes[0] == null)
				sizes[0] = spec.getMinimumSize();
			if (sizes[1] == null)
				sizes[1] = spec.getPreferredSize();
			if (sizes[2] == null)
				sizes[2] = spec.getMaximumSize();
		}
		return sizes;
	}

	public Integer getMinimumSize(GridRow row)
	{
		return getSizeValue(row, 0);
	}

	public Integer getPreferredSize(GridRow row)
	{
		return getSizeValue(row, 1);
	}

	public Integer getMaximumSize(GridRow row)
	{
		return getSizeValue(row, 2);
	}

	private Integer getSizeValue(GridRow row, int index)
	{
		// A concrete AtNumber set on the row itself wins, resolved against a reference of 1;
		// otherwise a container derives the value from its descendants.
		AtRefNumber size = row.getSizes()[index];
		if (size instanceof AtNumber)
			return new Integer(((AtNumber) size).getIntValue(1f));

		if (row.isLeaf())
			return null;

		GridRow[] gridRows = row.getGridRowsDeep();
		AtRefNumber[][] sizes = collectSizes(gridRows);
		int referenceValue = row.getSize();

		int total = 0;
		for (int i = 0; i < sizes.length; i++) {
			size = sizes[i][index];

			// A descendant with no minimum is skipped, but a missing preferred or maximum makes
			// the whole result null. For example, preferred sizes 20 and 30 with lines of total
			// size 3 give 53.
			if (index == 0) {
				if (size != null)
					total += size.getIntValue(referenceValue);
			} else {
				if (size == null)
					return null;
				total += size.getIntValue(referenceValue);
			}
		}

		total += row.getGridLineProvider().getGridLinesSize(gridRows);
		return new Integer(total);
	}

	public Integer[] getSizes(GridRow row)
	{
		// Unlike getSizeValue, this ignores the row's own sizes; a leaf gets three nulls.
		if (row.isLeaf())
			return new Integer[3];

		GridRow[] rows = row.getGridRowsDeep();
		AtRefNumber[][] sizes = collectSizes(rows);
		int referenceValue = row.getSize();

		int[] total = new int[3];

		for (int si = 0; si < 3; si++) {
			for (int r = 0; r < sizes.length; r++) {
				AtRefNumber size = sizes[r][si];

				if (si == 0) {
					if (size != null)
						total[si] += size.getIntValue(referenceValue);
				} else {
					if (size == null) {
						// -1 marks an unknown total, stops summing that index and becomes null in
						// the result.
						total[si] = -1;
						break;
					}
					total[si] += size.getIntValue(referenceValue);
				}
			}
		}

		int gridLinesSize = row.getGridLineProvider().getGridLinesSize(rows);

		// The line size is added to each known total; for example, minima 5 and null with lines of
		// size 2 give 7.
		return new Integer[] {
			new Integer(total[0] + gridLinesSize), total[1] == -1 ? null : new Integer(total[1] + gridLinesSize),
			total[2] == -1 ? null : new Integer(total[2] + gridLinesSize),
		};
	}


}
