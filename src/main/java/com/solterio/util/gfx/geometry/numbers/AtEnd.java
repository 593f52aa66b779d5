/*
 * Places a value relative to the end of a range: both getters return the range end plus a fixed
 * offset and ignore the range start. The offset is transient, so it travels through IOUtil in
 * writeObject and readObject, and readResolve then returns whatever IOUtil holds for this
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

/** A number that depends on the length of a range and has an offset back to the ends.
 */
public final class AtEnd implements AtRefRangeNumber
{
    public static final AtRefRangeNumber END0 = new AtEnd(0);
    /**
     * Offset -1 lands one unit before the end, so range 0..100 gives 99.
     */
    public static final AtRefRangeNumber END1 = new AtEnd(-1);

    private final transient float offset;

    static { IOUtil.setDelegate(AtEnd.class, new DefaultPersistenceDelegate(new String[] {"offset"})); }

    public AtEnd(float offset)
    {
        this.offset = offset;
    }

    public final float getValue(float rangeStart, float rangeEnd)
    {
        return rangeEnd + offset;
    }

    public final int getIntValue(float rangeStart, float rangeEnd)
    {
        // Adds .5 before the int cast to round: end 10 with offset -0.3 gives 10.2, so 10. The
        // cast truncates toward zero, so -1.7 becomes -1.
        return (int)(rangeEnd + offset + .5f);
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
        if (!(obj instanceof AtEnd)) return false;

        // Plain float ==, so 0 and -0 compare equal.
        return ((AtEnd)obj).getOffset() == getOffset();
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
        if (getClass() == AtEnd.class) IOUtil.writeAsXML(s, this);
    }
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
