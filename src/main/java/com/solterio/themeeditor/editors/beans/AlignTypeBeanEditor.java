/*
 * Maps four alignment labels, by position, to the integers 10 to 13 and to tag names for the
 * SlimDateSpinner ALIGN constants, then hands all three arrays to TagsBeanEditor.
 */
package com.solterio.themeeditor.editors.beans;

public class AlignTypeBeanEditor extends TagsBeanEditor {


    private static final String[] labels = new String[]{"ALIGN_LEFT", "ALIGN_CENTER", "ALIGN_RIGHT", "ALIGN_FILL" };
    private final static Integer[] values = new Integer[]{new Integer(10), new Integer(11), new Integer(12), new Integer(13)};

    private static final String[] tagNames = new String[] {"com.solterio.calendar.spinner.SlimDateSpinner.ALIGN_LEFT",
                                                           "com.solterio.calendar.spinner.SlimDateSpinner.ALIGN_CENTER",
                                                           "com.solterio.calendar.spinner.SlimDateSpinner.ALIGN_RIGHT",
                                                           "com.solterio.calendar.spinner.SlimDateSpinner.ALIGN_FILL"
    };

    public AlignTypeBeanEditor() {
        // The fourth argument is values[0], the integer 10 shown as ALIGN_LEFT.
        super(labels, values, tagNames, values[0], false);
    }
}
