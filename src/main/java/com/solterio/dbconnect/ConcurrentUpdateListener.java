package com.solterio.dbconnect;

import java.util.EventListener;

/**
 * Told when a data provider finds that the row it is about to update was changed or deleted by
 * another client since it was read.
 */
public interface ConcurrentUpdateListener extends EventListener
{
	/**
	 * Called on the synchronizer's thread before anything is written. The listener may choose what
	 * is done with {@link ConcurrentUpdateEvent#setActionToTake(int)}.
	 *
	 * @param e the event
	 */
	public void cuncurrentUpdateOccured(ConcurrentUpdateEvent e);
}
