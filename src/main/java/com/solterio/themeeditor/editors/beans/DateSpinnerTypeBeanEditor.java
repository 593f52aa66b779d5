/*
 * Chooses one of four SlimDateSpinner layout types. Each label is the constant name with its
 * TYPE_SLIM_ARROWS_ or TYPE_ prefix dropped. It is paired by index with the boxed constant and its
 * qualified name before all three arrays go to TagsBeanEditor.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.calendar.spinner.SlimDateSpinner;

public class DateSpinnerTypeBeanEditor extends TagsBeanEditor {

    private static final String[] labels = new String[]{"SEPARATE_SIDES", "RIGHT_SIDE_BY_SIDE", "RIGHT_UNDER_OVER", "NO_ARROWS" };
    private final static Integer[] values = new Integer[]{new Integer(SlimDateSpinner.TYPE_SLIM_ARROWS_SEPARATE_SIDES),
                                                          new Integer(SlimDateSpinner.TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE),
                                                          new Integer(SlimDateSpinner.TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER),
                                                          new Integer(SlimDateSpinner.TYPE_NO_ARROWS)};

    /**
     * The order must match labels and values, because position alone ties them.
     */
    private static final String[] tagNames = new String[] {"com.solterio.calendar.spinner.SlimDateSpinner.TYPE_SLIM_ARROWS_SEPARATE_SIDES",
                                                           "com.solterio.calendar.spinner.SlimDateSpinner.TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE",
                                                           "com.solterio.calendar.spinner.SlimDateSpinner.TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER",
                                                           "com.solterio.calendar.spinner.SlimDateSpinner.TYPE_NO_ARROWS"
    };

    public DateSpinnerTypeBeanEditor() {
        // values[0] is TYPE_SLIM_ARROWS_SEPARATE_SIDES, so the SEPARATE_SIDES entry is the fourth
        // argument.
        super(labels, values, tagNames, values[0], false);
    }
}
