package com.solterio.util.gfx.geometry;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A point in 2d space that is interpolated between points.
 * Points may have controle points if needed for 3rd degree Bezier curves.
 */
public class AtPoint implements Serializable {

    /**
     * Control points are stored relative to this point and evaluated against its own x and y in
     * calculate(). Null means the point has no control point on that side.
     */
    private final transient RefPoint inCtrlPoint;
    private final transient RefPoint outCtrlPoint;

    private final transient AtNumber xNumber, yNumber;

    private static final long serialVersionUID = 1L;

    static {
        // The names are read through the matching getters and passed in this order to the
        // (AtNumber, AtNumber, RefPoint, RefPoint) constructor, so they must stay in step with
        // both.
        IOUtil.setDelegate(AtPoint.class, new DefaultPersistenceDelegate(new String[] {"xNumber", "yNumber", "inCtrlPoint", "outCtrlPoint"}));
    }

    public AtPoint(float x, float y) {
        this(new AtFixed(x), new AtFixed(y), null, null);
    }

    /** Creates a new instance of AtPoint */
    public AtPoint(float x, float y, float inCtrlX, float inCtrlY, float outCtrlX, float outCtrlY) {
        this(new AtFixed(x), new AtFixed(y), inCtrlX, inCtrlY, outCtrlX, outCtrlY);
    }

    /** Creates a new instance of AtPoint */
    public AtPoint(AtNumber x, AtNumber y, float inCtrlX, float inCtrlY, float outCtrlX, float outCtrlY) {
        // A control offset of exactly (0, 0) is stored as no control point, so hasInCtrlPoint() or
        // hasOutCtrlPoint() returns false for it.
        this(x, y, (inCtrlX == 0 && inCtrlY == 0) ? null : new RefPoint(inCtrlX, inCtrlY),
                   (outCtrlX == 0 && outCtrlY == 0) ? null : new RefPoint(outCtrlX, outCtrlY));
    }

    public AtPoint(AtNumber x, AtNumber y) {
        this(x, y, null, null);
    }

    public AtPoint(AtNumber x, AtNumber y, RefPoint inCtrlPoint, RefPoint outCtrlPoint) {
        // Only x and y are required; either control point may be null.
        if (x == null || y == null)
            throw new IllegalArgumentException("x or y is null. x = " + x + ", y = " + y);
        xNumber = x;
        yNumber = y;
        this.inCtrlPoint = inCtrlPoint;
        this.outCtrlPoint = outCtrlPoint;
    }

    /**
     * Places the 6 values of this point, in their respective array positions. Non-Bezier points do not have controle point data.
     * @param result Array with array.length == 6.
     */
    public final void calculate(float[] result) {
        // Slots 2-5 are written only when the matching control point exists, so for a point
        // without one the caller's earlier values stay in the array.
        float x_ = xNumber.getValue();
        float y_ = yNumber.getValue();
        result[0] = x_;
        result[1] = y_;
        if (inCtrlPoint != null) {
            result[2] = inCtrlPoint.getX(x_);
            result[3] = inCtrlPoint.getY(y_);
        }

        if (outCtrlPoint != null) {
            result[4] = outCtrlPoint.getX(x_);
            result[5] = outCtrlPoint.getY(y_);
        }
    }

    public final boolean hasInCtrlPoint() {
        return inCtrlPoint != null;
    }

    public final boolean hasOutCtrlPoint() {
        return outCtrlPoint != null;
    }

    public final RefPoint getInCtrlPoint() {
        return inCtrlPoint;
    }

    public final RefPoint getOutCtrlPoint() {
        return outCtrlPoint;
    }

    /** Get the internal x number.
     * @return The x number. Never null.
     */
    public final AtNumber getXNumber() {
        return xNumber;
    }

    /** Get the internal y number.
     * @return The y number. Never null.
     */
    public final AtNumber getYNumber() {
        return yNumber;
    }

    public String toString() {
        return "x: [" + getXNumber() + "]\n" +
                "y: [" + getYNumber() + "]\n" +
                "inCtrlPoint: [" + getInCtrlPoint() + "]\n" +
                "outCtrlPoint: [" + getOutCtrlPoint() + "]";
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof AtPoint == false) return false;

        AtPoint point2 = (AtPoint) o;
        return getXNumber().equals(point2.getXNumber()) &&
                getYNumber().equals(point2.getYNumber()) &&
                MigUtil.equals(getInCtrlPoint(), point2.getInCtrlPoint()) &&
                MigUtil.equals(getOutCtrlPoint(), point2.getOutCtrlPoint());
    }

    /** Called during deserialization.
     * @return The object to use in place of this one.
     */
    private Object readResolve() throws ObjectStreamException {
        // Replaces this empty shell with the instance rebuilt from XML in readObject, since all
        // fields are transient and final.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only an exact AtPoint writes its XML form here; subclasses write nothing at this level.
        if (getClass() == AtPoint.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The transient fields cannot be filled in here, so the XML result is stashed for
        // readResolve to return.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
