/*
 * Base class for serializable beans that notify PropertyChangeListeners through a ListenerSet
 * created on the first add. Because that set is transient, a deserialized bean starts with none,
 * and listeners have to be added again. While no set exists, removing is a no-op and every fire or
 * ignore call returns false without doing anything else.
 */
package com.solterio.beans;

import com.solterio.util.ListenerSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

abstract class ListenerSupportBean implements Serializable {

    /**
     * Stays null until the first addPropertyChangeListener call, and is not written during
     * serialization.
     */
    private transient ListenerSet listeners = null;

    private static final long serialVersionUID = 1;

    protected ListenerSupportBean() {
    }

    public void addPropertyChangeListener(PropertyChangeListener lsnr) {
        addPropertyChangeListener(lsnr, false);
    }

    /**
     * The flag is handed to ListenerSet.add unchanged.
     */
    public void addPropertyChangeListener(PropertyChangeListener lsnr, boolean b) {
        if (listeners == null)
            listeners = new ListenerSet(propertyChangeListenerClass != null ? propertyChangeListenerClass : (propertyChangeListenerClass = loadClass("java.beans.PropertyChangeListener")));

        listeners.add(lsnr, b);
    }

    public void removePropertyChangeListener(PropertyChangeListener lsnr) {
        if (listeners != null)
            listeners.remove(lsnr);
    }

    /**
     * Returns false when no listener was ever added, otherwise whatever ListenerSet reports.
     */
    public boolean setIgnoreEvents(boolean ignore) {
        return listeners != null && listeners.setIgnoreEvents(ignore);
    }

    protected boolean firePropertyChange(String propertyName, int oldVal, int newVal) {
        // Primitive values are boxed, so firePropertyChange("x", 1, 2) sends an event with old
        // value Integer 1 and new value Integer 2.
        return (listeners != null) && listeners.fireEvent(new PropertyChangeEvent(this, propertyName, new Integer(oldVal), new Integer(newVal)));
    }

    protected boolean firePropertyChange(String propertyName, Object oldVal, Object newVal) {
        return (listeners != null) && listeners.fireEvent(new PropertyChangeEvent(this, propertyName, oldVal, newVal));
    }

    /**
     * Public entry point for forwarding an event that was built elsewhere, with its source left
     * unchanged.
     */
    public boolean fireEvent(PropertyChangeEvent e) {
        return (listeners != null) && listeners.fireEvent(e);
    }

    /**
     * Cached once the first listener set is created.
     */
    static Class propertyChangeListenerClass = null;

    /**
     * Turns a missing class into NoClassDefFoundError with the original exception as its cause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError e = new NoClassDefFoundError();
            e.initCause(ex);
            throw e;
        }
    }
}
