package com.solterio.calendar.category;

import com.solterio.util.ListenerSet;
import com.solterio.util.PropertyKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The depository is a registry for Categories.
 * <p/>
 * Category objects that are put into the depository must have a ParentID.
 * <p/>
 * ID Classes of instances of this class will be enforced. This is done only if <code>setEnforceIDClass</code>
 * has been called with a non-null value. To cancel the enforcing, just call setEnforceIDClass(null);
 */
public class CategoryDepository {

	/**
	 * Null until setLogger is called; every log call checks for null first, so nothing is logged
	 * by default.
	 */
	private static Logger logger = null;

	/**
	 * Stored under the null key, so getCategory(null) returns it and the remove methods refuse a
	 * null id.
	 */
	private static final Category root = new Category();

	private static Class enforceIDClass = null;
	private static CategoryResolver categoryResolver = null;
	private static final DefaultResolver defaultResolver = new DefaultResolver();

	/**
	 * The map takes the null key for root, and most reads and writes lock on the map itself.
	 */
	private static final Map categories = new HashMap(32, 0.6f);

	private static final ListenerSet propertyListeners;
	private static final ListenerSet structureListeners;

	/* Override structures */
	private static final ArrayList overrideIds;
	private static final ArrayList overrideKeys;
	private static final ArrayList overrideNames;
	private static final ArrayList overrideValues;

	private static Object[] overrideIdArray;
	private static PropertyKey[] overrideKeyArray;
	private static String[] overrideNameArray;
	private static Object[] overrideValueArray;
	private static boolean overridesValid;

	static {
		root.setName("root");
		categories.put(null, root);

		// Forwards property changes of Categories that are in the depository to the registered listeners.
		Category.addStaticPropertyChangeListener(new PropertyChangeListener() {
			// Events reach listeners only for Categories whose id is a key in the depository, and
			// only when someone listens.
			public void propertyChange(PropertyChangeEvent e) {
				if (propertyListeners.size() > 0) {
					Object source = e.getSource();
					if (source instanceof Category && categories.containsKey(((Category) source).getId())) {
						propertyListeners.fireEvent(e);
					}
				}
			}
		}, false);

		propertyListeners = new ListenerSet(PropertyChangeListener.class);
		structureListeners = new ListenerSet(CategoryStructureListener.class);

		overrideIds = new ArrayList(8);
		overrideKeys = new ArrayList(8);
		overrideNames = new ArrayList(8);
		overrideValues = new ArrayList(8);

		overrideIdArray = null;
		overrideKeyArray = null;
		overrideNameArray = null;
		overrideValueArray = null;
		overridesValid = false;
	}

	public static int size() {
		return categories.size();
	}

	/**
	 * Returns the class that categories must follow. Returns null if no enforce class is set.
	 * <p/>
	 *
	 * @return the class that categories must follow or null
	 */
	public static Class getEnforceIDClass() {
		return enforceIDClass;
	}

	/**
	 * Sets the class Category IDs should follow. If an ID with another class is used, an
	 * IllegalArgumentException will be thrown.
	 *
	 * @param idClass the class IDs must have, or null to turn the check off
	 */
	public static void setEnforceIDClass(Class idClass) {
		CategoryDepository.enforceIDClass = idClass;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static void setLogger(Logger newLogger) {
		logger = newLogger;
	}

	/**
	 * Null always passes because it is the root key. When an enforce class is set, the class must
	 * match exactly, so a subclass of it is rejected too.
	 */
	private static final void checkId(Object id) {
		if (id instanceof Category) {
			throw new IllegalArgumentException("Id must not be a Category object.");
		}
		if (enforceIDClass != null && id != null && enforceIDClass != id.getClass()) {
			String s = "Wrong ID Class: " + id.getClass() + ". Should be: " + enforceIDClass;
			if (logger != null) {
				logger.warning(s);
			}
			throw new IllegalArgumentException("ID class type check failed. Id must be " + enforceIDClass + ". " + id.getClass() + " sent in.");
		}
	}

	public static Category getRoot() {
		return root;
	}

	/**
	 * Returns the Category with the specified ID. If <code>enforceIDClass</code> is set
	 * and the id does not have the correct class type, an IllegalArgumentException is thrown.
	 *
	 * @param id the id of the category to return
	 * @return the Category with the specified ID or null
	 */
	public static Category getCategory(Object id) {
		checkId(id);

		synchronized (categories) {
			return (Category) categories.get(id);
		}
	}

	public static boolean containsCategory(Object id) {
		checkId(id);
		synchronized (categories) {
			return categories.containsKey(id);
		}

	}

	public static boolean containsCategories(Object[] ids) {
		for (int i = 0; i < ids.length; i++) {
			if (!containsCategory(ids[i])) {
				return false;
			}
		}
		return true;
	}

	public static void addBrokedCategories(Collection c, Object adder, int type) {
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			addBrokedCategory((Category) iterator.next(), adder, type);
		}
	}

