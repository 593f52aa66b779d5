/*
 * Chooses one of four DateAreaContainer CORNER_EXPAND constants. The labels, boxed constants and
 * qualified constant names are index-aligned arrays given to TagsBeanEditor.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.calendar.datearea.DateAreaContainer;

public class ExpandToCornerBeanEditor extends TagsBeanEditor {

    private static final String[] labels = new String[]{"None", "Before", "After", "Both" };
    /**
     * Before maps to CORNER_EXPAND_TOP_OR_LEFT and After maps to CORNER_EXPAND_BOTTOM_OR_RIGHT.
     */
    private final static Integer[] values = new Integer[]{new Integer(DateAreaContainer.CORNER_EXPAND_NONE), new Integer(DateAreaContainer.CORNER_EXPAND_TOP_OR_LEFT),
                                                          new Integer(DateAreaContainer.CORNER_EXPAND_BOTTOM_OR_RIGHT), new Integer(DateAreaContainer.CORNER_EXPAND_BOTH)};

    private static final String[] tagNames = new String[] {"com.solterio.calendar.datearea.DateAreaContainer.CORNER_EXPAND_NONE",
                                                           "com.solterio.calendar.datearea.DateAreaContainer.CORNER_EXPAND_TOP_OR_LEFT",
                                                           "com.solterio.calendar.datearea.DateAreaContainer.CORNER_EXPAND_BOTTOM_OR_RIGHT",
                                                           "com.solterio.calendar.datearea.DateAreaContainer.CORNER_EXPAND_BOTH"
    };

    public ExpandToCornerBeanEditor() {
        // values[0] is CORNER_EXPAND_NONE, the None entry.
        super(labels, values, tagNames, values[0], false);
    }
}
