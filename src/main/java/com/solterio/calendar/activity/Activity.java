package com.solterio.calendar.activity;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Categorizable;
import com.solterio.util.AdjustingPropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyObservable;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.states.StateObservable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A calendar entry whose state is held as PropertyKey-keyed properties. It also listens for
 * property changes, which it forwards to its own listeners.
 */
public interface Activity extends Categorizable, AdjustingPropertyConsumer, PropertyObservable, TimeSpan, StateObservable, PropertyChangeListener {

    ImmutableDateRange getBaseDateRange();

    void setBaseDateRange(ImmutableDateRange newBaseRange) throws PropertyVetoException;

    /**
     * Gives read access to the range with no copy made. Callers must not cast it and modify it.
     */
    DateRangeI getDateRangeForReading();

    Long getCreatedDateByClientDate();

    Long getCreatedByStorageDate();

    /**
     * The time of the last successful property change, in milliseconds since the epoch.
     */
    long getLastModified();

    void setLastModified(long l);

    String getSummary();

    void setSummary(String summary);

    String getDescription();

    void setDescription(String description);

    String getLocation();

    void setLocation(String location);

    Object getProperty(PropertyKey key);

    /**
     * Returns a map with the properties of this activity.
     *
     * @return Map containing the value for every PropertyKey in this Activity.
     */
    Map getProperties();

    /**
     * Replaces the properties with the ones in the given map.
     *
     * @param props the new properties
     */
    void setProperties(Map props);

    /**
     * Same as setProperty, but a veto is swallowed and null is returned instead.
     */
    Object setPropertySilent(PropertyKey key, Object value, Boolean doEvent);

    Object setProperty(PropertyKey key, Object value, Boolean doEvent) throws PropertyVetoException;

    /**
     * Clears old properties, replaces with the specified ones. Vetoes are ignored.
     *
     * @param props the new properties
     * @param doEvent whether to fire a change event, or null to fire only on change
     */
    void setPropertiesSilent(Map props, Boolean doEvent);

    /**
     * Clears old properties, replaces with the specified ones.
     *
     * @param props the new properties
     * @param doEvent whether to fire a change event, or null to fire only on change
     * @throws PropertyVetoException if a property value is vetoed
     */
    void setProperties(Map props, Boolean doEvent) throws PropertyVetoException;

    /**
     * Adds the properties in the map to the current underlying properties.
     * Does not clear the old properties.
     *
     * @param props the properties to add
     * @param doEvent whether to fire a change event, or null to fire only on change
     */
    void addPropertiesSilent(Map props, Boolean doEvent);

    /**
     * Adds the properties in the map to the current underlying properties.
     * Does not clear the old properties.
     *
     * @param props the properties to add
     * @param doEvent whether to fire a change event, or null to fire only on change
     * @throws PropertyVetoException if a property value is vetoed
     */
    void addProperties(Map props, Boolean doEvent) throws PropertyVetoException;

    /**
     * Fires an event only if the key was present. A veto is ignored and results in null.
     */
    Object removeProperty(PropertyKey propertyKey);

    boolean containsProperty(PropertyKey propertyKey);

    Object getID();

    void setID(Object newID);

    Recurrence getRecurrence();

    void setRecurrence(Recurrence recurrence);

    boolean isRecurrent();

    boolean isEnabled();

    /**
     * Returns true only when the enabled state actually changed.
     */
    boolean setEnabled(boolean enabled);

    /**
     * True after the affected date range has changed, until clearLayoutNeededFlag is called.
     */
    boolean isLayoutNeeded();

    void clearLayoutNeededFlag();

    String getPaintContext();

    void setPaintContext(String paintContext);

    String getLayoutContext();

    void setLayoutContext(String layoutContext);

    /**
     * A higher layer sorts ahead of lower ones. Defaults to 0 when unset.
     */
    int getLayerIndex();

    void setLayerIndex(int layerIndex);

    ActivityView[] getViews(JComponent owner, InteractionListener interactionListener, DateRangeI dateRangeI);

    ActivityView getBaseView(JComponent owner, InteractionListener interactionListener);

    void invalidateViews();

    /**
     * Compares stored property values rather than identity, unlike equals, which compares only
     * IDs.
     */
    boolean equalProperties(Activity a);
}
