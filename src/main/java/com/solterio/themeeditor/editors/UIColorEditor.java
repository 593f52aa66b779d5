/*
 * Edits UIColor values through a UIColorPanel. The enclosing editor's commitFromComponent runs
 * whenever the panel reports a "UIColor" property change. setValue skips null, so the panel keeps
 * showing its previous color. Reset loads a UIColor built from the name "control".
 * getJavaInitializationString turns the editor's current value into source text through
 * EditorUtil.getInitString.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.panels.UIColorPanel;
import com.solterio.util.gfx.UIColor;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UIColorEditor extends AbstractPropertyEditor
{
	public UIColorEditor() throws Throwable
	{
		super(classForName("com.solterio.util.gfx.UIColor"), false);
	}

	/**
	 * Return the component that will go into the property editor's panel.
	 *
	 * @return The component created to handle the editing. Never <code>null</code>.
	 */
	protected AbstractEditorComponent createEditorComponent()
	{
		return new UIColorEditorComponent();
	}

	private class UIColorEditorComponent extends AbstractEditorComponent
	{
		private final UIColorPanel colorPanel;

		private UIColorEditorComponent()
		{
			super(new BorderLayout());

			setBorder(new DividerBorder("UIColor Properties", 10));

			colorPanel = new UIColorPanel();
			add(colorPanel, BorderLayout.CENTER);

			// Only the "UIColor" property name is watched, so other property changes from the
			// panel do not commit.
			colorPanel.addPropertyChangeListener("UIColor", new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						UIColorEditor.this.commitFromComponent();
					}
				});
		}

		public Object getValue()
		{
			return colorPanel.getUIColor();
		}

		public void setValue(Object value)
		{
			// A null value is ignored rather than cleared, so the panel still shows whatever color
			// it held before.
			if (value != null) {
				colorPanel.setUIColor((UIColor) value);
			}
		}

		public void resetEditorComponent()
		{
			setValue(new UIColor("control"));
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
		// This reads the editor-level value and casts it to UIColor, so it relies on that value
		// being a UIColor or null.
		return EditorUtil.getInitString((UIColor) getValue());
	}
}
