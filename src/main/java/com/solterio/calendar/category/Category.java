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
 * State lives in a property map. Tree links are stored as arrays of IDs and resolved to Category
 * objects through CategoryDepository, so parents and children are only reachable once they are
 * registered there.
 */
public class Category implements AdjustingPropertyConsumer, PropertyObservable, Comparable, TreeNode {

	static final Category[] EMPTY_CATEGORIES = new Category[0];

	public static final String ALL_PROPERTIES_CHANGED_NAME = "AllPropertiesChanged";

	public static final PropertyKey PROP_ID = PropertyKey.getKey("id");

	/**
	 * @see #getName
	 * @see #setName(String)
	 */
	public static final PropertyKey PROP_NAME = PropertyKey.getKey("name", String.class);

	/**
	 * Indicates if this Category shouldn't be shown.
	 */
	public static final PropertyKey PROP_IS_HIDDEN = PropertyKey.getKey("hidden", Boolean.class);

	/**
	 * The icon that visually represents this Category.
	 */
	public static final PropertyKey PROP_ICON = PropertyKey.getKey("icon", Icon.class);
	public static final PropertyKey ICON = PROP_ICON;

	/**
	 * @see #getParents()
	 */
	public static final PropertyKey PROP_PARENT_IDS = PropertyKey.getKey("parentIDs", Object[].class);

	/**
	 * @see #getChildren()
	 */
	public static final PropertyKey PROP_CHILDREN_IDS = PropertyKey.getKey("childrenIDs", Object[].class);

	public static final PropertyKey PROP_ALLOWS_CHILDREN = PropertyKey.getKey("allowsChildren", Boolean.class);

	/**
	 * The time in millis when this Category was last modified.
	 */
	public static final PropertyKey PROP_LAST_MODIFIED_MILLIS = PropertyKey.getKey("lastModifiedMillis", Long.class);

	/**
	 * Shows if a Category is on, off or something in between
	 */
	public static final PropertyKey PROP_STATUS = PropertyKey.getKey("status", Integer.class);

	/**
	 * Hints that this Category is a leaf and shouldn't have any children even if it has. Unchecking it will
	 * make it a container.
	 */
	public static final PropertyKey PROP_IS_LEAF = PropertyKey.getKey("catIsLeaf", Boolean.class);

	public static final PropertyKey PROP_CATEGORY_SORTER = PropertyKey.getKey("catCategorySorter", Comparator.class);

	private static final PropertyAdjustingSupport adjustingSupport = new PropertyAdjustingSupport();

	/**
	 * Mirrors PROP_ID for quick access. It is set in setProperty and setPropertyMapInternal, and
	 * null makes this Category the root.
	 */
	private transient Object id = null;
	/**
	 * Keys are compared with ==, so lookups work only with the shared PropertyKey instances
	 * returned by PropertyKey.getKey.
	 */
	private final IdentityHashMap properties = new IdentityHashMap(16);

	public static int oo = 0;

	/**
	 * A single validator is shared by all categories.
	 */
	private static transient PropertyValidator propertyValidator = null;

	/**
	 * Static listeners receive events from every Category; the instance listeners below receive
	 * only this Category's events.
	 */
	private static final ListenerSet staticListeners = new ListenerSet(PropertyChangeListener.class);
	private final transient ListenerSet listeners = new ListenerSet(PropertyChangeListener.class);

	Category() {
	}

