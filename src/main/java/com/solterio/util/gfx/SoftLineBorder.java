/*
 * Paints a one-pixel line border with softened corners. The edges are filled in the base color and
 * stop two pixels short of each corner. The two pixels flanking each corner get a color tinted by
 * the percent, and the corner pixel gets double that tint or is left unpainted when the corner is
 * transparent. Both tints are computed once in the constructor and read by paintBorder.
 * Serialization goes through IOUtil's XML form, using the delegate registered at the end.
 */
package com.solterio.util.gfx;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

import javax.swing.border.AbstractBorder;

public class SoftLineBorder extends AbstractBorder
{
	protected final Color col;
	protected float perc;
	protected boolean trans;

	protected transient Color b1Col = null;
	protected transient Color b2Col = null;

	private static final long serialVersionUID = 1L;

	public SoftLineBorder(Color col, float perc, boolean trans)
	{
		this.col = col;
		this.perc = perc;
		this.trans = trans;

		// With a null color no tints are made; with trans set, b2Col stays null, which is what
		// leaves the corner pixels unpainted.
		if (col != null) {
			b1Col = GfxUtil.tintColor(col,perc);
			if (!trans)
				b2Col = GfxUtil.tintColor(col,perc * 2F);
		}
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Color oldCol = g.getColor();
		g.setColor(col);
		// For example, with x 0 and width 10 the top edge covers columns 2 to 7, leaving columns
		// 0, 1, 8 and 9 for the corner pixels.
		g.fillRect(x + 2, y, width - 4, 1);
		g.fillRect(x + width - 1, y + 2, 1, height - 4);
		g.fillRect(x + 2, y + height - 1, width - 4, 1);
		g.fillRect(x, y + 2, 1, height - 4);

		g.setColor(b1Col);
		g.fillRect(x + width - 2, y, 1, 1);
		g.fillRect(x + width - 1, y + 1, 1, 1);

		g.fillRect(x, y + height - 2, 1, 1);
		g.fillRect(x + 1, y + height - 1, 1, 1);

		g.fillRect(x + width - 1, y + height - 2, 1, 1);
		g.fillRect(x + width - 2, y + height - 1, 1, 1);

		g.fillRect(x + 1, y, 1, 1);
		g.fillRect(x, y + 1, 1, 1);

		if (b2Col != null) {
			g.setColor(b2Col);
			g.fillRect(x + width - 1, y, 1, 1);
			g.fillRect(x, y + height - 1, 1, 1);
			g.fillRect(x + width - 1, y + height - 1, 1, 1);
			g.fillRect(x, y, 1, 1);
		}

		g.setColor(oldCol);
	}

	public Insets getBorderInsets(Component c) 
	{
		return new Insets(1, 1, 1, 1);
	}

	public Color getColor()
	{
		return col;
	}

	public boolean isBorderOpaque()
	{
		// The border is opaque only when every corner pixel is painted.
		return !trans;
	}

	public float getTintPercent()
	{
		return perc;
	}

	public boolean isTransparentCorner()
	{
		return trans;
	}
	
	public boolean getTransparentCorner()
	{
		return trans;
	}
	
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (!(o instanceof SoftLineBorder))
			return false;

		SoftLineBorder s = (SoftLineBorder) o;
		return perc == s.perc && trans == s.trans && MigUtil.equals(col, s.col);
	}


	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		if (this.getClass() == SoftLineBorder.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

	static {
		// These names match the getters getColor, getTintPercent and getTransparentCorner, in the
		// order the constructor takes them.
		IOUtil.setDelegate(SoftLineBorder.class, new DefaultPersistenceDelegate(new String[] {"color", "tintPercent", "transparentCorner"}));
	}
}