	/**
	 * Requires at least one parent id, and each parent must already be in the depository. If the
	 * id is already taken, the resolver picks the winner. A null result, or the current object,
	 * keeps the current entry and fires no event.
	 */
	public static void addBrokedCategory(Category cat, Object adder, int type) {
		Object[] pids = cat.getParentIDs();
		if (pids == null || pids.length == 0) {
			String s = "A category that is added to the depository must have a parentID set.";
			if (logger != null) {
				logger.warning(s);
			}
			throw new IllegalArgumentException(s);
		}
		Object id = cat.getId();
		if (logger != null) {
			logger.fine("Adding: " + id + " with event type: " + type);
		}

		checkId(id);

		Category current;
		boolean removed = false;
		boolean inserted = false;

		synchronized (categories) {
			current = (Category) categories.get(id);
		}

		try {

			if (current == null) {
				insertCategory(cat, adder, type);
				inserted = true;

			} else {
				if (logger != null) {
					logger.fine("Calling the Resolver to resolve Add conflict.");
				}

				Category result = getCurrentCategoryResolver().resolve(current, cat, adder);

				if (result != null && result != current) {
					// The old entry is removed silently (type -1), so listeners see only the
					// EXCHANGED event, or nothing if the caller passed -1.
					removed = removeBrokedCategory(current, adder, -1);
					insertCategory(cat, adder, type == -1 ? -1 : CategoryStructureEvent.EXCHANGED);
					inserted = true;
				}
			}

		} finally {
			// If the old entry was removed but inserting the new one threw, for example because of
			// an unknown parent, the old one is put back silently. The depository then still holds
			// that id.
			if (removed && !inserted) {
				insertCategory(current, adder, -1); // adjust parents
			}
		}
	}

	/**
	 * Attach a parent with specified parent id to a Category with the specified id.
	 *
	 * @param parentID the parent id to attach
	 * @param id       the id of the category to atttach parent to
	 */
	public static void attachParent(Object id, Object parentID, Object source) {
		checkId(id);
		checkId(parentID);

		if (id == null)
			throw new IllegalArgumentException("Can not add parent to root cateogry. id is null.");

		Category cat = getCategory(id);
		if (cat == null)
			throw new IllegalArgumentException("Category must exist in depository: " + id);

		Category parent = getCategory(parentID);
		if (parent == null)
			throw new IllegalArgumentException("Parent Category must exist in depository: " + parentID);

		cat.addIdToProperty(parentID, Category.PROP_PARENT_IDS, Integer.MAX_VALUE);
		parent.addIdToProperty(id, Category.PROP_CHILDREN_IDS, Integer.MAX_VALUE);

		// Both ends are changed before the event fires, so listeners see the new link.
		fireStructureEvent(source, cat, parent, CategoryStructureEvent.CHILDREN_REARRANGED);

	}

