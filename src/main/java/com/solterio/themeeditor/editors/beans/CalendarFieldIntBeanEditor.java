/*
 * Lets a property pick one of ten java.util.Calendar field numbers. Labels, boxed field constants
 * and qualified constant names are three arrays kept in the same order and handed to
 * TagsBeanEditor, so entry i of each describes one choice. Adding or moving a field means editing
 * all three at the same index.
 */
package com.solterio.themeeditor.editors.beans;

import java.util.Calendar;

public class CalendarFieldIntBeanEditor extends TagsBeanEditor {

    /**
     * Week stands for WEEK_OF_YEAR and Hour for the 24-hour HOUR_OF_DAY field, as the values array
     * shows.
     */
    private static final String[] labels = new String[]{"Year", "Month", "Week", "Day of Year",
                                                        "Day of Month", "Day of Week",
                                                        "Hour", "Minute", "Second", "Millisecond" };
    private final static Integer[] values = new Integer[]{new Integer(Calendar.YEAR),
                                                          new Integer(Calendar.MONTH),
                                                          new Integer(Calendar.WEEK_OF_YEAR),
                                                          new Integer(Calendar.DAY_OF_YEAR),
                                                          new Integer(Calendar.DAY_OF_MONTH),
                                                          new Integer(Calendar.DAY_OF_WEEK),
                                                          new Integer(Calendar.HOUR_OF_DAY),
                                                          new Integer(Calendar.MINUTE),
                                                          new Integer(Calendar.SECOND),
                                                          new Integer(Calendar.MILLISECOND)};
    /**
     * Each string names in full the Calendar constant at the same index of values.
     */
    private static final String[] tagNames = new String[] {"java.util.Calendar.YEAR",
                                                           "java.util.Calendar.MONTH",
                                                           "java.util.Calendar.WEEK_OF_YEAR",
                                                           "java.util.Calendar.DAY_OF_YEAR",
                                                           "java.util.Calendar.DAY_OF_MONTH",
                                                           "java.util.Calendar.DAY_OF_WEEK",
                                                           "java.util.Calendar.HOUR_OF_DAY",
                                                           "java.util.Calendar.MINUTE",
                                                           "java.util.Calendar.SECOND",
                                                           "java.util.Calendar.MILLISECOND"
    };

    public CalendarFieldIntBeanEditor() {
        // Counting from index 0 at Year, values[3] is DAY_OF_YEAR, so the fourth argument is the
        // Day of Year entry.
        super(labels, values, tagNames, values[3], false);
    }
}
