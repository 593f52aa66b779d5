/*
 * Edits an integer alignment code by picking one of six labelled choices. Each choice maps by
 * array index to a stored integer and to the Java source text that names the matching
 * MutableDateRange constant.
 */
package com.solterio.themeeditor.editors.beans;

public class RangeAlignIntBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {
		"ALIGN_START", "ALIGN_END", "ALIGN_CENTER_DOWN", "ALIGN_CENTER_UP", "ALIGN_EARLIEST", "ALIGN_LATEST"
	};
	/**
	 * The entries line up by index with labels, so they are not in numeric order: "ALIGN_START"
	 * maps to 1002 and "ALIGN_CENTER_DOWN" maps to 1000.
	 */
	private static final Integer[] values = new Integer[] {
		new Integer(1002), new Integer(1003), new Integer(1000), new Integer(1001), new Integer(1004), new Integer(1005)
	};
	private static final String[] javaInitStrings = new String[] {
		"com.solterio.util.dates.MutableDateRange.ALIGN_START",
		"com.solterio.util.dates.MutableDateRange.ALIGN_END",
		"com.solterio.util.dates.MutableDateRange.ALIGN_CENTER_DOWN",
		"com.solterio.util.dates.MutableDateRange.ALIGN_CENTER_UP",
		"com.solterio.util.dates.MutableDateRange.ALIGN_EARLIEST",
		"com.solterio.util.dates.MutableDateRange.ALIGN_LATEST"
	};

	public RangeAlignIntBeanEditor() {
		// The editor starts on 1002, "ALIGN_START".
		super(labels, values, javaInitStrings, values[0], false);
	}
}
