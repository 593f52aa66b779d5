package com.solterio.ashape.interaction;

import com.solterio.util.PropertyKey;

import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

/**
 * Carries a mouse event to MouseInteractionListeners. The consume level lets one listener tell the
 * later ones how far handling went.
 */
public class MouseInteractionEvent extends EventObject
{
    /**
     * Levels are ordered and can only go up, so LEVEL_ABORT_PROCESSING overrides every other
     * level.
     */
    public static final int LEVEL_NOT_CONSUMED = 0;
    public static final int LEVEL_HANDELED = 10001; // Something like selection of shape has been done.
    public static final int LEVEL_NO_INTERACTIONS = 10002; // Parsing interactions for nothing gave anything.
    public static final int LEVEL_ABORT_PROCESSING = 10003;

    private final MouseEvent originalEvent;
    private final PropertyKey eventKey;
    private final MouseKeyInteractor mouseKeyInteractor;
    private int consumeLevel = LEVEL_NOT_CONSUMED; // 0 = not consumed

    public MouseInteractionEvent(MouseEvent originalEvent, MouseKeyInteractor mouseKeyInteractor, PropertyKey eventKey)
    {
        // originalEvent must not be null. The event source is taken from it.
        super(originalEvent.getSource());
        this.originalEvent = originalEvent;
        this.mouseKeyInteractor = mouseKeyInteractor;
        this.eventKey = eventKey;
    }

    public PropertyKey getEventKey()
    {
        return eventKey;
    }

    public MouseKeyInteractor getMouseKeyInteractor()
    {
        return mouseKeyInteractor;
    }

    public MouseEvent getOriginalEvent()
    {
        return originalEvent;
    }

    /**
     * @return The consume level this event have achieved. See the LEVEL_XXX constants of this class.
     * @see #raiseConsumeLevel(int)
     */
    public int getConsumeLevel()
    {
        return consumeLevel;
    }

    /**
     * Raises the consume level of this event. Only higher levels are
     * accepted than the current level. See LEVEL_XXX constants.
     *
     * @param level The new level to accept. Has to be above 0 to have an effect.
     * @see #getConsumeLevel()
     */
    public void raiseConsumeLevel(int level)
    {
        // From LEVEL_HANDELED, raising to LEVEL_NO_INTERACTIONS gives 10002. A later raise back to
        // 10001 leaves it at 10002.
        if (level > consumeLevel)
            consumeLevel = level;
    }

    public boolean isShapeInList(String id, PropertyKey propertyKey)
    {
        // The property must hold a List of shape ids. Ids are matched with equals(). A missing
        // property means not in the list.
        List shapeIDList = (List)getMouseKeyInteractor().getProperty(propertyKey);
        if (shapeIDList == null)
            return false;

        return shapeIDList.contains(id);
    }

    public String toString()
    {
        return "Original Event: " + getOriginalEvent() + "\neventKey: " + getEventKey() + "\nMouseKeyInteractor: " + getMouseKeyInteractor();
    }
}
