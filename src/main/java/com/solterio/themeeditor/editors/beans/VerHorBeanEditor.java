/*
 * Edits an orientation as one of two SwingConstants values, labelled "Vertical" and "Horizontal".
 * Each is written back as its SwingConstants source name.
 */
package com.solterio.themeeditor.editors.beans;

import javax.swing.SwingConstants;

public class VerHorBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {"Vertical", "Horizontal"};
	private static final Integer[] values = new Integer[] {new Integer(SwingConstants.VERTICAL), new Integer(SwingConstants.HORIZONTAL)};
	private static final String[] javaInitStrings = new String[] {
		"javax.swing.SwingConstants.VERTICAL", "javax.swing.SwingConstants.HORIZONTAL"};

	public VerHorBeanEditor() {
		// The editor starts on SwingConstants.VERTICAL.
		super(labels, values, javaInitStrings, values[0], false);
	}
}
