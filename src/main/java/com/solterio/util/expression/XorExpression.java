package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * This expressions evaluates to <code>true</code> if only one of the
 * composites also, evaluates to <code>true</code><p>
 * <code>(expression1 != expression2)</code>
 * <p>
 *
 */
public final class XorExpression extends CompositeExpression {

    static {
        // Set up delegates.
        IOUtil.setDelegate(XorExpression.class, new DefaultPersistenceDelegate(new String[] {"expression1", "expression2",}));
    }

    private static final long serialVersionUID = 1L;


    /**
     * Creates a new XorExpression that joins <code>expression1</code> and
     * <code>expression2</code>
     *
     * @param expression1 Start expression.
     * @param expression2 The end expression expression.
     */
    public XorExpression(Expression expression1, Expression expression2) {
        super(expression1, expression2);
    }

    /**
     * Returns <code>true</code> if exactly one of the expressions evaluates to <code>true</code>.<p>
     * <code>(expression1 != expression2)</code>
     *
     * @param provider The property provider wrapping the objects
     * @return <code>true</code> if exactly one of the expressions evaluates to <code>true</code>.<p>
     */
    public boolean evaluate(PropertyProvider provider) {
        // Both sides are always evaluated, since the != operator cannot short-circuit. For
        // example, true and false gives true, and true and true gives false.
        return expression1.evaluate(provider) != expression2.evaluate(provider);
    }

    /**
     * Returns the XML-rebuilt object in place of the deserialized shell.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    /**
     * Writes XML only when the runtime class is exactly XorExpression.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (getClass() == XorExpression.class)
            IOUtil.writeAsXML(s, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }

}
