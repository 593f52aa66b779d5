package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * This expressions evaluates to <code>true</code> if at least one of the
 * composites also evaluates to <code>true</code><p>
 * <code>(expression1 || expression2)</code>
 * <p>
 *
 */
public final class OrExpression extends CompositeExpression {
    // Constants -----------------------------------------------------------------------------------------------------------

    
    static {
	    // Set up delegates.
	   IOUtil.setDelegate(OrExpression.class, new DefaultPersistenceDelegate(new String[] {"expression1", "expression2",}));
	}
    
    private static final long serialVersionUID = 1L;

    // Constructors --------------------------------------------------------------------------------------------------------

    /**
     * Creates a new OrExpression that joins <code>expression1</code> and
     * <code>expression2</code>
     *
     * @param expression1 Start expression.
     * @param expression2 The end expression expression.
     */
    public OrExpression(Expression expression1, Expression expression2) {
        super(expression1, expression2);
    }

    // Abstract implementations --------------------------------------------------------------------------------------------

    /**
     * Returns <code>true</code> if at least one of the expressions evaluates to <code>true</code>.<p>
     * <code>(expression1 || expression2)</code>
     *
     * @param provider The property provider wrapping the objects
     * @return <code>true</code> if at least one of the expressions evaluates to <code>true</code>.
     */
    public boolean evaluate(PropertyProvider provider) {
        // Short-circuits: when expression1 is true, expression2 is not evaluated. Putting the more
        // often true expression first saves work.
        return expression1.evaluate(provider) || expression2.evaluate(provider);
    }

    // Special serialized handling -----------------------------------------------------------------------------------------

    private Object readResolve() throws ObjectStreamException {
        // Returns the XML-rebuilt object, because the inherited expression fields are not restored
        // by default deserialization.
        return IOUtil.getSerializedObject(this);
    }

    /**
     * The fields are written as XML only when the runtime class is exactly OrExpression. Otherwise
     * nothing is written here.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (getClass() == OrExpression.class)
            IOUtil.writeAsXML(s, this);
    }

    /**
     * Rebuilds the object from the XML stream and stores it, so that readResolve can return it.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }

}
