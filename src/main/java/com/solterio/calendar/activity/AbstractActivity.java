/*
 * Implements a calendar activity whose state lives in one identity-keyed map from PropertyKey
 * constants to values, with typed getters and setters as thin wrappers over getProperty and
 * setProperty. Each write passes a type check and the optional class-wide validator, is put in the
 * map and stamped with the current time, and then refreshes derived state: the cached base range,
 * the affected range computed from base range and recurrence, the cached category value and the
 * layout flag. Change events are built in firePropertyChangeEvent and pass through propertyChange,
 * reaching the instance listeners first and then the static listener set shared by all activities.
 * The Silent variants call the throwing ones and swallow vetoes. Equality and hashing use only the
 * ID property, and ordering uses layer index, then start, then end.
 */
package com.solterio.calendar.activity;

import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyAdjustingSupport;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyValidator;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * getViews, getBaseView and invalidateViews from Activity are not implemented here, so concrete
 * subclasses must provide them.
 */
public abstract class AbstractActivity implements Activity, Serializable {

    /**
     * The map is an IdentityHashMap and setProperty tests keys with ==, so callers must pass these
     * exact constants; the class given as the second argument goes with the key that
     * checkTypeOfValue is called on before each write.
     */
    public static final PropertyKey PROP_CLIENT_CREATED_MILLIS = PropertyKey.getKey("clientCreatedMillis", Long.class);
    public static final PropertyKey PROP_STORAGE_CREATED_MILLIS = PropertyKey.getKey("storageCreatedMillis", Long.class);
    public static final PropertyKey PROP_LAST_MODIFIED_MILLIS = PropertyKey.getKey("lastModifiedMillis", Long.class);
    public static final PropertyKey PROP_DESCRIPTION = PropertyKey.getKey("description", String.class);
    public static final PropertyKey PROP_LOCATION = PropertyKey.getKey("location", String.class);
    public static final PropertyKey PROP_SUMMARY = PropertyKey.getKey("summary", String.class);
    public static final PropertyKey PROP_ID_OBJECT = PropertyKey.getKey("idObject");
    public static final PropertyKey PROP_ENABLED = PropertyKey.getKey("enabled", Boolean.class);
    /**
     * Its value is mirrored in the baseDateRange field, and writing it recomputes
     * PROP_AFFECTED_DATE_RANGE.
     */
    public static final PropertyKey BASE_DATE_RANGE = PropertyKey.getKey("baseDateRange", ImmutableDateRange.class);
    /**
     * Derived value: written by this class from calculateAffectedDateRange whenever the base range
     * or recurrence changes, and any write of it raises layoutNeeded.
     */
    public static final PropertyKey PROP_AFFECTED_DATE_RANGE = PropertyKey.getKey("affectedDateRange",
            ImmutableDateRange.class);
    public static final PropertyKey PROP_PAINT_CONTEXT = PropertyKey.getKey("paintContext", String.class);
    public static final PropertyKey PROP_LAYOUT_CONTEXT = PropertyKey.getKey("layoutContext", String.class);
    public static final PropertyKey PROP_LAYER_INDEX = PropertyKey.getKey("layerIndex", Integer.class);
    public static final PropertyKey PROP_RECURRENCE = PropertyKey.getKey("recurrence", Recurrence.class);
    /**
     * Stored in the map as given, but also cached in categoryValue in a compact form that
     * getCategoryIDs expands again.
     */
    public static final PropertyKey PROP_CATEGORY_IDS = PropertyKey.getKey("categoryIDs", Object[].class);
    public static final PropertyKey PROP_CALENDAR_ID = PropertyKey.getKey("calendarId", Object.class);

    /**
     * Static and shared, but every call passes getID() first, so adjusting state is tracked per
     * activity ID rather than per instance.
     */
    private static final PropertyAdjustingSupport adjustingSupport = new PropertyAdjustingSupport();

