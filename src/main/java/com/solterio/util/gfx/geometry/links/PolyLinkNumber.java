package com.solterio.util.gfx.geometry.links;

import com.solterio.ashape.PolygonShape;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** This class links to the bounds of a AShape of type PolygonShape.
 */
public class PolyLinkNumber extends ShapeLinkNumber {

    private static final long serialVersionUID = 1L;

    /** Creates a new instance of PolyLinkNumber.
     *
     * @param polyShape     Points at the bounds of this PolygonShape. Not <code>null</code>.
     * @param align     The value to set. Usually in the range [0, 1]. x=left, 0.5=center and 1=right. For vertical bounds y=top, 0.5 = center and 1=bottom. Not <code>null</code>.
     * @param dimension The dimension. Must be BoundsLinkNumber.X or BoundsLinkNumber.Y.
     * @throws IllegalArgumentException If the link was out of range or <code>null</code>.
     */
    public PolyLinkNumber(PolygonShape polyShape, AtRefRangeNumber align, int dimension) {
        super(polyShape, align, dimension);
    }

    protected float getHorizontalValue(AtRefRangeNumber align) {
        PolygonShape poly = (PolygonShape) getShape();
        return align.getValue(poly.getRefX(), poly.getRefMaxX());
    }

    protected float getVerticalValue(AtRefRangeNumber align) {
        PolygonShape poly = (PolygonShape) getShape();
        return align.getValue(poly.getRefY(), poly.getRefMaxY());
    }

    public boolean equals(Object o) {
        return o instanceof PolyLinkNumber && super.equals(o);
    }

    // Serialization methods.

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == PolyLinkNumber.class) IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

    static {
        IOUtil.setDelegate(PolyLinkNumber.class, new DefaultPersistenceDelegate(new String[] {"shape", "align", "dimension"}));
    }
}
