/*
 * Places a value relative to the start of a range: both getters return the range start plus a
 * fixed offset and ignore the range end. It gives the same range results as AtOffset but has no
 * reference-only getters. The offset is transient and travels through IOUtil during serialization,
 * and readResolve returns what IOUtil holds.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** A number that depends on the length of a range and has an offset back to the start.
 */
public final class AtStart implements AtRefRangeNumber
{
    public static final AtRefRangeNumber START0 = new AtStart(0);
    /**
     * Offset 1 lands one unit after the start, so range 0..100 gives 1.
     */
    public static final AtRefRangeNumber START1 = new AtStart(1);

    private final transient float offset;

    static { IOUtil.setDelegate(AtStart.class, new DefaultPersistenceDelegate(new String[] {"offset"})); }

    public AtStart(float offset)
    {
        this.offset = offset;
    }

    public final float getValue(float rangeStart, float rangeEnd)
    {
        return rangeStart + offset;
    }

    public final int getIntValue(float rangeStart, float rangeEnd)
    {
        // Start 2.6 with offset 0 gives 3.1, so 3. The cast truncates toward zero, so -1.7 becomes
        // -1.
        return (int)(rangeStart + offset + .5f);
    }

    public final float getOffset()
    {
        return offset;
    }

    public String toString()
    {
        return MigUtil.getSimpleClassName(getClass()) + " offset: " + getOffset();
    }

    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof AtStart)) return false;

        // Plain float ==, so 0 and -0 compare equal.
        return ((AtStart)obj).getOffset() == getOffset();
    }

    // *************************************************************************
    // Serialization
    // *************************************************************************

    private static final long serialVersionUID = 1L;

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException{
        if (getClass() == AtStart.class) IOUtil.writeAsXML(s, this);
    }
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
