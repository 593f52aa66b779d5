package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * This expressions evaluates to <code>true</code> if at least one of the composites
 * doesn't evaluate to <code>true</code><p>
 * <code>(!expression1 || !expression2)</code>
 * <p>
 *
 */
public final class NandExpression extends CompositeExpression {

    static {
        // Set up delegates.
        IOUtil.setDelegate(NandExpression.class, new DefaultPersistenceDelegate(new String[]{"expression1", "expression2",}));
    }

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new NandExpression that joins <code>expression1</code> and
     * <code>expression2</code>
     *
     * @param expression1 Start expression.
     * @param expression2 The end expression expression.
     */
    public NandExpression(Expression expression1, Expression expression2) {
        super(expression1, expression2);
    }

    /**
     * Returns <code>true</code> if one of the expressions doesn't evaluates to <code>true</code>.<p>
     * <code>(!expression1 || !expression2)</code>, the inverse of the AND operation.
     *
     * @param provider The property provider wrapping the objects
     * @return <code>true</code> if one of the expressions doesn't evaluates to <code>true</code>.<p>
     */
    @Override
    public boolean evaluate(PropertyProvider provider) {
        // Short-circuits: when expression1 is false, the result is true and expression2 is not
        // evaluated. This is the inverse of AndExpression.
        return (!expression1.evaluate(provider) || !expression2.evaluate(provider));
    }

    /**
     * Returns the instance rebuilt from XML in readObject instead of the empty deserialized shell.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    /**
     * XML is written only for the exact class.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (getClass() == NandExpression.class)
            IOUtil.writeAsXML(s, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
