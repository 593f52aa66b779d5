package com.solterio.util.gfx.geometry.links;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** This class links to the bounds of an AShape.
 */
public class AShapeLinkNumber extends BoundsLinkNumber {
    /**
     * Transient like the other fields. Serialization goes through the XML form built from the
     * getters named in the static block.
     */
    private final transient AShape aShape;
    private final transient boolean toRefBounds; // If false it links to Shape bounds (the real bounds of the shape). If true it links to the ref bounds (the AShape position and size)

    private static final long serialVersionUID = 1L;

    /** Creates a new instance of AShapeLinkNumber.
     *
     * @param aShape    Points at the bounds of this AShape. Not <code>null</code>.
     * @param align     The value to set. Usually in the range [0, 1]. x=left, 0.5=center and 1=right. For vertical bounds y=top, 0.5 = center and 1=bottom. Not <code>null</code>.
     * @param dimension The dimension. Must be BoundsLinkNumber.X or BoundsLinkNumber.Y.
     * @param toRefBounds If <code>true</code> the link is to the ref bounds (position and size). If <code>false</code> it links to the shape bounds (the outermost points)
     * @throws IllegalArgumentException If the link was out of range or <code>null</code>.
     */
    public AShapeLinkNumber(AShape aShape, AtRefRangeNumber align, int dimension, boolean toRefBounds) {
        // The superclass checks align and dimension first, so those errors are thrown before the
        // null check on aShape.
        super(align, dimension);

        if (aShape == null)
            throw new IllegalArgumentException("aShape null!");

        this.aShape = aShape;
        this.toRefBounds = toRefBounds;
    }

    protected float getHorizontalValue(AtRefRangeNumber align) {
        // The bounds are read on every call, so the value follows the shape as it moves or
        // resizes. With x = 10 and width = 40 the align is applied to the range 10 to 50.
        Rectangle bounds = toRefBounds ? aShape.getReferenceBounds() : aShape.getShapeBounds();
        int x = bounds.x;
        return align.getValue(x, x + bounds.width);
    }

    protected float getVerticalValue(AtRefRangeNumber align) {
        // Same as the horizontal case, using y and height.
        Rectangle bounds = toRefBounds ? aShape.getReferenceBounds() : aShape.getShapeBounds();
        int y = bounds.y;

        return align.getValue(y, y + bounds.height);
    }

    /** Returns the AShape the number is linked to.
     *
     * @return The AShape. Never <code>null</code>.
     */
    public AShape getAShape() {
        return aShape;
    }

    /** Returns <code>true</code> if the link is to the AShape ref bounds (ie the resizable outer rectangle),
     * <code>false</code> if to the AShape bounds (ie an abstract rectangle that includes all points on the curve)
     *
     * @return Wether the link is to the AShape ref bounds (ie the resizable outer rectangle),
     * <code>false</code> if to the AShape bounds.
     */
    public boolean getToRefBounds() {
        return toRefBounds;
    }

    public String toString() {
        // toRefBounds is left out of this text, so two links that differ only in it print the
        // same.
        return MigUtil.getSimpleClassName(getClass()) + " align: " + getAlign() + ", dimension: " + getDimension() + "\naShape: " + getAShape();
    }

    public boolean equals(Object o) {
        if (o instanceof AShapeLinkNumber && super.equals(o)) {
            AShapeLinkNumber ln = (AShapeLinkNumber) o;
            // Two links to the same shape with the same align are not equal if one uses the ref
            // bounds and the other the shape bounds.
            return getDimension() == ln.getDimension() && MigUtil.equals(getAlign(), ln.getAlign())
                    && toRefBounds == ln.toRefBounds && MigUtil.equals(aShape, ln.aShape);
        }
        return false;
    }

    // Serialization methods.

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the exact class writes its XML form. readResolve then swaps in the decoded object.
        if (getClass() == AShapeLinkNumber.class) IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

    static {
        // The names must match the getters and the order of the four-argument constructor, because
        // XML encoding rebuilds the object through it.
        IOUtil.setDelegate(AShapeLinkNumber.class, new DefaultPersistenceDelegate(new String[] {"aShape", "align", "dimension", "toRefBounds"}));
    }
}
