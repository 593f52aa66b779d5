package com.solterio.util.gfx.geometry;

import com.solterio.util.gfx.geometry.filters.OperFilter;
import com.solterio.util.gfx.geometry.filters.RefOperFilter;
import com.solterio.util.gfx.geometry.filters.RefRangeOperFilter;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

/**
 * Static helpers for combining numbers.
 */
public class AtUtil
{
	/** Returns a value that combines the two values with the cross operation.
	 *
	 * @param x The x control value
	 * @param y The y control value
	 * @param resetCycle The reset cycle
	 * @return The control value
	 */
	public static AtRefRangeNumber getCrossValue(AtRefRangeNumber x, AtRefRangeNumber y, float resetCycle)
	{
		// Operation 6 is the cross operation
		return createFilter(x, 6, y, resetCycle);
	}

	/** Creates a filer that combines two values with an operation. The most specific filter type that fits
	 *  both values is used.
	 *
	 * @param s1 First value.
	 * @param op The operation.
	 * @param s2 Second value.
	 * @param resetCycle The reset cycle.
	 * @return A Number that returns the resulting value of the operation.
	 */
	public static AtRefRangeNumber createFilter(AtRefRangeNumber s1, int op, AtRefRangeNumber s2, float resetCycle)
	{
		// The order of tests matters: the most specific type has to be tried first. Mixed or
		// broader pairs fall through to RefRangeOperFilter.
		if (s1 instanceof AtNumber && s2 instanceof AtNumber)
			return new OperFilter((AtNumber)s1, op, (AtNumber)s2, resetCycle);
		else if (s1 instanceof AtRefNumber && s2 instanceof AtRefNumber)
			return new RefOperFilter((AtRefNumber)s1, op, (AtRefNumber)s2, resetCycle);
		else
			return new RefRangeOperFilter(s1, op, s2, resetCycle);
	}
}
