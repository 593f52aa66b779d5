package com.solterio.util;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * A Map that holds at most a fixed number of "most recently used"
 * key->SoftReference(value) pairs.
 * <p/>
 * Values are held softly and may be reclaimed by the garbage collector; entries with
 * reclaimed values are flushed periodically.
 *
 */
public class MRUSoftCacheMap extends LinkedHashMap
{
	private final int maxSize;
	private transient int accessCount = 0;

	/**
	 * Creates a Map-cache with a size of "maxSize" most recently used (MRU) items.
	 *
	 * @param maxSize Number of "fixed" MRU (most recently used) entries
	 * @param accessOrder The ordering mode passed on to LinkedHashMap.
	 */
	public MRUSoftCacheMap(int maxSize, boolean accessOrder)
	{
		// Twice the size with load factor 0.55 keeps the resize threshold above maxSize. For
		// maxSize 100 the threshold is at least 110, so a full cache never rehashes.
		super(maxSize * 2, 0.55f, accessOrder);
		this.maxSize = maxSize;
	}

	/**
	 * LinkedHashMap calls this after each put. The eldest entry is the least recently used when
	 * accessOrder is true, and the oldest inserted otherwise.
	 */
	public boolean removeEldestEntry(Map.Entry eldest)
	{
		return size() > this.maxSize;
	}

	/**
	 * Stores the value wrapped in a SoftReference.
	 *
	 * @param key   Name of cache object
	 * @param value Cached object.
	 */
	@Override
	public Object put(Object key, Object value)
	{
		// Collected values are swept every 100th call, counting size() calls as well.
		if(++accessCount % 100 == 0)
		{
			flushEmptyRefs();
		}
		// The return value is the previous SoftReference wrapper, not the unwrapped value.
		return super.put(key, new SoftReference(value));
	}

	@Override
	public void putAll(Map m)
	{
		for (Iterator it = m.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			put(e.getKey(), e.getValue());
		}
	}

	@Override
	public Object putIfAbsent(Object key, Object value)
	{
		Object current = get(key);
		if (current == null)
		{
			put(key, value);
		}
		return current;
	}

	@Override
	public Object compute(Object key, BiFunction remappingFunction)
	{
		Object newValue = remappingFunction.apply(key, get(key));
		if (newValue == null)
		{
			super.remove(key);
		}
		else
		{
			put(key, newValue);
		}
		return newValue;
	}

	/**
	 * Checks if a key exists in the Map with a value that has not been reclaimed.
	 *
	 * @param key The key to check for existence.
	 * @return true if key existed and its value is still available.
	 */
	@Override
	public boolean containsKey(Object key)
	{
		if(!super.containsKey(key))
		{
			return false;
		}
		SoftReference sr = (SoftReference) super.get(key);
		// A reclaimed value reads as absent, even though its entry stays until the next sweep.
		return ((sr == null) || (sr.get() == null)) ? false : true;
	}

	/**
	 * Returns the object reference to the value associated with a certain cache key (key)
	 * if the key exists and the value has not been reclaimed.
	 *
	 * @return The object with name 'key' or null if not found.
	 */
	@Override
	public Object get(Object key)
	{
		SoftReference o = (SoftReference) super.get(key);
		// Null means either no entry or a reclaimed value, and the two cannot be told apart.
		return (o != null) ? o.get() : null;
	}

	protected void flushEmptyRefs()
	{
		// super.values() is used because values() is overridden to throw.
		for (Iterator it = super.values().iterator(); it.hasNext();)
		{
			SoftReference sr = (SoftReference) it.next();
			if(sr != null && sr.get() == null)
			{
				it.remove();
			}
		}
	}


	// ----------------------------------------------------------------------------
	// These methods are not supported by the cache and will throw exceptions.
	// ----------------------------------------------------------------------------

	@Override
	public boolean containsValue(Object value)
	{
		throw new UnsupportedOperationException("Don't use!");
	}

	@Override
	public Set entrySet()
	{
		throw new UnsupportedOperationException("Don't use!");
	}

	@Override
	public Set keySet()
	{
		throw new UnsupportedOperationException("Don't use!");
	}

	@Override
	public Collection values()
	{
		throw new UnsupportedOperationException("Don't use!");
	}

	@Override
	public boolean isEmpty()
	{
		throw new UnsupportedOperationException("Don't use!");
	}

	public int size()
	{
		if (++accessCount % 100 == 0)
		{
			flushEmptyRefs();
		}
		// The count may include entries whose value was reclaimed since the last sweep.
		return super.size();
	}

	public String toString()
	{
		return getClass().getName() + ": " + super.entrySet();
	}
}
