/*
 * Chooses one of four GridDimensionLayoutBean format constants. Each label carries a sample
 * pattern in brackets, and labels, boxed values and qualified tag names line up by index for
 * TagsBeanEditor.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.beans.GridDimensionLayoutBean;

public class CompressFormatTypeBeanEditor extends TagsBeanEditor {

    private static final String[] labels = new String[]{"Absolute Rows (n)", "Time of day (HHmm)", "Day of week (EE)", "Date (yyyyMMdd)" };
    /**
     * The trailing comma inside the initializer is legal Java and adds no element, so the array
     * still has four entries.
     */
    private final static Integer[] values = new Integer[]{new Integer(GridDimensionLayoutBean.ABSOLUTE_CELLS),
                                                          new Integer(GridDimensionLayoutBean.TIME_OF_DAY),
                                                          new Integer(GridDimensionLayoutBean.DAY_OF_WEEK),
                                                          new Integer(GridDimensionLayoutBean.DATE),};
    private static final String[] tagNames = new String[] {"com.solterio.beans.GridDimensionLayoutBean.ABSOLUTE_CELLS",
                                                           "com.solterio.beans.GridDimensionLayoutBean.TIME_OF_DAY",
                                                           "com.solterio.beans.GridDimensionLayoutBean.DAY_OF_WEEK",
                                                           "com.solterio.beans.GridDimensionLayoutBean.DATE"};

    public CompressFormatTypeBeanEditor() {
        // values[0] is ABSOLUTE_CELLS, the Absolute Rows entry.
        super(labels, values, tagNames, values[0], false);
    }
}
