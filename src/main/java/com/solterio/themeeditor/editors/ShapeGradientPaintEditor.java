/*
 * Edits a ShapeGradientPaint with a GradientPaintPanel, plus an "Is null" check box that is shown
 * only when the property is nullable. A "Paint" property change from the panel commits straight to
 * the editor. Ticking the box disables the whole panel and makes getValue return null. Only a user
 * click on the box commits; setting it from setValue only changes the panel's enabled state.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.panels.GradientPaintPanel;
import com.solterio.util.gfx.ShapeGradientPaint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;

public class ShapeGradientPaintEditor extends AbstractPropertyEditor
{
	public ShapeGradientPaintEditor()
	{
		super(ShapeGradientPaint.class, false);
	}

	// *************************************************************************************
	// *********************************** INTERFACE ***************************************
	// *************************************************************************************

	protected AbstractEditorComponent createEditorComponent()
	{
		return new ShapeGradientPaintEditorComponent();
	}

	// *************************************************************************************
	// **************************** INTERNAL EDITOR CLASS **********************************
	// *************************************************************************************

	private class ShapeGradientPaintEditorComponent extends AbstractEditorComponent
	{
		private final GradientPaintPanel paintPanel;
		private final JCheckBox nullCheckBox;

		{
			paintPanel = new GradientPaintPanel();
			nullCheckBox = new JCheckBox("Is null", false);
		}

		private ShapeGradientPaintEditorComponent()
		{
			super(new BorderLayout());

			// The check box is always created but only added to the layout when null is allowed.
			if (isNullable())
				add(nullCheckBox, BorderLayout.NORTH);
			add(paintPanel, BorderLayout.CENTER);

			paintPanel.addPropertyChangeListener("Paint",new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt)
				{
					ShapeGradientPaintEditor.this.commitFromComponent();
				}
			});

			nullCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e)
				{
					// Toggling null enables or disables the panel; a click also commits through
					// the action listener, while setSelected from setValue does not.
					EditorUtil.enableDeep(paintPanel, !nullCheckBox.isSelected());
				}
			});
			nullCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					ShapeGradientPaintEditor.this.commitFromComponent();
				}
			});
		}

		public Object getValue()
		{
			// A ticked box wins over whatever the panel holds, so null is returned even though the
			// panel keeps its last paint.
			return nullCheckBox.isSelected() ? null : paintPanel.getPaint();
		}

		public void setValue(Object obj)
		{
			// Because the box exists even when it is hidden, setValue(null) still ticks it and
			// getValue then returns null.
			nullCheckBox.setSelected(obj == null);

			// For null the panel is not touched, so unticking the box brings back the previous
			// paint.
			if (obj != null)
				paintPanel.setPaint((ShapeGradientPaint) obj);
		}

		public void resetEditorComponent()
		{
			// Reset loads a black-to-white gradient and leaves the box unticked.
			setValue(new ShapeGradientPaint(Color.BLACK, Color.WHITE, 0f, 1f, 0.5f, false));
		}
	}
}
