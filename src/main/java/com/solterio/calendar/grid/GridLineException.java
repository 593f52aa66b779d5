package com.solterio.calendar.grid;

/**
 * An exception to the normal grid line repetition, for instance at a date boundary.
 */
public interface GridLineException
{
	/** Returns the repetition to use for the line between the two rows, or {@code null} if this exception doesn't apply.
	 */
	public GridLineRepetition getException(GridRow row1, GridRow row2, int lineIndex, int minimumGap);
}
