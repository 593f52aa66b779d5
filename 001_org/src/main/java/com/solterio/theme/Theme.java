package com.solterio.theme;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Stroke;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.border.Border;

public abstract class Theme
{
	/**
	 * A compile-time constant, so the initial validate mode is always strict.
	 */
	public static final boolean validateDefaults = true;

	/**
	 * Size of the HashMap stores in this theme.
	 */
	protected static int INITIAL_MAP_SIZE = 1024;

	public static final int VALIDATE_MODE_NONE    = 0;
	public static final int VALIDATE_MODE_LENIENT = 1;
	public static final int VALIDATE_MODE_STRICT  = 2;

	private transient int validateMode = (validateDefaults ? VALIDATE_MODE_STRICT : VALIDATE_MODE_NONE);

	public static final char FOLDER_CHAR = '/';
	public static final char LIST_CHAR = '#';

	/**
	 * Keys in this set pass validation and lookup even when they have no capability or value.
	 */
	protected static HashSet deprecatedKeys = new HashSet();
	static {
		deprecatedKeys.add("Feel/Activity/minLength");
		deprecatedKeys.add("Feel/Activity/fallbackMinLength");
		deprecatedKeys.add("Feel/Activity/noMinLengthKey");
	}

	/**
	 * Incremented every time a property change event is fired.
	 */
	protected transient int modifiedCount = 0;

	/**
	 * The PropertyCapability for the theme-defaults
	 */
	protected static final PropertyCapability CAP_NULL = new PropertyCapability((Class) null);

    /**
     * The PropertyCapability for the theme-defaults
     */
    protected static final PropertyCapability CAP_BORDER = new PropertyCapability(Theme.borderClass == null ? (Theme.borderClass = loadClass("javax.swing.border.Border")): Theme.borderClass);

    /**
     * The PropertyCapability for the theme-defaults
     */
    protected static final PropertyCapability CAP_BASIC_STROKE = new PropertyCapability(Theme.basicStrokeClass == null ? (Theme.basicStrokeClass = loadClass("java.awt.BasicStroke")): Theme.basicStrokeClass);

    /**
	 * The PropertyCapability for the theme-defaults
	 */
	protected static final PropertyCapability CAP_COLOR = new PropertyCapability(Theme.colorClass == null ? (Theme.colorClass = loadClass("java.awt.Color")): Theme.colorClass);

	/**
	 * The PropertyCapability for the theme-defaults
	 */
	protected static final PropertyCapability CAP_STRING = new PropertyCapability(Theme.stringClass == null ? (Theme.stringClass = loadClass("java.lang.String")): Theme.stringClass);

	/**
	 * The PropertyCapability for the theme-defaults
	 */
	protected static final PropertyCapability CAP_BOOLEAN = new PropertyCapability(Theme.booleanClass == null ? (Theme.booleanClass = loadClass("java.lang.Boolean")): Theme.booleanClass);

	/**
	 * The PropertyCapability for the theme-defaults
	 */
	protected static final PropertyCapability CAP_FONT = new PropertyCapability(Theme.fontClass == null ? (Theme.fontClass = loadClass("java.awt.Font")): Theme.fontClass);

	/**
	 * The PropertyCapability for the theme-defaults
	 */
	protected static final PropertyCapability CAP_INSETS = new PropertyCapability(Theme.insetsClass == null ? (Theme.insetsClass = loadClass("java.awt.Insets")): Theme.insetsClass);

	/**
	 * The PropertyCapability for the theme-defaults
	 */
	protected static final PropertyCapability CAP_DIMENSION = new PropertyCapability(Theme.dimensionClass == null ? (Theme.dimensionClass = loadClass("java.awt.Dimension")): Theme.dimensionClass);

	/**
	 * The PropertyCapability for the theme-defaults
	 */
	protected static final PropertyCapability CAP_PAINT = new PropertyCapability(Theme.paintClass == null ? (Theme.paintClass = loadClass("java.awt.Paint")): Theme.paintClass);

	protected static final PropertyCapability getIntegerCap(int min, int max, int defaultVal)
	{
		// Each call builds a new capability object.
		return new PropertyCapability((integerClass == null ? (integerClass = loadClass("java.lang.Integer")): integerClass), new Integer(min),
					new Integer(max), new Integer(defaultVal));
	}

