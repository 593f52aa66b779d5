package com.solterio.ashape.animation;

import com.solterio.util.io.IOUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class LinearFunction implements Function {

    private static final long serialVersionUID = 1;


    public final double f(double x) {
        return x;
    }

    public final double[] solve(double y, Double minX, Double maxX) {
        // The bounds are compared at full precision and are inclusive. Out of range returns null,
        // unlike the empty array from ExponentFunction, so callers must handle both.
        if ((minX != null && minX.doubleValue() > y) || (maxX != null && maxX.doubleValue() < y))
            return null;

        return new double[]{y};
    }

    /**
     * Returns whether this function supports the solve method.
     *
     * @return true, this function is always solvable.
     */
    public boolean isSolvable() {
        return true;
    }

    /**
     * Will return the function itself or a clone of this function if it is an advanced (stateful, containing business logic) implementation.
     *
     * @return A clean Function instance of this or the same as this function. Never null.
     */
    public Function cloneFunction() {
        return this;
    }


    /**
     * Stateless, so every LinearFunction equals every other.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof LinearFunction))
            return false;


        return true;
    }

    // ************************************************
    // Persistence Delegate and Serialization
    // ************************************************

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    /**
     * Only the exact class writes XML. A subclass writes nothing from here.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == LinearFunction.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
