/*
 * Declares a single void operation taking a GridRow and a GridLineProvider.
 */
package com.solterio.calendar.grid;

public interface SubRowCreator {
    public void createSubRows(GridRow row, GridLineProvider glp);
}
