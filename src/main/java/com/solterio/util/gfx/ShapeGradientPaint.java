package com.solterio.util.gfx;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A Paint that fits a GradientPaint to the bounds of each filled shape. MODE_ANGLE uses angle,
 * length and alignment. MODE_COORD uses x1, y1, x2 and y2 resolved against the bounds.
 */
public class ShapeGradientPaint implements Paint, Serializable
{
    public static final int MODE_ANGLE = 0;
    public static final int MODE_COORD = 1;

    /**
     * All state is transient. Serialization goes only through the XML form written in writeObject.
     */
    private transient int mode;

    private transient float angle = 0;
    private transient float length = 1;
    private transient float alignment = 0.5f;

    private transient AtRefRangeNumber x1;
    private transient AtRefRangeNumber y1;

    private transient AtRefRangeNumber x2;
    private transient AtRefRangeNumber y2;

    private transient boolean cyclic = false;

    private final transient Color color1;
    private final transient Color color2;

    /**
     * These hold the endpoints of the last computed gradient. getPoint1 and getPoint2 return (0,
     * 0) before the first scaleToBounds.
     */
    private transient float point1X;
    private transient float point1Y;
    private transient float point2X;
    private transient float point2Y;

    /**
     * The cached gradient is valid only for lastBounds. createContext rebuilds it when the user
     * bounds change.
     */
    private transient GradientPaint gradient = null;
    private transient Rectangle2D lastBounds = null;
    private final transient int transparency;

    private static final long serialVersionUID = 1L;

    static
    {
        IOUtil.setDelegate(ShapeGradientPaint.class, new PersistenceDelegate()
        {
            protected Expression instantiate(Object o, Encoder encoder)
            {
                ShapeGradientPaint paint = (ShapeGradientPaint) o;
                if (paint.getMode() == MODE_ANGLE) {
                    return new Expression(o, o.getClass(), "new", new Object[] {paint.getColor1(), paint.getColor2(), new Float(paint.getAngle()), new Float(paint.getLength()), new Float(paint.getAlignment()), paint.isCyclic() ? Boolean.TRUE : Boolean.FALSE});
                } else {
                    // Default ends are written as null so that the coordinate constructor
                    // substitutes START0 and END0 again.
                    return new Expression(o, o.getClass(), "new", new Object[] {paint.getX1() != AtStart.START0 ? paint.getX1() : null, paint.getY1() != AtStart.START0 ? paint.getY1() : null, paint.getColor1(), paint.getX2() != AtEnd.END0 ? paint.getX2() : null, paint.getY2() != AtEnd.END0 ? paint.getY2() : null, paint.getColor2(), paint.isCyclic() ? Boolean.TRUE : Boolean.FALSE});
                }
            }

            protected boolean mutatesTo(Object objA, Object objB)
            {
                return MigUtil.equals(objA, objB);
            }
        });
    }

    /**
     * Angle based mode.
     *
     * @param color1 One end color.
     * @param color2 Other end color.
     * @param angle  The angle to draw along in degrees. 0 means left to right. 90 means bottom up.
     * @param length The length of the gradient. If &lt;= 1.0 it is a fraction of the projected length.
     * @param align  The relative position of the gradient center within the bounds. 0.5 means centered.
     * @param cyclic Is passed on to the GradientPaint and means that the color will be cyclically interpolated
     *               if the gradients length is shorter than the shape project length.
     */
    public ShapeGradientPaint(Color color1, Color color2, float angle, float length, float align, boolean cyclic)
    {
        this.color1 = color1;
        this.color2 = color2;
        this.angle = angle;
        this.length = length;
        this.alignment = align;
        this.cyclic = cyclic;
        // The paint is OPAQUE only if both colors have alpha 255. A null color throws here.
        this.transparency = color1.getAlpha() == 255 && color2.getAlpha() == 255 ? OPAQUE : TRANSLUCENT;
        this.mode = MODE_ANGLE;
    }

