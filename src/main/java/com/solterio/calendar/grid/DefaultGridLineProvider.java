/*
 * Decides the size, paint and secondary extent of the grid lines between rows. It takes them from
 * repeating line specs inherited from DefaultRepetitionSpec, with optional exceptions that can
 * override a single line. createGridLines makes one more line than there are rows, so a line sits
 * before the first row, between each pair and after the last. configureGridLines then fills those
 * lines in and returns their total size. Instances are serialized as XML through IOUtil, and the
 * static block registers the constructor properties used for that bean encoding.
 */
package com.solterio.calendar.grid;

import com.solterio.util.io.IOUtil;
import com.solterio.util.repetition.DefaultRepetitionSpec;

import java.awt.Paint;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class DefaultGridLineProvider extends DefaultRepetitionSpec implements GridLineProvider {
    private final GridLineException[] exceptions;
    private static final long serialVersionUID = 1L;

    static {
        IOUtil.setDelegate(DefaultGridLineProvider.class, new DefaultPersistenceDelegate(new String[]{"repetitions", "exceptions"}));
    }

    public DefaultGridLineProvider(int solidLineSize, Paint dashStyle) {
        // The convenience constructors only build GridLineRepetition arrays; exceptions are set
        // only through the seven-argument constructor.
        this(new GridLineRepetition[]{new GridLineRepetition(0, 1, solidLineSize, dashStyle)});
    }

    public DefaultGridLineProvider(int cellColumnLinesSize, int rowsPerLevel, int subRowSize, Paint dashStyle) {
        this(new GridLineRepetition[]{new GridLineRepetition(0, Integer.MAX_VALUE, cellColumnLinesSize, dashStyle), new GridLineRepetition(Integer.MAX_VALUE, 1, subRowSize, dashStyle), new GridLineRepetition(0, 1, rowsPerLevel, dashStyle)});
    }

    public DefaultGridLineProvider(int subRowSize, int rowsPerLevelStart, int rowsPerLevelEnd, int cellColumnLinesSize, Paint dashStyleStart, Paint dashStyleEnd) {
        this(subRowSize, rowsPerLevelStart, rowsPerLevelEnd, cellColumnLinesSize, dashStyleStart, dashStyleEnd, null);
    }

    public DefaultGridLineProvider(int subRowSize, int rowsPerLevelStart, int rowsPerLevelEnd, int cellColumnLinesSize, Paint dashStyleStart, Paint dashStyleEnd, GridLineException[] exceptions) {
        this(new GridLineRepetition[]{new GridLineRepetition(0, Integer.MAX_VALUE, subRowSize, dashStyleStart), new GridLineRepetition(Integer.MAX_VALUE, 1, cellColumnLinesSize, dashStyleEnd), new GridLineRepetition(0, 2, rowsPerLevelStart, dashStyleStart), new GridLineRepetition(1, 2, rowsPerLevelEnd, dashStyleEnd)}, exceptions);
    }

    public DefaultGridLineProvider(GridLineRepetition[] repetitions) {
        this(repetitions, null);
    }

    public DefaultGridLineProvider(GridLineRepetition[] repetitions, GridLineException[] exceptions) {
        super(repetitions);
        this.exceptions = exceptions;
    }

    public GridLine[] createGridLines(GridRow[] ownerRows) {
        GridLine[] gl = new GridLine[ownerRows.length + 1];
        for (int i = 0; i < gl.length; i++)
            gl[i] = new GridLine();
        return gl;
    }

    public int configureGridLines(GridRow[] ownerRows, GridLine[] gridLines) {
        int sizeMinusGridlines = 0;

        for (int i = 0; i < gridLines.length; i++) {
            GridLine gl = gridLines[i];

            GridLineRepetition grlr = null;
            if (exceptions != null) {
                GridRow prevRow, nextRow;
                // Exceptions are tried in order and the first non-null repetition wins. The first
                // line has no previous row and the last line has no next row, so those are passed
                // as null.
                for (int j = 0; j < exceptions.length && grlr == null; j++) {
                    prevRow = i > 0 ? ownerRows[i - 1] : null;
                    nextRow = i < ownerRows.length ? ownerRows[i] : null;

                    grlr = exceptions[j].getException(prevRow, nextRow, i, gridLines.length);
                }
            }
            // Without a matching exception, the inherited spec picks the repetition by line index
            // and line count.
            if (grlr == null)
                grlr = (GridLineRepetition) getRepetition(i, gridLines.length);

            // A line with no repetition gets size 0, and its paint and start/end are left as they
            // were.
            int size = grlr != null ? grlr.getGridLineSize() : 0;

            if (grlr != null) {
                gl.setPaint(grlr.getPaint());
                gl.setSecondaryStart(grlr.getLineStart());
                gl.setSecondaryEnd(grlr.getLineEnd());
            }

            gl.setSize(size);

            // Accumulates the total line size that is returned.
            sizeMinusGridlines += size;
        }
        return sizeMinusGridlines;
    }

    public int getGridLinesSize(GridRow[] ownerRows) {
        int gLinesSize = 0;
        int gridLineCount = ownerRows.length + 1;
        for (int i = 0; i < gridLineCount; i++) {
            // Uses only the repetitions and ignores exceptions, so the result can differ from the
            // total configureGridLines returns when exceptions apply.
            GridLineRepetition grlr = (GridLineRepetition) getRepetition(i, gridLineCount);
            if (grlr != null)
                gLinesSize += grlr.getGridLineSize();
        }
        return gLinesSize;
    }

    public GridLineException[] getExceptions() {
        return exceptions;
    }

    // *** Serialization related code ***

    private Object readResolve() throws ObjectStreamException {
        // Swaps the deserialized instance for the object that readObject stored with IOUtil.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the exact class writes its XML form; a subclass writes nothing here.
        if (getClass() == DefaultGridLineProvider.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
