/*
 * A JPanel that, when opaque, fills its whole bounds with an optional Paint such as a gradient, or
 * with the background colour when no Paint is set; a non-opaque panel paints nothing of its own.
 */
package com.solterio.util.gfx;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;

import javax.swing.JPanel;

public class BackgroundPanel extends JPanel
{
	private Paint backgroundPaint = null;

	public BackgroundPanel()
	{
	}

	public BackgroundPanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}

	public BackgroundPanel(LayoutManager layout)
	{
		super(layout);
	}

	public BackgroundPanel(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
	}

	public void paintComponent(Graphics g)
	{
		if (isOpaque()) {
			Graphics2D g2d = (Graphics2D) g;
			// The caller's paint is put back afterwards so that later painting on the same
			// Graphics sees it unchanged.
			Paint oldPaint = g2d.getPaint();
			g2d.setPaint(backgroundPaint != null ? backgroundPaint : getBackground());
			g2d.fillRect(0, 0, getWidth(), getHeight());
			g2d.setPaint(oldPaint);
		}
	}

	public void setBackgroundPaint(Paint backgroundPaint)
	{
		// Repaints only when a different Paint object is set; the comparison is by identity, so an
		// equal but distinct Paint still repaints.
		if (this.backgroundPaint != backgroundPaint) {
			this.backgroundPaint = backgroundPaint;
			repaint();
		}
	}

	public Paint getBackgroundPaint()
	{
		return backgroundPaint;
	}
}
