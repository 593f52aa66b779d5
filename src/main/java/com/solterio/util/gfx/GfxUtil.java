package com.solterio.util.gfx;

import com.solterio.util.Base64;
import com.solterio.util.MigUtil;
import com.solterio.util.StringProvider;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.VolatileImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class GfxUtil {
	public static final int AA_HINT_INHERIT = 0;
	public static final int AA_HINT_OFF = 1;
	public static final int AA_HINT_DEFAULT = 2;
	public static final int AA_HINT_ON = 3;
	public static final int AA_HINT_LCD_GASP = 4;
	public static final int AA_HINT_LCD_HRGB = 5;
	public static final int AA_HINT_LCD_HBGR = 6;
	public static final int AA_HINT_LCD_VRGB = 7;
	public static final int AA_HINT_LCD_VBGR = 8;
	public static final int AA_HINT_PLATFORM = 9;

	public static final Font DEFAULT_FONT = UIManager.getFont("label.font");

	/**
	 * Both tables are indexed by the AA_HINT_* constants. Index 0 is null, meaning "inherit", and
	 * the shape antialias table maps every LCD or platform value to ON.
	 */
	private static final Object[] antiAliasHints = new Object[]{null, RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_ANTIALIAS_DEFAULT, RenderingHints.VALUE_ANTIALIAS_ON, RenderingHints.VALUE_ANTIALIAS_ON, RenderingHints.VALUE_ANTIALIAS_ON, RenderingHints.VALUE_ANTIALIAS_ON, RenderingHints.VALUE_ANTIALIAS_ON, RenderingHints.VALUE_ANTIALIAS_ON, RenderingHints.VALUE_ANTIALIAS_ON};
	private static RenderingHints.Key textLcdContrastKey = null;
	private static Object textLcdContrastValue = null;
	private static final Object[] textAntiAliasHints;
	private static final String[] textAntiAliasNames;

	static {
		textAntiAliasHints = new Object[]{null, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.VALUE_TEXT_ANTIALIAS_ON};
		textAntiAliasNames = new String[]{"GASP", "LCD_HRGB", "LCD_HBGR", "LCD_VRGB", "LCD_VBGR"};

		try {
			if (MigUtil.isAtLeastJRE6()) {
				for (int i = 0; i < textAntiAliasNames.length; i++) {
					// Indexes 4 to 8 are filled by reflection in the order of textAntiAliasNames,
					// so that order must match AA_HINT_LCD_GASP through AA_HINT_LCD_VBGR. On JREs
					// older than 6 they stay as plain ON.
					textAntiAliasHints[4 + i] = Class.forName("java.awt.RenderingHints").getField("VALUE_TEXT_ANTIALIAS_" + textAntiAliasNames[i]).get(null);
				}

				// The platform entry (index 9) takes the desktop font hint when there is one, and
				// otherwise stays ON. Any failure is ignored and the defaults are kept.
				Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
				if (desktopHints != null) {
					Object value = desktopHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
					if (value != null) {
						textAntiAliasHints[AA_HINT_PLATFORM] = value;

						textLcdContrastKey = (RenderingHints.Key) Class.forName("java.awt.RenderingHints").getField("KEY_TEXT_LCD_CONTRAST").get(null);
						textLcdContrastValue = desktopHints.get(textLcdContrastKey);
					}
				}
			}
		} catch (Throwable ex) {
		}
	}

	/** Overrides the default Text anti-aliasing hint for the platform. Only works from JRE 1.6 and up.
	 *
	 * @param aaHint A value from Anti Alias Text
	 *  RenderingHints#VALUE_TEXT_ANTIALIAS_OFF,
	 *  RenderingHints#VALUE_TEXT_ANTIALIAS_DEFAULT,
	 *  RenderingHints#VALUE_TEXT_ANTIALIAS_ON,
	 *  RenderingHints#VALUE_TEXT_ANTIALIAS_GASP,
	 *  RenderingHints#VALUE_TEXT_ANTIALIAS_LCD_HRGB,
	 *  RenderingHints#VALUE_TEXT_ANTIALIAS_LCD_HBGR,
	 *  RenderingHints#VALUE_TEXT_ANTIALIAS_LCD_VRGB,
	 *  RenderingHints#VALUE_TEXT_ANTIALIAS_LCD_VBGR
	 */
	public static void setTextAntiAliasPlatformDefault(Object aaHint) {
		// This replaces only the AA_HINT_PLATFORM entry, and it affects every later call that uses
		// that value.
		textAntiAliasHints[AA_HINT_PLATFORM] = aaHint;
	}

	public static Object confAntiAliasingHint(Graphics2D g, boolean isText, int aaHint) {
		Object ret = null;
		Object old = g != null ? g.getRenderingHint(isText ? RenderingHints.KEY_TEXT_ANTIALIASING : RenderingHints.KEY_ANTIALIASING) : null;
		// An aaHint of -1 only reads the current hint and changes nothing. Callers use the
		// returned value to restore the hint afterwards.
		if (g != null && aaHint == -1) {
			ret = g.getRenderingHint(isText ? RenderingHints.KEY_TEXT_ANTIALIASING : RenderingHints.KEY_ANTIALIASING);
		} else {
			try {
				if (isText) {
					// An index of 0 (inherit) yields null and leaves g untouched. An index outside
					// 0..9 throws, which is caught here and returns null.
					ret = textAntiAliasHints[aaHint];
					if (ret != null && g != null) {
						g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, ret);

						// The desktop LCD contrast is applied together with every text hint once
						// it has been found, and not only with the LCD hints.
						if (textLcdContrastValue != null) {
							g.setRenderingHint(textLcdContrastKey, textLcdContrastValue);
						}
					}
				} else {
					ret = antiAliasHints[aaHint];
					if (ret != null && g != null) {
						g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, ret);
					}
				}
			} catch (Throwable ex) {
			}
		}
		return g != null ? old : ret;
	}

	private static GraphicsConfiguration defaultConfiguration = null;
	private static Graphics2D dummyGraphics = null;

	public static GraphicsConfiguration getDefaultConfiguration() {
		// The first lookup is cached and never refreshed, so screen changes made later are not
		// seen. It is lazily initialised without synchronisation.
		if (defaultConfiguration == null)
			defaultConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

		return defaultConfiguration;
	}

	public static Graphics2D getDummyGraphics() {
		if (dummyGraphics == null)
			dummyGraphics = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		return dummyGraphics;
	}

	private static String uiName = null;

	public static String getUIName() {
		if (uiName == null) {
			uiName = UIManager.getLookAndFeel().getName();
			if (uiName.equals("Metal")) {
				// Metal on Java 1.5 or later is reported as "Ocean" unless the steel theme is
				// chosen. The result is cached, so a later change of look and feel is not
				// reflected.
				if (System.getProperty("java.version").compareTo("1.5") >= 0 && !MigUtil.equals(System.getProperty("swing.metalTheme"), "steel"))
					uiName = "Ocean";
			} else if (uiName.equals("Windows")) {
				Object b = Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");
				if (MigUtil.isTrue(b))
					uiName = "WindowsXP";
			}
		}

		return uiName;
	}

	public static Frame getShowingFrame() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isShowing())
				return frames[i];
		}

		return null;
	}

	@SuppressWarnings({"deprecation"})
	public static Cursor getCursor(Object s) {
		if (s instanceof Cursor) {
			return (Cursor) s;
		} else if (s instanceof Integer) {
			// An Integer is a predefined cursor type. A String names a system custom cursor, whose
			// failure is printed and gives null.
			return Cursor.getPredefinedCursor(((Integer) s));
		} else if (s instanceof String) {
			try {
				return Cursor.getSystemCustomCursor(s.toString());
			} catch (AWTException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/** Gets the width of the widest string in a font.
	 *
	 * @param ch The strings to check the widths of.
	 * @param f Font to use for the calculation of the width.
	 * @param aaText Text Anti-Aliasing setting to use.
	 * @param fracMetrics Fractional Metrics setting to use
	 * @return The width of the widest string, rounded to the nearest pixel.
	 */
	public static int getMaxStringWidth(String[] ch, Font f, boolean aaText, boolean fracMetrics) {
		FontRenderContext frc = new FontRenderContext(null, aaText, fracMetrics);
		int w, maxWidth = 0;
		for (int i = 0; i < ch.length; i++) {
			// Each width is rounded to the nearest pixel before the comparison. A null transform
			// in the render context means identity.
			w = (int) (f.getStringBounds(ch[i], frc).getWidth() + 0.5);
			if (w > maxWidth)
				maxWidth = w;
		}
		return maxWidth;
	}

	public static Shape[] getTransformedShapes(AffineTransform at, Shape[] shapes) {
		Shape[] copy = new Shape[shapes.length];
		for (int i = 0; i < copy.length; i++)
			copy[i] = getTransformedShape(at, shapes[i]);

		return copy;
	}

	/** Gets the shape directly transformed or with a new Rectangle if possible.
	 *
	 * @param shape If null null will be returned.
	 * @return The transformed shape.
	 */
	public static Shape getTransformedShape(AffineTransform at, Shape shape) {
		if (shape instanceof Rectangle2D && at.getShearX() == 0 && at.getShearY() == 0) {
			double tx = at.getTranslateX();
			double ty = at.getTranslateY();
			double scalex = at.getScaleX();
			double scaley = at.getScaleY();

			// Integer scale and translate on an int Rectangle keep exact int coordinates. Any
			// fractional part falls back to a double rect. Negative scale values are not
			// normalised, so the width can come out negative.
			if (shape instanceof Rectangle && (int) scalex == scalex && (int) scaley == scaley && (int) tx == tx && (int) ty == ty) {
				Rectangle r = (Rectangle) shape;
				int sx = (int) scalex;
				int sy = (int) scaley;
				return new Rectangle(r.x * sx + (int) tx, r.y * sy + (int) ty, r.width * sx, r.height * sy);
			} else {
				Rectangle2D r = (Rectangle2D) shape;
				return new Rectangle2D.Double(r.getX() * scalex + tx, r.getY() * scaley + ty, r.getWidth() * scalex, r.getHeight() * scaley);
			}
		} else {
			return at.createTransformedShape(shape);
		}
	}

	/** Tries to make a color lighter or darker.
	 *
	 * @param c The color to tint
	 * @param tint E.g. 0.1f for a 10 percent lighter color. Negative to make darker.
	 * @return The tinted Color.
	 */
	public static final Color tintColor(Color c, float tint) {
		// tint is a fraction of the full 255 range added to each channel, not a relative change.
		// For example 0.1 adds about 26 and clamps at 255. Alpha is kept.
		return new Color(Math.max(0, Math.min(255, Math.round(c.getRed() + 255f * tint))), Math.max(0, Math.min(255, Math.round(c.getGreen() + 255f * tint))), Math.max(0, Math.min(255, Math.round(c.getBlue() + 255f * tint))), c.getAlpha());
	}
	/** Tries to lighter or darker a color.
	 *
	 * @param c The color to tint
	 * @param tint The amount to add to each color component. Negative to make darker.
	 * @return The tinted Color. In RGB color space.
	 */
	public static final Color tintColor(Color c, int tint) {
		return new Color(Math.max(0, Math.min(255, c.getRed() + tint)), Math.max(0, Math.min(255, c.getGreen() + tint)), Math.max(0, Math.min(255, c.getBlue() + tint)), c.getAlpha());
	}

	/** Mixes two colors, including their alpha.
	 *
	 * @param amount A value from 0 to 1.
	 * @return The mixed color.
	 */
	public static Color getCrossColor(Color startValue, Color endValue, float amount) {
		// Values within 0.001 of either end return the input Color object itself.
		if (amount < 0.001) return startValue;
		if (amount > 0.999) return endValue;
		int s = startValue.getRGB();
		int e = endValue.getRGB();
		int sa, ea, r = 0;
		for (int i = 0; i < 4; i++) {
			sa = s & 0xff;
			ea = e & 0xff;
			// Each byte, covering alpha and RGB, is interpolated and rounded separately. The
			// arithmetic right shift spreads the sign, but only the low byte is ever used.
			r |= ((int) (sa + (ea - sa) * amount + 0.5f)) << (i << 3);
			s >>= 8;
			e >>= 8;
		}
		return new Color(r, true);
	}

	public static final Color alphaColor(Color c, int alpha) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	public static Rectangle drawFittingStringInRect(Graphics2D g, StringProvider sp, Rectangle r, AtRefRangeNumber xp, AtRefRangeNumber yp, int underline, boolean doDraw, int aaHint) {
		return drawFittingStringInRect(g, sp, r, xp, yp, underline, null, doDraw, aaHint);
	}

	/** Finds the first string that will fit in rect and draws it.
	 *
	 * @param g .
	 * @param sp The provider of the strings. If there is only one, just use a SingleStringProvider.
	 * @param r Rectangle to fit the text in
	 * @param xp xAlign from 0 to 1. 0 = left justified, 1, = right justified.
	 * @param yp yAlign from 0 to 1. 0 = placed at top, 1 = placed at bottom.
	 * @param underline Thickness of underline. 0 if no underline.
	 * @param doDraw If this is <code>false</code> no drawing will occur, just finding out what string fits will be done.
	 * @param aaHint TextAntialias hint to use.
	 * @return A <code>Rectangle</code> that indicate what <code>Rectangle</code> the string was painted in.
	 */
	public static Rectangle drawFittingStringInRect(Graphics2D g, StringProvider sp, Rectangle r, AtRefRangeNumber xp, AtRefRangeNumber yp, int underline, Point shadowOffset, boolean doDraw, int aaHint) {
		FontMetrics fm = g.getFontMetrics();

		int lastStrInd = sp.getStringCount() - 1;
		for (int i = 0; i <= lastStrInd; i++) {
			String s = sp.getString(i);
			if (s.length() == 0)
				return new Rectangle(r.x, r.y, 0, 0);

			// The last candidate is used even when it does not fit, so a non-empty list always
			// draws something. An empty string stops the search with a zero-size rect at r.
			if (i == lastStrInd || fm.stringWidth(s) <= r.width)
				return drawStringInRect(g, s, r, xp, yp, underline, shadowOffset, doDraw, aaHint);
		}

		return new Rectangle(r.x, r.y, 0, 0);
	}

	public static Rectangle drawStringInRect(Graphics2D g, String s, Rectangle r, AtRefRangeNumber xp, AtRefRangeNumber yp, int underline, boolean doDraw, int aaHint) {
		return drawStringInRect(g, s, r, xp, yp, underline, null, doDraw, aaHint);
	}

	/** Draws one line of text. Does not allow new lines.
	 *
	 * @param g .
	 * @param s String to draw. Will be drawn even outside the <code>clip</code>.
	 * @param r The <code>Rectangle</code> to place the text in. Will not be respected by length of text.
	 * @param xp xAlign from 0 to 1 (including). 0 = left justified, 1, = right justified.
	 * @param yp yAlign from 0 to 1 (including). 0 = placed at top, 1 = placed at bottom.
	 * @param underline Thickness of underline. 0 if no underline.
	 * @param shadowOffset If not <code>null</code> the <code>shadowOffset.x</code> and <code>shadowOffset.y</code> denotes the offset for a drop-shadow in <code>g.getBackground()</code>. Only the low 27 bits are respected. The offset will not affect the parameters and will be respected no matter what the xp and yp is.
	 * @param doDraw If this is <code>false</code> no painting will occur and the rect that the text requires is returned.
	 * @param aaHint TextAntialias hint to use.
	 * @return A <code>Rectangle</code> that indicate what <code>Rectangle</code> the string was painted in.
	 */
	public static Rectangle drawStringInRect(Graphics2D g, String s, Rectangle r, AtRefRangeNumber xp, AtRefRangeNumber yp, int underline, Point shadowOffset, boolean doDraw, int aaHint) {
		Object aaHintOld = confAntiAliasingHint(g, true, aaHint);

		FontMetrics fm = g.getFontMetrics();

		int desc = fm.getDescent();

		int width = fm.stringWidth(s);
		// Only the low 27 bits of the shadow offset are added to the size, which keeps the value
		// positive. The shadow itself is still drawn at the full signed offset.
		width += shadowOffset != null ? (shadowOffset.x & 0x07ffffff) : 0;
		int height = fm.getAscent() + desc + (shadowOffset != null ? (shadowOffset.y & 0x07ffffff) : 0);

		// A negative alignment offset means the text is wider than r. It is then pinned to the
		// left edge instead of overflowing to the left.
		int w = xp != null ? xp.getIntValue(0, r.width - width) : 0;
		if (w > 0)
			w += r.x;
		else
			w = r.x;

		// The baseline is the top of r plus the ascent, plus the aligned free height. That free
		// height can be negative, which puts the text above r.y.
		int y = r.y + fm.getAscent() + (yp != null ? yp.getIntValue(0, r.height - height) : 0);

		if (doDraw) {
			if (shadowOffset != null) {
				Paint paint = g.getPaint();
				// setColor replaces the current Paint, so the Paint is saved and put back after
				// drawing the shadow.
				g.setColor(g.getBackground());
				g.drawString(s, w + shadowOffset.x, y + shadowOffset.y);
				g.setPaint(paint);
			}
			g.drawString(s, w, y);
			if (underline > 0)
				g.fillRect(w, y + 1, width, underline);
		}

		// This always restores the previous text hint, even when confAntiAliasingHint changed
		// nothing.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aaHintOld);

		return new Rectangle(w, y - height + desc, width, height);
	}


	public static Rectangle drawFittingStringRot90(Graphics2D g, StringProvider sp, boolean ltr, Rectangle r, AtRefRangeNumber xp, AtRefRangeNumber yp, int underline, boolean doDraw, int aaHint) {
		return drawFittingStringRot90(g, sp, ltr, r, xp, yp, underline, null, doDraw, aaHint);
	}

	/** Finds the first string that will fit in a rectangle rotated 90 degrees and draws it.
	 *
	 * @param g .
	 * @param sp The provider of the strings.
	 * @param ltr If <code>false</code> the text the text will be rotated 90 degrees clockwise, otherwise counter-clockwise.
	 * @param r Rectangle to fit the text in
	 * @param xp xAlign from 0 to 1. 0 = left justified, 1, = right justified.
	 * @param yp yAlign from 0 to 1. 0 = placed at top, 1 = placed at bottom.
	 * @param underline Thickness of underline. 0 if no underline.
	 * @param shadowOffset If not <code>null</code> the <code>shadowOffset.x</code> and <code>shadowOffset.y</code> denotes the offset for a drop-shadow in <code>g.getBackground()</code>. Only the low 27 bits are respected. The offset will not affect the parameters and will be respected no matter what the xp and yp is.
	 * @param doDraw If this is <code>false</code> no painting will occur and the rect that the fitting string requires is returned.
	 * @param aaHint TextAntialias hint to use.
	 * @return A <code>Rectangle</code> that indicate what <code>Rectangle</code> the string was painted in.
	 */
	public static Rectangle drawFittingStringRot90(Graphics2D g, StringProvider sp, boolean ltr, Rectangle r, AtRefRangeNumber xp, AtRefRangeNumber yp, int underline, Point shadowOffset, boolean doDraw, int aaHint) {
		Object aaHintOld = confAntiAliasingHint(g, true, aaHint);
		FontMetrics fm = g.getFontMetrics();

		int lastStrInd = sp.getStringCount() - 1;
		for (int i = 0; i <= lastStrInd; i++) {
			String s = sp.getString(i);
			// An empty string stops the search. The hint set above is then restored, whereas when
			// a string is found the hint is restored by drawStringRot90 itself, which gets -1.
			if (s.length() == 0) break;

			if (i == lastStrInd || fm.stringWidth(s) <= r.height)
				return drawStringRot90(g, s, ltr, r, xp, yp, underline, shadowOffset, doDraw, -1);
		}

		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aaHintOld);

		return new Rectangle(r.x, r.y, 0, 0);
	}

	public static Rectangle drawStringRot90(Graphics2D g, String s, boolean ltr, Rectangle r, AtRefRangeNumber xp, AtRefRangeNumber yp, int underline, boolean doDraw, int aaHint) {
		return drawStringRot90(g, s, ltr, r, xp, yp, underline, null, doDraw, aaHint);
	}

	/** Draws one line of text rotated 90 degrees.
	 *
	 * @param g .
	 * @param s String to draw. Will be drawn even outside the <code>clip</code>.
	 * @param ltr If <code>false</code> the text the text will be rotated 90 degrees clockwise, otherwise counter-clockwise.
	 * @param r The <code>Rectangle</code> to place the text in. Will not be respected by length of text.
	 * @param xp Align along the text from 0 to 1 (including). 0 = top/left justified , 1, = bottom/right justified.
	 * @param yp Align across the text from 0 to 1 (including). 0 = placed at top/ right., 1 = placed at bottom/left.
	 * @param underline Thickness of underline. 0 if no underline.
	 * @param shadowOffset If not <code>null</code> the <code>shadowOffset.x</code> and <code>shadowOffset.y</code> denotes the offset for a drop-shadow in <code>g.getBackground()</code>. Only the low 27 bits are respected. The offset will not affect the parameters and will be respected no matter what the xp and yp is.
	 * @param doDraw If this is <code>false</code> no painting will occur and the rect that the text requires is returned.
	 * @param aaHint TextAntialias hint to use.
	 * @return A <code>Rectangle</code> that indicate what <code>Rectangle</code> the string was painted in.
	 */
	public static Rectangle drawStringRot90(Graphics2D g, String s, boolean ltr, Rectangle r, AtRefRangeNumber xp, AtRefRangeNumber yp, int underline, Point shadowOffset, boolean doDraw, int aaHint) {
		Object aaHintOld = confAntiAliasingHint(g, true, aaHint);
		FontMetrics fm = g.getFontMetrics();

		// The descent is reduced by one pixel, which pulls the rotated text one pixel closer to
		// the side it reads from.
		int desc = fm.getDescent() - 1;

		int width = fm.stringWidth(s);
		width += shadowOffset != null ? (shadowOffset.x & 0x07ffffff) : 0;
		int height = fm.getAscent() + desc + (shadowOffset != null ? (shadowOffset.y & 0x07ffffff) : 0);

		int yOff = xp.getIntValue(0, r.height - width);
		int xOff = yp.getIntValue(0, r.width - height);

		// Rotating clockwise for ltr puts the baseline at the left and runs the text down from
		// r.y. Otherwise the origin starts from the right and bottom edges. Negative offsets are
		// clamped to 0.
		int w = ltr ? r.x + (xOff < 0 ? 0 : xOff) + desc : r.x + r.width - (xOff < 0 ? 0 : xOff) - desc;
		int y = ltr ? r.y + (yOff < 0 ? 0 : yOff) : r.y + r.height - (yOff < 0 ? 0 : yOff);

		if (doDraw) {
			AffineTransform at = g.getTransform();

			g.translate(w, y);
			g.rotate(ltr ? Math.PI / 2d : -Math.PI / 2d);
			if (shadowOffset != null) {
				Paint paint = g.getPaint();
				g.setColor(g.getBackground());
				g.drawString(s, shadowOffset.x, shadowOffset.y);
				g.setPaint(paint);
			}
			g.drawString(s, 0, 0);

			if (underline > 0)
				g.fillRect(0, 1, width, underline);

			// The transform is restored so that the rotation and translation do not leak to the
			// caller.
			g.setTransform(at);
		}

		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aaHintOld);

		return ltr ? new Rectangle(w - desc, y, height, width) : new Rectangle(w - height + desc, y - width, height, width);
	}

	public static Rectangle drawTextLinesInRect(Graphics2D g, String s, Rectangle r, int underline, AtRefRangeNumber xp, AtRefRangeNumber yp, int lineSpace, boolean doClip, boolean doDraw, int aaHint) {
		return drawTextLinesInRect(g, s, r, underline, xp, yp, lineSpace, null, doClip, doDraw, aaHint);
	}

	/** Draws multiple lines of text in a String, wrapping is done on word breaks.
	 *
	 * @param g .
	 * @param s String to draw. If <code>null</code> or empty an empty rectangle is returned.
	 * @param r The <code>Rectangle</code> to place the text in. Will not be respected by length of text if <code>doClip</code> is <code>false</code>.
	 * @param underline Thickness of underline. 0 if no underline.
	 * @param xp xAlign from 0 to 1 (including). 0 = left justified or top ,  1 = right or bottom justified
	 * @param yp yAlign from 0 to 1 (including). 0 = placed at top or left, 1 = placed at bottom or right
	 * @param lineSpace Number of pixels to add in addition to the normal line space
	 * @param shadowOffset If not <code>null</code> the <code>shadowOffset.x</code> and <code>shadowOffset.y</code> denotes the offset for a drop-shadow in <code>g.getBackground()</code>. Only the low 27 bits are respected. The offset will not affect the parameters and will be respected no matter what the xp and yp is. Only applicable if <code>doDraw==true</code>.
	 * @param doClip If <code>true</code> the text is confined to <code>r</code>: nothing is done for an empty <code>r</code>, lines below <code>r</code> are skipped and, when drawing, <code>g</code> is clipped to <code>r</code>.
	 * @param doDraw If this is <code>false</code> no painting will occur and the rect that the text requires is returned.
	 * @param aaHint TextAntialias hint to use.
	 * @return A <code>Rectangle</code> that indicate what <code>Rectangle</code> the string was painted in. If <code>doClip==false</code> the bounds may be outside of r! This may be the case even though the <code>doClip</code> is <code>true</code>
	 */
	@SuppressWarnings({"unchecked"})
	public static Rectangle drawTextLinesInRect(Graphics2D g, String s, Rectangle r, int underline, AtRefRangeNumber xp, AtRefRangeNumber yp, int lineSpace, Point shadowOffset, boolean doClip, boolean doDraw, int aaHint) {
		if (s == null || s.length() == 0 || (doClip && (r.width <= 0 || r.height <= 0)))
			return new Rectangle(r.x, r.y, 0, 0);

		Object aaHintOld = confAntiAliasingHint(g, true, aaHint);

		Shape clipOld = null;
		if (doClip && doDraw) {
			clipOld = g.getClip();
			g.clip(r);
		}

		int shX = shadowOffset != null ? shadowOffset.x & 0x07ffffff : 0;
		int w = r.width + shX;

		FontMetrics fontMetrics = g.getFontMetrics();

		int textHeight = fontMetrics.getHeight() + lineSpace;

		ArrayList lineList = createLayouts(g, s, w, underline, textHeight, r.height);

		int totalHeight = lineList.size() * textHeight + fontMetrics.getDescent();

		// The block is aligned vertically but never placed above r.y. Layout here uses w, the
		// width widened by the shadow, while x alignment uses r.width.
		int yTop = Math.max(r.y + yp.getIntValue(0, r.height - totalHeight), r.y);
		int yOffset = yTop + fontMetrics.getAscent();

		int maxWidth = 0;
		// 1073741813 acts as "unset": it is the initial minX, and when doClip is false it is also
		// used as maxY so that no line is ever cut off.
		int minX = 1073741813;
		int maxY = doClip ? r.y + r.height : 1073741813;
		int size = lineList.size();
		// Lines whose baseline reaches maxY are not drawn. The returned height is capped to the
		// same limit.
		for (int l = 0; l < size && yOffset < maxY; yOffset += textHeight, l++) {
			TextLayout tl = (TextLayout) lineList.get(l);
			if (tl != null) {
				float textWidth = tl.getVisibleAdvance();
				int x = r.x + (xp == null ? 0 : xp.getIntValue(0, r.width - textWidth));

				if (textWidth > maxWidth) maxWidth = (int) (textWidth + 0.5f);
				if (x < minX) minX = x;

				if (doDraw) {
					if (shadowOffset != null) {
						Paint paint = g.getPaint();
						g.setColor(g.getBackground());
						tl.draw(g, x + shadowOffset.x, yOffset + shadowOffset.y);
						g.setPaint(paint);
					}

					tl.draw(g, x, yOffset);
				}
			}
		}

		if (doClip && doDraw) {
			g.setClip(clipOld);
		}

		int h = Math.min(totalHeight, maxY - r.y);

		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aaHintOld);

		// With no drawn lines, x falls back to 0 rather than r.x.
		return new Rectangle(minX != 1073741813 ? minX : 0, yTop, maxWidth + shX, h);
	}

	private static final Pattern NEWLINE_PATTERN = Pattern.compile("\n");
	private static final Graphics2D measureGraphics = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

	  public static int getTextLinesHeight(Font font, String s, Integer lineWidth, int lineSpace, Object aaHint) {
		  if (s == null || s.length() == 0 || (lineWidth != null && lineWidth < 1))
			  return 0;

		  int lineCount = 0;
		  // measureGraphics is shared by every thread. Setting the font, the hint and reading the
		  // metrics must happen under its lock, so that one caller's font does not leak into
		  // another's metrics.
		  synchronized (measureGraphics) {
			  measureGraphics.setFont(font);

			  if (aaHint != null) {
				  measureGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aaHint);
			  }

			  FontMetrics fontMetrics = measureGraphics.getFontMetrics(font);
			  int textHeight = fontMetrics.getHeight();

			  if (lineWidth == null) {
				  return textHeight;
			  }

			  // With no lineWidth, a single line height is returned. Otherwise the value is the
			  // line count times (height + lineSpace).
			  ArrayList layouts = createLayouts(measureGraphics, s, lineWidth, 0);
			  int n = layouts.size();
			  lineCount = n * (textHeight + lineSpace);
		  }
		  return lineCount;
	  }

	/** Returns the physical size of the String with the <code>font</code>.
	 *
	 * @param font .
	 * @param s The string. If this is <code>null</code> or <code>length() == 0</code>, 0 will be returned.
	 * @return The physical width of the text.
	 */
	public static int getStringWidth(Font font, String s, Object aaHint) {
		if (s == null || s.length() == 0)
			return 0;

		Object fmTmp = null;
		FontMetrics fontMetrics;

		synchronized (measureGraphics) {
			measureGraphics.setFont(font);
			if (aaHint != null) {
				measureGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aaHint);
			}
			fontMetrics = measureGraphics.getFontMetrics(font);
		}
		// The measuring happens outside the lock. Only the FontMetrics are taken while locked, and
		// they do not change when a later caller sets another font.
		return SwingUtilities.computeStringWidth(fontMetrics, s);
	}

	/** Creates the layouts for drawing the text in a wordwrapped way. The same as <code>createLayouts(g, s, width, underline, 0, 1073741813)</code>
	 *
	 *
	 * @param g The graphics to measure and draw on. The font must be already set.
	 * @param s The string to draw
	 * @param width Width of the area to fit the text in
	 * @param underline Thickness of underline. 0 if no underline.
	 * @return The list of <code>TextLayout</code>, with <code>null</code> entries for empty lines.
	 */
	public static ArrayList createLayouts(Graphics2D g, String s, int width, int underline) {
		return createLayouts(g, s, width, underline, 0, 1073741813);
	}

	/** Returns Text Layouts that fits into the passed width.
	 *
	 *
	 * @param g .
	 * @param s The string. Must not be <code>null</code>.
	 * @param width The width to lay out the text in.
	 * @param underline Thickness of underline. 0 if no underline.
	 * @param textHeight The height of one line.
	 * @param maxHeight The maximum height
	 * @return The TextLayout list. Any empty lines due to multiple consecutive newlines etc. will be represented with a null in the list.
	 */
	public static ArrayList createLayouts(Graphics2D g, String s, int width, int underline, int textHeight, int maxHeight) {
		FontRenderContext frc = g.getFontRenderContext();
		BreakIterator lineMeasurer = BreakIterator.getWordInstance();

		Font font = g.getFont();

		ArrayList layouts = new ArrayList(20);

		// Split with limit 0 drops trailing empty strings, so trailing newlines add no lines. An
		// empty line inside the text is stored as a null layout.
		String[] lines = NEWLINE_PATTERN.split(s, 0);

		int textH = 0;

		for (int l = 0; l < lines.length; l++) {
			if (lines[l].length() > 0) {
				AttributedString as = new AttributedString(lines[l]);
				as.addAttribute(TextAttribute.FONT, font);
				if (underline > 0)
					as.addAttribute(TextAttribute.UNDERLINE, underline < 2 ? TextAttribute.UNDERLINE_LOW_ONE_PIXEL : TextAttribute.UNDERLINE_LOW_TWO_PIXEL);

				LineBreakMeasurer lbm = new LineBreakMeasurer(as.getIterator(), lineMeasurer, frc);

				// The loop compares the measurer position with the whole string s, not with the
				// current line. nextLayout returning null is what ends each line.
				while (lbm.getPosition() < s.length()) {
					TextLayout textLayout = lbm.nextLayout(width);
					if (textLayout == null)
						break;

					layouts.add(textLayout);
					textH += textHeight;

					// The list is cut off once one more line would pass maxHeight. With textHeight
					// 0, as in the 4-argument form, it never stops early.
					if (textH + textHeight > maxHeight)
						return layouts;
				}
			} else {
				layouts.add(null);
				textH += textHeight;

				if (textH + textHeight > maxHeight)
					return layouts;
			}
		}

		return layouts;
	}


	public static void unionInsets(Insets result, Insets combine) {
		if (combine == null) return;
		if (combine.top > result.top) result.top = combine.top;
		if (combine.left > result.left) result.left = combine.left;
		if (combine.bottom > result.bottom) result.bottom = combine.bottom;
		if (combine.right > result.right) result.right = combine.right;
	}

	public static void addInsets(Insets result, Insets add) {
		if (add == null) return;
		result.left += add.left;
		result.right += add.right;
		result.top += add.top;
		result.bottom += add.bottom;
	}

	/** Draws a rectangle optionally with an outline. This is meant to be used to draw a button.
	 *
	 * @param g The <code>Graphics</code> to use
	 * @param boundsRect The bounds of the rectangle to draw. The outline will be inside the bounds.
	 * @param roundTopX The arc width of the corners. 0 for a square corner and a positive value for a rounded corner.
	 * @param roundBottomX The arc height of the corners. 0 for a square corner and a positive value for a rounded corner.
	 * @param background The background color. If this is <code>null</code> no fill color will be painted.
	 * @param outlineStroke The <code>Stroke</code> to use for the outline. If this or <code>outline</code> is <code>null</code> no outline will be painted.
	 * @param outline The color for the outline. If this is <code>null</code> no outline will be painted.
	 */
	public static void drawRoundRect(Graphics2D g, Rectangle boundsRect, float roundTopX, float roundBottomX, Paint background, BasicStroke outlineStroke, Paint outline) {
		// Half the line width is used so that a stroke centred on the edge stays inside
		// boundsRect.
		float strokeXY = 0;
		//Prepare outline. strokeXY is the border offset in the bounds size
		if (outlineStroke != null && outline != null)
			strokeXY = outlineStroke.getLineWidth() / 2;

		// Prepare rect object
		RoundRectangle2D rect = new RoundRectangle2D.Float(boundsRect.x + strokeXY, boundsRect.y + strokeXY, boundsRect.width - strokeXY, boundsRect.height - strokeXY, roundTopX, roundBottomX);

		//Paint the background
		Paint paint = g.getPaint();
		if (background != null) {
			g.setPaint(background);
			// When both arcs are 0, the plain rectangle is snapped to whole pixels before filling
			// and drawing, which avoids blurry edges from a fractional stroke offset.
			if (roundTopX == 0 && roundBottomX == 0)
				g.fill(getRoundedRect(rect, true));
			else
				g.fill(rect);
		}

		if (outlineStroke != null && outline != null) {
			//Calc outline bounds
			rect.setRoundRect(rect.getX(), rect.getY(), rect.getWidth() - strokeXY, rect.getHeight() - strokeXY, roundTopX, roundBottomX);

			//Set paint & stroke
			Stroke stroke = g.getStroke();
			g.setStroke(outlineStroke);
			g.setPaint(outline);

			//Paint outline
			if (roundTopX == 0 && roundBottomX == 0)
				g.draw(getRoundedRect(rect, true));
			else
				g.draw(rect);

			g.setStroke(stroke);
		}
		g.setPaint(paint);
	}

	//----------------------------------------------------------------------------------------------------------------
	// Graphics utility methods
	//----------------------------------------------------------------------------------------------------------------

	public static void drawArrow(Graphics2D g, int x, int y, int w, int h, int align, Color fg, Color shadow) {
		int arrSize;

		// The arrow depth is half the base, rounded up and capped by the other dimension. For
		// example w=9 gives ceil(4.5)=5 rows for a north arrow.
		if (align == SwingConstants.NORTH || align == SwingConstants.SOUTH) {
			// Arrow height
			arrSize = (int) Math.ceil(0.5 * w);
			if (arrSize > h) arrSize = h;
		} else {
			// Arrow width
			arrSize = (int) Math.ceil(0.5 * h);
			if (arrSize > w) arrSize = w;
		}

		int xArrow, yArrow;

		// Drawing is done relative to (x, y). The translate and the paint are both undone at the
		// end, so the caller's Graphics is left unchanged.
		g.translate(x, y);
		Paint fgOld = g.getPaint();
		g.setPaint(fg);

		if (align == SwingConstants.NORTH) {
			xArrow = (w - 1) / 2;
			yArrow = (h - arrSize) / 2;

			// An even base needs rows that are 2 pixels wide at the tip so the arrow stays
			// symmetric. An odd base starts with a single pixel. The shadow pixels sit on the
			// lower or right edge for each direction.
			if ((w & 1) == 0) {
				// Even length of base
				for (int a = 0; a < arrSize; a++) {
					g.fillRect(xArrow - a, yArrow + a, (a << 1) + 2, 1);
				}

				// Add a bit to the shadow in last line
				if (shadow != null) {
					g.setPaint(shadow);
					g.fillRect(xArrow - arrSize + 2, yArrow + arrSize, (arrSize << 1), 1);
				}
			} else {
				// Uneven length of base
				for (int a = 0; a < arrSize; a++) {
					g.fillRect(xArrow - a, yArrow + a, (a << 1) + 1, 1);
				}

				// Add a bit to the shadow in last line
				if (shadow != null) {
					g.setPaint(shadow);
					g.fillRect(xArrow - arrSize + 2, yArrow + arrSize, (arrSize << 1) - 1, 1);
				}
			}

		} else if (align == SwingConstants.SOUTH) {
			xArrow = (w - 1) / 2;
			yArrow = (h + arrSize) / 2 - 1;

			if ((w & 1) == 0) {
				// Even length of base
				for (int a = 0; a < arrSize; a++) {
					g.fillRect(xArrow - a, yArrow - a, (a << 1) + 2, 1);
				}

				// Add a bit to the shadow in last line
				if (shadow != null) {
					g.setPaint(shadow);
					xArrow++;
					yArrow++;
					for (int a = 0; a < arrSize; a++) {
						g.fillRect(xArrow + a, yArrow - a, 2, 1);
					}
				}
			} else {
				// Uneven length of base
				for (int a = 0; a < arrSize; a++) {
					g.fillRect(xArrow - a, yArrow - a, (a << 1) + 1, 1);
				}

				// Add a bit to the shadow in last line
				if (shadow != null) {
					g.setPaint(shadow);
					yArrow++;
					for (int a = 1; a < arrSize; a++) {
						g.fillRect(xArrow + a, yArrow - a, 2, 1);
					}
					g.fillRect(xArrow + 1, yArrow, 1, 1);
				}
			}
		} else if (align == SwingConstants.EAST) {
			xArrow = (w + arrSize) / 2 - 1;
			yArrow = (h - 1) / 2;
			if ((h & 1) == 0) {
				// Even length of base
				for (int a = 0; a < arrSize; a++) {
					g.fillRect(xArrow - a, yArrow - a, 1, (a << 1) + 2);
				}

				// Add a bit to the shadow in last line
				if (shadow != null) {
					g.setPaint(shadow);
					xArrow++;
					yArrow++;
					for (int a = 0; a < arrSize; a++) {
						g.fillRect(xArrow - a, yArrow + a, 1, 2);
					}
				}
			} else {
				// Uneven length of base
				for (int a = 0; a < arrSize; a++) {
					g.fillRect(xArrow - a, yArrow - a, 1, (a << 1) + 1);
				}

				// Add a bit to the shadow in last line
				if (shadow != null) {
					g.setPaint(shadow);
					yArrow++;
					for (int a = 0; a < arrSize - 1; a++) {
						g.fillRect(xArrow - a, yArrow + a, 1, 2);
					}
					g.fillRect(xArrow + 1, yArrow, 1, 1);
				}
			}
		} else if (align == SwingConstants.WEST) {
			xArrow = (w - arrSize) / 2;
			yArrow = (h - 1) / 2;
			if ((h & 1) == 0) {
				// Even length of base
				for (int a = 0; a < arrSize; a++) {
					g.fillRect(xArrow + a, yArrow - a, 1, (a << 1) + 2);
				}
				// Add a bit to the shadow in last line
				if (shadow != null) {
					g.setPaint(shadow);
					g.fillRect(xArrow + arrSize, yArrow - arrSize + 2, 1, (arrSize << 1));
				}
			} else {
				// Uneven length of base
				for (int a = 0; a < arrSize; a++) {
					g.fillRect(xArrow + a, yArrow - a, 1, (a << 1) + 1);
				}

				// Add a bit to the shadow in last line
				if (shadow != null) {
					g.setPaint(shadow);
					g.fillRect(xArrow + arrSize, yArrow - arrSize + 2, 1, (arrSize << 1) - 1);
				}
			}
		}

		g.setPaint(fgOld);
		g.translate(-x, -y);
	}


	public static Shape cropShape(Shape s, Shape cropShape) {
		if (s != null && cropShape != null) {
			// Two Rectangle2Ds are intersected directly. Otherwise an Area is built only when s
			// does not already contain the crop bounds. When it does, cropShape is returned as it
			// is.
			if (cropShape instanceof Rectangle2D && s instanceof Rectangle2D) {
				cropShape = ((Rectangle2D) s).createIntersection(((Rectangle2D) cropShape));
			} else {
				// The containment test uses bounding boxes, so for shapes that are not rectangles
				// it only tells whether the crop lies within the box of s.
				Rectangle bounds = s instanceof Rectangle ? (Rectangle) s : s.getBounds();
				Rectangle2D modifyBounds = cropShape instanceof Rectangle2D ? (Rectangle2D) cropShape : cropShape.getBounds2D();

				if (!bounds.contains(modifyBounds)) {
					Area a1 = new Area(s);
					a1.intersect(new Area(cropShape));
					cropShape = a1;
				}
			}
		}

		return cropShape;
	}

	public static final Rectangle getOutlineRect(RectangularShape rect) {
		int x = (int) rect.getX();
		int y = (int) rect.getY();
		// Both corners are snapped outward, so the rect covers every pixel the shape touches.
		int w = ((int) Math.ceil(rect.getMaxX())) - x;
		int h = ((int) Math.ceil(rect.getMaxY())) - y;
		return new Rectangle(x, y, w, h);
	}

	public static final Rectangle getRoundedRect(RectangularShape rect, boolean inside) {
		if (rect == null)
			return null;

		if (inside) {
			double x = rect.getX();
			double y = rect.getY();
			int x1 = (int) (x + 0.5);
			int y1 = (int) (y + 0.5);
			// Both edges are rounded separately, so the width follows the rounded right edge
			// instead of the rounded width. For example x=0.4, w=1.2 gives x1=0 and width 2.
			int width = (int) (x + rect.getWidth() - x1 + 0.5);
			int height = (int) (y + rect.getHeight() - y1 + 0.5);
			return new Rectangle(x1, y1, width, height);
		} else {
			return new Rectangle((int) (rect.getX() + 0.5), (int) (rect.getY() + 0.5), (int) (rect.getWidth() + 0.5), (int) (rect.getHeight() + 0.5));
		}
	}

	public static Rectangle2D getCrossedRect2D(Rectangle2D start, Rectangle2D stop, double amount) {
		return new Rectangle2D.Double(start.getX() + (stop.getX() - start.getX()) * amount, start.getY() + (stop.getY() - start.getY()) * amount, start.getWidth() + (stop.getWidth() - start.getWidth()) * amount, start.getHeight() + (stop.getHeight() - start.getHeight()) * amount);
	}

	/** Shrinks or grows a specified Rectangle parallel to the perimeter with the specified insets.
	 *
	 * Growing and shrinking need not be symmetrical around the perimeter.
	 *
	 * @param rect The <code>Rectangle</code> to change. The actual shape of the rectangle is changed.
	 * @param ins The insets to use. If this is <code>null</code> the Rectangle will be unchanged.
	 * @param crop If <code>true</code> the rectangle will get smaller (cropped).
	 */
	public static void resizeRect(Rectangle rect, Insets ins, boolean crop) {
		if (ins != null) {
			if (crop) {
				rect.x += ins.left;
				rect.y += ins.top;
				rect.width -= ins.left + ins.right;
				rect.height -= ins.top + ins.bottom;
			} else {
				rect.x -= ins.left;
				rect.y -= ins.top;
				rect.width += ins.left + ins.right;
				rect.height += ins.top + ins.bottom;
			}
		}
	}

	/** Will crop the Rectangle with the specified insets. Negative value is allowed and check for exceeding the bounds of the rectangle is made.
	 *
	 * @param rect The <code>Rectangle</code> to change.
	 * @param ins The insets to use. If this is <code>null</code> the Rectangle will not be changed.
	 */
	public static void cropRect(Rectangle rect, Insets ins) {
		if (ins == null)
			return;

		int x = rect.x;
		// A negative inset is measured from the far edge: left=-10 on a width of 100 moves x by
		// 90. The new x is never allowed to go before the old x.
		rect.x += ins.left >= 0 ? ins.left : (rect.width + ins.left);
		if (rect.x < x) rect.x = x;

		// A negative right inset keeps only that many pixels from the left edge. The right edge is
		// then capped at the original width, and the width is rebased on the moved x.
		int r = ins.right >= 0 ? (rect.width - ins.right) : -ins.right;

		if (r > rect.width)
			r = rect.width;

		// For example x=0, w=100 with left=10 and right=20 gives x=10, r=80 and width 70.
		rect.width = r + (x - rect.x);

		int y = rect.y;
		rect.y += ins.top >= 0 ? ins.top : (rect.height + ins.top);
		if (rect.y < y) rect.y = y;

		int b = ins.bottom >= 0 ? (rect.height - ins.bottom) : -ins.bottom;

		if (b > rect.height)
			b = rect.height;

		rect.height = b + (y - rect.y);
	}

	public static final Rectangle getResizedRect(Rectangle rect, Insets in, boolean shrink) {
		Rectangle r = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		resizeRect(r, in, shrink);
		return r;
	}

	/** Returns a scaled version of a Rectangle.
	 *
	 * @param r .
	 * @param scaleW The percent to scale the width. 1 = 100%.
	 * @param scaleH The percent to scale the height. 1.25 = 125%.
	 * @param alignX How the width change is distributed. 0 keeps the left side fixed, 1 keeps the right side fixed.
	 * @param alignY How the height change is distributed. 0 keeps the top side fixed, 1 keeps the bottom side fixed.
	 * @return A new Rectangle object with the scales values.
	 */
	public static final Rectangle getResizedRect(Rectangle r, float scaleW, float scaleH, float alignX, float alignY) {
		Rectangle r2 = (Rectangle) r.clone();

		if (scaleW != 1) {
			r2.width = (int) (r2.width * scaleW);
			// The change in width is placed according to alignX. For example width 100 scaled by
			// 1.2 gives 120, and alignX=0.5 moves x by -10. The width is truncated, not rounded.
			r2.x += Math.round((r.width - r2.width) * alignX);
		}

		if (scaleH != 1) {
			r2.height = (int) (r2.height * scaleH);
			r2.y += Math.round((r.height - r2.height) * alignY);
		}

		return r2;
	}

	/** Gives the smallest rect that contains both points.
	 *
	 * @param p1 .
	 * @param p2 .
	 * @return The smallest rect that contains both points.
	 */
	public static Rectangle getRect(Point p1, Point p2) {
		int x = p1.x < p2.x ? p1.x : p2.x;
		int y = p1.y < p2.y ? p1.y : p2.y;
		int w = (p1.x > p2.x ? p1.x : p2.x) - x;
		int h = (p1.y > p2.y ? p1.y : p2.y) - y;

		return new Rectangle(x, y, w, h);
	}

	/** Reduces a rectangle by an integer value or percentage.
	 *
	 * @param rect The rectangle to reduce.
	 * @param xReduce A <code>Float</code> or <code>Double</code> indicates the percentage. Any other number just the specified number of pixels. <code>null</code> leaves the width unchanged.
	 * @param yReduce A <code>Float</code> or <code>Double</code> indicates the percentage. Any other number just the specified number of pixels. <code>null</code> leaves the height unchanged.
	 */
	public static final void reduceRectXXX(Rectangle2D rect, Number xReduce, Number yReduce) {
		if (xReduce != null) {
			// Float and Double values are fractions of the size; any other Number counts in pixels
			// per side, so it is doubled. The rect stays centered: for a width of 100, 0.2 removes
			// 20 and shifts x by 10.
			double redW = xReduce instanceof Float || xReduce instanceof Double ? rect.getWidth() * xReduce.doubleValue() : (xReduce.intValue() << 1);
			rect.setRect(rect.getX() + redW / 2, rect.getY(), rect.getWidth() - redW, rect.getHeight());
		}

		if (yReduce != null) {
			double redH = yReduce instanceof Float || yReduce instanceof Double ? rect.getHeight() * yReduce.doubleValue() : (yReduce.intValue() << 1);
			rect.setRect(rect.getX(), rect.getY() + redH / 2, rect.getWidth(), rect.getHeight() - redH);
		}
	}

	/** Cuts one of the parts of a rectangle depending on which one is the largest and gives the other part (the larges one)
	 * in the <code>bounds</code> parameter.
	 *
	 * @param bounds The larges part of the bounds can be seen as the negative of the <code>cutter</code> rectangle. This rect is modified into the new bounds.
	 * @param cutter The <code>Rectangle</code> to cut with
	 * @param cutType The streteges for deciding the cut. 0 means to use the largest of the 4 parts. 1 means upper part, 2 left part, 3 bottom part, 4 means right part
	 * @return The cut type used. This will correspond to the cuttype that should be used in <code>cutRect(bounds, cutter, returnValue)</code> or -1 if the cutter completely covers the bounds.
	 */
	public static final int cutRectEdge(Rectangle bounds, Rectangle cutter, int cutType) {
		switch (cutType) {
			case 0:
				int a = 1;
				// In mode 0, each candidate is scored by the area left on that side of the cutter,
				// and the largest remaining part is kept. If no side has any positive area, the
				// cutter covers the bounds and they are emptied.
				int bx = bounds.width * (bounds.height - ((cutter.y + cutter.height) - bounds.y));    // top
				int b = bounds.height * (bounds.width - ((cutter.x + cutter.width) - bounds.x));    // left
				if (b > bx) {
					bx = b;
					a = 2;
				}

				b = bounds.width * (cutter.y - bounds.y);    // bottom
				if (b > bx) {
					bx = b;
					a = 3;
				}

				b = bounds.height * (cutter.x - bounds.x);    // right
				if (b > bx) {
					bx = b;
					a = 4;
				}

				if (bx > 0) {
					return cutRectEdge(bounds, cutter, a);
				} else {
					bounds.height = 0;
					bounds.width = 0;
					return -1;
				}

			case 1:    // top
				// Keeping the top part means cutting away everything above the cutter's bottom
				// edge. For example bounds y=0, h=100 and a cutter from 20 to 50 leave y=50, h=50.
				int h = (cutter.y + cutter.height) - bounds.y;
				bounds.y += h;
				bounds.height -= h;
				return bounds.height > 0 ? 1 : -1;

			case 2:    // left
				int w = (cutter.x + cutter.width) - bounds.x;
				bounds.x += w;
				bounds.width -= w;
				return bounds.width > 0 ? 2 : -1;

			case 3:    // bottom
				bounds.height = cutter.y - bounds.y;
				return bounds.height > 0 ? 3 : -1;

			case 4:    // right
				bounds.width = cutter.x - bounds.x;
				return bounds.width > 0 ? 4 : -1;

			default:
				throw new IllegalArgumentException("Illegal side: " + cutType);
		}
	}


	/** Cuts a rect with an area specified as a List of Rectangles.
	 *
	 * @param cutRect The Rectangle to cut (and result is written to)
	 * @param cut The cutting rectangles.
	 * @param cutType The cutType to use. 0 means to use the largest part. 1 means uppder part, 2 means left part, 3 means bottom part, 4 means right part
	 * @return <code>cutType</code>, or -1 if the whole rect is consumed.
	 */
	public static int cutRect(Rectangle cutRect, List cut, int cutType) {
		ListIterator it = cut.listIterator(0);
		Rectangle r;
		while (it.hasNext()) {
			r = (Rectangle) it.next();

			// Only cutters that intersect are applied, in list order, and the same cutType is used
			// for every one. The method stops with -1 as soon as one of them consumes the rect.
			if (cutRect.intersects(r) && cutRectEdge(cutRect, r, cutType) == -1)
				return -1;
		}

		return cutType;
	}

	public static final double getRelativeSizeXXX(Number relNumber, double size) {
		// Integer is an absolute value, Long is an offset added to size, and every other Number is
		// a factor of size. null yields 0.
		if (relNumber instanceof Integer) {
			return relNumber.intValue();
		} else if (relNumber instanceof Long) {
			return relNumber.longValue() + size;
		} else if (relNumber == null) {
			return 0;
		} else {
			return relNumber.doubleValue() * size;
		}
	}

	/** Contrains a size with relative numbers
	 *
	 * @param asize . Set to <code>null</code> to not use.
	 * @param min Minimum size. <code>null</code> if not to apply min.
	 * @param max Maximum size. <code>null</code> if not to apply max.
	 * @param parentSize The size of the parent, either width or height depending on the size to be constrained.
	 * @return The constrained size.
	 */
	public static final float getConstrainedSize(AtRefNumber asize, AtRefNumber min, AtRefNumber max, float parentSize) {
		float resultSize = asize != null ? asize.getValue(parentSize) : parentSize;

		if (min != null) {
			float minSiz = min.getValue(parentSize);
			// min is checked before max and wins when the two conflict. Equality returns the
			// bound's own value.
			if (resultSize <= minSiz)        // Constrain to minSize if less or equal
				return minSiz;
		}

		if (max != null) {
			float maxSiz = max.getValue(parentSize);
			if (resultSize >= maxSiz)
				return maxSiz;
		}
		return resultSize;
	}

	public static final double getVectorAngle(double x, double y, double angle) {
		// Both angles are normalised to 0..360 and the difference is folded to 0..180, so 350 and
		// 10 are 20 apart. angle itself must already be in 0..360.
		double angleVector = StrictMath.toDegrees(StrictMath.atan2(y, x));
		if (angleVector < 0) {
			angleVector += 360;
		}
		double diff = Math.abs(angle - angleVector);
		if (diff > 180) {
			diff = 360 - diff;
		}
		return diff;
	}

	public static final double getAngleBetweenCords(double x1, double y1, double x2, double y2) {
		double angle1 = Math.toDegrees(Math.atan2(y1, x1));
		if (angle1 < 0) {
			angle1 += 360;
		}
		double angle2 = Math.toDegrees(Math.atan2(y2, x2));
		if (angle2 < 0) {
			angle2 += 360;
		}
		double diff = Math.abs(angle2 - angle1);
		if (diff > 180) {
			diff = 360 - diff;
		}
		return diff;
	}

	public static double getCrossDouble(double start, double stop, double amount) {
		return start + (stop - start) * amount;
	}

	public static float getCrossFloat(float start, float stop, float amount) {
		return start + (stop - start) * amount;
	}

	public static TexturePaint getCrossTexturePaint(TexturePaint start, TexturePaint stop, float amount, int texHeight, boolean changeOpaque) {
		BufferedImage img1 = start != null ? start.getImage() : null;
		BufferedImage img2 = stop != null ? stop.getImage() : null;
		// The image_type argument of getCrossImage receives texHeight here. Identical images,
		// including both being null, skip the blend entirely.
		BufferedImage mixImg = img1 == img2 ? img1 : getCrossImage(img1, img2, null, texHeight, amount, changeOpaque);

		// At least one of start or stop must be non-null. A missing side borrows the other side's
		// anchor so the interpolation still works.
		Rectangle2D startAnchor = start != null ? start.getAnchorRect() : stop.getAnchorRect();
		Rectangle2D endAnchor = stop != null ? stop.getAnchorRect() : start.getAnchorRect();

		return new TexturePaint(mixImg, getCrossedRect2D(startAnchor, endAnchor, amount));
	}

	public static BufferedImage getCrossImage(Image img1, Image img2, BufferedImage mixImg, int image_type, float amount, boolean changeOpaque) {
		int width, height;

		if (mixImg == null) {
			width = Math.max(img1 != null ? img1.getWidth(null) : 0, img2 != null ? img2.getWidth(null) : 0);
			height = Math.max(img1 != null ? img1.getHeight(null) : 0, img2 != null ? img2.getHeight(null) : 0);
			mixImg = getDefaultConfiguration().createCompatibleImage(width, height, image_type);
		} else {
			width = mixImg.getWidth();
			height = mixImg.getHeight();
		}

		Graphics2D g = (Graphics2D) mixImg.getGraphics();

		// The thresholds 0.99999 and 0.00001 skip a draw that would be invisible. When
		// changeOpaque is false, img1 is drawn fully opaque and only img2 fades in over it. Both
		// images are centered in the larger of their sizes, with the offset halved by a shift.
		if (amount < 0.99999) {
			if (img1 != null) {
				if (changeOpaque)
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - amount));

				g.drawImage(img1, (width - img1.getWidth(null)) >> 1, (height - img1.getHeight(null)) >> 1, null);
			}
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, amount));
		}

		if (amount > 0.00001 && img2 != null)
			g.drawImage(img2, (width - img2.getWidth(null)) >> 1, (height - img2.getHeight(null)) >> 1, null);

		g.dispose();

		return mixImg;
	}

	public static final int defaultImageTransparency = Transparency.OPAQUE;

	public static BufferedImage getImageFromString(String imageStr, Integer transparency) {
		return getImageFromString(imageStr, null, transparency);
	}

	public static BufferedImage getImageFromString(String imageStr, StringBuffer status, Integer forceTransparency) {
		BufferedImage img = null;
		if (imageStr == null || imageStr.trim().length() == 0) {
			if (status != null) status.append("No Image to Load!");
			return null;
		}

		long startTime = System.currentTimeMillis();

		// A comma-separated list is tried left to right, and the first entry that yields an image
		// wins. Blank entries are skipped, and an IOException only records status and moves on to
		// the next entry.
		String[] imgNameArr = imageStr.indexOf(',') != -1 ? imageStr.split(",") : new String[]{imageStr};

		for (int i = 0; img == null && i < imgNameArr.length; i++) {
			String imgName = imgNameArr[i].trim();
			if (imgName.length() == 0) continue;

			try {
				// The order of the checks matters: a likely Base64 string is tried first, then a
				// likely URL, then a classpath resource relative to this class, and only then a
				// file path.
				if (IOUtil.isProbableBase64(imgName)) {
					byte[] imgBytes = Base64.decode(imgName);
					if (imgBytes != null)    // Will leave image null if no bytes were parsed
						img = ImageIO.read(new ByteArrayInputStream(imgBytes));

					if (status != null)
						status.append("Base64: ");
				} else if (IOUtil.isProbableURL(imgName)) {
					img = ImageIO.read(new URL(imgName));
					if (status != null)
						status.append("URL: ").append(imgName).append(" - ");
				} else {
					URL url = GfxUtil.class.getResource(imgName);
					if (url == null) {
						if (status != null)
							status.append("File: ");

						img = ImageIO.read(new File(imgName));
					} else {
						if (status != null)
							status.append("Resource: ");

						img = ImageIO.read(url);
					}

					if (status != null)
						status.append(imgName).append(" - ");
				}
			} catch (IOException e) {
				if (status != null)
					status.append(" - ").append(e.getLocalizedMessage()).append('\n');
			}
		}

		if (img != null) {
			// When no transparency is forced, the decoded image's own transparency is kept, so the
			// converted image usually comes back unchanged.
			img = getBufferedImage(img, forceTransparency != null ? forceTransparency : getTransparency(img));
		}

		if (status != null) {
			long endTime = System.currentTimeMillis();
			status.append(img != null ? "OK" : "Failed");
			status.append("\nLoading took " + (endTime - startTime) + " milliseconds.");
			status.append("\nEstimated transparency: ").append(getTransparency(img));
		}

		return img;
	}

	private static final MediaTracker mediaTracker = new MediaTracker(new Container());

	public static synchronized boolean waitForImage(Image img, long timeout) throws IOException {
		// The single shared tracker always uses ID 0, so the method is synchronized to stop
		// concurrent calls from mixing up each other's images. The image is removed on every exit
		// path so that later calls only see their own image.
		mediaTracker.addImage(img, 0);
		try {
			// A timeout of 0 or less becomes 1 ms, because waitForID(id, 0) would wait with no
			// limit. An interrupt simply ends the wait early.
			mediaTracker.waitForID(0, timeout > 0 ? timeout : 1);
		} catch (InterruptedException e) {
			//NOP
		}

		if (mediaTracker.isErrorID(0)) {
			mediaTracker.removeImage(img, 0);
			throw new IOException("Image loading error.");
		}

		boolean loaded = mediaTracker.checkID(0);

		mediaTracker.removeImage(img, 0);

		return loaded;
	}

	public static String imageToBase64(Image image, String mimeType) {
		// ImageIO can only write RenderedImages, so other images are first flattened to an opaque
		// BufferedImage, which drops their alpha. A write failure gives null, not an exception.
		if (!(image instanceof RenderedImage))
			image = GfxUtil.getBufferedImage(image, Transparency.OPAQUE);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write((RenderedImage) image, mimeType, baos);
		} catch (IOException e) {
			return null;
		}

		return Base64.encodeToString(baos.toByteArray(), false);
	}

	/**
	 *
	 * @param imgObj A <code>Icon</code> or a <code>Image</code>
	 * @param transparency A java.awt.Transparency value
	 * @return A <code>BufferedImage</code> or null if not possible to create an image from the specified <code>img</code>.
	 */
	public static BufferedImage getBufferedImage(Object imgObj, int transparency) {
		if (imgObj instanceof Image)
			return getBufferedImage((Image) imgObj, transparency);
		if (imgObj instanceof Icon)
			return getBufferedImage((Icon) imgObj, transparency);
		return null;
	}

	public static BufferedImage getBufferedImage(Image img, int transparency) {
		// The image is returned as-is, not copied, only when it is already a BufferedImage with
		// the requested transparency. Otherwise it is redrawn into a new image compatible with the
		// default screen. That path needs the width and height to be known, because getWidth(null)
		// gives -1 for an image that has not loaded yet.
		if (img instanceof BufferedImage && ((BufferedImage) img).getColorModel().getTransparency() == transparency) {
			return (BufferedImage) img;
		} else {
			final int w = img.getWidth(null);
			final int h = img.getHeight(null);

			BufferedImage bufImg = getDefaultConfiguration().createCompatibleImage(w, h, transparency);
			Graphics g = bufImg.createGraphics();
			g.drawImage(img, 0, 0, null);
			g.dispose();

			return bufImg;
		}
	}

	public static BufferedImage getBufferedImage(Icon icon, int transparency) {
		// An XtdImage with a matching transparency hands back its own buffered image. Any other
		// icon is painted with a null component, so icons that need a component to paint can fail
		// here.
		if (icon instanceof XtdImage && ((XtdImage) icon).getTransparency() == transparency) {
			return ((XtdImage) icon).getBufferedImage();
		} else {
			BufferedImage bufImg = getDefaultConfiguration().createCompatibleImage(icon.getIconWidth(), icon.getIconHeight(), transparency);
			Graphics g = bufImg.createGraphics();
			icon.paintIcon(null, g, 0, 0);
			g.dispose();

			return bufImg;
		}
	}

	public static VolatileImage getVolatileImage(Image img) {
		if (img instanceof VolatileImage) {
			return (VolatileImage) img;
		} else {
			VolatileImage volImg = getDefaultConfiguration().createCompatibleVolatileImage(img.getWidth(null), img.getHeight(null));
			Graphics g = volImg.createGraphics();
			g.drawImage(img, 0, 0, null);
			g.dispose();

			return volImg;
		}
	}

	public static int getTransparency(Object imgObj) {
		return getTransparency(imgObj, Transparency.OPAQUE);
	}

	/** Returns the transparency of a image. Works for RenderedImage's and Transparency's
	 *
	 * @param img The object to check.
	 * @param defaultTransparency Returned if the transparency can not be found.
	 * @return If the <code>img</code> is a Transparency see {@link Transparency#getTransparency()}. If RenderedImage's, see {@link java.awt.image.RenderedImage#getColorModel()} and {@link java.awt.image.ColorModel#getTransparency()}.
	 * Otherwise returns defaultTransparency.
	 */
	public static int getTransparency(Object img, int defaultTransparency) {
		if (img instanceof Transparency) {
			return ((Transparency) img).getTransparency();
		} else {
			ColorModel colorModel = null;
			if (img instanceof RenderedImage)
				colorModel = ((RenderedImage) img).getColorModel();
			return colorModel != null ? colorModel.getTransparency() : defaultTransparency;
		}
	}

	public static void repaintAllFrames() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].repaint();
		}
	}

	public static float[] RGBtoHSL(int r, int g, int b) {
		float[] result = new float[3];

		float h = 0f, s = 0f, l = 0f;

		//Calc max and min
		float max = (r >= g ? r : g);
		max = (max >= b ? max : b);
		float min = (r < g ? r : g);
		min = (min < b ? min : b);

		//Calc Lightness
		l = (max + min) / 2f;
		l /= 255;

		// Black returns early with hue and saturation 0. A grey with delta 0 also keeps h=0 and
		// s=0 from the initial values.
		if (l == 0) {
			result[0] = h;
			result[1] = s;
			result[2] = l;
			return result;
		}

		float delta = max - min;

		if (delta > 0) {
			//Calc Saturation
			if (l <= 0.5f)
				s = delta / (max + min);
			else
				s = delta / (510f - max - min);

			//Calc Hue
			if (r == max) {
				// The hue sector is picked from which channel is max and which is min, giving a
				// value in 0..6 that is divided by 6 below. For example pure red (255,0,0) has r
				// max and g min, so h = 5 + (255-0)/255 = 6, which becomes 1.0 rather than 0.
				if (g == min)
					h = 5f + (max - b) / delta;
				else
					h = 1f - (max - g) / delta;
			} else if (g == max) {
				if (b == min)
					h = 1f + (max - r) / delta;
				else
					h = 3f - (max - b) / delta;
			} else {
				if (r == min)
					h = 3f + (max - g) / delta;
				else
					h = 5f - (max - r) / delta;
			}
			h /= 6f;
		}

		result[0] = h;
		result[1] = s;
		result[2] = l;

		return result;
	}

	/** Convert from HSL colorspace to RGB colorspace.
	 *
	 * @param h a value from 0.0 to 1.0
	 * @param s a value from 0.0 to 1.0
	 * @param l a value from 0.0 to 1.0
	 * @return a rgb value. Alpha will allways be 255.
	 */
	public static int HSLtoRGB(float h, float s, float l) {
		float p1, p2;
		float rr, gg, bb;
		float f1, f2;
		float f3;
		int i;

		// p2 is the largest channel value in the 0..1 range and p1 the smallest. For example
		// l=0.25, s=0.5 gives p2=0.375 and p1=0.125.
		if (l <= 0.5)
			p2 = l * (1 + s);
		else
			p2 = l + s - l * s;
		// A zero or negative p2 happens when l is 0, or when s drives it down. The result is
		// opaque black, so no division by p2 occurs.
		if (p2 <= 0)
			return 0xff000000; // black
		p1 = 2 * l - p2;
		// f1 is the chroma relative to p2, so that f2 = p2*f1*(h-i) ranges from 0 up to p2-p1
		// within one sector. f3 = p1+f2 is then the rising channel and p2-f2 the falling one.
		f1 = (p2 - p1) / p2;

		h *= 6;
		// With h exactly 1.0, h*6 would give sector 6, past the switch cases, so it wraps to
		// sector 0 (red). A hue of 1 and a hue of 0 therefore give the same color.
		if (h == 6.0)
			h = 0;
		i = (int) h;
		f2 = p2 * f1 * (h - i);
		f3 = p1 + f2;

		switch (i) {
			case 0:
				rr = p2;
				gg = f3;
				bb = p1;
				break;
			case 1:
				rr = p2 - f2;
				gg = p2;
				bb = p1;
				break;
			case 2:
				rr = p1;
				gg = p2;
				bb = f3;
				break;
			case 3:
				rr = p1;
				gg = p2 - f2;
				bb = p2;
				break;
			case 4:
				rr = f3;
				gg = p1;
				bb = p2;
				break;
			case 5:
				rr = p2;
				gg = p1;
				bb = p2 - f2;
				break;
			default:
				rr = 0;
				gg = 0;
				bb = 0;
				break;
		}
		// Each channel is truncated, not rounded, and masked to 8 bits before packing, with alpha
		// forced to 255.
		return 0xff000000 | ((int) (rr * 255) << 16 & 0xff0000) | ((int) (gg * 255) << 8 & 0xff00) | ((int) (bb * 255) & 0xff);
	}
}
