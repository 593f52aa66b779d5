/*
 * Resolves template and override values for one activity view and runs the interactions triggered
 * by its model's properties and states. getOverride layers category overrides first, then
 * class-wide static override filters. If no value results and the key starts with '$', it computes
 * template text such as formatted times, the duration, model fields or time zone names before
 * deferring to the superclass. Interactions are added in the constructor, evaluated once, and
 * re-evaluated on every model property change. While an interaction is evaluated,
 * currentInteraction tells getProperty whether to answer with a model property or a state flag.
 * The static override table and currentInteractedActivityView are shared by every instance.
 */
package com.solterio.calendar.activity;

import com.solterio.ashape.interaction.AbstractInteractor;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.HashMapMap;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.states.GenericStates;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityInteractor extends AbstractInteractor implements PropertyProvider, PropertyChangeListener {

    /**
     * getOverride matches these keys by reference (==), so a lookup matches only when it passes
     * the very instance that PropertyKey.getKey returned.
     */
    public static final PropertyKey TEMPL_START_TIME = PropertyKey.getKey("$startTime$");
    public static final PropertyKey TEMPL_END_TIME_INCL = PropertyKey.getKey("$endTimeIncl$");
    public static final PropertyKey TEMPL_END_TIME_EXCL = PropertyKey.getKey("$endTimeExcl$");
    public static final PropertyKey TEMPL_DURATION = PropertyKey.getKey("$duration$");
    /**
     * These keys wrap an activity property's name in dollar signs, so a property named X gives the
     * key "$X$".
     */
    public static final PropertyKey TEMPL_SUMMARY = PropertyKey.getKey("$" + AbstractActivity.PROP_SUMMARY.getName() + "$");
    public static final PropertyKey TEMPL_DESCRIPTION = PropertyKey.getKey("$" + AbstractActivity.PROP_DESCRIPTION.getName() + "$");
    public static final PropertyKey TEMPL_LOCATION = PropertyKey.getKey("$" + AbstractActivity.PROP_LOCATION.getName() + "$");
    public static final PropertyKey TEMPL_TIME_ZONE_SHORT = PropertyKey.getKey("$timeZoneShort$");
    public static final PropertyKey TEMPL_TIME_ZONE_LONG = PropertyKey.getKey("$timeZoneLong$");

    /**
     * These are trigger keys: addInteraction keeps only interactions with one of them, and
     * getProperty picks its data source by which one the current interaction uses.
     */
    public static final PropertyKey PROPERTY = PropertyKey.getKey("Property");
    public static final PropertyKey STATE = PropertyKey.getKey("State");

    /**
     * Shared short time format in the default locale; updateDateTimeFormatZone clones it before
     * changing a zone, so zone changes never reach this shared instance.
     */
    private static DateFormat defaultDateTimeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
    /**
     * Filters keyed by property key and command, shared by every interactor; getOverride consults
     * the table only when it is non-empty.
     */
    private static final HashMapMap staticOverrides = new HashMapMap(32, .4f, 4, .5f);

    private static String defaultDurationFormat = "d?'(: day : days )'H?'(: hour : hours )'m?'(: minute, : minutes)'";

    /**
     * Instances copy the static defaults at construction, so a later call to a static default
     * setter does not affect interactors that already exist.
     */
    private DateFormat dateTimeFormat = defaultDateTimeFormat;
    private String durationFormat = defaultDurationFormat;

    protected final InteractionBroker broker;
    protected final ActivityView activityView;

    /**
     * Set just before each evaluate call, because getProperty reads its trigger to decide what to
     * return.
     */
    private transient Interaction currentInteraction;
    /**
     * Fallback view used by getStaticOverride when it is called with a null view.
     */
    private static ActivityView currentInteractedActivityView = null;

    /**
     * Interactions are added first, which runs matching TRIGGER_ONCE ones at once and keeps only
     * PROPERTY or STATE ones. Then this object listens to the model, and checkInteractions
     * evaluates the kept interactions once against the current model.
     */
    public ActivityInteractor(ActivityView activityView, InteractionBroker broker, Collection interactions) {
        this.activityView = activityView;
        this.broker = broker;
        addInteractions(interactions);

        activityView.getModel().addPropertyListener(this, true);

        checkInteractions();
    }

    public InteractionBroker getInteractionBroker() {
        return broker;
    }

    public Object getInteracted() {
        return activityView;
    }

    public Object getOverride(String command, PropertyKey property, Object inOverride) {

        // Each stage receives the previous stage's result as inOverride, so a category override
        // can still be replaced by a static filter.
        Object[] catIDs = activityView.getCategoryIDs();
        if (catIDs != null)
            inOverride = CategoryDepository.getFirstOverriddenObject(catIDs, command, property, inOverride);

        if (staticOverrides.firstLevelSize() > 0) // skip the lookup when no static overrides are registered
            inOverride = getStaticOverride(activityView, command, property, inOverride);

        // Templates are computed only when no override produced a value.
        if (inOverride == null && property.getName().charAt(0) == '$') {
            if (TEMPL_START_TIME == property) {
                // The zone is synced before every format because the view's date range may carry a
                // different zone than on the previous call.
                updateDateTimeFormatZone();
                return dateTimeFormat.format(activityView.getViewDateRange().getStartTime());
            }
            else if (TEMPL_END_TIME_INCL == property) {
                updateDateTimeFormatZone();
                return dateTimeFormat.format(activityView.getViewDateRange().getEndTime());
            }
            else if (TEMPL_END_TIME_EXCL == property) {
                updateDateTimeFormatZone();
                // Unlike the inclusive case, this passes true to getEndTime.
                return dateTimeFormat.format(activityView.getViewDateRange().getEndTime(true));
            }
            else if (TEMPL_SUMMARY == property) {
                return activityView.getModel().getSummary();
            }
            else if (TEMPL_DESCRIPTION == property) {
                return activityView.getModel().getDescription();
            }
            else if (TEMPL_LOCATION == property) {
                return activityView.getModel().getLocation();
            }
            else if (TEMPL_DURATION == property) {
                // The duration comes from the model's date range for reading rather than from the
                // view range, formatted with this interactor's durationFormat.
                return activityView.getModel().getDateRangeForReading().getDurationString(durationFormat);
            }
            else if (TEMPL_TIME_ZONE_SHORT == property) {
                return getTimeZoneName(TimeZone.SHORT);
            }
            else if (TEMPL_TIME_ZONE_LONG == property) {
                return getTimeZoneName(TimeZone.LONG);
            }

            // Any other "$name$" key is forwarded to the view as property "name". For example,
            // "$room$" gives i = 5 and substring(1, 5) = "room". i > 1 needs at least three
            // characters, so "$$" is not forwarded but "$x$" becomes "x".
            String propName = property.getName();
            int i = propName.length() - 1;
            if (i > 1 && propName.charAt(i) == '$') {
                return activityView.getProperty(PropertyKey.getKey(propName.substring(1, i)));
            }
        }

        // Reached with any override found above, or when a '$' key matched no template.
        return super.getOverride(command, property, inOverride);
    }

    /**
     * Whether to show the daylight name is decided at the view range's start instant, not the
     * current time. A null zone or locale falls back to the JVM default.
     */
    private String getTimeZoneName(int style) {
        DateRangeI viewDR = activityView.getViewDateRange();
        TimeZone zone = viewDR.getTimeZone();
        Locale locale = viewDR.getLocale();
        if (locale == null) locale = Locale.getDefault();
        if (zone == null) zone = TimeZone.getDefault();
        return zone.getDisplayName(zone.inDaylightTime(new Date(viewDR.getStartMillis())), style, locale);
    }

    /**
     * Copy-on-write: while the instance still shares the static default, it is cloned before its
     * zone is changed. A format given to setDateTimeFormat is not cloned, so its zone is changed
     * in place.
     */
    private void updateDateTimeFormatZone() {
        java.util.TimeZone zone = activityView.getViewDateRange().getTimeZone();
        if (zone == null) zone = java.util.TimeZone.getDefault();
        if (!dateTimeFormat.getCalendar().getTimeZone().equals(zone)) {
            if (dateTimeFormat == defaultDateTimeFormat) {
                dateTimeFormat = (SimpleDateFormat) defaultDateTimeFormat.clone();
            }
            dateTimeFormat.getCalendar().setTimeZone(zone);
        }
    }

    /**
     * Executes TRIGGER_ONCE interactions directly if they evaluate to true and only adds [PROPERTY] and
     * [STATE] triggered interactions.
     */
    public void addInteraction(Interaction inter) {
        PropertyKey trigger = inter.getTrigger();
        // Set before evaluate so getProperty sees this interaction's trigger. A TRIGGER_ONCE
        // interaction that evaluates false, or one with any other trigger, is dropped.
        currentInteraction = inter;
        if (trigger == TRIGGER_ONCE && inter.evaluate(this)) {
            broker.handleCommands(this, inter.getCommandSet(), null);
        } else if (trigger == PROPERTY || trigger == STATE) {
            super.addInteraction(inter);
        }
    }

    /**
     * Evaluates every kept interaction in list order and runs the commands of each that is true.
     * Because this runs on every model change, a condition that stays true fires again on each
     * change.
     */
    protected void checkInteractions() {
        ArrayList inters = getInteractions();
        for (int i = 0; i < inters.size(); i++) {
            currentInteraction = (Interaction) inters.get(i);
            if (currentInteraction.evaluate(this)) {
                broker.handleCommands(this, currentInteraction.getCommandSet(), null);
            }
        }
    }

    // used when property/state change on ActivityModel
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's content is ignored; any change re-evaluates all interactions.
        checkInteractions();
    }

    /**
     * Called when current interaction evaluates a key field. Used by interaction evaluate to check property
     * value or activity state.
     *
     * @param key A key to a field
     */
    public Object getProperty(PropertyKey key) {
        // Only meaningful while an interaction is being evaluated. Any trigger other than PROPERTY
        // is treated as STATE: the key is turned into a state bit and a Boolean is returned.
        if (currentInteraction.getTrigger() == PROPERTY) {
            return activityView.getModel().getProperty(key);
        } else // i.e. STATE
        {
            return activityView.getModel().getStates().isStateSet(GenericStates.keyToBit(key));
        }
    }

    public boolean containsProperty(PropertyKey key) {
        return activityView.containsProperty(key);
    }

    public String getDurationFormat() {
        return durationFormat;
    }

    public void setDurationFormat(String durationFormat) {
        // Affects only this instance and, unlike the static setter, does not reject null.
        this.durationFormat = durationFormat;
    }

    public static String getDefaultDurationFormat() {
        return defaultDurationFormat;
    }

    public static void setDefaultDurationFormat(String format) {
        // Rejects null; only interactors created afterwards use the new default.
        if (format == null) throw new NullPointerException();
        defaultDurationFormat = format;
    }


    public static DateFormat getDefaultDateTimeFormat() {
        return defaultDateTimeFormat;
    }

    public static void setDefaultDateTimeFormat(DateFormat format) {
        if (format == null) throw new NullPointerException();
        defaultDateTimeFormat = format;
    }

    public DateFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    public void setDateTimeFormat(DateFormat dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public ActivityView getActivityView() {
        return activityView;
    }

    public static OverrideFilter setStaticOverride(String command, PropertyKey key, OverrideFilter overrideFilter) {
        // Registered per key and command pair for all interactors; returns what the table's put
        // yields for that pair.
        return (OverrideFilter) staticOverrides.put(key, command, overrideFilter);
    }

    public static OverrideFilter removeStaticOverride(String command, PropertyKey key) {
        return (OverrideFilter) staticOverrides.remove(key, command);
    }

    public static void setCurrentInteractedActivityView(ActivityView actView) {
        currentInteractedActivityView = actView;
    }

    /**
     * A null view falls back to currentInteractedActivityView, and if that is null too, inOverride
     * is returned unchanged. A registered filter receives the incoming override, and its result
     * replaces it.
     */
    public static Object getStaticOverride(ActivityView view, String command, PropertyKey key, Object inOverride) {
        if (view == null) {
            if (currentInteractedActivityView == null)
                return inOverride;
            else
                view = currentInteractedActivityView;
        }

        Object o = staticOverrides.get(key, command);
        if (o != null) inOverride = ((OverrideFilter) o).getOverride(view, inOverride);
        return inOverride;
    }
}
