package com.solterio.util.states;

import com.solterio.util.ListenerSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class StateHandler
{
	private final ArrayList observables = new ArrayList();
	private final StatePropagator propagator;
	private final transient ListenerSet listeners = new ListenerSet(PropertyChangeListener.class);

	public StateHandler(StatePropagator statePropagator)
	{
		propagator = statePropagator;
	}

	// sets the states on the parent and propagates the change to the handled observables
	public void setState(int statesToChange, boolean b, StateObservable parent, Boolean isRollover)
	{
		// Iterates over a copy, since updateHandled inside the loop can add to or remove from
		// observables.
		StateObservable[] childStates = (StateObservable[]) observables.toArray(new StateObservable[observables.size()]);

		for (int i = 0; i < childStates.length; i++) {
			// set all children states. Return true if a child chaned
			StateObservable child = childStates[i];
			// The old value reported for a child comes from the child's own states, read before
			// the propagator changes them.
			int oldChildState = child.getStates().getStatesSet();
			// Only children the propagator reports as changed are re-registered and get an event.
			if (propagator.propagateStates(parent, statesToChange, b, child, isRollover)) {
				updateHandled(child);
				fireStateEvent(child, oldChildState, child.getStates().getStatesSet());
			}
		}

		// set state of the parent itself
		if (parent != null) {
			StatesI ps = parent.getStates();
			int oldState = ps.getStatesSet();
			boolean hasChanged = ps.setStates(statesToChange, b);
			// Runs even when nothing changed, so a parent that holds states is added and one with
			// none is dropped.
			updateHandled(parent);
			if (hasChanged) {
				fireStateEvent(parent, oldState, ps.getStatesSet());
			}
		}
	}

	private void setStateOnMatching(int factorBits, int statesToChange, boolean b, Boolean isRollover)
	{
		// Any-bit match on factorBits; -1 matches every observable that has at least one state.
		List children = getList(factorBits, false, null); // StateObservable (interface)
		for (ListIterator it = children.listIterator(); it.hasNext();) {
			setState(statesToChange, b, (StateObservable) it.next(), isRollover);
		}
	}

	public List getList(int stateMask, boolean defType, Class instanceOf)
	{
		List states = new ArrayList(observables.size());
		for (int i = 0; i < observables.size(); i++) {
			StateObservable ch = (StateObservable) observables.get(i);
			// A null instanceOf skips the type filter.
			if (ch.getStates().areStatesSet(stateMask, defType) && (instanceOf == null || instanceOf.isAssignableFrom(ch.getClass())))
				states.add(ch);
		}
		return states;
	}

	public List getHandled()
	{
		return new ArrayList(observables);
	}

	// adding a state oberservable to the observables list
	public void handleStateObservable(StateObservable observable)
	{
		updateHandled(observable);
	}

	// No state -> remove from handled list of parent
	private void updateHandled(StateObservable state)
	{
		// Only observables with at least one bit set stay in the list, and each one only once.
		if (state.getStates().isAnyStateSet()) {
			if (observables.contains(state) == false)
				observables.add(state);
		} else
			observables.remove(state);
	}

	public void clearAllStates()
	{
		// All bits in the mask are cleared on every handled observable, which also removes each
		// one from the list.
		setStateOnMatching(-1, -1, false, null);
	}

	public void addStateListener(PropertyChangeListener listener)
	{
		addStateListener(listener, false);
	}

	public void addStateListener(PropertyChangeListener listener, boolean addFirst)
	{
		listeners.add(listener, addFirst);
	}

	public void removeStateListener(PropertyChangeListener listener)
	{
		listeners.remove(listener);
	}

	/** Fires a PropertyChangeEvent with the specified sourceBean,
	 * property name, and old and new values.
	 * @param oldStates
	 * @param newStates
	 */
	protected void fireStateEvent(StateObservable sourceBean, int oldStates, int newStates)
	{
		// No event object is created when nobody listens.
		if (listeners.size() > 0) {
			// create the notification
			listeners.fireEvent(new PropertyChangeEvent(sourceBean, States.PROPERTY_NAME, new Integer(oldStates), new Integer(newStates)));
		}
	}
}
