/*
 * Holds a point whose coordinates are two AtRefNumber values, resolved against a reference
 * coordinate supplied at call time rather than stored. AtPoint.calculate passes its own x and y
 * here to get its control point positions. The float constructor wraps each value in AtOffset. The
 * registered delegate names xNumber and yNumber as the constructor properties for bean
 * persistence.
 */
package com.solterio.util.gfx.geometry;

import com.solterio.util.gfx.geometry.numbers.AtOffset;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class RefPoint implements Serializable {
    private final transient AtRefNumber xNumber, yNumber;

    private static final long serialVersionUID = 1L;

    static {
        IOUtil.setDelegate(RefPoint.class, new DefaultPersistenceDelegate(new String[] {"xNumber", "yNumber"}));
    }

    public RefPoint(float x, float y) {
        this(new AtOffset(x), new AtOffset(y));
    }

    /**
     * Both numbers are required, so getX and getY never meet a null field.
     */
    public RefPoint(AtRefNumber x, AtRefNumber y) {
        if (x == null || y == null)
            throw new IllegalArgumentException("Argument null! x: " + x + ", y: " + y);
        this.xNumber = x;
        this.yNumber = y;
    }

    public AtRefNumber getXNumber() {
        return xNumber;
    }

    public AtRefNumber getYNumber() {
        return yNumber;
    }

    /**
     * The result depends on refX, so one RefPoint gives different positions for different anchors.
     */
    public float getX(float refX) {
        return xNumber.getValue(refX);
    }

    public float getY(float refY) {
        return yNumber.getValue(refY);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof RefPoint == false) return false;

        RefPoint point2 = (RefPoint) o;
        return xNumber.equals(point2.xNumber) &&
               yNumber.equals(point2.yNumber);
    }

    /** Called during deserialization.
     * @return The object to use in place of this one.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == RefPoint.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
