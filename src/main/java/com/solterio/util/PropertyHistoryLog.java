package com.solterio.util;

import com.solterio.util.filter.Filter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A class for remembering recent property changes. It is separated global to the jvm, each consumer or each property key.
 */

public class PropertyHistoryLog {

	/**
	 * Created lazily in getInstance under the class lock.
	 */
	private static PropertyHistoryLog instance = null;
	
	/** Keep maximum of "maxHistory" number of items per jvm. That is the total size of the history list is kept to max "maxHistory". */
	public static final int SIZE_PER_JVM = 1300;

	/** Keep maximum of "maxHistory" number of items per consumer. */
	public static final int SIZE_PER_CONSUMER = 1301;

	/** Keep maximum of "maxHistory" number of items per property key. */
	public static final int SIZE_PER_PROPERTY_KEY = 1302;

	/**
	 * Default keeps four entries per property key.
	 */
	private int maxSize = 4;
	private int mode = SIZE_PER_PROPERTY_KEY;
	private Filter filter = null;

	private final LinkedList history = new LinkedList();


	public static final synchronized PropertyHistoryLog getInstance()
	{
		if (instance == null)
			instance = new PropertyHistoryLog();
		return instance;
	}

	private PropertyHistoryLog()
	{
	}

	public void add(Entry e)
	{
		synchronized(history) {

			// Rejected entries never enter the list and trigger no trimming.
			if (filter != null && filter.accept(e) == false)
				return;

			// First insert the entry in the correct index
			if (history.size() == 0 || ((Comparable) history.getFirst()).compareTo(e) <= 0) { // If the order is correct already
				history.addFirst(e);    // Add it directly at the first position
			} else { // If the order is wrong
				ListIterator iter = history.listIterator();
				while (iter.hasNext()) {
					if (e.compareTo(iter.next()) > 0) {
						// Backs up past the first smaller entry so the new one is inserted before
						// it.
						iter.previous(); // Step one back so the added item comes before the first smaller.
						iter.add(e);
						break;
					} else if (iter.hasNext() == false) {
						iter.add(e);
					}
				}
			}

			trimHistory(e.consumer(), e.key());

		}
	}

	public void setMaxHistorySize(int maxHistorySize, int sizeMode) {
		// Only the three SIZE_ constants are accepted, which rely on being consecutive numbers.
		if (sizeMode < SIZE_PER_JVM || sizeMode > SIZE_PER_PROPERTY_KEY)
			throw new IllegalArgumentException("Unknown mode: " + sizeMode);

		maxSize = maxHistorySize;
		mode = sizeMode;

		// With null consumer and key, per-consumer and per-key modes only count entries whose
		// consumer or key is null.
		trimHistory(null, null);
	}

	private void trimHistory(PropertyConsumer consumer, PropertyKey key) {
		if (mode == SIZE_PER_JVM) {

			// Remove entries from the tail while the list is too large
			while (history.size() > maxSize)
				history.removeLast();
			
		} else { // Here we are based on number of items based on the key or element

			int[] cumulated = null;

			for (Iterator iter = history.iterator(); iter.hasNext();) {
				Entry en = (Entry) iter.next();

				// Matches by identity, so only entries with the same consumer or key count toward
				// the limit.
				if ((mode == SIZE_PER_CONSUMER && en.consumer() != consumer) || (mode == SIZE_PER_PROPERTY_KEY && en.key() != key))
					continue;

				cumulated = cumulated == null ? new int[]{0} : cumulated;
				cumulated[0]++;
				// Keeps the first maxSize matches from the head and removes every later match,
				// e.g. maxSize 4 removes the fifth match and on.
				if (cumulated[0] > maxSize)
					iter.remove();
			}

		}
	}


	private static class Entry implements Comparable {
		private static long counter = 0;
		private static int index = 0;

		private PropertyConsumer consumer;
		private PropertyKey key;
		private long time;
		private int order;

		private PropertyKey key() {
			return key;
		}

		private PropertyConsumer consumer() {
			return consumer;
		}

		public int compareTo(Object o) {
			Entry other = (Entry) o;
			if(time != other.time)
				return time < other.time ? -1 : 1;
			// With equal times, order decides in reverse, so the smaller order compares as
			// greater.
			return other.order - this.order;
		}
	}

}
