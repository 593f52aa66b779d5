package com.solterio.util.states;

/** Decides how a state change on one object changes the states of another.
 */
public interface StatePropagator
{
	/** Propagates a state change from the originator to the recipient.
	 * @param originator The object whose states changed. May be null.
	 * @param states The state bits that changed.
	 * @param set If the bits were set or cleared.
	 * @param recipient The object that might change because of it.
	 * @param rollover If the change is a rollover, or null if not known.
	 * @return true if the recipient's states changed.
	 */
	public boolean propagateStates(StateObservable originator, int states, boolean set, StateObservable recipient, Boolean rollover);
}
