package com.solterio.util.filter;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * This filter accepts an entity if at least one of the
 * filters accepts the entity<p>
 * <code>Filter1.accept() || Filter2.accept()</code><p>
 *
 *
 */


public final class OrFilter extends CompositeFilter {
    // Constants -----------------------------------------------------------------------------------------------------------


    static {
	    // Set up delegates.
	   IOUtil.setDelegate(OrFilter.class, new DefaultPersistenceDelegate(new String[] {"name", "filter1", "filter2",}));
	}
    
    private static final long serialVersionUID = 1L;

    // Constructors --------------------------------------------------------------------------------------------------------

    /**
     * Creates a new OrFilter that joins <code>filter1</code> and
     * <code>filter2</code>
     *
     * @param filter1 Start filter.
     * @param filter2 The end filter filter.
     */
    public OrFilter(Filter filter1, Filter filter2) {
        // The default name joins the part names with " | ". For example, "A" and "B" give "A | B".
        // Null filters throw NullPointerException here.
        this(filter1.getName() + " | " + filter2.getName(), filter1, filter2);
    }

    /**
     * Creates a new OrFilter that joins <code>filter1</code> and
     * <code>filter2</code>
     *
     * @param name The name of this filter
     * @param filter1 Start filter.
     * @param filter2 The end filter filter.
     */
    public OrFilter(String name, Filter filter1, Filter filter2) {
        super(name, filter1, filter2);
    }

    // Implementation of Filter --------------------------------------------------------------------------------------------

    /**
     * Returns <code>true</code> if at least one of the filters accepts the object.<p>
     * <code>filter1.accept() || filter2.accept()</code>.<p>
     *
     * @param accept The entity to test.
     * @return <code>true</code> if at least one of the filters accepts the object.
     */
    public final boolean accept(Object accept) {
        // Short-circuits: when filter1 accepts the object, filter2 is never consulted.
        return getFilter1().accept(accept) || getFilter2().accept(accept);
    }

    // Special serialized handling -----------------------------------------------------------------------------------------

    private Object readResolve() throws ObjectStreamException {
        // Returns the XML-rebuilt filter, because the fields are not restored by default
        // deserialization.
        return IOUtil.getSerializedObject(this);
    }

    /**
     * Writes XML only for the exact OrFilter class. Subclasses write nothing here.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (getClass() == OrFilter.class)
            IOUtil.writeAsXML(s, this);
    }

    /**
     * Reads the XML form and stores the rebuilt filter, so that readResolve can return it.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }


}
