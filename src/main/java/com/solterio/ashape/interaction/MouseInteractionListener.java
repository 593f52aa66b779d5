/*
 * Base for listeners that receive MouseInteractionEvents; the fixed order value is exposed through
 * SortableListener, and the no-argument constructor uses order 0.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.SortableListener;

import java.util.EventListener;

public abstract class MouseInteractionListener implements SortableListener, EventListener
{
    private final int order;

    protected MouseInteractionListener()
    {
        this(0);
    }

    protected MouseInteractionListener(int order)
    {
        this.order = order;
    }

    public int getOrder()
    {
        return order;
    }

    public abstract void mouseInteracted(MouseInteractionEvent e);
}
