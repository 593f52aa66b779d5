/*
 * Base Swing component for a date spinner: it wraps a SpinnerDateModel together with a time zone,
 * locale and DateFormat, and turns typed or chosen text into a full date. getCalForText starts
 * from the model's current date and copies over only the fields that the format pattern actually
 * shows, so any field the format does not show keeps its current value. setDate keeps the value
 * within the model's start and end bounds. setDateGroupConnector keeps the membership in a
 * DateSpinnerGroup consistent on both sides.
 */
package com.solterio.calendar.spinner;

import com.solterio.util.dates.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Date spinner base class..
 * <p/>
 * Extend this class make it possible for DateSpinnerGroup to include another spinner.
 * <p/>
 */
public abstract class AbstractDateSpinner extends JComponent implements DateSpinner, ChangeListener {

    /**
     * Holds the current date, the optional start and end bounds, and the calendar field being
     * spun; DateSpinnerGroup reaches this same instance through getSpinnerDateModel.
     */
    private final SpinnerDateModel spinnerDateModel;

    private final Locale locale;
    private final TimeZone timeZone;
    private DateFormat dateFormat;
    /**
     * Changes only through setDateFormatString; the DateFormat passed to the constructor is not
     * derived from it, so before that call this string may not describe dateFormat.
     */
    private String dateFormatString = "yyyy-MM-dd";

    private DateSpinnerGroup dateGroupConnector = null;

    /**
     * Parallel to calendarFields: the pattern letter at index i stands for the Calendar field at
     * index i, so both arrays must keep the same length and order.
     */
    private static final char[] fieldLetters = new char[]{'y', 'M', 'd', 'w', 'E', 'H', 'h', 'm', 's', 'a'};
    private static final int[] calendarFields = new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DATE,
            Calendar.WEEK_OF_YEAR, Calendar.DAY_OF_WEEK, Calendar.HOUR_OF_DAY, Calendar.HOUR, Calendar.MINUTE,
            Calendar.SECOND, Calendar.AM_PM};

    protected AbstractDateSpinner(TimeZone timeZone, Locale locale, SpinnerDateModel spinnerDateModel, DateFormat dateFormat) {
        this.timeZone = timeZone;
        this.locale = locale;
        this.spinnerDateModel = spinnerDateModel;
        this.dateFormat = dateFormat;
    }

    /**
     * Returns the model's date with the parsed fields merged in, or null if the text does not
     * parse; callers treat null as rejected input.
     */
    protected Calendar getCalForText(String text) {
        try {
            Calendar startCal = getDate();

            Calendar tempCal = DateUtil.createCalendar(timeZone, locale);
            tempCal.setTime(dateFormat.parse(text));

            // The spinner's own field is left out of the loop and set last, so it is applied even
            // when it is not one of the ten listed fields.
            int currentField = spinnerDateModel.getCalendarField();
            if (dateFormat instanceof SimpleDateFormat) {
                String pattern = ((SimpleDateFormat) dateFormat).toPattern();
                // Strip quoted literal text so its letters are not taken as pattern fields
                pattern = quotePattern.matcher(pattern).replaceAll("");

                for (int i = 0; i < fieldLetters.length; i++) {
                    int field = calendarFields[i];
                    // Example: for the pattern "yyyy-MM-dd" with the field set to DATE, YEAR and
                    // MONTH are copied here, while HOUR_OF_DAY, MINUTE and SECOND keep the model's
                    // current values.
                    if (currentField != field && pattern.indexOf(fieldLetters[i]) != -1) {
                        DateUtil.setFieldCorrect(startCal, field, tempCal.get(field));
                    }
                }
            }

            DateUtil.setFieldCorrect(startCal, currentField, tempCal.get(currentField));

            return startCal;
        } catch (ParseException ex) {
            return null;
        }
    }

    public Locale getLocale() {
        return locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Clamps to the model's bounds before setting the value, so the model is never given a date
     * outside them; the date must not be null.
     */
    public void setDate(Calendar date) {
        Date d = date.getTime();
        Date start = (Date) spinnerDateModel.getStart();
        Date end = (Date) spinnerDateModel.getEnd();
        // A date after a non-null end becomes end, and a date before a non-null start becomes
        // start.
        if (end != null && d.compareTo(end) > 0)
            d = end;
        else if (start != null && d.compareTo(start) < 0)
            d = start;

        spinnerDateModel.setValue(d);
    }

    /**
     * Builds a new Calendar on each call, so a caller may change the result without changing the
     * model.
     */
    public Calendar getDate() {
        Calendar cal = DateUtil.createCalendar(timeZone, locale);
        cal.setTime((Date) spinnerDateModel.getValue());
        return cal;
    }

    public SpinnerDateModel getSpinnerDateModel() {
        return spinnerDateModel;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public String getDateFormatString() {
        return dateFormatString;
    }

    public void setDateFormatString(String dateFormatString) {
        this.dateFormatString = dateFormatString;
        try {
            // An invalid pattern makes SimpleDateFormat throw, which leads to the fallback below.
            dateFormat = new SimpleDateFormat(dateFormatString, locale);
            dateFormat.setTimeZone(timeZone);
        } catch (Throwable ex) {
            // The fallback pattern is one quoted literal, so it formats every date as that
            // message; it is built without this spinner's locale or time zone.
            dateFormat = new SimpleDateFormat("'Wrong Format: " + dateFormatString + "'");
        }
        // Lets the subclass refresh its display with the new format.
        stateChanged(new ChangeEvent(this));
    }

    public int getCalendarField() {
        return spinnerDateModel.getCalendarField();
    }

    public void setCalendarField(int calendarField) {
        spinnerDateModel.setCalendarField(calendarField);
    }

    public JComponent getSpinnerComponent() {
        return this;
    }

    public DateSpinnerGroup getDateGroupConnector() {
        return dateGroupConnector;
    }

    /**
     * This method add the spinner to the group connector if group is non null. Otherwise the spinner
     * will be removed (if present) from previous set group.
     * <p/>
     * If this component is already set to the same group, this call is ignored.
     * <p/>
     *
     * @param dateGroupConnector The group to connect to this spinner.
     */
    public void setDateGroupConnector(DateSpinnerGroup dateGroupConnector) {
        // Compares by identity; the old group is left before the new one is joined, so the spinner
        // is never a member of two groups at once.
        if (this.dateGroupConnector != dateGroupConnector) {
            if (this.dateGroupConnector != null)
                this.dateGroupConnector.removeSpinner(this);

            this.dateGroupConnector = dateGroupConnector;

            if (this.dateGroupConnector != null)
                this.dateGroupConnector.addSpinner(this);
        }

    }

    /**
     * The reluctant match removes each quoted run on its own, leaving the unquoted letters between
     * runs in place.
     */
    private static final Pattern quotePattern = Pattern.compile("'.*?'", 0);
}
