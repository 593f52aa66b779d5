package com.solterio.ashape.interaction;

import com.solterio.util.ListenerSet;
import com.solterio.util.PropertyKey;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Standard interactor implementation.
 * <p>
 * This implementation adds the possibility to override settings in the objects
 * the interactor manages. Overridden property values take priority over values
 * stored in objects. Overrides can be added with give ID, which can latter be
 * used to remove the overridden property.
 *
 */
public abstract class AbstractInteractor implements Interactor, KeyListener, MouseListener, MouseMotionListener {

    /**
     * Boolean property that can be used to make an <code>Interactor</code> only respond once.
     * <p>
     * If an interactor has this property, and it is set to <code>true</code>, it should disable itself
     * when it has responded to one interaction event. This should disable its interaction with the Model, not
     * object managed by the <code>Model</code>. Those should be marked as "disabled" by another property.
     */
    public static final PropertyKey TRIGGER_ONCE = PropertyKey.getKey("TriggerOnce");

    private final ArrayList interactions = new ArrayList(4);

    /**
     * Flat array of four-slot records: target, property, id, value. It is null when empty, and its
     * length is always a multiple of 4. New records are appended, and lookups scan from the end,
     * so the newest match wins.
     */
    private Object[] overrides = null;

    private final transient ListenerSet listeners = new ListenerSet(PropertyChangeListener.class);

    /**
     * Adds a collection of <code>Interaction</code> objects.
     *
     * @see #addInteraction(Interaction)
     */
    public void addInteractions(Collection interactions) {
        if (interactions == null) return;

        for (Iterator it = interactions.iterator(); it.hasNext();) {
            addInteraction((Interaction)it.next());
        }
    }

    /**
     * Adds an Interaction to the interactor.
     *
     * @param interaction The interaction to add
     */
    public void addInteraction(Interaction interaction) {
        interactions.add(interaction);
    }

    /**
     * Sets the specified interactions.
     *
     * @param interactions The interactions.
     */
    public void setInteractions(Collection interactions) {
        this.interactions.clear();

        if (interactions != null) {
            this.interactions.addAll(interactions);
        }
    }


    /**
     * Returns all the interactions this Interactor has.
     *
     * @return The interactions in an <code>ArrayList</code>
     */
    public ArrayList getInteractions() {
        // Returns the live list; changes made through it affect this interactor directly.
        return interactions;
    }

    /**
     * Removes an interaction from the interactor.
     *
     * @param interaction The interaction to remove
     * @return The removed interaction
     */
    public Interaction removeInteraction(Interaction interaction) {
        int i = interactions.indexOf(interaction);

        // Only the first element equal to the argument is removed.
        return i != -1 ? (Interaction)interactions.remove(i) : null;
    }


    public void processEvent(InputEvent event) {
        if (event instanceof MouseEvent) {
            MouseEvent mEvent = (MouseEvent)event;

            // The pre and post hooks run for every mouse event, including IDs not dispatched
            // below.
            mouseEventPre(mEvent);
            switch (event.getID()) {
                case MouseEvent.MOUSE_CLICKED:
                    mouseClicked(mEvent);break;
                case MouseEvent.MOUSE_PRESSED:
                    mousePressed(mEvent);break;
                case MouseEvent.MOUSE_MOVED:
                    mouseMoved(mEvent);break;
                case MouseEvent.MOUSE_RELEASED:
                    mouseReleased(mEvent);break;
                case MouseEvent.MOUSE_ENTERED:
                    mouseEntered(mEvent);break;
                case MouseEvent.MOUSE_EXITED:
                    mouseExited(mEvent);break;
                case MouseEvent.MOUSE_DRAGGED:
                    mouseDragged(mEvent);break;
            }
            mouseEventPost(mEvent);
        } else if (event instanceof KeyEvent) {
            KeyEvent kEvent = (KeyEvent)event;

            keyEventPre(kEvent);
            switch (event.getID()) {
                case KeyEvent.KEY_PRESSED:
                    keyPressed(kEvent);break;
                case KeyEvent.KEY_RELEASED:
                    keyReleased(kEvent);break;
                case KeyEvent.KEY_TYPED:
                    keyTyped(kEvent);break;
            }
            keyEventPost(kEvent);
        }
    }


    public void mouseEventPre(MouseEvent e) {}
    public void mouseEventPost(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}


    public void keyEventPre(KeyEvent e) {}
    public void keyEventPost(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e) {}


    public Object getProperty(PropertyKey property) {
        return null;
    }

    public boolean containsProperty(PropertyKey property) {
        return false;
    }


