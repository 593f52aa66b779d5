package com.solterio.dbconnect.actions;

import com.solterio.dbconnect.DataProvider;

/**
 * Something a data synchronizer does against its {@link DataProvider}, in turn, on its own
 * thread. The synchronizers queue inserts, updates and deletes of objects as actions of the types
 * below, which may be coalesced with other actions on the same object. Actions of any other type
 * (by convention -1) are run as they are and never coalesced.
 */
public abstract class DataAction
{
	/**
	 * These are the only types the synchronizers coalesce. toString prints any other type by its
	 * number, for instance -1 as ACTION(-1).
	 */
	public static final int INSERT = 0;
	public static final int UPDATE = 1;
	public static final int DELETE = 2;

	private final int type;
	private final Object id;
	private final Object data;

	/**
	 * @param type {@link #INSERT}, {@link #UPDATE}, {@link #DELETE} or -1 for other actions
	 * @param id the ID of the object the action is about, or null
	 * @param data the data the action writes, for instance the property map of the object, or null
	 */
	public DataAction(int type, Object id, Object data)
	{
		this.type = type;
		this.id = id;
		this.data = data;
	}

	public int getType()
	{
		return type;
	}

	public Object getID()
	{
		return id;
	}

	public Object getData()
	{
		return data;
	}

	/**
	 * Runs the action.
	 *
	 * @param dataProvider the provider of the synchronizer running the action
	 * @throws Exception if the action failed. The synchronizer logs it and tells its exception listeners.
	 */
	public abstract void doAction(DataProvider dataProvider) throws Exception;

	public String toString()
	{
		String name = type == INSERT ? "INSERT" : type == UPDATE ? "UPDATE" : type == DELETE ? "DELETE" : "ACTION(" + type + ")";
		// The ID is left out when null. For example, "UPDATE 42" for an update of object 42, and
		// just "DELETE" for a delete without an ID.
		return id != null ? name + " " + id : name;
	}
}
