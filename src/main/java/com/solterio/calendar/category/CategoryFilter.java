package com.solterio.calendar.category;

import com.solterio.util.MigUtil;
import com.solterio.util.filter.Filter;

import java.util.Collection;
import java.util.Iterator;

/**
 * A filter for Categorizable items. If categories is null, the filter will check the depository and accept
 * any object that has a category in the depository which the sub-filter accepts.
 *
 */
public class CategoryFilter implements Filter
{
	/**
	 * The name of the category filter.
	 */
	private final transient String name;

	/**
	 * The Categories this filter will check agains. If null, the filter will check the depository and accept
	 * any object that has a category in the depository which the sub-filter accepts.
	 */
	private final transient Category[] categories;

	/**
	 * If true the filter will check the parents up the hirarki until a matching category is encountered.
	 */
	private final transient boolean deep;

	/**
	 * If true the filter will accept objects without any category at all.
	 */
	private final transient boolean acceptEmpty;

	/**
	 * Optional sub-filter that the filter will use to continue filtering on accpeted categoryIds.
	 * If set this filter will have only Category objects filttered into it.
	 */
	private final transient Filter filter;

	/**
	 * The or-logic setting. It is stored but not used by accept.
	 */
	private transient boolean orLogic = true;

	private static final long serialVersionUID = 1L;

	public CategoryFilter(Category c, boolean deep, boolean acceptEmpty)
	{
		this(c, deep, acceptEmpty, null);
	}

	public CategoryFilter(Category c, boolean deep, boolean acceptEmpty, Filter filter)
	{
		// A null category gives the name "null" and an empty array. Such a filter accepts only
		// items with no categories, and only when acceptEmpty is set.
		this((c != null ? c.getName() : "null"), (c != null ? new Category[] { c } : new Category[0]), deep, acceptEmpty, filter);
	}

	public CategoryFilter(String name, Category[] categories, boolean deep, boolean acceptEmpty)
	{
		this(name, categories, deep, acceptEmpty, null);
	}

	public CategoryFilter(Filter filter)
	{
		// Null categories switch accept to depository mode, where an item matches only if this
		// sub-filter accepts one of its Categories.
		this(filter.getName(), null, false, false, filter);
	}

	public CategoryFilter(String name, Category[] categories, boolean deep, boolean acceptEmpty, Filter filter)
	{
		this.name = name;
		this.categories = categories;
		this.deep = deep;
		this.acceptEmpty = acceptEmpty;
		this.filter = filter;
	}

	public String getName()
	{
		return name;
	}

	public Category[] getCategories()
	{
		return categories;
	}

	public boolean isOrLogic()
	{
		return orLogic;
	}

	public void setOrLogic(boolean orLogic)
	{
		this.orLogic = orLogic;
	}

	/**
	 * Throws ClassCastException for objects that aren't Categorizable. Matching is OR: any of the
	 * item's ids matching any filter Category is enough.
	 */
	public boolean accept(Object obj)
	{
		Categorizable c = (Categorizable)obj;
		Object[] categoryIDs = c.getCategoryIDs();

		if (categoryIDs == null || categoryIDs.length == 0)
			return acceptEmpty;

		for (int i = 0; i < categoryIDs.length; i++)
		{
			Object cid = categoryIDs[i];

			if (categories != null)
			{
				Category ccat = null;
				if (deep)
				{
					// Looked up once per item id, since only the deep check needs the Category
					// object.
					ccat = CategoryDepository.getCategory(cid);
				}

				for (int j = 0; j < categories.length; j++)
				{
					Object fcid = categories[j].getId();
					boolean catIsAccepted = deep ? ccat != null && ccat.getDeepUpwards(fcid) != null : MigUtil.equals(fcid, cid);

					if (catIsAccepted)
					{
						// The sub-filter is given the filter's Category, not the item's.
						if (filter == null || filter.accept(categories[j]))
						{
							return true;
						}
					}
				}

			}
			else
			{
				Category cat = CategoryDepository.getCategory(cid);
				if (cat != null && filter != null && filter.accept(cat))
				{
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Creats n+1 filters where n is the number of children deep of the specificed root category.
	 * The root category is the first in the returned array. Filters that might exist in the
	 * depository but not is a Category in the children tree will NOT be added. The names of the
	 * filters will be name as the categories.
	 *
	 * @param rootCat	the root category of the filters to crate
	 * @param selectNoCategory	if true, the filters accept objects without any category.
	 * @return the filters
	 */
	public static CategoryFilter[] createFilterRowsDeep(Category rootCat, boolean selectNoCategory)
	{
		// The array holds one row per descendant plus the root, which is row 0. Every row is
		// non-deep, so each matches only its own id.
		Collection cats = rootCat.getChildrenDeep();
		CategoryFilter[] rows = new CategoryFilter[cats.size()+1];

		int i = 0;
		rows[i++] = new CategoryFilter(rootCat, false, selectNoCategory);

		for (Iterator it = cats.iterator(); it.hasNext();)
		{
			rows[i++] = new CategoryFilter((Category)it.next(), false, selectNoCategory);
		}


		return rows;
	}


}
