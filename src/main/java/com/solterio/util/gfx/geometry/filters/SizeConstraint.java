/*
 * Limits the length of a Range to bounds given by a RefOperFilter chain, then places the changed
 * span inside the old one by a fraction. constrain reads the start and end, filters the length
 * against a reference size, and writes a new start and end only when the length changed. The two
 * shared constants use a fixed zero minimum and AtFraction.END as the maximum, aligned to the
 * start and to the end.
 */
package com.solterio.util.gfx.geometry.filters;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.Range;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class SizeConstraint implements Serializable {
    public static final SizeConstraint SIZE_MIN_MAX_START = new SizeConstraint(AtFixed.FIXED0, AtFraction.END, 0f);
    public static final SizeConstraint SIZE_MIN_MAX_END = new SizeConstraint(AtFixed.FIXED0, AtFraction.END, 1f);

    private final transient RefOperFilter constraint;
    private final transient float sizeAlign;

    private static final long serialVersionUID = 1L;

    static {
        IOUtil.setDelegate(SizeConstraint.class, new DefaultPersistenceDelegate(new String[] {"constraint", "sizeAlign"}));
    }

    public SizeConstraint(AtRefNumber min, AtRefNumber max, float sizeAlign) {
        if (min == null || max == null)
            throw new IllegalArgumentException("argument null!");

        // The inner MIN raises the length to min, and the outer MAX then caps it at max. The null
        // wrap means this chain is used only through filter. When min exceeds max, the MAX step
        // wins: length 10, min 50 and max 30 give 30.
        RefOperFilter minF = new RefOperFilter(null, RefOperFilter.MIN, min);
        this.constraint = new RefOperFilter(minF, RefOperFilter.MAX, max);

        this.sizeAlign = sizeAlign;
    }

    public SizeConstraint(RefOperFilter constr, float sizeAlign) {
        if (constr == null)
            throw new IllegalArgumentException("constr is null!");

        this.constraint = constr;
        this.sizeAlign = sizeAlign;
    }

    public void constrain(Range bounds, float refSize) {
        float s0 = bounds.getStart();
        float len = bounds.getEnd() - s0;

        float cLen = constraint.filter(len, refSize);
        // sizeAlign 0 keeps the start, 1 keeps the end and 0.5 centres the span. E.g. start 10,
        // end 110 and max 60 give cLen 60 and slack 40, so with 0.5 the span becomes 30 to 90. A
        // length that grows gives negative slack and moves the start back.
        if (cLen != len) {
            // Place the constrained length within the old bounds according to sizeAlign
            float cs0 = s0 + (len - cLen) * sizeAlign;
            // The start is set before the end. A RectRange measures its new width from the updated
            // origin, so this order gives an end of cs0 + cLen.
            bounds.setStart(cs0);
            bounds.setEnd(cs0 + cLen);
        }
    }

    public final RefOperFilter getConstraint() {
        return constraint;
    }

    public final float getSizeAlign() {
        return sizeAlign;
    }

    public String toString() {
        return "SizeConstraint: " +
               " constr: " + constraint + ", sizeAlign: " + sizeAlign;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof SizeConstraint == false) return false;

        SizeConstraint constraint2 = (SizeConstraint) o;

        return constraint2.sizeAlign == sizeAlign &&
               MigUtil.equals(constraint2.constraint, constraint);
    }

    /** Called during deserialization.
     * @return The object to use in place of this one.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == SizeConstraint.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
