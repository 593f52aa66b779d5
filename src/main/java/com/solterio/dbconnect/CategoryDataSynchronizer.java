package com.solterio.dbconnect;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.category.CategoryStructureListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the categories of the {@link CategoryDepository} in step with a {@link DataProvider}.
 * <p>
 * What is written: a category added with the event type {@link CategoryStructureEvent#ADDED_CREATED}
 * is inserted, one removed with {@link CategoryStructureEvent#REMOVED_DELETED} is deleted, and a
 * change of a stored property of a category in the depository is an update. Categories read are added after
 * their parents, so a category whose parents never turn up is left out (with a warning).
 */
public class CategoryDataSynchronizer extends DataSynchronizer
{
	/**
	 * Only created and deleted categories are written. This synchronizer adds and removes with
	 * ADDED and REMOVED, so what it reads is not echoed back.
	 */
	private final CategoryStructureListener structureListener = new CategoryStructureListener() {
		public void categoryStructureChanged(CategoryStructureEvent e) {
			Category cat = e.getCategory();
			if (cat == null || cat.getId() == null)
				return;
			if (e.getType() == CategoryStructureEvent.ADDED_CREATED)
				queueInsert(cat.getId(), new IdentityHashMap(cat.getPropertyMap()));
			else if (e.getType() == CategoryStructureEvent.REMOVED_DELETED)
				queueDelete(cat.getId());
		}
	};

	private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			Category cat = (Category) e.getSource();
			String name = e.getPropertyName();
			// A null name or ALL_PROPERTIES_CHANGED_NAME means every property may have changed, so
			// the whole category is written.
			if (cat.getId() != null && (name == null || Category.ALL_PROPERTIES_CHANGED_NAME.equals(name) || getDataProvider().isStoredProperty(name)))
				queueUpdate(cat.getId(), new IdentityHashMap(cat.getPropertyMap()));
		}
	};

	/**
	 * Creates the synchronizer and starts its thread, which first reads all categories.
	 *
	 * @param dataProvider the provider of the category table
	 */
	public CategoryDataSynchronizer(DataProvider dataProvider)
	{
		super(dataProvider);
		CategoryDepository.addCategoryStructureListener(structureListener, false);
		CategoryDepository.addPropertyChangeListener(propertyListener, false);
		start();
	}

	protected void applyLoaded(List rows)
	{
		// applyRows removes the rows it applies, so it works on a copy and the caller's list is
		// left untouched.
		applyRows(new ArrayList(rows));
	}

	protected void applyChanges(Map changes)
	{
		ArrayList rows = new ArrayList(changes.size());
		for (Iterator it = changes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() == null) {
				// Only present categories are removed, and REMOVED keeps the delete from being
				// written back.
				if (CategoryDepository.containsCategory(e.getKey()))
					CategoryDepository.removeBrokedCategoryById(e.getKey(), this, CategoryStructureEvent.REMOVED);
			} else {
				rows.add(e.getValue());
			}
		}
		// Changed rows are applied after all removals.
		applyRows(rows);
	}

	/**
	 * Adds or updates the categories, each once all its parents are in the depository.
	 */
	private void applyRows(List rows)
	{
		// Rows are applied in repeated passes until none remain or a pass applies none. For
		// example, with rows [child, parent], the first pass applies the parent and skips the
		// child, and the second pass applies the child. A chain of n levels needs up to n passes.
		boolean progress = true;
		while (!rows.isEmpty() && progress) {
			progress = false;
			for (Iterator it = rows.iterator(); it.hasNext();) {
				Map row = (Map) it.next();
				Object[] parentIDs = (Object[]) row.get(Category.PROP_PARENT_IDS);
				// A row with no parent IDs is a root and is always applied.
				if (parentIDs != null && !CategoryDepository.containsCategories(parentIDs))
					continue;

				it.remove();
				progress = true;
				applyRow(row);
			}
		}

		// Every leftover row has non-null parent IDs, because rows without them are always
		// applied. Arrays.asList below therefore gets an array.
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			warn("Category " + getDataProvider().getID(row) + " not read; its parents are missing: "
					+ Arrays.asList((Object[]) row.get(Category.PROP_PARENT_IDS)), null);
		}
	}

	private void applyRow(Map row)
	{
		Object id = getDataProvider().getID(row);
		Long lastModified = (Long) row.get(Category.PROP_LAST_MODIFIED_MILLIS);
		try {
			Category current = CategoryDepository.getCategory(id);
			// Current properties come first and the read row is put over them.
			IdentityHashMap props = new IdentityHashMap();
			if (current != null)
				props.putAll(current.getPropertyMap());
			props.putAll(row);

			// With unchanged parents the category is updated in place. Otherwise it is replaced,
			// using REMOVED and ADDED so that neither step is written back.
			if (current != null && Arrays.equals(current.getParentIDs(), (Object[]) row.get(Category.PROP_PARENT_IDS))) {
				current.setPropertyMap(props);
				if (lastModified != null)
					current.setLastModified(lastModified.longValue());
			} else {
				if (current != null)
					CategoryDepository.removeBrokedCategory(current, this, CategoryStructureEvent.REMOVED);
				Category cat = new Category(props);
				if (lastModified != null)
					cat.setLastModified(lastModified.longValue());
				CategoryDepository.addBrokedCategory(cat, this, CategoryStructureEvent.ADDED);
			}
		} catch (PropertyVetoException e) {
			// A row that fails is logged and skipped, and the other rows are still applied.
			warn("Category " + id + " could not be read: " + e, e);
		} catch (RuntimeException e) {
			warn("Category " + id + " could not be read: " + e, e);
		}
	}

	protected void removeChangeListeners()
	{
		CategoryDepository.removeCategoryStructureListener(structureListener);
		CategoryDepository.removePropertyChangeListener(propertyListener);
	}
}
