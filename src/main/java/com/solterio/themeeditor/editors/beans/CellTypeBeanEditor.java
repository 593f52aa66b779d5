/*
 * Offers five date range granularities, from week down to second. Each label is paired by index
 * with a boxed DateRangeI RANGE_TYPE constant and that constant's qualified name, and all three
 * arrays are passed to TagsBeanEditor.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.util.dates.DateRangeI;

public class CellTypeBeanEditor extends TagsBeanEditor {

    private static final String[] labels = new String[]{"Week", "Day", "Hour", "Minute", "Second" };
    private final static Integer[] values = new Integer[]{new Integer(DateRangeI.RANGE_TYPE_WEEK), new Integer(DateRangeI.RANGE_TYPE_DAY),
                                                          new Integer(DateRangeI.RANGE_TYPE_HOUR), new Integer(DateRangeI.RANGE_TYPE_MINUTE),
                                                          new Integer(DateRangeI.RANGE_TYPE_SECOND)};

    /**
     * Keep this order matching labels and values; position is the only link between the arrays.
     */
    private static final String[] tagNames = new String[] {"com.solterio.util.dates.DateRangeI.RANGE_TYPE_WEEK",
                                                           "com.solterio.util.dates.DateRangeI.RANGE_TYPE_DAY",
                                                           "com.solterio.util.dates.DateRangeI.RANGE_TYPE_HOUR",
                                                           "com.solterio.util.dates.DateRangeI.RANGE_TYPE_MINUTE",
                                                           "com.solterio.util.dates.DateRangeI.RANGE_TYPE_SECOND"};

    public CellTypeBeanEditor() {
        // values[1] is RANGE_TYPE_DAY, so the Day entry goes in as the fourth argument.
        super(labels, values, tagNames, values[1], false);
    }
}
