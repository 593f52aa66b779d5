/*
 * Supplies a Swing editor for DateFormatList values: a DateFormatPanel under a divider border,
 * whose DateFormat property events make the enclosing editor call commitFromComponent. The
 * component reads the panel's list as its value, writes a given value back into the panel, and
 * resets to a list built from an empty pattern.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.panels.DateFormatPanel;
import com.solterio.util.dates.DateFormatList;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DateFormatListEditor extends AbstractPropertyEditor
{
	public DateFormatListEditor()throws Throwable
	{
        // The DateFormatList class is looked up by name once and cached in the static field; a
        // missing class surfaces as NoClassDefFoundError carrying the ClassNotFoundException as
        // its cause.
        super(dateFormatListClass == null ? (dateFormatListClass = loadClass("com.solterio.util.dates.DateFormatList")) : dateFormatListClass, false);
    }

	protected AbstractEditorComponent createEditorComponent()
	{
        return new DateFormatEditorComponent();
	}

	private class DateFormatEditorComponent extends AbstractEditorComponent
	{
		private final DateFormatPanel panel = new DateFormatPanel(false);

		private DateFormatEditorComponent()
		{
            super(new BorderLayout());

			setBorder(new DividerBorder("DateFormat Properties", 0));
			add(panel, BorderLayout.NORTH);

			panel.addPropertyChangeListener("DateFormat", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					DateFormatListEditor.this.commitFromComponent();
				}
			});

		}

		public Object getValue()
		{
			return panel.getDateFormatList();
		}

		public void setValue(Object dateFormatList)
		{
			// The value is cast without a check, so any other type throws ClassCastException.
			panel.setDateFormatPattern((DateFormatList)dateFormatList);
		}

		public void resetEditorComponent()
		{
			setValue(new DateFormatList(""));
		}

	}
    // Cached class reference, resolved lazily by loadClass
    static Class dateFormatListClass;

    static Class loadClass(String className) throws Throwable
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError().initCause(e);
        }
    }

}
