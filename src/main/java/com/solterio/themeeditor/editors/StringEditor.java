/*
 * Edits String values in a scrolled text area, 10 rows by 40 columns, under a divider border. Each
 * insert, remove or attribute change on the area's document calls the enclosing editor's
 * commitFromComponent. This commits the text on every edit, not only when editing ends. getValue
 * returns the current text, and reset sets it to an empty string.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StringEditor extends AbstractPropertyEditor
{
	public StringEditor() throws Throwable
	{
		super(classForName("java.lang.String"), false);
	}

	/**
	 * Return the component that will go into the property editor's panel.
	 *
	 * @return The component created to handle the editing. Cannot be <code>null</code>.
	 */
	protected AbstractEditorComponent createEditorComponent()
	{
		return new StringEditorComponent();
	}

	private class StringEditorComponent extends AbstractEditorComponent
	{
		private final JTextArea textArea;

		private StringEditorComponent()
		{
			super(new BorderLayout());

			setBorder(new DividerBorder("String or Text", new Insets(40, 20, 20, 20)));

			textArea = new JTextArea(10, 40);
			textArea.setMargin(new Insets(2, 2, 2, 2));
			add(new JScrollPane(textArea), BorderLayout.CENTER);

			// All three DocumentListener callbacks commit, so typing, deleting and attribute
			// changes each push the text to the editor.
			textArea.getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					StringEditor.this.commitFromComponent();
				}

				public void removeUpdate(DocumentEvent e)
				{
					StringEditor.this.commitFromComponent();
				}

				public void changedUpdate(DocumentEvent e)
				{
					StringEditor.this.commitFromComponent();
				}
			});
		}

		public Object getValue()
		{
			return textArea.getText();
		}

		public void setValue(Object value)
		{
			// setText replaces the document content through remove and insert events, so loading a
			// value also reaches the listener above. A null value just deletes the old text.
			textArea.setText((String) value);
		}

		public void resetEditorComponent()
		{
			setValue("");
		}
	}

	/** Loads a class by name, turning a missing class into an error. */
	static Class classForName(String s) throws Throwable {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// The caught exception stays attached as the cause of the thrown error.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}

	}
}
