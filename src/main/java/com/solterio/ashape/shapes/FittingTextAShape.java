package com.solterio.ashape.shapes;

import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Point;

/** A {@link TextAShape} whose strings are taken from a set of text
 * alternatives.
 */

public class FittingTextAShape extends TextAShape {

	/** An array of {@code String}s with the text alternatives, expected in
	 * order of decreasing text length, for example:<br>
	 * {"Long long text", "Longtext", "Long", "Lo", "L", "..."} */
	public static final PropertyKey A_TEXT_ALTERNATIVES = PropertyKey
			.getKey("TextAlternatives");

	/**
	 * This is a no-argument constructor, and it sets no attributes.
	 */
	public FittingTextAShape()
	{
	}

	/** Constructor that centers the text.
	 * @param text The name of the shape.
	 * @param textStringAlternatives Alternative text messages. Should be set in
	 * order of decreasing text length.
	 * @param fitRect The rectangle the text should try to fit.
	 * @param alignmentMode The mode to decide the positioning of text.
	 * @param style The font to use for drawing the text.
	 * @param fillStyle The fill style to use for drawing the text.
	 */
	public FittingTextAShape(String text, String[] textStringAlternatives,
			PlaceRect fitRect, int alignmentMode, Font style, Paint fillStyle)
	{
		// This uses center positions and flags value 9.
		this(text, textStringAlternatives, fitRect, alignmentMode, style,
				fillStyle, AtFraction.CENTER, AtFraction.CENTER, 9);
	}

	/** Constructor with positions. The boolean argument is not used.
	 * @param text The name of the shape.
	 * @param textStringAlternatives Alternative text messages. Should be set in
	 * order of decreasing text length.
	 * @param fitRect The rectangle the text should try to fit.
	 * @param alignmentMode The mode to decide the positioning of text.
	 * @param style The font to use for drawing the text.
	 * @param fillStyle The fill style to use for drawing the text.
	 * @param xPos The x-position to display the text at.
	 * @param yPos The y-position to display the text at.
	 * @param unused Not used.
	 */
	public FittingTextAShape(String text, String[] textStringAlternatives,
			PlaceRect fitRect, int alignmentMode, Font style, Paint fillStyle,
			AtRefRangeNumber xPos, AtRefRangeNumber yPos, Boolean unused)
	{
		// The Boolean argument is ignored and the flags are fixed at 9.
		this(text, textStringAlternatives, fitRect, alignmentMode, style,
				fillStyle, xPos, yPos, 9, null, null);
	}

	/** Constructor with positions and flags.
	 * @param text The name of the shape.
	 * @param textStringAlternatives Alternative text messages. Should be set in
	 * order of decreasing text length.
	 * @param fitRect The rectangle the text should try to fit.
	 * @param alignmentMode The mode to decide the positioning of text.
	 * @param style The font to use for drawing the text.
	 * @param fillStyle The fill style to use for drawing the text.
	 * @param xPos The x-position to display the text at.
	 * @param yPos The y-position to display the text at.
	 * @param flags A bit mask specifying text properties.
	 */
	public FittingTextAShape(String text, String[] textStringAlternatives,
			PlaceRect fitRect, int alignmentMode, Font style, Paint fillStyle,
			AtRefRangeNumber xPos, AtRefRangeNumber yPos, int flags)
	{
		this(text, textStringAlternatives, fitRect, alignmentMode, style,
				fillStyle, xPos, yPos, flags, null, null);
	}

	/** Constructor with all properties.
	 * @param text The name of the shape.
	 * @param textStringAlternatives Alternative text messages. Should be set in
	 * order of decreasing text length.
	 * @param fitRect The rectangle the text should try to fit.
	 * @param alignmentMode The mode to decide the positioning of text.
	 * @param style The font to use for drawing the text.
	 * @param fillStyle The fill style to use for drawing the text.
	 * @param xPos The x-position to display the text at.
	 * @param yPos The y-position to display the text at.
	 * @param flags A bit mask specifying text properties.
	 * @param textTransformation The text transformation to use. <code>null</code>
	 * is OK.
	 * @param textColor The color of the text. <code>null</code> is OK.
	 */
	public FittingTextAShape(String text, String[] textStringAlternatives,
			PlaceRect fitRect, int alignmentMode, Font style, Paint fillStyle,
			AtRefRangeNumber xPos, AtRefRangeNumber yPos, int flags,
			Point textTransformation, Color textColor)
	{
		// The base text is an empty string, and the strings to show come from the alternatives.
		super(text, "", fitRect, alignmentMode, style, fillStyle, xPos, yPos,
				flags, textTransformation, textColor);

		// The array is stored as given. Its order, longest first, is expected but not checked.
		setAttribute(A_TEXT_ALTERNATIVES, textStringAlternatives);
	}

	/** Constructor with all properties except the flags, which are fixed. The
	 * boolean argument is not used.
	 * @param text The name of the shape.
	 * @param textStringAlternatives Alternative text messages. Should be set in
	 * order of decreasing text length.
	 * @param fitRect The rectangle the text should try to fit.
	 * @param alignmentMode The mode to decide the positioning of text.
	 * @param style The font to use for drawing the text.
	 * @param fillStyle The fill style to use for drawing the text.
	 * @param xPos The x-position to display the text at.
	 * @param yPos The y-position to display the text at.
	 * @param unused Not used.
	 * @param textTransformation The text transformation to use. <code>null</code>
	 * is OK.
	 * @param textColor The color of the text. <code>null</code> is OK.
	 */
	public FittingTextAShape(String text, String[] textStringAlternatives,
			PlaceRect fitRect, int alignmentMode, Font style, Paint fillStyle,
			AtRefRangeNumber xPos, AtRefRangeNumber yPos, Boolean unused,
			Point textTransformation, Color textColor)
	{
		// The flags are fixed at 9, and the Boolean argument is ignored.
		super(text, "", fitRect, alignmentMode, style, fillStyle, xPos, yPos,
				9, textTransformation, textColor);

		setAttribute(A_TEXT_ALTERNATIVES, textStringAlternatives);
	}

	/** Returns an alternative text.
	 * @param idx The index of the alternative text.
	 * @return The text alternative at {@code idx}.
	 */
	public String getString(int idx)
	{
		String[] alts = (String[]) getAttribute(A_TEXT_ALTERNATIVES);
		// This throws NullPointerException if no alternatives are set, and
		// ArrayIndexOutOfBoundsException if idx is out of range.
		return alts[idx];
	}

	/** Returns the number of text alternatives.
	 * @return The number of text alternatives, or 0 if none are set.
	 */
	public int getStringCount()
	{
		String[] alts = (String[]) getAttribute(A_TEXT_ALTERNATIVES);
		// A null alternatives array counts as zero strings, so callers can check this before
		// calling getString(...).
		return alts != null ? alts.length : 0;
	}
}
