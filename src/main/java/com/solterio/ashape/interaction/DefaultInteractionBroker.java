/*
 * Carries out the commands an Interactor passes in: it changes that interactor's overrides, sets
 * the cursor of a Swing component, consumes the input event that started it, or notifies
 * interaction listeners. handleCommand only accepts an enabled DefaultCommand that has a command
 * key. It picks the action by comparing that key with the CMD_ constants and returns true only
 * when one of them ran. The component and listeners are held through weak references, so they can
 * vanish at any time; cursor commands then do nothing and a vanished listener is skipped.
 */
package com.solterio.ashape.interaction;

import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.ActivityInteractor;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.Command;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.gfx.GfxUtil;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;

public class DefaultInteractionBroker extends AbstractInteractionBroker
{
    public static final PropertyKey CMD_SET_CURSOR_FROM_ASHAPE = PropertyKey.getKey("setCursorFromAShape");
    public static final PropertyKey CMD_SET_CURSOR = PropertyKey.getKey("setCursor");
    public static final PropertyKey CMD_ADD_OVERRIDE = PropertyKey.getKey("addOverride");
    public static final PropertyKey CMD_SET_OVERRIDE = PropertyKey.getKey("setOverride");
    public static final PropertyKey CMD_REMOVE_OVERRIDE = PropertyKey.getKey("removeOverride");
    public static final PropertyKey CMD_TOGGLE_OVERRIDE = PropertyKey.getKey("toggleOverride");
    public static final PropertyKey CMD_CYCLE_OVERRIDE = PropertyKey.getKey("cycleOverride");
    public static final PropertyKey CMD_ANIMATOR_CONTROL = PropertyKey.getKey("animatorControl");
    public static final PropertyKey CMD_FIRE_INTERACTION_EVENT = PropertyKey.getKey("fireInteractionEvent");
    public static final PropertyKey CMD_CONSUME = PropertyKey.getKey("consume");

    /**
     * Weak so the broker does not keep the component alive; read through getComponent, which
     * returns null once the component has been collected.
     */
    private final WeakReference componentRef;
    /**
     * Null when built without listeners, so fire-event commands then notify nobody; a null element
     * gives a reference whose get is null, and it is skipped.
     */
    private final WeakReference[] listenerRefs;

    public DefaultInteractionBroker(JComponent component, InteractionListener l)
    {
        // A null listener gives no array at all rather than an array holding a null entry.
        this(component, l != null ? new InteractionListener[] {l} : null);
    }

    public DefaultInteractionBroker(JComponent component, InteractionListener[] listeners)
    {
        componentRef = new WeakReference(component);

        listenerRefs = listeners != null ? new WeakReference[listeners.length] : null;
        if (listeners != null) for (int i = 0; i < listeners.length; i++)
            listenerRefs[i] = new WeakReference(listeners[i]);
    }

