package com.solterio.ashape;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.util.ListenerSet;

import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A simple AShapeProvider implementation. Shapes set on an instance take precedence over shapes set globally for the
 * same key. If no shape is registered for the null key a default shape is created and registered globally.
 * <p/>
 * This class also supplies static methods that operates on a static map that isn't local to a shape provider instance.
 * The main purpose of those are to make it easy to get a group of shape provider (e.g. the ones in a Document) to
 * refresh on a change done globally (e.g. changing a stencil shape).
 */
public class DefaultAShapeProvider implements AShapeProvider {

    /**
     * HashMap accepts a null key, and getShape relies on that for the default shape.
     */
    private static final HashMap globalShapes = new HashMap(8, 0.5f); // Key -> RootAShape

    private HashMap shapes = null; // Key -> RootAShape

    private transient ListenerSet listeners = new ListenerSet(ChangeListener.class);
    private static ListenerSet staticListeners = new ListenerSet(ChangeListener.class);

    /**
     * Default constructor.
     */
    public DefaultAShapeProvider() {
    }

    /**
     * Lookup order is the instance map first, then the global map. A missing non-null key returns
     * null. A missing null key creates a default shape and stores it globally, so every provider
     * then shares that one default.
     */
    public RootAShape getShape(Object o) {
        if (shapes != null) {
            RootAShape shape = (RootAShape) shapes.get(o);
            if (shape != null)
                return shape;
        }

        RootAShape s = (RootAShape) globalShapes.get(o);
        if (s == null && o == null)
            globalShapes.put(null, s = AShapeUtil.createDefault(1));

        return s;
    }

    /**
     * Sets a shape to be used by this provider.
     *
     * @param shape The shape to register with the key.
     * @param key   The key to register the shape to.
     */
    public void setShape(RootAShape shape, Object key) {
        // Created only on the first local set, so providers with no local shapes keep this null
        // and read straight from the global map.
        if (shapes == null)
            shapes = new HashMap(4, 0.5f);

        shapes.put(key, shape);
        fireChanged();
    }

    /**
     * Sets a shape to be used by all instances of this provider. Shapes set on an individual instance for the same key
     * still take precedence. Fires a static change event to all static listeners.
     *
     * @param s The shape to set to registered to the key.
     * @param k The key to register the shape to.
     */
    public static void setShapeGlobally(RootAShape s, Object k) {
        globalShapes.put(k, s);
        fireStaticChanged();
    }

    public void addChangeListener(ChangeListener aListener) {
        addChangeListener(aListener, false);
    }

    /**
     * The listener joins both the instance set and the static set. It therefore also hears
     * setShape on any other instance and every setShapeGlobally call.
     */
    public void addChangeListener(ChangeListener aChangeListener, boolean locallyOnly) {
        listeners.add(aChangeListener, locallyOnly);
        addStaticChangeListener(aChangeListener, locallyOnly);
    }

    /**
     * Removes from both sets, mirroring addChangeListener.
     */
    public void removeChangeListener(ChangeListener aListener) {
        listeners.remove(aListener);
        removeStaticChangeListener(aListener);
    }

    /**
     * Fires a ChangeEvent to the ChangeListeners of this provider and to the static ChangeListeners.
     *
     * @return True if either the instance or the static event firing returned true.
     */
    public boolean fireChanged() {
        // The event source is the class, not this instance, so a listener cannot tell which
        // provider changed. Static listeners are always notified as well.
        boolean b1 = listeners.fireEvent(new ChangeEvent(DefaultAShapeProvider.class));
        boolean b2 = fireStaticChanged();
        return b1 || b2;
    }

    public static void addStaticChangeListener(ChangeListener aListener) {
        addStaticChangeListener(aListener, false);
    }

    /**
     * Adds a ChangeListener that will listen to all instances of this DefaultAShapeProvider class.
     *
     * @param aChangeListener The ChangeListener implementation
     * @param locallyOnly     Passed on to the listener set when adding the listener.
     */
    public static void addStaticChangeListener(ChangeListener aChangeListener, boolean locallyOnly) {
        staticListeners.add(aChangeListener, locallyOnly);
    }

    public static void removeStaticChangeListener(ChangeListener aListener) {
        staticListeners.remove(aListener);
    }

    /**
     * Fires a ChangeEvent to the static ChangeListeners.
     *
     * @return The result of firing the event to the static listeners.
     */
    protected static boolean fireStaticChanged() {
        return staticListeners.fireEvent(new ChangeEvent(DefaultAShapeProvider.class));
    }
}
