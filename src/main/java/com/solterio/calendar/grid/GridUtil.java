package com.solterio.calendar.grid;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.layout.Distributor;
import com.solterio.util.MigUtil;
import com.solterio.util.filter.Filter;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.beans.PropertyChangeListener;

/** A utility class for grids.
 *
 */
public class GridUtil
{
	/**
	 * Lays out line, row, line, ..., line from pos, so lines must hold rows.length + 1 entries.
	 * For example, with pos 0, line size 1 and row size 10: line 0 is at 0, row 0 starts at 1, and
	 * line 1 is at 11.
	 */
	public static void mergePositions(int pos, GridRow[] rows, GridLine[] lines)
	{
		for (int i = 0; i < rows.length; i++)
		{
			GridLine line = lines[i];
			GridRow row = rows[i];

			line.setPosition(pos);

			pos += line.getSize();
			row.setStart(pos);
			pos += row.getSize();
		}

		lines[rows.length].setPosition(pos);
	}

	// Starts at last
	public static GridRow getGridRow(int pos, GridRow[] rows, int subDepth)
	{
		// Searches from the last row back, and checks sub rows before their parent, so the deepest
		// match wins. subDepth limits how many levels are searched.
		for (int i = rows.length - 1; i >= 0; i--)
		{
			GridRow row = rows[i];

			if (row.getGridRowCount() > 0 && subDepth > 0)
			{
				GridRow subDivGr = getGridRow(pos, row.getGridRows(), subDepth - 1);
				if (subDivGr != null)
					return subDivGr;
			}

			if (row.contains(pos))
				return row;
		}
		return null;
	}

	public static GridRow getGridRowWithCategory(Object category, GridRow root)
	{
		GridRow[] gridRows = root.getGridRowsDeep();

		// Runs one step past the end so the root itself is checked last. The first row whose
		// category filter holds the id wins. category must not be null.
		for (int i = 0; i <= gridRows.length; i++)
		{
			GridRow gridRow = i < gridRows.length ? gridRows[i] : root;
			Filter filter = gridRow.getFilter();
			if (filter instanceof CategoryFilter)
			{
				Category[] catList = ((CategoryFilter) filter).getCategories();

				for (int j = 0; j < catList.length; j++)
				{
					if (category.equals(catList[j].getId()))
						return gridRow;
				}
			}
		}
		return null;
	}

	/** Computes the size that the grid will get for each axis, based on minimum, preferred and maximum.
	*
	 * @param sd The segment spec to get size for.
	 * @return A Integer array with size for min, pref and max.
	*/
	public static Integer[] getCellSizeBounds(GridSegmentSpec sd)
	{
		GridSegment[] segments = sd.getSegments();
		boolean prefExists = false;
		boolean maxAvValid = false;
		int minSize = 0;
		int prefSize = 0;
		int maxSize = 0;

		for (int uIx = 0; uIx < segments.length; uIx++)
		{
			GridSegment gf = segments[uIx];
			int cellCount = gf.getCellCount();

			// Each cell of a segment adds the same per-cell values, so min and preferred become
			// the cell size times the cell count.
			for (int fIx = 0; fIx < cellCount; fIx++)
			{

				AtNumber minSizeAV = gf.getMinCellSize();
				AtRefNumber prefSizeAV = gf.getPreferredCellSize();
				AtNumber maxSizeAV = gf.getMaxCellSize();

				if (minSizeAV != null)
					minSize += gf.getMinCellSizeI();

				if (prefSizeAV != null)
				{
					prefSize += gf.getPreferredCellSizeI();
					prefExists = true;
				}

				// The first cell with no maximum sets the sentinel and stops further summing. The
				// max is null only when that happens at the very first cell. If earlier cells had
				// maxima, the sentinel itself is returned.
				if (maxSize < 1073741813)
				{
					if (maxSizeAV == null)
						maxSize = 1073741813;
					else
					{
						maxAvValid = true;
						maxSize += gf.getMaxCellSizeI();
					}
				}

			}
		}

		// The preferred size is never reported below the minimum.
		return new Integer[] {new Integer(minSize),
		                     prefExists ? new Integer(Math.max(minSize, prefSize)) : null,
		                     maxAvValid ? new Integer(Math.min(1073741813, maxSize)) : null};
	}

