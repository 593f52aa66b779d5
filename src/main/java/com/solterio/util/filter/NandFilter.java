package com.solterio.util.filter;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * This filter accepts an entity if at least one of the filters
 * doesn't accept the entity<p>
 * <code>!Filter1.accept() || !Filter2.accept()</code>, the inverse of the AND operation.<p>
 *
 *
 */
public final class NandFilter extends CompositeFilter {
  	// Statics -------------------------------------------------------------------------------------------------------------

	static {
		// Set up delegates.
		IOUtil.setDelegate(NandFilter.class, new DefaultPersistenceDelegate(new String[] {"name", "filter1", "filter2",}));
	}

    // Constructors --------------------------------------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new NandFilter that joins <code>filter1</code> and
     * <code>filter2</code>
     *
     * @param filter1 Start filter.
     * @param filter2 The end filter filter.
     */
    public NandFilter(Filter filter1, Filter filter2) {
        // The default name joins the part names with " !& ". For example, "A" and "B" give "A !&
        // B". Null filters fail here.
        this(filter1.getName() + " !& " + filter2.getName(), filter1, filter2);
    }

    /**
     * Creates a new NandFilter that joins <code>filter1</code> and
     * <code>filter2</code>
     *
     * @param name The name of this filter
     * @param filter1 Start filter.
     * @param filter2 The end filter filter.
     */
    public NandFilter(String name, Filter filter1, Filter filter2) {
        super(name, filter1, filter2);
    }

    // Implementation of Filter --------------------------------------------------------------------------------------------

    /**
     * Returns <code>true</code> if one of the filters doesn't
     * accept the object.<p>
     * <code>!filter1.accept() || !filter2.accept()</code>.<p>
     *
     * @param accept The entity to test.
     * @return <code>true</code> if one of the filters doesn't
     * accept the object.
     */
    public final boolean accept(Object accept) {
        // Short-circuits: when filter1 rejects the object, the result is true without consulting
        // filter2.
        return !getFilter1().accept(accept) || !getFilter2().accept(accept);
    }

    // Special serialized handling -----------------------------------------------------------------------------------------
    private Object readResolve() throws ObjectStreamException {
        // Returns the XML-rebuilt filter in place of the deserialized shell.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // Writes XML only for the exact NandFilter class. Subclasses write nothing here.
        if (getClass() == NandFilter.class)
            IOUtil.writeAsXML(s, this);
    }

    /**
     * Reads the XML form and stores the rebuilt object, so that readResolve can return it.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }

}
