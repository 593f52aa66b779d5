/*
 * Property editor for ActivityLayout values that lets the user pick a layout class in a combo box
 * and edit it with a matching sub-editor. Choosing an entry makes the item listener call
 * showEditor, which swaps the chosen sub-editor into the panel and resets it. setValue maps the
 * value's type to a combo index and then passes the value to that sub-editor. A property change
 * from any sub-editor calls commitFromComponent, so edits reach this editor's value. The editor
 * also paints the value's short class name and builds a Java initialization string through
 * EditorUtil.
 */
package com.solterio.calendar.layout;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.editors.ReadOnlyObjectEditor;
import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ActivityLayoutEditor extends AbstractPropertyEditor
{
	public ActivityLayoutEditor() throws Throwable
	{
		// The ActivityLayout class is loaded by name once and cached in the static field at the
		// end of the class.
		super(ActivityLayoutEditor.activityLayoutClass == null ? (ActivityLayoutEditor.activityLayoutClass = classForName("com.solterio.calendar.layout.ActivityLayout")) : ActivityLayoutEditor.activityLayoutClass, false);
	}

	protected AbstractEditorComponent createEditorComponent()
	{
		return new LayoutEditorComponent();
	}

	public String getJavaInitializationString()
	{
		final Object val = getValue();

		if (val == null)
			return "null";

		if (val instanceof ActivityLayout)
			return EditorUtil.getInitString((ActivityLayout) val);

		// A non-null value that is not an ActivityLayout yields null rather than an initialization
		// string.
		return null;
	}

	public boolean isPaintable()
	{
		return true;
	}

	public void paintValue(Graphics gfx, Rectangle box)
	{
		Graphics2D g2 = (Graphics2D)gfx;
		String name = "null";
		Object val = getValue();

		if(val != null)
		{
			name = val.getClass().getName();
			int ind = name.lastIndexOf('.');
			// The package prefix is cut only when the last dot is neither first nor among the
			// final two characters. For example, "a.b.TimeBoundsLayout" becomes
			// "TimeBoundsLayout", while "a.b" stays whole because 1 < 1 fails.
			if(ind > 0 && ind < name.length() - 2)
				name = name.substring(ind + 1);
		}

		GfxUtil.drawStringInRect(g2, name, box, null, AtFraction.CENTER, 0, true, 9);
	}

	private class LayoutEditorComponent extends AbstractEditorComponent
	{
		private AbstractPropertyEditor currentEditor = null;

		/**
		 * The order of these entries must match the indices used in setValue. Each sub-editor is
		 * created once per component and reused on every switch.
		 */
		private final NameValuePair[] choices = new NameValuePair[] {
				new NameValuePair("null", null),
				new NameValuePair("TimeBoundsLayout", new TimeBoundsLayoutEditor()),
				new NameValuePair("FlexGridLayout", new FlexGridLayoutEditor()),
				new NameValuePair("HideLayout", new HideLayoutEditor()),
				new NameValuePair("LayoutViever", new ReadOnlyObjectEditor()),
		};

		private final JLabel label = new JLabel("Layout Class:");
		private final JComboBox layoutSelector = new JComboBox(choices);
		private final JPanel editorPanel = new JPanel(new BorderLayout());

		private LayoutEditorComponent()
		{
			super(new GridBagLayout());

			setBorder(new EmptyBorder(7, 7, 7, 7));

			editorPanel.setPreferredSize(new Dimension(600, 600));

			add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			add(layoutSelector, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
			add(editorPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20,0,0,0), 0, 0));

			// The item listener is added further down, so no showEditor call happens here.
			// currentEditor starts as null and the panel starts empty.
			layoutSelector.setSelectedIndex(0);

			PropertyChangeListener pcl = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					ActivityLayoutEditor.this.commitFromComponent();
				}
			};

			for (int i = 0; i < choices.length; i++)
			{
				AbstractPropertyEditor editor = (AbstractPropertyEditor)choices[i].getValue();
				if(editor != null)
					editor.addPropertyChangeListener(pcl);
			}

			layoutSelector.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Deselection events are ignored, so a switch calls showEditor only once, for
					// the newly selected entry.
					if(e.getStateChange() == ItemEvent.SELECTED)
						showEditor((NameValuePair)e.getItem());
				}
			});
		}

		private void showEditor(NameValuePair item)
		{
			editorPanel.removeAll();
			currentEditor = (item != null) ? (AbstractPropertyEditor)item.getValue() : null;
			if (currentEditor != null) {
				editorPanel.add(currentEditor.getCustomEditor(), BorderLayout.CENTER);
			} else {
				final JLabel label = new JLabel("     null");
				editorPanel.add(label, BorderLayout.CENTER);
			}
			// The sub-editor's component is reset on every switch, so a previously edited value
			// does not carry over.
			if(currentEditor != null)
				((AbstractEditorComponent)currentEditor.getCustomEditor()).resetEditorComponent();

			revalidate();
			repaint();
		}

		public Object getValue()
		{
			// The value comes from the active sub-editor, so the null entry yields null.
			return currentEditor == null ? null : currentEditor.getValue();
		}

		public void setValue(Object v)
		{
			// Values of other types are ignored and the current selection is left as it was.
			if(v != null && !(v instanceof ActivityLayout))
				return;

			if(v == null) {
				layoutSelector.setSelectedIndex(0);
				return;
			}

			if(v instanceof TimeBoundsLayout)
				layoutSelector.setSelectedIndex(1);
			else if(v instanceof FlexGridLayout)
				layoutSelector.setSelectedIndex(2);
			else if(v instanceof HideLayout)
			{
				layoutSelector.setSelectedIndex(3);
			} else {
				// Any other ActivityLayout subtype falls back to the read-only viewer.
				layoutSelector.setSelectedIndex(4);
			}

			// This must follow the selection change, which sets currentEditor through the listener
			// and resets it. Done in the other order, the reset would erase the value.
			currentEditor.setValue(v);
		}

		public void resetEditorComponent()
		{
			// Resetting means selecting the null entry.
			setValue(null);
		}
	}

	/**
 * Loads a class by name, reporting a missing class as a NoClassDefFoundError.
 */
static java.lang.Class classForName(String className) throws Throwable
{
	try
	{
		return java.lang.Class.forName(className) ;
	}
	catch (ClassNotFoundException e)
	{
		// The ClassNotFoundException is kept as the cause of the error.
		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	}
}





	static Class activityLayoutClass;

}
