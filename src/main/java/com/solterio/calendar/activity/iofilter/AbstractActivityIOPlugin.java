package com.solterio.calendar.activity.iofilter;

/**
 * The base class of plug-ins that read or write activities from or to an outside source, such as a file.
 */
public abstract class AbstractActivityIOPlugin {

	/**
	 * Reads the source again, if it changed, and updates the activities.
	 */
	public abstract void pollUpdates();

	/**
	 * @return how often, in milliseconds, {@link #pollUpdates()} should be called
	 */
	public abstract long getDefaultPollInterval();

	/**
	 * Identifies the plug-in. ICalendarImport returns a fixed string here.
	 */
	public abstract Object getID();

	public abstract String getName();

	/**
	 * ICalendarImport returns true here and false from isWriteSupported.
	 */
	public abstract boolean isReadSupported();

	public abstract boolean isWriteSupported();
}
