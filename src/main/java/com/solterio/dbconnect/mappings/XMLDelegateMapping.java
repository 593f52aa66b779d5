package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.util.Map;

/**
 * Maps a property of any class that the <code>XMLEncoder</code> can write (with the persistence
 * delegates registered in {@link IOUtil}) to a text column holding the XML.
 */
public class XMLDelegateMapping extends PropertyMapping
{
	/**
	 * @param columnName the column
	 * @param size the length of the text column
	 * @param key the property
	 */
	public XMLDelegateMapping(String columnName, int size, PropertyKey key)
	{
		super(columnName, key, Types.LONGVARCHAR, size, NULLABLE);
	}

	public Object toColumnValue(Map properties)
	{
		return toXML(properties.get(getPropertyKey()));
	}

	public void fromColumnValue(Object columnValue, Map properties)
	{
		properties.put(getPropertyKey(), fromXML((String) columnValue));
	}

	/**
	 * @param value the object or null
	 * @return the XML text or null
	 * @throws IllegalArgumentException if the object could not be encoded
	 */
	public static String toXML(Object value)
	{
		if (value == null)
			return null;

		// A one element array lets the anonymous listener record the failure. Only the first
		// exception is kept.
		final Exception[] failure = new Exception[1];
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		IOUtil.writeXMLObject(bos, value, new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				if (failure[0] == null)
					failure[0] = e;
			}
		});
		// Problems reach the listener rather than the caller, so the failure is checked after
		// writing and raised here.
		if (failure[0] != null)
			throw new IllegalArgumentException("Could not encode " + value.getClass().getName() + " as XML: " + failure[0], failure[0]);

		try {
			// fromXML turns the text back into UTF-8 bytes, so both directions use the same
			// charset.
			return bos.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * @param xml text made by {@link #toXML(Object)} or null
	 * @return the object or null
	 */
	public static Object fromXML(String xml)
	{
		if (xml == null)
			return null;

		Thread thread = Thread.currentThread();
		ClassLoader savedCL = thread.getContextClassLoader();
		// Classes named in the XML are resolved through IOUtil's class loader. The thread's own
		// loader is restored in finally, even when decoding throws.
		thread.setContextClassLoader(IOUtil.class.getClassLoader());
		try {
			XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes("UTF-8")), null, null, IOUtil.class.getClassLoader());
			Object value = decoder.readObject();
			decoder.close();
			return value;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		} finally {
			thread.setContextClassLoader(savedCL);
		}
	}
}
