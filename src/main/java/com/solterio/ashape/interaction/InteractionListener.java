package com.solterio.ashape.interaction;

import java.util.EventListener;

/**
 * Interface for listeners to listen for an interaction event.
 *
 * @see InteractionEvent
 * @see InteractionBroker
 * @see Interactor
 */
public interface InteractionListener extends EventListener
{
	/**
	 * A broker has been sent a new command
	 *
	 * @param iEvent the event that occured
	 */
	void interactionOccured(InteractionEvent iEvent);
}
