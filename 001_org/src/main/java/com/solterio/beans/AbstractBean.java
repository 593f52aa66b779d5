package com.solterio.beans;

import com.solterio.util.ListenerSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Base for beans that report property changes. The listener set is transient, so listeners are
 * never serialized with the bean.
 */
public abstract class AbstractBean implements Serializable
{
	/**
	 * Created on the first add. While null, every fire method returns false without building an
	 * event.
	 */
	private transient ListenerSet listeners = null;
	private static final long serialVersionUID = 1L;

	protected AbstractBean()
	{
	}

	/**
	 * See {@link #addPropertyChangeListener(java.beans.PropertyChangeListener, boolean)}. Adds a strong reference to the listener.
	 *
	 * @param listener    Listener to be added
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		addPropertyChangeListener(listener, false);
	}

	/**
	 * Add a property change listener.
	 *
	 * @param listener    Listener to be added
	 * @param weakRef    If true the listener is stored with a weak reference, otherwise with a strong reference.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener, boolean weakRef)
	{
		if(listeners == null)
		{
			// The listener class is looked up by name once and cached in the static field.
			listeners = new ListenerSet(propertyChangeListenerClass == null?(propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")):propertyChangeListenerClass);
		}
		listeners.add(listener, weakRef);
	}

	/**
	 * Removes the specified property change listener.
	 *
	 * @param listener    property change listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if(listeners != null)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * If set to <code>true</code> events will not be sent to property change listeners.
	 *
	 * @param b    <code>false</code> for firing events, <code>true</code> for no event firing.
	 * @return    <code>false</code> if no listeners have been added, otherwise the result from the listener set
	 */
	public boolean setIgnorePropertyChangeEvents(boolean b)
	{
		// With no listener set the flag is not stored, so calling this before any listener is
		// added has no effect.
		return listeners != null && listeners.setIgnoreEvents(b);
	}

	/**
	 * Notifies the registered {@link java.beans.PropertyChangeListener} about a property change.
	 */
	protected boolean firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
	{
		if(listeners == null) return false;
		// Primitives are boxed because PropertyChangeEvent only takes objects.
		return listeners.fireEvent(new PropertyChangeEvent(this, propertyName, new Boolean(oldValue), new Boolean(newValue)));
	}

	protected boolean firePropertyChange(String propertyName, int oldValue, int newValue)
	{
		if(listeners == null) return false;
		return listeners.fireEvent(new PropertyChangeEvent(this, propertyName, new Integer(oldValue), new Integer(newValue)));
	}

	protected boolean firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		if(listeners == null) return false;
		return listeners.fireEvent(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
	}

	public boolean firePropertyChangeEvent(PropertyChangeEvent event)
	{
		if(listeners == null) return false;
		return listeners.fireEvent(event);
	}

	static Class propertyChangeListenerClass;

	static Class classForName(String s)    {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, keeping the original as its cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError( ).initCause(e));
		}
	}

}
