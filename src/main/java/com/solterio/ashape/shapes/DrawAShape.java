package com.solterio.ashape.shapes;

import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Strokes the outline of its vector shape; nothing is drawn unless both A_STROKE and A_PAINT are
 * set.
 */
public class DrawAShape extends VectorAShape
{

    /**
     * A public "fake" default constructor required for XML handling purposes and are not meant to be used by application code.
     */
    public DrawAShape()
    {
    }

    /**
     * @param name         The shape name
     * @param shape        The shape. May be null if shapes is not null.
     * @param placeRect    The place rect used for creating it's shape. May be null if natural size does not make sense.
     * @param paint        The paint to use
     * @param stroke       The stroke to use
     * @param antiAliasing Anti alias hint. <code>null</code> gives the default hint.
     */
    public DrawAShape(String name, Shape shape, PlaceRect placeRect, Paint paint, Stroke stroke, Boolean antiAliasing)
    {
        // Maps the Boolean to an anti-alias hint: null gives 0, false gives 1 and true gives 3.
        super(name, shape, placeRect, paint, antiAliasing != null ? (antiAliasing.booleanValue() ? 3 : 1) : 0);
        setAttribute(A_STROKE, stroke);
    }

    /**
     * @param name          The shape name
     * @param shape         The shape. May be null if shapes is not null.
     * @param placeRect     The place rect used for creating it's shape. May be null if natural size does not make sense.
     * @param paint         The paint to use
     * @param stroke        The stroke to use
     * @param antiAliasHint One of the ANTI_ALIAS_XY constants in {@link com.solterio.ashape.AShapeUtil}.
     */
    public DrawAShape(String name, Shape shape, PlaceRect placeRect, Paint paint, Stroke stroke, int antiAliasHint)
    {
        super(name, shape, placeRect, paint, antiAliasHint);
        setAttribute(A_STROKE, stroke);
    }

    /**
     * Constructor for when the shape has several sub shapes and similar.
     *
     * @param name         The shape name
     * @param shape        The shape. May be null if shapes is not null.
     * @param subShapes    Any defined sub shapes. May be null.
     * @param placeRect    The place rect used for creating it's shape. May be null if natural size does not make sense.
     * @param paint        The paint to use
     * @param stroke       The stroke to use
     * @param antiAliasing Anti alias hint. <code>null</code> gives the default hint.
     */
    public DrawAShape(String name, Shape shape, Shape[] subShapes, PlaceRect placeRect, Paint paint, Stroke stroke, Boolean antiAliasing)
    {
        super(name, shape, subShapes, placeRect, paint, antiAliasing != null ? (antiAliasing.booleanValue() ? 3 : 1) : 0);
        setAttribute(A_STROKE, stroke);
    }

    /**
     * Constructor for when the shape has several sub shapes and similar.
     *
     * @param name          The name of the shape.
     * @param shape         The shape. May be null if <code>shapes</code> is not null.
     * @param subShapes     Any defined sub shapes. May be null.
     * @param placeRect     The place rect used for creating it's shape. May be null if natural size does not make sense.
     * @param paint         The paint to use
     * @param stroke        The stroke to use
     * @param antiAliasHint One of the ANTI_ALIAS_XY constants in {@link com.solterio.ashape.AShapeUtil}.
     */
    public DrawAShape(String name, Shape shape, Shape[] subShapes, PlaceRect placeRect, Paint paint, Stroke stroke, int antiAliasHint)
    {
        super(name, shape, subShapes, placeRect, paint, antiAliasHint);
        setAttribute(A_STROKE, stroke);
    }

    //**** PAINT

    /**
     * Draws the defined shape using the specified stroke and paint.
     *
     * @param g                The Graphics2D to use for painting
     * @param shape            The shape to paint
     */
    protected void paintShapeImpl(Graphics2D g, Shape shape)
    {
        if (applyStrokeAndPaint(g)) {
            g.draw(shape);
        }
    }

    protected void paintShapesImpl(Graphics2D g, Shape[] subShapes)
    {
        if (applyStrokeAndPaint(g)) {
            for (int i = 0; i < subShapes.length; i++) {
                g.draw(subShapes[i]);
            }
        }
    }

    private boolean applyStrokeAndPaint(Graphics2D g)
    {
        Stroke stroke = (Stroke) getAttribute(A_STROKE);
        Paint paint = (Paint) getAttribute(A_PAINT);

        // Both stroke and paint are required; with either one missing nothing is drawn and the
        // Graphics2D is left untouched.
        if (stroke == null || paint == null) {
            return false;
        }

        // The stroke and paint stay set on the Graphics2D after drawing; they are not restored
        // here.
        g.setStroke(stroke);
        g.setPaint(paint);

        return true;
    }

    protected boolean isDraw()
    {
        return true;
    }

}
