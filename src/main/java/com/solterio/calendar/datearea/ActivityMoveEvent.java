package com.solterio.calendar.datearea;

import com.solterio.calendar.activity.Activity;
import com.solterio.util.dates.MutableDateRange;

import java.awt.event.InputEvent;
import java.util.EventObject;

/** Describes an activity being moved to a new date range.
 */
public class ActivityMoveEvent extends EventObject {

	private final Activity activity;
	/**
	 * The same mutable instance is stored and returned, so a listener that changes it changes the
	 * range the source sees.
	 */
	private final MutableDateRange newRange;
	/**
	 * Stored as passed, with no null check; toString prints whatever was given.
	 */
	private final InputEvent event;

	public ActivityMoveEvent(Object source, Activity activity, MutableDateRange newRange, InputEvent event) {
		super(source);
		this.activity = activity;
		this.newRange = newRange;
		this.event = event;
	}

	/** The affected activity. */
	public final Activity getActivity() {
		return activity;
	}

	/** The new date range. */
	public final MutableDateRange getNewRange() {
		return newRange;
	}

	/** The InputEvent that triggered the move. */
	public final InputEvent getEvent() {
		return event;
	}

	public String toString() {
		return "Activity: " + activity + "\nnewRange: " + newRange + "\nevent: " + event;
	}

}
