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
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class groups a number of <code>JSpinner</code>/<code>AbstractDateSpinner</code> components together,
 * so that they always show the same date, by linking the date models together.<p>
 * The class also makes it simple to link the spinners with a <code>DateAreaContainer</code>'s date range.<br/>
 * The <code>TimeZone</code> and <code>Locale</code> used for the date ranges can be set through the
 * {@link DateSpinnerGroup#setTimeZone(java.util.TimeZone)} and {@link DateSpinnerGroup#setLocale(java.util.Locale)}
 * methods.
 */
public class DateSpinnerGroup implements Serializable, ChangeListener {

    /**
     * Every element is either a JSpinner with a SpinnerDateModel or an AbstractDateSpinner. No
     * element repeats, since addSpinner rejects duplicates by identity.
     */
    private transient JComponent[] spinners = new JComponent[0];          // JSpinner, AbstractDateSpinner
    private transient TimeZone timeZone;                                  // null = Visible DateRange's Timezone
    private transient Locale locale;                                      // null = Visible DateRange's Locale
    private transient boolean updatingSpinners = false;                   // Set while the date models are changed, so the ChangeEvents they fire are ignored
    private transient Date initialDate = null;                            // Used when there are no spinners
    private transient int boundaryType = 43;                              // Used for syncing the visible/select date range with a DateAreaContainer
    private transient int boundaryCount = 1;                              // Used for syncing the visible/select date range with a DateAreaContainer
    private transient int boundaryAlignment = 1002;                       // Used for syncing the visible/select date range with a DateAreaContainer
    private transient int expandField = 3;                                // Used for syncing the visible/select date range with a DateAreaContainer
    private transient int expandCount = 0;                                // Used for syncing the visible/select date range with a DateAreaContainer
    private transient WeakReference connectedDateArea = null;
    private transient Date minDate = null;
    private transient Date maxDate = null;
    private final transient ListenerSet dateChangeListeners = new ListenerSet(DateChangeListener.class);

    /**
     * Creates a DateSpinnerGroup.
     */
    public DateSpinnerGroup() {
        this(new JComponent[0], null, null);
    }

    /**
     * Creates a DateSpinnerGroup.
     *
     * @param spinners       The spinners to group together. Adding the spinner here is the same as calling
     *                       {@link DateSpinnerGroup#addSpinner(javax.swing.JComponent)} for it.
     */
    public DateSpinnerGroup(JComponent[] spinners) {
        this(spinners, null, null);
    }

    /**
     * Creates a DateSpinnerGroup.
     *
     * @param spinners       The spinners to group together. Adding the spinner here is the same as calling
     *                       {@link DateSpinnerGroup#addSpinner(javax.swing.JComponent)} for it.
     * @param timeZone       The <code>TimeZone</code> used for the date ranges. May be
     *                       <code>null</code>, which means the visible <code>DateArea</code>'s <code>TimeZone</code>
     *                       should be used when connected.
     * @param locale         The <code>Locale</code> used for the date ranges. May be
     *                       <code>null</code>, which means the visible <code>DateArea</code>'s <code>Locale</code>
     *                       should be used when connected.
     */
    public DateSpinnerGroup(JComponent[] spinners, TimeZone timeZone, Locale locale) {
        this.timeZone = timeZone;
        this.locale = locale;
        for (int i = 0; i < spinners.length; i++) {
            addSpinner(spinners[i]);
        }
    }

    /**
     * This method is called when one of the spinners changes its date. The date model on all spinners will
     * be refreshed when this method is called.
     *
     * @param changeEvent the change event
     */
    public void stateChanged(ChangeEvent changeEvent) {
        // ChangeEvents fired by models that setDateAndNotify is changing itself are ignored here.
        // Only a change the user makes in one spinner gets propagated to the others.
        if (updatingSpinners)
            return;

        // The source is always a SpinnerDateModel, because this group is registered as a listener
        // only on date models in addSpinner.
        SpinnerDateModel dateModel = (SpinnerDateModel) changeEvent.getSource();
        setDateAndNotify((Date) dateModel.getValue(), dateModel);
    }

    /**
     * Add a spinner to this group.
     *
     * @param spinner    The <code>JSpinner</code> or <code>AbstractDateSpinner</code> to add. The spinner must have a
     *                   <code>SpinnerDateModel</code> set.
     */
    public void addSpinner(JComponent spinner) {
        if (spinner == null)
            return;

        for (int i = 0; i < spinners.length; i++) {
            JComponent s = spinners[i];
            if (s == spinner)
                return;               // Already added
        }

        SpinnerDateModel dateModel = getSpinnerDateModel2(spinner);
        // The first spinner added to an empty group gives the group its date, unless a date was
        // already set. Every later spinner, or one added after setDate, is forced to the group's
        // current date instead.
        if (spinners.length == 0 && initialDate == null) {
            initialDate = dateModel.getDate();
        } else {
            dateModel.setValue(getDate());
        }
        // The listener is attached after the value is set, so the setValue call above does not
        // trigger a propagation.
        dateModel.addChangeListener(this);

        // The spinner is appended after the model is synchronized, so getDate above still reads
        // the previous first spinner.
        spinners = (JComponent[]) MigUtil.addToArray(spinners, spinner, Integer.MAX_VALUE);
    }

    /**
     * Sets the visible range of the connected <code>DateAreaContainer</code>, if any connected
     * <code>DateAreaContainer</code> is set through the {@link #setConnectedDateArea(com.solterio.calendar.datearea.DateAreaContainer)}
     * method.<br/>
     * The logic for calculating the new visible range uses the first spinner's date value or <code>initialDate</code>,
     * together with the settings of field variables like <code>boundaryType</code>, <code>boundaryAlignment</code> etc. to calculate
     * the visible range.
     */
    private void applyVisibleRange() {
        DateAreaContainer dac = getConnectedDateArea();
        if (dac == null)
            return;

        Date date = getDate();
        // A null group date falls back to the current time, so a connected area always gets a
        // range.
        long time = date != null ? date.getTime() : System.currentTimeMillis();

        // A null timeZone or locale falls back to the connected area's current visible range, so
        // the area keeps its own settings unless they are overridden here.
        TimeZone workTZ = timeZone != null ? timeZone : dac.getDateArea().getVisibleDateRange().getTimeZone();
        Locale workLocale = locale != null ? locale : dac.getDateArea().getVisibleDateRange().getLocale();

        DateRange newVisRange = new DateRange(time, workTZ, workLocale);
        // The range is first sized around the date using boundaryType, boundaryCount and
        // boundaryAlignment, then widened by expandCount units of expandField. With the default
        // count of 0, no widening happens.
        newVisRange.setSize(boundaryType, boundaryCount, boundaryAlignment);
        newVisRange.expandRange(expandField, expandCount);

        dac.getDateArea().setVisibleDateRange(newVisRange);
    }

    /**
     * The <code>DateAreaContainer</code> to sync the visible date range with when the date changes in the grouped spinners.
     * @return The <code>DateAreaContainer</code> that is linked with the spinners so that when the date changes the date area's visible
     * date range is changed to show the spinners date.
     * <code>null</code> if no <code>DateAreaContainer</code> is linked.
     */
    public DateAreaContainer getConnectedDateArea() {
        // A WeakReference is used so that this group does not keep a discarded DateAreaContainer
        // alive. Once the container is collected, this returns null and syncing stops.
        return connectedDateArea != null ? (DateAreaContainer) connectedDateArea.get() : null;
    }

    /**
     * The <code>DateAreaContainer</code> to sync the visible date range with when the date changes in the grouped spinners.
     *
     * @param dateAreaContainer The <code>DateAreaContainer</code> that is linked to the spinners so that the date area's visible
     * date range is changed when the spinners date changes.
     */
    public void setConnectedDateArea(DateAreaContainer dateAreaContainer) {
        // A null container is wrapped as well, and it reads back as null.
        this.connectedDateArea = new WeakReference(dateAreaContainer);
        applyVisibleRange();
    }

    /**
     * The time zone used for the date ranges.
     * @return The time zone used for the date ranges. May be <code>null</code>, which means that the date area's visible
     * date range's time zone will be used.
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the time zone used for the date ranges.
     *
     * @param timeZone The time zone for the date ranges. <code>null</code> means use the linked date area's time zone.
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The locale used for the date ranges.
     * @return The locale used for the date ranges. <code>null</code> means use the linked date area's locale.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * The locale used for the date ranges.
     * @param locale The locale used for the date ranges. <code>null</code> means use the linked date area's locale.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * The boundary and expand setters below each reapply the visible range at once. The timeZone
     * and locale setters do not.
     */
    public int getBoundaryAlignment() {
        return boundaryAlignment;
    }

    public void setBoundaryAlignment(int boundaryAlignment) {
        this.boundaryAlignment = boundaryAlignment;
        applyVisibleRange();
    }

    public int getBoundaryCount() {
        return boundaryCount;
    }

    public void setBoundaryCount(int boundaryCount) {
        this.boundaryCount = boundaryCount;
        applyVisibleRange();
    }

    public int getBoundaryType() {
        return boundaryType;
    }

    public void setBoundaryType(int boundaryType) {
        this.boundaryType = boundaryType;
        applyVisibleRange();
    }

    public int getExpandField() {
        return expandField;
    }

    public void setExpandField(int expandField) {
        this.expandField = expandField;
        applyVisibleRange();
    }

    public int getExpandCount() {
        return expandCount;
    }

    public void setExpandCount(int expandCount) {
        this.expandCount = expandCount;
        applyVisibleRange();
    }

    public void removeSpinner(JComponent spinner) {
        // The array entry is removed and the group's listener is taken off the removed
        // spinner's model, so changes to that model no longer reach stateChanged.
        for (int i = 0; i < spinners.length; i++) {
            if (spinners[i] == spinner) {
                getSpinnerDateModel2(spinner).removeChangeListener(this);
                break;
            }
        }
        spinners = (JComponent[]) MigUtil.removeFromArray(spinners, spinner, true);
    }

    public Date getDate() {
        // The first spinner's model is the source of truth. With no spinners the last stored date
        // is used, which may be null.
        return spinners.length > 0 ? getSpinnerDateModel2(spinners[0]).getDate() : initialDate;
    }

    public void setDate(Date newDate) {
        setDateAndNotify(newDate, null);
    }

    /**
     * The earliest date the grouped spinners will use.
     * @return Date of the earliest date the grouped spinners will use. <code>null</code> means no early date boundry is set.
     */
    public Date getMinDate() {
        return minDate;
    }

    /**
     * The earliest date the grouped spinners will use.
     *
     * @param minDate The earliest date the grouped spinners will use. <code>null</code> means no early date boundry.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    /**
     * The latest date the grouped spinners will use.
     * @return Date of the latest date the grouped spinners will use. <code>null</code> means no late date boundry is set.
     */
    public Date getMaxDate() {
        return maxDate;
    }

    /**
     * The latest date the grouped spinners will use.
     *
     * @param maxDate  The latest date the grouped spinners will use. <code>null</code> means no late date boundry.
     */
    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    /**
     * Clamps to maxDate first, then minDate, so if minDate is later than maxDate an over-max date
     * becomes maxDate while an under-min date becomes minDate. newDate must not be null, since
     * compareTo and equals are called on it.
     */
    private void setDateAndNotify(Date newDate, SpinnerDateModel srcModel) {
        if (maxDate != null && newDate.compareTo(maxDate) > 0)
            newDate = maxDate;
        else if (minDate != null && newDate.compareTo(minDate) < 0)
            newDate = minDate;

        // The previous flag is saved and restored rather than reset to false, so a nested call
        // made while spinners are already being updated does not end the guard early for the outer
        // call.
        boolean prevUpdatingSpinners = updatingSpinners;
        updatingSpinners = true;
        // Each setValue fires a ChangeEvent back into stateChanged. The updatingSpinners flag
        // makes those calls return at once, which prevents re-entrant clamping and duplicate
        // notifications.
        for (int i = 0; i < spinners.length; i++) {
            getSpinnerDateModel2(spinners[i]).setValue(newDate);
        }
        updatingSpinners = prevUpdatingSpinners;

        // initialDate holds the last date the group reported, not only the start value. Listeners
        // and the connected date area are updated only when the date really differs from it, so
        // setting the same date twice fires once.
        if (!newDate.equals(initialDate)) {
            fireDateChange(initialDate, newDate);
            // initialDate is updated after the listeners fire, so during the event the old range
            // still matches the stored date.
            initialDate = newDate;
            applyVisibleRange();
        }
    }

    private SpinnerDateModel getSpinnerDateModel2(JComponent spinner) {
        try {
            // AbstractDateSpinner is checked first because it exposes its date model directly. Any
            // other JComponent is cast to JSpinner.
            if (spinner instanceof AbstractDateSpinner) {
                return ((AbstractDateSpinner) spinner).getSpinnerDateModel();
            } else {
                return ((SpinnerDateModel) ((JSpinner) spinner).getModel());
            }
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException("Only instances of JSpinner (with a SpinnerDateModel set) or AbstractDateSpinner allowed!");
        }
    }

    /**
     * The internal array itself is returned, not a copy.
     */
    public JComponent[] getSpinners() {
        return spinners;
    }

    /**
     * Adds a listener that is notified when the date of the group changes.
     */
    public void addDateChangeListener(DateChangeListener listener) {
        addDateChangeListener(listener, false);
    }

    /**
     * Adds a listener that is notified when the date of the group changes.
     */
    public void addDateChangeListener(DateChangeListener listener, boolean addAsHiddenListener) {
        dateChangeListeners.add(listener, addAsHiddenListener);
    }

    public void removeDateChangeListener(DateChangeListener listener) {
        dateChangeListeners.remove(listener);
    }

    protected boolean fireDateChange(Date oldDate, Date newDate) {
        if (dateChangeListeners.isIgnoreEvents())
            return false;

        // Each date becomes a zero-length range. These use the group's own timeZone and locale,
        // which may be null, and not the connected area's fallback values.
        DateRange oldRange = oldDate != null ? new DateRange(oldDate, oldDate, false, timeZone, locale) : null;

        DateRange newRange = newDate != null ? new DateRange(newDate, newDate, false, timeZone, locale) : null;

        return dateChangeListeners.fireEvent(new DateChangeEvent(this, oldRange, newRange, -1));
    }

    /**
     * The object returned by deserialization comes from IOUtil, based on the state read in
     * readObject.
     */
    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the exact class is written as XML. For a subclass, nothing extra is written by this
        // method.
        if (getClass() == DateSpinnerGroup.class)
            IOUtil.writeAsXML(out, this);
    }
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

    private static final long serialVersionUID = 1L;
}
