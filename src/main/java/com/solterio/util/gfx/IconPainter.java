/*
 * Base for icons drawn in code: paintIcon draws through the subclass's drawImage at the icon's own
 * width and height, which come from the constructor unless a subclass overrides the getters, as
 * ArrowPainter does.
 */
package com.solterio.util.gfx;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;

public abstract class IconPainter extends ScaleableImage
{
	private int width = 0;
	private int height = 0;

	protected IconPainter()
	{
	}

	protected IconPainter(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		drawImage((Graphics2D) g, x, y, getIconWidth(), getIconHeight());
	}

	public int getIconHeight()
	{
		return height;
	}

	public int getIconWidth()
	{
		return width;
	}

	public int getTransparency()
	{
		return Transparency.TRANSLUCENT;
	}
}