	protected static final PropertyCapability getLongCap(long min, long max, long defaultVal)
	{
		return new PropertyCapability((longClass == null ? (longClass = loadClass("java.lang.Long")): longClass), new Long(min),
					new Long(max), new Long(defaultVal));
	}

	protected static final PropertyCapability getFloatCap(float min, float max, float defaultVal)
	{
		return new PropertyCapability((floatClass == null ? (floatClass = loadClass("java.lang.Float")): floatClass), new Float(min),
					new Float(max), new Float(defaultVal));
	}

	protected static final PropertyCapability getDoubleCap(double min, double max, double defaultVal)
	{
		return new PropertyCapability((doubleClass == null ? (doubleClass = loadClass("java.lang.Double")): doubleClass), new Double(min),
					new Double(max), new Double(defaultVal));
	}

	/**
	 * The property capabilities registered per key (or folder key).
	 */
	private final HashMap capabilitiesByKey = new HashMap(INITIAL_MAP_SIZE, 0.5f);

	/**
	 * The HashMap for the themes defaults.
	 */
	private final LinkedHashMap defaultValues = new LinkedHashMap(INITIAL_MAP_SIZE, 0.5f);

	/**
	 * The HashMap for the themes property values. Note that this map is live.
	 */
	private final HashMap propertyValues = new HashMap(INITIAL_MAP_SIZE, 0.5f);

	/**
	 * Empty unmodifiable list to return in place of null lists
	 */
	private static final List emptyList = Collections.unmodifiableList(new ArrayList(0));

	/**
	 * Property name of the event fired when several keys changed at once.
	 */
	public static final String MULTI_KEY_PROP_NAME = "multiKey";

	/**
	 * Ref to the multicaster to call at event fireing.
	 */
	private final transient ListenerSet listeners = new ListenerSet(listenerClass == null ? (listenerClass = loadClass("java.beans.PropertyChangeListener")): listenerClass);

	protected Theme()
	{
		super();
	}


	/**
	 * @return A shallow clone of the internal HashMap that stores all the values of this theme.
	 */
	public HashMap getPropertyMap()
	{
		// The clone is shallow. Lists held as values are shared with the theme.
		return (HashMap) propertyValues.clone();
	}

	/**
	 * Adds all entries of the map to the property values of this theme.
	 * @param map
	 */
	public void setPropertyMap(HashMap map)
	{
		// Entries are stored without validation and without change events.
		propertyValues.putAll(map);
	}

	/**
	 * @return An iterator over the live key set of the property values
	 */
	public Iterator getKeyIterator()
	{
		// Removing through this iterator removes keys from the theme itself.
		return propertyValues.keySet().iterator();
	}

	/**
	 * Resets the theme to the default values
	 */
	public void resetToDefaults()
	{
		// propertyValues is cleared and refilled while events are ignored, so listeners see
		// neither the removals nor the individual puts.
		boolean oldIgnore = setIgnorePropertyChangeEvents(true);
		propertyValues.clear();
		transferDefaultsToTheme();
		setIgnorePropertyChangeEvents(oldIgnore);
	}

	/**
	 * Copies all default values into the theme, copying list values, and fires one multi key event.
	 */
	protected void transferDefaultsToTheme()
	{
		boolean oldIgnore = setIgnorePropertyChangeEvents(true);
		// defaultValues is a LinkedHashMap, so defaults are applied in registration order.
		// ArrayList defaults are copied so that later edits to theme lists leave the defaults
		// untouched.
		for (Iterator it = defaultValues.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();

			Object defObj = getDefaultValue(key, false);
			if (defObj instanceof ArrayList) {
				defObj = new ArrayList((ArrayList) defObj);
			}
			putValue(key, defObj);
		}

		// Per-key events are suppressed while the loop runs. The listener set is still in ignore
		// mode when this summary event is fired, so whether it reaches listeners depends on
		// ListenerSet.
		firePropertyChangeEvent(new PropertyChangeEvent(this, MULTI_KEY_PROP_NAME, null, null));

		setIgnorePropertyChangeEvents(oldIgnore);
	}

	/**
	 * Returns the default value registered for the key.
	 *
	 * @param key
	 * @param followLink If a <code>ThemeKeyLink</code> should be followed to the default value of the linked key.
	 * @return The default value
	 */
	public Object getDefaultValue(String key, boolean followLink)
	{
        Object obj = defaultValues.get(key);
		if (followLink && (obj instanceof ThemeKeyLink)) {
			return getDefaultValue(((ThemeKeyLink) obj).getLinkedKey(), true);
		}
		return obj;
	}