	public Category(Map propertyMap) {
		try {
			setPropertyMapInternal(propertyMap, false);
		} catch (PropertyVetoException e) {
			// A veto becomes an IllegalArgumentException that carries only the veto message.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public Category(Object id, String name) {
		setId(id);
		// With fire null, the name set here is reported to the static listeners, since old null
		// differs from the new name.
		setName(name);
	}

	public Category(Object id, String name, Object parentID) {
		this(id, name);
		setParentID(parentID);
	}

	/**
	 * Each parent ID is checked, with null allowed, and the array is stored as given. A null array
	 * means a single null parent, which makes this a top-level category.
	 */
	public Category(Object id, String name, Object[] parentIDs) {
		this(id, name);
		if(parentIDs != null) {
			for(int i = 0; i < parentIDs.length; i++) {
				checkId(parentIDs[i], true);
			}
			setPropertySilent(PROP_PARENT_IDS, parentIDs, Boolean.FALSE);
		} else {
			setParentID(null);
		}
	}

	public final Object getId() {
		return id;
	}

	public final void setId(Object id) {
		setPropertySilent(PROP_ID, id, Boolean.FALSE);
	}

	/**
	 * Checks so that the supplied id is valid.
	 *
	 * @param id the id to check
	 * @param acceptNull null is a valid id for parent (== root)
	 * @throws IllegalArgumentException exception if the id is not valid
	 */
	private static void checkId(Object id, boolean acceptNull) {
		// Null is rejected unless acceptNull is set. Categories, arrays, Integer 0 and the empty
		// String are never accepted as IDs.
		if(!acceptNull && id == null)
			throw new IllegalArgumentException("id can not be null!");
		else if(id instanceof Category)
			throw new IllegalArgumentException("A Category object can not be used as ID.");
		else if(id instanceof Object[])
			throw new IllegalArgumentException("An ID can not be an array.");
		else if((id instanceof Integer && ((Integer)id).intValue() == 0) || (id instanceof String && ((String)id).length() == 0))
			throw new IllegalArgumentException("Class: " + id.getClass() + " with value: '" + id + "' is reserved and can't be used.");
	}

	public final String getName() {
		return (String)getProperty(PROP_NAME);
	}

	public final void setName(String name) {
		if(name == null)
			throw new IllegalArgumentException("name can't be null!");
		setPropertySilent(PROP_NAME, name, null);
	}

	private Comparator getSorter() {
		Comparator sorter = (Comparator)getProperty(PROP_CATEGORY_SORTER);
		// Inherited sorter: this walks up through the first parent until a category has its own
		// sorter. The root returns its own sorter, which may be null.
		return sorter == null && !isRoot() && getParentCategory() != null ? getParentCategory().getSorter() : sorter;
	}

	/**
	 * Starts adjusting the property.
	 *
	 * @param key the property
	 * @see #endAdjusting(PropertyKey)
	 */
	public boolean startAdjusting(PropertyKey key) {
		// Adjusting state is kept in one static support object and looked up by getId().
		return adjustingSupport.startAdjusting(getId(), this, key);
	}

	public boolean isAdjusting(PropertyKey key) {
		return adjustingSupport.isAdjusting(getId(), key);
	}

	public Object rollbackAdjusting(PropertyKey key) {
		return adjustingSupport.rollbackAdjusting(getId(), this, key);
	}

	public Object endAdjusting(PropertyKey key) {
		Object oldvalue = adjustingSupport.endAdjusting(getId(), key);
		// This fires unconditionally, with the value from before adjusting began and the current
		// value.
		firePropertyChangeEvent(key.getName(), oldvalue, getProperty(key));
		return oldvalue;
	}

	public Category getParentCategory() {
		return (Category)getParent();
	}

	/**
	 * @return all <code>Category</code>s that has this object as child.
	 */
	public Category[] getParents() {
		return getParentCategories();
	}

	/**
	 * Sets the parents of this Category.
	 *
	 * @param parentCategories the new parents
	 */
	public void setParents(Category[] parentCategories) {
		Object[] ids = CategoryDepository.getParentIds(parentCategories);
		setPropertySilent(PROP_PARENT_IDS, ids, Boolean.TRUE);
	}

	protected boolean addParent(Category cat) {
		return addIdToProperty(cat.getId(), PROP_PARENT_IDS, Integer.MAX_VALUE);
	}

	/**
	 * @return the IDs of all parent categories. A null as first parent means that this category is top level.
	 */
	public Object[] getParentIDs() {
		return (Object[])getProperty(PROP_PARENT_IDS);
	}

	public void setParentID(Object parentID) {
		checkId(parentID, true);
		// This replaces all parents with this one. A null ID marks the category as top level.
		setPropertySilent(PROP_PARENT_IDS, new Object[]{parentID}, null);
	}

	public Category[] getChildren() {
		return getChildCategories();
	}

	public Object[] getChildrenIDs() {
		Object[] arr = (Object[])getProperty(PROP_CHILDREN_IDS);
		// Never returns null; an unset property gives an empty array.
		return arr != null ? arr : new Object[0];
	}

	/**
	 * Adds the child if it is not a child already. Also sets this <code>Category</code> as parent of the
	 * added child category.
	 *
	 * @param category the child
	 */
	public void addSubCategory(Category category) {
		// The parent ID is recorded on the child before CategoryDepository links the two.
		category.addIdToProperty(getId(), PROP_PARENT_IDS, Integer.MAX_VALUE);
		CategoryDepository.addBrokedCategory(category, this, 0);
		if(category.getChildCount() > 0) {
			Category[] children = category.getChildren();
			for(int i = 0; i < children.length; i++) {
				category.addSubCategory(children[i]);
			}
		}
	}

	public Category addSubCategory(Object id, String name) {
		if(id == null) {
			// The random ID lies in [0, Integer.MAX_VALUE). The method retries with a fresh ID
			// while the drawn one is already registered.
			id = new Integer((int)(Math.random() * Integer.MAX_VALUE));
			if(CategoryDepository.containsCategory(id))
				return addSubCategory(null, name);
		}

		Category sub = createSubCategory(id, name);
		addSubCategory(sub);
		return sub;
	}

	/**
	 * Used by addSubCategory(Object id, String name) to create the SubCategory. Override in sub class to get
	 * custom behavior.
	 *
	 * @param id id to use for the SubCategory
	 * @param name name to use for the SubCategory
	 * @return the new SubCategory
	 */
	protected Category createSubCategory(Object id, String name) {
		return new Category(id, name);
	}

	public Category getSubCategoryAt(int index) {
		return (Category)getChildAt(index);
	}

	public void removeSubCategory(Category cat) {
		// Only childless categories can be removed here; removeSubCategoryDeep handles subtrees.
		if(cat.getChildCount() > 0)
			throw new IllegalStateException("You can not remove a whole sub tree!");

		boolean removed = removeIdFromProperty(cat.getId(), PROP_CHILDREN_IDS);
		// The link to this parent is removed only when the ID was actually among the child IDs.
		if(removed)
			cat.removeIdFromProperty(getId(), PROP_PARENT_IDS);
	}

	public void removeSubCategoryDeep(Category cat) {
		Category[] cats = cat.getChildren();
		// Descendants are removed before their parent, so each category is childless when
		// removeSubCategory reaches it.
		for(int i = cats.length - 1; i >= 0; i--) {
			cat.removeSubCategoryDeep(cats[i]);
		}
		removeSubCategory(cat);
	}

	public Category getDeepDownwards(Object id) {
		if(MigUtil.equals(getId(), id))
			return this;
		Category[] cats = getChildCategories();
		for(int i = 0; i < cats.length; i++) {
			Category c = cats[i].getDeepDownwards(id);
			if(c != null) return c;
		}
		return null;
	}

	/**
	 * All parents are followed, not only the first one used by getParent.
	 */
	public Category getDeepUpwards(Object id) {
		if(MigUtil.equals(getId(), id))
			return this;
		Category[] cats = getParentCategories();
		for(int i = 0; i < cats.length; i++) {
			Category c = cats[i].getDeepUpwards(id);
			if(c != null) return c;
		}
		return null;
	}

	public int getMaxDepth() {
		// This category counts as depth 1. A leaf gives 1; a child with its own child gives 3.
		return calcMaxDepth(1);
	}

	private int calcMaxDepth(int recCount) {
		Category[] cats = getChildCategories();
		int max = recCount;

		for(int i = 0; i < cats.length; i++) {
			int c = cats[i].calcMaxDepth(recCount + 1);
			if(c > max)
				max = c;
		}
		return max;
	}

	/**
	 * @return a collection that contains all categories below this Category
	 */
	public Collection getChildrenDeep() {
		return getChildrenDeep(new ArrayList(20));
	}

	/**
	 * Iterates through all sub categories of this Category recursively and returns them in the supplied collection.
	 *
	 * @param catCol a collection of categories, for the returned categories to be put in.
	 * @return a collection that contains all categories below this Category
	 */
	public Collection getChildrenDeep(Collection catCol) {
		Category[] cats = getChildCategories();
		for(int i = 0; i < cats.length; i++) {
			Category cat = cats[i];
			catCol.add(cat);
			cat.getChildrenDeep(catCol);
		}
		return catCol;
	}

	public Category findCategoryByName(String name) {
		Category[] cats = getChildCategories();
		// Direct children are matched before any deeper level, with an exact, case-sensitive name
		// comparison. This category itself is not checked.
		for(int i = 0; i < cats.length; i++) {
			Category cat = cats[i];
			if(cat.getName().equals(name))
				return cat;
		}
		for(int i = 0; i < cats.length; i++) {
			Category cat = cats[i].findCategoryByName(name);
			if(cat != null)
				return cat;
		}
		return null;
	}

	public final boolean isRoot() {
		return getId() == null;
	}

	public void setLeaf(Boolean val) {
		setPropertySilent(PROP_IS_LEAF, val, null);
	}

	// -------------------------------------------------------
	// ------------------- Property Methods ------------------
	// -------------------------------------------------------

	public Object setProperty(PropertyKey key, Object value, Boolean fire) throws PropertyVetoException {
		key.checkTypeOfValue(value);

		// The validator may replace the value, or veto it by throwing PropertyVetoException. This
		// happens after the type check and before the ID rules are applied.
		if(propertyValidator != null)
			value = propertyValidator.validateSet(this, key, value);

		if(key == PROP_ID) {
			checkId(value, false);
			// This throws only when this Category already has an ID and the new ID is registered
			// in CategoryDepository. Re-setting the same registered ID throws too.
			if(id != null && CategoryDepository.getCategory(value) != null)
				throw new IllegalArgumentException("Can not change ID of Category that is in the CategoryDepository.");
			id = value;
		}

		Object oldTheme = properties.put(key, value);
		// The last-modified stamp is renewed on every set, even when the value is unchanged or no
		// event is fired.
		setLastModified(System.currentTimeMillis());
		// Events are never fired for PROP_CHILDREN_IDS or PROP_PARENT_IDS, whatever fire says. For
		// other keys, TRUE or FALSE forces the choice, and null fires only when the old and new
		// values differ by MigUtil.equals.
		if(key != PROP_CHILDREN_IDS && key != PROP_PARENT_IDS && (fire != null ? fire.booleanValue() : !MigUtil.equals(oldTheme, value)))
			firePropertyChangeEvent(key.getName(), oldTheme, value);
		return oldTheme;
	}

	public Object setPropertySilent(PropertyKey key, Object value, Boolean fire) {
		try {
			return setProperty(key, value, fire);
		} catch(PropertyVetoException e) {
			// A veto is swallowed. The returned null cannot be told apart from "there was no
			// previous value".
			return null;
		}
	}

	public Object removeProperty(PropertyKey key, Boolean fire) throws PropertyVetoException {
		if(propertyValidator != null)
			propertyValidator.validateRemove(this, key);

		// The stamp is renewed only when the key was actually present.
		boolean containsKey = properties.containsKey(key);
		Object oldTheme = properties.remove(key);
		if(containsKey)
			setLastModified(System.currentTimeMillis());
		if(key != PROP_CHILDREN_IDS && key != PROP_PARENT_IDS && (fire != null ? fire.booleanValue() : containsKey))
			firePropertyChangeEvent(key.getName(), oldTheme, null);
		return oldTheme;
	}

	public Object removePropertySilent(PropertyKey key, Boolean fire) {
		try {
			return removeProperty(key, fire);
		} catch(PropertyVetoException e) {
			return null;
		}
	}

	public Object getProperty(PropertyKey key) {
		return properties.get(key);
	}

	public boolean containsProperty(PropertyKey key) {
		return properties.containsKey(key);
	}

	/**
	 * Sets the property on this Category and recursively on all its sub categories.
	 *
	 * @param key      the property
	 * @param value            the new value
	 */
	public void setPropertyDeep(PropertyKey key, Object value, Boolean fire) {
		setPropertyDeep(key, value, false, fire);
	}

	/**
	 * Sets the property on this Category and recursively on all its sub categories.
	 *
	 * @param setOnLeave if the property only should be set for leaf nodes, otherwise all nodes will get the
	 *                           property
	 * @param key              the property
	 */
	public void setPropertyDeep(PropertyKey key, Object value, boolean setOnLeave, Boolean fire) {
		Object[] ids = (Object[])getProperty(PROP_CHILDREN_IDS);
		// With setOnLeave, inner nodes are skipped but still recursed into, so only categories
		// without child IDs receive the value.
		if(!setOnLeave || (ids == null || ids.length == 0))
			setPropertySilent(key, value, fire);

		if(ids != null) {
			for(int i = 0; i < ids.length; i++) {
				getCategoryById(ids[i]).setPropertyDeep(key, value, setOnLeave, fire);
			}
		}
	}

	/**
	 * Works like getProperty(PropertyKey), but also checks all sub categories recursively. The value is only
	 * returned if it is the same in the whole sub tree.
	 *
	 * @param key the property to look for
	 * @param defaultValue        what to return if the values differ within the sub tree.
	 * @return the common value or <code>defaultValue</code>
	 */
	public Object getPropertyDeep(PropertyKey key, Object defaultValue) {
		return getPropertyDeep(key, defaultValue, false, false);
	}

	/**
	 * Works like getProperty(PropertyKey), but also checks all sub categories recursively. The value is only
	 * returned if it is the same in the whole sub tree.
	 *
	 * @param key the property to look for
	 * @param defaultValue        what to return if the values differ within the sub tree.
	 * @return the common value or <code>defaultValue</code>
	 */
	public Object getPropertyDeep(PropertyKey key, Object defaultValue, boolean leavesOnly, boolean equality) {
		Object[] ids = (Object[])getProperty(PROP_CHILDREN_IDS);
		// A leaf simply returns its own value, which may be null.
		if(ids == null || ids.length == 0) return getProperty(key);

		Object commonValue = getProperty(key);
		for(int i = 0; i < ids.length; i++) {
			// A child answering with defaultValue (by identity) means the subtree disagrees, and
			// the loop stops with defaultValue. With leavesOnly, this node's own value is ignored
			// and the first child's answer becomes the reference. Example: own "A", children "A"
			// and "A" gives "A"; children "A" and "B" gives defaultValue.
			Object value = getCategoryById(ids[i]).getPropertyDeep(key, defaultValue, leavesOnly, equality);
			if(leavesOnly && i == 0)
				commonValue = value;
			else if(value != defaultValue && (equality ? MigUtil.equalsLenient(value, commonValue) : MigUtil.equals(value, commonValue)))
				continue;
			else
				return defaultValue;
		}
		return commonValue;
	}

	public Map getPropertyMap() {
		// This is the live map, not a copy. Writing to it bypasses the validator, the
		// last-modified stamp, events and the id field.
		return properties;
	}

	public void setPropertyMap(Map propertyMap) throws PropertyVetoException {
		setPropertyMapInternal(propertyMap, true);
	}

	private void setPropertyMapInternal(Map propertyMap, boolean fire) throws PropertyVetoException {
		// The ID here is not run through checkId. The map, as the validator returns it, replaces
		// every property, and a single ALL_PROPERTIES_CHANGED_NAME event is sent with null old and
		// new values.
		if(propertyMap.get(PROP_ID) == null || propertyMap.get(PROP_NAME) == null)
			throw new IllegalArgumentException("name or ID must not be null!)");

		if(propertyValidator != null)
			propertyMap = propertyValidator.validateSet(this, propertyMap);

		id = propertyMap.get(PROP_ID);
		properties.clear();
		properties.putAll(propertyMap);
		if(fire)
			firePropertyChangeEvent(ALL_PROPERTIES_CHANGED_NAME, null, null);
	}

	/**
	 * Every time a property is set or removed this class will set the last modified date.
	 *
	 * @return the last modified date of this Category. Is not guaranteed to work unless you use the default
	 *         implementation of the setLastModified(long) method.
	 */
	public long getLastModified() {
		// Unboxing requires that a stamp has been stored, by a set, by a removal of a present key,
		// or by the property map.
		return ((Long)properties.get(PROP_LAST_MODIFIED_MILLIS));
	}

	public void setLastModified(long stamp) {
		properties.put(PROP_LAST_MODIFIED_MILLIS, new Long(stamp));
	}

	/**
	 * @return the children or an empty array
	 */
	private Category[] getChildCategories() {
		return CategoryDepository.getParentCategories(getChildrenIDs());
	}

	/**
	 * @return the parents
	 */
	private Category[] getParentCategories() {
		return CategoryDepository.getParentCategories(getParentIDs());
	}

	/**
	 * @param id
	 * @param prop PROP_PARENT_IDS or PROP_CHILDREN_IDS
	 * @return true if the id was found and removed
	 */
	boolean removeIdFromProperty(Object id, PropertyKey prop) {
		Object[] ids = (Object[])getProperty(prop);
		if(ids == null) return false;

		Object[] removed = MigUtil.removeFromArray(ids, id, false);

		if(ids != removed) {
			setPropertySilent(prop, removed, Boolean.TRUE);
			return true;
		}
		return false;
	}

	/**
	 * @param id
	 * @param prop PROP_PARENT_IDS or PROP_CHILDREN_IDS
	 * @return true if the id was added
	 */
	boolean addIdToProperty(Object id, PropertyKey prop, int index) {
		Object[] ids = (Object[])getProperty(prop);
		if(ids == null) {
			setPropertySilent(prop, new Object[]{id}, Boolean.TRUE);
			return true;
		}

		// An ID already in the array is not added again, and false is returned.
		if(MigUtil.findIndex(ids, id, false) == -1) {
			ids = MigUtil.addToArray(ids, id, index);
			// Children are kept ordered by the inherited sorter on every insertion. The index
			// argument only decides the position when no sorter is found.
			if(prop == PROP_CHILDREN_IDS) {
				Comparator sorter = getSorter();
				if(sorter != null) {
					Category[] children = CategoryDepository.getParentCategories(ids);
					Arrays.sort(children, sorter);
					ids = CategoryDepository.getParentIds(children);
				}
			}

			setPropertySilent(prop, ids, Boolean.TRUE);
			return true;
		}
		return false;
	}

	public void sort() {
		sort(0);
	}

	public void sortDeep() {
		sort(Integer.MAX_VALUE);
	}

	/**
	 * Sorts the sub categories with the sorter of this Category, or of the closest parent that has one.
	 *
	 * @param levels           how many levels below the children to also sort
	 */
	public void sort(int levels) {
		// The children array is taken once and then sorted in place, so the recursion below visits
		// children in sorted order. Levels 0 sorts only the direct child list; sort(1) also sorts
		// each child's list.
		MigUtil.checkComponentVersion(600);
		Comparator sorter = getSorter();
		Category[] children = getChildren();
		if(sorter != null) {
			Arrays.sort(children, sorter);
			Object[] sorted = CategoryDepository.getParentIds(children);
			// The ID array is stored, and CategoryDepository told, only when the order actually
			// changed.
			if(!Arrays.equals(getChildrenIDs(), sorted)) {
				setPropertySilent(PROP_CHILDREN_IDS, sorted, Boolean.FALSE);
				CategoryDepository.fireStructureEvent(this, this, getParentCategory(), 5);
			}
		}
		if(levels > 0) {
			for(int i = 0; i < children.length; i++) {
				children[i].sort(levels - 1);
			}
		}
	}

	/**
	 * This method will compare the contained name with the toString() of the supplied object.
	 */
	public int compareTo(Object o) {
		// Categories order by name, so two categories with equal names compare as 0 even when
		// their IDs differ.
		return getName().compareTo(o.toString());
	}

	/**
	 * Checks with == first and then checks if the id equals the id of the supplied object.
	 */
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		else if(!(obj instanceof Category))
			return false;
		// Equality and hash use only the ID. Two categories without an ID are equal and hash to 0.
		return MigUtil.equals(getId(), ((Category)obj).getId());
	}

