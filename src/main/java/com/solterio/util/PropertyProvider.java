/*
 * Read-only access to values by PropertyKey, with a presence check.
 */
package com.solterio.util;

public interface PropertyProvider {

    public Object getProperty(PropertyKey key);

    public boolean containsProperty(PropertyKey key);

}
