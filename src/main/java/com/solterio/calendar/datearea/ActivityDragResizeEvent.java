/*
 * An ActionEvent subtype for drag-resize notifications; each constructor hands its arguments
 * unchanged to the matching ActionEvent constructor.
 */
package com.solterio.calendar.datearea;

import java.awt.event.ActionEvent;

public class ActivityDragResizeEvent extends ActionEvent
{
	public ActivityDragResizeEvent(Object source, int id, String command) {
		super(source, id, command);
	}

	public ActivityDragResizeEvent(Object source, int id, String command, int modifiers) {
		super(source, id, command, modifiers);
	}

	/**
	 * Here when is the event timestamp that ActionEvent records.
	 */
	public ActivityDragResizeEvent(Object source, int id, String command, long when, int modifiers) {
		super(source, id, command, when, modifiers);
	}
}
