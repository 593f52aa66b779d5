/*
 * Paints a section-header border: a title in the top inset, followed by an etched horizontal rule
 * across the remaining width. Both insets methods report the insets fixed at construction, so the
 * component's content starts below the title strip.
 */
package com.solterio.themeeditor;

import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class DividerBorder extends AbstractBorder
{
	private final String title;
	private final Insets titleInsets;

	public DividerBorder(String title, int extraBottomInset)
	{
		// Defaults to 25 pixels on top for the title, 15 on the left and 3 on the right; only the
		// bottom inset is chosen by the caller.
		this(title, new Insets(25, 15, extraBottomInset, 3));
	}

    public DividerBorder(String title, Insets titleInsets)
    {
        this.title = title;
        // Kept as a private copy so later changes to the caller's Insets object do not alter the
        // border.
        this.titleInsets = new Insets(titleInsets.top, titleInsets.left, titleInsets.bottom, titleInsets.right);
    }

    @Override
    public Insets getBorderInsets(Component c)
    {
        return new Insets(titleInsets.top, titleInsets.left, titleInsets.bottom, titleInsets.right);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.top = titleInsets.top;
        insets.left = titleInsets.left;
        insets.bottom = titleInsets.bottom;
        insets.right = titleInsets.right;
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
		Graphics2D g2 = (Graphics2D) g;

	    g2.setFont(UIManager.getFont("TitledBorder.font"));
	    g2.setColor(UIManager.getColor("TitledBorder.titleColor"));

		// The title is drawn in a strip as tall as the top inset, using the TitledBorder font and
		// colour; r is then used as the text's extent.
		Rectangle r = GfxUtil.drawStringInRect(g2, title, new Rectangle(x, y, width, titleInsets.top), new AtStart(3.0f), new AtStart(0.0f), 0, true, 9);

	    g2.setColor(UIManager.getColor("controlShadow"));
	    // Two 1-pixel lines, shadow and then highlight one row below, start 5 pixels after the
	    // title and end 2 pixels before the right edge: for width 300, r.x 3 and r.width 80, the
	    // rule spans x 88 to 298.
	    g2.fillRect(r.x + r.width + 5, r.y + r.height / 2 - 0, width - r.x - r.width - 7, 1);

	    g2.setColor(UIManager.getColor("controlLtHighlight"));
	    g2.fillRect(r.x + r.width + 5, r.y + r.height / 2 + 1, width - r.x - r.width - 7, 1);
	}
}
