/*
 * Immutable, ordered list of key codes held in an unmodifiable wrapper over a private copy, so
 * equals and hashCode follow the list's contents and order. Serialization uses the same XML scheme
 * as the other serializable utilities: the static block registers a persistence delegate for the
 * "keys" property, which is read through getKeys and rebuilt with the int[] constructor.
 */
package com.solterio.util;

import com.solterio.util.io.IOUtil;

import java.awt.event.KeyEvent;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to define an unmodifiable sequence of key codes in one
 * single object.<br>
 */
public class KeySequence implements Serializable {

    static {
        // "keys" must match the getKeys getter and the int[] constructor for the XML encoder to
        // rebuild the object.
        IOUtil.setDelegate(KeySequence.class, new DefaultPersistenceDelegate(new String[] {"keys"}));
    }

    private final transient List keyList;

    private static final long serialVersionUID = 1L;

    public KeySequence() {
        keyList = Collections.unmodifiableList(new ArrayList(0));
    }

    public KeySequence(int key) {
        this(new int[] {key});
    }

    public KeySequence(int[] keys) {
        ArrayList arrayList = new ArrayList(keys.length);
        for (int i = 0; i < keys.length; i++) {
            arrayList.add(new Integer(keys[i]));
        }
        keyList = Collections.unmodifiableList(arrayList);
    }

    public KeySequence(List list) {
        // Copies the list, so later changes to the caller's list do not affect this sequence.
        // Elements must be Integer, because getKeys and toString cast each one.
        keyList = Collections.unmodifiableList(new ArrayList(list));
    }

    public List getKeyList() {
        return keyList;
    }

    public int[] getKeys() {
        int[] res = new int[keyList.size()];
        for(int i = 0; i < res.length; i++) {
            // A non-Integer element supplied through the List constructor makes this cast throw
            // ClassCastException.
            res[i] = ((Integer) keyList.get(i)).intValue();
        }
        return res;
    }

    public int hashCode() {
        return keyList.hashCode();
    }

    public String toString() {
        if (keyList.size() == 0)
            return "<No Key>";

        String toReturn = "";
        for(int i = 0; i < keyList.size(); i++) {
            // Joins the platform key names with " + ", for example codes 17 and 65 giving
            // something like "Ctrl + A"; the separator is left off after the last key.
            toReturn += KeyEvent.getKeyText(((Integer) keyList.get(i)).intValue()) + (i < keyList.size() -1 ? " + " : "");
        }
        return toReturn;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof KeySequence))
            return false;
        // Order matters: a sequence of 17 then 16 is not equal to 16 then 17.
        return ((KeySequence) obj).getKeyList().equals(getKeyList());
    }

    //---------------- Serialization ------------------

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == KeySequence.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

}
