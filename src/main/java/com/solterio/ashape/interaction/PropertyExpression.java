/*
 * Holds a fixed set of property-key-to-value pairs that other code reads as settings rather than
 * as a condition, since evaluate returns false for any provider. Keys are matched by identity.
 * Java serialization goes through an XML form: writeObject writes the object as XML, readObject
 * reads it back and stores it with IOUtil, and readResolve then returns that stored object in
 * place of the empty instance.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.expression.Expression;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * An expression for properties.
 */
public class PropertyExpression implements Expression
{
	private final transient IdentityHashMap properties = new IdentityHashMap();

	private static final long serialVersionUID = 1L;
	static {
		IOUtil.setDelegate(PropertyExpression.class, new DefaultPersistenceDelegate(new String[] {"properties"}));
	}

	public PropertyExpression(PropertyKey key, Object value)
	{
		properties.put(key, value);
	}

	public PropertyExpression(Map properties)
	{
		this.properties.putAll(properties);
	}

	public Map getProperties()
	{
		return (Map) properties.clone();
	}

	public Object getProperty(PropertyKey key, Object defaultValue)
	{
		Object v = properties.get(key);
		// An explicit null mapping gives null, while an absent key gives defaultValue; for
		// example, with the key mapped to null and a default of 5, the result is null, not 5.
		return v != null ? v : (properties.containsKey(key) == true ? null : defaultValue);
	}

	public boolean evaluate(PropertyProvider provider)
	{
		return false;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj instanceof PropertyExpression == false)
			return false;
		PropertyExpression pe = (PropertyExpression)obj;
		return properties.equals(pe.properties);
	}

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		if (getClass() == PropertyExpression.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