	/** Returns an array with the sizes of each cell based on the supplied parameters.
	 *
	 * @param allRows The rows, one for each cell.
	 * @param sizeGroup The row layout that supplies row sizes.
	 * @param grGrp The segment spec.
	 * @param allocatedSize The allocated size. From Grid.
	 * @param noGrow If growing for be allocated to rows not over it's preferred value (if set).
	 * @return A int[] with a length of the number of cells in the spec.
	 */
	public static int[] getCellSizes(GridRow[] allRows, GridRowLayout sizeGroup, GridSegmentSpec grGrp, int allocatedSize, boolean noGrow)
	{
		// New model: sizes are distributed per cell in one pass. The segment's own cell rules come
		// first, and the row layout only fills the slots the segment leaves null.
		if (MigUtil.NEW_SIZE_CALCULATIONS)
		{
			if (allRows.length != grGrp.getCellCount())
				throw new IllegalArgumentException("Row count and cell count in spec not same! rowCount: " + allRows.length + ", cellCount: " + grGrp.getCellCount());

			final int[] destSizes = new int[grGrp.getCellCount()];
			AtRefNumber[][] sizes = new AtRefNumber[destSizes.length][];

			GridSegment[] segments = grGrp.getSegments();
			int rowIx = 0;
			for (int i = 0; i < segments.length; i++)
			{
				GridSegment segment = segments[i];
				int cellCount = segment.getCellCount();
				for (int cellIx = 0; cellIx < cellCount; cellIx++, rowIx++)
				{
					sizes[rowIx] = new AtRefNumber[] {segment.getMinCellSize(),
					                                  segment.getPreferredCellSize(),
					                                  segment.getMaxCellSize()};

					// From the row layout.
					Integer[] rowSizes = sizeGroup.getSizes(allRows[rowIx]);
					for (int k = 0; k < 3; k++)
					{
						if (sizes[rowIx][k] == null && rowSizes[k] != null)
							sizes[rowIx][k] = new AtFixed(rowSizes[k].intValue());
					}
				}
			}

			// The allocated sizes for each cell.
			int[] allCellSizes = Distributor.roundSizes(Distributor.distribute(sizes, allocatedSize, noGrow));

			for (int i=0; i < allCellSizes.length; i++)
				destSizes[i] = allCellSizes[i];

			return destSizes;
		}

		// Old model: the allocated size is first split among segments using whole-segment sizes.
		// Each segment's share is then split among its cells with growth held to preferred. Here
		// the per-cell rules come from the rows and the row layout, not from the segment.
		if (allRows.length != grGrp.getCellCount())
			throw new IllegalArgumentException("Row count and cell count in spec not same! rowCount: " + allRows.length + ", cellCount: " + grGrp.getCellCount());

		final int[] destSizes = new int[grGrp.getCellCount()];

		// The allocated sizes for each segment.
		int[] allCellSizes = Distributor.roundSizes(Distributor.distribute(grGrp.getSizes(), allocatedSize, noGrow));

		GridSegment[] segments = grGrp.getSegments();

		int rowIx = 0;
		for (int i=0; i < allCellSizes.length; i++)
		{
			int allocatedSegCellSize = allCellSizes[i];
			AtRefNumber[][] defSizes = new AtRefNumber[segments[i].getCellCount()][];
			for (int cellIx = 0; cellIx < defSizes.length; cellIx++)
			{
				// From the row
				defSizes[cellIx] = allRows[cellIx + rowIx].getSizes();

				// From the row layout.
				Integer[] rowSizes = sizeGroup.getSizes(allRows[cellIx + rowIx]);
				for (int k = 0; k < 3; k++)
				{
					if (defSizes[cellIx][k] == null && rowSizes[k] != null)
						defSizes[cellIx][k] = new AtFixed(rowSizes[k].intValue());
				}
			}

			int[] cellSizes = Distributor.roundSizes(Distributor.distribute(defSizes, allocatedSegCellSize, true));
			for (int j=0; j < cellSizes.length; j++)
				destSizes[rowIx++] = cellSizes[j];
		}

		return destSizes;
	}

	/** Return the grid row index for specified pos. 
	 * 
	 * @param linePos The line position. 
	 * @param rows All the rows. 
	 * @param clampToEgde If the a line outside of the start-end range should return the edge index.
	 * @return The index of the grid row or <code>null</code>. 
	 */
	public static Integer getGridRowIndex(int linePos, GridRow[] rows, boolean clampToEgde)
	{
		if (rows.length == 0)
			return null;

		// Positions before the first row or at or past the end of the last row are outside. They
		// give the edge index only when clamping.
		if (linePos < rows[0].getStart())
			return clampToEgde ? new Integer(0) : null;

		if (linePos >= rows[rows.length - 1].getEnd())
			return clampToEgde ? new Integer(rows.length - 1) : null;

		for (int i = 0; i < rows.length; i++)
		{
			GridRow gr = rows[i];
			// A position on a row's end belongs to that row. A position in a gap between rows maps
			// to the next row.
			if (linePos <= gr.getEnd())
				return new Integer(i);
		}
		return new Integer(rows.length - 1);
	}

	public static void registerRowListeners(PropertyChangeListener listener, GridRow[] gridRows, boolean register)
	{
		if (register)
		{
			for (int i = 0; i < gridRows.length; i++)
				gridRows[i].addPropertyListener(listener, false);
		} else
		{
			for (int i = 0; i < gridRows.length; i++)
				gridRows[i].removePropertyListener(listener);
		}
	}
}