    /**
     * Holds every property, including derived ones and the last-modified stamp; readObject
     * replaces it with an empty map after deserialization.
     */
    private transient IdentityHashMap properties = new IdentityHashMap(8);
    /**
     * Null when there are no categories, the lone ID when there is one, and the array itself when
     * there are more; for example {"a"} is cached as "a" and {} as null.
     */
    private transient Object categoryValue;
    /**
     * Mirror of the BASE_DATE_RANGE entry, kept in step by setProperty and removeProperty so
     * getBaseDateRange skips the map lookup.
     */
    private transient ImmutableDateRange baseDateRange = null;
    /**
     * Starts true, is set again on each write of the affected range, and is cleared only by
     * clearLayoutNeededFlag.
     */
    private transient boolean layoutNeeded = true;

    /**
     * Receives every event from every activity, after that activity's own listeners.
     */
    private static final ListenerSet staticPropertyListeners = new ListenerSet(PropertyChangeListener.class);
    /**
     * One validator for all instances; null means values are stored without validation.
     */
    private static transient PropertyValidator propertyValidator = null;
    private transient ListenerSet propertyListeners = new ListenerSet(PropertyChangeListener.class);

    /**
     * Field initializers have run before this body, so properties exists; the validator may
     * replace the whole map, a veto becomes IllegalArgumentException, and the properties are added
     * with no event.
     */
    protected AbstractActivity(Map propertiesL) {
        if (propertyValidator != null) {
            try {
                propertiesL = propertyValidator.validateSet(this, propertiesL);
            } catch (PropertyVetoException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }

        addPropertiesSilent(propertiesL, Boolean.FALSE);
    }

    /**
     * Null or unsorted ranges are rejected; storing through setProperty also computes the affected
     * range, which equals the base range since no recurrence is set yet.
     */
    protected AbstractActivity(ImmutableDateRange baseRange) {
        if (baseRange == null || !baseRange.isSorted()) throw new IllegalArgumentException("baseRange null or not sorted! :" + this);
        setPropertySilent(BASE_DATE_RANGE, baseRange, Boolean.FALSE);
    }

    public boolean startAdjusting(PropertyKey propertyKey) {
        return adjustingSupport.startAdjusting(getID(), this, propertyKey);
    }

    public boolean isAdjusting(PropertyKey propertyKey) {
        return adjustingSupport.isAdjusting(getID(), propertyKey);
    }

    public Object rollbackAdjusting(PropertyKey propertyKey) {
        return adjustingSupport.rollbackAdjusting(getID(), this, propertyKey);
    }

    /**
     * Fires an event from the value the support returns to the current value, with no equality
     * check here, and returns that value.
     */
    public Object endAdjusting(PropertyKey propertyKey) {
        Object oldVal = adjustingSupport.endAdjusting(getID(), propertyKey);
        firePropertyChangeEvent(propertyKey.getName(), oldVal, getProperty(propertyKey));
        return oldVal;
    }

    public ImmutableDateRange getBaseDateRange() {
        return baseDateRange;
    }

    /**
     * A null range throws NullPointerException on isSorted; an unsorted one is vetoed, while a
     * validator veto is swallowed by setPropertySilent and leaves the old range in place.
     */
    public void setBaseDateRange(ImmutableDateRange newBaseRange) throws PropertyVetoException {
        if (!newBaseRange.isSorted())
            throw new PropertyVetoException("Start date after end date!", new PropertyChangeEvent(this, BASE_DATE_RANGE.getName(), getBaseDateRange(), newBaseRange));
        setPropertySilent(BASE_DATE_RANGE, newBaseRange, null);
    }

    /**
     * With a recurrence the range runs from the base start to the last occurrence's millis, or to
     * Long.MAX_VALUE when the recurrence reports none, giving an open-ended span; without one the
     * base range object itself is returned. It reads the map, so BASE_DATE_RANGE must already be
     * stored when it runs.
     */
    private ImmutableDateRange calculateAffectedDateRange() {
        ImmutableDateRange baseRange = (ImmutableDateRange) getProperty(AbstractActivity.BASE_DATE_RANGE);
        Recurrence rec = (Recurrence) getProperty(AbstractActivity.PROP_RECURRENCE);
        if (rec != null) {
            Long lastMillis = rec.getLastRecurrenceMillis(baseRange, null);
            long endMillis = lastMillis != null ? lastMillis.longValue() : Long.MAX_VALUE;
            return new ImmutableDateRange(baseRange.getStartMillis(), endMillis, false, baseRange.getTimeZone(), baseRange.getLocale());
        } else return baseRange;
    }

    /**
     * Throws NullPointerException when no base range is set.
     */
    public MutableDateRange getDateRangeClone() {
        return getBaseDateRange().getDateRangeClone();
    }

    public MutableDateRange getWritableDateRange() {
        throw new UnsupportedOperationException("ActivityView's date range not directly writable!");
    }

    public DateRangeI getDateRangeForReading() {
        return getBaseDateRange();
    }

    public Long getCreatedByStorageDate() {
        return (Long) properties.get(PROP_STORAGE_CREATED_MILLIS);
    }

    /**
     * Reverses the compaction of categoryValue: null stays null, "a" becomes {"a"}, and a cached
     * array is returned as is, the same array that was passed to setProperty.
     */
    public Object[] getCategoryIDs() {
        return categoryValue == null || categoryValue instanceof Object[] ? (Object[]) categoryValue : new Object[] { categoryValue };
    }

    public void setCategoryIDs(Object[] categoryIDs) {
        setPropertySilent(PROP_CATEGORY_IDS, categoryIDs, null);
    }

    /**
     * categoryID must not be null, since its equals is called in both branches.
     */
    public boolean isCategory(Object categoryID) {
        if (!(categoryValue instanceof Object[]))
            return categoryID.equals(categoryValue);

        if (categoryValue != null) {
            Object[] cats = (Object[]) categoryValue;
            for (int i = 0; i < cats.length; i++) {
                if (categoryID.equals(cats[i]))
                    return true;
            }
        }
        return false;
    }

    /**
     * A category already present is ignored, so IDs stay unique; index is passed on only when
     * there are existing categories, otherwise the result is the single-element array
     * {categoryID}.
     */
    public void addCategoryID(Object categoryID, int index) {
        Object[] prevCategories = getCategoryIDs();
        if (prevCategories != null && isCategory(categoryID)) return;

        Object[] newCats;
        if (prevCategories != null && prevCategories.length > 0) {
            newCats = (Object[]) MigUtil.addToArray(prevCategories, categoryID, index);
        } else {
            newCats = new Object[] { categoryID };
        }
        setCategoryIDs(newCats);
    }

    /**
     * LinkedList.remove drops only the first equal element; removing the last category stores an
     * empty array, which setProperty caches as null.
     */
    public void removeCategoryID(Object categoryID) {
        Object[] prevCategories = getCategoryIDs();
        if (prevCategories != null && isCategory(categoryID)) {
            LinkedList catList = new LinkedList(Arrays.asList(prevCategories));
            catList.remove(categoryID);
            setCategoryIDs((Object[]) catList.toArray(new Object[catList.size()]));
        }
    }

    /**
     * Unlike most setters this one uses setProperty directly, so validator vetoes reach the
     * caller, and no event fires.
     */
    protected void setCreatedByStorageDate(Long calCreatedDate) throws PropertyVetoException {
        setProperty(PROP_STORAGE_CREATED_MILLIS, calCreatedDate, Boolean.FALSE);
    }

    public Long getCreatedDateByClientDate() {
        return (Long) properties.get(PROP_CLIENT_CREATED_MILLIS);
    }

    protected void setCreatedDateByClientDate(Long calCreatedDate) throws PropertyVetoException {
        setProperty(AbstractActivity.PROP_CLIENT_CREATED_MILLIS, calCreatedDate, Boolean.FALSE);
    }

    public String getDescription() {
        return (String) properties.get(PROP_DESCRIPTION);
    }

    public void setDescription(String description) {
        setPropertySilent(PROP_DESCRIPTION, description, null);
    }

    public String getLocation() {
        return (String) properties.get(PROP_LOCATION);
    }

    public void setLocation(String location) {
        setPropertySilent(PROP_LOCATION, location, null);
    }

    public Object getID() {
        return properties.get(PROP_ID_OBJECT);
    }

    public void setID(Object id) {
        setPropertySilent(PROP_ID_OBJECT, id, null);
    }

    /**
     * Unboxes the stamp, which setProperty and addProperties write on every call, including from
     * both constructors.
     */
    public long getLastModified() {
        return ((Long) properties.get(PROP_LAST_MODIFIED_MILLIS)).longValue();
    }

    /**
     * Writes the map directly, skipping type check, validator, events and restamping, so the given
     * value is kept as the stamp.
     */
    public void setLastModified(long milis) {
        properties.put(PROP_LAST_MODIFIED_MILLIS, new Long(milis));
    }

    public void setSummary(String summary) {
        setPropertySilent(PROP_SUMMARY, summary, null);
    }

    public String getSummary() {
        return (String) properties.get(PROP_SUMMARY);
    }

    /**
     * A missing entry counts as enabled.
     */
    public boolean isEnabled() {
        Boolean b = (Boolean) properties.get(PROP_ENABLED);
        return b == null || b.booleanValue();
    }

    /**
     * Returns whether the state changed; with a null doEvent the event fires because old and new
     * values differ.
     */
    public boolean setEnabled(boolean b) {
        if (b != isEnabled()) {
            setPropertySilent(AbstractActivity.PROP_ENABLED, Boolean.valueOf(b), null);
            return true;
        } else return false;
    }

    /**
     * A veto returns null, which a caller cannot tell apart from a previous null value.
     */
    public Object setPropertySilent(PropertyKey propertyKey, Object value, Boolean doEvent) {
        try {
            return setProperty(propertyKey, value, doEvent);
        } catch (PropertyVetoException e) {
            return null;
        }
    }

    /**
     * Adds a property.
     *
     * @param key     the PropertyKey for the property. Like a normal key in a Map the value of this object affects
     *                the behaviour of the element.
     * @param value   the value for the property
     * @param doEvent - if null propagation of a change event depends on weather the old value and new
     *                is equal. If false no event is propagated. If true a changeevent is propagated
     * @throws PropertyVetoException when the change of the property value have been vetoed.
     */
    public Object setProperty(PropertyKey key, Object value, Boolean doEvent) throws PropertyVetoException {
        // Steps run in order: type check, validator (which may replace the value), map put, stamp,
        // then derived updates. The nested setProperty calls for the affected range run with no
        // event and before this key's event, so listeners see consistent derived state.
        key.checkTypeOfValue(value);
        if (propertyValidator != null)
            value = propertyValidator.validateSet(this, key, value);

        Object oldVal = properties.put(key, value);
        setLastUpdateMillis();
        if (key == PROP_AFFECTED_DATE_RANGE) {
            layoutNeeded = true;
        }

        if (key == BASE_DATE_RANGE) baseDateRange = (ImmutableDateRange) value;
        if (key == BASE_DATE_RANGE || key == PROP_RECURRENCE)
            setProperty(PROP_AFFECTED_DATE_RANGE, calculateAffectedDateRange(), Boolean.FALSE);
        if (key == PROP_CATEGORY_IDS) {
            Object[] ids = (Object[]) value;
            // Compacts the array for categoryValue, e.g. {"x","y"} stays an array, {"x"} becomes
            // "x", {} becomes null.
            categoryValue = ids == null || ids.length > 1 ? ids : (ids.length > 0 ? ids[0] : null);
        }

        // A null doEvent fires only when old and new differ per MigUtil.equals, so setting the
        // same summary twice fires once.
        boolean doF = doEvent == null ? !MigUtil.equals(oldVal, value) : doEvent.booleanValue();
        if (doF) firePropertyChangeEvent(key.getName(), oldVal, value);
        return oldVal;
    }

    public void setPropertiesSilent(Map map, Boolean doEvent) {
        try {
            setProperties(map, doEvent);
        } catch (PropertyVetoException e) {
            ;
        }
    }

    /**
     * Clears all the old properties and sets the new ones
     */
    public void setProperties(Map map, Boolean doEvent) throws PropertyVetoException {
        // Every value is type-checked and the validator runs before clear(), so a failure there
        // leaves the old properties untouched.
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ((PropertyKey) e.getKey()).checkTypeOfValue(e.getValue());
        }

        if (propertyValidator != null)
            map = propertyValidator.validateSet(this, Collections.unmodifiableMap(map));

        // The clone keeps the old entries both for the equality test and as the event's old value.
        IdentityHashMap oldProperties = (IdentityHashMap) properties.clone();
        properties.clear();
        properties.putAll(map);

        // Refreshes the base range, affected range and category ids without events
        setProperty(AbstractActivity.BASE_DATE_RANGE, map.get(AbstractActivity.BASE_DATE_RANGE), Boolean.FALSE);
        // Recomputed whatever keys the map holds, so a dropped recurrence shrinks the affected
        // range back to the base range.
        setProperty(AbstractActivity.PROP_AFFECTED_DATE_RANGE, calculateAffectedDateRange(), Boolean.FALSE);
        setProperty(AbstractActivity.PROP_CATEGORY_IDS, map.get(AbstractActivity.PROP_CATEGORY_IDS), Boolean.FALSE);

        boolean doF = doEvent == null ? !MigUtil.equals(oldProperties, properties) : doEvent.booleanValue();
        // The event has a null property name, and both values are unmodifiable maps; the new one
        // is a live view of properties, not a copy.
        if (doF) firePropertyChangeEvent(null, Collections.unmodifiableMap(oldProperties), Collections.unmodifiableMap(properties));
    }

