package com.solterio.dbconnect;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes objects of one kind, each given as a property map (keys are
 * {@link com.solterio.util.PropertyKey}s), and tells what other clients changed.
 */
public interface DataProvider
{
	/**
	 * Reads all objects. Later calls to {@link #readChanges(Set)} report what changed after this read.
	 *
	 * @return a list of property maps
	 */
	public List readAll() throws Exception;

	/**
	 * Reads the objects other clients inserted, updated or deleted since the last read. The rows of
	 * the objects in <code>heldIDs</code>, which the caller does not take in since it holds changes of
	 * its own of them, leave the known versions as they were: a write of such a change then meets the
	 * other client's version.
	 *
	 * @param heldIDs a synchronized set of IDs; it may grow while the read runs
	 * @return a map, in the order of the changes, from ID to the new property map, or to null for a
	 * deleted object. Empty if nothing changed.
	 */
	public Map readChanges(Set heldIDs) throws Exception;

	/**
	 * Writes a new object.
	 */
	public void insert(Map properties) throws Exception;

	/**
	 * Writes a changed object. If another client changed or deleted it since it was read, the
	 * {@link ConcurrentUpdateListener}s choose what is done.
	 *
	 * @return <code>true</code> if written, <code>false</code> if this change was dropped for the
	 * other client's. The next {@link #readChanges(Set)} then reports the object as it is stored.
	 */
	public boolean update(Map properties) throws Exception;

	/**
	 * Deletes the object with this ID.
	 */
	public void delete(Object id) throws Exception;

	/**
	 * @return the ID in the property map
	 */
	public Object getID(Map properties);

	/**
	 * @param propertyName the name of a property key
	 * @return <code>true</code> if the property is stored, so a change of it needs a write
	 */
	public boolean isStoredProperty(String propertyName);

	/**
	 * @param l the listener
	 * @param weak <code>true</code> to hold the listener with a weak reference
	 */
	public void addConcurrentUpdateListener(ConcurrentUpdateListener l, boolean weak);

}
