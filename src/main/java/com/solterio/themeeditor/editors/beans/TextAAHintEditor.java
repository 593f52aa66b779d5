/*
 * Edits a text antialiasing hint code chosen from ten labelled options, numbered 0 to 9. The
 * source text for each option names the matching GfxUtil AA_HINT constant.
 */
package com.solterio.themeeditor.editors.beans;

public class TextAAHintEditor extends TagsBeanEditor
{
	private static final String[] labels = new String[] {
		"Inherit", "Off", "Default", "On", "Sub Pixel Gasp", "Sub Pixel HRGB", "Sub Pixel HBGR", "Sub Pixel VRGB", "Sub Pixel VBGR",
		"Platform Default",
	};

	/**
	 * The codes equal their index, so index 4 is code 4, labelled "Sub Pixel Gasp".
	 */
	private static final Object[] values = new Object[] {
		new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5), new Integer(6), new Integer(7),
		new Integer(8), new Integer(9),
	};
	private static final String[] javaInitStrings = new String[] {
			"com.solterio.util.gfx.GfxUtil.AA_HINT_INHERIT",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_OFF",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_DEFAULT",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_ON",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_LCD_GASP",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_LCD_HRGB",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_LCD_HBGR",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_LCD_VRGB",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_LCD_VBGR",
			"com.solterio.util.gfx.GfxUtil.AA_HINT_PLATFORM",
	};
	public TextAAHintEditor() {
		// The editor starts on 0, "Inherit". The true flag sends any value outside the table to
		// EditorUtil for its source text.
		super(labels, values, javaInitStrings, values[0], true);
	}
}
