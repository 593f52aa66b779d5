/*
 * Holds one interaction rule: a trigger key, an expression that decides whether the rule applies
 * to a given PropertyProvider, the commands to run, and exclusive and consume flags, all fixed at
 * construction. Serialization goes through XML. writeObject writes the bean form via IOUtil,
 * readObject reads it back and registers the result, and readResolve replaces the empty
 * deserialized shell with that object.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.command.Command;
import com.solterio.util.command.CommandSet;
import com.solterio.util.expression.Expression;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;

public class Interaction implements Serializable
{
    static
    {
        // The delegate rebuilds an instance by passing these properties to the constructor in this
        // order, so the names must match the getters and the order must match the constructor's
        // parameters.
        IOUtil.setDelegate(Interaction.class, new DefaultPersistenceDelegate(new String[]{"id", "trigger", "exclusive", "expression", "commandSet", "consume"}));
    }
    /**
     * Shared by all instances and only advanced inside the synchronized createId, which yields 0,
     * 1, 2 and so on; past Integer.MAX_VALUE it wraps to negative values.
     */
    private static int idCounter = 0;

    /**
     * Transient because the state travels in the XML form rather than in the default serialized
     * fields.
     */
    private final transient Object id;
    private final transient PropertyKey trigger;
    private final transient boolean exclusive;
    private final transient Expression expression;
    private final transient CommandSet commandSet;
    private final transient boolean consume;

    // Constructors and methods -----------------------------------------------

    public Interaction(PropertyKey trigger, boolean exclusive, Expression interactor, CommandSet commands, boolean consume)
    {
        this(createId(), trigger, exclusive, interactor, commands, consume);
    }

    public Interaction(Object id, String trigger, boolean exclusive, Expression interactor, CommandSet commands, boolean consume)
    {
        this(id, PropertyKey.getKey(trigger), exclusive, interactor, commands, consume);
    }

    public Interaction(Object id, PropertyKey trigger, boolean exclusive, Expression interactor, CommandSet commands, boolean consume)
    {
        this.id = id;
        this.trigger = trigger;
        this.exclusive = exclusive;
        this.expression = interactor;
        this.commandSet = commands;
        this.consume = consume;
    }

    public boolean evaluate(PropertyProvider keyContext)
    {
        // Delegates to the expression, which must not be null.
        return expression.evaluate(keyContext);
    }

    public Object getId()
    {
        return id;
    }

    public PropertyKey getTrigger()
    {
        return trigger;
    }

    public boolean isExclusive()
    {
        return exclusive;
    }

    public boolean getExclusive()
    {
        return exclusive;
    }

    public Expression getExpression()
    {
        return expression;
    }

    public CommandSet getCommandSet()
    {
        return commandSet;
    }

    public boolean isConsume()
    {
        return consume;
    }

    public boolean getConsume()
    {
        return consume;
    }

    public static synchronized Object createId()
    {
        return new Integer(idCounter++);
    }

    public String toString()
    {
        // The command set must not be null; each command is printed on its own line after the
        // expression.
        StringBuffer sb = new StringBuffer("ID: " + id + ", trigger: " + trigger + "\nEvaluation:\n" + expression);

        Command [] cmds = commandSet.getCommands();
        for (int i = 0; i < cmds.length; i++)
            sb.append('\n').append(cmds[i].toString());

        sb.append("\nisConsume: " + consume);

        return sb.toString();
    }

    private Object readResolve() throws ObjectStreamException
    {
        // The fields of the deserialized instance stay unset because they are final and transient,
        // so the object that readObject stored is returned in its place.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only an exact Interaction writes its XML; a subclass writes nothing here.
        if (getClass() == Interaction.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof Interaction)) return false;

        Interaction inter = (Interaction)obj;
        // The trigger is compared by identity, and the command sets are compared element by
        // element through their command arrays.
        return consume == inter.consume &&
               trigger == inter.trigger &&
               MigUtil.equals(id, inter.id) &&
               MigUtil.equals(expression, inter.expression) &&
               Arrays.equals(commandSet.getCommands(), inter.commandSet.getCommands());
    }

    private static final long serialVersionUID = 1L;
}
