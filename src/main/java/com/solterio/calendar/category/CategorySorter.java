/*
 * Orders Category objects: when foldersBeforeLeafs is non-null, two categories whose isLeaf
 * differs are split by that first, and otherwise the sortProperty values decide, scaled by
 * direction. Serialization goes through IOUtil as XML, and readResolve returns whatever
 * IOUtil.getSerializedObject gives for the read instance.
 */
package com.solterio.calendar.category;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Comparator;

/**
 * A default implementation for sorting Category objects according to a property.
 */
public class CategorySorter implements Serializable, Comparator
{
	private transient Boolean foldersBeforeLeafs = null;
	private transient PropertyKey sortProperty;
	/**
	 * Multiplies every result after the folder check, so -1 reverses the property and name order.
	 */
	private transient int direction;		// 1: ascending, -1: descending

	private static final long serialVersionUID = 1L;

	public CategorySorter()
	{
		this(Category.PROP_NAME, Boolean.TRUE, true);
	}

	public CategorySorter(PropertyKey sortProperty, Boolean foldersBeforeLeafs, boolean ascending)
	{
		MigUtil.checkComponentVersion(600);
		this.sortProperty = sortProperty;
		this.foldersBeforeLeafs = foldersBeforeLeafs;
		this.direction = ascending ? 1 : -1;
	}


	public PropertyKey getSortProperty()
	{
		return sortProperty;
	}

	public void setSortProperty(PropertyKey sortProperty)
	{
		if (sortProperty == null)
			throw new IllegalArgumentException("Key can not be null.");
		this.sortProperty = sortProperty;
	}

	public Boolean getFoldersBeforeLeafs()
	{
		return foldersBeforeLeafs;
	}

	public void setFoldersBeforeLeafs(Boolean foldersBeforeLeafs)
	{
		this.foldersBeforeLeafs = foldersBeforeLeafs;
	}

	public boolean getAscending()
	{
		return direction == 1;
	}

	public void setAscending(boolean ascending)
	{
		direction = ascending ? 1 : -1;
	}

	public int compare(Object o1, Object o2)
	{
		Category c1 = (Category)o1;
		Category c2 = (Category)o2;

		if (foldersBeforeLeafs != null && c1.isLeaf() != c2.isLeaf())
		{
			// With TRUE and c1 not a leaf, true ^ false gives -1 and c1 comes first; if c1 is the
			// leaf, true ^ true gives 1. FALSE flips both, putting leaves first.
			return foldersBeforeLeafs.booleanValue() ^ c1.isLeaf() ? -1 : 1;
		}


		Object p1 = c1.getProperty(sortProperty);
		Object p2 = c2.getProperty(sortProperty);
		// Identical references, both null included, are equal. Ascending puts a null value before
		// any non-null one, and descending puts it after. A non-Comparable value falls back to
		// comparing names.
		if (p1 == p2)
			return 0;
		else if (p1 == null)
			return -direction;
		else if (p2 == null)
			return direction;
		else if (p1 instanceof Comparable)
			return ((Comparable) p1).compareTo(p2) * direction;
		else
			return c1.getName().compareTo(c2.getName()) * direction;
	}

	private Object readResolve() throws ObjectStreamException
	{
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		// Subclasses write nothing here, so only an exact CategorySorter is stored as XML.
		if (getClass() == CategorySorter.class)
			IOUtil.writeAsXML(s, this);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
	}

}
