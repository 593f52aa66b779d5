/*
 * Like the int variant, offers Calendar field numbers, but as a nullable Integer. The first entry
 * is null, labelled Auto(null) with the tag text null, and Day of Week is left out. Labels, values
 * and tag names stay aligned by index for TagsBeanEditor.
 */
package com.solterio.themeeditor.editors.beans;

import java.util.Calendar;

public class CalendarFieldIntegerBeanEditor extends TagsBeanEditor {

    private static final String[] labels = new String[]{"Auto(null)", "Year", "Month", "Week", "Day of Year",
                                                        "Day of Month",
                                                        "Hour", "Minute", "Second", "Millisecond" };
    /**
     * The leading null shifts every field one place to the right compared with the int variant's
     * array.
     */
    private final static Integer[] values = new Integer[]{null, new Integer(Calendar.YEAR),
                                                          new Integer(Calendar.MONTH),
                                                          new Integer(Calendar.WEEK_OF_YEAR),
                                                          new Integer(Calendar.DAY_OF_YEAR),
                                                          new Integer(Calendar.DAY_OF_MONTH),
                                                          new Integer(Calendar.HOUR_OF_DAY),
                                                          new Integer(Calendar.MINUTE),
                                                          new Integer(Calendar.SECOND),
                                                          new Integer(Calendar.MILLISECOND)};
    /**
     * The string null at index 0 matches the null value; the rest are qualified Calendar constant
     * names.
     */
    private static final String[] tagNames = new String[] {"null",
                                                           "java.util.Calendar.YEAR",
                                                           "java.util.Calendar.MONTH",
                                                           "java.util.Calendar.WEEK_OF_YEAR",
                                                           "java.util.Calendar.DAY_OF_YEAR",
                                                           "java.util.Calendar.DAY_OF_MONTH",
                                                           "java.util.Calendar.HOUR_OF_DAY",
                                                           "java.util.Calendar.MINUTE",
                                                           "java.util.Calendar.SECOND",
                                                           "java.util.Calendar.MILLISECOND"
    };

    public CalendarFieldIntegerBeanEditor() {
        // With the null at index 0, values[3] is WEEK_OF_YEAR, so the fourth argument here is the
        // Week entry, not Day of Year as in the int variant.
        super(labels, values, tagNames, values[3], false);
    }
}
