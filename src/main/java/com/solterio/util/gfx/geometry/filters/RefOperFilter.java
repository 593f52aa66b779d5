/*
 * Narrows RefRangeOperFilter to numbers resolved against one reference size, instead of a lower
 * bound plus a portion size. Wrap and constraint both enter as AtRefNumber, so the casts in each
 * method hold. getValue passes the same refSize to both numbers before combining them by the
 * stored operation. SizeConstraint builds its MIN/MAX chains from this class and drives them
 * through filter.
 */
package com.solterio.util.gfx.geometry.filters;

import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class RefOperFilter extends RefRangeOperFilter implements AtRefNumber {
    private static final long serialVersionUID = 1L;

    static {
        IOUtil.setDelegate(RefOperFilter.class,
                new DefaultPersistenceDelegate(new String[] {"refWrapped", "operation", "refConstraint", "auxValue"}));
    }

    public RefOperFilter(AtRefNumber wrap, int operation, AtRefNumber constr) {
        super(wrap, operation, constr);
    }

    public RefOperFilter(AtRefNumber wrap, int operation, AtRefNumber constr, float auxVal) {
        super(wrap, operation, constr, auxVal);
    }

//	---------------------------------------------------------
//	------------ Implementing AtRefNumber interface ------------
//	---------------------------------------------------------

    public final AtRefNumber getRefConstraint() {
        return (AtRefNumber) constr;
    }

    public final AtRefNumber getRefWrapped() {
        return (AtRefNumber) wrap;
    }

    /**
     * E.g. with operation MAX, a wrap giving 120 and a constraint giving 80 for this refSize
     * return 80.
     */
    public float getValue(float refSize) {
        return constrainByType(((AtRefNumber) wrap).getValue(refSize), ((AtRefNumber) constr).getValue(refSize));
    }

    public int getIntValue(float refSize) {
        return (int) (getValue(refSize) + 0.5f);
    }

    /**
     * Wrap may be null, as in the chains SizeConstraint builds. instanceof is false for null, so
     * the value goes straight to this level's operation.
     */
    public float filter(float val, float refSize) {
        if (wrap instanceof RefOperFilter)
            val = ((RefOperFilter)wrap).filter(val, refSize);

        return constrainByType(val, ((AtRefNumber) constr).getValue(refSize));
    }

    /**
     * Recurses to the innermost RefOperFilter first. For MAX(MIN(null)), derive(x) returns a new
     * MAX(MIN(x)) and leaves this chain unchanged.
     */
    public RefOperFilter derive(AtRefNumber newWrap) {
        if (wrap instanceof RefOperFilter)
            newWrap = ((RefOperFilter)wrap).derive(newWrap);

        return new RefOperFilter(newWrap, oper, (AtRefNumber) constr);
    }

//------------------------ END of AtRefNumber interface ------------------------

    public boolean equals(Object o) {
        return o instanceof RefOperFilter && super.equals(o);
    }

    /** Called during deserialization.
     * @return The object to use in place of this one.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == RefOperFilter.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
