package com.solterio.ashape;

import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.AtPoint;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A polygon definition for use as a shape.
 * <p/>
 * The points are computed relative to the referential bounds, which can be scaled and translated when the path is
 * created.
 */
public class PolygonShape implements Shape {

    private final ArrayList points;
    private transient GeneralPath path = null;

    /**
     * Default frame is 0,0,100,100. Points are computed relative to this frame.
     */
    private transient Rectangle2D.Float referentialBounds = new Rectangle2D.Float(0, 0, 100, 100);

    /**
     * Constructs a new instance
     */
    public PolygonShape() {
        this(10);
    }

    /**
     * Constructs a new instance
     *
     * @param initialCapacity The initial capacity of the root point list.
     */
    public PolygonShape(int initialCapacity) {
        points = new ArrayList(initialCapacity);
    }

    /**
     * Adds an AtPoint to the point list of this shape. The points are then used to compute the path that defines this
     * shape.
     *
     * @param atPoint The point to add.
     */
    public void addPoint(AtPoint atPoint) {
        points.add(atPoint);
        invalidate();
    }

    public void addPoint(float x, float y) {
        points.add(new AtPoint(x, y));
        invalidate();
    }

    /**
     * Adds all the points in the list to the point list of this shape.
     *
     * @param pointList A list of AtPoints.
     */
    public void addPoints(List pointList) {
        points.addAll(pointList);
        invalidate();
    }

    /**
     * Replaces the point list of this shape with the points in the list.
     *
     * @param pathDef A list of AtPoints.
     */
    public void setPoints(List pathDef) {
        points.clear();
        addPoints(pathDef);
    }

    /**
     * Returns a list with the points used to compute this shape.
     *
     * @return A list of points. Never null.
     */
    public List getPoints() {
        // Only the list is copied. The AtPoint elements are the same objects held by this shape.
        return (List) points.clone();
    }

    /**
     * Sets the area that this shape will scale to when computing its path.
     * <p/>
     * The area defines how the shape scales when the rendered shape bounds are larger or smaller than these bounds.
     *
     * @param referentialBounds The rectangle that will be used as frame when scaling this shape.
     */
    public void setReferentialBounds(Rectangle2D.Float referentialBounds) {
        // Values are copied into the existing rectangle, so later changes to the argument do not
        // affect this shape.
        this.referentialBounds.setRect(referentialBounds.x, referentialBounds.y, referentialBounds.width, referentialBounds.height);
        invalidate();
    }

    /**
     * Returns the referential bounds. This is the area by which the rendered shape will be scaled.
     *
     * @return The referential bounds.
     * @see #setReferentialBounds(Rectangle2D.Float)
     */
    public Rectangle2D.Float getReferentialBounds() {
        return new Rectangle2D.Float(referentialBounds.x,
                referentialBounds.y,
                referentialBounds.width,
                referentialBounds.height);
    }

    public float getRefX() {
        return referentialBounds.x;
    }

    public float getRefMaxX() {
        return referentialBounds.x + referentialBounds.width;
    }

    public float getRefY() {
        return referentialBounds.y;
    }

    public float getRefMaxY() {
        return referentialBounds.y + referentialBounds.height;
    }

    public float getRefWidth() {
        return referentialBounds.width;
    }

    public float getRefHeight() {
        return referentialBounds.height;
    }

    /**
     * The cached path is built lazily and without any transform. Every point or bounds change must
     * call invalidate() so it is rebuilt here.
     */
    public boolean contains(Point2D p) {
        if (!isValid())
            validate();
        return path.contains(p);
    }

    public boolean contains(Rectangle2D r) {
        if (!isValid())
            validate();
        return path.contains(r);
    }

    public boolean contains(double x, double y) {
        if (!isValid())
            validate();
        return path.contains(x, y);
    }

    public boolean contains(double x, double y, double w, double h) {
        if (!isValid())
            validate();
        return path.contains(x, y, w, h);
    }

    public Rectangle getBounds() {
        // Both bounds methods return the referential frame, not the extent of the computed path.
        // Points placed outside the frame are not reflected.
        return GfxUtil.getOutlineRect(referentialBounds);
    }


    public Rectangle2D getBounds2D() {
        return new Rectangle2D.Float(referentialBounds.x,
                referentialBounds.y,
                referentialBounds.width,
                referentialBounds.height);
    }

