package com.solterio.util.repetition;

import java.io.Serializable;

/** An interface for objects that apply to certain indexes of an axis.
 */
public interface Repetition extends Serializable {

	/** Returns whether this repetition applies to the specified index.
	 * @param ix The axis index.
	 * @param axisLength The length of the axis.
	 * @return True if this repetition applies to the specified ix. False otherwise.
	 */
	boolean appliesTo(int ix, int axisLength);
}
