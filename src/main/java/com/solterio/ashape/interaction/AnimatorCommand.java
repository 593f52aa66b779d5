package com.solterio.ashape.interaction;

import com.solterio.ashape.animation.Animator;
import com.solterio.util.MigUtil;
import com.solterio.util.command.AbstractCommand;
import com.solterio.util.command.Command;
import com.solterio.util.command.CommandSet;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * Binds an animator to a command so that the animator can be executed from an
 * interaction
 *
 */
public class AnimatorCommand extends AbstractCommand implements CommandSet {
    /**
     * Holds only this command, so the command can be passed wherever a CommandSet is expected and
     * be iterated by brokers.
     */
    private final transient Command[] commands;
    private final transient Animator animator;
    private final transient int animatorCommand;
    private static final long serialVersionUID = 1L;

    static {
        // The names, "ID" included, are read as bean properties and passed to the three-argument
        // constructor. This way the id survives the XML round trip.
        IOUtil.setDelegate(AnimatorCommand.class, new DefaultPersistenceDelegate(new String[] { "ID",
                "animator", "animatorCommand" }));
    }

    /**
     * Creates a <code>AnimatorCommand</code> with a new unique id.
     *
     * @param animator The animator
     * @param animatorCommand The command to send to the animator when this
     *            command is executed
     */
    public AnimatorCommand(Animator animator, int animatorCommand) {
        this(createUniqeID(), animator, animatorCommand);
    }

    /**
     * Creates a <code>AnimatorCommand</code> with an <code>id</code>.
     *
     * @param id The id to use for this command
     * @param animator The animator
     * @param animatorCommand The command to send to the animator when this
     *            command is executed
     */
    public AnimatorCommand(Object id, Animator animator,
            int animatorCommand) {
        super(id);
        this.animator = animator;
        this.animatorCommand = animatorCommand;
        // Set in the constructor because the field is final and transient. A deserialized command
        // gets it through the object rebuilt from XML.
        commands = new Command[] { this };
    }

    public int getAnimatorCommand() {
        return animatorCommand;
    }

    public Animator getAnimator() {
        return animator;
    }

    /**
     * Returns an array of Commands wrapped in the CommandSet. The only command
     * in this set is the command itself.
     *
     * @return All the commands in an Array
     */
    public Command[] getCommands() {
        return commands;
    }

    /**
     * Returns null
     *
     * @return null
     */
    public Object execute() {
        // Does nothing itself. AShapeAnimatorBroker hands the command to its animator's
        // executeCommand instead.
        return null;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnimatorCommand)) return false;
        AnimatorCommand other = (AnimatorCommand) o;
        // The id is ignored, so commands with different ids but the same animator and animator
        // command are equal.
        return animatorCommand == other.animatorCommand
                && MigUtil.equals(animator, other.animator);
    }

    public String toString() {
        return "animCommand: " + animatorCommand + ", animator: " + animator;
    }

    /**
     * The deserialized instance has its final transient fields unset. The object decoded from XML
     * in readObject replaces it.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only an exact AnimatorCommand writes the XML form. A subclass instance writes nothing
        // from this method.
        if (getClass() == AnimatorCommand.class) {
            IOUtil.writeAsXML(out, this);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));

    }
}
