package com.solterio.util.command;

/**
 * A command that can be executed, for instance as the result of a user interaction.
 */
public interface Command {

	/**
	 * Returns the id of this command. Commands with the same id are equal.
	 * @return The id. May be null.
	 */
	public Object getID();

	/**
	 * Returns if this command is enabled.
	 * @return true if the command can be executed.
	 */
	public boolean isEnabled();

	/**
	 * Sets if this command is enabled.
	 * @param enabled true if the command can be executed.
	 */
	public void setEnabled(boolean enabled);

	/**
	 * Executes the command.
	 * @return The result of the command, or null.
	 */
	public Object execute();
}
