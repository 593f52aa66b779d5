/*
 * Maps x to x raised to a fixed exponent, and inverts it by raising y to the reciprocal of the
 * exponent, giving at most one solution. Instances never change after construction, so
 * cloneFunction hands back the same object. Serialization goes through IOUtil's XML form, rebuilt
 * through the one-argument constructor.
 */
package com.solterio.ashape.animation;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class ExponentFunction implements Function {

    private static final double[] NO_SOLUTIONS = new double[0];

    private final transient double exponent;

    private static final long serialVersionUID = 1;

    static {
        IOUtil.setDelegate(ExponentFunction.class, new DefaultPersistenceDelegate(new String[]{
            "exponent"}));
    }

    public ExponentFunction(double exponent) {
        this.exponent = exponent;
    }

    public final double f(double x) {
        return Math.pow(x, exponent);
    }

    public final double[] solve(double y, Double minX, Double maxX) {
        // Only the principal root comes back: with exponent 2 and y 9 this gives 3, never -3.
        double solution = Math.pow(y, 1 / exponent);

        // The bounds are compared at full precision. Both ends are
        // inclusive. Out of range gives an empty array, whereas LinearFunction returns null.
        if ((minX != null && minX.doubleValue() > solution) || (maxX != null && maxX.doubleValue() < solution))
            return NO_SOLUTIONS;

        return new double[]{solution};
    }

    public double getExponent() {
        return exponent;
    }


    public boolean isSolvable() {
        return true;
    }

    public Function cloneFunction() {
        return this;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ExponentFunction))
            return false;

        ExponentFunction that = (ExponentFunction) o;

        // Exact double comparison, so exponents 2.0 and 2.0000001 make unequal functions.
        return exponent == that.exponent;
    }

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // A subclass writes nothing here; only this exact class is written as XML.
        if (getClass() == ExponentFunction.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
