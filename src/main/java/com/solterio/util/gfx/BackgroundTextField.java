/*
 * A JTextField that first fills its background colour when opaque, then fills an optional Paint
 * over it, and only then lets the standard text field painting draw the text on top.
 */
package com.solterio.util.gfx;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class BackgroundTextField extends JTextField
{

	private Paint backgroundPaint = null;

	public BackgroundTextField()
	{
		super();
	}

	public BackgroundTextField(int columns)
	{
		super(columns);
	}

	public BackgroundTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
	}

	public BackgroundTextField(String text)
	{
		super(text);
	}

	public BackgroundTextField(String text, int columns)
	{
		super(text, columns);
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		boolean isOpaque = isOpaque();

		if (isOpaque) {
			g2d.setPaint(getBackground());
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}

		// The Paint goes over the plain fill, so a translucent Paint tints the background colour
		// rather than replacing it.
		if (backgroundPaint != null) {
			g2d.setPaint(backgroundPaint);
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}

		g2d.setPaint(oldPaint);
		// While super paints, the field is marked non-opaque so the standard painting does not
		// fill the background again over the custom fill; the saved flag is restored right after.
		setOpaque(false);

		super.paintComponent(g);
		setOpaque(isOpaque);
	}

	public Paint getBackgroundPaint()
	{
		return backgroundPaint;
	}

	public void setBackgroundPaint(Paint backgroundPaint)
	{
		this.backgroundPaint = backgroundPaint;
		repaint();
	}
}
