/*
 * Edits XtdTexturePaint values in an XtdTexturePanel. The enclosing editor's commitFromComponent
 * runs whenever the panel fires a "Texture" property change. Unlike the color editor, setValue
 * hands null straight to the panel without a check. Reset installs a fresh texture built over a
 * new XtdImage. getJavaInitializationString converts the current paint to source text through
 * EditorUtil.getInitString.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.panels.XtdTexturePanel;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.XtdTexturePaint;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class XtdTexturePaintEditor extends AbstractPropertyEditor
{
	public XtdTexturePaintEditor() throws Throwable
	{
		super(classForName("com.solterio.util.gfx.XtdTexturePaint"), false);
	}

	/**
	 * Return the component that will go into the property editor's panel.
	 *
	 * @return The component created to handle the editing. Never <code>null</code>.
	 */
	protected AbstractEditorComponent createEditorComponent()
	{
		return new XtdTexturePaintEditorComponent();
	}

	private class XtdTexturePaintEditorComponent extends AbstractEditorComponent
	{
		private final XtdTexturePanel texturePanel;

		private XtdTexturePaintEditorComponent()
		{
			super(new BorderLayout());
			texturePanel = new XtdTexturePanel();
			add(texturePanel, BorderLayout.CENTER);

			// Only changes named "Texture" commit. Other property names fired by the panel are
			// ignored here.
			texturePanel.addPropertyChangeListener("Texture", new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						XtdTexturePaintEditor.this.commitFromComponent();
					}
				});
		}

		public Object getValue()
		{
			return texturePanel.getPaint();
		}

		public void setValue(Object value)
		{
			// The value is cast and passed on as is, so null reaches setPaint, and a
			// non-XtdTexturePaint value throws ClassCastException.
			texturePanel.setPaint((XtdTexturePaint) value);
		}

		public void resetEditorComponent()
		{
			// Each reset builds a new paint and a new image rather than reusing an earlier
			// instance.
			setValue(new XtdTexturePaint(new XtdImage("", 1)));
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

	public String getJavaInitializationString() {
		// The editor's current value is cast to XtdTexturePaint before conversion, so anything
		// else would fail the cast.
		return EditorUtil.getInitString((XtdTexturePaint) getValue());
	}
}
