package com.solterio.calendar.activity.recurrence;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Recurrence rule data. Holds a list of values for a calendar field, which get applied for
 * each recurrence cycle on the specified Calendar field.
 * <p>
 * For example if Calendar.MONTH is used as field and the values is 0, then only january
 * months recurrences are generated in each year cycle (when frequency field is set to Calendar.YEAR).
 * <p>
 * Each RecurrenceRule can have a number of ByXXXRuleData constraints (one for each calendar field).
 */
public class ByXXXRuleData implements Serializable {

    static {
        // Registers an XML persistence delegate that rebuilds instances through the three-argument
        // constructor. The property names must match the getters and follow the constructor's
        // parameter order, or XML encoding fails.
        IOUtil.setDelegate(ByXXXRuleData.class,
                new DefaultPersistenceDelegate(new String[] {"calendarField", "values", "relativeWeekDayInYearOrMonth"}));
    }

    private static final long serialVersionUID = 1L;

    /**
     * The fields are transient because writeObject writes the state as XML rather than through
     * default field serialization.
     */
    private final transient int calendarField;
    private final transient int[] values;
    private final transient int[] relativeWeekDayInYearOrMonth;

    /**
     * Creates indata and makes sure all indata is legal.
     *
     * @param field          the calendar field
     * @param values             the values specific for the calendar field
     */
    public ByXXXRuleData(int field, int[] values) {
        this(field, values, null);
    }

    /**
     * Creates indata and makes sure all indata is legal.
     *
     * @param field          the calendar field
     * @param values             the values specific for the calendar field
     * @param relativeWeekDayInYearOrMonth relative week day positions, one for each value. Only allowed
     * when field is DAY_OF_WEEK. May be null.
     */
    public ByXXXRuleData(int field, int[] values, int[] relativeWeekDayInYearOrMonth) {
        // Relative week days are only valid for DAY_OF_WEEK and pair one-to-one with values, so
        // index i of both arrays describes one entry.
        if (relativeWeekDayInYearOrMonth != null) {
            if (field != Calendar.DAY_OF_WEEK) {
                throw new IllegalArgumentException("relWeekDayInYearOrMonth can only be set if field is DAY_OF_WEEK");
            }

            if (relativeWeekDayInYearOrMonth.length != values.length) {
                throw new IllegalArgumentException("int[] relWeekDayInYearOrMonth must be of same length as int[] values");
            }
        }

        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("No values!");
        } else {
            this.calendarField = field;
            // Both arrays are stored and returned by reference without copying, so a caller that
            // changes them afterwards changes this rule.
            this.values = values;
            this.relativeWeekDayInYearOrMonth = relativeWeekDayInYearOrMonth;
        }
    }

    /**
     * Gets the calendar field.
     *
     * @return  the calendar field, i.e. Calendar.DAY_OF_MONTH, ...
     */
    public int getCalendarField() {
        return calendarField;
    }

    /**
     * Gets list of weekdays in recurrence month or year (for example,
     * -1 Sunday for last sunday in a month). May be null.
     * <p>
     * If not null the array will have the same length as the array returned
     * by {@code getValues()}. The recurrence occurs for each corresponding
     * value pairs at that index position.
     *
     * @return the list of weekdays, may be null
     */
    public int[] getRelativeWeekDayInYearOrMonth() {
        return relativeWeekDayInYearOrMonth;
    }

    /**
     * Gets a number of specific values for the calendar field.
     *
     * @return  the number of specific values for the calendar field
     */
    public int[] getValues() {
        return values;
    }

    public String toString() {
        return "ByXXXRuleData:  calField: " + calendarField + ", values: " + Arrays.toString(values) +
                ", relativeWeekDayInYearOrMonth: " + Arrays.toString(relativeWeekDayInYearOrMonth);
    }

    /**
     * Arrays are compared by content, and two null relative week day arrays count as equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ByXXXRuleData)) return false;
        ByXXXRuleData byRuleData = (ByXXXRuleData) o;
        return byRuleData.calendarField == calendarField &&
                Arrays.equals(byRuleData.values, values) &&
                Arrays.equals(byRuleData.relativeWeekDayInYearOrMonth, relativeWeekDayInYearOrMonth);
    }

    public int hashCode() {
        int result = calendarField;
        result = 31 * result + Arrays.hashCode(values);
        result = 31 * result + Arrays.hashCode(relativeWeekDayInYearOrMonth);
        return result;
    }


    /**
     * The object returned here replaces this deserialized instance, whose final fields were never
     * assigned. It is whatever readObject handed to IOUtil for this instance.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the exact class is written as XML; a subclass instance writes nothing here.
        if (getClass() == ByXXXRuleData.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