	public int getModifiedCount()
	{
		return modifiedCount;
	}

	/**
	 * Validates all values. Invalid keys are either removed or reported together in one <code>ValidateException</code>.
	 */
	public void validateTheme(boolean removeIfNotValid)
	{
		if (validateMode == VALIDATE_MODE_NONE) {
			return;
		}

		StringBuffer strBuf = null;

		// Removal goes through the iterator so that invalid keys can be dropped during iteration
		// without a ConcurrentModificationException.
		Iterator keyIte = propertyValues.keySet().iterator();
		while (keyIte.hasNext()) {
			String key = (String) keyIte.next();
			// getValue follows links, so a linked key is validated against its resolved target
			// value rather than the link object.
			Object val = getValue(key);
			try {
				validate(key, val);
			} catch (ValidateException ex) {
				if (removeIfNotValid) {
					keyIte.remove();
				} else {
					if (strBuf == null) {
						strBuf = new StringBuffer(200);
					}
					strBuf.append(ex.getMessage()).append('\n');
				}
			}
		}

		// All failures are gathered and reported in one exception, one message per line.
		if (strBuf != null) {
			throw new ValidateException(strBuf.toString());
		}
	}

	public void validate(String key, Object val)
	{
		if (validateMode == VALIDATE_MODE_NONE) {
			return;
		}

		if (validateMode == VALIDATE_MODE_LENIENT) {
			validateAllowDefault(key, val);
		} else {
			validateDontAllowDefault(key, val);
		}
	}

	protected void validateAllowDefault(String key, Object val)
	{
		try {
			// If the value fails, the default for the key is validated instead. The original
			// exception is rethrown only when the default fails too. If the default passes, the
			// call returns without throwing, so callers store the rejected value.
			validateDontAllowDefault(key, val);
		} catch (ValidateException ex) {
			try {
				validateDontAllowDefault(key, getDefaultValue(key, false));
			} catch (ValidateException ex2) {
				System.err.println("Resetted Key: " + key + " to default value because of illegal value: " + val);
				throw ex;
			}
		}
	}

	protected void validateDontAllowDefault(String key, Object val)
	{
		if (validateMode == VALIDATE_MODE_NONE) {
			return;
		}

		if (val instanceof ThemeKeyLink) {
			String linkTo = ((ThemeKeyLink) val).getLinkedKey();
			// A link is valid only when both keys resolve to equal capability arrays, including
			// folder fallback. Its target's value is not checked here.
			if (!Arrays.equals(getPropertyCapabilities(key), getPropertyCapabilities(linkTo))) {
				throw new ValidateException("Validation: Can not link to key that have a different set if capabilities! key: " + key);
			}
		} else {
			PropertyCapability[] caps = getPropertyCapabilities(key);
			if (caps == null) {
				if (deprecatedKeys.contains(key)) {
					return;
				} else {
					throw new ValidateException("Validation: No PropertyCapability for key '" + key + "'");
				}
			}

			boolean val_ok = false;
			// A plain value must pass at least one capability. For a list key, every element must
			// pass at least one capability. A null list counts as valid.
			if (!isListKey(key)) {

				for (int i = 0; i < caps.length; i++) {
					if (caps[i].validate(val) == null) {
						val_ok = true;
						break;
					}
				}
			} else {

				val_ok = true;

				// The cast requires list keys to hold an ArrayList. Any other List type throws
				// ClassCastException here rather than ValidateException.
				ArrayList list = (ArrayList) val;
				if (list != null) {
					for (ListIterator it = list.listIterator(0); val_ok && it.hasNext(); ) {
						Object listVal = it.next();
						val_ok = false;
						for (int i = 0; !val_ok && i < caps.length; i++) {
							if (caps[i].validate(listVal) == null) {
								val_ok = true;
							}
						}
					}
				}
			}

			if (val_ok == false) {
				StringBuffer strBuf = new StringBuffer(200);
				strBuf.append("Validation: The key '").append(key).append("' with value '").append(val).append("' was NOT " +
							"validated ok by any of the following possible types and ranges:\n");
				for (int i = 0; i < caps.length; i++) {
					strBuf.append(caps[i]).append('\n');
				}
				throw new ValidateException(strBuf.toString());
			}

		}
	}