    /**
     * Coordinates based mode.
     *
     * @param x1     X coord for color1. <code>null</code> means the start.
     * @param y1     Y coord for color1. <code>null</code> means the start.
     * @param color1 One end color.
     * @param x2     X coord for color2. <code>null</code> means the end.
     * @param y2     Y coord for color2. <code>null</code> means the end.
     * @param color2 Other end color.
     * @param cyclic Is passed on to the GradientPaint and means that the color will be cyclically interpolated
     *               if the gradients length is shorter than the shape project length.
     */
    public ShapeGradientPaint(AtRefRangeNumber x1, AtRefRangeNumber y1, Color color1, AtRefRangeNumber x2, AtRefRangeNumber y2, Color color2, boolean cyclic)
    {
        // Null is replaced here, so scaleToBoundsCoordMode never sees a null coordinate.
        this.x1 = (x1 != null ? x1 : AtStart.START0);
        this.y1 = (y1 != null ? y1 : AtStart.START0);
        this.color1 = color1;

        this.x2 = (x2 != null ? x2 : AtEnd.END0);
        this.y2 = (y2 != null ? y2 : AtEnd.END0);
        this.color2 = color2;

        this.cyclic = cyclic;
        this.transparency = color1.getAlpha() == 255 && color2.getAlpha() == 255 ? OPAQUE : TRANSLUCENT;
        this.mode = MODE_COORD;
    }

    /**
     * Angle based mode where the color2 is tinted from color1.
     *
     * @param color1 One end color.
     * @param tint   See <code>GfxUtil.tintColor</code>
     * @param angle  The angle to draw along in degrees. 0 means left to right. 90 means bottom up.
     * @param cyclic Is passed on to the GradientPaint and means that the color will be cyclically interpolated
     *               if the gradients length is shorter than the shape project length.
     */
    public ShapeGradientPaint(Color color1, float tint, float angle, boolean cyclic)
    {
        this(color1, tint, angle, 1, 0.5f, cyclic);
    }

    /**
     * Angle based mode where the color2 is tinted from color1.
     *
     * @param color1 One end color.
     * @param tint   See <code>GfxUtil.tintColor</code>
     * @param angle  The angle to draw along in degrees. 0 means left to right. 90 means bottom up.
     * @param length The length of the gradient. If &lt;= 1.0 it is a fraction of the projected length.
     * @param align  The relative position of the gradient center within the bounds. 0.5 means centered.
     * @param cyclic Is passed on to the GradientPaint and means that the color will be cyclically interpolated
     *               if the gradients length is shorter than the shape project length.
     */
    public ShapeGradientPaint(Color color1, float tint, float angle, float length, float align, boolean cyclic)
    {
        this(color1, GfxUtil.tintColor(color1, tint), angle, length, align, cyclic);
    }

    /**
     * Angle based mode with full length and centered alignment.
     *
     * @param color1 One end color.
     * @param tint   The other end color.
     * @param angle  The angle to draw along in degrees. 0 means left to right. 90 means bottom up.
     * @param cyclic Is passed on to the GradientPaint and means that the color will be cyclically interpolated
     *               if the gradients length is shorter than the shape project length.
     */
    public ShapeGradientPaint(Color color1, Color tint, float angle, boolean cyclic)
    {
        this(color1, tint, angle, 1, 0.5f, cyclic);
    }

    /**
     * The mode decides which computation builds the gradient.
     */
    public void scaleToBounds(Rectangle bounds)
    {
        gradient = (mode == MODE_ANGLE ? scaleToBoundsAngleMode(bounds) : scaleToBoundsCoordMode(bounds));
    }

    protected GradientPaint scaleToBoundsAngleMode(Rectangle bounds)
    {
        // Shrink the bounds by one.
        bounds = new Rectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

        // A negative remainder is moved into the range 0 to 360. For example, -90 becomes 270.
        float angle = this.angle % 360;
        if (angle < 0)
            angle += 360;

        // The quadrant picks which diagonal the gradient direction is measured against.
        boolean xPositive = angle <= 90 || angle > 270;
        boolean yPositive = angle < 180;

        double diagLeft2Right = GfxUtil.getVectorAngle(xPositive ? bounds.width : -bounds.width, yPositive ? bounds.height : -bounds.height, angle);
        // This is half the diagonal. For example, 101 x 101 bounds shrink to 100 x 100, giving
        // about 70.7.
        double projectDist = Math.sqrt(bounds.width * bounds.width + bounds.height * bounds.height) / 2;
        double drawLength;

        // A length of at most 1 is a fraction of the projected half length. A larger length is in
        // pixels: 21 gives 10 on each side of the center, so the endpoints are 20 apart.
        if (length <= 1) {
            drawLength = Math.cos(StrictMath.toRadians(diagLeft2Right)) * projectDist * length;
        } else {
            drawLength = (length - 1) / 2.0f;
        }

        double alignRad = Math.toRadians(angle);
        point1X = -(float) (Math.cos(alignRad) * drawLength);
        // Y is negated because screen y grows downward. At 90 degrees point1 lies below the center
        // and point2 above, so color1 runs bottom up.
        point1Y = -(float) (-Math.sin(alignRad) * drawLength);

        point2X = -point1X;
        point2Y = -point1Y;

        // Adjust the alignment centerpoint.
        double alignX  = (bounds.width * alignment) + bounds.x;
        double alignY  = (bounds.height * alignment) + bounds.y;

        // The center uses the same alignment fraction on both axes. For example, 0.5 on shrunk
        // bounds (0, 0, 100, 50) gives the center (50, 25).
        point1X += alignX;
        point1Y += alignY;
        point2X += alignX;
        point2Y += alignY;

        return new GradientPaint(point1X, point1Y, color1, point2X, point2Y, color2, cyclic);
    }