	public int hashCode() {
		Object o = getId();
		return o == null ? 0 : o.hashCode();
	}

	public String toString() {
		return getName();
	}

	/**
	 * Adds a validator that control property setting and removal. This may be useful to actively prohibit
	 * changes or to make additional changes to the property map.
	 *
	 * @param validator a validator that validates adding and removal of properties. Can be null.
	 * @see PropertyValidator
	 */
	public static void setPropertyValidator(PropertyValidator validator) {
		MigUtil.checkComponentVersion(600);
		propertyValidator = validator;
	}

	public static PropertyValidator getPropertyValidator() {
		return propertyValidator;
	}

	/**
	 * Adds a listener that listens on all <code>Category</code> property changes.
	 *
	 * @param listener the PropertyChangeListener to add
	 */
	public static void addStaticPropertyChangeListener(PropertyChangeListener listener, boolean useWeakRef) {
		staticListeners.add(listener, useWeakRef);
	}

	/**
	 * Removes a listener that listens on all <code>Category</code> property changes.
	 *
	 * @param listener
	 */
	public static void removeStaticPropertyChangeListener(PropertyChangeListener listener) {
		staticListeners.remove(listener);
	}

	/**
	 * Fires a specified event to ALL listeners on ALL Category:s
	 *
	 * @param evt the event to fire.
	 */
	public static void fireStaticPropertyChangeEvent(PropertyChangeEvent evt) {
		staticListeners.fireEvent(evt);
	}

