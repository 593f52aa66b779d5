/*
 * Declares methods for reading, replacing, testing, inserting at a position and removing an
 * object's category IDs, without any implementation.
 */
package com.solterio.calendar.category;

public interface Categorizable {

  public void setCategoryIDs(Object[] categoryIDs);

  public Object[] getCategoryIDs();

  public boolean isCategory(Object catId);

  public void addCategoryID(Object catId, int position);

  public void removeCategoryID(Object catId);
}
