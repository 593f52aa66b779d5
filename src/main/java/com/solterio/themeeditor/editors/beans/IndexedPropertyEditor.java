package com.solterio.themeeditor.editors.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.Array;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Property editor for array properties. The custom editor lists the elements, lets the user add,
 * remove and move them, and edits the selected element with the editor that PropertyEditorManager
 * finds for the array's component type. Every change sets a new array as the value.
 */
public class IndexedPropertyEditor extends PropertyEditorSupport
{
	/**
	 * Created on the first request for the custom editor and then reused. Until then, setValue
	 * only stores the value.
	 */
	private IndexedEditorPanel editorPanel = null;

	public IndexedPropertyEditor()
	{
	}

	public void setValue(Object value)
	{
		super.setValue(value);
		if (editorPanel != null)
			editorPanel.refreshList(-1);
	}

	/**
	 * An array can not be expressed as text.
	 */
	public String getAsText()
	{
		return null;
	}

	public String getJavaInitializationString()
	{
		// Values are handled as Object[] throughout, so an array of primitives fails this cast.
		return EditorUtil.getInitString((Object[]) getValue());
	}

	public boolean isPaintable()
	{
		return true;
	}

	/**
	 * Draws the element type and count, for instance "GridLineException[2]", or "null".
	 */
	public void paintValue(Graphics g, Rectangle box)
	{
		Object[] arr = (Object[]) getValue();
		String s = arr != null ? getShortName(arr.getClass().getComponentType()) + "[" + arr.length + "]" : "null";
		GfxUtil.drawStringInRect((Graphics2D) g, s, box, null, AtFraction.CENTER, 0, true, 9);
	}

	public boolean supportsCustomEditor()
	{
		return true;
	}

	public Component getCustomEditor()
	{
		if (editorPanel == null)
			editorPanel = new IndexedEditorPanel();
		return editorPanel;
	}

