/*
 * Edits an optional wrap unit for a date range, from "No Wrap" up to "Minute". Each unit maps by
 * index to an Integer code and to source text that wraps the matching DateRangeI constant in new
 * Integer(...).
 */
package com.solterio.themeeditor.editors.beans;

public class WrapBoundaryBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {
		"No Wrap", "Week", "Day", "Hour", "Minute"
	};
	/**
	 * Null is the "No Wrap" entry, and the unit codes run 43 to 46, from Week to Minute.
	 */
	private static final Integer[] values = new Integer[] {
		null, new Integer(43), new Integer(44), new Integer(45),
			new Integer(46)
	};
	private static final String[] javaInitStrings = new String[] {
		"null",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_WEEK)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_DAY)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_HOUR)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_MINUTE)",
	};
	public WrapBoundaryBeanEditor() {
		// The editor starts on null, "No Wrap".
		super(labels, values, javaInitStrings, values[0], true);
	}
}
