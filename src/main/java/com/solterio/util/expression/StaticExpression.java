package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * A StaticExpression will always evaluate to <code>true</code> or
 * <code>false</code>, depending on the value set in the
 * <code>trueOrFalse</code> boolean in the constructor.
 *
 */
public class StaticExpression implements Expression {

    static {
        // Set up delegates.
        IOUtil.setDelegate(StaticExpression.class, new DefaultPersistenceDelegate(new String[] {"boolean",}));
    }

    /**
     * Transient because the value travels as XML. Without readResolve, a deserialized instance
     * would always evaluate to false.
     */
    private final transient boolean value;
    private static final long serialVersionUID = 1L;
    

    /**
     * Creates a static expressions that will always evaluates to
     * <code>true</code> or <code>false</code>.
     *
     * @param trueOrFalse The value this expressions will always represent for all properties.
     */
    public StaticExpression(boolean trueOrFalse) {
        value = trueOrFalse;
    }

    /**
     * Returns <code>true</code> if <code>trueOrFalse</code> was <code>true</code>
     * in this classes constructor.
     *
     * @param provider The property provider wrapping the objects
     * @return <code>true</code> if <code>trueOrFalse</code> was <code>true</code>
     * in this classes constructor.
     */
    public final boolean evaluate(PropertyProvider provider) {
        // The provider is ignored, so null is accepted here.
        return value;
    }

    /**
     * Returns <code>true</code> if <code>trueOrFalse</code> was <code>true</code>
     * in this classes constructor.
     *
     * @return <code>true</code> if <code>trueOrFalse</code> was <code>true</code>
     * in this classes constructor.
     */
    public boolean getBoolean() {
        return value;
    }

    /**
     * Returns <code>true</code> if at both contain true or both false.
     *
     * @param other A StaticExpression.
     * @return <code>true</code> if at both contain true or both false.
     */
    public boolean equals(Object other) {
        if ((other instanceof StaticExpression) == false)
            return false;

        // Equality rests only on the boolean, so two StaticExpressions with the same value are
        // equal, including subclass instances.
        return ((StaticExpression) other).value == value;
    }

    public int hashCode() {
        return value ? 1 : 0;
    }


    /**
     * Returns the instance rebuilt from XML in readObject rather than the deserialized shell.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    /**
     * XML is written only for the exact StaticExpression class. Subclasses write nothing through
     * this method.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (getClass() == StaticExpression.class)
            IOUtil.writeAsXML(s, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
