/*
 * Declares how a GridRow is measured for minimum, preferred and maximum size, and laid out.
 */
package com.solterio.calendar.grid;

public interface GridRowLayout
{
    void layout(GridRow gridRow);

    Integer getMinimumSize(GridRow parentRow);

    Integer getPreferredSize(GridRow parentRow);

    Integer getMaximumSize(GridRow parentRow);

    Integer[] getSizes(GridRow gridRow);
}
