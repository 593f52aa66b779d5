package com.solterio.util.command;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * A simple command class that can be used out of box.
 */
public class DefaultCommand extends AbstractCommand implements CommandSet {

	private final transient Command[] commands;

	private final transient PropertyKey commandKey;
	private final transient PropertyKey propertyKey;

	private final transient Object value;
	private final transient String target;

	public DefaultCommand() {
		this(createUniqeID(),
				PropertyKey.getKey(null),
				PropertyKey.getKey(null),
				null,
				null);
	}

	public DefaultCommand(String cmdKey, String property, Object value, String target) {
		this(createUniqeID(),
				PropertyKey.getKey(cmdKey),
				PropertyKey.getKey(property),
				value,
				target);
	}

	public DefaultCommand(PropertyKey cmdKey, PropertyKey property, Object value, String target) {
		this(createUniqeID(),
				cmdKey,
				property,
				value,
				target);
	}

	public DefaultCommand(Object id, String cmdKey, String property, Object value, String target) {
		this(id,
				PropertyKey.getKey(cmdKey),
				PropertyKey.getKey(property),
				value,
				target);
	}

	/**
	 * Creates a DefaultCommand instance with the specified parameters.
	 * @param id the id of this command.
	 * @param cmdKey command key. If this command is processed by a CommandProcessor, the type of the property key
	 * can be used to determine which processor that will handle the command. If registers processors using the Command's
	 * commandKeyTypes() method and this command has a CommandKey as a super type, this processor will be called. For this to work the
	 * PropertyKey for the superType with that specific name must be used here, otherwise the processor will not be found.
	 * @param property the generic name of the property. Can for example be used by the target container to setting or getting a specific property.
	 * @param value the value to use for the command
	 * @param target the target of the value, for example the id of the style container.
	 */
	public DefaultCommand(Object id, PropertyKey cmdKey, PropertyKey property, Object value, String target) {
		super(id);
		// Checked after super(id) because the super call must come first; the default constructors
		// always supply a generated id.
		if(id == null)
			throw new IllegalArgumentException("id is null!");
		
		this.commandKey = cmdKey;
		this.propertyKey = property;
		this.value = value;
		this.target = target;
		// The command acts as a set containing only itself.
		this.commands = new Command[] {this};
	}

	/* Inherited CommandSet Functionality */

	public Command[] getCommands() {
		return commands;
	}

	/**
	 * Returns the command key for this command.
	 * @return the command key
	 */
	public PropertyKey getCommandKey() {
		return commandKey;
	}

	/**
	 * Returns the generic name of the property.
	 * @return the generic name of the property.
	 */
	public PropertyKey getPropertyKey() {
		return propertyKey;
	}

	/**
	 * Returns the value of this command.
	 * @return the value of this command
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Returns the target id of this command.
	 * @return the target id of this command
	 */
	public String getTarget() {
		return target;
	}

	public Object execute() {
		return null;
	}

	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// both are same instances or both have equal ids
		if (!(obj instanceof DefaultCommand)) {
			return false;
		}
		DefaultCommand cmd = (DefaultCommand) obj;
		// Property keys compare by identity; the value is left out, so commands differing only in
		// value are equal.
		return propertyKey == cmd.propertyKey &&
				MigUtil.equals(commandKey, cmd.commandKey) &&
				MigUtil.equals(target, cmd.target);
	}

	public String toString() {
		return "cmdStr: " + commandKey + ", property: " + propertyKey + ", value: " + value + ", target: " + target;
	}

	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		if (getClass() == DefaultCommand.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

	static {
		// Property names map to getter names; "ID" matches getID, which the encoder reads as
		// property ID.
		IOUtil.setDelegate(DefaultCommand.class, new DefaultPersistenceDelegate(new String[] {"ID", "commandKey", "propertyKey", "value", "target"}));
	}

	private static final long serialVersionUID = 1L;
}