    public boolean handleCommand(Interactor source, Command command, InputEvent sourceEvent)
    {
        if (!(command instanceof DefaultCommand))
        {
            return false;
        }

        DefaultCommand cmd = (DefaultCommand)command;

        if (!cmd.isEnabled())
        {
            return false;
        }

        PropertyKey cmdKey = cmd.getCommandKey();

        if (cmdKey == null)
        {
            return false;
        }

        PropertyKey targetKey = cmd.getPropertyKey();
        Object targetID = cmd.getID();
        Object value = cmd.getValue();

        // Keys are compared with ==, so a command matches only when its key is the very instance
        // held in the constant.
        if (cmdKey == CMD_FIRE_INTERACTION_EVENT)
        {
            if (listenerRefs != null)
            {
                // All listeners share one event instance and are called in array order, so a
                // consume() by one listener is visible to those called after it.
                InteractionEvent e = new InteractionEvent(source, this, cmd, sourceEvent);

                for (int i = 0; i < listenerRefs.length; i++)
                {
                    InteractionListener l = (InteractionListener)listenerRefs[i].get();

                    if (l != null)
                        l.interactionOccured(e);
                }
            }
        }
        else if (cmdKey == CMD_ADD_OVERRIDE) // add or update an override if id exists
            source.addOverride(cmd.getTarget(), targetKey, targetID, value);
        else if (cmdKey == CMD_SET_OVERRIDE) // remove all existing override and add a new one
        {
            // Removing before adding keeps the removal from taking out the override added on the
            // next line.
            source.removeOverride(cmd.getTarget(), targetKey, null);
            source.addOverride(cmd.getTarget(), targetKey, targetID, value);
        }
        else if (cmdKey == CMD_REMOVE_OVERRIDE) // remove override with id == value
            source.removeOverride(cmd.getTarget(), targetKey, value);
        else if (cmdKey == CMD_TOGGLE_OVERRIDE)
        {
            // The check looks only at target and key, not at targetID, so an existing override on
            // that key turns this into a removal by targetID.
            if (source.isOverridden(cmd.getTarget(), targetKey))
                source.removeOverride(cmd.getTarget(), targetKey, targetID);
            else
                source.addOverride(cmd.getTarget(), targetKey, targetID, value);
        }
        else if (cmdKey == CMD_CYCLE_OVERRIDE) // Scroll through the override list, cycle to first if at no override
        {
            List cycleList = (List)value;

            if (cycleList == null || cycleList.size() == 0)
                throw new IllegalArgumentException("Cycle list empty: " + cycleList);
            else
            {
                Object override = source.getOverrideById(targetID, this);

                // Entries are matched to the current override by identity. With [A, B, C]: if B is
                // current, C is set. If C is current, it is last, so A is set. If nothing matches,
                // the loop reaches C, where the missing successor sets A; a one-element list
                // always sets its single entry.
                for (ListIterator iter = cycleList.listIterator(0); iter.hasNext();)
                {
                    if (iter.next() == override || !iter.hasNext())
                    {
                        Object newOverride = iter.hasNext() ? iter.next() : cycleList.get(0);
                        source.addOverride(cmd.getTarget(), targetKey, targetID, newOverride);
                        break;
                    }
                }
            }
        }
        else if (cmdKey == CMD_SET_CURSOR)
        {
            JComponent component = getComponent();
            if (component != null)
                component.setCursor(GfxUtil.getCursor(value));
        }
        else if (cmdKey == CMD_SET_CURSOR_FROM_ASHAPE)
        {
            JComponent component = getComponent();
            if (component != null)
            {
                // The interactor's property under the target key must be a list of shape IDs, and
                // the command value must be the RootAShape those IDs are looked up in.
                List shapeID_list = (List)source.getProperty(targetKey);

                RootAShape rootShape = (RootAShape)value;
                Cursor c = null;
                if (shapeID_list != null && shapeID_list.size() > 0)
                {
                    // Use the first shape in the list that resolves to a cursor
                    for (ListIterator iter = shapeID_list.listIterator(0); iter.hasNext();)
                    {
                        // Each ID is resolved deep in the shape tree, and its cursor attribute may
                        // be replaced by a static override; the first shape that maps to a cursor
                        // wins.
                        AShape ash = rootShape.getSubShapeDeep((String)iter.next());
                        Object cursorObject = ash.getAttribute(AShape.A_MOUSE_CURSOR);
                        c = GfxUtil.getCursor(ActivityInteractor.getStaticOverride(null, ash.getName(), AShape.A_MOUSE_CURSOR, cursorObject));
                        if (c != null)
                            break;
                    }
                }
                // If no shape gives a cursor, c stays null, and under the AWT rule a null cursor
                // makes the component inherit its parent's cursor.
                component.setCursor(c);
            }
        }
        else if (cmdKey == CMD_CONSUME)
        {
            // Needs a non-null source event; marks the AWT event as consumed for the handlers that
            // come after.
            sourceEvent.consume();
        }
        else
            return false;

        return true;
    }

    public JComponent getComponent()
    {
        return (JComponent)componentRef.get();
    }
}
