package com.solterio.theme;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;

import java.awt.BasicStroke;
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
import java.beans.Statement;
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

/**
 * The Theme holds all property values and sends Property change events on change.
 */
public abstract class Theme
{
    // Whether default values are validated when they are set
    public final static boolean validateDefaults = true;

    /**
     * Read when each theme's maps are created, so changing it only affects themes constructed
     * afterwards.
     */
    protected static int INITIAL_MAP_SIZE = 1024;

    /** No validation. Use this for deployed versions of themes. It increases read and writing of themes considerably */
    public final static int VALIDATE_MODE_NONE = 0;
    /** Accepts a value that does not comply with the property's capabilities as long as the property's default value does. */
    public final static int VALIDATE_MODE_LENIENT = 1;
    /** Checks that the new value of a property complies with the property's capabilities. This may be SLOW. Default is STRICT */
    public final static int VALIDATE_MODE_STRICT = 2;
    /** The current value validation mode. Default is STRICT, but can be changed to increase performance if needed. */
    private transient int validateMode = VALIDATE_MODE_STRICT;

    /**
     * Keys ending with this character are folders. They carry capabilities that apply to every key
     * below them, but never default values.
     */
    public final static char FOLDER_CHAR = '/';
    /**
     * Keys ending with this character hold a list, which validation expects to be an ArrayList or
     * null.
     */
    public final static char LIST_CHAR = '#';

    /**
     * Adds deprecated keys to be skipped when getting values and values shall be null.
     */
    protected static HashSet deprecatedKeys = new HashSet();
    static {
        // Keys listed here are accepted without capabilities, and getValue returns null for them
        // instead of throwing when they are missing.
        deprecatedKeys.add("Feel/Activity/minLength");
        deprecatedKeys.add("Feel/Activity/fallbackMinLength");
        deprecatedKeys.add("Feel/Activity/noMinLengthKey");
    }
    
    // Referred from subclasses to add a reference count when the theme is actually modified. Each modification adds 1.
    protected transient int modifiedCount = 0;

    // ***************************
    // ********* Class Capabilities. Special PropertyCapabilities common for many values *************
    // ***************************

    protected static final PropertyCapability CAP_NULL = new PropertyCapability((Class) null);
    protected static final PropertyCapability CAP_BORDER = new PropertyCapability(Border.class);
    protected static final PropertyCapability CAP_BASIC_STROKE = new PropertyCapability(BasicStroke.class);
    protected static final PropertyCapability CAP_COLOR = new PropertyCapability(Color.class);
    protected static final PropertyCapability CAP_STRING = new PropertyCapability(String.class);
    protected static final PropertyCapability CAP_BOOLEAN = new PropertyCapability(Boolean.class);
    protected static final PropertyCapability CAP_FONT = new PropertyCapability(Font.class);
    protected static final PropertyCapability CAP_INSETS = new PropertyCapability(Insets.class);
    protected static final PropertyCapability CAP_DIMENSION = new PropertyCapability(Dimension.class);
    protected static final PropertyCapability CAP_PAINT = new PropertyCapability(Paint.class);

    // ***************************
    // ********* Cap methods *************
    // ***************************

    protected static final PropertyCapability getIntegerCap(int min, int max, int stepSize)
    {
        // The bounds are boxed to exactly the type class, which the PropertyCapability same-class
        // check requires.
        return new PropertyCapability(Integer.class, new Integer(min), new Integer(max), new Integer(stepSize));
    }

    protected static final PropertyCapability getLongCap(long min, long max, long stepSize)
    {
        return new PropertyCapability(Long.class, new Long(min), new Long(max), new Long(stepSize));
    }

    protected static final PropertyCapability getFloatCap(float min, float max, float stepSize)
    {
        return new PropertyCapability(Float.class, new Float(min), new Float(max), new Float(stepSize));
    }

    protected static final PropertyCapability getDoubleCap(double min, double max, double stepSize)
    {
        return new PropertyCapability(Double.class, new Double(min), new Double(max), new Double(stepSize));
    }

    // ***************************
    // ********* Member fields *************
    // ***************************

