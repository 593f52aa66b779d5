/*
 * Two-level map looked up by an outer key and then an inner key. Each inner HashMap is created
 * lazily on the first put for its outer key, using the stored inner capacity and load factor.
 * remove drops an inner map again once it is empty, so firstLevelSize counts only outer keys that
 * still hold at least one inner entry.
 */
package com.solterio.util;

import java.util.HashMap;

/**
 * A Map of HashMaps.
 */
public class HashMapMap {
    private final HashMap maps;
    private final int innerCapacity;
    private final float innerLoadFactor;

    public HashMapMap(int outerCapacity, float outerLoadFactor, int innerCapacity, float innnerLoadFactor) {
        this.maps = new HashMap(outerCapacity, outerLoadFactor);
        this.innerCapacity = innerCapacity;
        this.innerLoadFactor = innnerLoadFactor;
    }

    public Object get(Object outerKey, Object innerKey) {
        HashMap map = (HashMap) maps.get(outerKey);
        // A missing outer key, a missing inner key and a stored null value all give null here; use
        // contains to tell them apart.
        return map != null ? map.get(innerKey) : null;
    }

    public Object put(Object outerKey, Object innerKey, Object value) {
        HashMap map = (HashMap) maps.get(outerKey);
        if (map == null) {
            map = new HashMap(innerCapacity, innerLoadFactor);
            maps.put(outerKey, map);
        }
        return map.put(innerKey, value);
    }

    public Object remove(Object outerKey, Object innerKey) {
        HashMap map = (HashMap) maps.get(outerKey);
        if (map == null)
            return null;

        Object o = map.remove(innerKey);
        // Dropping the emptied inner map keeps firstLevelSize equal to the number of outer keys
        // that still have entries.
        if (map.size() == 0)
            maps.remove(outerKey);
        return o;
    }

    public boolean contains(Object outerKey, Object innerKey) {
        HashMap map = (HashMap) maps.get(outerKey);
        return map != null && map.containsKey(innerKey);
    }

    public int firstLevelSize() {
        return maps.size();
    }
}
