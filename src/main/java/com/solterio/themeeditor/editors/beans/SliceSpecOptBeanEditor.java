/*
 * Edits a SliceSpec paint option, picked from six labelled SliceSpec constants. It overrides
 * equality so that boolean-array options match by their contents instead of by identity.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.util.gfx.SliceSpec;

import java.util.Arrays;

public class SliceSpecOptBeanEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {
		"Paint all", "Paint bottom and right side", "Paint bottom amd left side", "Paint top and right side", "Paint top and left side",
		"Paint all but center"
	};
	private static final Object[] values = new Object[] {
		SliceSpec.OPT_ALL, SliceSpec.OPT_BOTTOM_RIGHT, SliceSpec.OPT_BOTTOM_LEFT, SliceSpec.OPT_TOP_RIGHT, SliceSpec.OPT_TOP_LEFT,
		SliceSpec.OPT_BORDER
	};
	private static final String[] javaInitStrings = new String[] {
		"com.solterio.util.gfx.SliceSpec.OPT_ALL",
		"com.solterio.util.gfx.SliceSpec.OPT_BOTTOM_RIGHT",
		"com.solterio.util.gfx.SliceSpec.OPT_BOTTOM_LEFT",
		"com.solterio.util.gfx.SliceSpec.OPT_TOP_RIGHT",
		"com.solterio.util.gfx.SliceSpec.OPT_TOP_LEFT",
		"com.solterio.util.gfx.SliceSpec.OPT_BORDER",
	};

	public SliceSpecOptBeanEditor() {
		// The editor starts on OPT_ALL, "Paint all".
		super(labels, values, javaInitStrings, SliceSpec.OPT_ALL, false);
	}

	/**
	 * Java arrays use identity equality, so an equal copy of an option array would never match any
	 * table entry. Both setValue and getAsText would then throw for it. Arrays.equals compares the
	 * arrays element by element instead, and any other types go to the base comparison.
	 */
	protected boolean equals(Object o1, Object o2) {
		if (o1 instanceof boolean[] && o2 instanceof boolean[])
			return Arrays.equals((boolean[])o1, (boolean[])o2);

		return super.equals(o1, o2);
	}
}
