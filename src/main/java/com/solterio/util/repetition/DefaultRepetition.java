/*
 * Immutable rule deciding whether an index in a run of count items is covered. Optional start and
 * end bounds are resolved against count first. After that, one of three cases applies: last item
 * only, a single offset, or every interval steps from the offset. A static block registers a
 * DefaultPersistenceDelegate so the XML encoder rebuilds instances through the four-argument
 * constructor, and Java serialization is routed through IOUtil's XML reader and writer.
 */
package com.solterio.util.repetition;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class DefaultRepetition implements Repetition
{
	/**
	 * Interval sentinel: only the index equal to offset matches.
	 */
	public static final int INTERVAL_ONCE = Integer.MAX_VALUE;
	/**
	 * Offset sentinel: only the last index, count - 1, matches, after the bounds check.
	 */
	public static final int OFFSET_LAST = Integer.MAX_VALUE;

	private final transient int offset;
	private final transient int interval;
	private final transient AtRefRangeNumber startIndex;
	private final transient AtRefRangeNumber endIndex;

	private static final long serialVersionUID = 1L;

	static {
		// The property names follow the four-argument constructor's parameter order, and the
		// delegate reads their values through the matching getters.
		IOUtil.setDelegate(DefaultRepetition.class, new DefaultPersistenceDelegate(
				new String[]{"offset", "interval", "startIndex", "endIndex"}));
	}

	public DefaultRepetition()
	{
		// Offset 0 and interval 1 with no bounds matches every non-negative index.
		this(0, 1, null, null);
	}

	public DefaultRepetition(int offset, int interval)
	{
		this(offset, interval, null, null);
	}

	public DefaultRepetition(int startPos, int endPos, int spacing)
	{
		// Uses startPos as the offset and spacing as the interval, so (2, 10, 3) starts at 2 and
		// steps by 3; the end bound is dropped when endPos is below startPos.
		this(startPos, spacing, new AtStart(startPos), endPos >= startPos ? new AtStart(endPos) : null);
	}

	public DefaultRepetition(int offset, int interval, AtRefRangeNumber startIndex, AtRefRangeNumber endIndex)
	{
		this.offset = offset;
		this.interval = interval;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	/**
	 * Checks if this repetition applies to an index and a count.
	 *
	 * @param index The index to check
	 * @param count The total count of items in the repetition.
	 * @return <code>true</code> if this repetition should represent <code>index</code>.
	 */
	public boolean appliesTo(int index, int count)
	{
		// Bounds are resolved with getValue(0, count) and checked before the three cases below, so
		// they limit all of them; both bounds are inclusive.
		if (startIndex != null && index < startIndex.getValue(0, count))
			return false;
		if (endIndex != null && index > endIndex.getValue(0, count))
			return false;

		if (offset == OFFSET_LAST) {
			// With count 0 this compares against -1, so no index matches.
			return index == count - 1;
		}

		if (interval == INTERVAL_ONCE)
			return index == offset;

		// Counts from the offset: offset 1, interval 3 matches indexes 1, 4, 7. An interval of 0
		// throws ArithmeticException.
		return (index >= offset && (index - offset) % interval == 0);
	}

	public int getOffset()
	{
		return offset;
	}

	public int getInterval()
	{
		return interval;
	}

	public AtRefRangeNumber getStartIndex()
	{
		return startIndex;
	}

	public AtRefRangeNumber getEndIndex()
	{
		return endIndex;
	}

	public String toString()
	{
		return "Start at: " + offset + " and repeat every: " + interval +
			   (startIndex != null ? ", startIndex: " + startIndex : "") +
			   (endIndex != null ? ", endIndex: " + endIndex : "");
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (!(obj instanceof DefaultRepetition)) {
			return false;
		}

		final DefaultRepetition that = (DefaultRepetition) obj;

		return this.offset == that.offset &&
			   this.interval == that.interval &&
			   MigUtil.equals(this.endIndex, that.endIndex) &&
			   MigUtil.equals(this.startIndex, that.startIndex);
	}

	// -------------------------------------------  Object Read / Write  -------------------------------------------

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only an instance of exactly this class writes XML; a subclass writes nothing here.
		if (getClass() == DefaultRepetition.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// All fields are transient, so state comes only from this XML, and readResolve returns the
		// object IOUtil rebuilt.
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}
}
