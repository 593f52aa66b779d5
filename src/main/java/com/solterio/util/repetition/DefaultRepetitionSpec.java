/*
 * Holds an ordered array of GridLineRepetition rules and returns the first one that applies to a
 * given index and count, so earlier entries take precedence. Persistence works the same way as
 * DefaultRepetition: a constructor-based delegate is registered for the XML encoder, and
 * serialization goes through IOUtil.
 */
package com.solterio.util.repetition;

import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class DefaultRepetitionSpec implements RepetitionSpec
{
	private final transient GridLineRepetition[] repetitions;

	private static final long serialVersionUID = 1L;

	static {
		IOUtil.setDelegate(DefaultRepetitionSpec.class, new DefaultPersistenceDelegate(new String[]{"repetitions"}));
	}

	public DefaultRepetitionSpec(GridLineRepetition[] repetitions)
	{
		if (repetitions == null)
			throw new NullPointerException();
		// The array is stored without copying, so later changes by the caller show up in lookups.
		this.repetitions = repetitions;
	}

	public Repetition[] getRepetitions()
	{
		// Returns the internal array itself, not a copy.
		return repetitions;
	}

	public Repetition getRepetition(int index, int count)
	{
		for (int i = 0; i < repetitions.length; i++) {
			Repetition repetition = repetitions[i];
			if (repetition.appliesTo(index, count))
				return repetition;
		}
		// Reached when no rule applies, including when the array is empty.
		return null;
	}

	// -------------------------------------------  Object Read / Write  -------------------------------------------

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		if (getClass() == DefaultRepetitionSpec.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}
}
