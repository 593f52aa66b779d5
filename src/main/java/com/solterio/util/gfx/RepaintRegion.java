package com.solterio.util.gfx;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;

/**
 * A geometric region which can be incremented and repainted. Useful for delayed
 * repaint events.
 */
public class RepaintRegion
{
    /**
     * A null value means the region is empty. This is not the same as a zero-size rectangle.
     */
    private Rectangle bounds = null;

    /**
     * Returns an initially empty region.
     */
    public RepaintRegion()
    {
    }

    /**
     * Returns a region initially filled with <code>bounds</code>.
     *
     * @param bounds The bounds to start with.
     */
    public RepaintRegion(Rectangle bounds)
    {
        // The given rectangle is held without copying, so later adds also grow the caller's
        // rectangle.
        this.bounds = bounds;
    }

    /**
     * Adds the specified rectangle to the region.
     *
     * @param b The <code>Rectangle</code> to add to this area.
     */
    public void add(Rectangle b)
    {
        if (b == null)
            return;
        if (bounds == null)
            bounds = new Rectangle(b);
        else
            bounds.add(b);
    }

    /**
     * Adds the specified point to the region.
     *
     * @param p The <code>Point</code> to add to this area.
     */
    public void add(Point p)
    {
        if (p == null)
            return;
        if (bounds == null)
            bounds = new Rectangle(p);
        else
            bounds.add(p);
    }

    /**
     * Adds the specified shape's bounds to the region.
     *
     * @param s The <code>Shape</code> to add to this area.
     */
    public void add(Shape s)
    {
        // Other shapes contribute their integer bounding box.
        if (s instanceof Rectangle)
            add((Rectangle) s);
        else
            add(s.getBounds());
    }

    /**
     * Clears the stored region.
     */
    public void clear()
    {
        bounds = null;
    }

    /**
     * Returns whether this region has any bounds, i.e is non-null.
     *
     * @return Whether this region has any bounds, i.e is non-null.
     */
    public boolean hasBounds()
    {
        return bounds != null;
    }

    /**
     * Returns the non-cloned bounds. The contents may be affected by any call
     * to <code>add</code> or to {@link #clear}.
     *
     * @return The bounds actually in use.
     */
    public Rectangle getBounds()
    {
        return bounds;
    }

    /**
     * Returns a cloned bounds. Changes are not reflected down. If no bounds are
     * added, this method returns null.
     *
     * @return A cloned bounds.
     */
    public Rectangle getClonedBounds()
    {
        return (bounds != null ? new Rectangle(bounds) : null);
    }

    /**
     * Calls the {@link javax.swing.JComponent#repaint(java.awt.Rectangle)}
     * method on the specified <code>JComponent</code>.
     *
     * @param c The Swing component to repaint.
     */
    public void repaint(JComponent c)
    {
        // A region that is empty, for example a single point, triggers no repaint.
        if (bounds != null && !bounds.isEmpty())
            c.repaint(bounds);
    }

    /**
     * Checks if this region contains the specified point.
     *
     * @param x The x location to check for.
     * @param y The y location to check for.
     * @return Whether this region contains the specified point.
     */
    public boolean contains(int x, int y)
    {
        return bounds != null && bounds.contains(x, y);
    }
}
