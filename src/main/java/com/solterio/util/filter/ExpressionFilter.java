package com.solterio.util.filter;

import com.solterio.util.PropertyProvider;
import com.solterio.util.expression.Expression;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * A filter using an expression as it's execute test.
 * <p>
 * <code>Expression</code> evaluates it's boolean value depending on a <code>PropertyProvider</code>
 * the <code>Expression</code> can request properties from and compare to the values in the expression.
 *
 */

public class ExpressionFilter implements Filter {
    // Statics -------------------------------------------------------------------------------------------------------------

    static {
        // Set up delegates.
        IOUtil.setDelegate(ExpressionFilter.class, new DefaultPersistenceDelegate(new String[] {"name", "expression",}));
    }

    // Instance members ----------------------------------------------------------------------------------------------------

    private final transient String name;
    /**
     * Transient because state is written as XML. The name and expression are only restored through
     * readResolve.
     */
    private final transient Expression expression;
    private static final long serialVersionUID = 1L;

    // Constructors --------------------------------------------------------------------------------------------------------

    /**
     * A filter using an expression as it's execute test.
     *
     * @param name The name of this filter
     * @param expression Expression used as execute object. Calling the
     * 			accept() method evaluates this expression.
     */
    public ExpressionFilter(String name, Expression expression) {
        this.name = name;
        this.expression = expression;
    }

    // Implementation of Filter --------------------------------------------------------------------------------------------

    /**
     * Returns the name of this filter.
     *
     * @return The name of this filter.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the expression this filter evaluates to.
     * @return The expression this filter evaluates to.
     */
    public Expression getExpression() {
        return expression;
    }

    /**
     * Returns <code>true</code> if this filter accepts the object.
     *
     * @param accept The entity to test, a <code>PropertyProvider</code>, not <code>null</code>.
     * @return <code>true</code> if this filter accepts the object.
     */
    public final boolean accept(Object accept) {
        // Casts the argument to PropertyProvider, so any other type throws ClassCastException. A
        // null argument reaches the expression as null.
        return expression.evaluate((PropertyProvider) accept);
    }


    /**
     * Returns the instance rebuilt from XML, because the final transient fields are empty after
     * default deserialization.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // Writes XML only when the runtime class is exactly ExpressionFilter. Subclasses write
        // nothing here.
        if (getClass() == ExpressionFilter.class)
            IOUtil.writeAsXML(s, this);
    }

    /**
     * Reads the XML form and keeps it for readResolve to return.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }

}
