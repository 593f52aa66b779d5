/*
 * Holds one sub-row level's settings: a root shape, a level repetition, an expand-level count and
 * an APPLY_TO_* code. Java serialization is routed through XML: writeObject emits the object as
 * XML with IOUtil, readObject hands the XML-read copy to IOUtil, and readResolve swaps the
 * deserialized shell for that copy, which is why the transient fields still survive a round trip.
 */
package com.solterio.calendar.header;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.util.io.IOUtil;
import com.solterio.util.repetition.DefaultRepetition;
import com.solterio.util.repetition.Repetition;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class SubRowLevel implements Serializable {

    /**
     * Display labels indexed by the APPLY_TO_* codes, so APPLY_TO_FOLDERS_FOLDED (3) maps to
     * "Folded Folders".
     */
    public static final String[] APPLY_STRS = new String[] {"All", "Folders", "Expanded Folders", "Folded Folders", "Leafs"};

    public static final int APPLY_TO_ALL = 0;
    public static final int APPLY_TO_FOLDERS_ALL = 1;
    public static final int APPLY_TO_FOLDERS_EXPANDED = 2;
    public static final int APPLY_TO_FOLDERS_FOLDED = 3;
    public static final int APPLY_TO_LEAFS = 4;

    static {
        // Tells the XML encoder to rebuild instances with the four-argument constructor, reading
        // these four properties through their getters in this order.
        IOUtil.setDelegate(SubRowLevel.class, new DefaultPersistenceDelegate(new String[] { "shape", "levels", "expandLevels", "appliesTo" }));
    }

    private transient RootAShape shape;
    private transient Repetition levels;
    private transient int expandLevels = 0;
    private int appliesTo;




    public SubRowLevel(RootAShape rootAShape, Repetition rep, int expandLevels) {
        // appliesTo defaults to APPLY_TO_ALL (0).
        this(rootAShape, rep, expandLevels, 0);
    }

    public SubRowLevel(RootAShape rootAShape, Repetition rep, int expandLevels, int appliesTo) {
        this.shape = rootAShape;
        // A null repetition is replaced by a new DefaultRepetition, so getLevels is non-null right
        // after construction.
        this.levels = rep != null ? rep : new DefaultRepetition();
        this.expandLevels = expandLevels;
        this.appliesTo = appliesTo;
    }

    public RootAShape getShape() {
        return shape;
    }

    protected void setShape(RootAShape shape) {
        this.shape = shape;
    }

    public Repetition getLevels() {
        return levels;
    }

    public void setLevels(Repetition levels) {
        this.levels = levels;
    }

    public int getExpandLevels() {
        return expandLevels;
    }

    public void setExpandLevels(int expandLevels) {
        this.expandLevels = expandLevels;
    }

    public int getAppliesTo() {
        return appliesTo;
    }

    public void setAppliesTo(int appliesTo) {
        this.appliesTo = appliesTo;
    }

// -------------------------------------------------------------------------------------------------------
//										Private Methods
// -------------------------------------------------------------------------------------------------------


    private static final long serialVersionUID = 1L;

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(SubRowLevel.this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // Only the exact class writes XML; a subclass instance writes nothing here.
        if (getClass() == SubRowLevel.class) IOUtil.writeAsXML(s, SubRowLevel.this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(SubRowLevel.this, IOUtil.readAsXML(s));
    }


}