	/**
	 * Adds a listener that listens on this Category.
	 *
	 * @param listener the PropertyChangeListener to add
	 */
	public void addPropertyListener(PropertyChangeListener listener) {
		addPropertyListener(listener, false);
	}

	/**
	 * Adds a listener that listens on this Category.
	 * @param listener the PropertyChangeListener to add
	 * @param useWeakRef use weak reference or not
	 */
	public void addPropertyListener(PropertyChangeListener listener, boolean useWeakRef) {
		listeners.add(listener, useWeakRef);
	}

	/**
	 * Removes a listener that listens on this Category.
	 *
	 * @param listener
	 */
	public void removePropertyListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	public boolean isIgnorePropertyEvents() {
		return listeners.isIgnoreEvents();
	}

	public boolean setIgnorePropertyEvents(boolean ignore) {
		return listeners.setIgnoreEvents(ignore);
	}

	/**
	 * Fires a property change event to the listeners of this Category and to the static listeners.
	 *
	 * @param propertyName the name of the changed property
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	protected void firePropertyChangeEvent(String propertyName, Object oldValue, Object newValue) {
		// The event is built only when someone listens. Per-instance listeners get it before
		// static ones.
		if(listeners.size() > 0 || staticListeners.size() > 0) {
			PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
			listeners.fireEvent(evt);
			fireStaticPropertyChangeEvent(evt);
		}
	}

	// ------------------ From TreeNode ------------------

	public TreeNode getParent() {
		Object[] pIDs = getParentIDs();
		// As a TreeNode, only the first parent ID counts.
		return pIDs != null && pIDs.length > 0 ? getCategoryById(pIDs[0]) : null;
	}

	private final Category getCategoryById(Object id) {
		return CategoryDepository.getCategory(id);
	}

	public Enumeration children() {
		// Iterates over the ID array current at call time.
		final Object[] ids = getChildrenIDs();
		return new Enumeration() {
			private int index = 0;

			public Object nextElement() {
				return getCategoryById(ids[index++]);
			}

			public boolean hasMoreElements() {
				return ids != null && index < ids.length;
			}
		};
	}

	public boolean getAllowsChildren() {
		Boolean allow = (Boolean)getProperty(PROP_ALLOWS_CHILDREN);
		// Children are allowed unless the property is explicitly FALSE.
		return allow == null || allow.booleanValue();
	}

	public TreeNode getChildAt(int childIndex) {
		return getCategoryById(getChildrenIDs()[childIndex]);
	}

	public int getChildCount() {
		Object[] arr = getChildrenIDs();
		return arr != null ? arr.length : 0;
	}

	public int getIndex(TreeNode node) {
		Object[] arr = getChildrenIDs();
		return arr != null ? MigUtil.findIndex(arr, ((Category)node).getId(), true) : -1;
	}

	public boolean isLeaf() {
		Boolean b = (Boolean)getProperty(PROP_IS_LEAF);
		// An explicit PROP_IS_LEAF wins. Otherwise the category is a leaf exactly when it has no
		// child IDs.
		return b == null ? getChildCount() == 0 : b.booleanValue();
	}
}
