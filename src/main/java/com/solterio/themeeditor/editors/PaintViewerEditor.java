/*
 * Shows a Paint value in a BackgroundPanel framed by a black line border, with no controls to
 * change it; the value lives only in the panel's background paint.
 */
package com.solterio.themeeditor.editors;

import com.solterio.util.gfx.BackgroundPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;

import javax.swing.border.LineBorder;

public class PaintViewerEditor extends AbstractPropertyEditor
{
	public PaintViewerEditor()
	{
		super(Paint.class, false);
	}

	// *************************************************************************************
	// *********************************** INTERFACE ***************************************
	// *************************************************************************************

	protected AbstractEditorComponent createEditorComponent()
	{
		return new PaintViewerEditorComponent();
	}

	// *************************************************************************************
	// **************************** INTERNAL EDITOR CLASS **********************************
	// *************************************************************************************

	private class PaintViewerEditorComponent extends AbstractEditorComponent
	{
		private final BackgroundPanel backgroundPanel = new BackgroundPanel();
		private PaintViewerEditorComponent()
		{
			super(new BorderLayout());
			setBorder(new LineBorder(Color.BLACK));
			add(backgroundPanel, BorderLayout.CENTER);
		}

		public Object getValue()
		{
			// The value is whatever paint the panel currently holds, so setValue and getValue
			// round-trip through the panel.
			return backgroundPanel.getBackgroundPaint();
		}

		public void setValue(Object obj)
		{
			// The cast means any value that is not a Paint fails here with a ClassCastException.
			backgroundPanel.setBackgroundPaint((Paint) obj);
		}

		public void resetEditorComponent()
		{
			// Reset shows solid black.
			setValue(Color.BLACK);
		}
	}
}