	private static String getShortName(Class c)
	{
		String name = c.getName();
		// Strips the package, so java.awt.Color gives Color. A class without a package keeps its
		// full name, because lastIndexOf gives -1.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	private static String getElementLabel(int ix, Object element)
	{
		return "[" + ix + "] " + (element != null ? getShortName(element.getClass()) : "null");
	}

	/**
	 * Returns a copy of the current array, or an empty array of the component type for a null
	 * value.
	 */
	private Object[] copyValue(Class componentType, int extraLength)
	{
		Object[] arr = (Object[]) getValue();
		int len = arr != null ? arr.length : 0;
		// Sized as the current length plus extraLength. The array type follows componentType, not
		// the runtime type of the value.
		Object[] copy = (Object[]) Array.newInstance(componentType, len + extraLength);
		if (arr != null)
			System.arraycopy(arr, 0, copy, 0, len);
		return copy;
	}

	private class IndexedEditorPanel extends JPanel
	{
		private final DefaultListModel listModel = new DefaultListModel();
		private final JList elementList = new JList(listModel);
		private final JButton addButton = new JButton("Add");
		private final JButton removeButton = new JButton("Remove");
		private final JButton upButton = new JButton("Up");
		private final JButton downButton = new JButton("Down");
		private final JPanel elementPanel = new JPanel(new BorderLayout());
		private final JTextArea viewerArea = new JTextArea();

		/**
		 * Created for the component type of the first array shown. The arrays of one property all
		 * have the same component type.
		 */
		private Class componentType = null;
		private PropertyEditor elementEditor = null;

		/**
		 * Set while an element is handed to the element editor, so its change event is not taken
		 * as an edit.
		 */
		private boolean selecting = false;

		private IndexedEditorPanel()
		{
			super(new BorderLayout());
			setBorder(new EmptyBorder(7, 7, 7, 7));

			// Single selection, because every action works on one index.
			elementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			viewerArea.setEditable(false);

			JPanel buttonPanel = new JPanel(new GridLayout(1, 4, 5, 0));
			buttonPanel.add(addButton);
			buttonPanel.add(removeButton);
			buttonPanel.add(upButton);
			buttonPanel.add(downButton);

			JPanel listPanel = new JPanel(new BorderLayout(0, 5));
			listPanel.add(new JScrollPane(elementList), BorderLayout.CENTER);
			listPanel.add(buttonPanel, BorderLayout.SOUTH);
			listPanel.setPreferredSize(new Dimension(250, 300));

			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, listPanel, elementPanel);
			add(split, BorderLayout.CENTER);

			elementList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e)
				{
					if (e.getValueIsAdjusting() == false)
						showSelectedElement();
				}
			});

			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					int ix = elementList.getSelectedIndex();
					if (e.getSource() == addButton)
						addElement(ix);
					else if (e.getSource() == removeButton)
						removeElement(ix);
					else
						moveElement(ix, e.getSource() == upButton ? -1 : 1);
				}
			};
			addButton.addActionListener(al);
			removeButton.addActionListener(al);
			upButton.addActionListener(al);
			downButton.addActionListener(al);

			refreshList(-1);
		}

		/**
		 * Rebuilds the list from the current value and selects selIx, or keeps the current
		 * selection for -1.
		 */
		private void refreshList(int selIx)
		{
			Object[] arr = (Object[]) getValue();
			// The component type is fixed by the first non-null array and never changes
			// afterwards, and neither does the element editor.
			if (arr != null && componentType == null)
				setComponentType(arr.getClass().getComponentType());

			if (selIx == -1)
				selIx = elementList.getSelectedIndex();

			listModel.clear();
			if (arr != null) {
				for (int i = 0; i < arr.length; i++)
					listModel.addElement(getElementLabel(i, arr[i]));
			}

			// Clamps to the last element. For example, selIx 5 with 3 elements selects 2, and an
			// empty list selects nothing.
			if (selIx >= listModel.getSize())
				selIx = listModel.getSize() - 1;
			if (selIx >= 0)
				elementList.setSelectedIndex(selIx);

			// Adding needs a component type to build the array, so Add stays off while the value
			// has only ever been null.
			addButton.setEnabled(componentType != null);
			showSelectedElement();
		}

		private void setComponentType(Class type)
		{
			componentType = type;
			// findEditor may return null, and that case falls through to a read-only text view.
			elementEditor = PropertyEditorManager.findEditor(type);

			if (elementEditor != null && elementEditor.supportsCustomEditor()) {
				elementPanel.add(elementEditor.getCustomEditor(), BorderLayout.CENTER);
				elementEditor.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt)
					{
						if (selecting == false)
							setElement(elementList.getSelectedIndex(), elementEditor.getValue());
					}
				});
			} else {
				// No editor for the type, the element is only shown.
				elementEditor = null;
				elementPanel.add(new JScrollPane(viewerArea), BorderLayout.CENTER);
			}
		}

		private void showSelectedElement()
		{
			int ix = elementList.getSelectedIndex();
			Object[] arr = (Object[]) getValue();
			// No selection, a null value or an index past the array all show as a null element.
			Object element = ix != -1 && arr != null && ix < arr.length ? arr[ix] : null;

			removeButton.setEnabled(ix != -1);
			upButton.setEnabled(ix > 0);
			downButton.setEnabled(ix != -1 && ix < listModel.getSize() - 1);

			if (elementEditor != null) {
				selecting = true;
				try {
					elementEditor.setValue(element);
				} finally {
					selecting = false;
				}
				EditorUtil.enableDeep(elementEditor.getCustomEditor(), ix != -1);
			} else {
				viewerArea.setText(ix != -1 ? String.valueOf(element) : "");
			}

			if (componentType == null && elementPanel.getComponentCount() == 0)
				elementPanel.add(new JLabel("  null"), BorderLayout.CENTER);
			elementPanel.revalidate();
			elementPanel.repaint();
		}

		private void setElement(int ix, Object element)
		{
			if (ix == -1)
				return;

			// componentType is set whenever this and the other edits run. Add is off until then,
			// and the other buttons need a selected element, which needs a non-null array.
			Object[] arr = copyValue(componentType, 0);
			arr[ix] = element;
			// Only the label of the element is updated, so the element editor is not reset while
			// it is being used.
			IndexedPropertyEditor.super.setValue(arr);
			listModel.set(ix, getElementLabel(ix, element));
		}

		/**
		 * Inserts a copy of the selected element after it, or a null element at the end if
		 * nothing is selected.
		 */
		private void addElement(int ix)
		{
			Object[] old = copyValue(componentType, 0);
			Object[] arr = copyValue(componentType, 1);
			// copyValue placed every old element at its own index, and the copy below shifts the
			// tail up by one. Example: length 3 and ix 1 give newIx 2, with old[1] in arr[2] and
			// old[2] in arr[3].
			int newIx = ix != -1 ? ix + 1 : old.length;
			System.arraycopy(old, newIx, arr, newIx + 1, old.length - newIx);
			// The new slot holds the same object as the selected one, not a clone.
			arr[newIx] = ix != -1 ? old[ix] : null;
			IndexedPropertyEditor.super.setValue(arr);
			refreshList(newIx);
		}

		private void removeElement(int ix)
		{
			Object[] old = copyValue(componentType, 0);
			Object[] arr = (Object[]) Array.newInstance(componentType, old.length - 1);
			System.arraycopy(old, 0, arr, 0, ix);
			System.arraycopy(old, ix + 1, arr, ix, old.length - ix - 1);
			IndexedPropertyEditor.super.setValue(arr);
			// Keeps the selection at the same index, or moves it to the new last element. Removing
			// the only element leaves nothing selected.
			refreshList(Math.min(ix, arr.length - 1));
		}

		private void moveElement(int ix, int delta)
		{
			Object[] arr = copyValue(componentType, 0);
			Object o = arr[ix];
			// Up is enabled only above index 0 and Down only before the last element, so ix +
			// delta stays inside the array.
			arr[ix] = arr[ix + delta];
			arr[ix + delta] = o;
			IndexedPropertyEditor.super.setValue(arr);
			refreshList(ix + delta);
		}
	}
}
