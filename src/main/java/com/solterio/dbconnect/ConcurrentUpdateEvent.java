package com.solterio.dbconnect;

import java.util.EventObject;

/**
 * Tells that an object could not be updated since its row was changed or deleted by someone else
 * after this client last read or wrote it.
 */
public class ConcurrentUpdateEvent extends EventObject
{
	/** This client's values are written over the row (or the row is inserted again if it was deleted). */
	public static final int OVERWRITE = 0;
	/** This client's change is dropped and the object takes the row as it is in the database (or is removed). */
	public static final int DISCARD = 1;

	private final Object updatingObjectID;
	private final boolean rowDeleted;
	/**
	 * DISCARD is the default, so a listener that does nothing drops this client's change.
	 */
	private int actionToTake = DISCARD;

	/**
	 * @param source the data provider
	 * @param updatingObjectID the ID of the object being updated
	 * @param rowDeleted <code>true</code> if the row is gone, <code>false</code> if it has another version
	 */
	public ConcurrentUpdateEvent(Object source, Object updatingObjectID, boolean rowDeleted)
	{
		super(source);
		this.updatingObjectID = updatingObjectID;
		this.rowDeleted = rowDeleted;
	}

	public Object getUpdatingObjectID()
	{
		return updatingObjectID;
	}

	public boolean isRowDeleted()
	{
		return rowDeleted;
	}

	/**
	 * @return {@link #OVERWRITE} or {@link #DISCARD} (the default)
	 */
	public int getActionToTake()
	{
		return actionToTake;
	}

	/**
	 * @param actionToTake {@link #OVERWRITE} or {@link #DISCARD}
	 */
	public void setActionToTake(int actionToTake)
	{
		// Only the two constants are accepted, so the action is always one of them.
		if (actionToTake != OVERWRITE && actionToTake != DISCARD)
			throw new IllegalArgumentException("Unknown action: " + actionToTake);
		this.actionToTake = actionToTake;
	}
}