    /**
     * Caches the capabilities for each key by being part of the subclassed Theme implementation.
     */
    private final HashMap propertyCapabilitiesMap = new HashMap(INITIAL_MAP_SIZE, (float) 0.5);

    /**
     * The absolute default values for the keys.
     */
    private final LinkedHashMap defaultValues = new LinkedHashMap(INITIAL_MAP_SIZE, (float) 0.5);

    /**
     * The currently set values for the keys.
     */
    private final HashMap propertyMap = new HashMap(INITIAL_MAP_SIZE, (float) 0.5);

    private static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList(0));

    /**
     * The name of the property "multiKey"
     */
    public final static String MULTI_KEY_PROP_NAME = "multiKey";

    /**
     * Defaults contructor.
     */
    protected Theme()
    {
    }

    // ***************************
    // ********* Handling the copying of and resetting of values *************
    // ***************************

    /**
     * Returns a copy of the internal HashMap with the currently set values. Changes may be
     * made to it and put into another Theme's theme map using setPropertyMap().
     */
    public HashMap getPropertyMap()
    {
        // The clone is shallow, so list values are shared. Changing a list in the copy changes
        // this theme.
        return (HashMap) propertyMap.clone();
    }

    /**
     * Sets a property map to the theme. All key/values pairs will be set (overriding any
     * existing values).
     * <p/>
     * There is no validation done here, so to validate please call validateTheme() afterwards.
     */
    public void setPropertyMap(HashMap propertyMap)
    {
        // Fires no event and leaves modifiedCount unchanged.
        this.propertyMap.putAll(propertyMap);
    }

    public Iterator getKeyIterator()
    {
        // The iterator is live, so adding keys while iterating makes it fail.
        return propertyMap.keySet().iterator();
    }

    /**
     * Resets the values of this theme to the defaults by doing a putValue() on each key.
     */
    public void resetToDefaults()
    {
        boolean oldIgnore = setIgnorePropertyChangeEvents(true);
        // Cleared first, so keys without a default value are removed rather than kept.
        propertyMap.clear();
        transferDefaultsToTheme();
        setIgnorePropertyChangeEvents(oldIgnore);
    }

    /**
     * Transfers all default values to the theme.
     */
    protected void transferDefaultsToTheme()
    {
        boolean oldIgnore = setIgnorePropertyChangeEvents(true);
        // The LinkedHashMap gives the order in which the defaults were set.
        for (Iterator it = defaultValues.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            // Links are not resolved, so a linked default stays a link and keeps following its
            // target key.
            Object value = getDefaultValue(key, false);
            // List methods such as addToList change the stored list in place, so the theme must
            // not share it with the defaults.
            if (value instanceof ArrayList)
                value = new ArrayList((ArrayList) value); // Create a new instance just to be safe
            putValue(key, value);
        }
        // Just fire one event since putValue events have been suppressed
        firePropertyChangeEvent(new PropertyChangeEvent(this, MULTI_KEY_PROP_NAME, null, null));
        setIgnorePropertyChangeEvents(oldIgnore);
    }

    /**
     * Returns the default value for the given key. Note that null might be returned as a valid value.
     * If resolveLinks is true, a ThemeKeyLink default is followed to the linked key's default value.
     */
    public Object getDefaultValue(String key, boolean resolveLinks)
    {
        // Each link is followed to its end, so linked defaults must not form a cycle.
        Object value = defaultValues.get(key);
        if (resolveLinks && value instanceof ThemeKeyLink)
            return getDefaultValue(((ThemeKeyLink) value).getLinkedKey(), true);

        return value;
    }


    /**
     * Returns how many times the theme has been modified.
     */
    public int getModifiedCount()
    {
        return modifiedCount;
    }

    //***************************
    //********* Validating *************
    //***************************

    /**
     * Validates all keys and values using the currently set PropertyCapabilities. If a value
     * does not validate, it will be reported in the exception (the complete information can be from
     * the exceptions message).
     */
    public void validateTheme(boolean preserveViableValues)
    {
        if (validateMode == VALIDATE_MODE_NONE)
            return;

        StringBuffer errorBuffer = null;
        for (Iterator it = propertyMap.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            // getValue follows links, so a linked key is checked with its target's value against
            // its own capabilities.
            Object value = getValue(key);
            try {
                validate(key, value);

            } catch (ValidateException e) {

                // The iterator's remove is used because removing from the map directly during
                // iteration would fail. Afterwards getValue throws for this key in any validating
                // mode.
                if (preserveViableValues) {
                    // Remove the key whose value does not validate.
                    it.remove();
                } else {

                    if (errorBuffer == null)  // Lazy creation of big buffer
                        errorBuffer = new StringBuffer(200);
                    errorBuffer.append(e.getMessage()).append('\n');
                }
            }
        }
        
        // Every failure is collected, one line each, into a single exception.
        if (errorBuffer != null)
            throw new ValidateException(errorBuffer.toString());
    }

    /**
     * Validates a key and value using the currently set PropertyCapabilities. If there is no
     * PropertyCapability for that value, a ValidateException is thrown. If the value does not
     * comply with any of the possible Capabilities for that key, a ValidateException is thrown
     * describing the invalid value.
     * <p/>
     * Validation may be a time demanding operation that need not be done for a released software
     * (if tested enough to ensure that illegal keys/values are never put into this Theme).
     * So the validating may be turned off for a released version of this Theme to increase load and
     * save speed but cause problems if keys outside the defined ones are used.
     */
    public void validate(String key, Object value)
    {
        if (validateMode == VALIDATE_MODE_NONE)
            return;

        if (validateMode == VALIDATE_MODE_LENIENT)
            validateAllowDefault(key, value);
        else
            validateDontAllowDefault(key, value);
    }

    /**
     * Validates the key and value and accepts that the value is set to the default value if the default
     * validates ok.
     */
    protected void validateAllowDefault(String key, Object value)
    {
        try {
            // Lenient: a bad value is still accepted if the key's default passes. The default is
            // not stored in its place.
            validateDontAllowDefault(key, value);

        } catch (ValidateException e) { // If the default vale works, continue on

            try {
                validateDontAllowDefault(key, getDefaultValue(key, false));
            } catch (ValidateException e2) {
                System.err.println("Resetted Key: " + key + " to default value because of illegal value: " + value);
                throw e; // If the default also doesn't work, the user is alone and the message is for the user value.
            }
        }
    }

    /**
     * Validates the key and value against the key's capabilities without falling back on the
     * default value.
     */
    protected void validateDontAllowDefault(String key, Object value)
    {
        // Checked again because setDefaultValue and validateAllowDefault call this method
        // directly.
        if (validateMode == VALIDATE_MODE_NONE)
            return;

        // A link is accepted when both keys have equal capability arrays; the linked key's value
        // is not checked.
        if (value instanceof ThemeKeyLink) {

            String linkedKey = ((ThemeKeyLink) value).getLinkedKey();
            if (!Arrays.equals(getPropertyCapabilities(key), getPropertyCapabilities(linkedKey)))
                throw new ValidateException("Validation: Can not link to key that have a different set if capabilities! key: " + key);
            return;
        }

        // May come from a parent folder key.
        PropertyCapability[] caps = getPropertyCapabilities(key);
        if (caps == null) { // If the given key doesn't have any PropertyCapabilities.

            // Deprecated keys are accepted without capabilities
            if (deprecatedKeys.contains(key))
                return;

            throw new ValidateException("Validation: No PropertyCapability for key '" + key + "'");
        }

        // The value is valid if one of the capabilities accepts it (for lists, every element).
        if (!isListKey(key)) {
            for (int i = 0; i < caps.length; i++)
                if (caps[i].validate(value) == null)
                    return; // The key value is ok with one of the PropertyCapability's objects.

        } else {

            // A null list and an empty list both pass. Any value that is not an ArrayList throws
            // ClassCastException.
            List list = (ArrayList) value;
            if (list == null)
                return;

            boolean valid = true;
            for (ListIterator it = list.listIterator(0); valid && it.hasNext();) {
                Object o = it.next();
                // Each element must match at least one capability; the loop stops at the first
                // element that none accept.
                valid = false;
                for (int i = 0; !valid && i < caps.length; i++)
                    if (caps[i].validate(o) == null)
                        valid = true;
            }

            if (valid)
                return;
        }

        // The value doesn't match any of the PropertyCapability's corresponding to the key, it is invalid.
        StringBuffer errBuf = new StringBuffer(200);
        errBuf.append("Validation: The key '" + key + "' with value '" + value + "' was NOT validated ok by any of the following possible types and ranges:\n");
        for (int i = 0; i < caps.length; i++)
            errBuf.append(String.valueOf(caps[i])).append('\n');

        throw new ValidateException(errBuf.toString());
    }

    /**
     * Return a PropertyCapability for the given key.
     */
    public PropertyCapability[] getPropertyCapabilities(String key)
    {
        PropertyCapability[] caps = (PropertyCapability[]) propertyCapabilitiesMap.get(key);
        while (caps == null) {
            // Starting before the last character skips a trailing '/'. "Feel/Activity/minLength"
            // tries "Feel/Activity/", then "Feel/", then gives null.
            int sp = key.lastIndexOf('/', key.length() - 2);
            if (sp == -1)
                return null;
            key = key.substring(0, sp + 1);
            caps = (PropertyCapability[]) propertyCapabilitiesMap.get(key);
        }

        return caps;
    }

    /**
     * Sets a PropertyCapability for the given key.
     */
    protected final void setPropertyCapabilities(String key, PropertyCapability cap)
    {
        setPropertyCapabilities(key, new PropertyCapability[]{cap});
    }

    /**
     * Sets PropertyCapabilities for the given key.
     */
    protected final void setPropertyCapabilities(String key, PropertyCapability cap1, PropertyCapability cap2)
    {
        setPropertyCapabilities(key, new PropertyCapability[]{cap1, cap2});
    }

    /**
     * Sets PropertyCapabilities for the given key.
     */
    protected final void setPropertyCapabilities(String key, PropertyCapability cap1, PropertyCapability cap2, PropertyCapability cap3)
    {
        setPropertyCapabilities(key, new PropertyCapability[]{cap1, cap2, cap3});
    }

    /**
     * Sets PropertyCapabilities for the given key.
     */
    protected final void setPropertyCapabilities(String key, PropertyCapability cap1, PropertyCapability cap2, PropertyCapability cap3, PropertyCapability cap4)
    {
        setPropertyCapabilities(key, new PropertyCapability[]{cap1, cap2, cap3, cap4});
    }

    /**
     * Sets PropertyCapabilities for the given key.
     * This method is called to bind a special object to a key (i.e. a non-generic capability).
     */
    protected final void setPropertyCapabilities(String key, PropertyCapability[] caps)
    {
        // Replaces any earlier capabilities. The array itself is stored, so keys set together
        // share it.
        propertyCapabilitiesMap.put(key, caps);
    }

     /**
      * Sets PropertyCapabilities for all keys made of the base path and the flattened suffixes.
      */
     protected final void setPropertyCapabilities(String basePath, String[][] stringArrays, PropertyCapability[] caps)
     {
         setPropertyCapabilities(basePath, MigUtil.flatten(stringArrays), caps);
     }

     /**
      * Sets PropertyCapabilities for all keys made of the prefix and the suffixes.
      * This method is called to bind special objects to a prefix (i.e. non-generic capabilities).
      */
     protected final void setPropertyCapabilities(String keysPrefix, String[] suffixes, PropertyCapability[] caps)
     {
         // The prefix must end with '/', because the suffixes are appended to it directly.
         assertIsFolderKey(keysPrefix);

         for (int i = 0; i < suffixes.length; i++)
             setPropertyCapabilities(keysPrefix + suffixes[i], caps);
     }

    protected final void setDefaultValue(String key, Object object)
    {
        assertIsNotFolderKey(key);

        // We validate the defaults
        if (validateDefaults)
            validateDontAllowDefault(key, object);

        defaultValues.put(key, object);
    }

    protected final void setDefaultValue(String keyPrefix, String[] suffixes, Object defVal)
    {
        assertIsFolderKey(keyPrefix);

        for (int i = 0; i < suffixes.length; i++)
            setDefaultValue(keyPrefix + suffixes[i], defVal);
    }

    protected final void setDefaultValue(String keyPrefix, String[] suffixes, Object[] defVals)
    {
        assertIsFolderKey(keyPrefix);

        // Example: suffixes {a, b, c} with values {1, 2} give a=1, b=2, c=2. A null array gives
        // null for all; an empty array throws.
        int maxIndex = (defVals != null ? defVals.length - 1 : 0);

        for (int i = 0; i < suffixes.length; i++) {
            // The defVals list is smaller than the suffix array
            // The remaining defVals shall be set to equal the last defVal.
            Object defVal = defVals != null ? defVals[i > maxIndex ? maxIndex : i] : null;
            setDefaultValue(keyPrefix + suffixes[i], defVal);
        }
    }

    protected final void setDefaultValue(String keyPrefix, String[][] stringArrays, Object[] defVals)
    {
        setDefaultValue(keyPrefix, MigUtil.flatten(stringArrays), defVals);
    }

    protected final void setDefaultValueAsList(String key, Object[] defVals)
    {
        List l = defVals != null ? Arrays.asList(defVals) : null;
        // Copied into an ArrayList because list validation casts to ArrayList.
        setDefaultValue(Theme.assertIsListKey(key), l != null ? new ArrayList(l) : null);
    }

    protected final void setDefaultValueAsList(String keyPrefix, String[] suffixes, Object[] defVals)
    {
        assertIsFolderKey(keyPrefix);

        List l = defVals != null ? Arrays.asList(defVals) : null;

        for (int i = 0; i < suffixes.length; i++)
            setDefaultValue(Theme.assertIsListKey(keyPrefix + suffixes[i]), l != null ? new ArrayList(l) : null);
    }

    protected final void setDefaultValueAsList(String keyPrefix, String[][] stringArrays, Object[] defVals)
    {
        setDefaultValueAsList(keyPrefix, MigUtil.flatten(stringArrays), defVals);
    }

    // ***************************
    // ********* Value Modifying Methods *************
    // ***************************

    public Object putValue(String key, int value)
    {
        return putValue(key, new Integer(value));
    }

    /**
     * Puts a key/value pair to the theme.
     * Returns the replaced value.
     */
    public Object putValue(String key, Object value)
    {
        // Always lenient, even in strict mode; it does nothing in mode NONE.
        validateAllowDefault(key, value);
        Object prevVal = propertyMap.put(key, value);
        // Fires only when the old and new values differ, but the previous value is returned either
        // way.
        if (!MigUtil.equals(prevVal, value))
            firePropertyChangeEvent(new PropertyChangeEvent(this, key, prevVal, value));
        return prevVal;
    }

    /**
     * Puts several keys/values to the theme. Only fires one PropertyChangeEvent where the
     * kind of keys is "multiKey".
     */
    public void putAll(Map sourceMap)
    {
        // Every entry is validated before any is stored, so one bad entry leaves the theme
        // unchanged.
        if (getValidateMode() != VALIDATE_MODE_NONE) {
            for (Iterator it = sourceMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                validateAllowDefault((String) entry.getKey(), entry.getValue());
            }
        }
        propertyMap.putAll(sourceMap);
        firePropertyChangeEvent(new PropertyChangeEvent(this, MULTI_KEY_PROP_NAME, null, null));
    }

    /**
     * Returns if the given key indicates a list.
     */
    public static final boolean isListKey(String key)
    {
        int len = key.length();
        // An empty key is neither a list key nor a folder key.
        return len > 0 && key.charAt(len - 1) == LIST_CHAR;
    }

    /**
     * Returns if the given key indicates a folder.
     */
    public static final boolean isFolderKey(String key)
    {
        int len = key.length();
        return len > 0 && key.charAt(len - 1) == FOLDER_CHAR;
    }

    /**
     * Throws an IllegalArgumentException if the given key does not specify a List, else the key is
     * returned.
     */
    public static final String assertIsListKey(String key)
    {
        if (!isListKey(key))
            throw new IllegalArgumentException(String.valueOf(key) + "is not a list key! I.e. does not end with a hash '#' !");
        return key;
    }

    /**
     * Throws an IllegalArgumentException if the given key does not specify a folder.
     */
    public static final void assertIsFolderKey(String folderKey)
    {
        if (!isFolderKey(folderKey))
            throw new IllegalArgumentException(String.valueOf(folderKey) + "is not a folder key! I.e. does not end with a slash '/' !");
    }

    /**
     * Throws an IllegalArgumentException if the given key DOES specify a folder.
     */
    public static final void assertIsNotFolderKey(String folderKey)
    {
        if (isFolderKey(folderKey))
            throw new IllegalArgumentException(String.valueOf(folderKey) + "is a folder key! Ends with a slash '/' !");
    }

    // ***************************
    // ********* Linking methods *************
    // ***************************

    /**
     * Returns true if the given key is linked to another key.
     */
    public boolean isLinked(String key)
    {
        return propertyMap.get(key) instanceof ThemeKeyLink;
    }

    /**
     * Returns a ThemeKeyLink to the linked key is the given key is linked, else null.
     * Important! Note that this method does not care whether or not the key is linked at
     * any other level than directly. So if B is linked to A, and C is linked to B,
     * getLink("C") will return a link to "B" and not to "A". I.e. the link can only be one
     * step long.
     *
     * @return a ThemeKeyLink or null.
     */
    public ThemeKeyLink getLink(String key)
    {
        Object o = propertyMap.get(key);
        return (o instanceof ThemeKeyLink ? (ThemeKeyLink) o : null);
    }

    /**
     * Returns true if two keys may be set to the same ThemeKeyLink object.
     */
    public boolean isKeysConnectable(String key1, String key2)
    {
        return Arrays.equals(getPropertyCapabilities(key1), getPropertyCapabilities(key2));
    }

    /**
     * Returns the value for the given key, following links. It may be null.
     */
    public Object getValue(String key)
    {
        Object value = propertyMap.get(key);

        // In validating modes a missing key throws, while a key mapped to null returns null. Mode
        // NONE returns null for both.
        if (validateMode != VALIDATE_MODE_NONE && value == null && !propertyMap.containsKey(key) && !deprecatedKeys.contains(key))
            throw new ValidateException("Validation: There is no Property Key in the theme named: '" + key + "'    in " + this);

        if (value instanceof ThemeKeyLink)
            value = getValue(((ThemeKeyLink) value).getLinkedKey());  // Use the other key instead on "linked" values.

        return value;
    }

    /**
     * Returned list must not be modified since its content should be the theme default value.
     */
    public List getList(String key, boolean removeNulls)
    {
        Theme.assertIsListKey(key);

        List list = (List) getValue(key);

        if (list != null && removeNulls) {
            // Copied only when nulls are removed; otherwise the stored list itself is returned.
            list = new ArrayList(list);
            while (list.remove(null))
                ;
        }

        return list != null ? list : EMPTY_LIST;
    }

    public int addToList(String key, Object value)
    {
        // Any index at or past the size is clamped to the size, so this appends.
        return addToList(key, 1073741813, value); // Appends at the end of the list
    }

    public int addToList(String key, int index, Object value)
    {
        Theme.assertIsListKey(key);

        List list = (List) getValue(key);
        // Only a key mapped to null, or any key in mode NONE, gets here, since getValue throws for
        // missing keys. Through a link the target key's list is changed.
        if (list == null) {
            list = new ArrayList();
            propertyMap.put(key, list);
        }
        int size = list.size();
        if (index >= size)
            index = size;

        list.add(index, value);
        firePropertyChangeEvent(new PropertyChangeEvent(this, key, null, value));
        return index;
    }

    public Object getFromList(String key, int index)
    {
        Theme.assertIsListKey(key);

        List l = (List) getValue(key);
        return l.get(index);
    }

    public Object setInList(String key, int index, Object value)
    {
        Theme.assertIsListKey(key);

        List l = (List) getValue(key);
        Object oldVal = l.set(index, value);
        firePropertyChangeEvent(new PropertyChangeEvent(this, key, oldVal, value));
        return oldVal;
    }

    public List setList(String key, Object[] value)
    {
        Theme.assertIsListKey(key);

        List oldList = (List) getValue(key);
        // The event gets an array snapshot because the old list is returned to the caller.
        Object oldVal = oldList != null ? oldList.toArray() : new Object[0];
        propertyMap.put(key, new ArrayList(Arrays.asList(value)));
        firePropertyChangeEvent(new PropertyChangeEvent(this, key, oldVal, value));
        return oldList;

    }


    /**
     * Removes an object from a list.
     *
     * @param key   the list key
     * @param index the position to remove
     * @return the removed value
     */
    public Object removeFromList(String key, int index)
    {
        Theme.assertIsListKey(key);

        List list = (List) getValue(key);
        Object val = list.remove(index);
        // An emptied list is replaced by null through putValue, which fires its own event before
        // the one below.
        if (list.size() == 0)
            putValue(key, null);
        firePropertyChangeEvent(new PropertyChangeEvent(this, key, val, null));
        return val;
    }

    /**
     * Removes all objects from a list.
     *
     * @param key the list key
     * @return the old list
     */
    public List removeAllFromList(String key)
    {
        Theme.assertIsListKey(key);

        List list = (List) getValue(key);
        // A null or empty list leaves the theme unchanged and fires nothing.
        if (list != null && list.size() > 0) {
            Object val = putValue(key, null);
            propertyMap.put(key, null);
            firePropertyChangeEvent(new PropertyChangeEvent(this, key, val, null));
        }
        return list;
    }

    // Moves the object at index "from" by "delta" positions in the list having the given key.
    public int moveListKey(String key, int from, int delta)
    {
        Theme.assertIsListKey(key);

        List list = (List) getValue(key);
        Object val = list.remove(from);
        // Clamped to [0, size after removal]. With 5 elements, from=1 and delta=10 moves to index
        // 4 (the end), and delta=-3 moves to 0.
        int index = Math.max(Math.min(from + delta, list.size()), 0);
        list.add(index, val);
        firePropertyChangeEvent(new PropertyChangeEvent(this, key, val, null));
        return index;
    }

    // ***************************
    // ********* Automatic Typed retrievals *************
    // ***************************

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
        Integer i = (Integer) getValue(key);
        // An absent or null value reads as 0; getBool likewise reads it as false.
        return i != null ? i.intValue() : 0;
    }

    public Float getFloat(String key)
    {
        return (Float) getValue(key);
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
        Boolean bool = (Boolean) getValue(key);
        return bool != null ? bool.booleanValue() : false;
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


    public int setValidateMode(int newValidateMode)
    {
        // Both branches return the previous mode, so callers can restore it. The value is not
        // range checked.
        if (this.validateMode != newValidateMode) {
            int old = this.validateMode;
            this.validateMode = newValidateMode;
            return old;
        }
        return this.validateMode;
    }

    public int getValidateMode()
    {
        return validateMode;
    }

    public static void removePropertyChangeListener(String themeName, PropertyChangeListener l)
    {
        if (Themes.hasTheme(themeName))
            Themes.getTheme(themeName).removePropertyChangeListener(l);
    }

    // **************************************
    // ************ Handling Property Change Listeners ***************
    // **************************************

    private final transient ListenerSet listeners = new ListenerSet(PropertyChangeListener.class);

    public boolean setIgnorePropertyChangeEvents(boolean newIgnore)
    {
        // Callers keep the returned value and pass it back afterwards to restore the earlier
        // setting.
        return listeners.setIgnoreEvents(newIgnore);
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        addPropertyChangeListener(l, false);
    }

    public void addPropertyChangeListener(PropertyChangeListener l, boolean weak)
    {
        listeners.add(l, weak);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        listeners.remove(l);
    }

    public void firePropertyChangeEvent(PropertyChangeEvent e)
    {
        // Counts every call, multi-key events included, before the listeners are invoked.
        modifiedCount++;
        listeners.fireEvent(e);
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (!(o instanceof Theme))
            return false;

        // Only the set values are compared, not the defaults or the capabilities.
        return ((Theme) o).propertyMap.equals(propertyMap);
    }

    public static PersistenceDelegate getDelegateInstance()
    {
        return new PersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out)
            {
                // The theme is described by its class and a copy of its values, restored through
                // setPropertyMap, which does not validate; the loader validates when asked to.
                return new Expression(oldInstance, oldInstance.getClass(), "new", null);
            }

            protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
            {
                HashMap m = Theme.class.cast(oldInstance).getPropertyMap();
                out.writeStatement(new Statement(oldInstance, "setPropertyMap", new Object[]{m}));
            }
        };
    }
}