    protected GradientPaint scaleToBoundsCoordMode(Rectangle bounds)
    {
        float minX = (float) bounds.getX();
        // maxX is the last pixel column, inclusive. For example, x 10 and width 100 give the range
        // 10 to 109.
        float maxX = (float) bounds.getMaxX() - 1;

        point1X = x1.getValue(minX, maxX);
        point2X = x2.getValue(minX, maxX);

        float minY = (float) bounds.getY();
        float maxY = (float) bounds.getMaxY() - 1;

        point1Y = y1.getValue(minY, maxY);
        point2Y = y2.getValue(minY, maxY);

        return new GradientPaint(point1X, point1Y, color1, point2X, point2Y, color2, cyclic);
    }

    public Point2D getPoint1()
    {
        return new Point2D.Float(point1X, point1Y);
    }

    public Point2D getPoint2()
    {
        return new Point2D.Float(point2X, point2Y);
    }

    public Color getColor1()
    {
        return color1;
    }

    public Color getColor2()
    {
        return color2;
    }

    public float getAngle()
    {
        return angle;
    }

    public float getLength()
    {
        return length;
    }

    public float getAlignment()
    {
        return alignment;
    }

    public AtRefRangeNumber getX1()
    {
        return x1;
    }

    public AtRefRangeNumber getY1()
    {
        return y1;
    }

    public AtRefRangeNumber getX2()
    {
        return x2;
    }

    public AtRefRangeNumber getY2()
    {
        return y2;
    }

    public int getMode()
    {
        return mode;
    }

    public boolean isCyclic()
    {
        return cyclic;
    }

    public int getTransparency()
    {
        return transparency;
    }

    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        // Test for using same rect twice to avoid recalculation
        if (gradient == null || lastBounds == null || !lastBounds.equals(userBounds)) {
            // The user bounds are rounded to an int rectangle. A clone is stored so that later
            // changes to the caller's rectangle cannot match the cache falsely.
            scaleToBounds(GfxUtil.getRoundedRect(userBounds, true));
            lastBounds = (Rectangle2D) userBounds.clone();
        }

        // gradient is never null here, because the branch above builds it on the first call.
        return gradient.createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    public boolean equals(Object otherObj)
    {
        if (otherObj == this)
            return true;

        if (!(otherObj instanceof ShapeGradientPaint))
            return false;

        ShapeGradientPaint paint = (ShapeGradientPaint) otherObj;

        if (paint.getMode() != getMode() || paint.isCyclic() != isCyclic())
            return false;

        // Colors are compared by ARGB, so alpha counts.
        if (paint.getColor1().getRGB() != getColor1().getRGB() || paint.getColor2().getRGB() != getColor2().getRGB())
            return false;

        // Only the fields of the active mode are compared. Angle mode uses exact float equality.
        if (getMode() == MODE_COORD) {
            return getX1().equals(paint.getX1()) && getY1().equals(paint.getY1()) && getX2().equals(paint.getX2()) && getY2().equals(paint.getY2());
        } else {
            return getAngle() == paint.getAngle() && getAlignment() == paint.getAlignment() && getLength() == paint.getLength();
        }
    }

    public int hashCode()
    {
        int hash = mode * 31 + (cyclic ? 1 : 0);
        hash = hash * 31 + color1.getRGB();
        return hash * 31 + color2.getRGB();
    }

    public String toString()
    {
        if (mode == MODE_ANGLE) {
            return getClass() + ": Angle mode. color1: " + color1 + ", color2: " + color2 + ", angle: " + angle + ", align: " + alignment + ", length: " + length;
        } else {
            return getClass() + ": Coord mode. color1: " + color1 + ", color2: " + color2 + ", x1: " + x1 + ", y1: " + y1 + ", x2: " + x2 + ", y2: " + y2;
        }
    }

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException
    {
        if (getClass() == ShapeGradientPaint.class) {
            IOUtil.writeAsXML(s, this);
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
