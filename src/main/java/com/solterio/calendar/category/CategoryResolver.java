package com.solterio.calendar.category;

/**
 * Resolves conflicts between 2 Category objects with the same ID, if added to
 * the same CategoryDepository.
 *
 */
public interface CategoryResolver
{
	/**
	 * Resolves conflicts between new instances of categories with the same IDs that are added to the
	 * CategoryDepository and the already existing categories.<p>
	 *
	 * @param current current is the category already residing the depository.
	 * @param adding    adding is the new category about to be added.
	 * @param adder    the source of the addition to be able to judge which collection that adds the
	 * category (if that is of importance of the categorys outcome).
	 *
	 * @return a reference to the Category that will be used in case of conflict.
	 */
	Category resolve(Category current, Category adding, Object adder);
}
