package com.solterio.ashape.shapes;

import com.solterio.ashape.layout.AShapeLayout;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A shape that only servers as a way of organizing sub shapes. It does not paint anything
 * except what is defined for it's sub shapes.
 *
 */
public class ContainerAShape extends AbstractAShape
{

    /**
     * A public constructor for this shape.
     * <p>Remember to set A_PLACE_RECT to place on the parents.
     */
    public ContainerAShape()
    {
    }

    /**
     * The default constructor. Set A_PLACE_RECT if this shape is to be displayed.
     * @param name The name of this shape. Must be different than all other sibling shapes names.
     * @param placeRect The place rectangle that is to be used to place this shape.
     */
    public ContainerAShape(String name, PlaceRect placeRect)
    {
        this(name, placeRect, null);
    }
    /**
     * The default constructor. Set A_PLACE_RECT if this shape is to be displayed.
     * @param name The name of this shape. Must be different than all other sibling shapes names.
     * @param placeRect The place rectangle that is to be used to place this shape.
     * @param layout The layout that sub shapes will be layouted with. May be null for default.
     */
    public ContainerAShape(String name, PlaceRect placeRect, AShapeLayout layout)
    {
        super(name);
        setAttribute(A_PLACE_RECT, placeRect);
        setAttribute(A_LAYOUT, layout);
    }

    public Shape paintShape(Graphics2D g, Shape parentClip, Rectangle dstBounds)
    {
        Rectangle shapeBounds = getShapeBounds();
        if (MigUtil.isTrue(getAttribute(A_CROP_TO_VISIBILITY_BOUNDS))) {
            // Intersects in place, so shapeBounds shrinks to the part inside the destination; a
            // null dstBounds would throw here.
            Rectangle.intersect(shapeBounds, dstBounds, shapeBounds);
        }

        // The returned bounds become the clip of the sub shapes in paintSubTree.
        setHitShape(parentClip, shapeBounds);
        return shapeBounds;
    }

    /**
     * Returns the hit bounds of this shape. Returns the defined hit shape of this shape if there is one,
     * otherwise {@link #getShapeBounds} will be returned.
     *
     * @param strict Not used.
     * @return The hit bounds.
     * @see AbstractAShape#getHitShape()
     */
    public Shape getHitBounds(boolean strict)
    {
        Shape hitShape = getHitShape();
        return hitShape != null ? hitShape : getShapeBounds();
    }

    /**
     * Returns the natural size of this container.
     * @return null always
     */
    public Dimension getNaturalSize()
    {
        // A null natural size makes getShapeBounds rely on the place rect and the reference bounds
        // alone.
        return null;
    }
}
