package com.solterio.util.command;

import com.solterio.util.MigUtil;

/**
 * A support class for Commands.
 */
public abstract class AbstractCommand implements Command {

	/**
	 * Ids start at 100000 and increase by one per call for the life of the JVM.
	 */
	private static int nextId = 100000;

	private final transient Object id;
	private transient boolean enabled = true;

	/**
	 * Creates an AbstractCommand with the specified id.
	 * @param id the id of this command. If equals() is used as a identity test on
	 * this command anywhere, the id should be unique
	 */
	protected AbstractCommand(Object id) {
		// id can be null for commands that should not be possible to be matched against
		this.id = id;
	}

	public Object getID() {
		return id;
	}

	/**{@inheritDoc}*/
	public boolean isEnabled() {
		return enabled;
	}

	/**{@inheritDoc}*/
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Commands with null ids are equal to each other, since equality compares ids only.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractCommand))
			return false;
		AbstractCommand another = (AbstractCommand) obj;
		return MigUtil.equals(id, another.id);
	}

	/**
	 * Creates an internal unique id for this class.
	 * @return A new unique id
	 */
	protected static synchronized Object createUniqeID() {
		// Synchronized so concurrent callers never get the same id.
		return new Integer(nextId++);
	}

	private static final long serialVersionUID = 1L;
}
