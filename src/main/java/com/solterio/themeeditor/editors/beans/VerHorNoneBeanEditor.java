/*
 * Edits an orientation that also allows "None". It offers the two SwingConstants orientations and
 * -1. Each orientation is written back as its SwingConstants source name and the third choice as
 * the literal -1.
 */
package com.solterio.themeeditor.editors.beans;

import javax.swing.SwingConstants;

public class VerHorNoneBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {"Vertical", "Horizontal", "None"};
	/**
	 * -1 stands for "None" and has no named constant, which is why its source text is the bare
	 * literal "-1".
	 */
	private static final Integer[] values = new Integer[] {new Integer(SwingConstants.VERTICAL), new Integer(SwingConstants.HORIZONTAL),
			new Integer(-1)};
	private static final String[] javaInitStrings = new String[] {"javax.swing.SwingConstants.VERTICAL", "javax.swing.SwingConstants.HORIZONTAL",
			"-1"};

	public VerHorNoneBeanEditor() {
		super(labels, values, javaInitStrings, values[0], false);
	}
}
