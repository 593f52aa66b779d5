package com.solterio.calendar.category;

import java.util.EventListener;

/**
 * A listener for any changes to the structure of the underlying CategoryDepository.
 * A CategoryStructureListener is added to the CategoryDepository using the method <code>addCategoryStructureListener</code> in
 * CategoryDepository.
 *
 * @see com.solterio.calendar.category.CategoryDepository#addCategoryStructureListener
 *
 */
public interface CategoryStructureListener extends EventListener
{
	/**
	 * Called only after the depository map already reflects the change. For an exchange, the new
	 * category is already in place.
	 */
	public void categoryStructureChanged(CategoryStructureEvent e) ;
}
