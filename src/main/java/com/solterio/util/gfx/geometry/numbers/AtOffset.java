/*
 * Shifts by a fixed offset. Against a reference it returns the reference plus the offset, and
 * against a range it returns the range start plus the offset, never using the range end. OFFSET0
 * therefore acts as the identity for references. The offset is transient and travels through
 * IOUtil during serialization, and readResolve returns what IOUtil holds for the instance.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** A number that depends on a reference number and adds a static offset.
 */
public final class AtOffset implements AtRefNumber
{
    public static final AtOffset OFFSET0 = new AtOffset(0);

    /**
     * Transient; the bean delegate rebuilds an instance by passing getOffset() to the constructor.
     */
    private final transient float offset;

    static { IOUtil.setDelegate(AtOffset.class, new DefaultPersistenceDelegate(new String[] {"offset"})); }

    public AtOffset(float offset)
    {
        this.offset = offset;
    }

    public float getValue(float ref)
    {
        return ref + offset;
    }

    public int getIntValue(float ref)
    {
        // Ref 4.2 with offset 1 gives 5.7, rounded to 6. The cast truncates toward zero, so
        // negative sums round toward zero.
        return (int)(ref + offset + .5f);
    }

    public final float getValue(float rangeStart, float rangeEnd)
    {
        return rangeStart + offset;
    }

    public final int getIntValue(float rangeStart, float rangeEnd)
    {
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
        if (!(obj instanceof AtOffset)) return false;

        // Plain float ==, so 0 and -0 compare equal.
        return ((AtOffset)obj).getOffset() == getOffset();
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
        if (getClass() == AtOffset.class) IOUtil.writeAsXML(s, this);
    }
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
