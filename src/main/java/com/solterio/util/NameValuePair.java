package com.solterio.util;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * An class for associating a name with a value.
 * The main usage of this class is as data for elements in combo boxes.<p>
 * The method toString returns "name" for this class.
 */
public class NameValuePair<E> implements Serializable {

    private final String name;
    private final E value;

    /**
     * Creates a NameValuePair instance
     * @param name the name of the pair
     * @param value the lawful value of the pair
     */
    public NameValuePair(String name, E value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Unboxes directly, so a value that is not an Integer throws ClassCastException and a null
     * value throws NullPointerException.
     */
    public final int getValueAsInt() {
        return (Integer) value;
    }

    /**
     * Same rule as getValueAsInt: the value must be a non-null Long, an Integer here fails the
     * cast.
     */
    public final long getValueAsLong() {
        return (Long) value;
    }

    public final boolean getValueAsBoolean() {
        return MigUtil.isTrue(value);
    }

    public final String getValueAsString() {
        return value != null ? value.toString() : null;
    }

    public final E getValue() {
        return value;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns only the name so that combo boxes show the name while selection works on the value.
     */
    public final String toString() {
        return name;
    }

    /**
     * Equality looks only at the value, never at the name, so two pairs with different names but
     * equal values are equal.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;

        // A pair whose value is null counts as equal to null.
        if (o == null)
            return value == null;

        if (o instanceof NameValuePair) {
            Object otherValue = ((NameValuePair) o).getValue();

            return value == null ? otherValue == null : value.equals(otherValue);
        } else {
            // A pair compares equal to its bare value, which lets combo searches match plain
            // values against pairs.
            return value != null && value.equals(o);
        }
    }

    /**
     * Hashes only the value, matching equals.
     */
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    /**
     * Selects the element in the combo that matches the specified value according to the equals method.<p>
     * Note: This works even if combo contains non NameValuePair components.
     * @param combo the combo box to search
     * @param value the value to select if found
     * @return true if value was found, false if not
     */
    public static boolean selectComboBoxItem(JComboBox combo, Object value) {
        ComboBoxModel cbm = combo.getModel();

        int size = cbm.getSize();
        for (int i = 0; i < size; i++) {
            // Calls equals on the element, so a NameValuePair element matches a bare value; an
            // element that is null throws NullPointerException.
            if (cbm.getElementAt(i).equals(value)) {
                combo.setSelectedIndex(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Return the first matching pair based on name value pair's value property.
     *
     * @param list the list of name value pairs
     * @param value the value to search for (will be compared with the pair's value field)
     * @return first matching name value pair or null if none was found
     */
    public static NameValuePair findByValue(NameValuePair[] list, Object value) {
        // A null list throws NullPointerException; only getValues and getKeys accept null.
        for (NameValuePair nvp : list) {
            if (MigUtil.equals(value, nvp.getValue()))
                return nvp;
        }

        return null;
    }

    /**
     * Return the first matching pair based on name value pair's name property.
     *
     * @param list the list of name value pairs
     * @param name the value to search for (will be compared with the pair's name field)
     * @return first matching name value pair or null if none was found
     */
    public static NameValuePair findByName(NameValuePair[] list, String name) {
        for (NameValuePair nvp : list) {
            if (MigUtil.equals(name, nvp.getName()))
                return nvp;
        }

        return null;
    }

    /**
     * Extracts the values of the NameValuePair list.
     * @param pairs the list of NameValuePairs
     * @return an array with the values of the NameValuePairs
     */
    public static Object[] getValues(NameValuePair[] pairs) {
        if (pairs == null)
            return null;

        Object[] result = new Object[pairs.length];
        for (int i = 0; i < result.length; i++)
            result[i] = pairs[i].getValue();

        return result;
    }

    /**
     * Extracts the keys of the NameValuePair list.
     * @param pairs the list of NameValuePairs
     * @return an array with the keys (names) of the NameValuePairs
     */
    public static String[] getKeys(NameValuePair[] pairs) {
        if (pairs == null)
            return null;

        String[] result = new String[pairs.length];
        for (int i = 0; i < result.length; i++)
            result[i] = pairs[i].getName();

        return result;
    }

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the exact class is written as XML; a subclass writes nothing here.
        if (getClass() == NameValuePair.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

    static {
        // The XML encoder rebuilds a pair by calling the constructor with the name and value
        // properties, in that order.
        IOUtil.setDelegate(NameValuePair.class, new DefaultPersistenceDelegate(new String[]{"name", "value"}));
    }

    private static final long serialVersionUID = 1L;
}
