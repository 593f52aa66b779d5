/*
 * Base for editors that offer a fixed list of choices. It holds three parallel arrays: stored
 * values, display tags and optional Java source strings, all linked by index. setValue and
 * setAsText find the matching index and store the value. getAsText and getJavaInitializationString
 * map the current value back through that same index. Every lookup uses the overridable equals
 * method, so a subclass can change what counts as a match.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.MigUtil;

import java.beans.PropertyEditorSupport;

public abstract class TagsBeanEditor extends PropertyEditorSupport
{
	private final Object[] values;
	private final String[] tags;
	private final String[] javaInitStrings;
	private Object defaultValue;
	private Object value;
	private boolean useEditorInitString;

	public TagsBeanEditor(String[] tags, Object[] values, String[] javaInitStrings, Object defaultValue, boolean useEditorInitString)
	{
		// The arrays must line up index for index. javaInitStrings may be null, and then it is
		// left out of the length check.
		if (tags.length != values.length || javaInitStrings != null && javaInitStrings.length != tags.length)
			throw new IllegalArgumentException("Length missmatch");

		this.tags = tags;
		this.values = values;
		this.javaInitStrings = javaInitStrings;
		this.defaultValue = defaultValue;
		// The editor holds the default until a value or text is set.
		this.value = defaultValue;
		this.useEditorInitString = useEditorInitString;
	}

	public String[] getTags()
	{
		return tags;
	}

	public Object getValue()
	{
		return value;
	}

	public String getJavaInitializationString()
	{
		if (javaInitStrings != null) {
			for (int i = 0; i < values.length; i++) {
				if (equals(values[i], value))
					return javaInitStrings[i];
			}
		}
		// This runs when there are no source strings or when no entry matches. A true flag asks
		// EditorUtil for the source text, and false uses String.valueOf, which gives "null" for
		// null.
		return useEditorInitString ? EditorUtil.getInitString(value) : String.valueOf(value);
	}

	public String getAsText()
	{
		for (int i = 0; i < values.length; i++) {
			if (equals(values[i], value))
				return tags[i];
		}
		// The value can only be missing from the table if the default itself is not in values.
		throw new IllegalStateException(new StringBuffer("Internal error. Unknown value: ").append(value).toString());
	}

	public void setAsText(String text) throws IllegalArgumentException
	{
		for (int i = 0; i < tags.length; i++) {
			// A tag must match in full under equals; for example, "Vertical" gives index 0.
			if (equals(tags[i], text)) {
				value = values[i];
				return;
			}
		}
		throw new IllegalArgumentException(new StringBuffer("Not a valid text: ").append(text).toString());
	}

	public void setValue(Object value)
	{
		// A value is kept only if it matches a table entry.
		for (int i = 0; i < values.length; i++) {
			if (equals(values[i], value)) {
				this.value= value;
				return;
			}
		}

		// When null matches no entry, it selects the default instead of being rejected. Any other
		// unknown value throws.
		if (value == null) {
			this.value = defaultValue;
		} else {
			throw new IllegalArgumentException(new StringBuffer("Not a valid object: ").append(value).toString());
		}
	}

	/**
	 * This is the single equality hook used by every lookup above, and subclasses override it.
	 */
	protected boolean equals(Object o1, Object o2) {
		return MigUtil.equals(o1, o2);
	}
}
