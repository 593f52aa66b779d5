/*
 * Stands in for any object that no other editor handles, showing a fixed notice and the value's
 * String.valueOf text in a wrapping text area the user cannot edit. The value is kept as given and
 * returned unchanged, so it passes through without being altered.
 */
package com.solterio.themeeditor.editors;

import java.awt.BorderLayout;

import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class ReadOnlyObjectEditor extends AbstractPropertyEditor
{
	public ReadOnlyObjectEditor()
	{
		super(Object.class, true);
	}

	protected AbstractEditorComponent createEditorComponent()
	{
		return new ReadOnlyObjectEditorComponent();
	}

	public String getFriendlyName()
	{
		return "Default Object Viewer (Read Only)";
	}

	private class ReadOnlyObjectEditorComponent extends AbstractEditorComponent
	{
		private ReadOnlyObjectEditorComponent()
		{
			super(new BorderLayout());
			setBorder(new EmptyBorder(20, 20, 20, 20));
			// textArea is already set here even though it is declared below, because field
			// initialisers run before the constructor body.
			textArea.setEditable(false);
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);
			add(textArea, BorderLayout.CENTER);
		}

		Object value;
		JTextArea textArea = new JTextArea();

		public Object getValue()
		{
			return value;
		}

		public void setValue(Object value)
		{
			// String.valueOf prints "null" for a null value instead of throwing.
			textArea.setText("There are no editors installed that accepts responsibility for " +
					"editing one or more of the capabilities for this key. This is not a problem, it only " +
					"makes the object Read Only.\n\n" +
					"Currently referencing:\n"+String.valueOf(value));
			this.value = value;
		}

		public void resetEditorComponent()
		{
			// Reset clears the value to null and shows the notice with "null".
			setValue(null);
		}
	}
}