	/**
	 * Detach a parent with specified parent id from a Category with the specified id.
	 *
	 * @param parentID the parent id to detach
	 * @param id       the id of the category to detach parent from
	 */
	public static boolean detachParent(Object id, Object parentID, Object source) {
		checkId(id);
		checkId(parentID);

		if (id == null)
			throw new IllegalArgumentException("Can not remove a parent from the root cateogry. id is null.");

		Category cat = getCategory(id);
		if (cat == null)
			throw new IllegalArgumentException("Category must exist in depository: " + id);

		Category parent = getCategory(parentID);
		if (parent == null)
			throw new IllegalArgumentException("Parent Category must exist in depository: " + parentID);

		boolean removed = cat.removeIdFromProperty(parentID, Category.PROP_PARENT_IDS);
		parent.removeIdFromProperty(id, Category.PROP_CHILDREN_IDS);

		fireStructureEvent(source, cat, parent, CategoryStructureEvent.CHILDREN_REARRANGED);

		return removed;
	}

	private static void insertCategory(Category cat, Object adder, int type) {
		Object id = cat.getId();

		synchronized (categories) {
			// The entry goes into the map before the parents are looked up, and a missing parent
			// throws only after this put.
			categories.put(id, cat);
		}

		try {
			Category[] parents = getParentCategories(cat.getParentIDs());

			for (int i = 0; i < parents.length; i++) {
				parents[i].addIdToProperty(id, Category.PROP_CHILDREN_IDS, Integer.MAX_VALUE);
			}

			fireStructureEvent(adder, cat, (Category) cat.getParent(), type);

		} catch (IllegalStateException e) {
			// The entry put above is taken out again, and the IllegalStateException from
			// getParentCategories is rethrown with a message meant for callers adding a Category.
			synchronized (categories) {
				if (categories.get(id) == cat) {
					categories.remove(id);
				}
			}
			throw new IllegalStateException("Can't add a Category with parentID(s) that isn't in the Depository.");
		}
	}

	/**
	 * Removes the Category with specified id from the depository.
	 *
	 * @param id the id to remove
	 * @return the removed Category or null if no Category matched the id
	 */
	public static Category removeCategory(Object id) {
		return removeBrokedCategoryById(id, null, CategoryStructureEvent.REMOVED);
	}

	public static boolean removeBrokedCategory(Category cat, Object adder, int type) {
		return removeBrokedCategoryById(cat.getId(), adder, type) != null;
	}

	public static Category removeBrokedCategoryById(Object id, Object adder, int type) {

		// Null is checked before checkId, which would let null through as the root key.
		if (id == null)
			throw new IllegalArgumentException("Can't remove root node! (id == null)");

		if (logger != null && !categories.containsKey(id)) {
			logger.fine("Removing: " + id);
		}

		checkId(id);

		Category cat;
		synchronized (categories) {
			cat = (Category) categories.remove(id);
		}

		if (cat != null) {

			Category[] parents = cat.getParents();

			for (int i = 0; i < parents.length; i++) {
				parents[i].removeIdFromProperty(id, Category.PROP_CHILDREN_IDS);
			}

			// The event names only the first parent, and none fires for a category that had no
			// parents.
			if (parents.length > 0)
				fireStructureEvent(adder, cat, parents[0], type);

		} else if (logger != null) {
			logger.finer("Tried to Remove Category not in depository: " + id);
		}

		return cat;
	}

	/**
	 * Only the descendants are removed; the category with this id stays. Each one fires
	 * REMOVED_DELETED with an empty-string source.
	 */
	public static void removeCategoriesBelow(Object id) {
		Category cat = getCategory(id);
		Object[] cids = cat.getChildrenIDs();
		if (cids != null) {
			for (int i = 0; i < cids.length; i++) {
				removeBrokedCategoryByIdDeep(cids[i], "", CategoryStructureEvent.REMOVED_DELETED);
			}
		}
	}