	/**
	 * Looks up the capabilities for the key, falling back to the enclosing folder keys.
	 */
	public PropertyCapability[] getPropertyCapabilities(String key)
	{
		PropertyCapability[] caps = (PropertyCapability[]) capabilitiesByKey.get(key);
		while (caps == null) {
			// Searches from the second-last character so a folder key's own trailing slash is
			// skipped and the next enclosing folder is tried. For "A/B/c" the lookups go "A/B/c",
			// then "A/B/", then "A/", and the loop stops when no slash is left.
			int lastSlash = key.lastIndexOf('/', key.length() - 2);
			if (lastSlash == -1) {
				break;
			}

			key = key.substring(0, lastSlash + 1);

			caps = (PropertyCapability[]) capabilitiesByKey.get(key);
		}
		return caps;
	}

	protected final void setPropertyCapabilities(String key, PropertyCapability cap1)
	{
		setPropertyCapabilities(key, new PropertyCapability[] {cap1});
	}

	protected final void setPropertyCapabilities(String key, PropertyCapability cap1, PropertyCapability cap2)
	{
		setPropertyCapabilities(key, new PropertyCapability[] {cap1, cap2});
	}

	protected final void setPropertyCapabilities(String key, PropertyCapability cap1, PropertyCapability cap2,
			PropertyCapability cap3)
	{
		setPropertyCapabilities(key, new PropertyCapability[] {cap1, cap2, cap3});
	}

	protected final void setPropertyCapabilities(String key, PropertyCapability cap1, PropertyCapability cap2,
			PropertyCapability cap3, PropertyCapability cap4)
	{
		setPropertyCapabilities(key, new PropertyCapability[] {cap1, cap2, cap3, cap4});
	}

	protected final void setPropertyCapabilities(String key, PropertyCapability[] caps)
	{
		capabilitiesByKey.put(key, caps);
	}

	protected final void setPropertyCapabilities(String key, String[][] children, PropertyCapability[] caps)
	{
		setPropertyCapabilities(key, MigUtil.flatten(children), caps);
	}

	protected final void setPropertyCapabilities(String key, String[] children, PropertyCapability[] caps)
	{
		assertIsFolderKey(key);

		for (int i = 0; i < children.length; i++) {
			String defKey = key + children[i];
			setPropertyCapabilities(defKey, caps);
		}
	}

	protected final void setDefaultValue(String key, Object value)
	{
		assertIsNotFolderKey(key);
		// Defaults are always checked strictly, never against themselves. Capabilities for a key
		// must therefore be registered before its default is set.
		validateDontAllowDefault(key, value);
		defaultValues.put(key, value);
	}

	protected final void setDefaultValue(String key, String[] children, Object value)
	{
		assertIsFolderKey(key);

		for (int i = 0; i < children.length; i++) {
			String defKey = key + children[i];
			setDefaultValue(defKey, value);
		}
	}

	/**
	 * Children past the end of <code>values</code> get the last value.
	 */
	protected final void setDefaultValue(String key, String[] children, Object[] values)
	{
		assertIsFolderKey(key);

		// Children past the end of values reuse the last value. With three children and values {x,
		// y} the assignments are x, y, y. A null values array gives every child null.
		int maxIx = (values != null ? values.length - 1 : 0);
		for (int i = 0; i < children.length; i++) {
			// An empty, non-null values array makes maxIx -1, so the first child indexes values[0]
			// and throws ArrayIndexOutOfBoundsException.
			Object value = (values != null ? values[i > maxIx ? maxIx : i] : null);
			String defKey = key + children[i];
			setDefaultValue(defKey, value);
		}
	}

	protected final void setDefaultValue(String key, String[][] children, Object[] values)
	{
		setDefaultValue(key, MigUtil.flatten(children), values);
	}

	protected final void setDefaultValueAsList(String key, Object[] values)
	{
		List list = null;
		if (values != null) {
			list = Arrays.asList(values);
		}
		setDefaultValue(assertIsListKey(key), (list != null ? new ArrayList(list) : null));
	}

