/*
 * Applies the RefOperFilter operation chain to numbers that need no reference value. getValue
 * evaluates the wrapped number and combines it with the constraint by the stored operation. filter
 * feeds an outside value through each nested OperFilter, from the innermost out. Both wrap and
 * constraint enter as AtNumber, so the getters and evaluators can cast them back to AtNumber.
 */
package com.solterio.util.gfx.geometry.filters;

import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class OperFilter extends RefOperFilter implements AtNumber {

    private static final long serialVersionUID = 1L;

    static {
        IOUtil.setDelegate(OperFilter.class, new DefaultPersistenceDelegate(new String[]{"wrapped", "operation", "constraint", "auxValue"}));
    }

    public OperFilter(AtNumber wrap, int operation, AtNumber constr) {
        super(wrap, operation, constr);
    }

    public OperFilter(AtNumber wrap, int operation, AtNumber constr, float auxVal) {
        super(wrap, operation, constr, auxVal);
    }

//	---------------------------------------------------------
//	------------ Implementing AtNumber interface ------------
//	---------------------------------------------------------

    public AtNumber getConstraint() {
        return (AtNumber) constr;
    }

    public AtNumber getWrapped() {
        return (AtNumber) wrap;
    }

    /**
     * Wrap is dereferenced here, so it must not be null. A chain whose innermost wrap is null can
     * only be used through filter.
     */
    public float getValue() {
        float wrapVal = ((AtNumber)wrap).getValue();
        return constrainByType(wrapVal, ((AtNumber) constr).getValue());
    }

    public int getIntValue() {
        return (int) (getValue() + 0.5f);
    }

    /**
     * Nested filters run first, so the outermost operation is applied last.
     */
    public float filter(float val) {
        if (wrap instanceof OperFilter)
            val = ((OperFilter)wrap).filter(val);

        return constrainByType(val, ((AtNumber) constr).getValue());
    }

    /**
     * Builds a new chain with newWrap at its innermost position, replacing whatever that position
     * held.
     */
    public OperFilter derive(AtNumber newWrap) {
        if (wrap instanceof OperFilter)
            newWrap = ((OperFilter)wrap).derive(newWrap);

        return new OperFilter(newWrap, oper, (AtNumber) constr);
    }

//------------------------ END of AtNumber interface ------------------------

    public boolean equals(Object o) {
        return o instanceof OperFilter && super.equals(o);
    }

    /** Called during deserialization.
     * @return The object to use in place of this one.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == OperFilter.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
