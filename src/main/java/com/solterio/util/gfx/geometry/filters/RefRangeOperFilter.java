/*
 * Combines a wrapped number with a constraint number by one of eight operations, with both numbers
 * resolved against a reference lower bound and a portion size. A filter can wrap another filter,
 * which forms a chain. getValue evaluates the wrapped number and applies this level's operation.
 * filter pushes an outside value through the nested filters, innermost first, and then through
 * this one. derive copies a chain onto a new innermost number. Fields are fixed at construction,
 * and the subclasses reuse constrainByType, casting the stored numbers to narrower types.
 */
package com.solterio.util.gfx.geometry.filters;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class RefRangeOperFilter implements AtRefRangeNumber {
    /**
     * The codes must stay contiguous from ADD to SET, because the constructor accepts exactly that
     * range.
     */
    public static final int ADD = 0;
    public static final int SUB = ADD + 1;
    public static final int MUL = SUB + 1;
    public static final int DIV = MUL + 1;
    public static final int MIN = DIV + 1;
    public static final int MAX = MIN + 1;
    public static final int PERCENT = MAX + 1;
    public static final int SET = PERCENT + 1;

    protected final transient int oper;
    protected final transient float auxValue;
    protected final transient AtRefRangeNumber constr;
    /**
     * May be null. Only filter and derive cope with that.
     */
    protected final transient AtRefRangeNumber wrap;

    private static final long serialVersionUID = 1L;

    static {
        IOUtil.setDelegate(RefRangeOperFilter.class,
                           new DefaultPersistenceDelegate(new String[]{"refRangeWrapped", "operation", "refRangeConstraint", "auxValue"}));
    }

    public RefRangeOperFilter(AtRefRangeNumber refRangeNumber, int oper, AtRefRangeNumber constr) {
        this(refRangeNumber, oper, constr, 0);
    }

    public RefRangeOperFilter(AtRefRangeNumber wrap, int oper, AtRefRangeNumber constr, float auxVal) {
        if (constr == null)
            throw new IllegalArgumentException("constr is null! wrap: " + wrap + ", constr: " + constr);

        // Rejecting other codes here keeps the default branch of constrainByType from being
        // reached.
        if (oper < ADD || oper > SET)
            throw new IllegalArgumentException("Unknown oper argument: " + oper);

        this.wrap = wrap;
        this.oper = oper;
        this.constr = constr;
        auxValue = auxVal;
    }

//	---------------------------------------------------------
//	------------ Implementing AtRefRangeNumber interface ------------
//	---------------------------------------------------------

    public final AtRefRangeNumber getRefRangeConstraint() {
        return constr;
    }

    public final AtRefRangeNumber getRefRangeWrapped() {
        return wrap;
    }

    public final int getOperation() {
        return oper;
    }

    public final float getAuxValue() {
        return auxValue;
    }

    /**
     * Wrap is dereferenced here, so it must not be null.
     */
    public float getValue(float refLowerBound, float refPortionSize) {
        return constrainByType(wrap.getValue(refLowerBound, refPortionSize), constr.getValue(refLowerBound, refPortionSize));
    }

    /**
     * Rounds by adding 0.5 and truncating, so 2.5 becomes 3 and 2.4 becomes 2.
     */
    public final int getIntValue(float refLowerBound, float refPortionSize) {
        return (int) (getValue(refLowerBound, refPortionSize) + 0.5f);
    }

    /**
     * E.g. a MAX filter with constraint 100 wrapping a MIN filter with constraint 10: filter(5) is
     * raised to 10 by the inner MIN and left alone by MAX, while filter(150) passes MIN and is cut
     * to 100 by MAX.
     */
    public float filter(float val, float refLowerBound, float refPortionSize) {
        if (wrap instanceof RefRangeOperFilter)
            val = ((RefRangeOperFilter) wrap).filter(val, refLowerBound, refPortionSize);

        return constrainByType(val, constr.getValue(refLowerBound, refPortionSize));
    }

    protected float constrainByType(float val, float constrVal) {
        switch (oper) {
            case ADD:
                val += constrVal;
                break;
            case SUB:
                val -= constrVal;
                break;
            case MUL:
                val *= constrVal;
                break;
            // This is float division, so a zero constraint yields infinity or NaN, not an
            // exception.
            case DIV:
                val /= constrVal;
                break;
            // MIN keeps the result at least constrVal, acting as a lower bound; MAX keeps it at
            // most constrVal.
            case MIN:
                if (val < constrVal)
                    val = constrVal;
                break;
            case MAX:
                if (val > constrVal)
                    val = constrVal;
                break;
            // Moves val away from constrVal by auxValue times their gap. E.g. val 100, constrVal
            // 60 and auxValue 0.5 give 120.
            case PERCENT:
                val += (val - constrVal) * auxValue;
                break;
            case SET:
                break; // Ignore constrVal. The val is already set.
            default:
                throw new IllegalArgumentException("Unknown operation: " + oper);
        }
        return val;
    }

    /**
     * Keeps oper, constr and auxValue at this level and swaps only the innermost wrap.
     */
    public RefRangeOperFilter derive(AtRefRangeNumber newWrap) {
        if (wrap instanceof RefRangeOperFilter)
            newWrap = ((RefRangeOperFilter) wrap).derive(newWrap);

        return new RefRangeOperFilter(newWrap, oper, constr, auxValue);
    }

//------------------------ END of AtRefRangeNumber interface ------------------------

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof RefRangeOperFilter == false) return false;

        RefRangeOperFilter func2 = (RefRangeOperFilter) o;
        // oper and auxValue are compared with ==. Wrap, which may be null, and the constraint go
        // through MigUtil.equals.
        return func2.auxValue == auxValue && func2.oper == oper &&
               MigUtil.equals(func2.constr, constr) &&
               MigUtil.equals(func2.wrap, wrap);
    }

    public String toString() {
        return MigUtil.getSimpleClassName(getClass()) + "  wrap: " + wrap + ", type: " + oper + ", constr: " + constr + ", auxValue: " + auxValue;
    }

    /** Called during deserialization.
     * @return The object to use in place of this one.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == RefRangeOperFilter.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
