package com.solterio.util.gfx.geometry.links;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** This class links to the bounds of a some other object such as a ShapeObj, Shape or similar.
 */
public abstract class BoundsLinkNumber implements AtNumber {
    public static final int X = 0;
    public static final int Y = 1;

    protected final transient AtRefRangeNumber align;
    protected final transient int dim;

    private static final long serialVersionUID = 1L;

    /**
     * @param align The value to set. Usually in the range [0, 1]. x=left, 0.5=center and 1=right. For vertical bounds y=top, 0.5 = center and 1=bottom. Not <code>null</code>.
     * @param dimension The dimension. Must be BoundsLinkNumber.X or BoundsLinkNumber.Y.
     * @throws IllegalArgumentException If the link was out of range or <code>null</code>.
     */
    protected BoundsLinkNumber(AtRefRangeNumber align, int dimension) {
        // Only X and Y are accepted, so getValue can treat every value other than X as vertical.
        if (dimension != X && dimension != Y)
            throw new IllegalArgumentException("Illegal dim: " + dimension);

        this.align = align;
        this.dim = dimension;
    }

    protected abstract float getHorizontalValue(AtRefRangeNumber align);

    protected abstract float getVerticalValue(AtRefRangeNumber align);

    public final float getValue() {
        return dim == X ? getHorizontalValue(align) : getVerticalValue(align);
    }

    /**
     * The default and the range are ignored, and the result comes only from the linked bounds.
     */
    public final float getValue(float defaultValue) {
        return getValue();
    }

    public final float getValue(float first, float last) {
        return getValue();
    }

    public final int getIntValue() {
        // Adding 0.5 before the cast rounds to the nearest whole number, so 2.4 gives 2 and 2.5
        // gives 3.
        return (int) (getValue() + 0.5f);
    }

    public final int getIntValue(float defaultValue) {
        return getIntValue();
    }

    public final int getIntValue(float first, float last) {
        return getIntValue();
    }

    /** Returns the "align" number that is used to calculate the position on the link.
     *
     * @return The "align" number that is used to calculate the position on the link.
     */
    public AtRefRangeNumber getAlign() {
        return align;
    }

    /** Returns the dimension that is aligned.
     *
     * @return The dimension that is aligned.
     */
    public int getDimension() {
        return dim;
    }

    public String toString() {
        return MigUtil.getSimpleClassName(getClass()) + ", align: " + align + ", dim: " + dim;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoundsLinkNumber)) return false;

        BoundsLinkNumber that = (BoundsLinkNumber) o;

        // Only dimension and align are compared here, and subclasses add their own type check on
        // top.
        return getDimension() == that.getDimension() && MigUtil.equals(getAlign(), that.getAlign());
    }

    // Serialization methods.

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The fields are transient, so state is written as XML instead. Only the exact class
        // writes here, which keeps a subclass from being written twice.
        if (getClass() == BoundsLinkNumber.class) IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Stores the decoded object so that readResolve can return it in place of this instance,
        // whose final fields were not restored.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

    static {
        // The names must match the constructor parameters so the XML encoder can rebuild the
        // object through that constructor.
        IOUtil.setDelegate(BoundsLinkNumber.class, new DefaultPersistenceDelegate(new String[] {"align", "dimension"}));
    }
}
