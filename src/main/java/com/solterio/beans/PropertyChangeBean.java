package com.solterio.beans;

import com.solterio.util.ListenerSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * This is a convenience class to handle PropertyChangeEvents. Extend it to get an easier API for the most
 * common firePropertyChange scenarios and add and remove PropertyChangeListeners.<p>
 *
 * Also has a <code>ignoreListeners</code> property to turn off all listeners that are registered with this bean.
 * Use {@link #setIgnoreEvents(boolean)}.
 */
abstract class PropertyChangeBean implements Serializable {
    /**
     * Created lazily on the first added listener; while null, every fire method returns false and
     * nothing is allocated. Transient, so listeners are never serialized and a deserialized bean
     * starts with none.
     */
    private transient ListenerSet propChangeListeners = null;

    private static final long serialVersionUID = 1L;

    protected PropertyChangeBean() {
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        addPropertyChangeListener(l, false);
    }

    /**
     * The strong flag is passed straight to ListenerSet, which decides how the listener is
     * referenced; the one-argument overload always passes false.
     */
    public void addPropertyChangeListener(PropertyChangeListener l, boolean strong) {
        if (propChangeListeners == null) {
            propChangeListeners = new ListenerSet(PropertyChangeListener.class);
        }

        propChangeListeners.add(l, strong);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (propChangeListeners != null) propChangeListeners.remove(l);
    }

    public boolean setIgnoreEvents(boolean b) {
        // Returns false without recording anything when no listener was ever added, so a
        // later-created set does not inherit this setting.
        return propChangeListeners != null && propChangeListeners.setIgnoreEvents(b);
    }

    protected boolean firePropertyChange(String key, int oldValue, int newValue) {
        if (propChangeListeners == null) return false;
        return propChangeListeners.fireEvent(new PropertyChangeEvent(this, key, new Integer(oldValue), new Integer(newValue)));
    }

    protected boolean firePropertyChange(String key, Object oldValue, Object newValue) {
        if (propChangeListeners == null) return false;
        return propChangeListeners.fireEvent(new PropertyChangeEvent(this, key, oldValue, newValue));
    }

    public boolean firePropertyChange(PropertyChangeEvent pe) {
        if (propChangeListeners == null) return false;
        return propChangeListeners.fireEvent(pe);
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Converts the checked exception to an Error with the original exception kept as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
