/*
 * Paints one arrow icon whose box is size across the pointing axis and half of size, rounded up,
 * along it, centred in whatever area drawImage is given. Size, direction and colours are mutable
 * and are read at each paint, and the drawing itself is handed to GfxUtil.drawArrow.
 */
package com.solterio.util.gfx;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.SwingConstants;

public class ArrowPainter extends IconPainter
{
	private int size;
	private int direction;
	private Color arrowColor;
	private Color shadowColor;

	public ArrowPainter(int size, int direction, Color arrowColor, Color shadowColor)
	{
		this.size = size;
		this.direction = direction;
		this.arrowColor = arrowColor;
		this.shadowColor = shadowColor;
	}

	/**
	 * NORTH and SOUTH arrows are half as tall as they are wide: size 9 gives height ceil(4.5) = 5
	 * and width 9.
	 */
	public int getIconHeight()
	{
		return isVertical() ? (int) Math.ceil(0.5 * size) : size;
	}

	public int getIconWidth()
	{
		return isVertical() ? size : (int) Math.ceil(0.5 * size);
	}

	private boolean isVertical()
	{
		return direction == SwingConstants.NORTH || direction == SwingConstants.SOUTH;
	}

	public Color getArrowColor()
	{
		return arrowColor;
	}

	public void setArrowColor(Color arrowColor)
	{
		this.arrowColor = arrowColor;
	}

	public int getArrowSize()
	{
		return size;
	}

	public void setArrowSize(int size)
	{
		this.size = size;
	}

	public int getDirection()
	{
		return direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public Color getShadowColor()
	{
		return shadowColor;
	}

	public void setShadowColor(Color shadowColor)
	{
		this.shadowColor = shadowColor;
	}

	public void drawImage(Graphics2D g, int absX, int absY, int width, int height)
	{
		// Centres the icon box; subtraction binds before the shift, so width 20 and icon width 5
		// give an x offset of (20 - 5) >> 1 = 7.
		GfxUtil.drawArrow(
				g,
				absX + (width - getIconWidth() >> 1),
				absY + (height - getIconHeight() >> 1),
				getIconWidth(),
				getIconHeight(),
				getDirection(),
				getArrowColor(),
				getShadowColor()
		);
	}

}
