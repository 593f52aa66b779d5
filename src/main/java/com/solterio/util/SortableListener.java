/*
 * Gives an implementing listener a single integer order value.
 */
package com.solterio.util;

public interface SortableListener {

    public int getOrder();
}