    public PathIterator getPathIterator(AffineTransform at) {
        // Scale and translation are applied to the path geometry itself. The iterator is then
        // given an identity transform so they are not applied twice.
        return getTransformedGeneralPath(at).getPathIterator(identity(at));
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return getTransformedGeneralPath(at).getPathIterator(identity(at), flatness);
    }

    /**
     * Only scale and translation can be applied to this class, and they are applied to the referential bounds when the
     * path is created.
     *
     * @param at The transform to transform this shape with. May be null.
     * @return An identity transform of the same type as {@code at}, or null if {@code at} is null.
     */
    private final AffineTransform identity(AffineTransform at) {
        if (at == null)
            return null;
        // The result is always the identity, because setToTranslation(0, 0) replaces the whole
        // matrix.
        AffineTransform at2 = (AffineTransform) at.clone();
        at2.setToScale(1, 1);
        at2.setToTranslation(0, 0);
        return at2;
    }

    public boolean intersects(Rectangle2D r) {
        if (!isValid())
            validate();
        return path.intersects(r);
    }

    public boolean intersects(double x, double y, double w, double h) {
        if (!isValid())
            validate();
        return path.intersects(x, y, w, h);
    }

    /**
     * Clears the cached path so that it is recomputed when next needed.
     */
    protected void invalidate() {
        path = null;
    }

    protected boolean isValid() {
        return path != null;
    }

    /**
     * Re-computes the cached path used by the contains and intersects methods.
     */
    protected void validate() {
        path = getGeneralPath();
    }

    /**
     * Returns the polygon as a GeneralPath without any transform applied.
     *
     * @return The GeneralPath instance. Not null.
     */
    protected GeneralPath getGeneralPath() {
        return getTransformedGeneralPath(null);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PolygonShape))
            return false;
        // Only the point lists are compared. Two shapes with different referential bounds are
        // still equal.
        return points.equals(((PolygonShape) o).points);
    }

    /**
     * The field is swapped for the duration of the build and restored at the end. Translation
     * moves the origin and scale multiplies the size. For example, scale 2 and translate 10,0 on
     * 0,0,100,100 gives 10,0,200,200. Rotation and shear are ignored.
     */
    protected GeneralPath getTransformedGeneralPath(AffineTransform af) {
        // Temporary change the referential bounds if af != null
        Rectangle2D.Float origBounds = referentialBounds;
        if (af != null) {
            referentialBounds = new Rectangle2D.Float((float) af.getTranslateX() + origBounds.x,
                    (float) af.getTranslateY() + origBounds.y,
                    (float) af.getScaleX() * origBounds.width,
                    (float) af.getScaleY() * origBounds.height);
        }

        GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO, points.size());

        // With no points the result is an empty path.
        if (points.size() > 0) {
            float prevCtrlX = 0;
            float prevCtrlY = 0;

            float ref[] = new float[6];
            boolean outCtrlActive = false;

            // One extra iteration to connect the last point back to the first
            int jumptToIndex = 0;
            // The loop runs size + 1 times. The extra pass revisits point 0, so the closing
            // segment keeps any curve control points instead of a plain closePath. For example, 3
            // points are visited as 0,1,2,0.
            for (int i = jumptToIndex, sz = points.size(), sz2 = sz + 1; i < sz2; i++) {
                AtPoint point = (AtPoint) points.get(i < sz ? i : jumptToIndex);

                // ref holds the point in [0,1], its incoming control in [2,3] and its outgoing
                // control in [4,5].
                point.calculate(ref);

                float x = ref[0];
                float y = ref[1];
                boolean inCtrlPoint = point.hasInCtrlPoint();

                // Previous out-control plus this in-control gives a cubic. Out-control alone gives
                // a cubic whose second control is the end point. In-control alone gives a quad.
                // Neither gives a line.
                if (i > 0) {
                    if (outCtrlActive) {
                        if (inCtrlPoint) {
                            gp.curveTo(prevCtrlX, prevCtrlY, ref[2], ref[3], x, y);
                        } else {
                            gp.curveTo(prevCtrlX, prevCtrlY, x, y, x, y);
                        }
                    } else {
                        if (inCtrlPoint) {
                            gp.quadTo(ref[2], ref[3], x, y);
                        } else {
                            gp.lineTo(x, y);
                        }
                    }
                } else {
                    gp.moveTo(x, y);
                }

                // Stored on every pass but only read when outCtrlActive is set.
                prevCtrlX = ref[4];
                prevCtrlY = ref[5];

                outCtrlActive = point.hasOutCtrlPoint();
            }
        }
        referentialBounds = origBounds;
        return gp;
    }
}
