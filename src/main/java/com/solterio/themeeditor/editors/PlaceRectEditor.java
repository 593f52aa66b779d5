/*
 * Edits a PlaceRect property by choosing a viewer in a combo box and showing that viewer below it.
 * The combo offers an AbsRect panel, an AlignRect panel, a fallback panel for other PlaceRect
 * types and, when the property is nullable, a null entry at the end. setValue picks the entry that
 * matches the value's class and loads the value into that panel. getValue reads the result back
 * from whichever panel is selected. Changing the selection, or an "AbsRect" or "AlignRect"
 * property change from a panel, commits the value to the editor.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.panels.AbsRectPanel;
import com.solterio.themeeditor.panels.AlignRectPanel;
import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.PlaceRect;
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

public class PlaceRectEditor extends AbstractPropertyEditor
{
	public PlaceRectEditor()
	{
		super(PlaceRect.class, true);
	}

	// *************************************************************************************
	// *********************************** INTERFACE ***************************************
	// *************************************************************************************

	protected AbstractEditorComponent createEditorComponent()
	{
		return new PlaceRectEditorComponent();
	}

	public boolean isPaintable()
	{
		return true;
	}

	public void paintValue(Graphics gin, Rectangle box)
	{
		Graphics2D g = (Graphics2D) gin;

		// The cell shows only whether a value is set, never its contents.
		GfxUtil.drawStringInRect(g, (getValue() == null ? "null" : "<custom value>"), box, null,
				AtFraction.CENTER, 0, true, 9);
	}

	public String getJavaInitializationString()
	{
		// The Java initialisation text comes from EditorUtil for the current value, cast to
		// PlaceRect.
		return EditorUtil.getInitString((PlaceRect)getValue());
	}
	// *************************************************************************************
	// **************************** INTERNAL EDITOR CLASS **********************************
	// *************************************************************************************

	private class PlaceRectEditorComponent extends AbstractEditorComponent
	{
		private JPanel currentPanel;
		private final NameValuePair[] viewers;
		{
			currentPanel = null;
			viewers = new NameValuePair[]{
					new NameValuePair("AbsRect", new AbsRectPanel()),
					new NameValuePair("AlignRect", new AlignRectPanel()),
					new NameValuePair("Unknown Type Viewer", new JPanel())
			};
		}
		private final JLabel typeLabel = new JLabel("Paint type:");
		private final JComboBox typeCombo = new JComboBox(viewers);
		private final JPanel viewerContainer = new JPanel(new BorderLayout());
		private PlaceRect value = null;

		private PlaceRectEditorComponent()
		{
			super(new GridBagLayout());
			setBorder(new EmptyBorder(7, 7, 7, 7));

			viewerContainer.setPreferredSize(new Dimension(600, 600));

			// The null entry is appended last, so index getItemCount() - 1 means null only when
			// the property is nullable.
			if (isNullable())
				typeCombo.addItem(new NameValuePair("null", null));

			add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			add(typeCombo, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			add(viewerContainer, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(20, 0, 0, 0), 0, 0));

			typeCombo.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.SELECTED)
						refreshViewer();
				}
			});

			java.beans.PropertyChangeListener spl = new java.beans.PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					// Only these two property names commit, which keeps unrelated property changes
					// on the panels from triggering one.
					if (e.getPropertyName().equals("AbsRect")
							|| e.getPropertyName().equals("AlignRect"))
					{
						commitFromComponent();
					}
				}
			};
			// The same listener is attached to every panel in viewers, including the fallback
			// panel.
			for (int i = 0; i < viewers.length; i++)
			{
				((JPanel)viewers[i].getValue()).addPropertyChangeListener(spl);
			}

			refreshViewer();
		}

		private void refreshViewer()
		{
			// The container is emptied before the selected panel is added, so at most one viewer
			// is shown at a time.
			viewerContainer.removeAll();
			currentPanel = selectedViewer();
			if(currentPanel != null)
				viewerContainer.add(currentPanel);
			else
				viewerContainer.add(new JLabel("    null"));
			// Every change of viewer commits at once, so switching to the null entry immediately
			// sets the property to null.
			PlaceRectEditor.this.commitFromComponent();
			// Swing needs revalidate and repaint after removeAll and add before it lays out and
			// draws the new child.
			revalidate();
			repaint();
		}

		private JPanel selectedViewer()
		{
			return (JPanel) ((NameValuePair)typeCombo.getSelectedItem()).getValue();
		}

		public Object getValue()
		{
			JPanel cv = selectedViewer();
			if (cv == null)
				return null;

			if (cv instanceof AbsRectPanel)
				return ((AbsRectPanel)cv).getAbsRect();

			if (cv instanceof AlignRectPanel)
				return ((AlignRectPanel)cv).getAlignRect();

			// The fallback panel cannot edit its value, so the value last passed to setValue is
			// returned unchanged.
			return this.value;
		}

		public void setValue(Object obj)
		{
			this.value = (PlaceRect) obj;
			if (obj == null)
			{
				// Without a null entry, the last index is the fallback viewer, so null is shown
				// there instead.
				typeCombo.setSelectedIndex(typeCombo.getItemCount()-1);
			} else if (obj instanceof AbsRect)
			{
				// The selection is changed first so that selectedViewer returns the AbsRect panel
				// that is then loaded.
				typeCombo.setSelectedIndex(0);
				((AbsRectPanel)selectedViewer()).setAbsRect((AbsRect) obj);
			} else if (obj instanceof AlignRect)
			{
				typeCombo.setSelectedIndex(1);
				((AlignRectPanel)selectedViewer()).setAlignRect((AlignRect) obj);
			} else
			{
				// Any other PlaceRect subclass is shown read-only as its toString text, replacing
				// whatever the fallback panel held.
				typeCombo.setSelectedIndex(2);
				JPanel cv = selectedViewer();
				cv.removeAll();
				cv.add(new JLabel(value.toString()));
			}
		}

		public void resetEditorComponent()
		{
			// Reset selects the AbsRect viewer with AbsRect.FILL.
			setValue(AbsRect.FILL);
		}
	}
}
