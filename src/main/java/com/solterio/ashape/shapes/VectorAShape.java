/*
 * Fits a stored vector Shape into the rectangle its PlaceRect derives from the reference bounds,
 * then hands the transformed outline to subclass hooks that paint it. paintShape builds one
 * translate-scale-translate transform, optionally crops the result by the crop insets and the
 * visible bounds, paints only when the clip touches it, and records the outline as the hit shape.
 * With a null Graphics2D the same path runs without painting or recording, which is how
 * getHitBounds obtains the transformed outline. Through isDraw, subclasses decide whether one
 * pixel is kept free for a stroked outline.
 */
package com.solterio.ashape.shapes;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public abstract class VectorAShape extends AbstractAShape {
    protected VectorAShape() {
    }

    protected VectorAShape(String aName, Shape aShape, PlaceRect aPlaceRect, Paint aPaint, int aAntiAlias) {
        this(aName, aShape, null, aPlaceRect, aPaint, aAntiAlias);
    }

    /**
     * A_SHAPES may be null; when set, its shapes are transformed with the same matrix as A_SHAPE
     * and painted through paintShapesImpl, while A_SHAPE still sets the bounds and the hit shape.
     */
    protected VectorAShape(String aName, Shape aShape, Shape[] aShapeArr, PlaceRect aPlaceRect, Paint aPaint, int aAntiAlias) {
        super(aName);

        setAttribute(A_SHAPE, aShape);
        setAttribute(A_SHAPES, aShapeArr);
        setAttribute(A_PAINT, aPaint);
        setAttribute(A_ANTI_ALIAS, new Integer(aAntiAlias));
        setAttribute(A_PLACE_RECT, aPlaceRect);
    }

    public Shape paintShape(Graphics2D aGraphics, Shape aLogicParent, Rectangle aVisibleBounds) {
        Shape shape = (Shape) getAttribute(A_SHAPE);
        Shape[] shapeArr = (Shape[]) getAttribute(A_SHAPES);

        if (shape == null)
            return null;

        // A copy is used so the hints set below do not leak into the caller's Graphics2D; it is
        // disposed after painting.
        Graphics2D g = aGraphics != null ? (Graphics2D) aGraphics.create() : null;

        PlaceRect placeRect = (PlaceRect) getAttribute(A_PLACE_RECT);
        Object antiAlias = getAttribute(A_ANTI_ALIAS);
        Insets crop = (Insets) getAttribute(A_CROP);

        // These source bounds are the frame that gets mapped onto rect; a Rectangle shape serves
        // as its own bounds.
        Rectangle shapeBounds = shape instanceof Rectangle ? (Rectangle) shape : shape.getBounds();

        if (g != null && antiAlias != null) {
            if( antiAlias instanceof Boolean)
                antiAlias = ((Boolean)antiAlias).booleanValue() ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF;

            if (antiAlias instanceof Integer)
                GfxUtil.confAntiAliasingHint(g, false, (Integer) antiAlias);
            else
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAlias);
        }

        Rectangle rect = placeRect != null ? placeRect.getRect(getReferenceBounds(), new Dimension(shapeBounds.width, shapeBounds.height)) : (Rectangle) getReferenceBounds().clone();

        // A transform shall always be created to get the transformed (expanded) hitTree.
        AffineTransform trans = new AffineTransform();
        trans.translate(rect.x, rect.y);

        int off = isDraw() ? 1 : 0;
        // Maps the source bounds onto rect, minus one pixel per axis when drawing so a stroke
        // stays inside. Example: bounds 10x20 at (5,5) into a 41x81 rect at (100,200) with isDraw
        // gives scale 4 and 4, so source (5,5) lands at (100,200). A zero width or height divides
        // by 1 instead of 0.
        trans.scale((rect.getWidth() - off) / (shapeBounds.width != 0 ? shapeBounds.width : 1), (rect.getHeight() - off) / (shapeBounds.height != 0 ? shapeBounds.height : 1));
        trans.translate(-shapeBounds.x, -shapeBounds.y);

        Shape transShape = GfxUtil.getTransformedShape(trans, shape);

        Rectangle2D hitTreeBounds = transShape instanceof Rectangle2D ? (Rectangle2D) transShape : transShape.getBounds2D();

        if ( crop != null ) {
            // cropRect takes a Rectangle, so double bounds are first rounded out to the enclosing
            // integer Rectangle.
            if ( !(hitTreeBounds instanceof Rectangle))
                hitTreeBounds = hitTreeBounds.getBounds( );

            GfxUtil.cropRect( (Rectangle) hitTreeBounds, crop );
            transShape = GfxUtil.cropShape( hitTreeBounds, transShape );
        }

        if ( aVisibleBounds != null  && MigUtil.isTrue( getAttribute( A_CROP_TO_VISIBILITY_BOUNDS ) ) ) {
            // Cropping to the visible bounds is skipped when the shape already lies wholly inside
            // them.
            if ( !aVisibleBounds.contains( hitTreeBounds ) )
                transShape = GfxUtil.cropShape( aVisibleBounds, transShape );
        }

        Rectangle clipRect = g != null ? g.getClipBounds() : null;
        // Growing the clip by one pixel when drawing lets a stroke lying on the clip edge still
        // count as visible.
        if (clipRect != null && off > 0)
            clipRect.grow(1, 1);

        if (g != null) {
            // A Line2D is always painted because a horizontal or vertical line has zero-width or
            // zero-height bounds, which Rectangle2D.intersects treats as empty and never
            // intersecting.
            if (clipRect == null || clipRect.intersects(hitTreeBounds) || shape instanceof Line2D) {
                if( shapeArr == null )
                    paintShapeImpl(g, transShape);
                else
                    paintShapesImpl(g, GfxUtil.getTransformedShapes(trans, shapeArr));
            }

            g.dispose();

            setHitShape(aLogicParent, transShape);
        }

        return transShape;
    }

    public Shape getHitBounds( boolean aAccurate ) {
        return paintShape(null, null, null);
    }

    /**
     * Returns the size of the untransformed source bounds, or 0x0 when no shape is set.
     */
    public Dimension getNaturalSize() {
        Shape shape = (Shape) getAttribute(A_SHAPE);
        return (shape != null ? shape.getBounds().getSize() : new Dimension(0, 0));
    }

    protected abstract void paintShapeImpl(Graphics2D g, Shape aShape);
    protected abstract void paintShapesImpl(Graphics2D g, Shape[] aShapeArr);
    protected abstract boolean isDraw();
}
