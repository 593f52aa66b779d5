package com.solterio.themeeditor;

import com.solterio.theme.Theme;
import com.solterio.theme.ThemeKeyLink;
import com.solterio.theme.ValidateException;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of theme keys over a ThemeTreeModel. Selecting a key hands its editors and value to the
 * EditorContainer, and values edited there are written back to the theme. Right clicking a node
 * offers the model's default, link and list operations for it.
 * <p>
 * Row 0 is the root, so selecting it clears the editor's view.
 */
public class ThemeTree extends JTree
{
	private static final String AN_RESET = "Reset to Default";
	private static final String AN_LINK = "Link to Key...";
	private static final String AN_UNLINK = "Remove Link";
	private static final String AN_GOTO_LINK = "Go to Linked Key";
	private static final String AN_ADD_ITEM = "Add Item";
	private static final String AN_DUPLICATE_ITEM = "Duplicate Item";
	private static final String AN_REMOVE_ITEM = "Remove Item";
	private static final String AN_MOVE_UP = "Move Up";
	private static final String AN_MOVE_DOWN = "Move Down";

	private final EditorContainer editorContainer;
	private final ThemeTreeModel treeModel;

	/**
	 * The path whose editors are shown, or null when the editor's view is empty. Edited values are
	 * written to this path.
	 */
	private TreePath editPath = null;

	private final PropertyChangeListener valueListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			// Edits to a linked key are dropped, so the link stays in place. With no edit path the
			// editor's view is empty and there is nothing to write to.
			if (editPath == null || treeModel.isKeyLinked(treeModel.getKeyForPath(editPath)))
				return;

