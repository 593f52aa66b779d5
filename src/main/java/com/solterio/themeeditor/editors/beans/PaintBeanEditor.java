package com.solterio.themeeditor.editors.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.panels.PaintPanel;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Property editor for Paint bean properties. The custom editor shows the paint; clicking it opens
 * the PaintChooseDialog, where any of its paint types, or null, can be picked.
 */
public class PaintBeanEditor extends AbstractPropertyEditor
{
	public PaintBeanEditor()
	{
		super(Paint.class, true);
		// Null is a valid value here, and paintValue draws it as text.
		setNullable(true);
	}

	protected AbstractEditorComponent createEditorComponent()
	{
		return new PaintBeanEditorComponent();
	}

	public String getJavaInitializationString()
	{
		return EditorUtil.getInitString((Paint) getValue());
	}

	public boolean isPaintable()
	{
		// Returning true makes property sheets call paintValue to draw the value instead of
		// showing text.
		return true;
	}

	/**
	 * A null value is drawn as centred text. Otherwise the box is filled with the paint, and the
	 * previous paint is restored so later drawing on the shared Graphics is unaffected.
	 */
	public void paintValue(Graphics g, Rectangle box)
	{
		Paint value = (Paint) getValue();
		// Callers must pass a Graphics2D, since setPaint and fill are not available on Graphics.
		Graphics2D g2 = (Graphics2D) g;
		if (value == null) {
			GfxUtil.drawStringInRect(g2, "null", box, null, AtFraction.CENTER, 0, true, 9);
		} else {
			Paint oldPaint = g2.getPaint();
			g2.setPaint(value);
			g2.fill(box);
			g2.setPaint(oldPaint);
		}
	}

	private class PaintBeanEditorComponent extends AbstractEditorComponent
	{
		private final PaintPanel paintPanel = new PaintPanel(true);

		private PaintBeanEditorComponent()
		{
			super(new BorderLayout(0, 5));
			setBorder(new EmptyBorder(7, 7, 7, 7));

			paintPanel.setPreferredSize(new Dimension(200, 100));
			add(new JLabel("Click the paint to choose another one."), BorderLayout.NORTH);
			add(paintPanel, BorderLayout.CENTER);

			// The panel fires with null values once a paint has been picked in its dialog.
			paintPanel.addPropertyChangeListener(PaintPanel.PROP_NAME, new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt)
				{
					// The event's values are ignored. Each event commits the panel's current paint
					// to this editor.
					PaintBeanEditor.this.commitFromComponent();
				}
			});
		}

		public Object getValue()
		{
			// The paint is read from the panel each time, not cached in this component.
			return paintPanel.getPaint();
		}

		public void setValue(Object value)
		{
			paintPanel.setPaint((Paint) value);
		}

		public void resetEditorComponent()
		{
			// Reset shows no paint, the same as a null value.
			setValue(null);
		}
	}
}
