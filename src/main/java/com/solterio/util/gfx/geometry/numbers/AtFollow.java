/*
 * Passes its input straight through: with a reference it returns the reference, with a range it
 * returns the range start, and the int getters round those values. It has no state, so a single
 * shared instance is used. The private constructor keeps callers on getInstance, and the bean
 * delegate records that same factory call, so decoding also goes through it. Java serialization
 * hands the object to IOUtil, and readResolve returns what IOUtil holds.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

/** A number that does not do anything, just follows the reference number.
 */
public final class AtFollow implements AtRefNumber
{
    private static final AtFollow INSTANCE = new AtFollow();

    static
    {
        IOUtil.setDelegate(AtFollow.class, new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out)
            {
                return new Expression(oldInstance, AtFollow.class, "getInstance", null);
            }
        });
    }

    public static AtFollow getInstance()
    {
        return INSTANCE;
    }

    private AtFollow()
    {
    }

    public float getValue(float ref)
    {
        return ref;
    }

    public int getIntValue(float ref)
    {
        // Rounds half up for non-negative refs, so 3.5 gives 4, while -1.7 gives -1 because the
        // cast truncates toward zero.
        return (int)(ref + .5f);
    }

    public final float getValue(float rangeStart, float rangeEnd)
    {
        return rangeStart;
    }

    public final int getIntValue(float rangeStart, float rangeEnd)
    {
        return (int)(rangeStart + .5f);
    }

    public String toString()
    {
        return MigUtil.getSimpleClassName(getClass());
    }

    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // Any AtFollow equals any other, since the type carries no state.
        return obj instanceof AtFollow;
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
        if (getClass() == AtFollow.class) IOUtil.writeAsXML(s, this);
    }
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
