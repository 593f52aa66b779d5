/*
 * Edits an Integer-object form of the date-range unit code that also offers null. Index 0 holds
 * the label "null", a null value and the source text "null". The rest match the int editor, but
 * their source text wraps each constant in new Integer(...) so the generated code yields an
 * object.
 */
package com.solterio.themeeditor.editors.beans;

public class RangeBoundaryIntegerBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {
		"null", "Year (months)", "Year (weeks)", "Month", "Week", "Day", "Hour", "Minute", "Second"
	};

	/**
	 * Null sits in the table so that it is a choice the user can pick, alongside the eight unit
	 * codes.
	 */
	private static final Integer[] values = new Integer[] {
		null, new Integer(41), new Integer(40),
			new Integer(42), new Integer(43), new Integer(44),
			new Integer(45), new Integer(46), new Integer(47)
	};

	private static final String[] javaInitStrings = new String[] {
		"null",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_YEAR_MONTHS)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_YEAR_WEEKS)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_MONTH)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_WEEK)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_DAY)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_HOUR)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_MINUTE)",
		"new Integer(com.solterio.util.dates.DateRangeI.RANGE_TYPE_SECOND)"
	};

	public RangeBoundaryIntegerBeanEditor() {
		// The editor starts on 44, the "Day" code, rather than on the null entry at index 0.
		super(labels, values, javaInitStrings, new Integer(44), true);
	}
}
