/*
 * Holds the settings for one repeating grid line: the offset, interval and index range come from
 * DefaultRepetition, and this class adds line width, paint and start and end bounds for the line.
 * All four added fields are transient, so they never go through default field serialization.
 * writeObject writes the whole object as XML, readObject reads that XML and passes it to
 * IOUtil.setSerializedObject, and readResolve then returns IOUtil.getSerializedObject(this) in
 * place of the instance the stream built. The static block registers a DefaultPersistenceDelegate
 * so that the XML encoder can rebuild an instance through the eight-argument constructor.
 */
package com.solterio.calendar.grid;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Paint;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class GridLineRepetition extends DefaultRepetition {

    /**
     * These fields are transient because their values reach the stream only through the XML that
     * writeObject produces, as properties named by the persistence delegate.
     */
    private final transient int gridLineSize;
    private final transient Paint paint;
    private final transient AtRefRangeNumber lineStart;
    private final transient AtRefRangeNumber lineEnd;

    private static final long serialVersionUID = 1;

    static {
        // The eight names must match, in order, the parameters of the eight-argument constructor,
        // and each must have a readable getter on this class or its superclass, or the XML encoder
        // cannot rebuild the instance.
        IOUtil.setDelegate(GridLineRepetition.gridLineRepetitionClass == null ? (gridLineRepetitionClass = loadClass("com.solterio.calendar.grid.GridLineRepetition")) : GridLineRepetition.gridLineRepetitionClass, new DefaultPersistenceDelegate(new String[] {"offset", "interval", "startIndex", "endIndex", "gridLineSize", "paint", "lineStart", "lineEnd"}));
    }

    /**
     * Uses offset 1 and interval 1, with no index range and no line bounds.
     */
    public GridLineRepetition(int gridLineSize, Paint paint) {
        this(1, 1, null, null, gridLineSize, paint, null, null);
    }

    public GridLineRepetition(int offset, int interval, int gridLineSize, Paint paint) {
        this(offset, interval, null, null, gridLineSize, paint, null, null);
    }

    public GridLineRepetition(int offset, int interval, AtRefRangeNumber startIndex, AtRefRangeNumber endIndex, int gridLineSize, Paint paint) {
        this(offset, interval, startIndex, endIndex, gridLineSize, paint, null, null);
    }

    public GridLineRepetition(int offset, int interval, AtRefRangeNumber startIndex, AtRefRangeNumber endIndex, int gridLineSize, Paint paint, AtRefRangeNumber lineStart, AtRefRangeNumber lineEnd) {
        super(offset, interval, startIndex, endIndex);
        this.gridLineSize = gridLineSize;
        this.paint = paint;
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
    }

    public int getGridLineSize() {
        return gridLineSize;
    }

    public Paint getPaint() {
        return paint;
    }

    public AtRefRangeNumber getLineStart() {
        return lineStart;
    }

    public AtRefRangeNumber getLineEnd() {
        return lineEnd;
    }

    /**
     * The GridLine gets position 0, this width and paint, and the repetition's start and end
     * index; lineStart and lineEnd are not passed to it.
     */
    public GridLine createGridLine() {
        return new GridLine(0, gridLineSize, paint, getStartIndex(), getEndIndex());
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof GridLineRepetition)) {
            return false;
        } else {
            GridLineRepetition gridlinerepetition = (GridLineRepetition)o;
            // Equality needs matching superclass state and width; the paint and both line bounds
            // are compared with MigUtil.equals.
            return super.equals(gridlinerepetition) && gridLineSize == gridlinerepetition.gridLineSize && MigUtil.equals(paint, gridlinerepetition.paint) && MigUtil.equals(lineStart, gridlinerepetition.lineStart) && MigUtil.equals(lineEnd, gridlinerepetition.lineEnd);
        }
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            // A missing class is rethrown as an Error, keeping the ClassNotFoundException as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * The object handed back to the caller is whatever IOUtil has stored for this instance,
     * normally the one that readObject registered.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream objectoutputstream) throws IOException {
        // Writes the XML only when the runtime class is exactly GridLineRepetition; for a subclass
        // this method writes nothing.
        if(getClass() == (gridLineRepetitionClass == null ? (gridLineRepetitionClass = loadClass("com.solterio.calendar.grid.GridLineRepetition")) : gridLineRepetitionClass)) {
            IOUtil.writeAsXML(objectoutputstream, this);
        }
    }

    private void readObject(ObjectInputStream objectinputstream) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(objectinputstream));
    }

    /**
     * Caches the Class object. It is filled lazily on first use, by the static block or by
     * writeObject.
     */
    static Class gridLineRepetitionClass;

}