    public void addPropertiesSilent(Map map, Boolean doEvent) {
        try {
            addProperties(map, doEvent);
        } catch (PropertyVetoException e) {
            ;
        }
    }

    /**
     * Adds all the properties in the map to give properties
     */
    public void addProperties(Map map, Boolean doEvent) throws PropertyVetoException {
        // With an explicit doEvent the per-entry comparison below is skipped; with null it starts
        // false.
        boolean doF = doEvent == null ? false : doEvent.booleanValue();

        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            PropertyKey key = (PropertyKey) e.getKey();
            Object value = e.getValue();
            key.checkTypeOfValue(value);
            if (propertyValidator != null)
                value = propertyValidator.validateSet(this, key, value);

            Object oldVal = properties.put(key, value);
            // With a null doEvent the flag latches true at the first changed value and stays true.
            if (!doF && doEvent == null) doF = !MigUtil.equals(oldVal, value);
        }
        setLastUpdateMillis();

        // Refreshes the derived properties without events
        if (map.containsKey(AbstractActivity.BASE_DATE_RANGE)) {
            // Rewriting the key through setProperty updates the baseDateRange field, which the
            // plain put above does not.
            setProperty(AbstractActivity.BASE_DATE_RANGE, map.get(AbstractActivity.BASE_DATE_RANGE), Boolean.FALSE);
        }

