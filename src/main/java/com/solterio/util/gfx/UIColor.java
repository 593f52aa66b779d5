package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;

/**
 * Color from UIManager. The color is looked up by name when this object is created
 * and can optionally be tinted and have its alpha overridden.
 */
public class UIColor extends Color
{
	/**
	 * The RGB value is fixed at construction. A later Look and Feel change does not update it. The
	 * name, tint and alpha are kept so the color can be persisted and recreated.
	 */
	private final String colorName;
	private final Float tint;
	private final Integer forcedAlpha;

	private static final long serialVersionUID = 1L;

	public UIColor(String colorName)
	{
		this(colorName, null, null);
	}

	public UIColor(String colorName, Float tintComponent, Integer forceAlphaComponent)
	{
		// true keeps the alpha bits of the computed value.
		super(decodeToRGBA(colorName, tintComponent, forceAlphaComponent), true);

		this.colorName = colorName;
		this.tint = tintComponent;
		this.forcedAlpha = forceAlphaComponent;
	}

	public String getColorName()
	{
		return colorName;
	}

	/**
	 * Returns the tint component to tint the color.
	 * @return The tint component to tint the color.
	 */
	public Float getTint()
	{
		return tint;
	}

	/**
	 * Returns the alpha component to override the alpha in the color.
	 * @return Alpha component to override the alpha in the color.
	 */
	public Integer getForcedAlpha()
	{
		return forcedAlpha;
	}

	/**
	 * Returns a UIManager color tinted with a specified amount with a specified
	 * name of the default Look and Feel, or black if no color was found.
	 * @param colorName The name of the color e.g. <p><code>"control"</code></p> or <p><code>"CheckBox.foreground"</code></p>
	 * @param tintComponent The optional tint component if the color should be tinted.
	 * @param forceAlphaComponent The optional forced alpha component if the color alpha should be overridden.
	 * @return The color as a RGBA int.
	 */
	public static int decodeToRGBA(String colorName, Float tintComponent, Integer forceAlphaComponent)
	{
		Color c = decodeToColor(colorName);
		// An unknown name gives opaque black. Tint and forced alpha are not applied to this
		// fallback.
		if (c == null)
			return 0xFF000000;

		c = tintComponent != null ? GfxUtil.tintColor(c, tintComponent) : c;

		int rgba = c.getRGB();
		if (forceAlphaComponent != null)
			rgba = (rgba & 0x00FFFFFF) | (forceAlphaComponent << 24);

		return rgba;
	}

	/**
	 * Returns a UIManager color with a specified name of the default
	 * Look and Feel, or black if no color was found.
	 * @param colorName The name of the color e.g. <p><code>"control"</code></p> or <p><code>"CheckBox.foreground"</code></p>
	 * @return The color as a RGBA int.
	 */
	public static final int decodeToRGBA(String colorName)
	{
		Color c = decodeToColor(colorName);
		return c != null ? c.getRGB() : 0xFF000000;
	}

	/**
	 * Returns a UIManager color with a specified name of the default
	 * Look and Feel, or null if no color was found.
	 * @param colorName The name of the color e.g. <p><code>"control"</code></p> or <p><code>"CheckBox.foreground"</code></p>. Never null.
	 * @return The color. May be null.
	 */
	public static final Color decodeToColor(String colorName)
	{
		// A null name is rejected here with its own message.
		if (colorName == null)
			throw new NullPointerException("colorName shouldn't be null!");
		
		return UIManager.getColor(colorName);
	}

	/**
	 * Returns a UIManager color tinted with a specified amount with a specified
	 * name of the default Look and Feel, or black if no color was found.
	 * @param colorName The name of the color e.g. <p><code>"control"</code></p> or <p><code>"CheckBox.foreground"</code></p>. Never null.
	 * @param tint The optional amount to tint the color.
	 * @param forcedAlpha The optional alpha component to override the alpha of the color.
	 * @return A new color. Never null.
	 */
	public static final Color decodeToColor(String colorName, Float tint, Integer forcedAlpha)
	{
		return new Color(decodeToRGBA(colorName, tint, forcedAlpha), true);
	}

	public static String[] getColorStrings()
	{
		// Only entries with a String key and a Color value are listed. The order follows the
		// defaults map.
		Iterator it = UIManager.getLookAndFeelDefaults().entrySet().iterator();

		List<String> l = new ArrayList<String>(500);
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() instanceof Color && e.getKey() instanceof String)
				l.add((String) e.getKey());
		}
		return l.toArray(new String[l.size()]);
	}


	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only an exact UIColor writes its XML form. readResolve returns the object rebuilt from
		// it.
		if (this.getClass() == UIColor.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

	static {
		// Must match the getters and the constructor argument order (colorName, tint,
		// forcedAlpha).
		IOUtil.setDelegate(UIColor.class, new DefaultPersistenceDelegate(new String[] {"colorName", "tint", "forcedAlpha"}));
	}
}
