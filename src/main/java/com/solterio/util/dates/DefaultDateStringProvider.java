/*
 * Turns a date into one or more strings using a format object fixed at construction. A DateFormat
 * gives one string, a DateFormatList gives one string per list entry, a StringProvider is passed
 * through unchanged, and any other object gives its toString. The date is the point at fraction
 * dateAlign inside the attached range, or the current time when no range is set, so call
 * setDateRange before getString if output should follow a range. getStringCount reports how many
 * strings the same format yields. Serialization writes XML through IOUtil, using a persistence
 * delegate for format and dateAlign.
 */
package com.solterio.util.dates;

import com.solterio.util.StringProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class DefaultDateStringProvider implements DateStringProvider, Serializable {
    /**
     * Optional range that supplies the date; while it is null, getString formats the current time
     * instead.
     */
    private transient DateRangeI dateRange = null;
    private final transient Object format;
    /**
     * Fraction of the range passed to getRelativeMillis; the one-argument constructor uses 0.5.
     */
    private transient double dateAlign = 0.5;

    static {
        // The XML encoder reads these bean properties through getFormat and getDateAlign and
        // passes them to the two-argument constructor, so renaming either getter breaks restoring.
        IOUtil.setDelegate(DefaultDateStringProvider.class, new DefaultPersistenceDelegate(new String[]{"format", "dateAlign"}));
    }
    private static final long serialVersionUID = 1;

    public DefaultDateStringProvider(Object format) {
        this(format, 0.5);
    }

    public DefaultDateStringProvider(Object format, double dateAlign) {
        // A null format is rejected up front, because every branch of getString and getStringCount
        // reads it.
        if (format == null)
            throw new IllegalArgumentException("object is null!");

        this.format = format;
        this.dateAlign = dateAlign;
    }

    public DateRangeI getDateRange() {
        return dateRange;
    }

    public void setDateRange(DateRangeI dateRange) {
        this.dateRange = dateRange;
    }

    public String getString(int index) {
        if (format instanceof DateFormat) {
            // The index is ignored here; only one string exists for a DateFormat.
            return ((DateFormat) format).format(new Date(dateRange != null ? dateRange.getRelativeMillis(dateAlign) : System.currentTimeMillis()));
        } else if (format instanceof DateFormatList) {
            if (dateRange != null) {
                // The range's locale and time zone go to the list, and index picks one entry of
                // the returned array, so it must be below getStringCount.
                return ((DateFormatList) format).format(dateRange.getLocale(), dateRange.getTimeZone(), new Date(dateRange.getRelativeMillis(dateAlign)))[index];
            } else {
                return ((DateFormatList) format).format(new Date(System.currentTimeMillis()))[index];
            }
        } else if (format instanceof StringProvider) {
            return ((StringProvider) format).getString(index);
        }
        // Any other object gives the same string for every index.
        return format.toString();
    }

    public int getStringCount() {
        if (format instanceof DateFormatList) {
            return ((DateFormatList) format).getFormatCount();
        } else if (format instanceof StringProvider) {
            return ((StringProvider) format).getStringCount();
        }
        // DateFormat and plain objects count as a single string.
        return 1;
    }

    public Object getFormat() {
        return format;
    }

    public double getDateAlign() {
        return dateAlign;
    }

    private Object readResolve() throws ObjectStreamException {
        // Hands back the object that readObject decoded from XML and attached to this instance
        // through IOUtil.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // Only the exact class writes its XML form; a subclass writes nothing in this method.
        if (this.getClass() == DefaultDateStringProvider.class)
            IOUtil.writeAsXML(s, this);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }

}
