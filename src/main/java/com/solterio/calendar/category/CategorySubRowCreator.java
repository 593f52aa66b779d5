/*
 * Builds a tree of grid rows under a given row from category IDs that are stored at construction.
 * createSubRows chooses the top level: either the root IDs themselves or the concatenated child
 * IDs of each root. addSubRows then recursively gives each category a row with a CategoryFilter,
 * skipping hidden ones and descending into children. Only the top level receives the main grid
 * line provider.
 */
package com.solterio.calendar.category;

import com.solterio.calendar.grid.GridLineProvider;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.grid.SubRowCreator;
import com.solterio.util.MigUtil;

import java.util.ArrayList;
import java.util.Arrays;

/** A GridRow provider for categories.
*/
public class CategorySubRowCreator implements SubRowCreator {

	private final Object[] rootIds;
	private final boolean rootsAsRows;


	public CategorySubRowCreator(Category root, boolean rootsAsRow) {
		this(new Category[] { root }, rootsAsRow);
	}

	public CategorySubRowCreator(Category[] roots, boolean rootsAsRow) {
		if (roots == null || roots.length == 0)
			throw new IllegalArgumentException("No roots: " + roots);

		// Only IDs are kept, so categories are looked up again in CategoryDepository each time
		// rows are created.
		rootIds = new Object[roots.length];
		for (int i = 0; i < rootIds.length; i++)
			rootIds[i] = roots[i].getId();

		this.rootsAsRows = rootsAsRow;
	}

	public CategorySubRowCreator(Object[] rootIds, boolean rootsAsRow) {
		if (rootIds == null || rootIds.length == 0)
			throw new IllegalArgumentException("No root IDs: " + rootIds);

		this.rootIds = rootIds;
		this.rootsAsRows = rootsAsRow;
	}

	public void createSubRows(GridRow gridRow, GridLineProvider mainGridLineProvider) {

		Object[] ids;
		// A single root shown as a row reuses the stored array. Otherwise, with roots [A, B] and
		// rootsAsRows false, the top level is A's children followed by B's; roots that are not
		// found or have no children add nothing.
		if (rootsAsRows && rootIds.length == 1) {
			ids = rootIds;
		} else {
			ArrayList<Object> idList = new ArrayList();
			for (int i = 0; i < rootIds.length; i++ ) {
				if (rootsAsRows) {
					idList.add(rootIds[i]);
				} else {
					Category category = CategoryDepository.getCategory(rootIds[i]);
					if (category != null && category.getChildCount() > 0) {
						idList.addAll(Arrays.asList(category.getChildrenIDs()));
					}
				}
			}
			ids = idList.toArray(new Object[idList.size()]);
		}
		addSubRows(ids, gridRow, 0, mainGridLineProvider);
		
		GridRow[] subRows = gridRow.getGridRows();
		// An empty top level is stored as null rather than as an empty array.
		if (subRows != null && subRows.length == 0) {
			gridRow.setGridRows(null, null);
		}
	}

	/** Adds the sub rows to the row. Recursive. Hidden categories are skipped.
	 *
	 * @param ids		Ids to sub rows.
	 * @param parentRow	The parent row. Needed in order to build the tree structure.
	 * @param level		The recursion depth. The main grid line provider is only set at level 0.
	 */
	private void addSubRows(Object[] ids, GridRow parentRow, int level, GridLineProvider mainGridLineProvider) {
		GridRow[] subGridRows2 = new GridRow[ids.length];
		for (int i = 0; i < ids.length; i++) {
			Category cat = CategoryDepository.getCategory(ids[i]);
			if (cat != null) {
				Boolean hidden = (Boolean)cat.getProperty(Category.PROP_IS_HIDDEN);
				if (hidden != null && hidden == true)
					continue;
				subGridRows2[i] = new GridRow(parentRow, new CategoryFilter(cat, false, false));

				if (cat.getChildCount() > 0) {
					addSubRows(cat.getChildrenIDs(), subGridRows2[i], level + 1, mainGridLineProvider);
				}
			} else {
				subGridRows2[i] = new GridRow(parentRow, new CategoryFilter(cat, false, false));
			}
		}
		// Slots left null by skipped hidden categories are compacted away here.
		subGridRows2 = (GridRow[])MigUtil.removeNullArrayElements(subGridRows2);

		parentRow.setGridRows(subGridRows2, level == 0 ? mainGridLineProvider : null);

	}
}
