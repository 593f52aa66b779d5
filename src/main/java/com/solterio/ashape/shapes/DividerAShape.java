package com.solterio.ashape.shapes;

import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A shape to be used as dividers.
 */
public class DividerAShape extends AbstractAShape
{

    public DividerAShape()
    {
    }

    public DividerAShape(Paint paint)
    {
        // Without a size the divider has no fixed extent and the layout or place rect decides its
        // size.
        this(null, 0, null, paint);
    }

    public DividerAShape(PlaceRect placeRect, Paint paint)
    {
        this(placeRect, 0, null, paint);
    }

    public DividerAShape(int edgeIx, Integer dividerSize, Paint paint)
    {
        this(null, edgeIx, dividerSize, paint);
    }

    public DividerAShape(PlaceRect placeRect, int edgeIx, Integer dividerSize, Paint paint)
    {
        super("divider@" + Math.random());
        setAttribute(A_PLACE_RECT, placeRect);
        setAttribute(A_PAINT, paint);
        if (dividerSize != null) {
            // 0 sets the height, any other value the width
            if (edgeIx == 0) {
                setAttribute(A_MINIMUM_HEIGHT, dividerSize);
                setAttribute(A_MAXIMUM_HEIGHT, dividerSize);
                setAttribute(A_PREFERRED_HEIGHT, dividerSize);
            } else {
                setAttribute(A_MINIMUM_WIDTH, dividerSize);
                setAttribute(A_MAXIMUM_WIDTH, dividerSize);
                setAttribute(A_PREFERRED_WIDTH, dividerSize);
            }
        }
    }

    public Shape paintShape(Graphics2D g, Shape parentClip, Rectangle dstBounds)
    {
        Paint paint = (Paint) getAttribute(A_PAINT);

        Rectangle bounds = getShapeBounds();

        if (paint != null) {
            // The caller's paint is restored so that later siblings are not painted with the
            // divider paint.
            Paint oldPaint = g.getPaint();
            g.setPaint(paint);
            g.fill(bounds);
            g.setPaint(oldPaint);
        }

        setHitShape(parentClip, bounds);

        return bounds;
    }

    /**
     * Returns the hit bounds of this shape, which is always the shape bounds.
     * @param strict Not used.
     * @return The hit bounds.
     * @see #getShapeBounds()
     */
    public Shape getHitBounds(boolean strict)
    {
        return getShapeBounds();
    }

    /**
     * Returns the natural size as null. This should always be dictated by the divider and not an external rect
     * @return null always.
     */
    public Dimension getNaturalSize()
    {
        return null;
    }
}