        // The affected range depends on both keys, so a change to either one triggers the
        // recompute.
        if (map.containsKey(AbstractActivity.BASE_DATE_RANGE) || map.containsKey(AbstractActivity.PROP_RECURRENCE)) {
            setProperty(AbstractActivity.PROP_AFFECTED_DATE_RANGE, calculateAffectedDateRange(), Boolean.FALSE);
        }

        if (map.containsKey(AbstractActivity.PROP_CATEGORY_IDS)) {
            setProperty(AbstractActivity.PROP_CATEGORY_IDS, map.get(AbstractActivity.PROP_CATEGORY_IDS), Boolean.FALSE);
        }

        // The event carries no name or values, so listeners must read the activity again to learn
        // what changed.
        if (doF) firePropertyChangeEvent(null, null, null);
    }

    public Object getProperty(PropertyKey propKey) {
        return properties.get(propKey);
    }

    /**
     * @return a copy of the properties map
     */
    public Map getProperties() {
        // Shallow copy: changing the returned map leaves this activity unchanged, but the values
        // are shared.
        return new IdentityHashMap(properties);
    }

    /**
     * Replaces all properties with the ones in the map. Vetoes are ignored.
     */
    public void setProperties(Map map) {
        setPropertiesSilent(map, null);
    }

    public Object removeProperty(PropertyKey propertyKey) {
        return removePropertySilent(propertyKey, null);
    }

    /**
     * Removes the mapping for this key from this Map if present.
     *
     * @param key the key whose mapping is to be removed from the Map.
     * @return previous value associated with specified key, or null if there was no mapping for key.  A null
     *         return can also indicate that the Map previously associated null with the specified key.
     * @param doEvent - if null propagation of event depends on weather the key was contained in
     *                the properties. If false no event is propagated. If true a event is propagated
     *                regardless of the previous existence of the key
     */
    public Object removeProperty(PropertyKey key, Boolean doEvent) throws PropertyVetoException {
        // The validator can veto before anything is removed.
        if (propertyValidator != null)
            propertyValidator.validateRemove(this, key);

        boolean containsKey = properties.containsKey(key);
        Object oldVal = properties.remove(key);
        if (key == BASE_DATE_RANGE) baseDateRange = null;
        if (key == PROP_CATEGORY_IDS) categoryValue = null;
        // The stamp changes only when an entry was actually present.
        if (containsKey) setLastUpdateMillis();

        // With no recurrence left, the affected range falls back to the base range.
        if (key == PROP_RECURRENCE)
            setProperty(AbstractActivity.PROP_AFFECTED_DATE_RANGE, calculateAffectedDateRange(), Boolean.FALSE);

        // A null doEvent fires only when the key was present, even if its value was null.
        boolean dEv = doEvent != null ? doEvent.booleanValue() : containsKey;
        if (dEv) firePropertyChangeEvent(key.getName(), oldVal, null);
        return oldVal;
    }

    public Object removePropertySilent(PropertyKey propertyKey, Boolean doEvent) {
        try {
            return removeProperty(propertyKey, doEvent);
        } catch (PropertyVetoException e) {
            return null;
        }
    }

    public boolean containsProperty(PropertyKey propertyKey) {
        return properties.containsKey(propertyKey);
    }

    protected void setLastUpdateMillis() {
        properties.put(PROP_LAST_MODIFIED_MILLIS, new Long(System.currentTimeMillis()));
    }

    /**
     * Higher layers sort first: this at layer 2 against layer 1 gives 1 - 2 = -1. Equal layers
     * order by earlier base-range start, then earlier end, with signs taken from the differences
     * rather than returned directly.
     */
    public int compareTo(Object o) {
        Activity compAct = (Activity) o;

        int compLayer = compAct.getLayerIndex(), thisLayer = getLayerIndex();
        if (thisLayer != compLayer) return compLayer - thisLayer;

        DateRangeI compRange = compAct.getDateRangeForReading(), thisRange = getDateRangeForReading();

        long timeComp = thisRange.getStartMillis() - compRange.getStartMillis();
        if (timeComp < 0) return -1;
        if (timeComp > 0) return 1;

        timeComp = thisRange.getEndMillis() - compRange.getEndMillis();
        if (timeComp < 0) return -1;
        if (timeComp > 0) return 1;
        return 0;
    }

    public boolean isLayoutNeeded() {
        return layoutNeeded;
    }

    public void clearLayoutNeededFlag() {
        layoutNeeded = false;
    }

    public void setRecurrence(Recurrence recurrence) {
        setPropertySilent(PROP_RECURRENCE, recurrence, null);
    }

    public Recurrence getRecurrence() {
        return (Recurrence) properties.get(PROP_RECURRENCE);
    }

    public boolean isRecurrent() {
        return properties.get(PROP_RECURRENCE) != null;
    }

    public String getPaintContext() {
        return (String) properties.get(PROP_PAINT_CONTEXT);
    }

    public void setPaintContext(String paintContext) {
        setPropertySilent(PROP_PAINT_CONTEXT, paintContext, null);
    }

    public String getLayoutContext() {
        return (String) properties.get(PROP_LAYOUT_CONTEXT);
    }

    public void setLayoutContext(String layoutContext) {
        setPropertySilent(PROP_LAYOUT_CONTEXT, layoutContext, null);
    }

    public int getLayerIndex() {
        Integer l = (Integer) properties.get(PROP_LAYER_INDEX);
        return l != null ? l.intValue() : 0;
    }

    public void setLayerIndex(int layerIndex) {
        setPropertySilent(PROP_LAYER_INDEX, new Integer(layerIndex), null);
    }

    /**
     * Hash and equality use only the ID, so changing the ID of an activity held in a hash-based
     * collection leaves it in the wrong bucket.
     */
    public int hashCode() {
        Object id = getID();
        return id != null ? id.hashCode() : 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Activity)) return false;

        return MigUtil.equals(((Activity) obj).getID(), getID());
    }

    /**
     * Checks only the keys of this activity, so a2 may hold extra properties and still match;
     * array values are compared element by element with Arrays.equals.
     */
    public boolean equalProperties(Activity a2) {
        if (this == a2) return true;

        for (Iterator it2 = properties.entrySet().iterator(); it2.hasNext();) {
            Map.Entry e = (Map.Entry) it2.next();
            Object val1 = e.getValue(), val2 = a2.getProperty((PropertyKey) e.getKey());
            if (val1 == val2) continue;
            if (val1 == null || val2 == null) return false;

            if (val1.getClass().isArray() && val2.getClass().isArray()) {
                if (!Arrays.equals((Object[]) val1, (Object[]) val2)) {
                    return false;
                }
            } else {
                if (!MigUtil.equals(val1, val2)) return false;
            }
        }

        return true;
    }

    /**
     * One "key: value" line per property, in the map's iteration order.
     */
    public String toString() {
        Set entries = properties.entrySet();
        StringBuffer out = new StringBuffer(entries.size() * 64);

        for (Iterator it2 = entries.iterator(); it2.hasNext();) {
            Map.Entry e = (Map.Entry) it2.next();
            out.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        return out.toString();
    }

    public static void addStaticPropertyChangeListener(PropertyChangeListener listener, boolean isWeak) {
        staticPropertyListeners.add(listener, isWeak);
    }

    public static void removeStaticPropertyChangeListener(PropertyChangeListener listener) {
        staticPropertyListeners.remove(listener);
    }

    public static void fireStaticPropertyChangeEvent(PropertyChangeEvent evt) {
        staticPropertyListeners.fireEvent(evt);
    }

    /**
     * The <code>PropertValidator</code> can stop certain property values to be set, or removed.
     *
     * @param propertyValidator the validator, or null for none
     */
    public static void setPropertyValidator(PropertyValidator propertyValidator) {
        MigUtil.checkComponentVersion(600);
        // Static, so it applies at once to every activity, including those constructed afterwards.
        AbstractActivity.propertyValidator = propertyValidator;
    }

    public static PropertyValidator getPropertyValidator() {
        return propertyValidator;
    }

// ************************************************* INSTANCE Property Listeners ***************************************************

    public void addPropertyListener(PropertyChangeListener propertyChangeListener) {
        addPropertyListener(propertyChangeListener, false);
    }

    public void addPropertyListener(PropertyChangeListener listener, boolean isWeak) {
        propertyListeners.add(listener, isWeak);
    }

    public void removePropertyListener(PropertyChangeListener propertyChangeListener) {
        propertyListeners.remove(propertyChangeListener);
    }

    public boolean isIgnorePropertyEvents() {
        return propertyListeners.isIgnoreEvents();
    }

    public boolean setIgnorePropertyEvents(boolean ignore) {
        return propertyListeners.setIgnoreEvents(ignore);
    }

    protected void firePropertyChangeEvent(String propName, Object oldVal, Object newVal) {
        // The event's source is always this activity; propertyChange rebuilds it anyway.
        propertyChange(new PropertyChangeEvent(AbstractActivity.this, propName, oldVal, newVal));
    }

    /**
     * Because Activity is a PropertyChangeListener, an activity can listen to other objects and
     * republish their events as its own: the event is rebuilt with this activity as source, and
     * the copy goes to instance listeners, then static ones.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        PropertyChangeEvent evt2 = new PropertyChangeEvent(AbstractActivity.this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        propertyListeners.fireEvent(evt2);
        fireStaticPropertyChangeEvent(evt2);
    }

    /**
     * Deserialization does not run field initializers, so the transient fields are restored by
     * hand here; baseDateRange and categoryValue are left null and layoutNeeded false.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        properties = new IdentityHashMap(8);
        propertyListeners = new ListenerSet(PropertyChangeListener.class);
    }

    private static final long serialVersionUID = 1L;
}
