/*
 * Decides a shape's visibility from the width or height of its bounds. Each range is tested in
 * list order, and the first one containing the size returns the opposite of the default, while no
 * match returns the default. Ranges are appended after construction into the list given to the
 * constructor. Both fields are transient, so Java serialization goes through an XML form that
 * IOUtil writes and reads, and the static delegate names the constructor arguments to rebuild
 * from.
 */
package com.solterio.ashape;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.BooleanRange;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.List;

public class SizeRangeVisibility implements Visibility {

    private final transient boolean defaultVisibility;
    private final transient List visibilityRanges; // BooleanRange
    private static final long serialVersionUID = 1;

    static {
        // Instances are recreated through the two-argument constructor, using the values of these
        // two properties.
        IOUtil.setDelegate(SizeRangeVisibility.class, new DefaultPersistenceDelegate(new String[]{
                "defaultVisibility", "visibilityRanges"}));
    }

    public SizeRangeVisibility(boolean defaultVisibility) {
        this(defaultVisibility, new ArrayList(4));
    }

    /**
     * The list is kept as given, not copied, so the caller's list and the add methods change the
     * same ranges.
     */
    public SizeRangeVisibility(boolean defaultVisibility, List visibilityRanges) {
        if (visibilityRanges == null)
            throw new IllegalArgumentException("visibilityRanges == null!");
        this.defaultVisibility = defaultVisibility;
        this.visibilityRanges = visibilityRanges;
    }

    /**
     * Same ranges with the default flipped, so every result flips; with default true and
     * horizontal range 10..20, width 15 gives false here and true in the inverted copy.
     */
    public SizeRangeVisibility getInverted() {
        SizeRangeVisibility rv = new SizeRangeVisibility(!defaultVisibility);
        rv.visibilityRanges.addAll(this.visibilityRanges);
        return rv;
    }

    public boolean getVisiblity(AShape atObject) {
        Rectangle shapeBounds = atObject.getShapeBounds();

        for (int i = 0; i < visibilityRanges.size(); i++) {
            BooleanRange visibilityRange = (BooleanRange) visibilityRanges.get(i);
            // Both ends are inclusive: range 10..20 matches a size of 10 or 20 but not 21.
            int size = visibilityRange.getHorizontal() ? shapeBounds.width : shapeBounds.height;
            if (visibilityRange.getRangeStart() <= size && visibilityRange.getRangeEnd() >= size)
                return !defaultVisibility;
        }
        return defaultVisibility;
    }

    public boolean getDefaultVisibility() {
        return defaultVisibility;
    }

    public void addHorizontalVisibilityRange(int minSize, int maxSize) {
        visibilityRanges.add(new BooleanRange(minSize, maxSize, true));
    }

    public void addVerticalVisibilityRange(int minSize, int maxSize) {
        visibilityRanges.add(new BooleanRange(minSize, maxSize, false));
    }

    public List getVisibilityRanges() {
        return visibilityRanges;
    }

    // ************************************************
    // Persistence Delegate and Serialization
    // ************************************************

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    /**
     * Only the exact class writes the XML form; a subclass writes nothing through this method.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == SizeRangeVisibility.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
