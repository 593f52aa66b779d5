package com.solterio.calendar.spinner;

import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRange;
import com.solterio.util.io.IOUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps a group of date spinners (JSpinners with a SpinnerDateModel or AbstractDateSpinners) set to the
 * same date and, if a DateAreaContainer is connected, updates its visible date range when the date changes.
 * <p/>
 * The visible date range is sized with the boundary type, count and alignment and then expanded with
 * the expand field and count.
 */
public class DateSpinnerGroup implements Serializable, ChangeListener {

    /**
     * The spinners in this spinner group.
     */
    private transient JComponent[] spinners = new JComponent[0]; // Should handle JSpinners or DateSpinners

    /**
     * Null means the connected date area's own time zone or locale is used when the range is
     * built.
     */
    private transient TimeZone timeZone;
    private transient Locale locale;

    /**
     * Flag indicating if the group is currently updating the spinners.
     */
    private transient boolean updatingSpinners = false;
    /**
     * Holds the group date while there are no spinners, and the last date that listeners were told
     * about.
     */
    private transient Date lastDate = null;

    private transient int boundaryType = 43;
    private transient int boundaryCount = 1;
    private transient int boundaryAlignment = 1002;

    private transient int expandField = Calendar.WEEK_OF_YEAR;
    private transient int expandCount = 0;

    /**
     * Weak so the group does not keep the date area alive. Once the area is collected, it counts
     * as not connected.
     */
    private transient WeakReference connectedDateAreaRef = null;

    private transient Date minDate = null;
    private transient Date maxDate = null;

    private final transient ListenerSet dateChangeListeners = new ListenerSet(DateChangeListener.class);

    private static final long serialVersionUID = 1L;

    public DateSpinnerGroup() {
        this(new JComponent[0], null, null);
    }

    public DateSpinnerGroup(JComponent[] spinners) {
        this(spinners, null, null);
    }

    public DateSpinnerGroup(JComponent[] spinners, TimeZone timeZone, Locale locale) {
        this.timeZone = timeZone;
        this.locale = locale;
        for (int i = 0; i < spinners.length; i++) {
            addSpinner(spinners[i]);
        }
    }

    public void stateChanged(ChangeEvent e) {
        if (updatingSpinners)
            return;
        SpinnerDateModel dateModel = (SpinnerDateModel) e.getSource();
        setDateInternal((Date) dateModel.getValue(), dateModel);
    }

    public void addSpinner(JComponent spinner) {
        if (spinner == null)
            return;

        for (int i = 0; i < spinners.length; i++) {
            if (spinners[i] == spinner)
                return;
        }

        // Throws IllegalArgumentException for any other component before the array changes. The
        // first spinner gives the group its date unless a date is already known; later spinners
        // take the group's date.
        SpinnerDateModel dateModel = toDateModel(spinner);
        if (spinners.length == 0 && lastDate == null)
            lastDate = dateModel.getDate();
        else
            dateModel.setValue(getDate());

        // Registered after the initial setValue, so that sync does not come back through
        // stateChanged.
        dateModel.addChangeListener(this);

        spinners = (JComponent[]) MigUtil.addToArray(spinners, spinner, Integer.MAX_VALUE);
    }

    /**
     * Update the date area with the defined dates, time zone/locale and some other properties
     * that can be specified.
     */
    private void updateDateArea() {
        DateAreaContainer container = getConnectedDateArea();
        if (container == null) {
            return;
        }

        Date date = getDate();
        // With no date yet, the range is built around the current time.
        long initialTime = date != null ? date.getTime() : System.currentTimeMillis();

        DateRange range = new DateRange(initialTime,
                timeZone != null ? timeZone : container.getDateArea().getVisibleDateRange().getTimeZone(),
                locale != null ? locale : container.getDateArea().getVisibleDateRange().getLocale());
        // The range is sized first and then expanded by expandField and expandCount.
        range.setSize(boundaryType, boundaryCount, boundaryAlignment);
        range.expandRange(expandField, expandCount);

        container.getDateArea().setVisibleDateRange(range);
    }

    /**
     * Returns the DateAreaContainer that is assigned a "base date" from this spinner group (the JSpinners).
     *
     * @return The DateAreaContainer or null if not set.
     */
    public DateAreaContainer getConnectedDateArea() {
        return connectedDateAreaRef != null ? (DateAreaContainer) connectedDateAreaRef.get() : null;
    }

