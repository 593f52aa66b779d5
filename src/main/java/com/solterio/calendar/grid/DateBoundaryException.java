package com.solterio.calendar.grid;

import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Calendar;

/**
 * This is an implementation of GridLineException that adds a grid line to a certain grid line repetition at the
 * beginning of a date range boundary.
 */
public class DateBoundaryException implements GridLineException, Serializable
{
    /**
     * Both fields are transient because the object is serialized as XML through IOUtil in
     * writeObject and readObject, not by default field serialization.
     */
    private transient int boundaryRangeType = -1;
    private transient GridLineRepetition gridLineRepetition = null;

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new DateBoundaryException with boundaryRangeType 44 and
     * a GridLineRepetition constructed with (1, Color.LIGHT_GRAY).
     *
     * @see #getBoundaryRangeType
     * @see #getGridLineRepetition
     */
    public DateBoundaryException()
    {
        this(44, null);
    }

    /**
     * Creates a new DateBoundaryException.
     *
     * @param boundaryRangeType A range type between 40 and 47 inclusive.
     * @param gridLineRepetition The repetition object. Can be <code>null</code> for default.
     * @throws IllegalArgumentException If one of the parameters is illegal.
     */
    public DateBoundaryException(int boundaryRangeType, GridLineRepetition gridLineRepetition)
    {
        setBoundaryRangeType(boundaryRangeType);
        setGridLineRepetition(gridLineRepetition);
    }

    // ************************************************
    //  Implementation of GridLineException
    // ************************************************

    /**
     * {@inheritDoc}
     */
    public GridLineRepetition getException(GridRow leadingRow, GridRow trailingRow, int collapsedPos, int exclusionWeight)
    {
        Calendar cal = null;

        // The date is taken from the end of the leading row, falling back to the start of the
        // trailing row. With neither row there is nothing to test, so no extra line is added.
        if (leadingRow != null)
            cal = leadingRow.getDateRange().getEnd(true);
        else if (trailingRow != null)
            cal = trailingRow.getDateRange().getStart();
        else
            return null;

        if (DateUtil.isOnBoundaryStart(cal, boundaryRangeType)) {
            int calField = DateUtil.convertRangeTypeToCalField(boundaryRangeType);
            // The repetition is asked whether it applies to this field value, given the field's
            // actual maximum for that calendar. That maximum can differ between months or years.
            int index = cal.get(calField);
            int sum = cal.getActualMaximum(calField);
            if (gridLineRepetition.appliesTo(index, sum))
                return gridLineRepetition;
        }

        return null;
    }

    /**
     * Returns the boundaryRangeType that specifies on what boundary (month, week etc) to add a grid line at.
     *
     * @see #setBoundaryRangeType
     * @see com.solterio.util.dates.DateRangeI
     * @return The boundaryRangeType that specifies on what boundary to add a grid line at.
     */
    public int getBoundaryRangeType()
    {
        return boundaryRangeType;
    }

    /**
     * Sets the boundaryRangeType that specifies on what boundary (month, week etc) to add a grid line at.
     *
     * @see #getBoundaryRangeType
     * @see com.solterio.util.dates.DateRangeI
     * @param boundaryRangeType The boundaryRangeType that specifies on what boundary to add a grid line at.
     * @throws IllegalArgumentException If the boundaryRangeType is not between 40 and 47 inclusive.
     */
    public void setBoundaryRangeType(int boundaryRangeType)
    {
        // Limiting the type to 40-47 keeps the lookup in toString within indexes 0-7 of
        // DATE_RANGE_NAMES.
        if (boundaryRangeType < 40 || boundaryRangeType > 47)
            throw new IllegalArgumentException("Unsupported rangeType: " + boundaryRangeType);

        this.boundaryRangeType = boundaryRangeType;
    }

    /**
     * Returns the gridLineRepetition that specifies what repetition to be added at the specified boundary for
     * the specified objects.
     *
     * @see #setGridLineRepetition
     * @see #getBoundaryRangeType
     * @return The gridLineRepetition that specifies what repetition to be added at the specified boundary for
     *         the specified objects. Never <code>null</code>.
     */
    public GridLineRepetition getGridLineRepetition()
    {
        return gridLineRepetition;
    }

    /**
     * Sets the gridLineRepetition that specifies what repetition to be added at the specified boundary for
     * the specified objects.
     *
     * @param gridLineRepetition The gridLineRepetition that specifies what repetition to be added at the specified boundary for
     *         the specified objects. <code>null</code> gives a default repetition.
     */
    public void setGridLineRepetition(GridLineRepetition gridLineRepetition)
    {
        // A null argument is replaced here, so the field is never null after construction and
        // getException can use it without a check.
        this.gridLineRepetition =
                (gridLineRepetition != null ? gridLineRepetition : new GridLineRepetition(1, Color.LIGHT_GRAY));
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof DateBoundaryException)) return false;

        final DateBoundaryException that = (DateBoundaryException) o;

        return (boundaryRangeType == that.boundaryRangeType
                && MigUtil.equals(gridLineRepetition, that.gridLineRepetition));
    }

    public int hashCode()
    {
        return boundaryRangeType;
    }

    public String toString()
    {
        return "Boundary: " + DateRangeI.DATE_RANGE_NAMES[getBoundaryRangeType() - 40] + ", " + getGridLineRepetition().toString();
    }

    private Object readResolve() throws ObjectStreamException
    {
        // The instance handed to the caller is the one IOUtil produced from the XML in readObject.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        // Only the exact class writes its XML. For a subclass nothing is written here.
        if (getClass() == DateBoundaryException.class)
            IOUtil.writeAsXML(oos, this);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(ois));
    }
}
