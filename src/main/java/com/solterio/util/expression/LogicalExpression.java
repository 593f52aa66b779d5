package com.solterio.util.expression;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.Collection;
import java.util.Iterator;

/**
 *  A <code>LogicalExpression</code> evaluates to <code>true</code> or false based on
 *  the property value specified, and the operation and value common for all
 *  <code>LogicalExpression</code>.<p>
 *
 *  Operation supported are
 *  <ul>
 *  <li/><code>EQUALS</code> - Evaluates to <code>true</code> only if the property value and the expression value
 *  are equal.<br>
 *
 *  <li/><code>NOT_EQUALS</code> - Evaluates to <code>true</code> if the property value and the common value
 *  are not equal.<br>
 *
 *  <li/><code>EQUALS_IGNORE_CASE</code> - Evaluates like <code>EQUALS</code> but
 *  disregarding mixed case values. A null property value or a null common value gives false.<br>
 *
 *  <li/><code>IN_CS</code> - A case sensitive in-expression. Evaluates to <code>true</code>
 *  only if the expression value is part of the property value, a null property value gives false.<br>
 *
 *  <li/><code>GREATER_THAN</code> - Fetches the properties associated Comparable object and
 *  calls it's compareTo() method with the expression value as parameter, if this method returns
 *  a positive number the expression evaluates to <code>true</code>.<br>
 *  If the attribute is not a comparable the objects toString() method value is used for comparison instead,
 *  remember that String's is also a comparable.<p>
 *
 *  <li/><code>LESS_THAN</code> - Fetches the properties associated Comparable object and
 *  calls it's compareTo() method with the expression value as parameter, if this method returns
 *  a negative number the expression evaluates to <code>true</code>.<br>
 *  If the attribute is not a comparable the objects toString() method value is used for comparison instead,
 *  remember that String's is also a comparable.<p>
 *
 *  <li/><code>IS_NULL</code> - Just checks if the property value is null<p>
 *
 *  <li/><code>IN_COLLECTION</code> -  Evaluates to <code>true</code> if the expression value exists in
 *  the property <code>Collection</code> values. If the property does not exists as a <code>Collection</code>
 *  the expression evaluates to <code>false</code>.<p>
 *
 *  <li/><code>NOT_IN_COLLECTION</code> - The inverse operation of <code>IN_COLLECTION</code><p>
 *
 *  <li/><code>FIRST_IN_COLLECTION</code> - Evaluates to <code>true</code> if a property <code>Collection</code>
 *  exists and the first value is the same as the expression value. If the property does not exists as a <code>Collection</code>
 *  the expression evaluates to <code>false</code>.<p>
 *
 *  <li/><code>NOT_FIRST_IN_COLLECTION</code> - The inverse operation of <code>FIRST_IN_COLLECTION</code><p>
 *
 *  <li/><code>EMPTY_COLLECTION</code> - Evaluates to <code>true</code> if the property
 *  <code>Collection</code> is empty. If the property does not exists as a
 *  <code>Collection</code> it is treated as empty.<p>
 *
 *  <li/><code>NOT_EMPTY_COLLECTION</code> - The inverse operation of <code>EMPTY_COLLECTION</code><p>
 *
 *  </ul>
 *
 *
 */
public class LogicalExpression implements Expression {

	/** Equals operation.		*/
	public static final int EQUALS = 0;

	/** Not equals operation.		*/
	public static final int NOT_EQUALS = 1;

	/** Equals ignore case operation.		*/
	public static final int EQUALS_IGNORE_CASE = 2;

	/** A <i>case sensitive</i> in operation	*/
	public static final int IN_CS = 3;

	/** Greater than operation.		*/
	public static final int GREATER_THAN = 4;

	/** Less than operation.		*/
	public static final int LESS_THAN = 5;

	/** Is null operation.		*/
	public static final int IS_NULL = 6;

	/** Is in collection operation.		*/
	public static final int IN_COLLECTION = 7;

	/** Is not in collection operation.		*/
	public static final int NOT_IN_COLLECTION = 8;

	/** Is first in collection operation.		*/
	public static final int FIRST_IN_COLLECTION = 9;

	/** Is not first in collection operation.		*/
	public static final int NOT_FIRST_IN_COLLECTION = 10;

	/** Is empty collection operation.		*/
	public static final int EMPTY_COLLECTION = 11;

	/** Is not empty collection operation.		*/
	public static final int NOT_EMPTY_COLLECTION = 12;

	/** Constant representing the last operator in this class.	*/
	public static final int LAST_OPER = NOT_EMPTY_COLLECTION;


	static {
		// Set up delegates.
		IOUtil.setDelegate(LogicalExpression.class, new DefaultPersistenceDelegate(new String[] {"property", "operation", "value",}));
	}

	/**
	 * The fields are transient because state travels as XML through writeObject and readObject,
	 * not as default serialized fields.
	 */
	private final transient PropertyKey property;
	private final transient int operation;
	private final transient Object value;
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an <code>LogicalExpression</code> with the <code>property</code> the actual
	 * <code>pair.getValue()</code> should be compared to, together with the <code>operation</code>
	 * and expression <code>value</code>
	 *
	 * @param property The property to compare.
	 * @param operation The operation to perform.
	 * @param value The common value.
	 */
	public LogicalExpression(String property, int operation, Object value) {
		this(PropertyKey.getKey(property), operation, value);
	}

