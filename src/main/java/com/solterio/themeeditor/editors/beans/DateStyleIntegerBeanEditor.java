/*
 * Chooses a java.text.DateFormat style as a nullable Integer, with null labelled OS Default.
 */
package com.solterio.themeeditor.editors.beans;

import java.text.DateFormat;

public class DateStyleIntegerBeanEditor extends TagsBeanEditor {

    private static final String[] labels = new String[]{"OS Default", "Short", "Medium", "Long" };
    private static final Integer[] values = new Integer[]{null, new Integer(DateFormat.SHORT), new Integer(DateFormat.MEDIUM), new Integer(DateFormat.LONG)};
    /**
     * These tags are whole Java expressions, either new Integer(...) or null, rather than bare
     * constant names.
     */
    private static final String[] tagNames = new String[] {"null",
                                                           "new Integer(java.text.DateFormat.SHORT)",
                                                           "new Integer(java.text.DateFormat.MEDIUM)",
                                                           "new Integer(java.text.DateFormat.LONG)"};

    public DateStyleIntegerBeanEditor() {
        // The fourth argument, null, matches the OS Default entry at index 0.
        super(labels, values, tagNames, null, true);
    }
}
