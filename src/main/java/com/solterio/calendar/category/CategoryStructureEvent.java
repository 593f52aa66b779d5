package com.solterio.calendar.category;

import java.util.EventObject;

public class CategoryStructureEvent extends EventObject
{
	/**
	 * Type values. CategoryDepository uses -1 to mean no event, so -1 never reaches a listener.
	 */
	public final static int ADDED = 0;
	public final static int REMOVED = 1;
	/** A category with the same ID as this was added and replaced this one as decided by the resolver. */
	public final static int EXCHANGED = 2;
	public final static int ADDED_CREATED = 3;
	/** A Category was removed as part of a deep removal. */
	public final static int REMOVED_DELETED = 4;
	/** A parent was attached to or detached from the Category. */
	public final static int CHILDREN_REARRANGED = 5;

	private final Category category;
	/** The parent the category was either added to or removed from. */
	private final Category parent;
	private final int type;

	public CategoryStructureEvent(Object source, Category cat, Category parent, int type)
	{
		// EventObject throws IllegalArgumentException for a null source.
		super(source);
		this.category = cat;
		this.parent = parent;
		this.type = type;
	}

	public final Object getSource()
	{
		return source;
	}

	public final Category getCategory()
	{
		return category;
	}

	public final Category getParent()
	{
		return parent;
	}

	public final int getType()
	{
		return type;
	}

	public String toString()
	{
		return "Category: " + source + "\nparent: " + parent + "\nType: " + type;
	}
}
