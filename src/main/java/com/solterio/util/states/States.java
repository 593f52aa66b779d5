package com.solterio.util.states;

import com.solterio.util.ListenerSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** This class keeps a set of state bits and fires a property change whenever the states change.
 *
 *  The states are kept in an integer.
 */
public class States implements StatesI
{
	protected int _states = 0;

	// our listener list
	private transient ListenerSet listeners = null;

	public static final String PROPERTY_NAME = "states";

	public States()
	{
	}

	/** Checks if any of the specified state bits is set.
	 * @param darkBits The bits to check for.
	 * @return true if any bit of darkBits is set in _states.
	 */
	public boolean isStateSet(int darkBits)
	{
		return (_states & darkBits) != 0;
	}

	/** Checks if the states set in the parameters is set.
	 * @param darkBits The bits to check for.
	 * @param andCombined true if darkBits should all be set to return true.
	 * @return true if all (andCombined) or any of the bits are set.
	 */
	public boolean areStatesSet(int darkBits, boolean andCombined)
	{
		// With an empty mask the all-bits check is always true and the any-bit check always false.
		if (andCombined)
			return (_states & darkBits) == darkBits;
		else
			return (_states & darkBits) != 0;
	}

	/** Sets/clears one or more bits in _states and fires a propertyChange event if any bit is changed.
	 * @param darkBits The bits to set/reset.
	 * @param set true if the bits should be set, false if reset.
	 * @return true if any bit was changed.
	 */
	public boolean setStates(int darkBits, boolean set)
	{
		int old = _states;

		if (set)
			_states |= darkBits;
		else
			_states &= ~darkBits;

		// An event is fired only when a bit really flips, so setting an already set bit stays
		// silent.
		if (old != _states) {
			fireStateEvent(old, _states);
			return true;
		}
		return false;
	}

	public boolean isAnyStateSet()
	{
		return _states != 0;
	}

	public int getStatesSet()
	{
		return _states;
	}

	public int[] getStateArray()
	{
		return splitStates(_states);
	}

	/** Splits up the lower 31 bits of an integer into a integer array that contains
	 *  the set bits as separate integers.
	 * @param states
	 * @return The set bits, lowest first.
	 */
	public static int[] splitStates(int states)
	{
		int numStates = 0;
		// Bit 31, the sign bit, is never counted, so negative values lose it; -1 gives 31 entries.
		for (int i = 0, isState = states; i < 31; i++, isState >>= 1) {
			if ((1 & isState) != 0)
				numStates++;
		}

		int shareds[] = new int[numStates];

		// Second pass fills the array sized by the count, e.g. 5 yields {1, 4}.
		int mask = 1;
		for (int i = 0, t = 0; i < 31; i++, mask <<= 1) {
			if ((mask & states) != 0)
				shareds[t++] = 1 << i;
		}

		return shareds;
	}

	/** adds PropertyChangeListener */
	public void addStateListener(PropertyChangeListener listener)
	{
		addStateListener(listener, false);
	}

	/** adds PropertyChangeListener
	 * @param addFirst
	 */
	public void addStateListener(PropertyChangeListener listener, boolean addFirst)
	{
		// The listener set is created on first add, so states nobody listens to carry no set.
		if (listeners == null)
			listeners = new ListenerSet(PropertyChangeListener.class);

		listeners.add(listener, addFirst);
	}

	/** removes PropertyChangeListener */
	public void removeStateListener(PropertyChangeListener listener)
	{
		if (listeners != null)
			listeners.remove(listener);
	}

	/** Fires a PropertyChangeEvent with this as source,
	 * property name, and old and new values.
	 * @param oldStates
	 * @param newStates
	 */
	protected void fireStateEvent(int oldStates, int newStates)
	{
		if (listeners != null) {
			// create the notification
			listeners.fireEvent(new PropertyChangeEvent(this, PROPERTY_NAME, new Integer(oldStates), new Integer(newStates)));
		}
	}
}