	/**
	 * Creates an <code>LogicalExpression</code> with the <code>property</code> the actual
	 * <code>pair.getValue()</code> should be compared to, together with the <code>operation</code>
	 * and expression <code>value</code>
	 *
	 * @param property The property to compare.
	 * @param operation The operation to perform.
	 * @param value The common value.
	 */
	public LogicalExpression(PropertyKey property, int operation, Object value) {
		// Only codes 0 to LAST_OPER are accepted, so evaluate never sees an unknown code. Adding
		// an operator means raising LAST_OPER too.
		if (operation < 0 || operation > LAST_OPER) {
			throw new IllegalArgumentException("Unknown operation: " + operation);
		}

		this.property = property;
		this.operation = operation;
		this.value = value;
	}


	/**
	 * Returns the result of the operation this expression has.<p>
	 *
	 * See the class doc for LogicalExpression for a description of the different operations.
	 *
	 * @param provider The property provider wrapping the objects
	 * @return Returns the result of the operation this expression has.
	 * @see LogicalExpression
	 */
	public boolean evaluate(PropertyProvider provider) {
		Object compObj = provider.getProperty(property);

		switch (operation) {
			case EQUALS:
			case NOT_EQUALS:
                // One call serves both operators. The result is flipped for NOT_EQUALS by
                // comparing it with whether the operation is EQUALS. MigUtil.equals is given null
                // values directly here.
                return (MigUtil.equals(compObj, value) == (operation == EQUALS));

			case GREATER_THAN:
			case LESS_THAN:
			case IN_CS:
			case EQUALS_IGNORE_CASE:
				// A null on either side gives false for all four operators, even for LESS_THAN, so
				// a missing property never matches.
				if (compObj == null || value == null)
					return false;

				// A property value that is not Comparable is turned into its toString() form, so
				// the casts and compareTo below work on a String.
				if (!(compObj instanceof Comparable))
					compObj = compObj.toString();

				if (operation == IN_CS)
					return MigUtil.inCSString((String) compObj, value.toString());

				// Casts value to String, so EQUALS_IGNORE_CASE needs a String value. A Comparable
				// property value that is not a String fails the cast on compObj as well.
				if (operation == EQUALS_IGNORE_CASE)
					return ((String) compObj).equalsIgnoreCase((String) value);

				// The compareTo sign decides the result. For example, a property of 5 against a
				// value of 3 gives a positive res, so GREATER_THAN is true and LESS_THAN is false.
				int res = ((Comparable) compObj).compareTo(value);
				return operation == GREATER_THAN ? (res > 0) : (res < 0);

			case IS_NULL:
				return compObj == null;

			case FIRST_IN_COLLECTION:
			case NOT_FIRST_IN_COLLECTION:
			case IN_COLLECTION:
			case NOT_IN_COLLECTION:
				// A missing, non-Collection or empty property counts as containing nothing, so
				// only the NOT_ variants return true.
				if (!(compObj instanceof Collection) || ((Collection) compObj).size() <= 0)
					return operation == NOT_IN_COLLECTION || operation == NOT_FIRST_IN_COLLECTION;

				int collCount = 0;
				for (Iterator it = ((Collection) compObj).iterator(); it.hasNext();) {
				    boolean isEqual = MigUtil.equals(value, it.next());

					// Only the first element decides the FIRST operators. Both return on the first
					// pass and never reach the scan below.
					if (collCount == 0) {
						if (operation == FIRST_IN_COLLECTION)
                            return isEqual;

						if (operation == NOT_FIRST_IN_COLLECTION)
                            return !isEqual;
					}

					// For IN and NOT_IN, the first match ends the scan: IN_COLLECTION gives true
					// and NOT_IN_COLLECTION gives false.
					if (isEqual)
                        return operation == IN_COLLECTION;

					collCount++;
				}
				// No element matched, so only the negated operators are true.
				return operation == NOT_IN_COLLECTION || operation == NOT_FIRST_IN_COLLECTION;

			case EMPTY_COLLECTION:
			case NOT_EMPTY_COLLECTION:
				// A non-Collection property keeps size 0, so it counts as empty.
				int size = 0;
				if (compObj instanceof Collection)
					size = ((Collection) compObj).size();

				return operation == EMPTY_COLLECTION ? size == 0 : size != 0;
		}

		return false;
	}


	/**
	 * Returns the property this expression operates on
	 *
	 * @return The property this expression operates on
	 */
	public PropertyKey getProperty() {
		return property;
	}

	/**
	 * Returns the operation this expression performs
	 *
	 * @return The operation this expression performs
	 */
	public int getOperation() {
		return operation;
	}

	/**
	 * Returns the value this expression compare to
	 *
	 * @return value this expression compare to
	 */
	public Object getValue() {
		return value;
	}

	@Override
    public boolean equals(Object other) {
		if (this == other)
            return true;

		if (!(other instanceof LogicalExpression))
            return false;

		LogicalExpression pc = (LogicalExpression) other;

		// Properties are compared by reference with ==, which depends on PropertyKey.getKey giving
		// one shared instance per key.
		return getOperation() == pc.getOperation()
				&& getProperty() == pc.getProperty()
				&& MigUtil.equals(getValue(), pc.getValue());
	}

	public int hashCode() {
		return java.util.Objects.hash(property, operation, value);
	}

	/**
	 * Replaces the deserialized instance with the one rebuilt from XML, since the final transient
	 * fields stay at their defaults.
	 */
	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	/**
	 * Only the exact class writes its XML. A subclass writes nothing through this method.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		if (getClass() == LogicalExpression.class)
			IOUtil.writeAsXML(s, this);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
	}
}
