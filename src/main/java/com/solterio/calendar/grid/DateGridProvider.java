/*
 * Defines a single-method factory that builds a DateGrid from a DateArea.
 */
package com.solterio.calendar.grid;

import com.solterio.calendar.datearea.DateArea;

public interface DateGridProvider {

    public DateGrid createDateGrid(DateArea dateArea);

}
