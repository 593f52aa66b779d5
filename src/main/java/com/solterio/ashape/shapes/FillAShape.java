package com.solterio.ashape.shapes;

import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Fills the specified shape with the specified paint.
 * If A_PAINT is not defined this shape will not be painted.
 *
 */
public class FillAShape extends VectorAShape {

    /**
     * A public "fake" default constructor required for XML handling purposes and are not meant to be used by application code.
     */
    public FillAShape()
    {
    }

    /**
     *
     * @param shapeName The shape name
     * @param vectorShape The shape. May be null if <code>vectorShapes</code> is not null.
     * @param placeRect The place rect used for creating it's shape. May be null if natural size does not make sense.
     * @param paint The paint to use
     * @param create1BitImage Anti alias hint. <code>null</code> gives the default hint.
     */
    public FillAShape(String shapeName, Shape vectorShape, PlaceRect placeRect, Paint paint, Boolean create1BitImage)
    {
        // Despite its name, the Boolean is mapped to an anti-alias hint: null gives 0, false gives
        // 1 and true gives 3.
        super(shapeName, vectorShape, placeRect, paint, create1BitImage != null ? (create1BitImage.booleanValue() ? 3 : 1) : 0);
    }

    /**
     *
     * @param shapeName The shape name
     * @param vectorShape The shape. May be null if <code>vectorShapes</code> is not null.
     * @param placeRect The place rect used for creating it's shape. May be null if natural size does not make sense.
     * @param paint The paint to use
     * @param antiAliasHint One of the ANTI_ALIAS_XY constants in {@link com.solterio.ashape.AShapeUtil}.
     */
    public FillAShape(String shapeName, Shape vectorShape, PlaceRect placeRect, Paint paint, int antiAliasHint)
    {
        super(shapeName, vectorShape, placeRect, paint, antiAliasHint);
    }

    /**
     * Constructor for when the shape has several sub shapes and similar
     * @param name The name of the shape.
     * @param vectorShape The shape. May be null if <code>vectorShapes</code> is not null.
     * @param vectorShapes Any defined vector shapes. May be null.
     * @param placeRect The place rect used for creating it's shape. May be null if natural size does not make sense.
     * @param paint The paint to use
     * @param create1BitImage Anti alias hint. <code>null</code> gives the default hint.
     */
    public FillAShape(String name, Shape vectorShape, Shape[] vectorShapes, PlaceRect placeRect, Paint paint, Boolean create1BitImage)
    {
        super(name, vectorShape, vectorShapes, placeRect, paint, create1BitImage != null ? (create1BitImage.booleanValue() ? 3 : 1) : 0);
    }

    /**
     * Constructor for when the shape has several sub shapes and similar
     * @param name The name of the shape.
     * @param vectorShape The shape. May be null if <code>vectorShapes</code> is not null.
     * @param vectorShapes Any defined vector shapes. May be null.
     * @param placeRect The place rect used for creating it's shape. May be null if natural size does not make sense.
     * @param paint The paint to use
     * @param antiAliasHint One of the ANTI_ALIAS_XY constants in {@link com.solterio.ashape.AShapeUtil}.
     */
    public FillAShape(String name, Shape vectorShape, Shape[] vectorShapes, PlaceRect placeRect, Paint paint, int antiAliasHint)
    {
        super(name, vectorShape, vectorShapes, placeRect, paint, antiAliasHint);
    }

    /**
     * Fills the defined shape using the specified paint.
     * @param g2d The Graphics2D to use for painting
     * @param shape The shape to paint
     */
    protected void paintShapeImpl(Graphics2D g2d, Shape shape)
    {
        if (applyPaint(g2d)) {
            g2d.fill(shape);
        }
    }

    protected void paintShapesImpl(Graphics2D g2d, Shape[] shapes)
    {
        if (applyPaint(g2d)) {
            for (int i = 0; i < shapes.length; i++) {
                g2d.fill(shapes[i]);
            }
        }
    }

    private boolean applyPaint(Graphics2D g2d)
    {
        Paint paint = (Paint) getAttribute(A_PAINT);

        if (paint != null) {
            // Re-anchor texture paints relative to the reference bounds
            if (paint instanceof TexturePaint) {
                PlaceRect texPlace = (PlaceRect) getAttribute(A_TEXTURE_PAINT_ANCHOR);
                if (texPlace != null) {
                    TexturePaint texPaint = (TexturePaint) paint;
                    BufferedImage bi = texPaint.getImage();
                    Rectangle dstRect = texPlace.getRect(getReferenceBounds(), new Dimension(bi.getWidth(), bi.getHeight()));
                    paint = new TexturePaint(bi, dstRect);
                }
            }

            g2d.setPaint(paint);
        } else {
            // Without A_PAINT nothing is filled and the Graphics2D paint is not changed.
            return false;
        }

        return true;
    }

    protected boolean isDraw()
    {
        return false;
    }

}
