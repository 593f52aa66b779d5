/*
 * A JButton that shows its text beside an 11x11 swatch filled with a Paint; setIconPaint swaps the
 * paint in the existing icon and repaints the button.
 */
package com.solterio.themeeditor.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.Icon;
import javax.swing.JButton;

public class PaintButton extends JButton
{
	public PaintButton(String name, Paint paint)
	{
		super(name);
		setIcon(new PaintIcon(paint, 11, 11));
		setMargin(new Insets(1, 4, 1, 4));
	}

	public void setIconPaint(Paint paint)
	{
		// The cast relies on the icon set in the constructor; any other Icon installed later would
		// make it throw ClassCastException.
		PaintIcon icon = (PaintIcon)getIcon();
		icon.setPaint(paint);
		repaint();
	}

	private static class PaintIcon implements Icon
	{
		private Paint paint;
		private final int width;
		private final int height;

		public PaintIcon(Paint paint, int width, int height)
		{
			this.paint  = paint;
			this.width  = width;
			this.height = height;
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			// Draws on a copy so the paint and color changes do not leak into the button's
			// Graphics; the copy is disposed at the end.
			Graphics2D g2d = (Graphics2D)g.create();
			g2d.setColor(Color.BLACK);
			// The one-pixel black outline covers the full size, and the fill is inset by one
			// pixel, so an 11x11 icon gets a 9x9 swatch.
			g2d.drawRect(x, y, width - 1, height - 1);
			g2d.setPaint(paint);
			g2d.fillRect(x + 1, y + 1, width - 2, height - 2);
			g2d.dispose();
		}

		public int getIconWidth()
		{
			return height;
		}

		public int getIconHeight()
		{
			return width;
		}

		public void setPaint(Paint paint)
		{
			this.paint = paint;
		}
	}
}
