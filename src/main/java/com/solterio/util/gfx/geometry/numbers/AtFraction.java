/*
 * Scales by a fixed fraction. Against a reference it returns the fraction times the reference.
 * Against a range it interpolates linearly from the start toward the end, so 0, .5 and 1 give the
 * start, the midpoint and the end. Fractions outside 0..1 extrapolate beyond the range. The
 * fraction is transient and travels through IOUtil in writeObject and readObject, and readResolve
 * returns what IOUtil holds.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** A number that depends on a reference number and a fraction of the reference number.
 */
public final class AtFraction implements AtRefNumber
{
    public static final AtFraction START = new AtFraction(0);
    public static final AtFraction CENTER = new AtFraction(.5f);
    public static final AtFraction END = new AtFraction(1);

    /**
     * Transient; the bean delegate rebuilds an instance by passing getFraction() to the
     * constructor.
     */
    private final transient float fraction;

    static { IOUtil.setDelegate(AtFraction.class, new DefaultPersistenceDelegate(new String[] {"fraction"})); }

    public AtFraction(float fraction)
    {
        this.fraction = fraction;
    }

    public float getValue(float ref)
    {
        return fraction * ref;
    }

    public int getIntValue(float ref)
    {
        // Fraction .5 with ref 7 gives 3.5, which the added .5 rounds to 4.
        return (int)(fraction * ref + .5f);
    }

    public final float getValue(float rangeStart, float rangeEnd)
    {
        // Range 10..30 with fraction .25 gives 10 + .25 * 20 = 15; a reversed range such as 30..10
        // gives 25.
        return rangeStart + fraction * (rangeEnd - rangeStart);
    }

    public final int getIntValue(float rangeStart, float rangeEnd)
    {
        return (int)(rangeStart + fraction * (rangeEnd - rangeStart) + .5f);
    }

    public final float getFraction()
    {
        return fraction;
    }

    public String toString()
    {
        return MigUtil.getSimpleClassName(getClass()) + " fraction: " + getFraction();
    }

    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null || !(obj instanceof AtFraction)) return false;

        return ((AtFraction)obj).getFraction() == getFraction();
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
        if (getClass() == AtFraction.class) IOUtil.writeAsXML(s, this);
    }
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
