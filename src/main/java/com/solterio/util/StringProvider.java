/*
 * Exposes strings by integer index, together with how many there are.
 */
package com.solterio.util;

public interface StringProvider {
    public String getString(int index);

    public int getStringCount();
}
