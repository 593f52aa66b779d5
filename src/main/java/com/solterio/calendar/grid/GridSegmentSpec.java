/*
 * Normalizes a list of grid segments so that their cell counts add up to the axis cell count. It
 * then caches each segment's whole-segment size array and the summed min, preferred and max sizes
 * for the axis. All of this is computed once in the constructor, and the getters return the cached
 * arrays directly. The totals come either from GridUtil.getCellSizeBounds or from sums built in
 * the same loop, depending on MigUtil.NEW_SIZE_CALCULATIONS.
 */
package com.solterio.calendar.grid;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;

/** Holds the segments of a grid axis and caches their summed sizes.
 */
public class GridSegmentSpec implements Serializable
{

	private final transient GridSegment[] segments;

	private final transient int cellCount;

	private final transient int minSize;

	/**
	 * Null when some segment has no int preferred cell size.
	 */
	private final transient Integer preferredSize;

	/**
	 * Null when the summed maximum is unbounded.
	 */
	private final transient Integer maxSize;

	/**
	 * One row per kept segment, holding that segment's whole-segment min, preferred and max sizes.
	 */
	private final transient AtRefNumber[][] sizes;

	static
	{
		DefaultPersistenceDelegate delegate = new DefaultPersistenceDelegate(new String[]{"segments", "cellCount"});

		IOUtil.setDelegate(GridSegmentSpec.class, delegate);
	}
	// ******************************* Constructors *****************************

	public GridSegmentSpec(int cellCount)
	{
		// A null segment array becomes one unconstrained segment that spans every cell.
		this((GridSegment[]) null, cellCount);
	}

	public GridSegmentSpec(int cellCount, AtRefNumber segDef)
	{
		this(new GridSegment[]{new GridSegment(cellCount, null, segDef, null)}, cellCount);
	}

	public GridSegmentSpec(GridSegment segment)
	{
		this(new GridSegment[]{segment}, segment.getCellCount());
	}

	public GridSegmentSpec(GridSegment[] segments, int cellCount)
	{
		if (cellCount == 0)
			throw new IllegalArgumentException("cellCount is 0");

		if (segments == null || segments.length == 0)
			segments = new GridSegment[] {new GridSegment(cellCount, null, null, null)};

		int cellPos = 0;
		int totMinSize = 0;
		int totPrefSize = 0;
		long totMaxSize = 0;

		ArrayList<AtRefNumber[]> sizesList = new ArrayList<>(segments.length + 1);
		ArrayList<GridSegment> uniqList = new ArrayList<>(segments.length + 1);
		for (int i = 0; i < segments.length; i++)
		{
			GridSegment grSeg = segments[i];
			// A null entry is skipped unless it is the last one; the last one becomes an
			// unconstrained segment holding the remaining cells.
			if (grSeg == null && i < segments.length - 1)
				continue;

			int segmentCellCount = grSeg != null ? grSeg.getCellCount() : 0;

			// Example: cellCount 10 with segments of 4, 4 and 4 trims the third to 2 cells, while
			// segments of 3 and 3 stretch the last one to 7. A trimmed or stretched segment is a
			// new object, so the caller's original is not found by getFirstCellIndex.
			if (segmentCellCount + cellPos > cellCount || (i == segments.length - 1 && (segmentCellCount + cellPos < cellCount)))
			{
				segmentCellCount = cellCount - cellPos;
				if (grSeg != null)
					grSeg = new GridSegment(segmentCellCount, grSeg.getMinCellSize(), grSeg.getPreferredCellSize(), grSeg.getMaxCellSize());
				else
					grSeg = new GridSegment(segmentCellCount, null, null, null);
			}

			cellPos += segmentCellCount;

			totMinSize += grSeg.getMinCellSizeI() * (long) segmentCellCount;
			totMaxSize += (long) grSeg.getMaxCellSizeI() * (long) segmentCellCount; // This value might be the "infinite" max size

			// Once any segment lacks an int preferred size, the total stays -1 for the rest of the
			// loop.
			if (totPrefSize != -1)
			{
				int segPrefSizeI = grSeg.getPreferredCellSizeI();
				totPrefSize = segPrefSizeI == -1 ? -1 : totPrefSize + segPrefSizeI * segmentCellCount;
			}

			uniqList.add(grSeg);
			sizesList.add(grSeg.getSegmentSizes());

			// Segments after the one that fills the axis are dropped.
			if (cellPos == cellCount)
				break;
		}

		this.segments = uniqList.toArray(new GridSegment[uniqList.size()]);

		sizes = new AtRefNumber[sizesList.size()][];
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = sizesList.get(i);

		this.cellCount = cellPos;

		if (MigUtil.NEW_SIZE_CALCULATIONS)
		{
			// This must run after segments and cellCount are assigned, because getCellSizeBounds
			// walks getSegments() and each segment's cell count.
			Integer[] sizeBounds = GridUtil.getCellSizeBounds(this);

			minSize = sizeBounds[0];
			preferredSize = sizeBounds[1];
			maxSize = sizeBounds[2];
		} else
		{
			this.minSize = totMinSize;
			this.preferredSize = totPrefSize != -1 ? new Integer(totPrefSize) : null;
			// Example: two segments of 5 cells with a max of 10 each give 100. A segment with no
			// max adds 1073741813 per cell, which reaches the limit, so the max becomes null.
			this.maxSize = totMaxSize >= 1073741813L ? null : new Integer((int) totMaxSize);
		}
	}

	// ******************************** Public methods **************************

	public int getCellCount()
	{
		return cellCount;
	}

	public int getMinSize()
	{
		return minSize;
	}

	public Integer getPreferredSize()
	{
		return preferredSize;
	}

	public Integer getMaxSize()
	{
		return maxSize;
	}

	public GridSegment[] getSegments()
	{
		return segments;
	}

	public int getSegmentIndexForCell(int cellIndex)
	{
		// Walks running cell totals. Example: with segments of 4 and 6 cells, cell 3 maps to 0,
		// cell 4 maps to 1, and any index of 10 or more falls through to the last segment.
		int cell = 0;
		for (int i = 0; i < segments.length; i++)
		{
			cell += segments[i].getCellCount();
			if (cellIndex < cell)
				return i;
		}
		return segments.length-1;
	}

	public GridSegment getSegmentForCell(int cellIndex)
	{
		return segments[getSegmentIndexForCell(cellIndex)];
	}

	/** Returns the first cell index of the supplied segment, or -1 if this spec does not have the segment.
	 * 
	 * @param segment The segment in question. May be the first. Never <code>null</code>.
	 * @return The first cell, or -1.
	 */
	public int getFirstCellIndex(GridSegment segment)
	{
		int cellCount = 0;
		for (int i = 0; i < segments.length; i++)
		{
			GridSegment s = segments[i];
			// Compares by identity, so only segment objects taken from getSegments are found.
			if (s == segment)
				return cellCount;
			cellCount += s.getCellCount();
		}
		return -1;
	}

	public AtRefNumber[][] getSizes()
	{
		return sizes;
	}

	// ******************************** Private helpers **************************

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
			if (getClass() == GridSegmentSpec.class)
				IOUtil.writeAsXML(oos, this);
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		Object o = IOUtil.readAsXML(ois);
		IOUtil.setSerializedObject(this, o);
	}

	private static final long serialVersionUID = 1L;
}
