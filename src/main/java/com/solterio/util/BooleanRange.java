/*
 * Holds an immutable start and end int with a horizontal flag, and serializes itself as XML
 * instead of through its fields. The fields are transient, so writeObject writes the instance
 * through IOUtil as XML, readObject reads that XML back and hands it to
 * IOUtil.setSerializedObject, and readResolve returns what IOUtil.getSerializedObject gives for
 * this instance. The static block registers a persistence delegate that names the three
 * constructor properties for that XML.
 */
package com.solterio.util;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class BooleanRange implements Serializable {

    private final transient int rangeStart;
    private final transient int rangeEnd;
    private final transient boolean horizontal;

    private static final long serialVersionUID = 1L;

    public BooleanRange(int rangeStart, int rangeEnd, boolean horizontal)
    {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.horizontal = horizontal;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public boolean getHorizontal() {
        return horizontal;
    }

    private Object readResolve() throws ObjectStreamException { return IOUtil.getSerializedObject(this); }
    /**
     * The exact-class check means subclass instances write no XML here.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException { if (getClass() == (BooleanRange.class)) IOUtil.writeAsXML(oos, this); }
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { IOUtil.setSerializedObject(this, IOUtil.readAsXML(ois)); }

    static {
        IOUtil.setDelegate(BooleanRange.class, new DefaultPersistenceDelegate(new String[]{"rangeStart", "rangeEnd", "horizontal"}));
    }

}
