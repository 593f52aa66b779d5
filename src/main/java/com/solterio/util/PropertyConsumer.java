/*
 * Adds keyed property writes and removals to the inherited lookups; each operation has a form
 * declaring PropertyVetoException and a Silent form that declares none.
 */
package com.solterio.util;

import java.beans.PropertyVetoException;

public interface PropertyConsumer extends PropertyProvider {

    public Object setProperty(PropertyKey key, Object value, Boolean checkPermission) throws PropertyVetoException;

    public Object setPropertySilent(PropertyKey key, Object value, Boolean checkPermission);

    public Object removeProperty(PropertyKey key, Boolean checkPermission) throws PropertyVetoException;

    public Object removePropertySilent(PropertyKey key, Boolean checkPermission);
}
