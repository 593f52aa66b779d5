/*
 * Holds a one-dimensional span as a start and an end; nothing checks that the end lies after the
 * start. The nested RectRange stores no values of its own and reads and writes one axis of a
 * java.awt.Rectangle instead, so code such as SizeConstraint.constrain can move a rectangle's
 * edges through the same getters and setters. Serialization goes through IOUtil XML calls in
 * writeObject, readObject and readResolve.
 */
package com.solterio.util.gfx.geometry;

import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class Range implements Serializable {

    private transient float start, end;

    private static final long serialVersionUID = 1L;

    public Range() {
        this(0, 0);
    }

    public Range(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Range == false) return false;
        // Compares through the getters, so a RectRange is compared by the values derived from its
        // rectangle. Floats are compared with ==, so a NaN start or end never matches.
        return ((Range) o).getStart() == getStart() && ((Range) o).getEnd() == getEnd();
    }

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == Range.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

    /** Wraps one dimension of a rectangle as a range. Dimension 0 is horizontal, anything else vertical. */
    public static Range wrap(Rectangle r, int dim) {
        // The returned range writes into r itself, so setting its start or end resizes the
        // caller's rectangle.
        return new RectRange(r, dim == 0);
    }

    public static final class RectRange extends Range {
        private final Rectangle r;
        private final boolean horiz;

        private static final long serialVersionUID = 1L;

        public RectRange() {
            horiz = false;
            r = new Rectangle();
        }

        private RectRange(Rectangle r, boolean horizontal) {
            this.r = r;
            this.horiz = horizontal;
        }

        public final float getStart() {
            return horiz ? r.x : r.y;
        }

        /**
         * Moves only the origin and leaves the width alone, so the end moves too. E.g. x 10 and
         * width 20 (end 30): setStart(15) gives end 35, and a following setEnd(25) sets width 10.
         * Set the start before the end to land on both values. The int cast truncates the float.
         */
        public final void setStart(float start) {
            if (horiz)
                r.x = (int) start;
            else
                r.y = (int) start;
        }

        public final float getEnd() {
            return horiz ? r.x + r.width : r.y + r.height;
        }

        public final void setEnd(float end) {
            if (horiz)
                r.width = ((int) end) - r.x;
            else
                r.height = ((int) end) - r.y;
        }
    }
}
