/*
 * Checks how a tree model over a calendar theme turns theme keys into tree paths and back, and how
 * reads and writes through the model reach the theme. Each test starts from a fresh theme whose
 * grid-line list holds twelve known repetitions, built in setUp, so indexes and values are
 * predictable. The element helper builds the path of one list element by its index. Tests then act
 * through the model and check the theme directly, or the reverse.
 */
package com.solterio.themeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.ThemeKeyLink;

import java.awt.Color;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the key tree's model: paths of keys, list elements by index, list moves, defaults and links.
 */
public class ThemeTreeModelTest
{
	/**
	 * Key of the list under test; the tests expect the model to show each of its elements as a
	 * child node.
	 */
	private static final String LIST = "Grid/GridLines/PrimaryDim#";

	private CalendarTheme theme;
	private ThemeTreeModel model;

	@Before
	public void setUp()
	{
		theme = new CalendarTheme();
		// The model is built before the list is refilled, so the child count of 12 the tests
		// expect relies on the model reading the theme's current list rather than a copy taken at
		// construction.
		model = new ThemeTreeModel(theme);
		// Twelve elements, so indices of two digits sort before some of one digit.
		theme.removeAllFromList(LIST);
		// Element i gets i as its first argument, so each element's value shows the index it was
		// added at, which the check of element 2 relies on.
		for (int i = 0; i < 12; i++)
			theme.addToList(LIST, new GridLineRepetition(i, 1, 1, Color.BLACK));
	}

	private TreePath element(int index)
	{
		// An element's path is the list's path plus the index as a string, so index 10 ends in the
		// component "10".
		return model.getPathForKey(LIST).pathByAddingChild(String.valueOf(index));
	}

	@Test
	public void pathsFollowTheKeySegments()
	{
		TreePath path = model.getPathForKey("Decorators/Occupied/fill");
		// Root first, then one node per key prefix ending in '/', then the key itself: four
		// components, with the second prefix at position 2.
		assertEquals(4, path.getPathCount());
		assertEquals("Decorators/Occupied/", path.getPathComponent(2));
		assertTrue(model.getIndexOfChild(model.getRoot(), "Decorators/") >= 0);
		assertTrue(model.isLeaf("Decorators/Occupied/fill"));
		assertFalse(model.isLeaf(LIST));
		assertEquals(12, model.getChildCount(LIST));
		// The key of a list element is its list.
		assertEquals(LIST, model.getKeyForPath(element(3)));
	}

	@Test
	public void listElementIsTheOneItsIndexNames()
	{
		assertEquals(theme.getFromList(LIST, 10), model.getValueForPath(element(10)));

		GridLineRepetition rep = new GridLineRepetition(0, 5, 2, Color.RED);
		// Writing through element 10 replaces only that element; element 2 stays as setUp built
		// it.
		model.putValueForPath(element(10), rep);
		assertEquals(rep, theme.getFromList(LIST, 10));
		assertEquals(new GridLineRepetition(2, 1, 1, Color.BLACK), theme.getFromList(LIST, 2));
	}

	@Test
	public void moveAndRemoveListElements()
	{
		Object moved = theme.getFromList(LIST, 1);
		// moveListKey returns the index the element ended at, here 3, and the element read from
		// index 1 is now found there.
		assertEquals(3, model.moveListKey(LIST, 1, 3));
		assertEquals(moved, theme.getFromList(LIST, 3));
		// A target below zero is expected to be clamped: -5 lands at 0, and the same element is
		// then first.
		assertEquals(0, model.moveListKey(LIST, 3, -5));
		assertEquals(moved, theme.getFromList(LIST, 0));

		// Removing through the model shrinks both the theme's list and the model's child count
		// from 12 to 11.
		model.removeListKey(LIST, 0);
		List list = theme.getList(LIST, false);
		assertEquals(11, list.size());
		assertFalse(list.contains(moved));
		assertEquals(11, model.getChildCount(LIST));
	}

	@Test
	public void defaultValueAndLinks()
	{
		TreePath fill = model.getPathForKey("Decorators/Occupied/fill");
		Object def = theme.getDefaultValue("Decorators/Occupied/fill", true);
		model.putValueForPath(fill, Color.ORANGE);
		// After an explicit orange value was put, this brings back the default value read before
		// the change.
		model.setToDefault(fill, false);
		assertEquals(def, theme.getValue("Decorators/Occupied/fill"));

		// Keys of equal capabilities can be linked, and the link then gives the other key's value.
		assertTrue(model.isKeyLinkConnectable("Decorators/Occupied/fill", "Decorators/Occupied/outline"));
		// A colour key and the activities-supported key are expected not to be connectable.
		assertFalse(model.isKeyLinkConnectable("Decorators/Occupied/fill", "Generic/activitiesSupported"));
		// The value put is a link object, yet reading the path afterwards gives the outline key's
		// value, not the link itself.
		model.putValueForPath(fill, new ThemeKeyLink("Decorators/Occupied/outline"));
		assertTrue(model.isKeyLinked("Decorators/Occupied/fill"));
		assertEquals(theme.getValue("Decorators/Occupied/outline"), model.getValueForPath(fill));
		assertEquals("Decorators/Occupied/outline", model.getKeyLink("Decorators/Occupied/fill").getLinkedKey());
	}
}
