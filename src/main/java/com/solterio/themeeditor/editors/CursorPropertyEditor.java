/*
 * Edits a java.awt.Cursor bean property by mapping predefined cursors to and from the names in
 * cursorNames, whose index equals the cursor type. setValue and setAsText keep the text and cursor
 * fields in step and fire a property change, and getJavaInitializationString builds a constructor
 * expression from the current name.
 */
package com.solterio.themeeditor.editors;

import java.awt.Cursor;
import java.beans.PropertyEditorSupport;

public class CursorPropertyEditor extends PropertyEditorSupport
{
    private String text = "";
	private Cursor cursor = null;
	/**
	 * Order must match the Cursor type constants: index 12 is HAND_CURSOR, so
	 * getPredefinedCursor(12) gives the hand cursor.
	 */
	private static final String[] cursorNames = {"DEFAULT_CURSOR", "CROSSHAIR_CURSOR", "TEXT_CURSOR", "WAIT_CURSOR",
    											 "SW_RESIZE_CURSOR", "SE_RESIZE_CURSOR", "NW_RESIZE_CURSOR", "NE_RESIZE_CURSOR",
    											 "N_RESIZE_CURSOR", "S_RESIZE_CURSOR", "W_RESIZE_CURSOR", "E_RESIZE_CURSOR",
    											 "HAND_CURSOR", "MOVE_CURSOR"};

	public CursorPropertyEditor()
	{
        super();
	}

	public CursorPropertyEditor(Object source)
	{
        super(source);
	}

	public String[] getTags()
	{
		return cursorNames;
	}

	public Object getValue()
	{
		return cursor;
	}

	public void setValue(Object cursor)
	{
		// Identity check: passing the same Cursor instance again fires no change event.
		if(cursor != this.cursor)
		{
			if(cursor instanceof Cursor)
			{
				this.cursor = (Cursor)cursor;
                int cType = this.cursor.getType();
				// Types outside the table, such as a custom cursor, show as unknown.
				text = (cType >= 0 && cType < cursorNames.length) ? cursorNames[cType] : "unknown";

			}
			else
			{
				text = "";
				this.cursor = null;
			}

			firePropertyChange();
		}
	}

	public String getAsText()
	{
		return text;
	}

	// Cached class reference, resolved lazily by loadClass
	static Class cursorClass;

	public String getJavaInitializationString()
	{
		String className = (cursorClass == null ? (cursorClass = loadClass("java.awt.Cursor")) : cursorClass).getName();
		// Empty text falls back to the first name, giving new
		// java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR).
		String cursorId = text.trim().length() > 0 ? text : cursorNames[0];

		cursorId = className + "." + cursorId;
		return "new " + className + "(" + cursorId + ")";
	}


	public void setAsText(String cursor) throws IllegalArgumentException
	{
		if(cursor != null && cursor.trim().length() > 0)
		{
			for(int i = 0; i < cursorNames.length; i++)
			{
				// Exact, case-sensitive match; a name not in the table leaves both fields
				// unchanged but still fires the change below.
				if(cursorNames[i].equals(cursor))
				{
					this.cursor = Cursor.getPredefinedCursor(i);
					this.text = cursor;
					break;
				}
			}
		}
		else
		{
			this.text = "";
			this.cursor = null;
		}

		firePropertyChange();
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
