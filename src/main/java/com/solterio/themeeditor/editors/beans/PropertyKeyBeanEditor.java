package com.solterio.themeeditor.editors.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.PropertyKey;

import java.beans.PropertyEditorSupport;

/**
 * Edits a PropertyKey as its name. An empty text is a null key.
 */
public class PropertyKeyBeanEditor extends PropertyEditorSupport
{
	public String getAsText()
	{
		PropertyKey key = (PropertyKey) getValue();
		// A null key shows as empty text, which setAsText maps back to null.
		return key != null ? key.getName() : "";
	}

	/**
	 * Keys are shared by name, so the text gives the same key instance as any other use of that
	 * name.
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		// Null or blank text gives a null key, and " a " and "a" give the same key.
		text = text != null ? text.trim() : "";
		setValue(text.length() > 0 ? PropertyKey.getKey(text) : null);
	}

	public String getJavaInitializationString()
	{
		return EditorUtil.getInitString((PropertyKey) getValue());
	}
}
