/*
 * Declares one method that maps a key and a value to an override object.
 */
package com.solterio.ashape.interaction;

public interface OverrideFilter
{
    Object getOverride(Object key, Object value);
}
