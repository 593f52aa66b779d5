package com.solterio.util;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.MouseInteractionEvent;
import com.solterio.ashape.interaction.MouseInteractionListener;
import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.category.CategoryStructureListener;
import com.solterio.calendar.datearea.ActivityDragResizeEvent;
import com.solterio.calendar.datearea.ActivityDragResizeListener;
import com.solterio.calendar.datearea.ActivityMoveEvent;
import com.solterio.calendar.datearea.ActivityMoveListener;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.TimeSpanListEvent;
import com.solterio.util.dates.TimeSpanListListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Administers a set of similar listeners. Can be used to attach Mouse, Action, Change,
 * PropertyChange and all internal framework event listeners. Synchronization is handled by the caller!
 * <p>
 * Listeners are invoked in the same order they were added, unless they
 * implelent SortableListener. If so they will be sorted so that the listener with
 * <b>highest</b> order value gets invoked first.
 */
public class ListenerSet
{
	/**
	 * Orders by descending getOrder(), so the highest order runs first. With orders 5 and 2,
	 * compare(5, 2) returns 2 - 5 = -3, so the 5 sorts ahead.
	 */
	private static final Comparator ORDER_COMPARATOR = new Comparator()
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			return getOrder(o2) - getOrder(o1);
		}
	};

	private static int getOrder(Object o)
	{
		if (o instanceof WeakReference)
		{
			o = ((WeakReference) o).get();
		}
		return o != null ? ((SortableListener) o).getOrder() : 0;
	}

	/**
	 * For internal use
	 */
	protected static final EmptyIterator EMPTY_ITERATOR = new EmptyIterator();

	// The array that administrates all listeners. Can contain both listeners
	// and WeakReferences(listeners). Will be null if the list is empty.
	private Object[] listeners = null;

	// Whether events should be ignored or not
	private boolean ignoreEvents = false;

	/** Class object of the listener type this ListenerSet handles or null if no type check is needed. */
	private final Class listenerClass;

	/** True if at least one listener implelents SortableListener. Is never reset. */
	private boolean sorted = false;

	// ************************** CONSTRUCTORS *******************************

	/**
	 * Creates a ListenerSet that does no class check of its listeners.
	 */
	public ListenerSet()
	{
		this(null);
	}

	/**
	 * Creates a ListenerSet handling a specific class of listeners.
	 *
	 * @param listenerClass The EventListener class/interface this ListenerSet handles.
	 * Or null if no class check of listeners should be done.
	 */
	public ListenerSet(Class listenerClass)
	{
		// A null class turns off only the type check in assertListenerType. Null listeners are
		// still rejected.
		this.listenerClass = listenerClass;
	}

	// *********************** PUBLIC METHODS ** **************************

	/**
	 * Adds a listener to the set. A listener that is already in the set is not added again.
	 *
	 * @param listener   The listener to add.
	 * @param weak       If the listeners should be attached as weak references, needed when the listeners
	 *                   should be able to be GC:ed without removing it.
	 */
	public void add(EventListener listener, boolean weak)
	{
		// A null listener throws NullPointerException and a listener not assignable to
		// listenerClass throws IllegalArgumentException, both before the set is changed.
		assertListenerType(listener);

		// A weak entry does not keep the listener reachable. Once the listener is collected,
		// iterator() prunes the entry and it no longer counts as a duplicate.
		Object l = (weak == true) ? new WeakReference(listener) : listener;

		// If this is the first listener to add, just create the listeners array with a
		// capacity of 1 and fill it with this one listener
		if (listeners == null || listeners.length == 0)
		{
			// remove() can leave a zero-length array, which is why length 0 is treated like null
			// here.
			listeners = new Object[] { l };
		}
		else
		{
			// Check that the listener to add does not already exist
			for (int i = 0; i < listeners.length; i++)
			{
				// Duplicates are found by identity, looking through weak wrappers. Adding the same
				// listener strongly after weakly, or the reverse, keeps the first entry and its
				// reference kind.
				Object o = listeners[i];
				if (o instanceof WeakReference)
				{
					o = ((WeakReference) o).get();
				}
				if (o == listener)
				{
					return;// No dupes allowed!
				}
			}

			// This is a new listener. Append it.
			listeners = (Object[]) MigUtil.addToArray(listeners, l, MigUtil.BIG_INT);

			// The new entry was appended at the end, since BIG_INT is past any index. Once any
			// SortableListener has been added, every later listener must implement it too.
			if (listener instanceof SortableListener)
			{
				sorted = true;
			}
			else if (sorted == true)
			{
				throw new IllegalArgumentException("All or no listeners must implement SortableListener");
			}

			if (sorted)
			{
				// The whole array is re-sorted on each add. Arrays.sort on objects is stable, so
				// listeners with equal order stay in adding order.
				Arrays.sort(listeners, ORDER_COMPARATOR);
			}
		}
	}

	/**
	 * Removes a listener from the set.
	 * If the listener can not be found in the set, nothing happens.
	 *
	 * @param listener The listener to remove.
	 */
	public void remove(EventListener listener)
	{
		// This lookup uses identity through weak wrappers and applies the same null and type
		// checks as add().
		int index = findListener(listener);
		if (index != -1)
		{
			// The array shrinks by one. Removing the last listener leaves an empty array, not
			// null.
			listeners = (Object[]) MigUtil.removeFromArray(listeners, index);
		}
	}

	/**
	 * Completely clears the listener list leaving the set with no binded listeners.
	 */
	public void removeAll()
	{
		listeners = null;
	}

	/**
	 * Returns the number of listeners of this type that are attached.
	 *
	 * @return The number of listeners of this type that are attached.
	 */
	public int size()
	{
		// Weak entries whose listener was already collected are counted here until iterator()
		// prunes them.
		return listeners != null ? listeners.length : 0;
	}

	/**
	 * Sets the flag indicating whether or not the events should be ignored.
	 *
	 * @param ignore True if events should be ignored (!), false if not (!).
	 * @return The old value of the ignoreEvents flag.
	 */
	public boolean setIgnoreEvents(boolean ignore)
	{
		// Both branches return the previous value. When the flag changes, the old value is
		// !ignore; otherwise it equals ignore.
		if (ignoreEvents != ignore)
		{
			ignoreEvents = ignore;
			return !ignore;
		}
		return ignore;
	}

	/**
	 * Returns the ignore events flag. If true events should be ignored. Otherwise not.
	 *
	 * @return If true events should be ignored. Otherwise not.
	 */
	public boolean isIgnoreEvents()
	{
		return ignoreEvents;
	}

	/**
	 * Returns whether the listener at the specified index is bound to the listener set with a WeakReference or not.
	 *
	 * @param index The index of the listener to check.
	 * @return True if the listener at index is attached as a WeakReference.
	 */
	public boolean isWeakReference(int index)
	{
		// The index is into the raw array, as returned by findListener. Nothing is unwrapped.
		return listeners[index] instanceof WeakReference;
	}

	/**
	 * Checks all listeners in the set if one of them is the specified 'listener'.
	 * <p>
	 * If found, then the index in the listener array is returned otherwise -1;
	 *
	 * @param listener The listener to look for.
	 * @return The index of the listener in the array or -1 if not found.
	 */
	public int findListener(EventListener listener)
	{
		assertListenerType(listener);
		if (listeners != null)
		{
			for (int i = 0; i < listeners.length; i++)
			{
				Object o = listeners[i];
				// Listeners are matched by identity, never by equals().
				if (o == listener || o instanceof WeakReference && ((WeakReference) o).get() == listener)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the listener at the specified index in the listenerlist.
	 *
	 * @param index The index of the listener to retrieve.
	 * @return The EventListener at the specified index
	 */
	public EventListener getListener(int index)
	{
		Object o = listeners[index];
		// A weakly held listener that has been collected comes back as null.
		return (EventListener) (o instanceof WeakReference ? ((WeakReference) o).get() : o);
	}

	/**
	 * Returns an iterator which can be used to iterate through all listeners
	 * currently added to this ListenerSet. Note that if the <code>ignoreEvents</code>
	 * flag is set to <code>true</code> and empty <code>Iterator</code> will be returned.
	 *
	 * @return An <code>Iterator</code> for all listeners.
	 */
	public Iterator iterator()
	{
		// While events are ignored, collected weak entries are not pruned either.
		if (ignoreEvents || listeners == null || listeners.length == 0)
		{
			return EMPTY_ITERATOR;
		}
		else
		{
			// handle WeakReference-objects
			ArrayList temp = new ArrayList(listeners.length);
			// Listeners are copied into a separate list. Adding or removing listeners during
			// iteration, e.g. from a listener inside fireEvent, does not affect the current pass.
			for (int i = 0; i < listeners.length; i++)
			{
				Object listener = listeners[i];
				if (listener instanceof WeakReference)
				{
					listener = ((WeakReference) listener).get();
				}

				// A collected weak entry is removed from the array in place, which moves the next
				// entry down to index i.
				if (listener != null)
				{
					temp.add(listener);
				}
				else
				{
					// Cleanup, listener is already GC:ed so we can remove it
					listeners = (Object[]) MigUtil.removeFromArray(listeners, i);
					i--;// Will be incremented again
				}
			}
			// remove() on this iterator only affects the copy, not the set.
			return temp.listIterator(0);
		}
	}

	public List getListeners()
	{
		// This returns raw entries, WeakReference wrappers included, as a fixed-size view of the
		// current array. Later add or remove calls replace that array and are not reflected.
		return Arrays.asList(listeners != null ? listeners : new Object[0]);
	}

	/**
	 * Notifies each listener of this type that the event has occurred.
	 * The supplied <code>ev</code> object will be the first parameter of
	 * the method calls. It can be any event class defined in the internal
	 * framework, but note that the <code>ev</code> object MUST have the method
	 * <code><b>getSource()</b></code> defined.
	 * <p>
	 * For mouse interaction events this method will stop notifying listeners once
	 * the consume level of the event has been raised high enough.
	 * <p>
	 * If the <code>ignoreEvents</code> flag is set no events will be delivered.
	 *
	 * @param ev The event object holding info about what happened and what's the source.
	 * @return Whether any listeners were notified. I.e. if the source object still is interested in this event.
	 */
	public boolean fireEvent(EventObject ev)
	{
		if (ignoreEvents || listeners == null || listeners.length == 0)
		{
			return false;
		}

		Iterator it = iterator();
		// This is read before the loops consume the iterator. It is false when every weakly held
		// listener was collected.
		boolean listenersNotified = it.hasNext();


		// Branches are tried in this order and the first instanceof match wins. Each branch casts
		// every listener to its own listener type, so a listener of another type throws
		// ClassCastException.
		if (ev instanceof ChangeEvent)
		{
			while (it.hasNext())
			{
				((ChangeListener) it.next()).stateChanged((ChangeEvent) ev);
			}
		}
		else if (ev instanceof ActivityDragResizeEvent)
		{
			while (it.hasNext())
			{
				((ActivityDragResizeListener) it.next()).activityDragResized((ActivityDragResizeEvent) ev);
			}
		}
		else if (ev instanceof MouseInteractionEvent)
		{
			// Stop as soon as a listener has consumed the event completely
			while (it.hasNext() && ((MouseInteractionEvent) ev).getConsumeLevel() < 10003)
			{
				((MouseInteractionListener) it.next()).mouseInteracted((MouseInteractionEvent) ev);
			}
		}
		else if (ev instanceof MouseEvent && !(ev instanceof MouseWheelEvent))
		{
			MouseEvent mev = ((MouseEvent) ev);
			while (it.hasNext())
			{
				// A listener may implement both MouseListener and MouseMotionListener. Each event
				// ID matches at most one of the two switches, and IDs matching neither are
				// dropped.
				Object listener = it.next();
				if (listener instanceof MouseListener)
				{
					MouseListener ml = (MouseListener) listener;
					switch (mev.getID())
					{
						case MouseEvent.MOUSE_CLICKED:
							ml.mouseClicked(mev);
							break;
						case MouseEvent.MOUSE_ENTERED:
							ml.mouseEntered(mev);
							break;
						case MouseEvent.MOUSE_EXITED:
							ml.mouseExited(mev);
							break;
						case MouseEvent.MOUSE_PRESSED:
							ml.mousePressed(mev);
							break;
						case MouseEvent.MOUSE_RELEASED:
							ml.mouseReleased(mev);
							break;
					}
				}
				if (listener instanceof MouseMotionListener)
				{
					MouseMotionListener ml = (MouseMotionListener) listener;
					switch (mev.getID())
					{
						case MouseEvent.MOUSE_DRAGGED:
							ml.mouseDragged(mev);
							break;
						case MouseEvent.MOUSE_MOVED:
							ml.mouseMoved(mev);
							break;
					}
				}
			}
		}
		else if (ev instanceof MouseWheelEvent)
		{
			while (it.hasNext())
			{
				((MouseWheelListener) it.next()).mouseWheelMoved((MouseWheelEvent) ev);
			}
		}
		else if (ev instanceof ActionEvent)
		{
			while (it.hasNext())
			{
				((ActionListener) it.next()).actionPerformed((ActionEvent) ev);
			}
		}
		else if (ev instanceof PropertyChangeEvent)
		{
			while (it.hasNext())
			{
				((PropertyChangeListener) it.next()).propertyChange((PropertyChangeEvent) ev);
			}
		}
		else if (ev instanceof ActivityMoveEvent)
		{
			while (it.hasNext())
			{
				((ActivityMoveListener) it.next()).activityMoved((ActivityMoveEvent) ev);
			}
		}
		else if (ev instanceof DateChangeEvent)
		{
			while (it.hasNext())
			{
				((DateChangeListener) it.next()).dateRangeChanged((DateChangeEvent) ev);
			}
		}
		else if (ev instanceof InteractionEvent)
		{
			while (it.hasNext())
			{
				((InteractionListener) it.next()).interactionOccured((InteractionEvent) ev);
			}
		}
		else if (ev instanceof TimeSpanListEvent)
		{
			while (it.hasNext())
			{
				((TimeSpanListListener) it.next()).timeSpanListChanged((TimeSpanListEvent) ev);
			}
		}
		else if (ev instanceof CategoryStructureEvent)
		{
			while (it.hasNext())
			{
				((CategoryStructureListener) it.next()).categoryStructureChanged((CategoryStructureEvent) ev);
			}
		}
		else if (ev instanceof ExceptionEvent)
		{
			while (it.hasNext())
			{
				((ExceptionListener) it.next()).exceptionThrown((ExceptionEvent) ev);
			}
		}
		else
		{
			// A null event also ends here and is reported as "null" rather than causing a
			// NullPointerException.
			throw new IllegalArgumentException("Unknown EventObject class: " +
					((ev != null) ? (ev.getClass().getName()) : "null") + "   for listener class: " + listenerClass);
		}
		return listenersNotified;
	}

	/**
	 * Notifies each listener of this type that the event has occurred.
	 * The supplied <code>ev</code> object will be the first parameter of
	 * the method calls. It can be any event class defined in the internal
	 * framework, but note that the <code>ev</code> object MUST have the method
	 * <code><b>getSource()</b></code> defined.
	 * <p>
	 * Note that if the <code>ignoreEvents</code> flag is set, no events will be delivered.
	 *
	 * @param ev The event object holding info about what happened and what's the source.
	 * @return Whether any listeners were notified. I.e. if the source object still is interested in this event.
	 * @throws PropertyVetoException if a listener have vetoed the change in source property.
	 */
	public boolean fireVetoableEvent(EventObject ev) throws PropertyVetoException
	{
		if (ignoreEvents || listeners == null || listeners.length == 0)
		{
			return false;
		}

		Iterator it = iterator();
		boolean listenersNotified = it.hasNext();

		// Only PropertyChangeEvent is accepted, and every listener must be a
		// VetoableChangeListener. A PropertyVetoException ends the loop, so later listeners are
		// not told, and it propagates to the caller.
		if (ev instanceof PropertyChangeEvent)
		{
			while (it.hasNext())
			{
				((VetoableChangeListener) it.next()).vetoableChange((PropertyChangeEvent) ev);
			}
		}
		else
		{
			throw new IllegalArgumentException("Unknown EventObject class: " +
					((ev != null) ? (ev.getClass().getName()) : "null") + "   for listener class: " + listenerClass);
		}
		return listenersNotified;
	}

	/**
	 * Asserts that the listener passed into this method is a "valid" class. I.e.
	 * an instance of <code>listenerClass</code>
	 *
	 * @param listener The listener to check.
	 * @throws IllegalArgumentException if the listener is the "wrong" class.
	 */
	protected void assertListenerType(Object listener)
	{
		// Null is rejected with NullPointerException, not IllegalArgumentException.
		if (listener == null)
		{
			throw new NullPointerException("listener = null!");
		}

		// isAssignableFrom also accepts subclasses and implementations of listenerClass.
		if (listenerClass != null && listenerClass.isAssignableFrom(listener.getClass()) == false)
		{
			throw new IllegalArgumentException("Wrong listener class type: " +
					listener.getClass() + "  for: " + listenerClass);
		}
	}

	// ************************ INNER CLASSES **************************
	private static final class EmptyIterator implements Iterator
	{
		public boolean hasNext()
		{
			return false;
		}

		public Object next()
		{
			throw new NoSuchElementException();
		}

		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

}
