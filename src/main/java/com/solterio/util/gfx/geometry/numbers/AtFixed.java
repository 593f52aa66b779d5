/*
 * Holds a constant that every getter returns unchanged, whatever reference or range is passed, so
 * it can stand wherever a reference- or range-dependent number is expected. The rounded int is
 * computed once in the constructor and reused by all three int getters. The value is transient and
 * travels through IOUtil during serialization, and readResolve returns what IOUtil holds for the
 * instance.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** A fixed number that does not depend on any reference or range.
 */
public final class AtFixed implements AtNumber {

    public static final AtRefNumber FIXED0 = new AtFixed(0);
    public static final AtRefNumber FIXED1 = new AtFixed(1);

    /**
     * Transient; the bean delegate rebuilds an instance by passing getValue() to the constructor.
     */
    private final transient float value;
    private final transient int intValue;

    static { IOUtil.setDelegate(AtFixed.class, new DefaultPersistenceDelegate(new String[] {"value"})); }

    public AtFixed(float value)
    {
        this.value = value;

        // Rounds half up for non-negative values, so 2.5 gives 3. The cast truncates toward zero,
        // so -1.7 gives -1.
        intValue = (int)(value + .5f);
    }

    public final float getValue()
    {
        return value;
    }

    public final int getIntValue()
    {
        return intValue;
    }

    public final float getValue(float ref)
    {
        return value;
    }

    public final int getIntValue(float ref)
    {
        return intValue;
    }

    public final float getValue(float rangeStart, float rangeEnd)
    {
        return value;
    }

    public final int getIntValue(float rangeStart, float rangeEnd)
    {
        return intValue;
    }

    public String toString()
    {
        return MigUtil.getSimpleClassName(getClass()) + " value: " + getValue();
    }

    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof AtFixed)) return false;

        // Compares only the float value, not intValue, which follows from it.
        return ((AtFixed)obj).getValue() == getValue();
    }

    // *************************************************************************
    // Serialization
    // *************************************************************************

    private static final long serialVersionUID = 1L;

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        if (getClass() == AtFixed.class) IOUtil.writeAsXML(s, this);
    }
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
