/*
 * Base Swing panel for the value editors; subclasses supply getValue, setValue and
 * resetEditorComponent, which AbstractPropertyEditor calls to move values between the editor and
 * the panel.
 */
package com.solterio.themeeditor.editors;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class AbstractEditorComponent extends JPanel
{
	protected AbstractEditorComponent()
	{
	}

	protected AbstractEditorComponent(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}

	protected AbstractEditorComponent(LayoutManager layout)
	{
		super(layout);
	}

	protected AbstractEditorComponent(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
	}

	public abstract void resetEditorComponent();

	public abstract Object getValue();

	public abstract void setValue(Object val);
}
