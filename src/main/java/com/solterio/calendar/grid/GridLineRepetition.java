/*
 * Extends a DefaultRepetition with the thickness, paint and secondary start and end of the grid
 * lines it describes, and builds matching GridLine objects from them. Java serialization goes
 * through XML. The static block registers a persistence delegate naming the eight constructor
 * arguments, writeObject writes the object as XML, and readObject decodes it into a separate
 * instance. readResolve then hands back that instance in place of the deserialized one.
 */
package com.solterio.calendar.grid;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Paint;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class GridLineRepetition extends DefaultRepetition
{

	/**
	 * Transient because these values travel in the XML form rather than in the default field
	 * stream.
	 */
	private final transient int gridLineSize;
	private final transient Paint paint;

	private final transient AtRefRangeNumber lineStart;
	private final transient AtRefRangeNumber lineEnd;

	private static final long serialVersionUID = 1L;

	static
	{
		// The names follow the order of the eight-argument constructor, so the delegate can
		// rebuild an instance by calling it with the matching property values.
		IOUtil.setDelegate(GridLineRepetition.class, new DefaultPersistenceDelegate(new String[]{"offset",
			"interval", "startIndex", "endIndex", "gridLineSize", "paint", "lineStart", "lineEnd"}));
	}

	public GridLineRepetition(int gridLineSize, Paint paint)
	{
		// Defaults: offset 1, interval 1, no start or end index, and no secondary line limits.
		this(1, 1, null, null, gridLineSize, paint, null, null);
	}

	public GridLineRepetition(int offset, int interval, int gridLineSize, Paint paint)
	{
		this(offset, interval, null, null, gridLineSize, paint, null, null);
	}

	public GridLineRepetition(int offset, int interval, AtRefRangeNumber startIndex, AtRefRangeNumber endIndex,
				int gridLineSize, Paint paint)
	{
		this(offset, interval, startIndex, endIndex, gridLineSize, paint, null, null);
	}

	public GridLineRepetition(int offset, int interval, AtRefRangeNumber startIndex, AtRefRangeNumber endIndex,
				int gridLineSize, Paint paint, AtRefRangeNumber lineStart, AtRefRangeNumber lineEnd)
	{
		super(offset, interval, startIndex, endIndex);
		this.gridLineSize = gridLineSize;
		this.paint = paint;
		this.lineStart = lineStart;
		this.lineEnd = lineEnd;
	}

	/**
	 * Size of the lines in pixels.
	 * @return Size of the lines in pixels.
	 */
	public int getGridLineSize()
	{
		return gridLineSize;
	}

	public Paint getPaint()
	{
		return paint;
	}

	public AtRefRangeNumber getLineStart()
	{
		return lineStart;
	}

	public AtRefRangeNumber getLineEnd()
	{
		return lineEnd;
	}

	public GridLine createGridLine()
	{
		// The line starts at position 0 and takes the line start and end as its
		// secondary start and end.
		return new GridLine(0, gridLineSize, paint, lineStart, lineEnd);
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (!(o instanceof GridLineRepetition))
			return false;

		GridLineRepetition that = (GridLineRepetition)o;

		return super.equals(that)
			   && gridLineSize == that.gridLineSize
			   && MigUtil.equals(paint, that.paint)
			   && MigUtil.equals(lineStart, that.lineStart)
			   && MigUtil.equals(lineEnd, that.lineEnd);

	}

	/*################ serialization ################*/

	private Object readResolve() throws ObjectStreamException
	{
		// readObject stored the XML-decoded instance; returning it replaces this object, whose
		// final transient fields were never set during deserialization.
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		// Only the exact class writes its XML; an instance of a subclass writes nothing here.
		if (getClass() == GridLineRepetition.class)
			IOUtil.writeAsXML(s, this);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
	}
}
