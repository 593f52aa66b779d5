/*
 * Exposes a theme's keys as a Swing tree whose nodes are key strings. A key ending in '#' or '/'
 * is an inner node, and its children are the theme keys that share that prefix, each cut off after
 * its next separator. Under a list key the children are the index strings "0" to "n-1". Children
 * are rebuilt from the theme and sorted on every query. Each mutating method writes to the theme
 * first and then fires a structure change from the root so that views rebuild.
 */
package com.solterio.themeeditor;

import com.solterio.theme.Theme;
import com.solterio.theme.ThemeKeyLink;
import com.solterio.util.ListenerSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ThemeTreeModel implements TreeModel
{
	/**
	 * Root node; at the root every theme key contributes its first segment, and the path methods
	 * treat this constant as having no value.
	 */
	protected static final String ROOT = "/";

	protected Theme theme;
	private final transient ListenerSet listeners = new ListenerSet(TreeModelListener.class);


	public ThemeTreeModel(Theme theme)
	{
		this.theme = theme;
	}

	public void setTheme(Theme theme)
	{
		this.theme = theme;
		fireStructureChanged();
	}

	public Theme getTheme()
	{
		return theme;
	}

	public int getChildCount(Object object)
	{
		// Leaves answer 0 without scanning the theme.
		return isLeaf(object) ? 0 : getChildren(object).size();
	}

	public Object getChild(Object object, int index)
	{
		// Both this and getIndexOfChild use the same freshly sorted list, so an index stays valid
		// only while the theme's keys are unchanged.
		return getSortedChildList(object).get(index);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return getSortedChildList(parent).indexOf(child);
	}

	public Object getRoot()
	{
		return ROOT;
	}

	/**
	 * For example "a/b#" is an inner node and "a/b#c" is a leaf; an empty string counts as inner.
	 */
	public boolean isLeaf(Object node) {
		String key = node.toString();
		if(key.length() == 0) return false;
		char charAt = key.charAt(key.length()-1);
		switch (charAt) {
			case '#':
			case '/':
				return false;
		}

		return true;
	}

	public boolean isKeyLinked(Object key)
	{
		return theme.isLinked(key.toString());
	}

	public ThemeKeyLink getKeyLink(Object key)
	{
		return theme.getLink(key.toString());
	}

	public void removeListKey(String keyName, int listIndex)
	{
		theme.removeFromList(keyName, listIndex);
		fireStructureChanged();
	}

	public int moveListKey(String keyName, int fromIndex, int toIndex)
	{
		// The theme moves by a distance, not to an index.
		int res = theme.moveListKey(keyName, fromIndex, toIndex - fromIndex);
		fireStructureChanged();

		return res;
	}

	public int addListKey(String keyName, int listIndex, Object value)
	{
		int res = theme.addToList(keyName, listIndex, value);
		fireStructureChanged();

		return res;
	}

	protected List getSortedChildList(Object parent)
	{
		// Copies the set and sorts it by natural String order, giving a deterministic order the
		// tree can index into.
		List list = new ArrayList(getChildren(parent));
		Collections.sort(list);
		return list;
	}

	public void setToDefault(TreePath path, boolean removeDefaultKey)
	{
		putValueForPath(path, getTheme().getDefaultValue((String)path.getLastPathComponent(), removeDefaultKey));
	}

	public void putValueForPath(TreePath path, Object value)
	{
		Object[] objPath = path.getPath();

		String key = (String)objPath[objPath.length-1];

		// The root has no value, so a write to it is ignored.
		if(key == ROOT)	return;

		String parKey = (String)objPath[objPath.length-2];

		// Under a list key the children are index strings, so the list slot they name is written
		// instead of a named key.
		if(Theme.isListKey(parKey))
		{
			theme.setInList(parKey, Integer.parseInt(key), value);
		}
		else
		{
			theme.putValue(key, value);
		}

	}

	public Object getValueForPath(TreePath path)
	{
		Object[] objPath = path.getPath();

		String key = (String)objPath[objPath.length-1];

		// Reading the root yields null instead of a theme value.
		if(key == ROOT)	return null;

		String parKey = (String)objPath[objPath.length-2];

		if(Theme.isListKey(parKey))
		{
			return theme.getFromList(parKey, Integer.parseInt(key));
		}
		else
		{
			return theme.getValue(key);
		}
	}

	public TreePath getPathForKey(String key)
	{
		// Tracing "a/b#c": the first cut is at the nearer separator, giving "a/", then "a/b#",
		// then the whole key, so the path is [/, a/, a/b#, a/b#c].
		int lastPos = 0;
		List pathList = new ArrayList(10);
		pathList.add(ROOT);
		while(true)
		{
			int findPos1 = key.indexOf('#', lastPos);
			int findPos2 = key.indexOf('/', lastPos);

			if(findPos1 == -1 && findPos2 == -1)
			{
				pathList.add(key);
				break;
			}
			else if(findPos1 == -1)
			{
				pathList.add(key.substring(0, (lastPos = findPos2+1)));
			}
			else if(findPos2 == -1)
			{
				pathList.add(key.substring(0, (lastPos = findPos1+1)));
			}
			else
			{
				pathList.add(key.substring(0, (lastPos = Math.min(findPos1, findPos2) + 1)));
			}
		}

		return new TreePath(pathList.toArray(new String[pathList.size()]));
	}

	public boolean isKeyLinkConnectable(String key1, String key2)
	{
		return getTheme().isKeysConnectable(key1, key2);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {}

	public String getKeyForPath(TreePath path)
	{
		Object[] objPath = path.getPath();

		String key = (String)objPath[objPath.length-1];

		// A list element resolves to its list's key, so callers address the whole list rather than
		// an index string.
		if(key == ROOT)	return ROOT;

		String parKey = (String)objPath[objPath.length-2];

		if(Theme.isListKey(parKey))
		{
			return parKey;
		}
		return key;
	}

	protected Set getChildren(Object parentKey)
	{
		String strNodeKey = parentKey.toString();

		// Children are cut after the parent's own prefix, so the search for the next separator
		// starts at the parent's length, or at 0 for the root.
		int keyStart = parentKey == ROOT ? 0 : strNodeKey.length();
		Set childSet = new HashSet(30);

		if(Theme.isListKey(strNodeKey))
		{
			List list = theme.getList(strNodeKey, false);
			// A missing list yields no children.
			if(list != null)
			{
				for(int i = 0; i < list.size(); i++)
				{
					childSet.add(String.valueOf(i));
				}
			}
		}
		else
		{
			for(Iterator it= theme.getKeyIterator(); it.hasNext();)
			{
				String strTemp = it.next().toString();

				// At the root the prefix test is skipped, so every key is taken.
				if(parentKey != ROOT && strTemp.startsWith(strNodeKey) == false) continue;

				// With parent "a/", the key "a/b#c" becomes "a/b#" and the key "a/x" stays whole;
				// the set collapses repeated prefixes into one child.
				strTemp = strTemp.substring(0, endOfSegment(strTemp.substring(keyStart)) + keyStart);

				if(childSet.contains(strTemp) == false)
				{
					childSet.add(strTemp);
				}
			}
		}

		return childSet;
	}

	/**
	 * Returns the index just past the first separator, or the length if there is none: "b#c" gives
	 * 2 and "x" gives 1.
	 */
	private int endOfSegment(String key)
	{
		int len = key.length();

		for(int i = 0; i < len; i++)
		{
			char charAt = key.charAt(i);
			if(charAt == '#' || charAt == '/') return i + 1;
		}

		return len;
	}




	public void addTreeModelListener(TreeModelListener listener)
	{
		// Without the flag, the listener is held by a strong reference.
		listeners.add(listener, false);
	}

	public void addTreeModelListener(TreeModelListener listener, boolean weakReference)
	{
		listeners.add(listener, weakReference);
	}

	public void removeTreeModelListener(TreeModelListener listener)
	{
		listeners.remove(listener);
	}

	protected void fireStructureChanged()
	{
		// The event path is the root alone, so listeners rebuild the whole tree after any change.
		TreeModelEvent event = new TreeModelEvent(this, new Object[] {ROOT});

		for (Iterator it = listeners.iterator(); it.hasNext();)
		{
			((TreeModelListener)it.next()).treeStructureChanged(event);
		}
	}
}
