package com.solterio.calendar.category;

import com.solterio.util.AdjustingPropertyConsumer;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyAdjustingSupport;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyObservable;
import com.solterio.util.PropertyValidator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * This class holds generic information about and is used to reference/map a
 * category.<br><br>
 * All operations on a Category that can alter the structure, insertion,
 * deletion or moving, must be performed using the proper methods in
 * this class or in CategoryDepository.
 *
 * @see com.solterio.calendar.category.CategoryDepository
 */
public class Category
    implements AdjustingPropertyConsumer, PropertyObservable, Comparable, TreeNode {

    /**
     * An empty category array.
     */
    static final Category[] EMPTY_CATEGORIES = new Category[] {};

    /**
     * Property change event name sent to Category listeners when all properties
     * have been replaced using the Category.setPropertyMap(Map props) method.
     */
    public static final String ALL_PROPERTIES_CHANGED_NAME = "AllPropertiesChanged";

    /**
     * Property ID key for the id property.
     */
    public static final PropertyKey PROP_ID = PropertyKey.getKey("id");

    /**
     * Property ID key for the name property.
     */
    public static final PropertyKey PROP_NAME = PropertyKey.getKey("name", String.class);

    /**
     * Property ID key for the hidden property. Determines if a visual
     * component should show the category/ resource to the user.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_IS_HIDDEN = PropertyKey.getKey("hidden", Boolean.class);

    /**
     * Property ID key for the icon property.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_ICON = PropertyKey.getKey("icon", Icon.class);

    /**
     * Property ID key for the icon property.
     *
     * @see Category#PROP_ICON
     */
    public static final PropertyKey ICON = PROP_ICON;

    /**
     * Property ID key for the parent IDs property.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_PARENT_IDS = PropertyKey.getKey("parentIDs", Object[].class);

    /**
     * Property ID key for the children IDs property.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_CHILDREN_IDS = PropertyKey.getKey("childrenIDs", Object[].class);

    /**
     * Property ID key for the allows children property.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_ALLOWS_CHILDREN = PropertyKey.getKey("allowsChildren", Boolean.class);

    /**
     * Property ID key for the last modified property.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_LAST_MODIFIED_MILLIS = PropertyKey.getKey("lastModifiedMillis", Long.class);

    /**
     * Property ID key for the status property.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_STATUS = PropertyKey.getKey("status", Integer.class);

    /**
     * Property ID key for the is leaf property. This property can be used
     * to make a category appear as a leaf when exporting or in a GUI. Default,
     * will be a leaf if there are no sub categories.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_IS_LEAF = PropertyKey.getKey("catIsLeaf", Boolean.class);

    /**
     * Property ID key for the sorter property. This sorter is used to sort
     * the sub categories. If not set, the parent's sorter is used.
     */
    @SuppressWarnings("unchecked")
	public static final PropertyKey PROP_CATEGORY_SORTER = PropertyKey.getKey("catCategorySorter", Comparator.class);

    /**
     * Helper instance for property adjusting.
     */
    private static final PropertyAdjustingSupport adjustingSupport = new PropertyAdjustingSupport();

    /**
     * Cached id for performance.
     */
    private transient Object id = null;

    /**
     * The properties of this category, holds ALL data.
     */
    private final IdentityHashMap properties = new IdentityHashMap(16);

    public static int counter = 0;

    /**
     * A reusable support class used to get validation support for all
     * categories in an application.
     */
    private static transient PropertyValidator validator = null;

    /**
     * Static versions of property change listeners.
     */
    private static final ListenerSet staticListeners =
        new ListenerSet(PropertyChangeListener.class);

    /**
     * Property change listeners. Weak references may be used.
     */
    @SuppressWarnings("unchecked")
	private final transient ListenerSet listeners =
        new ListenerSet(PropertyChangeListener.class);

    // ------------------------------------------------------
    // ------------------- CONSTRUCTORS ---------------------
    // ------------------------------------------------------

    /**
     * Default constructor.
     */
    public Category()
    {
    }

    /**
     * Creates a category and sets its properties.
     *
     * @throws IllegalArgumentException if map does not have the ID or name set,
     *   is not valid.
     * @param map the properties of this category. Must at least have
     *   ID and name set. The actual instance provided may be cached.
     */
    public Category(Map map)
    {
        // A veto from the validator is rethrown as IllegalArgumentException, so this constructor
        // only declares unchecked failures.
        try {
            replaceProperties(map, false);
        } catch (PropertyVetoException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Creates a category and sets its ID and name properties.
     *
     * @param id the id
     * @param name the name (must not be null)
     */
    public Category(Object id, String name)
    {
        setId(id);
        setName(name);
    }

    /**
     * Creates a child category.
     *
     * @param id the id of this category
     * @param name the name (must not be null)
     * @param parentId the ID of the parent category. May be null.
     */
    public Category(Object id, String name, Object parentId)
    {
        setId(id);
        setName(name);
        setParentID(parentId);
    }

    /**
     * Creates a category with a number of parents.
     *
     * @throws IllegalArgumentException if the ID or name is not valid, or if
     *   any parent ID is not valid.
     * @param id the id of this category
     * @param name the name (must not be null)
     * @param parentIds the parent category IDs. May be null.
     */
    public Category(Object id, String name, Object[] parentIds)
    {
        setId(id);
        setName(name);
        if (parentIds != null) {
            for (int i = 0; i < parentIds.length; i++) {
                // Every parent ID is validated before any of them are stored, so one bad ID leaves
                // the parent list unchanged.
                validateId(parentIds[i], true);
            }
            // The caller's array is stored as given, not copied.
            setPropertySilent(PROP_PARENT_IDS, parentIds, false);
        } else {
            setParentID(null);
        }
    }

    // ------------------------------------------------------
    // ----------------- PROPERTY METHODS -------------------
    // ------------------------------------------------------

    /**
     * Gets this category's ID. A null value is considered to be the root
     * category.
     *
     * @return the ID, might be null
     */
    public final Object getId()
    {
        return id;
    }

    /**
     * Sets this category's ID silently.
     *
     * @param id the new ID. The ID of a category that is in the depository
     *   can not be changed to another ID in use.
     */
    public final void setId(Object id)
    {
        setPropertySilent(PROP_ID, id, false);
    }

    /**
     * Checks if the ID is of valid type.
     *
     * @param id the id to check
     * @param parentIdCheck if ID is being checked as a parent ID.
     */
    private static void validateId(Object id, boolean parentIdCheck)
    {
        if (!parentIdCheck && id == null) {
            throw new IllegalArgumentException("id can not be null!");
        }


        if (id instanceof Category) {
            throw new IllegalArgumentException("A Category object can not be used as ID.");
        }

        if (id instanceof Object[]) {
            throw new IllegalArgumentException("An ID can not be an array.");
        }

        // Integer 0 and "" are reserved. Null is allowed only for parent IDs, where it refers to
        // the root.
        if ((id instanceof Integer && ((Integer) id).intValue() == 0) ||
            (id instanceof String && ((String) id).length() == 0)) {
            // 0 and empty string is reserved (And null works as long we aren't checking parents)
            throw new IllegalArgumentException("Class: " + id.getClass() + " with value: '" + id + "' is reserved and can't be used.");
        }
    }

    /**
     * Gets this category's name.
     *
     * @return the name
     */
    public final String getName()
    {
        return (String) getProperty(PROP_NAME);
    }

    /**
     * Sets this category's name silently.
     *
     * @param name the new name, may not be null.
     */
    public final void setName(String name)
    {
        if (name == null) throw new IllegalArgumentException("name can't be null!");
        setPropertySilent(PROP_NAME, name, null);
    }

    /**
     * Returns the sorter of this category, or of the closest parent that has one.
     */
    private Comparator resolveSorter() {
        Comparator sorter = (Comparator) getProperty(PROP_CATEGORY_SORTER);
        // If no sorter is set here, the search moves up through the first parent only, and stops
        // at the root, whose ID is null.
        if (sorter == null && !isRoot() && getParentCategory() != null)
            sorter = getParentCategory().resolveSorter();
        return sorter;
    }

    // ------------------------------------------------------
    // -------------- PROPERTY ADJUSTING METHODS ------------
    // ------------------------------------------------------

    /**
     * Starts the adjusting process for the specified property key.
     *
     * @param key the key of the property to adjust
     * @return true if successful.
     */
    public boolean startAdjusting(PropertyKey key)
    {
        // Adjusting state is keyed by ID, so two Category instances with equal IDs share adjusting
        // state.
        return adjustingSupport.startAdjusting(getId(), this, key);
    }

    /**
     * Checks if the specified property is being adjusted right now.
     *
     * @param key the key of the property to adjust
     * @return true if this property is being adjusted for this instance.
     */
    public boolean isAdjusting(PropertyKey key)
    {
        return adjustingSupport.isAdjusting(getId(), key);
    }

    /**
     * Removes the flag to indicate the specified property is being adjusted.
     *
     * @param key the key of the property to adjust
     * @return the result of the rollback.
     */
    public Object rollbackAdjusting(PropertyKey key)
    {
        return adjustingSupport.rollbackAdjusting(getId(), this, key);
    }

    /**
     * Completes the adjustment of a property and fires a property
     * change event.
     *
     * @param key the key of the property to adjust
     * @return the old value.
     */
    public Object endAdjusting(PropertyKey key)
    {
        Object ret = adjustingSupport.endAdjusting(getId(), key);
        // The event fires unconditionally, even when the old and new values are equal.
        firePropertyChangeEvent(key.getName(), ret, getProperty(key));
        return ret;
    }


    // ------------------------------------------------------
    // --------------- PARENT/CHILDREN METHODS --------------
    // ------------------------------------------------------

    /**
     * Gets the parent category of this category, if it exists.
     *
     * @return the parent or null if not set.
     * @see Category#getParents()
     * @see CategoryDepository#getCategory(Object)
     */
    public Category getParentCategory()
    {
        return (Category) getParent();
    }

    /**
     * Gets all this category's parent categories.
     *
     * @return the parent list.
     * @see Category#getParentIDs()
     * @see CategoryDepository#getCategory(Object)
     */
    public Category[] getParents()
    {
        return resolveParents();
    }

    /**
     * Sets this category's parent categories.
     *
     * @param cats the parent category list. May be null.
     */
    public void setParents(Category[] cats)
    {
        Object[] parentIDs = CategoryDepository.toIDs(cats);
        setPropertySilent(PROP_PARENT_IDS, parentIDs, true);
    }

    /**
     * Adds a parent ID last in the parent list, if not already there.
     *
     * @param cat the parent to add
     * @return true if it was added
     */
    protected boolean addParent(Category cat)
    {
        return addIdToProperty(cat.getId(), PROP_PARENT_IDS, Integer.MAX_VALUE);
    }

    /**
     * Gets the IDs of the parent. Might be null if no parent set.
     *
     * @return parent IDs or null.
     * @see Category#getParent()
     * @see CategoryDepository#getCategory(Object)
     */
    public Object[] getParentIDs()
    {
        return (Object[]) getProperty(PROP_PARENT_IDS);
    }

    /**
     * Sets this category's parent silently.
     *
     * @param parentID this category's parent ID, may be null.
     */
    public void setParentID(Object parentID)
    {
        validateId(parentID, true);
        // A null parentID is stored as a one-element array holding null, which refers to the root.
        // The list does not become empty.
        setPropertySilent(PROP_PARENT_IDS, new Object[] {parentID}, null);
    }

    /**
     * Gets all this category's child categories.
     *
     * @return the child list.
     * @see Category#getChildrenIDs()
     * @see CategoryDepository#getCategory(Object)
     */
    public Category[] getChildren()
    {
        return resolveChildren();
    }

    /**
     * Gets the IDs of the children.
     * Do not use this method to iterate over and modify a category/tree structure.
     *
     * @return children IDs in the order they appear, an empty array if no children.
     * @see Category#getChildren()
     * @see CategoryDepository#getCategory(Object)
     */
    public Object[] getChildrenIDs()
    {
        Object[] ret = (Object[]) getProperty(PROP_CHILDREN_IDS);
        // A fresh empty array is returned when no children are set, so callers never get null. The
        // null checks further down are never true.
        return ret != null ? ret : new Object[0];
    }

    /**
     * Adds the specified category to this category in the depository.
     *
     * @param sub child category to add
     */
    public void addSubCategory(Category sub)
    {
        // The parent link is added to the sub category before the depository is asked to register
        // it under this category at index 0.
        sub.addIdToProperty(getId(), PROP_PARENT_IDS, Integer.MAX_VALUE);							// This may cause an exception.
        CategoryDepository.addBrokedCategory(sub, this, 0);
        // The loop adds each of sub's own children to sub again, so they are registered as well.
        if (sub.getChildCount() > 0) {
            Category[] cc = sub.getChildren();
            for (int i = 0; i < cc.length; i++) {
                sub.addSubCategory(cc[i]);
            }
        }
    }

    /**
     * Creates a sub category with the specified name and adds it.
     *
     * @param subID the ID to use. If null a random ID is used.
     * @param name the name to use
     * @return the sub category added.
     */
    public Category addSubCategory(Object subID, String name)
    {
        if (subID == null) {
            // The random ID is always positive or 0, never negative. A value of 0 would be
            // rejected as reserved by validateId.
            subID = new Integer((int) (Math.random() * Integer.MAX_VALUE));
            // If the random ID is already taken, this retries recursively with a fresh random ID.
            if (CategoryDepository.containsCategory(subID))	// 1 in 2 billion, possible.
                return addSubCategory(null, name);
        }

        Category sub = createSubCategory(subID, name);
        addSubCategory(sub);
        return sub;
    }

    /**
     * Creates the sub category object.
     *
     * @param subID the ID
     * @param name the name
     * @return new sub category
     */
    protected Category createSubCategory(Object subID, String name)
    {
        return new Category(subID, name);
    }

    /**
     * Gets the specified child. Throws an exception if no such child exist.
     *
     * @param index the index in the child list.
     * @return the child.
     */
    public Category getSubCategoryAt(int index)
    {
        return (Category) getChildAt(index);
    }

    /**
     * Removes the given category. It may not have any children.
     *
     * @param sub the sub category to remove.
     */
    public void removeSubCategory(Category sub)
    {
        // Only a leaf can be removed here. Use removeSubCategoryDeep for a subtree.
        if (sub.getChildCount() > 0) throw new IllegalStateException("You can not remove a whole sub tree!");
        // The link from sub to this category is removed only when its ID was actually in this
        // category's child list.
        if (removeIdFromProperty(sub.getId(), PROP_CHILDREN_IDS)) {
            sub.removeIdFromProperty(getId(), PROP_PARENT_IDS);
        }
    }

    /**
     * Recursively removes the sub category and its children.
     *
     * @param sub the sub category to remove.
     */
    public void removeSubCategoryDeep(Category sub)
    {
  		// The child list is captured first and walked from the end, so removing children doesn't
  		// shift the positions still to be visited.
  		Category[] done = sub.getChildren();
        for (int z = done.length - 1; z >= 0; z--) {
            sub.removeSubCategoryDeep(done[z]);
        }
        // This removes sub from this category. At this point sub has no children left.
        removeSubCategory(sub);
    }

    /**
     * Searches this category and its sub tree for the ID.
     *
     * @param searchID the ID to find
     * @return the category found or null.
     */
    public Category getDeepDownwards(Object searchID)
    {
        if (MigUtil.equals(getId(), searchID))
            return this;

        Category[] children = resolveChildren();

        for (int i = 0; i < children.length; i++) {
            Category ret = children[i].getDeepDownwards(searchID);
            if (ret != null)
                return ret;
        }

        return null;
    }

    /**
     * Searches this category and its parents, recursively, for the ID.
     *
     * @param searchID the ID to find
     * @return the category found or null.
     */
    public Category getDeepUpwards(Object searchID)
    {
        if (MigUtil.equals(getId(), searchID))
            return this;

        Category[] parents = resolveParents();

        for (int i = 0; i < parents.length; i++) {
            Category ret = parents[i].getDeepUpwards(searchID);
            if (ret != null)
                return ret;
        }

        return null;
    }

    /**
     * Returns the number of levels in the sub tree, this category counted as 1.
     */
    public int getMaxDepth()
    {
        // For example, a category with children but no grandchildren returns 2.
        return computeDepth(1);
    }

    private int computeDepth(int currLevel)
    {
        Category[] children = resolveChildren();

        int maxLevel = currLevel;
        for (int i = 0; i < children.length; i++) {
            int ret = children[i].computeDepth(currLevel + 1);
            if (ret > maxLevel) {
                maxLevel = ret;
            }
        }
        return maxLevel;
    }

    /**
     * Gets all the children of this category, including all children beneath
     * those children.
     *
     * @return a collection holding all the children in the sub tree
     */
    public Collection getChildrenDeep()
    {
        return getChildrenDeep(new ArrayList(20));
    }

    /**
     * Gets all the children of this category, including all children beneath
     * those children. The categories are added to the specified collection.
     *
     * @param all the collection to add categories to.
     * @return the collection <code>all</code>
     */
    public Collection getChildrenDeep(Collection all)
    {
        Category[] children = resolveChildren();
        Category c;
        for (int i = 0; i < children.length; i++) {
            c = children[i];
            all.add(c);
            c.getChildrenDeep(all);
        }
        return all;
    }

    /**
     * Finds the category with the specified name.
     *
     * @param name the name to search for. Uses a.equals(b) to compare.
     * @return the first category found with the specified name, or null if not found.
     */
    public Category findCategoryByName(String name)
    {
        Category[] children = resolveChildren();
        Category c;
        for (int i = 0; i < children.length; i++) {
            c = children[i];
            // Direct children are checked first, so a shallower match wins over a deeper one. The
            // search then goes depth first.
            if (c.getName().equals(name))
                return c;
        }

        Category ret;
        for (int i = 0; i < children.length; i++) {
            ret = children[i].findCategoryByName(name);
            if (ret != null)
                return ret;
        }

        return null;
    }

    /**
     * Checks if this is the root category. This is the category that has a null id.
     *
     * @return true if this is the root
     */
    public final boolean isRoot()
    {
        return getId() == null;
    }

    /**
     * Sets the is leaf property.
     *
     * @param b the value, or null to remove the override.
     */
    public void setLeaf(Boolean b)
    {
        setPropertySilent(PROP_IS_LEAF, b, null);
    }

    /**
     * Sets the value of a property.
     *
     * @see #getProperty(PropertyKey)
     * @see #removeProperty(PropertyKey, Boolean)
     * @param key the key of the property
     * @param value the value of the property
     * @param fire:
     *        true means always fire a property change,
     *        false means never fire an event, or null
     *        if a change event should only be sent if (value == null || !value.equals(oldValue))
     * @return the old value, or null if none set
     * @throws IllegalArgumentException if the specified value is not assignable to the property Class.
     */
    public Object setProperty(PropertyKey key, Object value, Boolean fire) throws PropertyVetoException
    {
        // The type check and the validator run before anything changes. A rejected value or a veto
        // leaves both the map and the cached ID untouched.
        key.checkTypeOfValue(value);
        if (validator != null) {
            // The validator may substitute the value, and the substituted value is the one that
            // gets stored.
            value = validator.validateSet(this, key, value);
        }

        // The ID is validated and cached in the id field before it is stored in the map. Once a
        // category has an ID, it can't take an ID that CategoryDepository already maps to a
        // category.
        if (key == PROP_ID) {
            Category.validateId(value, false);
            if (this.id != null && CategoryDepository.getCategory(value) != null)
                throw new IllegalArgumentException("Can not change ID of Category that is in the CategoryDepository.");
            this.id = value;
        }

        // The map is written before the listeners are notified, so a listener reading the property
        // sees the new value. Last-modified is stamped on every call, even when the value is
        // unchanged and no event fires.
        Object oldValue = properties.put(key, value);
        setLastModified(System.currentTimeMillis());

        // Parent and child ID changes never fire a property event here, whatever the fire flag
        // says. Structural changes are reported through CategoryDepository events instead.
        if (key != PROP_CHILDREN_IDS && key != PROP_PARENT_IDS) {
            if (fire != null ? fire.booleanValue()
                             : !MigUtil.equals(oldValue, value)) {
                firePropertyChangeEvent(key.getName(), oldValue, value);
            }
        }

        return oldValue;
    }

    /**
     * Sets the value of a property without throwing an exception if it is vetoed.
     *
     * @see #getProperty(PropertyKey)
     * @see #setProperty(PropertyKey, Object, Boolean)

     * @param key the key of the property
     * @param value the value of the property
     * @param fire:
     *        true means always fire a property change,
     *        false means never fire an event, or null
     *        if a change event should only be sent if (value == null || !value.equals(oldValue))
     * @return the old value, or null if none set or if the operation was vetoed.
     */
    public Object setPropertySilent(PropertyKey key, Object value, Boolean fire)
    {
        try {
            return setProperty(key, value, fire);
        } catch (PropertyVetoException e) {
            return null;
        }
    }

    /**
     * Remove the specified property value.
     *
     * @param key the key of the property
     * @param fire:
     *        true means always fire a property change,
     *        false means never fire an event, or null
     *        if a change event should only be sent if the property was set
     * @return the old value, or null if none set
     */
    public Object removeProperty(PropertyKey key, Boolean fire) throws PropertyVetoException
    {
        if (validator != null) {
            validator.validateRemove(this, key);
        }

        boolean removed = properties.containsKey(key);
        Object ret = properties.remove(key);
        if (removed)
            setLastModified(System.currentTimeMillis());

        if (key != PROP_CHILDREN_IDS && key != PROP_PARENT_IDS) {
            if (fire != null ? fire.booleanValue()
                    : removed) {
                firePropertyChangeEvent(key.getName(), ret, null);
            }
        }

        return ret;
    }

    /**
     * Remove the specified property value without throwing an exception if it is vetoed.
     *
     * @param key the key of the property
     * @param fire:
     *        true means always fire a property change,
     *        false means never fire an event, or null
     *        if a change event should only be sent if the property was set
     * @return the old value, or null if none set
     */
    public Object removePropertySilent(PropertyKey key, Boolean fire)
    {
        try {
            return removeProperty(key, fire);
        } catch (PropertyVetoException e) {
            return null;
        }
    }

    /**
     * Gets the value of a property.
     *
     * @see #setProperty
     * @param key the key of the property
     * @return the value of the property
     */
    public Object getProperty(PropertyKey key)
    {
        return properties.get(key);
    }

    /**
     * Checks if the category has the specified property.
     *
     * @see #setProperty
     * @param key the key of the property
     * @return true if Key is set
     */
    public boolean containsProperty(PropertyKey key)
    {
        return properties.containsKey(key);
    }

    /**
     * Sets a property in this and all child categories. If you have multiple
     * listeners to a category, please set cat.setIgnorePropertyEvents(true)
     * for all that should not receive this change.
     *
     * @param key the key of the property
     * @param value the value of the property
     * @param fire:
     *        true means always fire a property change,
     *        false means never fire an event, or null
     *        if a change event should only be sent if (value == null || !value.equals(oldValue))
     */
    public void setPropertyDeep(PropertyKey key, Object value, Boolean fire)
    {
        setPropertyDeep(key, value, false, fire);
    }

    /**
     * Sets a property in this and all child categories. If you have multiple
     * listeners to a category, please set cat.setIgnorePropertyEvents(true)
     * for all that should not receive this change.
     *
     * @param key the key of the property
     * @param value the value of the property
     * @param leafOnly if true, only set the property in leaf categories.
     * @param fire:
     *        true means always fire a property change,
     *        false means never fire an event, or null
     *        if a change event should only be sent if (value == null || !value.equals(oldValue))
     */
    public void setPropertyDeep(PropertyKey key, Object value, boolean leafOnly, Boolean fire)
    {
        Object[] childIDs = (Object[]) getProperty(PROP_CHILDREN_IDS);
        // In leaf-only mode a category is set only if it has no child IDs. The PROP_IS_LEAF
        // override is not consulted.
        if (leafOnly == false || childIDs == null || childIDs.length == 0)
            setPropertySilent(key, value, fire);

        if (childIDs != null) {
            for (int i = 0; i < childIDs.length; i++) {
                // Each child ID must resolve in CategoryDepository, or this throws
                // NullPointerException.
                resolveCategory(childIDs[i]).setPropertyDeep(key, value, leafOnly, fire);
            }
        }
    }

    /**
     * Gets the specified property value for this and all children, if they all
     * have the same value.
     *
     * @param key the key of the property
     * @param mismatchValue the value to return if not all children have the same value
     * @return value the value of the property
     */
    public Object getPropertyDeep(PropertyKey key, Object mismatchValue)
    {
        return getPropertyDeep(key, mismatchValue, false, false);
    }

    /**
     * Gets the specified property value for this and all children, if they all
     * have the same value. If the values differ, the mismatchValue will be returned.
     *
     * @param key the key of the property
     * @param mismatchValue the value to return if not all children have the same value
     * @param takeFirstChild if true, will use the value from the first child branch instead
     *                       of the value of this category.
     * @param lenient if true, values are compared leniently.
     * @return value the value of the property
     */
    public Object getPropertyDeep(PropertyKey key, Object mismatchValue, boolean takeFirstChild, boolean lenient)
    {
        Object[] childIDs = (Object[]) getProperty(PROP_CHILDREN_IDS);

        // A category without children returns its own value, so the recursion bottoms out at the
        // leaves.
        if (childIDs == null || childIDs.length == 0)
            return getProperty(key);

        Object currValue = getProperty(key);
        Object childValue;
        for (int i = 0; i < childIDs.length; i++) {
            childValue = resolveCategory(childIDs[i]).getPropertyDeep(key, mismatchValue, takeFirstChild, lenient);
            // With takeFirstChild, the first child's value replaces this category's value as the
            // reference that later children are compared against.
            if (takeFirstChild && i == 0) {
                currValue = childValue;
            } else if (childValue == mismatchValue || ((lenient) ? !MigUtil.equalsLenient(childValue, currValue) : !MigUtil.equals(childValue, currValue)))
                return mismatchValue;
        }

        return currValue;
    }

    /**
     * Gets all properties for this category.
     *
     * @see #Category(Map)
     * @return the properties, never null
     */
    public Map getPropertyMap()
    {
        // This returns the live internal map, not a copy. Writing to it bypasses validation, the
        // cached id, last-modified and events.
        return properties;
    }

    /**
     * Sets all properties, if they pass the vetoing of optional registered
     * PropertyValidator. The validateSet(this, map) will be called, not
     * validateSet(this, keys[i], properties[i]).<br>
     *
     * Fires property change event "AllPropertiesChanged".
     *
     * @param map all the new mappings, must not be null or a NullPointerException
     *         may be thrown
     * @throws PropertyVetoException if the PropertyValidator blocked it
     */
    public void setPropertyMap(Map map) throws PropertyVetoException
    {
        replaceProperties(map, true);
    }

    private void replaceProperties(Map map, boolean fireEvent) throws PropertyVetoException
    {
        // This check runs before the validator and throws IllegalArgumentException, not
        // PropertyVetoException.
        if (map.get(PROP_ID) == null || map.get(PROP_NAME) == null)
            throw new IllegalArgumentException("name or ID must not be null!)");

        if (validator != null) {
            map = validator.validateSet(this, map);
        }

        // The cached id must be updated whenever the map is replaced, because getId, equals and
        // hashCode read the cached field, not the map.
        id = map.get(PROP_ID);
        // The map is cleared before copying, so any key missing from the new map is dropped,
        // including last-modified. Only ID and name are checked, so a map without
        // PROP_LAST_MODIFIED_MILLIS makes getLastModified throw.
        properties.clear();
        properties.putAll(map);

        if (fireEvent)
            firePropertyChangeEvent(ALL_PROPERTIES_CHANGED_NAME, null, null);
    }

    public long getLastModified()
    {
        // This unboxes without a null check, so it throws if no property has been set since
        // construction. The default constructor sets nothing.
        return ((Long) properties.get(PROP_LAST_MODIFIED_MILLIS)).longValue();
    }

    public void setLastModified(long time)
    {
        properties.put(PROP_LAST_MODIFIED_MILLIS, new Long(time));
    }

    /**
     * Returns the child IDs as a <code>Category[]</code>.
     *
     * @return the child categories.
     */
    private Category[] resolveChildren()
    {
        return CategoryDepository.toCategories(getChildrenIDs());
    }

    /**
     * Returns the parent IDs as a <code>Category[]</code>.
     *
     * @return the parent categories.
     */
    private Category[] resolveParents()
    {
        return CategoryDepository.toCategories(getParentIDs());
    }


    /**
     * Removes the specified ID from one of the properties.
     *
     * @param id the ID to remove
     * @param key the key of the property, type Object[].
     * @return true if it was removed
     */
    boolean removeIdFromProperty(Object id, PropertyKey key)
    {
        Object[] currIDs = (Object[]) getProperty(key);
        if (currIDs != null) {
            // An unchanged array instance means the ID was absent, so no write happens and false
            // is returned.
            Object[] newIDs = MigUtil.removeFromArray(currIDs, id, false);
            if (currIDs != newIDs) {
                // Firing is forced here, but setProperty suppresses events for parent and child ID
                // keys anyway.
                setPropertySilent(key, newIDs, true);
                return true;
            }
        }

        return false;
    }

    /**
     * Adds the specified ID to one of the properties. If it is already in the
     * array nothing will happen. Child IDs are sorted if a sorter applies.
     *
     * @param id the ID to add
     * @param key the key of the property, type Object[].
     * @param pos the position to add the id at. If bigger than array size it will append.
     * @return true if it was added
     */
    boolean addIdToProperty(Object id, PropertyKey key, int pos)
    {
        Object[] currIDs = (Object[]) getProperty(key);
        if (currIDs == null) {
            // The first ID creates the array directly, without applying a sorter. A single element
            // needs no sorting.
            setPropertySilent(key, new Object[] {id}, true);
            return true;
        }

        // A duplicate ID returns false and leaves the array unchanged.
        if (MigUtil.findIndex(currIDs, id, false) == -1) {
            Object[] ids = MigUtil.addToArray(currIDs, id, pos);
            // Only child lists are sorted. When a sorter applies, the requested pos is overridden.
            // For example, inserting "B" at pos 0 into ["A","C"] with a name sorter gives
            // ["A","B","C"].
            if (key == PROP_CHILDREN_IDS) {
                Comparator sorter = resolveSorter();
                if (sorter != null) {
                    // The IDs are resolved through CategoryDepository to sort them, so every child
                    // ID must already be registered there.
                    Category[] cats = CategoryDepository.toCategories(ids);
                    Arrays.sort(cats, sorter);
                    ids = CategoryDepository.toIDs(cats);
                }
            }
            setPropertySilent(key, ids, true);
            return true;
        }
        return false;
    }

    /**
     * Sorts all the child categories of this if any sorter applies. Will also
     * transmit any necessary events.
     */
    public void sort()
    {
        this.sort(0);
    }

    /**
     * Sorts the whole sub tree.
     */
    public void sortDeep()
    {
        this.sort(Integer.MAX_VALUE);
    }

    /**
     * Sorts the child categories up to a specified depth.
     *
     * @param maxDepth number of levels below the children to sort as well.
     */
    public void sort(int maxDepth)
    {
        MigUtil.checkComponentVersion(600);
        Comparator sorter = resolveSorter();
        Category[] children = getChildren();
        if (sorter != null) {
            Arrays.sort(children, sorter);
            Object[] newChildrenIDs = CategoryDepository.toIDs(children);
            // The write and the event happen only when the order actually changed. The depository
            // event with code 5 replaces the suppressed property event.
            if (!Arrays.equals(getChildrenIDs(), newChildrenIDs)) {
                setPropertySilent(PROP_CHILDREN_IDS, newChildrenIDs, false);
                CategoryDepository.fireCategoryChanged(this, this, getParentCategory(), 5);
            }
        }

        // A maxDepth of 0 sorts only this level. Each level down uses maxDepth - 1, so
        // Integer.MAX_VALUE covers the whole subtree.
        if (maxDepth > 0) {
            for (int i = 0; i < children.length; i++) {
                children[i].sort(maxDepth - 1);
            }
        }
    }

    /**
     * Compares the name with the other object's string value.
     */
    public int compareTo(Object o)
    {
        // This compares against o.toString(), which for a Category is its name. A null name throws
        // NullPointerException.
        return this.getName().compareTo(o.toString());
    }

    /**
     * Categories are equal if their IDs are equal.
     *
     * @return true if equal
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (!(o instanceof Category))
            return false;

        // Equality uses only IDs, matching hashCode. Two separate categories with null IDs are
        // both treated as the root and are equal.
        return MigUtil.equals(getId(), ((Category) o).getId());
    }

    /**
     * Gets hashCode for the ID.
     *
     * @return id.hashCode() or 0 if null.
     */
    public int hashCode()
    {
        Object id = getId();
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Gets name of this category.
     *
     * @return name
     */
    public String toString()
    {
        return getName();
    }

    /**
     * Sets the validator used for all categories, null for none.
     */
    public static void setPropertyValidator(PropertyValidator newValidator)
    {
        MigUtil.checkComponentVersion(600);
        validator = newValidator;
    }

    /**
     * Returns the current validator, or null if not in use.
     *
     * @return validator
     */
    public static PropertyValidator getPropertyValidator()
    {
        return validator;
    }

    public static void addStaticPropertyChangeListener(PropertyChangeListener pcl, boolean weakRerefence)
    {
        staticListeners.add(pcl, weakRerefence);
    }

    public static void removeStaticPropertyChangeListener(PropertyChangeListener pcl)
    {
        staticListeners.remove(pcl);
    }

    public static void fireStaticPropertyChangeEvent(PropertyChangeEvent pce)
    {
        staticListeners.fireEvent(pce);
    }

    public void addPropertyListener(PropertyChangeListener pcl)
    {
        addPropertyListener(pcl, false);
    }

    public void addPropertyListener(PropertyChangeListener pcl, boolean weakRerefence)
    {
        listeners.add(pcl, weakRerefence);
    }

    public void removePropertyListener(PropertyChangeListener pcl)
    {
        listeners.remove(pcl);
    }

    public boolean isIgnorePropertyEvents()
    {
        return listeners.isIgnoreEvents();
    }

    public boolean setIgnorePropertyEvents(boolean ignoreChanges)
    {
        return listeners.setIgnoreEvents(ignoreChanges);
    }

    protected void firePropertyChangeEvent(String name, Object oldValue, Object newValue)
    {
        // The event object is built only when some listener exists. Instance listeners run before
        // static ones.
        if (listeners.size() > 0 || staticListeners.size() > 0) {
            PropertyChangeEvent pce = new PropertyChangeEvent(this, name, oldValue, newValue);
            listeners.fireEvent(pce);
            fireStaticPropertyChangeEvent(pce);
        }
    }

    // ------------------------------------------------------
    // ------------------ TREE NODE METHODS -----------------
    // ------------------------------------------------------

    /**
     * Returns the parent <code>TreeNode</code> of the receiver.
     *
     * @return the parent TreeNode of the receiver
     */
    public TreeNode getParent()
    {
        Object[] parentIDs = getParentIDs();
        // With several parents, only the first one counts as the tree parent.
        return (parentIDs != null && parentIDs.length > 0) ? resolveCategory(parentIDs[0]) : null ;
    }

    private final Category resolveCategory(Object id)
    {
        return CategoryDepository.getCategory(id);
    }

    /**
     * Returns the children of the receiver as an <code>Enumeration</code>.
     *
     * @return the children of the receiver
     */
    public Enumeration children()
    {
        final Object[] childIDs = getChildrenIDs();
        return new Enumeration() {
            private int ix = 0;

            public Object nextElement()
            {
                // The child IDs are captured once, so this enumeration doesn't see later changes
                // to the child list. Each ID is resolved when it is read.
                return resolveCategory(childIDs[ix++]);
            }

            public boolean hasMoreElements()
            {
                return childIDs != null && ix < childIDs.length;
            }
        };
    }

    /**
     * Returns true if the receiver allows children.
     *
     * @return true if the receiver allows children, false otherwise
     */
    public boolean getAllowsChildren()
    {
        Boolean allowsChildren = (Boolean) getProperty(PROP_ALLOWS_CHILDREN);
        return (allowsChildren != null) ? allowsChildren.booleanValue() : true;
    }

    /**
     * Returns the child <code>TreeNode</code> at a given index,
     * ordered the same as the child IDs.
     *
     * @param index the child index the to lookup a category at.
     * @return the TreeNode at a given index.
     */
    public TreeNode getChildAt(int index)
    {
        return resolveCategory(getChildrenIDs()[index]);
    }

    /**
     * Returns the number of children <code>TreeNode</code>s the receiver
     * contains.
     *
     * @return the number of children the receiver contains
     */
    public int getChildCount()
    {
        Object[] childIDs = getChildrenIDs();
        return childIDs != null ? childIDs.length : 0;
    }

    /**
     * Returns the index where a specified node is found in the receiver's
     * children. If the specified node is not found, <code>-1</code> is returned.
     *
     * @param node the TreeNode to find
     * @return an int giving the index of the node in the list of the
     *         receiver's children
     */
    public int getIndex(TreeNode node)
    {
        Object[] childIDs = getChildrenIDs();
        // The node must be a Category, or this throws ClassCastException.
        return (childIDs != null) ? MigUtil.findIndex(childIDs, ((Category) node).getId(), true) : -1 ;
    }

    /**
     * Returns true if the receiver is a leaf.
     *
     * @return true if the receiver is a leaf
     */
    public boolean isLeaf()
    {
        Boolean isLeaf = (Boolean) getProperty(PROP_IS_LEAF);
        // An explicit PROP_IS_LEAF value wins. Otherwise a category is a leaf when it has no
        // children.
        return (isLeaf == null) ? getChildCount() == 0 : isLeaf.booleanValue();
    }
}