	/**
	 * Returns override of given ID, or <code>defaultValue</code>.
	 *
	 * @param id The Id of the override.
	 * @param defaultValue value to return if no override of that ID is found.
	 */
	public Object getOverrideById(Object id, Object defaultValue)
    {
		if (overrides != null) {
            // Scans newest first. Ids are compared with equals on the stored id, which addOverride
            // never lets be null.
            for (int i = overrides.length - 4; i >= 0; i -= 4) {
                if (overrides[i + 2].equals(id))
                    return overrides[i + 3];
            }
        }
		return defaultValue;
    }

    /**
     * Returns override on given target and property key, or defaultValue if it is not overridden.
     *
     * @param target The target object.
     * @param property The property key.
     * @param defaultValue Value to return if <code>target</code> does not override <code>key</code>/
     */
    public Object getOverride(String target, PropertyKey property, Object defaultValue)
    {
        Object val = defaultValue;
        if (overrides != null)
        {
            // The property is compared by identity, the target by equals.
            for (int i = overrides.length - 4; i >= 0; i -= 4)
                if (overrides[i + 1] == property && overrides[i].equals(target))
                {
                    val = overrides[i + 3];
                    break;
                }
		}

        // A filter value is resolved against getInteracted(). This also happens when nothing
        // matched and defaultValue is itself an OverrideFilter.
        if (val instanceof OverrideFilter)
            val = ((OverrideFilter) val).getOverride(getInteracted(), defaultValue);

        return val;
    }

	public void addOverride(String target, PropertyKey property, Object id, Object newValue) {
        if (target == null || property == null || id == null)
            throw new IllegalArgumentException("null argument! target: " + target + ", propName: " + property + ", id: " + id);

        Object oldValue = null;
        // "this" serves as a sentinel default, telling a missing id apart from a stored null
        // value. An override with the same id is removed silently, and only the event below is
        // fired.
        if (getOverrideById(id, this) != this)
            oldValue = takeOverride(null, null, id, false);

		// The first record creates the array. Later ones are copied and appended last, which the
		// backward scans treat as newest.
		if (overrides == null) {
            overrides = new Object[] {target, property, id, newValue};
        } else {
            int len = overrides != null ? overrides.length : 0;
            Object[] newO = new Object[len + 4];
            if (len > 0)
                System.arraycopy(overrides, 0, newO, 0, overrides.length);
            newO[len + 0] = target;
            newO[len + 1] = property;
            newO[len + 2] = id;
            newO[len + 3] = newValue;
            overrides = newO;
        }

        fireOverrideChanged(new PropertyChangeEvent(this, property.getName(), oldValue, newValue));
    }

    public void removeOverrideById(Object id) {
        takeOverride(null, null, id, true);
    }

    public void removeOverride(String target, PropertyKey property, Object id) {
        takeOverride(target, property, id, true);
    }

    private Object takeOverride(String target, PropertyKey property, Object id, boolean notify) {
        Object val = null;
        if (overrides == null)
            return val;

        // Null arguments act as wildcards. Only the newest matching record is removed.
        for (int i = overrides.length - 4; i >= 0; i -= 4) {
            if ((id == null || id.equals(overrides[i + 2]))
                    && (property == null || property == overrides[i + 1])
                    && (target == null || target.equals(overrides[i + 0])))
            {
                val = overrides[i + 3];

                if (overrides.length <= 4)
                    overrides = null;
                else {
                    Object[] newO = new Object[overrides.length - 4];
                    for (int j = 0; j < newO.length; j++)
                        newO[j] = overrides[j + (j >= i ? 4 : 0)];
                    overrides = newO;
                }
                if (notify) {
                    String propName = property != null ? property.getName() : null;
                    fireOverrideChanged(new PropertyChangeEvent(this, propName, val, null));
                }
                break;
            }
        }

        return val;
    }

    /**
     * Returns true if the given property is overridden.
     *
     * @param property The property key.
     * @return <code>true</code> if the given setting is not null and not standard value.
     */
    public boolean isOverridden(String target, PropertyKey property)
    {
        // "this" is the sentinel default, so an override stored with a null value still counts as
        // overridden.
        return (getOverride(target, property, this) != this);
    }

	public String toString()
    {
        StringBuffer sb = new StringBuffer(200);

        sb.append(this.getClass().toString() + ".\nOverrides: ");
        if (overrides != null)
        {
            // Prints each record's four slots in order: target, property, id, value.
            for (int i = 0; i < overrides.length; i += 4)
            {
                for (int j = 0; j < 4; j ++)
                    sb.append('[').append(overrides[i + j]).append("] ");
            }
        } else {
            sb.append("null");
        }

        return sb.toString();
    }

    public void addOverrideListener(PropertyChangeListener listener) {
        addOverrideListener(listener, false);
    }

    public void addOverrideListener(PropertyChangeListener listener, boolean weakRef) {
        listeners.add(listener, weakRef);
    }

    public void removeOverrideListener(PropertyChangeListener listener) {
        listeners.remove(listener);
    }

    protected void fireOverrideChanged(PropertyChangeEvent event) {
        listeners.fireEvent(event);
    }

}
