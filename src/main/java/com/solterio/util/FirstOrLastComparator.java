/*
 * Orders one chosen object ahead of or behind every other object, matching it by identity and
 * treating all other pairs as equal. Java serialization goes through IOUtil as XML. The static
 * block registers a bean persistence delegate built from the "object" and "toHead" properties.
 * writeObject writes the XML, readObject passes the decoded instance to IOUtil, and readResolve
 * returns that instance in place of the empty deserialized one.
 */
package com.solterio.util;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that sorts a certain object first (toHead) or last,
 * and that returns 0 if neither object is that object.
 */
public final class FirstOrLastComparator implements Serializable, Comparator {
    static {
        // These property names are read through getObject and getToHead/isToHead and passed in
        // this order to the two-argument constructor, so they must stay in step with both.
        IOUtil.setDelegate(FirstOrLastComparator.class, new DefaultPersistenceDelegate(new String[] {"object", "toHead"}));
    }

    /**
     * Transient because both fields travel inside the XML written by writeObject rather than
     * through default field serialization.
     */
    private final transient Object object;
    private final transient boolean toHead;

    private static final long serialVersionUID = 1L;

    public FirstOrLastComparator(Object object, boolean toHead) {
        this.object = object;
        this.toHead = toHead;
    }

    public final int compare(Object o1, Object o2) {
        // Uses == rather than equals. For example, with toHead true and o1 being the chosen object
        // the result is -1, so o1 sorts before o2; any pair without the chosen object compares as
        // 0.
        if (o1 == object)
            return toHead ? -1 : 1;
        else if (o2 == object)
            return toHead ? 1 : -1;
        else
            return 0;
    }

    public Object getObject() {
        return object;
    }

    public boolean getToHead() {
        return isToHead();
    }

    public boolean isToHead() {
        return toHead;
    }

    //---------------- Serialization ------------------

    private Object readResolve() throws ObjectStreamException {
        // Returns the object that readObject stored from the XML, so callers receive a fully built
        // comparator rather than this instance with unset final fields.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == FirstOrLastComparator.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

}