	protected final void setDefaultValueAsList(String key, String[] children, Object[] values)
	{
		assertIsFolderKey(key);

		List list = null;
		if (values != null) {
			list = Arrays.asList(values);
		}
		for (int i = 0; i < children.length; i++) {
			String defKey = key + children[i];
			setDefaultValue(assertIsListKey(defKey), (list != null ? new ArrayList(list) : null));
		}
	}

	protected final void setDefaultValueAsList(String key, String[][] children, Object[] values)
	{
		setDefaultValueAsList(key, MigUtil.flatten(children), values);
	}

	/**
	 * Put key into theme
	 *
	 * @param key
	 * @param value
	 * @return the Previous value
	 */
	public Object putValue(String key, int value)
	{
		return putValue(key, new Integer(value));
	}

	/**
	 * Put key into theme
	 *
	 * @param key
	 * @param value
	 * @return the Previous value
	 */
	public Object putValue(String key, Object value)
	{
		validateAllowDefault(key, value);
		Object obj = propertyValues.put(key, value);
		// An event fires only when the stored value actually changed. The previous value is still
		// returned either way.
		if (!MigUtil.equals(obj, value)) {
			firePropertyChangeEvent(new PropertyChangeEvent(this, key, obj, value));
		}
		return obj;
	}

	public void putAll(Map map)
	{
		// Every entry is validated before any is stored, so an entry that fails with its default
		// also failing leaves the theme unchanged.
		if (getValidateMode() != VALIDATE_MODE_NONE) {
			for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				validateAllowDefault((String) entry.getKey(), entry.getValue());
			}
		}

		propertyValues.putAll(map);

