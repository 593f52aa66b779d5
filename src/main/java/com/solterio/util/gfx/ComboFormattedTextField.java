/*
 * A formatted text field made to look like a combo box editor. Its background follows the
 * look-and-feel combo colours for the enabled or disabled state, its preferred size grows by a
 * fixed extra dimension, and its text is painted with a configurable anti-aliasing hint that is
 * put back after painting.
 */
package com.solterio.util.gfx;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

public class ComboFormattedTextField extends JFormattedTextField
{
	Dimension extraSize = null;
	int antiAliasHint = 9;

	public ComboFormattedTextField(Dimension extraSize)
	{
		this.extraSize = extraSize;
		updateBackground();
	}

	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();

		if (extraSize != null) {
			size = new Dimension(size.width + extraSize.width, size.height + extraSize.height);
		}

		return size;
	}

	public void setAntiAliasHint(int antiAliasHint)
	{
		this.antiAliasHint = antiAliasHint;
		repaint();
	}

	public int getAntiAliasHint()
	{
		return antiAliasHint;
	}

	public void setEditable(boolean aFlag)
	{
		super.setEditable(aFlag);
		// Both editable and enabled changes re-read the colour from UIManager; only the enabled
		// flag decides which key is used.
		updateBackground();
	}

	public void setEnabled(boolean isEnabled)
	{
		super.setEnabled(isEnabled);
		updateBackground();
	}

	private void updateBackground()
	{
		setBackground(UIManager.getColor(isEnabled() ? "ComboBox.background" : "ComboBox.disabledBackground"));
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		// The previous text anti-aliasing hint is returned so it can be restored after painting;
		// when it is null the Graphics is left as configured.
		Object oldHint = GfxUtil.confAntiAliasingHint(g2d, true, antiAliasHint);
		super.paintComponent(g);

		if (oldHint != null) {
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
		}
	}
}