	/**
	 * Post-order: all children are removed before their parent, so each event's category still has
	 * its parent when the event fires.
	 */
	public static Category removeBrokedCategoryByIdDeep(Object id, Object adder, int type) {

		if (id == null)
			throw new IllegalArgumentException("Can't remove root node! (id == null)");

		checkId(id);

		Category cat = getCategory(id);
		if (cat == null) {
			return null;
		}

		Object[] chiids = cat.getChildrenIDs();
		if (chiids != null) {
			for (int i = 0; i < chiids.length; i++) {
				removeBrokedCategoryByIdDeep(chiids[i], adder, type);
			}
		}

		return removeBrokedCategoryById(id, adder, type);
	}

	public static void removeBrokedCategories(Collection c, Object adder, int type) {
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			removeBrokedCategory((Category) iterator.next(), adder, type);
		}
	}

	/**
	 * Gets a snapshot of the Categories in the depository.
	 *
	 * @return the categories in the depository.
	 */
	public static List getBrokedCategories() {
		// The values are copied into an array first, so later changes to the depository don't show
		// in the list. Arrays.asList gives a fixed-size list.
		synchronized (categories) {
			return Arrays.asList(categories.values().toArray());
		}
	}

	public static int getBrokedCategoryCount() {
		synchronized (categories) {
			return categories.size();
		}
	}

	/**
	 * Throws IllegalStateException if any id has no Category, and insertCategory depends on that.
	 * Null or no ids gives Category.EMPTY_CATEGORIES without any lookup.
	 */
	static Category[] getParentCategories(Object[] parentIDs) {
		if (parentIDs == null || parentIDs.length == 0)
			return Category.EMPTY_CATEGORIES;

		Category[] parents = new Category[parentIDs.length];

		for (int i = 0; i < parentIDs.length; i++) {
			parents[i] = getCategory(parentIDs[i]);
			if (parents[i] == null) {
				throw new IllegalStateException("No Category in the CategoryDepository with id: " + parentIDs[i]);
			}
		}
		return parents;
	}

	/**
	 * Returns null, not an empty array, when there are no parents.
	 */
	static Object[] getParentIds(Category[] parents) {
		if (parents == null || parents.length == 0)
			return null;

		Object[] parentIds = new Object[parents.length];
		for (int i = 0; i < parentIds.length; i++) {
			parentIds[i] = parents[i].getId();
		}
		return parentIds;
	}

	public static CategoryResolver getCategoryResolver() {
		return categoryResolver;
	}

	public static void setCategoryResolver(CategoryResolver resolver) {
		if (logger != null) {
			logger.info("Changed Resolver.");
		}
		categoryResolver = resolver;
	}


	/**
	 * Falls back to DefaultResolver when no resolver is set.
	 */
	public static CategoryResolver getCurrentCategoryResolver() {
		return categoryResolver != null ? categoryResolver : defaultResolver;
	}

	public static void addPropertyChangeListener(PropertyChangeListener l) {
		addPropertyChangeListener(l, false);
	}

	public static void addPropertyChangeListener(PropertyChangeListener l, boolean weakRef) {
		propertyListeners.add(l, weakRef);
	}

	public static void removePropertyChangeListener(PropertyChangeListener l) {
		propertyListeners.remove(l);
	}

	public static void addCategoryStructureListener(CategoryStructureListener l) {
		structureListeners.add(l, false);
	}

	public static void addCategoryStructureListener(CategoryStructureListener l, boolean weakRef) {
		structureListeners.add(l, weakRef);
	}

	public static void removeCategoryStructureListener(CategoryStructureListener l) {
		structureListeners.remove(l);
	}

	static void fireStructureEvent(Object source, Category cat, Category parent, int type) {
		// Type -1 means silent, and the exchange and rollback steps in addBrokedCategory use it.
		if (type != -1 && structureListeners.size() > 0) {
			structureListeners.fireEvent(new CategoryStructureEvent(source, cat, parent, type));
		}
	}

	/**
	 * An override is taken only if it is not the same object as defaultValue. An override stored
	 * as the default object itself is therefore skipped and the next id is tried.
	 */
	public final static Object getFirstOverriddenObject(Object[] cids, String agentName, PropertyKey key, Object defaultValue) {
		synchronized (overrideIds) {

			for (int i = 0; i < cids.length; i++) {
				Object o = getOverriddenObject(cids[i], agentName, key, defaultValue);
				if (o != defaultValue)
					return o;
			}

			return defaultValue;
		}
	}

	public static Object getOverriddenObject(Object categoryID, String agentName, PropertyKey key, Object defaultValue) {
		synchronized (overrideIds) {
			// The arrays are rebuilt lazily after setOverride or removeOverride marks them
			// invalid.
			if (!overridesValid)
				updateOverrideArrays();

			if (overrideIdArray == null || categoryID == null)
				return defaultValue;

			for (int i = 0; i < overrideIdArray.length; i++) {
				// The key is matched by identity, while the category id and agent name are matched
				// with equals.
				if (key == overrideKeyArray[i]) {
					if (categoryID.equals(overrideIdArray[i]) && agentName.equals(overrideNameArray[i])) {
						return overrideValueArray[i];
					}
				}
			}
			return defaultValue;
		}
	}

	/**
	 * The four lists are parallel, so index i in each describes one override. An existing entry
	 * for the same id, agent and key is replaced, never duplicated.
	 */
	public static void setOverride(Object categoryID, String agentName, PropertyKey key, Object newValue) {
		synchronized (overrideIds) {
			checkId(categoryID);
			removeOverride(categoryID, agentName, key);

			overrideIds.add(categoryID);
			overrideNames.add(agentName);
			overrideKeys.add(key);
			overrideValues.add(newValue);
			overridesValid = false;
		}
	}


	public final static void removeOverride(Object categoryID, String agentName, PropertyKey key) {
		synchronized (overrideIds) {
			if (overrideIds.size() == 0)
				return;

			checkId(categoryID);
			for (int i = 0, len = overrideIds.size(); i < len; i++) {
				if (overrideKeys.get(i) == key) {
					if (overrideIds.get(i).equals(categoryID) && overrideNames.get(i).equals(agentName)) {
						// The method returns right after removing, so the loop never reads past
						// the shrunken lists.
						overrideIds.remove(i);
						overrideNames.remove(i);
						overrideKeys.remove(i);
						overrideValues.remove(i);
						overridesValid = false;
						return;
					}
				}
			}
		}
	}

	/**
	 * Callers must hold the overrideIds lock. When empty, only overrideIdArray is nulled; the
	 * readers check that array before the others.
	 */
	private static final void updateOverrideArrays()
	{
		if (overridesValid) {
			return;
		}

		if (overrideIds.size() == 0) {
			overrideIdArray = null;
		} else {
			int size = overrideKeys.size();
			overrideIdArray = overrideIds.toArray(new Object[size]);
			overrideKeyArray = (PropertyKey[]) overrideKeys.toArray(new PropertyKey[size]);
			overrideNameArray = (String[]) overrideNames.toArray(new String[size]);
			overrideValueArray = overrideValues.toArray(new Object[size]);
		}
		overridesValid = true;
	}


	/**
	 * The entry with the later lastModified wins. On a tie the current entry stays, so re-adding
	 * an unchanged copy fires no exchange.
	 */
	private static class DefaultResolver implements CategoryResolver {
		DefaultResolver() {
		}

		public Category resolve(Category current, Category addedCat, Object adder) {

			if (logger != null) {
				logger.finer("Resolving. current: " + current.getId() + ", adding: " + addedCat.getId() + ", adder: " + adder);
			}


			if (addedCat.getLastModified() > current.getLastModified()) {
				if (logger != null) {
					logger.finer("Resolve result: Current Category Exchanged since added is newer.");
				}
				return addedCat;

			} else {
				if (logger != null) {
					logger.finer("Resolve result: Current Category Unchanged since added modification date is same or older.");
				}
				return current;
			}

		}
	}

}
