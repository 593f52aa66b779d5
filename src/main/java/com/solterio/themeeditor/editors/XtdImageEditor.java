package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.panels.XtdImagePanel;
import com.solterio.util.gfx.XtdImage;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property editor for XtdImage values, backed by an XtdImagePanel.
 */
public class XtdImageEditor extends AbstractPropertyEditor
{
	public XtdImageEditor() throws Throwable
	{
		super(classForName("com.solterio.util.gfx.XtdImage"), false);
	}

	/**
	 * Return the component that will go into the property editor's panel.
	 *
	 * @return The component created to handle the editing. Never <code>null</code>.
	 */
	protected AbstractEditorComponent createEditorComponent()
	{
		return new XtdImageEditorComponent();
	}

	private class XtdImageEditorComponent extends AbstractEditorComponent
	{
		private final XtdImagePanel imagePanel;

		private XtdImageEditorComponent()
		{
			super(new BorderLayout());

			imagePanel = new XtdImagePanel();
			add(imagePanel, BorderLayout.CENTER);

			// Commits whenever the panel reports a change to its "XtdImage" property.
			imagePanel.addPropertyChangeListener("XtdImage", new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					XtdImageEditor.this.commitFromComponent();
				}
			});
		}

		public Object getValue()
		{
			return imagePanel.getXtdImage();
		}

		public void setValue(Object value)
		{
			// Null is replaced by the reset image, so the panel always holds a non-null XtdImage.
			if (value != null) {
				imagePanel.setXtdImage((XtdImage) value);
			} else {
				// The recursion ends because resetEditorComponent passes a non-null image back to
				// setValue.
				resetEditorComponent();
			}
		}

		public void resetEditorComponent()
		{
			// Reset passes an empty path with the value 1 to XtdImage.
			setValue(new XtdImage("", 1));
		}
	}

	/** Loads a class by name, turning a missing class into an error. */
	static Class classForName(String s) throws Throwable {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}

	}
}
