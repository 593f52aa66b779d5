/*
 * Offers a grid line repetition as an exception for a grid line, returning it only for the line
 * indexes it applies to. The repetition is never null, because a null argument is replaced with a
 * default one built from 1 and light gray. Serialization writes and reads the object as XML
 * through IOUtil, and readResolve swaps in the decoded instance.
 */
package com.solterio.calendar.grid;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class OffsetException implements GridLineException, Serializable
{
	private transient GridLineRepetition repetition = null;

    public OffsetException()
    {
        this(null);
    }

	public OffsetException(GridLineRepetition gridLineRepetition)
	{
		this.setGridLineRepetition(gridLineRepetition);
	}

    public GridLineRepetition getException(GridRow row1, GridRow row2, int lineIndex, int minimumGap)
    {
        // The two rows are ignored; only the line index and minimum gap decide, through appliesTo,
        // and null means no exception for this line.
        return repetition.appliesTo(lineIndex, minimumGap) ? repetition : null;
    }

	public GridLineRepetition getGridLineRepetition()
	{
		return repetition;
	}

	public void setGridLineRepetition(GridLineRepetition gridLineRepetition)
	{
		// The default here is what keeps getException and toString from meeting a null repetition.
		this.repetition = gridLineRepetition != null ? gridLineRepetition : new GridLineRepetition(1, Color.LIGHT_GRAY);
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof OffsetException)) return false;

		final OffsetException offsetException = (OffsetException) o;

		// Equality rests on the repetition alone, since it is the only state.
		return MigUtil.equals(repetition, offsetException.repetition);

	}

	public String toString()
	{
		return getGridLineRepetition().toString();
	}

	// ********************* Serializable ***************************

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		// Only an exact OffsetException writes XML; a subclass instance writes nothing here.
		if (getClass() == OffsetException.class)
			IOUtil.writeAsXML(oos, this);
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(ois));
	}

	private static final long serialVersionUID = 1L;
}
