package com.solterio.util.repetition;

import java.io.Serializable;

/** An interface for objects that pick the repetition valid for an axis index.
 */
public interface RepetitionSpec extends Serializable {

	/** Returns the repetition that is valid for the specified axis index.
	 * @param ix The index.
	 * @param axisLength The length of the axis.
	 * @return The repetition that is valid for the specified axis index.
	 */
	Repetition getRepetition(int ix, int axisLength);

}
