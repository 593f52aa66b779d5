package com.solterio.beans;

import com.solterio.util.ListenerSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * Base for beans that report property changes. The listener set is transient and created on the
 * first add, so a deserialized bean fires nothing until a listener is added again.
 */
public abstract class AbstractBean implements Serializable {

    // --------------------------------------------------------
    //  Members
    // --------------------------------------------------------

    private transient ListenerSet listeners = null;

    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------
    //  Constructors
    // --------------------------------------------------------

    protected AbstractBean() {
    }

    // --------------------------------------------------------
    //  Property change listeners
    // --------------------------------------------------------

    /**
     * Adds the specified property change listener to the listeners.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener, false);
    }

    /**
     * Adds the specified property change listener to the listeners.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener, boolean firstListener) {
        // Created lazily so a bean that never gets a listener carries no set. Every other method
        // checks it for null first.
        if (listeners == null) listeners = new ListenerSet(PropertyChangeListener.class);
        listeners.add(listener, firstListener);
    }

    /**
     * Removes the specified property change listener from the listeners.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Tells the toolkit to ignore (<code>true</code>)/not ignore (<code>false</code>) PropertyChangeEvents
     */
    public boolean setIgnorePropertyChangeEvents(boolean ignorePropertyChangeEvents) {
        // Returns false without creating the set when no listener was ever added.
        return listeners != null && listeners.setIgnoreEvents(ignorePropertyChangeEvents);
    }

    /**
     * Fires the specified property change event
     */
    protected boolean firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        // With no listeners, no event object is built and false is returned.
        if (listeners == null) return false;

        // The primitives are boxed because PropertyChangeEvent carries its values as objects.
        return listeners.fireEvent(new PropertyChangeEvent(this, propertyName, new Boolean(oldValue), new Boolean(newValue)));
    }

    /**
     * Fires the specified property change event
     */
    protected boolean firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (listeners == null) return false;

        return listeners.fireEvent(new PropertyChangeEvent(this, propertyName, new Integer(oldValue), new Integer(newValue)));
    }

    /**
     * Fires the specified property change event
     */
    protected boolean firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (listeners == null) return false;

        return listeners.fireEvent(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
    }

    /**
     * Fires the specified property change event
     */
    public boolean firePropertyChangeEvent(PropertyChangeEvent propertyChangeEvent) {
        if (listeners == null) return false;

        return listeners.fireEvent(propertyChangeEvent);
    }
}
