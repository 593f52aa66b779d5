package com.solterio.calendar.category;

/**
 * Implementations decide visibility from a category paired with a view category.
 */
public interface CategoryViewFilter
{
	/**
	 * Checks if something should be visible for the given categories.
	 *
	 * @param category The first category.
	 * @param view The second category.
	 * @return true if visible, false if not.
	 */
	public boolean isVisible(Category category, Category view);

}
