package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/**
 * This expressions evaluates to <code>true</code> if and only if
 * both composites also is true.<p>
 * <code>(expression1 && expression2)</code>
 * <p>
 *
 */
public final class AndExpression extends CompositeExpression {

	static {
		// Set up delegates.
		IOUtil.setDelegate(AndExpression.class, new DefaultPersistenceDelegate(new String[] {"expression1", "expression2",}));
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new AndExpression that joins <code>expression1</code> and
	 * <code>expression2</code>
	 *
	 * @param expression1 Start expression.
	 * @param expression2 The end expression expression.
	 */
	public AndExpression(Expression expression1, Expression expression2) {
		super(expression1, expression2);
	}

	/**
	 * Returns <code>true</code> if and only if both expressions also evaluates to <code>true</code>.<p>
	 * <code>(expression1 && expression2)</code>
	 *
	 * @param provider The property provider wrapping the objects
	 * @return <code>true</code> if and only if both expressions also evaluates to <code>true</code>.
	 */
	@Override
    public boolean evaluate(PropertyProvider provider) {
		// Short-circuits, so expression2 is never evaluated when expression1 is false. Keep the
		// cheaper or more selective expression first.
		return expression1.evaluate(provider) && expression2.evaluate(provider);
	}

	/**
	 * Replaces the deserialized shell with the object rebuilt from XML in readObject, because the
	 * composite fields are not restored by default serialization.
	 */
	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	/**
	 * The fields are written as XML only when the runtime class is exactly AndExpression. Any
	 * other class writes nothing here.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		if (getClass() == AndExpression.class)
			IOUtil.writeAsXML(s, this);
	}

	/**
	 * Reads the XML form and stores the rebuilt object. readResolve then hands that object back in
	 * place of this one.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
	}
}
