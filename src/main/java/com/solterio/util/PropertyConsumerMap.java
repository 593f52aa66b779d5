/*
 * Stores properties in an IdentityHashMap, so keys match by reference, as PropertyKey equality
 * does. Each consumer method maps straight onto put, get, containsKey or remove, and the force
 * flag is ignored.
 */
package com.solterio.util;

import java.beans.PropertyVetoException;
import java.util.IdentityHashMap;

/**
 * A simple map implementation of PropertyConsumer. Can be used when no other property container is present.
 */
public class PropertyConsumerMap extends IdentityHashMap implements PropertyConsumer {

    public PropertyConsumerMap() {
        super();
    }

    public PropertyConsumerMap(int expectedMaxSize) {
        super(expectedMaxSize);
    }

    /* Inherited PropertyConsumer Functionality */


    public Object setProperty(PropertyKey key, Object newValue, Boolean force) throws PropertyVetoException {
        // Never vetoes: behaves like setPropertySilent and returns the previous value, or null if
        // none.
        return put(key, newValue);
    }

    public Object setPropertySilent(PropertyKey key, Object newValue, Boolean force) {
        return put(key, newValue);
    }

    public Object getProperty(PropertyKey key) {
        return get(key);
    }

    /**
     * Needed because getProperty returns null both for a missing key and a key stored with null.
     */
    public boolean containsProperty(PropertyKey key) {
        return containsKey(key);
    }

    public Object removeProperty(PropertyKey key, Boolean force) throws PropertyVetoException {
        return remove(key);
    }

    public Object removePropertySilent(PropertyKey key, Boolean force) {
        return remove(key);
    }
}
