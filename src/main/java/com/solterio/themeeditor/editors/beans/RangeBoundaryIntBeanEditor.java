/*
 * Edits an integer date-range unit code by picking one of eight labelled units. Each unit maps by
 * index to its code and to source text that names the matching DateRangeI constant, with no null
 * option.
 */
package com.solterio.themeeditor.editors.beans;

public class RangeBoundaryIntBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {
			"Year (months)", "Year (weeks)", "Month", "Week", "Day", "Hour", "Minute", "Second"
	};
	/**
	 * The codes run 40 to 47, but their index order follows the labels: "Year (months)" is 41 and
	 * "Year (weeks)" is 40.
	 */
	private static final Integer[] values = new Integer[] {
			new Integer(41),
			new Integer(40),
			new Integer(42),
			new Integer(43),
			new Integer(44),
			new Integer(45),
			new Integer(46),
			new Integer(47)
	};
	private static final String[] javaInitStrings = new String[] {
		"com.solterio.util.dates.DateRangeI.RANGE_TYPE_YEAR_MONTHS",
		"com.solterio.util.dates.DateRangeI.RANGE_TYPE_YEAR_WEEKS",
		"com.solterio.util.dates.DateRangeI.RANGE_TYPE_MONTH",
		"com.solterio.util.dates.DateRangeI.RANGE_TYPE_WEEK",
		"com.solterio.util.dates.DateRangeI.RANGE_TYPE_DAY",
		"com.solterio.util.dates.DateRangeI.RANGE_TYPE_HOUR",
		"com.solterio.util.dates.DateRangeI.RANGE_TYPE_MINUTE",
		"com.solterio.util.dates.DateRangeI.RANGE_TYPE_SECOND"
	};

	public RangeBoundaryIntBeanEditor() {
		// values[4] is 44, labelled "Day", so the editor starts on Day.
		super(labels, values, javaInitStrings, values[4], false);
	}
}
