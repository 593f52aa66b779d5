/*
 * Keeps an activity's data in an identity map from PropertyKey constants to values, with typed
 * getters and setters on top. Setters route through setProperty, addProperties or setProperties,
 * which check the value type, pass it through an optional class-wide validator, stamp the
 * last-modified time and keep cached fields (baseRange, categories, layoutNeeded) and the derived
 * affected date range in step with the map. Changes reach this instance's listeners first and then
 * the class-wide static listeners as PropertyChangeEvents. Adjusting calls go to a shared static
 * helper keyed by the activity's ID. Activities order by layer index, then start and end, and are
 * equal when their IDs are equal.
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

public abstract class AbstractActivity implements Activity, Serializable
{
	/**
	 * The code tests keys with == (for example key == BASE_DATE_RANGE) and stores them in an
	 * IdentityHashMap, so a key matches only when it is the same object as one of these constants.
	 */
	public final static PropertyKey PROP_CLIENT_CREATED_MILLIS = PropertyKey.getKey("clientCreatedMillis", Long.class);
	public final static PropertyKey PROP_STORAGE_CREATED_MILLIS = PropertyKey.getKey("storageCreatedMillis", Long.class);

	public final static PropertyKey PROP_LAST_MODIFIED_MILLIS = PropertyKey.getKey("lastModifiedMillis", Long.class);

	public final static PropertyKey PROP_DESCRIPTION = PropertyKey.getKey("description", String.class);
	public final static PropertyKey PROP_LOCATION = PropertyKey.getKey("location", String.class);
	public final static PropertyKey PROP_SUMMARY = PropertyKey.getKey("summary", String.class);
	public final static PropertyKey PROP_ID_OBJECT = PropertyKey.getKey("idObject");
	public final static PropertyKey PROP_ENABLED = PropertyKey.getKey("enabled", Boolean.class);
	public final static PropertyKey BASE_DATE_RANGE = PropertyKey.getKey("baseDateRange", ImmutableDateRange.class);
	/**
	 * If not recurring the same as baseDateRange. Will extend to "infinity" if recurring
	 */
	public final static PropertyKey PROP_AFFECTED_DATE_RANGE = PropertyKey.getKey("affectedDateRange", ImmutableDateRange.class);
	public final static PropertyKey PROP_PAINT_CONTEXT = PropertyKey.getKey("paintContext", String.class);
	public final static PropertyKey PROP_LAYOUT_CONTEXT = PropertyKey.getKey("layoutContext", String.class);
	public final static PropertyKey PROP_LAYER_INDEX = PropertyKey.getKey("layerIndex", Integer.class);
	public final static PropertyKey PROP_RECURRENCE = PropertyKey.getKey("recurrence", Recurrence.class);
	public final static PropertyKey PROP_CATEGORY_IDS = PropertyKey.getKey("categoryIDs", Object[].class);
	public final static PropertyKey PROP_CALENDAR_ID = PropertyKey.getKey("calendarId", Object.class);

	/**
	 * Static and shared by every activity; each call passes getID(), so adjusting state is looked
	 * up by the activity's ID rather than by instance.
	 */
	private final static PropertyAdjustingSupport adjustingSupport = new PropertyAdjustingSupport();

	/**
	 * Transient, so it is not serialized; readObject creates a new empty map.
	 */
	private transient IdentityHashMap properties = new IdentityHashMap(8);

	/**
	 * Derived from PROP_CATEGORY_IDS in setProperty: an array of two {a, b} is kept as the array,
	 * {a} is kept as just a, and {} or null become null.
	 */
	private transient Object categories; // A single category ID or an Object[] of them
	/**
	 * Mirrors the BASE_DATE_RANGE value: setProperty sets it and removeProperty clears it, and
	 * getBaseDateRange reads only this field.
	 */
	private transient ImmutableDateRange baseRange = null; // Used to speed up readings from properties
	/**
	 * Set to true whenever PROP_AFFECTED_DATE_RANGE is written, including the recomputation
	 * triggered by base range or recurrence changes; reset only by clearLayoutNeededFlag.
	 */
	private transient boolean layoutNeeded = true;

	private final static ListenerSet staticListeners = new ListenerSet(PropertyChangeListener.class);
	/**
	 * Static, so one validator applies to all activities; while it is null, values are stored as
	 * given.
	 */
	private static transient PropertyValidator propertyValidator = null;
	private transient ListenerSet propertyListeners = new ListenerSet(PropertyChangeListener.class);

	/**
	 * The validator may veto or replace the whole map; a veto becomes an IllegalArgumentException
	 * carrying its message. The properties are then added with forceFire FALSE, so no event is
	 * fired, and addProperties runs each value through the validator again.
	 */
	protected AbstractActivity(Map sourceProperties)
	{
		if (propertyValidator != null)
		{
			try
			{
				sourceProperties = propertyValidator.validateSet(this, sourceProperties);
			} catch (PropertyVetoException e)
			{
				throw new IllegalArgumentException(e.getMessage());
			}
		}

		addPropertiesSilent(sourceProperties, Boolean.FALSE);
	}

	/**
	 * setProperty does not check ordering, so null or unsorted ranges are rejected here. Storing
	 * BASE_DATE_RANGE also fills baseRange and computes the affected date range.
	 */
	protected AbstractActivity(ImmutableDateRange baseRange)
	{
		if (baseRange == null || !baseRange.isSorted())
			throw new IllegalArgumentException("baseRange null or not sorted! :" + this);

		setPropertySilent(BASE_DATE_RANGE, baseRange, Boolean.FALSE);
	}

	public boolean startAdjusting(PropertyKey propertyKey)
	{
		return adjustingSupport.startAdjusting(getID(), this, propertyKey);
	}

	public boolean isAdjusting(PropertyKey propertyKey)
	{
		return adjustingSupport.isAdjusting(getID(), propertyKey);
	}

	public Object rollbackAdjusting(PropertyKey propertyKey)
	{
		return adjustingSupport.rollbackAdjusting(getID(), this, propertyKey);
	}

	/**
	 * Fires an event from the old value kept by the adjusting support to the current value
	 * unconditionally, without the equality test that setProperty applies.
	 */
	public Object endAdjusting(PropertyKey propertyKey)
	{

		Object oldValue = adjustingSupport.endAdjusting(getID(), propertyKey);

		firePropertyChangeEvent(propertyKey.getName(), oldValue, getProperty(propertyKey));

		return oldValue;
	}

	/**
	 * Expects BASE_DATE_RANGE to be set whenever a recurrence is, because it reads the start, time
	 * zone and locale from the base range.
	 */
	private ImmutableDateRange computeAffectedDateRange()
	{
		ImmutableDateRange baseRange = (ImmutableDateRange) getProperty(BASE_DATE_RANGE);
		Recurrence recurrence = (Recurrence) getProperty(PROP_RECURRENCE);

		if (recurrence != null)
		{
			Long lastEndMillis = recurrence.getLastRecurrenceMillis(baseRange, null);

			// A null last recurrence means the recurrence has no end; for example, a weekly
			// recurrence with no end gives a range from the base start to Long.MAX_VALUE.
			long endMillis = (lastEndMillis != null ? lastEndMillis.longValue() : Long.MAX_VALUE);

			return new ImmutableDateRange(baseRange.getStartMillis(), endMillis, false, baseRange.getTimeZone(),
					baseRange.getLocale());
		} else
		{
			return baseRange;
		}
	}

	public MutableDateRange getDateRangeClone()
	{
		return getBaseDateRange().getDateRangeClone();
	}

	public MutableDateRange getWritableDateRange()
	{
		throw new UnsupportedOperationException("ActivityView's date range not directly writable!");
	}

	public DateRangeI getDateRangeForReading()
	{
		return getBaseDateRange();
	}

	public ImmutableDateRange getBaseDateRange()
	{
		return baseRange;
	}

	/**
	 * Only an unsorted range produces a veto here. A veto from the validator is swallowed by
	 * setPropertySilent, and the event fires only when the range actually changes.
	 */
	public void setBaseDateRange(ImmutableDateRange drI) throws PropertyVetoException
	{
		if (!drI.isSorted())
			throw new PropertyVetoException("Start date after end date!",
					new PropertyChangeEvent(this, BASE_DATE_RANGE.getName(), getBaseDateRange(), drI));

		setPropertySilent(BASE_DATE_RANGE, drI, null);
	}

	public Long getCreatedByStorageDate()
	{
		return (Long) properties.get(PROP_STORAGE_CREATED_MILLIS);
	}

	/**
	 * A single cached ID is wrapped in a new one-element array. Otherwise the stored array itself
	 * (or null) is returned, not a copy.
	 */
	public Object[] getCategoryIDs()
	{
		if (categories == null || categories instanceof Object[])
		{
			return (Object[]) categories;
		} else
		{
			return new Object[] { categories };
		}
	}

	public void setCategoryIDs(Object[] categoryIDs)
	{
		setPropertySilent(PROP_CATEGORY_IDS, categoryIDs, null);
	}

	/**
	 * categoryID must be non-null, since equals is called on it. When no categories are stored,
	 * the else branch compares against null and returns false.
	 */
	public boolean isCategory(Object categoryID)
	{
		if (categories instanceof Object[])
		{
			if (categories != null)
			{
				Object[] cats = (Object[]) categories;

				for (int i = 0; i < cats.length; i++)
					if (categoryID.equals(cats[i]))
						return true;
			}

			return false;
		} else
		{
			return categoryID.equals(categories);
		}
	}

	/**
	 * An ID already present is ignored. With no current categories the index is not used, and a
	 * one-element array is stored.
	 */
	public void addCategoryID(Object categoryID, int index)
	{
		Object[] currCats = getCategoryIDs();

		if (currCats != null && isCategory(categoryID))
			return;

		Object[] newCats;

		if (currCats != null && currCats.length > 0)
		{
			newCats = MigUtil.addToArray(currCats, categoryID, index);
		} else
		{
			newCats = new Object[] { categoryID };
		}

		setCategoryIDs(newCats);
	}

	/**
	 * LinkedList.remove drops only the first equal element. Removing the last ID stores an empty
	 * array in the map, which setProperty caches as null, so getCategoryIDs then returns null.
	 */
	public void removeCategoryID(Object categoryID)
	{
		Object[] currCats = getCategoryIDs();

		if (currCats != null && isCategory(categoryID))
		{
			LinkedList l = new LinkedList(Arrays.asList(currCats));

			l.remove(categoryID);

			setCategoryIDs((Object[]) l.toArray(new Object[l.size()]));
		}
	}

	/**
	 * forceFire FALSE means no event is fired; vetoes from the validator reach the caller.
	 */
	protected void setCreatedByStorageDate(Long storageCreatedDate) throws PropertyVetoException
	{
		setProperty(PROP_STORAGE_CREATED_MILLIS, storageCreatedDate, Boolean.FALSE);
	}

	public Long getCreatedDateByClientDate()
	{
		return (Long) properties.get(PROP_CLIENT_CREATED_MILLIS);
	}

	protected void setCreatedDateByClientDate(Long clientCreatedDate) throws PropertyVetoException
	{
		setProperty(PROP_CLIENT_CREATED_MILLIS, clientCreatedDate, Boolean.FALSE);
	}

	public String getDescription()
	{
		return (String) properties.get(PROP_DESCRIPTION);
	}

	public void setDescription(String description)
	{
		setPropertySilent(PROP_DESCRIPTION, description, null);
	}

	public String getLocation()
	{
		return (String) properties.get(PROP_LOCATION);
	}

	public void setLocation(String location)
	{
		setPropertySilent(PROP_LOCATION, location, null);
	}

	public Object getID()
	{
		return properties.get(PROP_ID_OBJECT);
	}

	public void setID(Object id)
	{
		setPropertySilent(PROP_ID_OBJECT, id, null);
	}

	/**
	 * Unboxes without a null check, so PROP_LAST_MODIFIED_MILLIS must be present. Every
	 * setProperty and addProperties call that gets past validation puts it through
	 * setLastUpdateMillis.
	 */
	public long getLastModified()
	{
		return ((Long) properties.get(PROP_LAST_MODIFIED_MILLIS)).longValue();
	}

	/**
	 * Writes the map directly, so there is no type check, no validation and no event.
	 */
	public void setLastModified(long lastModified)
	{
		properties.put(PROP_LAST_MODIFIED_MILLIS, new Long(lastModified));
	}

	public void setSummary(String summary)
	{
		setPropertySilent(PROP_SUMMARY, summary, null);
	}

	public String getSummary()
	{
		return (String) properties.get(PROP_SUMMARY);
	}

	/**
	 * An absent value counts as enabled.
	 */
	public boolean isEnabled()
	{
		Boolean b = (Boolean) properties.get(PROP_ENABLED);
		return b == null ? true : b.booleanValue();
	}

	/**
	 * Returns true when the requested state differs from the current one; the write itself is made
	 * silently.
	 */
	public boolean setEnabled(boolean b)
	{
		if (b != isEnabled())
		{
			setPropertySilent(PROP_ENABLED, Boolean.valueOf(b), null);
			return true;
		}

		return false;
	}

	/**
	 * A veto yields null, which callers cannot tell apart from a null old value.
	 */
	public Object setPropertySilent(PropertyKey key, Object newValue, Boolean forceFire)
	{
		try
		{
			return setProperty(key, newValue, forceFire);
		} catch (PropertyVetoException pve)
		{
			return null;
		}
	}

	/**
	 * The validator runs before anything is stored, so a veto leaves the activity unchanged. The
	 * timestamp is updated even when the value is unchanged.
	 */
	public Object setProperty(PropertyKey key, Object newValue, Boolean forceFire) throws PropertyVetoException
	{
		key.checkTypeOfValue(newValue);

		if (propertyValidator != null)
		{
			newValue = propertyValidator.validateSet(this, key, newValue);
		}

		Object oldValue = properties.put(key, newValue);

		setLastUpdateMillis();

		if (key == PROP_AFFECTED_DATE_RANGE)
		{
			layoutNeeded = true;
		}

		if (key == BASE_DATE_RANGE)
			baseRange = (ImmutableDateRange) newValue;

		// The nested call stores the derived range with FALSE, so only the outer key's event
		// fires, while it still sets layoutNeeded and restamps the time.
		if (key == BASE_DATE_RANGE || key == PROP_RECURRENCE)
		{
			setProperty(PROP_AFFECTED_DATE_RANGE, computeAffectedDateRange(), Boolean.FALSE);
		}

		if (key == PROP_CATEGORY_IDS)
		{
			Object[] cats = (Object[]) newValue;

			categories = (cats == null || cats.length > 1 ? cats : (cats.length > 0 ? cats[0] : null));
		}

		// forceFire has three states: TRUE always fires, FALSE never fires, and null fires only if
		// old and new differ. For example, setting the summary "a" over "a" with null fires
		// nothing.
		if (forceFire == null ? !MigUtil.equals(oldValue, newValue) : forceFire.booleanValue())
		{
			firePropertyChangeEvent(key.getName(), oldValue, newValue);
		}

		return oldValue;
	}

	/**
	 * Vetoes are swallowed, so the caller cannot tell whether the replacement happened.
	 */
	public void setPropertiesSilent(Map properties, Boolean forceFire)
	{
		try
		{
			setProperties(properties, forceFire);
		} catch (PropertyVetoException pve)
		{
		}
	}

	/**
	 * Replaces the whole map rather than merging it. All types are checked before anything
	 * changes, and the validator sees an unmodifiable view and may return a different map to
	 * store.
	 */
	public void setProperties(Map properties, Boolean forceFire) throws PropertyVetoException
	{
		for (Iterator it = properties.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();

			PropertyKey key = (PropertyKey) entry.getKey();
			key.checkTypeOfValue(entry.getValue());
		}

		Map newValus = properties;

		if (propertyValidator != null)
		{
			newValus = propertyValidator.validateSet(this, Collections.unmodifiableMap(newValus));
		}

		// The clone is kept as the old value for the comparison and for the event sent to
		// listeners.
		IdentityHashMap oldProperties = (IdentityHashMap) this.properties.clone();
		this.properties.clear();
		this.properties.putAll(newValus);

		// putAll bypasses the cached fields, so the base range and categories are stored again
		// through setProperty to refresh baseRange and categories. This also restamps
		// PROP_LAST_MODIFIED_MILLIS, so the comparison below includes the fresh timestamp.
		setProperty(BASE_DATE_RANGE, newValus.get(BASE_DATE_RANGE), Boolean.FALSE);
		setProperty(PROP_AFFECTED_DATE_RANGE, computeAffectedDateRange(), Boolean.FALSE);
		setProperty(PROP_CATEGORY_IDS, newValus.get(PROP_CATEGORY_IDS), Boolean.FALSE);

		if (forceFire == null ? !MigUtil.equals(oldProperties, this.properties) : forceFire.booleanValue())
		{
			// A null property name with both whole maps as old and new values signals that
			// everything may have changed.
			firePropertyChangeEvent(null, Collections.unmodifiableMap(oldProperties),
					Collections.unmodifiableMap(this.properties));
		}
	}

	public void addPropertiesSilent(Map properties, Boolean forceFire)
	{
		try
		{
			addProperties(properties, forceFire);
		} catch (PropertyVetoException pve)
		{
		}
	}

	/**
	 * Merges entries into the existing map one at a time, so a veto partway through leaves the
	 * earlier entries stored. With null forceFire, one event fires if any entry differed.
	 */
	public void addProperties(Map properties, Boolean forceFire) throws PropertyVetoException
	{
		boolean propChanged = forceFire != null && forceFire.booleanValue();

		for (Iterator it = properties.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			PropertyKey key = (PropertyKey) entry.getKey();
			Object newValue = entry.getValue();

			key.checkTypeOfValue(newValue);

			if (propertyValidator != null)
			{
				newValue = propertyValidator.validateSet(this, key, newValue);
			}

			Object oldValue = this.properties.put(key, newValue);

			if (!propChanged && forceFire == null)
				propChanged = !MigUtil.equals(oldValue, newValue);
		}

		setLastUpdateMillis();

		// The raw put loop skips the cached fields and the derived range, so the special keys are
		// passed through setProperty a second time.
		if (properties.containsKey(BASE_DATE_RANGE))
			setProperty(BASE_DATE_RANGE, properties.get(BASE_DATE_RANGE), Boolean.FALSE);

		if (properties.containsKey(BASE_DATE_RANGE) || properties.containsKey(PROP_RECURRENCE))
			setProperty(PROP_AFFECTED_DATE_RANGE, computeAffectedDateRange(), Boolean.FALSE);

		if (properties.containsKey(PROP_CATEGORY_IDS))
			setProperty(PROP_CATEGORY_IDS, properties.get(PROP_CATEGORY_IDS), Boolean.FALSE);

		if (propChanged)
		{
			// The event carries no name or values; listeners learn only that something changed.
			firePropertyChangeEvent(null, null, null);
		}
	}

	/**
	 * Returns the stored object itself, with no copy.
	 */
	public Object getProperty(final PropertyKey key)
	{
		return properties.get(key);
	}

	/**
	 * Returns a new map, so adding or removing entries in it does not affect the activity; the
	 * values themselves are shared.
	 */
	public Map getProperties()
	{
		return new IdentityHashMap(properties);
	}

	public void setProperties(Map properties)
	{
		setPropertiesSilent(properties, null);
	}

	/**
	 * Fires only when the key was present, and vetoes are swallowed.
	 */
	public Object removeProperty(PropertyKey key)
	{
		return removePropertySilent(key, null);
	}

	/**
	 * The validator may veto before anything is removed. A key stored with a null value still
	 * counts as changed.
	 */
	public Object removeProperty(PropertyKey key, Boolean forceFire) throws PropertyVetoException
	{
		if (propertyValidator != null)
		{
			propertyValidator.validateRemove(this, key);
		}

		boolean changed = properties.containsKey(key);

		Object oldValue = properties.remove(key);

		if (key == BASE_DATE_RANGE)
			baseRange = null;

		if (key == PROP_CATEGORY_IDS)
			categories = null;

		if (changed)
			setLastUpdateMillis();

		// Removing the recurrence recomputes the affected range, which then falls back to the base
		// range.
		if (key == PROP_RECURRENCE)
		{
			setProperty(PROP_AFFECTED_DATE_RANGE, computeAffectedDateRange(), Boolean.FALSE);
		}

		if (forceFire == null ? changed : forceFire.booleanValue())
		{
			firePropertyChangeEvent(key.getName(), oldValue, null);
		}

		return oldValue;
	}

	public Object removePropertySilent(PropertyKey key, Boolean forceFire)
	{
		try
		{
			return removeProperty(key, forceFire);
		} catch (PropertyVetoException e)
		{
			return null;
		}
	}

	public boolean containsProperty(PropertyKey key)
	{
		return properties.containsKey(key);
	}

	/**
	 * Writes the map directly so that stamping neither validates nor fires events nor recurses
	 * into setProperty.
	 */
	protected void setLastUpdateMillis()
	{
		properties.put(PROP_LAST_MODIFIED_MILLIS, new Long(System.currentTimeMillis()));
	}

	/**
	 * Compares by higher layer index first; for example, layer 2 against layer 1 gives 1 - 2 = -1,
	 * so layer 2 sorts first. Ties are ordered by earlier start and then earlier end. The long
	 * differences are reduced to -1 or 1 instead of being cast to int.
	 */
	public int compareTo(Object obj)
	{
		Activity ao = (Activity) obj;

		int lthis = getLayerIndex();
		int lother = ao.getLayerIndex();

		if (lthis != lother)
			return lother - lthis;

		DateRangeI dr1 = ao.getDateRangeForReading();

		DateRangeI dr2 = getDateRangeForReading();

		long diff = dr2.getStartMillis() - dr1.getStartMillis();

		if (diff < 0)
			return -1;
		if (diff > 0)
			return 1;

		diff = dr2.getEndMillis() - dr1.getEndMillis();

		if (diff < 0)
			return -1;
		if (diff > 0)
			return 1;

		return 0;
	}

	public boolean isLayoutNeeded()
	{
		return layoutNeeded;
	}

	public void clearLayoutNeededFlag()
	{
		layoutNeeded = false;
	}

	public void setRecurrence(Recurrence recurrence)
	{
		setPropertySilent(PROP_RECURRENCE, recurrence, null);
	}

	public Recurrence getRecurrence()
	{
		return (Recurrence) properties.get(PROP_RECURRENCE);
	}

	public boolean isRecurrent()
	{
		return properties.get(PROP_RECURRENCE) != null;
	}

	public String getPaintContext()
	{
		return (String) properties.get(PROP_PAINT_CONTEXT);
	}

	public void setPaintContext(String context)
	{
		setPropertySilent(PROP_PAINT_CONTEXT, context, null);
	}

	public String getLayoutContext()
	{
		return (String) properties.get(PROP_LAYOUT_CONTEXT);
	}

	public void setLayoutContext(String context)
	{
		setPropertySilent(PROP_LAYOUT_CONTEXT, context, null);
	}

	/**
	 * An absent layer index counts as 0.
	 */
	public int getLayerIndex()
	{
		Integer i = (Integer) properties.get(PROP_LAYER_INDEX);
		return i != null ? i.intValue() : 0;
	}

	public void setLayerIndex(int index)
	{
		setPropertySilent(PROP_LAYER_INDEX, new Integer(index), null);
	}

	/**
	 * Based only on the ID, to agree with equals; changing the ID changes the hash code of an
	 * activity already held in a hash-based collection.
	 */
	public int hashCode()
	{
		Object id = getID();
		return id != null ? id.hashCode() : 0;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (!(obj instanceof Activity))
			return false;

		return MigUtil.equals(((Activity) obj).getID(), getID());
	}

	/**
	 * Walks only this activity's keys, so the other activity may hold extra properties and still
	 * compare equal. Array values are compared element by element with Arrays.equals.
	 */
	public boolean equalProperties(Activity otherAct)
	{
		if (this == otherAct)
			return true;

		for (Iterator it = properties.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Object valObj = entry.getValue();
			Object valOth = otherAct.getProperty((PropertyKey) entry.getKey());

			if (valObj == valOth)
				continue;

			if (valObj == null || valOth == null)
			{
				return false;
			}

			if (valObj.getClass().isArray() && valOth.getClass().isArray())
			{
				if (!Arrays.equals((Object[]) valObj, (Object[]) valOth))
					return false;
			} else if (!MigUtil.equals(valObj, valOth))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Writes one "key: value" line for each stored property.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(properties.size() * 64);

		for (Iterator it = properties.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
		}

		return sb.toString();
	}

	/**
	 * Static listeners receive the events of every activity, after that activity's own listeners.
	 */
	public static void addStaticPropertyChangeListener(PropertyChangeListener listener, boolean weak)
	{
		staticListeners.add(listener, weak);
	}

	public static void removeStaticPropertyChangeListener(PropertyChangeListener listener)
	{
		staticListeners.remove(listener);
	}

	public static void fireStaticPropertyChangeEvent(PropertyChangeEvent event)
	{
		staticListeners.fireEvent(event);
	}

	/**
	 * Sets a property validator for this class that will be called for all created/modified Activity:s
	 * instances and can disallow certain properties and values.
	 */
	public static void setPropertyValidator(PropertyValidator validator)
	{
		MigUtil.checkComponentVersion(600);

		propertyValidator = validator;
	}

	public static PropertyValidator getPropertyValidator()
	{
		return propertyValidator;
	}

	public void addPropertyListener(PropertyChangeListener listener)
	{
		addPropertyListener(listener, false);
	}

	/**
	 * The weak flag is passed on to ListenerSet unchanged.
	 */
	public void addPropertyListener(PropertyChangeListener listener, boolean weak)
	{
		propertyListeners.add(listener, weak);
	}

	public void removePropertyListener(PropertyChangeListener listener)
	{
		propertyListeners.remove(listener);
	}

	public boolean isIgnorePropertyEvents()
	{
		return propertyListeners.isIgnoreEvents();
	}

	/**
	 * The flag belongs to this instance's listener set only; propertyChange still hands each event
	 * to staticListeners.
	 */
	public boolean setIgnorePropertyEvents(boolean b)
	{
		return propertyListeners.setIgnoreEvents(b);
	}

	protected void firePropertyChangeEvent(final String propertyName, final Object oldValue, final Object newValue)
	{
		propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
	}

	/**
	 * Rewraps the event so that its source is this activity, whichever object produced the
	 * original. Instance listeners are notified before static ones.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		event = new PropertyChangeEvent(this, event.getPropertyName(), event.getOldValue(), event.getNewValue());

		propertyListeners.fireEvent(event);

		fireStaticPropertyChangeEvent(event);
	}

	/**
	 * Every field holding state is transient, so a deserialized activity starts with an empty
	 * property map, null baseRange and categories, and layoutNeeded false, since field
	 * initializers do not run during deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		properties = new IdentityHashMap(8);
		propertyListeners = new ListenerSet(PropertyChangeListener.class);
	}

	private static final long serialVersionUID = 1L;
}
