package com.solterio.util.filter;

import java.io.Serializable;

/**
* The <code>Filter</code> interface determine accepting some object for custom requeriments.
*/
public interface Filter extends Serializable {

    /**
     * Return filter name or filter description if it needed
     *
     * @return filter name
     */
    String getName();

    /**
     * Tests whether or not the specified object should be accepted
     *
     * @param object the object to be tested
     * @return true if object must be accepted
     */
    boolean accept(Object object);
}
