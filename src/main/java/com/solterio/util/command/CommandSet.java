package com.solterio.util.command;

/**
 * Something that holds a number of commands.
 */
public interface CommandSet {

	/**
	 * Returns the commands.
	 * @return The commands. Never null.
	 */
	public Command[] getCommands();
}
