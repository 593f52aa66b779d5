/*
 * Map in which each key holds an ArrayList of values. put appends to the key's list instead of
 * replacing a value, and always returns null. get, keySet, entrySet, size and remove work on whole
 * lists and count keys, not values, while values() and getMergedLists flatten lists into new
 * ArrayLists. remove_2 removes a single value, its last matching occurrence, and drops the key
 * once its list is empty.
 */
package com.solterio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Same as HashMap, but has a list of elements as the value.
 * Nulls are allowed as keys and values.
 */
public class ListMap implements Map {
    private final HashMap map;
    /**
     * Initial capacity for each new per-key list; it also sizes the lists built by getMergedLists
     * and values.
     */
    private final int listCapacity;

    public ListMap(int mapCapacity, float loadFactor, int listCapacity) {
        map = new HashMap(mapCapacity, loadFactor);
        this.listCapacity = listCapacity;
    }

    public void clear() {
        map.clear();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        for(Iterator it = map.values().iterator(); it.hasNext();) {
            ArrayList key = (ArrayList) it.next();
            if (lastIndexOf(value, key) != -1)
                return true;
        }
        return false;
    }

    public int getIndexInList(Object key, Object value) {
        ArrayList list = (ArrayList) map.get(key);
        // Gives -1 when the key is absent or the value is not in its list; with duplicates the
        // last index wins, so for [a, b, a] and value a the result is 2.
        return list != null ? lastIndexOf(value, list) : -1;
    }

    private final int lastIndexOf(Object value, ArrayList list) {
        for(int i = list.size() - 1; i >= 0; i--) {
            Object o = list.get(i);
            // Matches by reference, which also lets a null value find a stored null, or by equals
            // when both are non-null.
            if (o == value || (o != null && value != null && value.equals(o)))
                return i;
        }
        return -1;
    }

    public Set entrySet() {
        return map.entrySet();
    }

    public Set keySet() {
        return map.keySet();
    }

    /**
     * Returns the stored list itself, so changes made to it change the map's contents.
     */
    public Object get(Object key) {
        return map.get(key);
    }

    public ArrayList getMergedLists(Object[] keys) {
        // Multiplication binds before the shift, so 3 keys with a list capacity of 8 give (3*8)>>1
        // = 12; this is only an initial capacity and the list grows as needed.
        ArrayList toReturn = new ArrayList(keys.length * listCapacity >> 1);
        for (int i = 0; i < keys.length; i++) {
            ArrayList key = (ArrayList) map.get(keys[i]);
            // Missing or empty lists are skipped, and lists are appended in the order of the keys
            // array; a key given twice is added twice.
            if (key != null && key.size() > 0)
                toReturn.addAll(key);
        }
        return toReturn;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * Adds a value to the list with given key.
     * @param key
     * @param value
     * @return null (because there's no previous key value)
     */
    public Object put(Object key, Object value) {
        ArrayList list = (ArrayList) map.get(key);
        if (list == null) {
            list = new ArrayList(listCapacity);
            map.put(key, list);
        }
        list.add(value);
        return null;
    }

    public void putAll(Map t) {
        throw new UnsupportedOperationException();
    }

    public Object remove(Object key) {
        // Removes the whole list for the key and returns it, or null if the key was absent.
        return map.remove(key);
    }

    /**
     * Removes only the last occurrence of value under key and returns the removed element, or null
     * if the key or value is absent.
     */
    public Object remove_2(Object key, Object value) {
        ArrayList list = (ArrayList) map.get(key);
        if (list == null)
            return null;

        int index = lastIndexOf(value, list);
        if (index == -1)
            return null;

        Object o = list.remove(index);
        // Dropping an emptied list keeps containsKey, size and keySet limited to keys that still
        // hold values.
        if (list.isEmpty())
            map.remove(key); // Save memory by removing keys without values.
        return o;
    }

    public int size() {
        return map.size();
    }

    public Collection values() {
        // The capacity works out to (size*listCapacity)>>2, for example 4 keys with capacity 8
        // giving 8. The result is a fresh list, so changing it does not affect the map.
        ArrayList values = new ArrayList(size() * listCapacity >> 2);
        for(Iterator it = map.values().iterator(); it.hasNext();) {
            ArrayList list = (ArrayList) it.next();
            if (list != null)
                values.addAll(list);
        }
        return values;
    }
}
