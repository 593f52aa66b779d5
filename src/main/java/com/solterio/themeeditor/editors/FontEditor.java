/*
 * Supplies a Swing editor for java.awt.Font values built around a FontPanel placed at the top of a
 * border layout. Each Font property event from the panel makes the enclosing editor call
 * commitFromComponent, the panel's selected font is the component's value, and a reset selects
 * plain 12-point Dialog.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.panels.FontPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FontEditor extends AbstractPropertyEditor
{
	public FontEditor()throws Throwable
	{
        // The Font class is resolved by name on first use and cached in fontClass for later
        // instances.
        super(fontClass == null ? (fontClass = loadClass("java.awt.Font")) : fontClass, false);
    }

	protected AbstractEditorComponent createEditorComponent()
	{
		return new FontEditorComponent();
	}

	private class FontEditorComponent extends AbstractEditorComponent
	{
		private final FontPanel panel = new FontPanel(false, true);

		private FontEditorComponent()
		{
			super(new BorderLayout());

			setBorder(new DividerBorder("Font Properties", 0));
			add(panel, BorderLayout.NORTH);

			panel.addPropertyChangeListener("Font", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					FontEditor.this.commitFromComponent();
				}
			});

		}

		public Object getValue()
		{
			return panel.getSelectedFont();
		}

		public void setValue(Object obj)
		{
			panel.setSelectedFont((Font)obj);
		}

		public void resetEditorComponent()
		{
			setValue(new Font("Dialog", Font.PLAIN, 12));
		}

	}
    // Cached class reference, resolved lazily by loadClass
    static Class fontClass;

    static Class loadClass(String className) throws Throwable
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Returned as Throwable from initCause, hence the throws Throwable on this method and
			// the constructor.
			throw new NoClassDefFoundError().initCause(e);
        }
    }

}
