/*
 * Paints two arrows in a row, each half of size deep along its pointing axis and separated by gap,
 * the first pointing in direction and the second in secondDirection, centred in the given area.
 * The box passed to IconPainter is size + gap along the row and size across it.
 */
package com.solterio.util.gfx;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.SwingConstants;

public class DualArrowPainter extends IconPainter
{
	private int size;
	private int gap;
	private int direction;
	private int secondDirection;
	private Color arrowColor;
	private Color shadowColor;

	public DualArrowPainter(int size, int gap, int direction, int secondDirection)
	{
		// Uses the look-and-feel button foreground as arrow colour and passes a null shadow
		// colour.
		this(size, gap, direction, secondDirection, UIColor.decodeToColor("Button.foreground"), null);
	}

	public DualArrowPainter(int size, int gap, int direction, int secondDirection, Color arrowColor, Color shadowColor)
	{
		super(direction != SwingConstants.NORTH && direction != SwingConstants.SOUTH ? size + gap : size,
				direction != SwingConstants.NORTH && direction != SwingConstants.SOUTH ? size : size + gap);
		this.size = size;
		this.gap = gap;
		this.direction = direction;
		this.secondDirection = secondDirection;
		this.arrowColor = arrowColor;
		this.shadowColor = shadowColor;
	}

	public void drawImage(Graphics2D g, int x, int y, int width, int height)
	{
		boolean swap = direction == SwingConstants.WEST || direction == SwingConstants.EAST;
		int sizeHalfA = (int) Math.ceil(size * 0.5);
		int sizeHalfB = size >> 1;
		int gapHalf = (int) Math.ceil(gap * 0.5);
		int w = swap ? sizeHalfA : size;
		int h = swap ? size : sizeHalfA;
		// Example for EAST, size 9, gap 3, width 24: sizeHalfA 5, gapHalf 2, offsetA = 12 - 7 = 5;
		// the first arrow spans x 5 to 10 and the second starts at 5 + 5 + 3 = 13.
		int offsetA = (width >> 1) - (swap ? sizeHalfA + gapHalf : sizeHalfB);
		int offsetB = (height >> 1) - (swap ? sizeHalfB : sizeHalfA + gapHalf);

		int xPos = x + offsetA;
		int yPos = y + offsetB;
		GfxUtil.drawArrow(g, xPos, yPos, w, h, direction, arrowColor, shadowColor);

		// The second arrow sits one arrow plus the gap further along the row axis.
		if (swap) {
			xPos += w + gap;
		} else {
			yPos += h + gap;
		}

		GfxUtil.drawArrow(g, xPos, yPos, w, h, secondDirection, arrowColor, shadowColor);
	}

}
