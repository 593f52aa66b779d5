package com.solterio.util.gfx.geometry.links;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** This class links to the bounds of a some other object such as a AShape, Shape or similar.
 */
public class ShapeLinkNumber extends BoundsLinkNumber {
    private final transient Shape shape;

    private static final long serialVersionUID = 1L;

    /** Creates a new instance of ShapeLinkNumber.
     *
     * @param shape     Points at the bounds of this Shape. Not <code>null</code>.
     * @param align     The value to set. Usually in the range [0, 1]. x=left, 0.5=center and 1=right. For vertical bounds y=top, 0.5 = center and 1=bottom. Not <code>null</code>.
     * @param dimension The dimension. Must be BoundsLinkNumber.X or BoundsLinkNumber.Y.
     * @throws IllegalArgumentException If the link was out of range or <code>null</code>.
     */
    public ShapeLinkNumber(Shape shape, AtRefRangeNumber align, int dimension) {
        super(align, dimension);

        if (shape == null)
            throw new IllegalArgumentException("Shape null!");

        this.shape = shape;
    }

    protected float getHorizontalValue(AtRefRangeNumber align) {
        // getBounds returns the integer rectangle that encloses the shape, so fractional
        // coordinates widen outward to whole pixels. A shape from 0.5 to 9.5 gives the range 0 to
        // 10.
        Rectangle b = shape.getBounds();
        int x = b.x;
        return align.getValue(x, x + b.width);
    }

    protected float getVerticalValue(AtRefRangeNumber align) {
        // Read on every call, so the value follows the current shape.
        Rectangle b = shape.getBounds();
        int y = b.y;
        return align.getValue(y, y + b.height);
    }

    /** Returns the shape that is linked to.
     *
     * @return The shape that is linked to. Never <code>null</code>.
     */
    public Shape getShape() {
        return shape;
    }

    public String toString() {
        return MigUtil.getSimpleClassName(getClass()) + " align: " + getAlign() + ", dimension: " + getDimension() + "\nshape: " + getShape();
    }

    public boolean equals(Object o) {
        if (o instanceof ShapeLinkNumber && super.equals(o)) {
            ShapeLinkNumber ln = (ShapeLinkNumber) o;
            return getDimension() == ln.getDimension() && MigUtil.equals(getAlign(), ln.getAlign()) && MigUtil.equals(getShape(), ln.getShape());
        }
        return false;
    }

    // Serialization methods.

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the exact class writes its XML form. readResolve then swaps in the decoded object.
        if (getClass() == ShapeLinkNumber.class) IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The decoded object is stored keyed by this instance until readResolve removes it.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

    static {
        // The names must match the getters and the order of the three-argument constructor,
        // because XML encoding rebuilds the object through it.
        IOUtil.setDelegate(ShapeLinkNumber.class, new DefaultPersistenceDelegate(new String[] {"shape", "align", "dimension"}));
    }
}
