/*
 * Describes one run of cells on a grid axis: a cell count plus optional minimum, preferred and
 * maximum cell sizes. The constructor derives whole-segment sizes and plain int cell sizes once,
 * and the object never changes afterwards. All fields are transient, so serialization goes through
 * IOUtil as XML. The persistence delegate rebuilds an instance through the four-argument
 * constructor from the cellCount and three size properties.
 */
package com.solterio.calendar.grid;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.AtUtil;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.filters.OperFilter;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/** A segment in a grid axis. Cell size specification rules are within {@code GridSegment} objects.
 */
public class GridSegment implements Serializable
{
	/** The number of cells in this segment
	*/
	private final transient int cellCount;

	/** The minimum cell size.
	*/
	private final transient AtNumber minCellSize;

	/** The maximum cell size.
	*/
	private final transient AtNumber maxCellSize;

	/** The preferred cell size.
	*/
	private final transient AtRefNumber preferredCellSize;

	/**
	 * Int form of the minimum cell size, or 0 when no minimum is set.
	 */
	private transient final int minCellSizeI;

	/**
	 * Int form of the preferred cell size, or -1 when the preferred size is null or is not an
	 * AtNumber.
	 */
	private transient final int preferredCellSizeI;

	/**
	 * Int form of the maximum cell size, or 1073741813 when no maximum is set; GridSegmentSpec and
	 * GridUtil treat that value as an unbounded maximum.
	 */
	private transient final int maxCellSizeI;

	/**
	 * Whole-segment min, preferred and max sizes in that order; an entry is null wherever the
	 * matching cell size is null.
	 */
	private final transient AtRefNumber[] segmentSizes;

	static
	{
		// The names are constructor properties: the java.beans encoder reads them through the
		// getters and writes a call to the four-argument constructor, so the derived fields are
		// rebuilt on decoding rather than stored.
		DefaultPersistenceDelegate delegate = new DefaultPersistenceDelegate(new String[]{"cellCount", "minCellSize", "preferredCellSize", "maxCellSize"});

		IOUtil.setDelegate(GridSegment.class, delegate);
	}

	// ******************************* Constructor ******************************

	public GridSegment(int cellCount, AtNumber minCellSize, AtRefNumber preferredCellSize, AtNumber maxCellSize)
	{
		this(cellCount, new SizeSpec(minCellSize, preferredCellSize, maxCellSize));
	}

	public GridSegment(int cellCount, SizeSpec sizes)
	{
        this.cellCount = cellCount;

        minCellSize = sizes.getMinimumSize();

        preferredCellSize = sizes.getPreferredSize();

        maxCellSize = sizes.getMaximumSize();

		// Sizes for the whole segment, i.e. the cell sizes multiplied (operator 2) by the cell count.
		segmentSizes = new AtRefNumber[] {minCellSize != null ? new OperFilter(minCellSize, 2, new AtFixed(cellCount)) : null,
                                                     preferredCellSize != null ? (AtRefNumber) AtUtil.createFilter(preferredCellSize, 2, new AtFixed(cellCount), 0.0f) : null,
                                                     maxCellSize != null ? new OperFilter(maxCellSize, 2, new AtFixed(cellCount)) : null};

		// Example: a minimum whose int value is 20 in a segment of 3 cells gives 20 here, and
		// GridSegmentSpec adds 60 to its axis minimum.
		minCellSizeI = minCellSize != null ? minCellSize.getIntValue() : 0;
		maxCellSizeI = maxCellSize != null ? maxCellSize.getIntValue() : 1073741813;
		preferredCellSizeI = preferredCellSize instanceof AtNumber ? ((AtNumber)preferredCellSize).getIntValue() : -1;
	}

	// *************** Getters / Setters ****************

	public int getCellCount()
	{
		return cellCount;
	}

	public AtNumber getMinCellSize()
	{
		return minCellSize;
	}

	public AtRefNumber getPreferredCellSize()
	{
		return preferredCellSize;
	}

	public AtNumber getMaxCellSize()
	{
		return maxCellSize;
	}

	public int getMinCellSizeI()
	{
		return minCellSizeI;
	}

	public int getPreferredCellSizeI()
	{
		return preferredCellSizeI;
	}

	public int getMaxCellSizeI()
	{
		return maxCellSizeI;
	}

	public AtRefNumber[] getSegmentSizes()
	{
		return segmentSizes;
	}

	public String toString()
	{
		return "Cell Count: " + cellCount + " min: " + minCellSize + " pref: " + preferredCellSize + " max: " + maxCellSize;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof GridSegment))
			return false;

		GridSegment otherSeg = (GridSegment) obj;
		// Only the count and the three given sizes are compared, because every derived field
		// follows from them.
		return otherSeg.cellCount == cellCount &&
		       MigUtil.equals(otherSeg.minCellSize, minCellSize) &&
		       MigUtil.equals(otherSeg.preferredCellSize, preferredCellSize) &&
		       MigUtil.equals(otherSeg.maxCellSize, maxCellSize);
	}

	// ******************************** Private helpers **************************

	private Object readResolve() throws ObjectStreamException
	{
		// Returns the object that IOUtil stored for this instance in readObject, so the decoded
		// segment replaces the empty deserialized shell.
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
			// Only an exact GridSegment writes XML here; a subclass instance writes nothing
			// through this method.
			if (getClass() == GridSegment.class)
				IOUtil.writeAsXML(oos, this);
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		Object o = IOUtil.readAsXML(ois);
		// The decoded object is handed to IOUtil rather than copied into the final fields;
		// readResolve picks it up afterwards.
		IOUtil.setSerializedObject(this, o);
	}

	private static final long serialVersionUID = 1L;
}
