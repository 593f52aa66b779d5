package com.solterio.util.states;

/** An object that has states that a {@link StateHandler} can handle.
 */
public interface StateObservable
{
	/**
	 * Must not return null, since StateHandler calls methods on the result without a check.
	 */
	public StatesI getStates();

	/** Returns the context within which the state is toggled as a group, or null. */
	public Object getGroupToggleContext(int state);

	/** Returns how the state is handled, for instance if only one object at a time can have it. */
	public int getStateType(int state);
}