    /**
     * Sets the DateAreaContainer that will receive the "base date" calculated from the spinner group (the JSpinners).
     *
     * @param container The DateAreaContainer or null if not to be set.
     */
    public void setConnectedDateArea(DateAreaContainer container) {
        // A null container is still wrapped, so getConnectedDateArea returns null. The area is
        // updated at once.
        connectedDateAreaRef = new WeakReference(container);
        updateDateArea();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * This does not refresh the date area. The new zone is used at the next date change.
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public int getBoundaryAlignment() {
        return boundaryAlignment;
    }

    public void setBoundaryAlignment(int boundaryAlignment) {
        this.boundaryAlignment = boundaryAlignment;
        updateDateArea();
    }

    public int getBoundaryCount() {
        return boundaryCount;
    }

    public void setBoundaryCount(int boundaryCount) {
        this.boundaryCount = boundaryCount;
        updateDateArea();
    }

    public int getBoundaryType() {
        return boundaryType;
    }

    public void setBoundaryType(int boundaryType) {
        this.boundaryType = boundaryType;
        updateDateArea();
    }

    public int getExpandField() {
        return expandField;
    }

    public void setExpandField(int expandField) {
        this.expandField = expandField;
        updateDateArea();
    }

    public int getExpandCount() {
        return expandCount;
    }

    public void setExpandCount(int expandCount) {
        this.expandCount = expandCount;
        updateDateArea();
    }

    public void removeSpinner(JComponent spinner) {
        for (int i = 0; i < spinners.length; i++) {
            if (spinners[i] == spinner) {
                toDateModel(spinner).removeChangeListener(this);
                break;
            }
        }
        spinners = (JComponent[]) MigUtil.removeFromArray(spinners, spinner, true);
    }

    public Date getDate() {
        // Only the first spinner is read, since setDateInternal keeps all models equal.
        return spinners.length > 0 ? toDateModel(spinners[0]).getDate() : lastDate;
    }

    public void setDate(Date d) {
        setDateInternal(d, null);
    }

    public Date getMinDate() {
        return minDate;
    }

    /**
     * Sets the minimum date the group can set as date for the spinner group.
     * <p/>
     *
     * @param minDate The minimum date or null for no minimum date check.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    /**
     * Sets the maximum date the group can set as date for the spinner group.
     * <p/>
     *
     * @param maxDate The maximum date or null for no maximum date check.
     */
    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    /**
     * d must not be null. It is clamped to minDate and maxDate and then written to every model,
     * including the caller's, so a clamped value is pushed back to the spinner that triggered it.
     */
    private void setDateInternal(Date d, SpinnerDateModel caller) {
        if (maxDate != null && d.compareTo(maxDate) > 0)
            d = maxDate;
        else if (minDate != null && d.compareTo(minDate) < 0)
            d = minDate;

        // The previous flag value is restored afterwards, so a nested call does not clear an outer
        // call's flag. While the flag is set, stateChanged ignores the events these setValue calls
        // fire.
        boolean updating = updatingSpinners;
        updatingSpinners = true;
        for (int i = 0; i < spinners.length; i++) {
            toDateModel(spinners[i]).setValue(d);
        }
        updatingSpinners = updating;

        // The date area and the listeners are updated only when the date differs from the last
        // one.
        if (!d.equals(lastDate)) {
            Date old = lastDate;
            lastDate = d;
            updateDateArea();
            fireDateChange(old, d);
        }
    }

    /**
     * Converts the component to a SpinnerDateModel. The component must either be a JSpinner instance
     * with a SpinnerDateModel set or an instance of AbstractDateSpinner.
     *
     * @param dateSpinner The (JSpinner or AbstractDateSpinner) component that contains the SpinnerDateModel.
     * @return The SpinnerDateModel.
     * @throws IllegalArgumentException if the component is not a correct JSpinner or AbstractDateSpinner.
     */
    private SpinnerDateModel toDateModel(JComponent dateSpinner) {
        try {
            // AbstractDateSpinner is checked first because it is not a JSpinner. Any other
            // component, or a JSpinner with another model, fails the cast and becomes an
            // IllegalArgumentException.
            if (dateSpinner instanceof AbstractDateSpinner) {
                return ((AbstractDateSpinner) dateSpinner).getSpinnerDateModel();
            } else {
                return (SpinnerDateModel) ((JSpinner) dateSpinner).getModel();
            }
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException("Only instances of " +
                    "JSpinner (with a SpinnerDateModel set) or AbstractDateSpinner allowed!");
        }
    }

    public JComponent[] getSpinners() {
        return spinners;
    }

    public void addDateChangeListener(DateChangeListener listener) {
        addDateChangeListener(listener, false);
    }

    /**
     * Adds a date change listener to the list.
     *
     * @param listener The date change listener to add.
     * @param weak     true if the listener will be added as a weak reference.
     */
    public void addDateChangeListener(DateChangeListener listener, boolean weak) {
        dateChangeListeners.add(listener, weak);
    }

    /**
     * Removes a date change listener from the list.
     *
     * @param listener The listener to remove.
     */
    public void removeDateChangeListener(DateChangeListener listener) {
        dateChangeListeners.remove(listener);
    }

    /**
     * Fires a date change event to all listeners.
     *
     * @param oldDate The old date.
     * @param newDate The new date.
     * @return false if events are ignored, otherwise the result of firing the event.
     */
    protected boolean fireDateChange(Date oldDate, Date newDate) {
        if (dateChangeListeners.isIgnoreEvents())
            return false;
        // Each date becomes a range from and to that same date. The first change has no old date
        // and sends a null range.
        DateRange r1 = oldDate != null ? new DateRange(oldDate, oldDate, false, timeZone, locale) : null;
        DateRange r2 = newDate != null ? new DateRange(newDate, newDate, false, timeZone, locale) : null;
        return dateChangeListeners.fireEvent(new DateChangeEvent(this, r1, r2, -1));
    }

    /**
     * Replaces the deserialized instance with the object that IOUtil returns for it, after
     * readObject has stored the state read as XML.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    /**
     * Only the exact class writes its XML form; subclasses write nothing here. All fields are
     * transient, so this is the only serialized state.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == DateSpinnerGroup.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

}
