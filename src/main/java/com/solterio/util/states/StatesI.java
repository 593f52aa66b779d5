package com.solterio.util.states;

/** A set of state bits.
 *
 * @see States
 */
public interface StatesI
{
	/** Checks if any of the specified state bits is set. */
	public boolean isStateSet(int bits);

	/** Checks if all (andCombined) or any of the bits are set. */
	public boolean areStatesSet(int bits, boolean andCombined);

	/** Sets or clears the bits.
	 * @return true if any bit was changed.
	 */
	public boolean setStates(int bits, boolean set);

	/**
	 * True if at least one bit is set. StateHandler keeps an observable handled only while this
	 * holds.
	 */
	public boolean isAnyStateSet();

	/** Returns all the state bits that are set. */
	public int getStatesSet();

	/** Returns the set bits, one bit per element. */
	public int[] getStateArray();
}
