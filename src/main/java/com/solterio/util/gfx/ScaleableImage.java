package com.solterio.util.gfx;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;

import javax.swing.Icon;

/**
 * A base class for painting rectangular images. Implementations can be stateless
 * image placeholders in a type of vector format or actual image objects.
 */
public abstract class ScaleableImage implements Transparency, Icon
{
    /**
     * Draws the image to graphics2D.
     *
     * @param g2D The graphics object to paint in.
     * @param r   The rectangle bounds to paint at.
     */
    public void drawImage(Graphics2D g2D, Rectangle r)
    {
        // r must not be null. Subclasses only need the int overload. The Icon width and height
        // give the natural size, which PainterButton uses for its preferred size.
        drawImage(g2D, r.x, r.y, r.width, r.height);
    }

    /**
     * Draws the painter to <code>g2D</code>.
     *
     * @param g2D   The graphics object to paint on.
     * @param x     The x offset.
     * @param y     The y offset.
     * @param width The requested width.
     * @param height The requested height.
     */
    public abstract void drawImage(Graphics2D g2D, int x, int y, int width, int height);
}
