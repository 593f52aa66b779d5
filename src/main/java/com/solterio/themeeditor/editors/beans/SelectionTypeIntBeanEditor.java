/*
 * Edits a selection-type integer as one of two labelled choices, 0 for "None (off)" and 1 for
 * "Normal". The editor starts on 0.
 */
package com.solterio.themeeditor.editors.beans;

public class SelectionTypeIntBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {"None (off)", "Normal"};
	private static final Integer[] values = new Integer[] {new Integer(0), new Integer(1)};
	private static final String[] javaInitStrings = new String[] {
		"com.solterio.calendar.datearea.DateArea.SELECTION_TYPE_NONE",
		"com.solterio.calendar.datearea.DateArea.SELECTION_TYPE_NORMAL"
	};

	public SelectionTypeIntBeanEditor() {
		super(labels, values, javaInitStrings, values[0], false);
	}
}
