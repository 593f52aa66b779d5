/*
 * Supplies a Swing editor for java.awt.Dimension values: a DimensionPanel centred in a flow
 * layout, whose Dimension property events make the enclosing editor call commitFromComponent.
 * Values pass to and from the panel directly, and a reset shows 100 by 100.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.panels.DimensionPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DimensionEditor extends AbstractPropertyEditor
{
	public DimensionEditor()throws Throwable
	{
        // Resolves java.awt.Dimension through loadClass on the first construction only; later
        // editors reuse the cached Class.
        super(dimensionClass == null ? (dimensionClass = loadClass("java.awt.Dimension")) : dimensionClass, false);
    }

	protected AbstractEditorComponent createEditorComponent()
	{
        return new DimensionEditorComponent();
	}

	private class DimensionEditorComponent extends AbstractEditorComponent
	{
		private final DimensionPanel panel = new DimensionPanel();

		private DimensionEditorComponent()
		{
            super(new FlowLayout(FlowLayout.CENTER));

			setBorder(new DividerBorder("Dimension Properties", 0));
			add(panel);

			panel.addPropertyChangeListener("Dimension", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					DimensionEditor.this.commitFromComponent();
				}
			});

		}

		public Object getValue()
		{
			return panel.getDimensionValue();
		}

		public void setValue(Object dim)
		{
			// Expects a Dimension; any other type fails the cast.
			panel.setDimensionValue((Dimension)dim);
		}

		public void resetEditorComponent()
		{
			setValue(new Dimension(100, 100));
		}

	}
    // Cached class reference, resolved lazily by loadClass
    static Class dimensionClass;

    /**
     * initCause returns Throwable, which is why this method and the constructor declare throws
     * Throwable.
     */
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
