/*
 * Immutable pair of a count and a type code, with equality and hashing over both fields. The
 * constructor limits type to 40 through 48 inclusive. Serialization writes XML through IOUtil,
 * using the delegate registered for the two properties.
 */
package com.solterio.util.dates;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class RangeCount implements Serializable {
    private final transient int count;
    private final transient int type;

    static {
        IOUtil.setDelegate(RangeCount.class, new DefaultPersistenceDelegate(new String[]{"count", "type"}));
    }
    private static final long serialVersionUID = 1;

    /**
     * @throws IllegalArgumentException if type is not in the range 40 to 48
     */
    public RangeCount(int count, int type) {
        // The bounds are inclusive, so 40 and 48 pass and 39 and 49 throw; count is not checked.
        if (!(type >= 40 && type <= 48))
            throw new IllegalArgumentException("Illegal type: " + type);

        this.count = count;
        this.type = type;
    }

    public final int getCount() {
        return count;
    }

    public final int getType() {
        return type;
    }


    public boolean equals(Object arg) {
        if (this == arg)
            return true;

        if (!(arg instanceof RangeCount))
            return false;

        RangeCount cmp = (RangeCount) arg;

        // Both fields must match; a subclass instance can equal a base instance because instanceof
        // is used.
        return count == cmp.count &&
                type == cmp.type;
    }

    public int hashCode() {
        // For example, count 2 and type 41 hash to 62 + 41 = 103.
        return 31 * count + type;
    }

    private Object readResolve() throws ObjectStreamException {
        // Returns the object decoded by readObject and attached through IOUtil.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // Only the exact class writes XML; subclasses skip it here.
        if (this.getClass() == RangeCount.class)
            IOUtil.writeAsXML(s, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }
}