			try {
				treeModel.putValueForPath(editPath, e.getNewValue());
			} catch (ValidateException ex) {
				// The editor produced a value that the key does not accept; the theme keeps the old one.
				Toolkit.getDefaultToolkit().beep();
			}
		}
	};

	public ThemeTree(EditorContainer editorContainer, Theme theme)
	{
		super(new ThemeTreeModel(theme));
		this.editorContainer = editorContainer;
		this.treeModel = (ThemeTreeModel) getModel();

		setRootVisible(true);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new KeyRenderer());
		ToolTipManager.sharedInstance().registerComponent(this);

		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				showEditors(getSelectionPath());
			}
		});

		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				maybeShowPopup(e);
			}
		});

		editorContainer.addValueChangeListener(valueListener);
	}

	/**
	 * Shows the keys of another theme. The editor's view is cleared.
	 */
	public void setTheme(Theme theme)
	{
		treeModel.setTheme(theme);
		setSelectionRow(0);
		showEditors(getSelectionPath());
	}

	/**
	 * Hands the editors and the value of the path's key to the editor container. Branches and a
	 * null path clear the editor's view.
	 */
	void showEditors(TreePath path)
	{
		// Cleared before setEditors and set only once it returns. Any value change reported while
		// the editors are being swapped is then ignored rather than written to the previous path.
		editPath = null;

		if (path == null || treeModel.isLeaf(path.getLastPathComponent()) == false) {
			editorContainer.setEditors(null, null);
			return;
		}

		String key = treeModel.getKeyForPath(path);
		try {
			editorContainer.setEditors(ThemeEditor.getPropEditors(key), treeModel.getValueForPath(path));
			editPath = path;
		} catch (IllegalArgumentException ex) {
			// No registered editor accepts the value, or the key has none.
			editorContainer.setEditors(null, null);
		}
	}

	private void maybeShowPopup(MouseEvent e)
	{
		if (e.isPopupTrigger() == false)
			return;

		TreePath path = getPathForLocation(e.getX(), e.getY());
		// A path of one component is the root, which has no popup.
		if (path == null || path.getPathCount() < 2)
			return;

		// The node under the mouse is selected first, so the editor's view shows the node the
		// popup acts on.
		setSelectionPath(path);
		JPopupMenu popup = createPopupMenu(path);
		// Branches that are neither lists nor list elements get no items, and no empty popup is
		// shown.
		if (popup.getComponentCount() > 0)
			popup.show(this, e.getX(), e.getY());
	}

	JPopupMenu createPopupMenu(final TreePath path)
	{
		JPopupMenu popup = new JPopupMenu();
		String node = path.getLastPathComponent().toString();
		String parent = path.getParentPath().getLastPathComponent().toString();

		if (Theme.isListKey(node)) {
			addItem(popup, AN_ADD_ITEM, path, true);
		} else if (Theme.isListKey(parent)) {
			addItem(popup, AN_DUPLICATE_ITEM, path, true);
			addItem(popup, AN_REMOVE_ITEM, path, true);
			popup.addSeparator();
			// The text of a list element is its index, such as "0" or "1".
			int ix = Integer.parseInt(node);
			addItem(popup, AN_MOVE_UP, path, ix > 0);
			// Move Down is disabled only on the last index. In a list of 4 that is index 3.
			addItem(popup, AN_MOVE_DOWN, path, ix < treeModel.getTheme().getList(parent, false).size() - 1);
		} else if (treeModel.isLeaf(node)) {
			boolean linked = treeModel.isKeyLinked(node);
			addItem(popup, AN_RESET, path, true);
			popup.addSeparator();
			addItem(popup, AN_LINK, path, true);
			addItem(popup, AN_UNLINK, path, linked);
			addItem(popup, AN_GOTO_LINK, path, linked);
		}
		return popup;
	}

	private void addItem(JPopupMenu popup, String command, final TreePath path, boolean enabled)
	{
		JMenuItem mi = new JMenuItem(command);
		mi.setEnabled(enabled);
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try {
					performAction(e.getActionCommand(), path);
				} catch (ValidateException ex) {
					JOptionPane.showMessageDialog(ThemeTree.this, ex.getMessage(), "Not Valid", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		popup.add(mi);
	}

	/**
	 * Carries out one of the popup commands on the node of the path.
	 */
	void performAction(String command, TreePath path)
	{
		// For a list element, listKey is the list it belongs to. For other nodes it is the parent
		// prefix and is not used.
		String node = path.getLastPathComponent().toString();
		String listKey = path.getParentPath().getLastPathComponent().toString();

		if (command.equals(AN_RESET)) {
			treeModel.setToDefault(path, false);
			showEditors(path);

		} else if (command.equals(AN_LINK)) {
			String target = chooseLinkTarget(node);
			if (target != null) {
				treeModel.putValueForPath(path, new ThemeKeyLink(target));
				showEditors(path);
				repaint();
			}

		} else if (command.equals(AN_UNLINK)) {
			// The key keeps the value it showed through the link.
			treeModel.putValueForPath(path, treeModel.getTheme().getValue(node));
			showEditors(path);
			repaint();

		} else if (command.equals(AN_GOTO_LINK)) {
			TreePath linkedPath = treeModel.getPathForKey(treeModel.getKeyLink(node).getLinkedKey());
			setSelectionPath(linkedPath);
			scrollPathToVisible(linkedPath);

		} else if (command.equals(AN_ADD_ITEM)) {
			// The editor's view is cleared first, since finding a new value may reset the shared editors.
			setSelectionRow(0);
			Object value = getNewListValue(node);
			// Passing the list's current size as the index appends the new element at the end.
			int ix = treeModel.addListKey(node, treeModel.getTheme().getList(node, false).size(), value);
			selectListItem(node, ix);

		} else if (command.equals(AN_DUPLICATE_ITEM)) {
			int ix = Integer.parseInt(node);
			// The copy is inserted right after the original.
			selectListItem(listKey, treeModel.addListKey(listKey, ix + 1, treeModel.getValueForPath(path)));

		} else if (command.equals(AN_REMOVE_ITEM)) {
			int ix = Integer.parseInt(node);
			treeModel.removeListKey(listKey, ix);
			// The same index is reselected, or the last one if the removed element was last.
			// Removing index 3 of 4 leaves 3 elements and selects index 2.
			int size = treeModel.getTheme().getList(listKey, false).size();
			// Dropping the last element of the path from getPathForKey gives the list node itself,
			// which is selected once the list is empty.
			if (size > 0)
				selectListItem(listKey, Math.min(ix, size - 1));
			else
				setSelectionPath(treeModel.getPathForKey(listKey).getParentPath());

		} else if (command.equals(AN_MOVE_UP) || command.equals(AN_MOVE_DOWN)) {
			int ix = Integer.parseInt(node);
			// Menu enabling keeps the target index inside the list. The model turns the target
			// index into a distance.
			selectListItem(listKey, treeModel.moveListKey(listKey, ix, command.equals(AN_MOVE_UP) ? ix - 1 : ix + 1));
		}
	}

	/**
	 * Selects the list element with the given index, after the model has reloaded the tree.
	 */
	private void selectListItem(String listKey, int index)
	{
		// For a list key, getPathForKey ends with the key twice, as in [/, a/, a/b#, a/b#].
		// getParentPath drops the repeat, so the index is added under the list node.
		TreePath path = treeModel.getPathForKey(listKey).getParentPath().pathByAddingChild(String.valueOf(index));
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * Returns the value for a new element of the list: the first element of the default list, or
	 * else the reset value of the first editor for the list that accepts its own reset value, or
	 * else null.
	 */
	private Object getNewListValue(String listKey)
	{
		Object def = treeModel.getTheme().getDefaultValue(listKey, true);
		if (def instanceof List && ((List) def).isEmpty() == false)
			return ((List) def).get(0);

		// These editor components are shared with the editor's view, so resetting them here
		// changes what it shows.
		List editors = ThemeEditor.getPropEditors(listKey);
		for (Iterator it = editors.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof AbstractPropertyEditor) {
				AbstractPropertyEditor pe = (AbstractPropertyEditor) o;
				AbstractEditorComponent comp = (AbstractEditorComponent) pe.getCustomEditor();
				comp.resetEditorComponent();
				Object value = comp.getValue();
				// A null result from validate means the value is accepted.
				if (value != null && pe.getPropertyCapabilities().validate(value) == null)
					return value;
			}
		}
		return null;
	}

	/**
	 * Lets the user pick a key to link the key to. Only keys with the same capabilities are
	 * offered, and none that already lead back to the key through their links.
	 *
	 * @return The chosen key or null if none was chosen.
	 */
	private String chooseLinkTarget(String key)
	{
		List candidates = getLinkCandidates(key);
		if (candidates.isEmpty()) {
			JOptionPane.showMessageDialog(this, "There is no other key with the same capabilities as:\n" + key, AN_LINK, JOptionPane.INFORMATION_MESSAGE);
			return null;
		}

		JComboBox combo = new JComboBox(candidates.toArray());
		ThemeKeyLink link = treeModel.getKeyLink(key);
		// Preselects the current target, so pressing OK without a change keeps the link.
		if (link != null)
			combo.setSelectedItem(link.getLinkedKey());

		int option = JOptionPane.showConfirmDialog(this, combo, "Link '" + key + "' to", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		return option == JOptionPane.OK_OPTION ? (String) combo.getSelectedItem() : null;
	}

	List getLinkCandidates(String key)
	{
		Theme theme = treeModel.getTheme();
		ArrayList list = new ArrayList();
		for (Iterator it = theme.getKeyIterator(); it.hasNext();) {
			String other = it.next().toString();
			// Self, list keys and keys whose capabilities do not match are never offered.
			if (other.equals(key) || Theme.isListKey(other) || treeModel.isKeyLinkConnectable(key, other) == false)
				continue;

			// Following the links from the other key must not come back to this key.
			String k = other;
			// The loop ends when the chain of links runs out (k is null) or reaches the key (k
			// equals key). Only the first case leaves the other key as a candidate.
			while (k != null && k.equals(key) == false) {
				ThemeKeyLink link = theme.getLink(k);
				k = link != null ? link.getLinkedKey() : null;
			}
			if (k == null)
				list.add(other);
		}
		Collections.sort(list);
		return list;
	}

	public String getToolTipText(MouseEvent e)
	{
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return null;

		String key = treeModel.getKeyForPath(path);
		// Only leaves can carry links, so branches show just their text.
		ThemeKeyLink link = treeModel.isLeaf(key) ? treeModel.getKeyLink(key) : null;
		return link != null ? key + "  ->  " + link.getLinkedKey() : key;
	}

	/**
	 * Returns the last segment of a node, so "Feel/Activity/" shows as "Activity". List keys keep
	 * their '#' and list elements show as their index.
	 */
	static String getNodeText(Object node)
	{
		String s = node.toString();
		if (s.equals(ThemeTreeModel.ROOT))
			return "Theme";

		// A trailing '/' is cut from the end. A trailing '#' is kept but skipped when searching
		// for the start. "Feel/Activity/" gives "Activity", "Feel/Items#" gives "Items#", and "3"
		// stays "3".
		int end = s.endsWith("/") ? s.length() - 1 : s.length();
		int searchEnd = s.charAt(end - 1) == '#' ? end - 2 : end - 1;
		int start = Math.max(s.lastIndexOf('/', searchEnd), s.lastIndexOf('#', searchEnd)) + 1;
		return s.substring(start, end);
	}

	/**
	 * The node text is also what typing in the tree searches.
	 */
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		return getNodeText(value);
	}

	/**
	 * Linked keys are shown in italics.
	 */
	private class KeyRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Only leaves can be linked, so branch prefixes are never checked against the theme.
			boolean linked = leaf && treeModel.isKeyLinked(value);
			setFont(tree.getFont().deriveFont(linked ? Font.ITALIC : Font.PLAIN));
			return this;
		}
	}
}
