/*
 * Passes a broker command on to InteractionListeners, together with the interactor as source, the
 * broker, and the input event that led to it.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.command.DefaultCommand;

import java.awt.event.InputEvent;
import java.util.EventObject;

public class InteractionEvent extends EventObject
{
    private final InteractionBroker broker;
    private final DefaultCommand command;
    private final InputEvent sourceEvent;
    /**
     * Set by consume and never cleared; it is kept apart from the consumed state of the source
     * input event.
     */
    private boolean consumed = false;

    public InteractionEvent(Interactor source, InteractionBroker broker, DefaultCommand command, InputEvent sourceEvent)
    {
        super(source);
        this.broker = broker;
        this.command = command;
        this.sourceEvent = sourceEvent;
    }

    public void consume()
    {
        consumed = true;
    }

    public boolean isConsumed()
    {
        return consumed;
    }

    public Interactor getInteractor()
    {
        // The cast holds because the constructor only accepts an Interactor as source.
        return (Interactor)super.source;
    }

    public InteractionBroker getBroker()
    {
        return broker;
    }

    public DefaultCommand getCommand()
    {
        return command;
    }

    public InputEvent getSourceEvent()
    {
        return sourceEvent;
    }

    public String toString()
    {
        return "source: " + source + "\ncmd: " + command + "\nsourceEvent: " + sourceEvent;
    }
}