		// One summary event fires regardless of how many entries were put, even for an empty map.
		firePropertyChangeEvent(new PropertyChangeEvent(this, MULTI_KEY_PROP_NAME, null, null));
	}

	public static final boolean isListKey(String key)
	{
		int len = key.length();
		return len > 0 && key.charAt(len-1)  == LIST_CHAR;
	}

	public static final boolean isFolderKey(String key)
	{
		int len = key.length();
		return len > 0 && key.charAt(len-1)  == FOLDER_CHAR;
	}

	/**
	 * @param key
	 * @return The same key passed in if no exception is thrown
	 */
	public static final String assertIsListKey(final String key)
	{
		if (!isListKey(key)){
			throw new IllegalArgumentException(key + "is not a list key! I.e. does not end with a hash '#' !");
		}
		return key;
	}

	public static final void assertIsFolderKey(String key)
	{
		if (!isFolderKey(key)){
			throw new IllegalArgumentException(key + "is not a folder key! I.e. does not end with a slash '/' !");
		}
	}

	public static final void assertIsNotFolderKey(String key)
	{
		if (isFolderKey(key)){
			throw new IllegalArgumentException(key + "is a folder key! Ends with a slash '/' !");
		}
	}

	public boolean isLinked(String key)
	{
		return propertyValues.get(key) instanceof ThemeKeyLink;
	}

	public ThemeKeyLink getLink(String key)
	{
        Object val = propertyValues.get(key);
		return val instanceof ThemeKeyLink ? (ThemeKeyLink) val : null;
	}

	public boolean isKeysConnectable(String key1, String key2)
	{
		return Arrays.equals(getPropertyCapabilities(key1), getPropertyCapabilities(key2));
	}

	/**
	 * Returns the value for the key, following links.
	 */
	public Object getValue(String key)
	{
        Object val = propertyValues.get(key);
		// A key that is present with a null value is not an error. Only a key that is missing
		// entirely throws, and deprecated keys are exempt so that old themes still load.
		if (validateMode != VALIDATE_MODE_NONE && val == null && !propertyValues.containsKey(key) && !deprecatedKeys.contains(key)) {
			throw new ValidateException("Validation: There is no Property Key in the theme named: '" + key + "'    in " + this);
		}
		// Links are followed recursively. Two keys that link to each other recurse without end.
		if (val instanceof ThemeKeyLink) {
			return getValue(((ThemeKeyLink) val).getLinkedKey());
		}
		return val;
	}

	public List getList(String key, boolean removeNulls)
	{
		assertIsListKey(key);

        List list = (List) getValue(key);
		if (list != null && removeNulls) {
			// Nulls are removed from a copy, so the stored list is not altered.
			list = new ArrayList(list);
			while(list.remove(null));
		}
		// A missing or null list yields a shared unmodifiable empty list. Callers must not add to
		// it.
		return list != null ? list : emptyList;
	}

	/**
	 * @param key
	 * @param val
	 * @return The index where the object was placed in the list
	 */
	public int addToList(String key, Object val)
	{
		// The large index is clamped to the list size below, so this appends.
		return addToList(key, 1073741813, val);
	}

	/**
	 * @param key
	 * @param val
	 * @param index
	 * @return The index where the object was placed in the list
	 */
	public int addToList(String key, int index, Object val)
	{
		assertIsListKey(key);
        List list = (List) getValue(key);
		// A missing list is created and stored directly, bypassing validation and change events
		// for the creation itself.
		if (list == null) {
			list = new ArrayList();
			propertyValues.put(key, list);
		}

		int size = list.size();
		// Only indexes past the end are clamped. A negative index makes List.add throw.
		if (index >= size) {
			index = size;
		}

		list.add(index, val);

		firePropertyChangeEvent(new PropertyChangeEvent(this, key, null, val));

		return index;
	}

	public Object getFromList(String key, int index)
	{
		assertIsListKey(key);
        List list = (List) getValue(key);
		return list.get(index);
	}

	/**
	 * @param key
	 * @param index
	 * @return Previous value
	 */
	public Object setInList(String key, int index, Object val)
	{
		assertIsListKey(key);
        List list = (List) getValue(key);
		Object obj = list.set(index, val);
		firePropertyChangeEvent(new PropertyChangeEvent(this, key, obj, val));
		return obj;
	}

	/**
	 * Sets the a list for the key replacing any old content, including null list content
	 *
	 * @param key
	 * @param newContent
	 * @return the old content of the list
	 */
	public List setList(String key, Object[] newContent)
	{
		assertIsListKey(key);

		List list = (List) getValue(key);
		Object[] oldContent = list != null ? list.toArray() : new Object[0];

		// The new content is copied into a fresh ArrayList. A null newContent throws
		// NullPointerException from Arrays.asList.
		propertyValues.put(key, new ArrayList(Arrays.asList(newContent)));

		firePropertyChangeEvent(new PropertyChangeEvent(this, key, oldContent, newContent));

		return list;
	}

	/**
	 * Removes the entry at the index. An emptied list is replaced by <code>null</code>.
	 */
	public Object removeFromList(String key, int index)
	{
		assertIsListKey(key);
        List list = (List) getValue(key);
		Object obj = list.remove(index);
		// An emptied list is replaced by null through putValue, which fires its own event before
		// the removal event below.
		if (list.size() == 0) {
			putValue(key, null);
		}
		firePropertyChangeEvent(new PropertyChangeEvent(this, key, obj, null));
		return obj;
	}

	public List removeAllFromList(String key)
	{
		assertIsListKey(key);
        List list = (List) getValue(key);
		if (list != null && list.size() > 0) {
			// putValue returns the old list and fires an event. The key is then set to null again
			// directly, and a second event is fired.
			Object oldContent = putValue(key, null);
			propertyValues.put(key, null);
			firePropertyChangeEvent(new PropertyChangeEvent(this, key, oldContent, null));
		}
		return list;
	}

	/**
	 * Moves the component. If offset is "above the end" it will be moved as the last component. If the it's "below the end" it will be moved to position 0.
	 *
	 * @param key
	 * @param index
	 * @param offset How many index positions the component should be moved +/-
	 */
	public int moveListKey(String key, int index, int offset)
	{
		assertIsListKey(key);
        List list = (List) getValue(key);
		Object obj = list.remove(index);
		// The position is clamped to the range 0..size after removal. For example, in a 5-element
		// list, moving index 3 by +10 gives min(13, 4) = 4, the last slot.
		index = Math.max(Math.min((index + offset), list.size()), 0);
		list.add(index, obj);
		// The moved object is sent as the old value and null as the new value.
		firePropertyChangeEvent(new PropertyChangeEvent(this, key, obj, null));
		return index;
	}

	public String getString(String key)
	{
		return (String) getValue(key);
	}

	public Color getColor(String key)
	{
		return (Color) getValue(key);
	}

	public Stroke getStroke(String key)
	{
		return (Stroke) getValue(key);
	}

	public Integer getInteger(String key)
	{
		return (Integer) getValue(key);
	}

	public Long getLong(String key)
	{
		return (Long) getValue(key);
	}

	public Dimension getDimension(String key)
	{
		return (Dimension) getValue(key);
	}

	public int getInt(String key)
	{
		Integer val = (Integer) getValue(key);
		return val != null ? val.intValue() : 0;
	}

	public java.lang.Float getFloat(String key)
	{
		return (java.lang.Float) getValue(key);
	}

	public Number getNumber(String key)
	{
		return (Number) getValue(key);
	}

	public Font getFont(String key)
	{
		return (Font) getValue(key);
	}

	public boolean getBool(String key)
	{
        Boolean val = (Boolean) getValue(key);
		return val != null ? val.booleanValue() : false;
	}

	public Boolean getBoolean(String key)
	{
		return (Boolean) getValue(key);
	}

	public Border getBorder(String key)
	{
		return (Border) getValue(key);
	}

	public Paint getPaint(String key)
	{
		return (Paint) getValue(key);
	}

	public Insets getInsets(String key)
	{
		return (Insets) getValue(key);
	}

	/**
	 * @param value
	 * @return The old validate mode
	 */
	public int setValidateMode(int value)
	{
		// Returns the previous mode in both branches, since an unchanged mode equals the old one.
		if (this.validateMode != value) {
			int old = this.validateMode;
			this.validateMode = value;
			return old;
		}
		return this.validateMode;
	}

	public int getValidateMode()
	{
		return validateMode;
	}

	/**
	 * @param themeName The name to look for
	 * @param list A PropertyChangeListener
	 */
	public static void removePropertyChangeListener(String themeName, PropertyChangeListener list)
	{
		if (Themes.hasTheme(themeName)) {
			Themes.getTheme(themeName).removePropertyChangeListener(list);
		}
	}

	public boolean setIgnorePropertyChangeEvents(boolean b)
	{
		return listeners.setIgnoreEvents(b);
	}

	/**
	 * Adds a listener.
	 * @param weakListener a <code>PropertyChangeListener</code> to add to the listeners list.
	 */
	public void addPropertyChangeListener(PropertyChangeListener weakListener)
	{
        addPropertyChangeListener(weakListener, false);
	}

	public void addPropertyChangeListener(PropertyChangeListener weakListener, boolean priority)
	{
		listeners.add(weakListener, priority);
	}

	/**
	 * Remove a listener
	 * @param list a <code>PropertyChangeListener</code> to remove from the
	 *             listener list
	 */
	public void removePropertyChangeListener(PropertyChangeListener list)
	{
		this.listeners.remove(list);
	}

	/**
	 * Report a bound property update to any registered listeners and increase the modified count.
	 */
	public void firePropertyChangeEvent(PropertyChangeEvent event)
	{
		// The count increases even when the listener set ignores events, so it tracks changes
		// rather than deliveries.
		modifiedCount++;
		listeners.fireEvent(event);
	}

	/**
	 * Compares the property values of this theme and the object.
	 *
	 * @param obj
	 * @return
	 */
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		} else if (!(obj instanceof Theme)) {
			return false;
		} else {
			// Equality is based only on propertyValues. hashCode is not overridden to match.
			return ((Theme) obj).propertyValues.equals(propertyValues);
		}
	}

	public static PersistenceDelegate getDelegateInstance()
	{
		return new PersistenceDelegate() {
			protected Expression instantiate(Object oldInstance, Encoder out)
			{
				Theme theme = (Theme) oldInstance;
				HashMap componentMap = theme.getPropertyMap();
				// On decoding, the theme is rebuilt by calling putAll with a snapshot of its
				// property map.
				return new Expression(oldInstance, oldInstance.getClass(), "putAll", new Object[] {componentMap});
			}
		};

	}


    static Class borderClass;
    static Class basicStrokeClass;
    static Class colorClass;
    static Class stringClass;
    static Class booleanClass;
    static Class fontClass;

    static Class insetsClass;
    static Class dimensionClass;
    static Class paintClass;
    static Class integerClass;
    static Class longClass;

    static Class floatClass;
    static Class doubleClass;

    static Class listenerClass;

    /**
	 * Problem is that loadClass needs to throw something if it fails, but it is called in static initializers which can't throw
	 * anything. So we change the checked exception to a NoClassDefFoundError which is an error if it fails.
	 */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so that it can propagate from static
            // initializers.
            NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
            noClassDefFoundError.initCause(e);
            throw noClassDefFoundError;
        }
    }
}
