package com.solterio.util.filter;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * This filter accepts an entity only if both filters accepts the entity
 * <p>
 * <code>Filter1.accept() && Filter2.accept()</code><p>
 *
 */
public final class AndFilter extends CompositeFilter {

	static {
		// Set up delegates.
		IOUtil.setDelegate(AndFilter.class, new DefaultPersistenceDelegate(new String[] {"name", "filter1", "filter2",}));
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new AndFilter that joins <code>filter1</code> and <code>filter2</code>.
	 *
	 * @param filter1 Start filter.
	 * @param filter2 The end filter filter.
	 */
	public AndFilter(Filter filter1, Filter filter2) {
		// Builds a default name from both parts. For example, names "A" and "B" give "A & B". Null
		// filters fail here.
		this(filter1.getName() + " & " + filter2.getName(), filter1, filter2);
	}

	/**
	 * Creates a new AndFilter that joins <code>filter1</code> and <code>filter2</code>.
	 *
	 * @param name The name of this filter
	 * @param filter1 Start filter.
	 * @param filter2 The end filter filter.
	 */
	public AndFilter(String name, Filter filter1, Filter filter2) {
		super(name, filter1, filter2);
	}

	/**
	 * Returns <code>true</code> if and only if both filters accepts the object.
	 *
	 * @param accept The entity to test, not <code>null</code>.
	 * @return <code>true</code> if and only if both filters accepts the object.
	 */
	public final boolean accept(Object accept) {
		// Short-circuits, so filter2 is not consulted when filter1 rejects the object.
		return getFilter1().accept(accept) && getFilter2().accept(accept);
	}

	/**
	 * Returns the object rebuilt from XML, because the name and filter fields are not restored by
	 * default deserialization.
	 */
	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	/**
	 * Writes XML only for the exact AndFilter class.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		if (getClass() == AndFilter.class)
			IOUtil.writeAsXML(s, this);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
	}

}
