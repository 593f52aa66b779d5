package com.solterio.themeeditor.editors.beans;

/**
 * Editor for the label rotation of a DateHeaderBean. The codes are the ones the calendar theme
 * uses for header label rotation: 1 is normal, 3 is rotated left and 2 is rotated right.
 */
public class LabelRotationBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {"Normal", "Left 90", "Right 90"};
	/**
	 * The value order 1, 3, 2 pairs with the labels by index: Left 90 stores 3 and Right 90 stores
	 * 2.
	 */
	private static final Integer[] values = new Integer[] {new Integer(1), new Integer(3), new Integer(2)};

	public LabelRotationBeanEditor() {
		// There are no named constants for the codes, so the number itself is the init string.
		super(labels, values, null, values[0], false);
	}
}
