package com.solterio.util;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

/**
 * A class for representing a key for retrieving a property or styling command from a PropertyContainer.
 * The key equals method will return true only for the instance of PropertKey that are equal i.e. the only difference to equals(=={@link Object}), is
 * that equals() in this class will check null.<p>
 * Look att PropertyContainerSupport for most used container implemention.<p>
 * Stylingcommands which values are PropertyKey instances will be resolved as properties.<p>
 * @see PropertyConsumer
 */
public final class PropertyKey implements Serializable {

	/** If this number of keys are created a warning will be printed in std err. */
	public static int TRACE_IF_MORE_THAN = 1000;

	/**
	 * Transient because serialization goes through the XML encoder, which recreates the key via
	 * getKey.
	 */
	private final transient String name;
	private final transient Class valueClass;

	/**
	 * One key per name; the cache holds every key ever made, so keys are never released.
	 */
	private final static HashMap keyCache = new HashMap(128);

	/**
	 * Returns a PropertyKey created with the specified name.<p>
	 * If a key with the specified name does already exist this key will be returned (first constructor argument will be ignored).
	 * @param name the property key name that can be used for logging
	 * @return the PropertyKey to use for styling commands
	 */
	public static final PropertyKey getKey(String name)
	{
		return getKey(name, null);
	}

	/**
	 * Returns a PropertyKey created with the specified name and valueClass.<p>
	 * If a key with the specified name does already exist this key will be returned (the other constructor argument is ignored).
	 * @param name the property key name that can be used for logging
	 * @param valueClass will be used to test the value with when setting properties. Null will not be tested. Can improve performance
	 * if there is no value that properties using this key can't legally use.
	 * @return the PropertyKey to use for styling commands
	 */
	public static final synchronized PropertyKey getKey(String name, Class valueClass)
	{
		// A null name maps to the shared key named "null", so all null-named keys are the same
		// instance.
		if (name == null)
			name = "null";

		PropertyKey key = (PropertyKey) keyCache.get(name);

		if (key == null) {
			key = new PropertyKey(name, valueClass);
			keyCache.put(name, key);

			// Warns only once, when the cache size reaches exactly the limit, not on every key
			// after it.
			if (keyCache.size() == TRACE_IF_MORE_THAN) {
				System.err.println("More than " + TRACE_IF_MORE_THAN + " keys!");

				Object[] list  = keyCache.keySet().toArray();
				for (int i = 0; i < list.length; i++)
				{
					System.err.println(list[i]);
				}
			}
		}
		return key;
	}

	private PropertyKey(String name, Class valueClass)
	{
		this.name = name;
		this.valueClass = valueClass;
	}

	/**
	 * Returns the value class that can be used to setting and checking values.
	 * @return the value class that can be used to setting and checking values.
	 */
	public final Class getValueClass() {
		return valueClass;
	}

	/**
	 * Returns the name of this key.
	 * @return the name of this key
	 */
	public final String getName() {
		return name;
	}

	public final String toString() {
		return name;
	}

	/**
	 * Identity equality is valid because getKey returns one instance per name, and deserialization
	 * goes back through getKey.
	 */
	public final boolean equals(Object obj) {
		return this == obj;
	}

	/**
	 * Tests if the class of the object is compatible with the specified value class.
	 * @param obj the value to test
	 * @throws ClassCastException if obj is not compatible with the value class of this key.
	 */
	public final void checkTypeOfValue(Object obj) throws ClassCastException {
		if (valueClass != null && obj != null) {
			Class clazz = obj.getClass();
			// An array value class requires an array value; otherwise the object's class must be
			// assignable to it. A null value always passes.
			if ((valueClass.isArray() && clazz.isArray() == false) || valueClass.isAssignableFrom(clazz) == false)
				throw new ClassCastException("Uncompatible classes! Expected: " + valueClass + ", got: " + clazz);
		}
	}

	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		if (getClass() == PropertyKey.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

	static {
		IOUtil.setDelegate(PropertyKey.class, new DefaultPersistenceDelegate() {
			protected Expression instantiate(Object oldInstance, Encoder out) {
				// Encodes a key as a call to getKey with its name, so decoding yields the cached
				// instance and the value class is not kept.
				return new Expression(oldInstance, oldInstance.getClass(), "getKey", new Object[]{oldInstance.toString()});
			}
		});
	}

	private static final long serialVersionUID = 1L;
}
