package com.solterio.themeeditor.editors;

import com.solterio.theme.PropertyCapability;
import com.solterio.themeeditor.PropertyEditorFactory;
import com.solterio.util.NameValuePair;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Base property editor that reuses one instance across capabilities and syncs its value with a
 * lazily created editor component.
 */
public abstract class AbstractPropertyEditor extends PropertyEditorSupport implements PropertyEditorFactory
{
	private boolean nullable = false;
	private AbstractEditorComponent editorComponent = null;
	private PropertyCapability propertyCapability = PropertyCapability.NO_VALIDATE_CAP;

	private final Class valueType;
	private final boolean allowSubtypes;
	/**
	 * Reentrancy guard: it is cleared while a value moves between editor and component, so the
	 * change events the move triggers do not echo back.
	 */
	private boolean transferring = true;

	protected abstract AbstractEditorComponent createEditorComponent();

	protected AbstractPropertyEditor(Class valueType, boolean allowSubtypes)
	{
		this.valueType = valueType;
		this.allowSubtypes = allowSubtypes;
	}

	public AbstractPropertyEditor getEditorInstance(PropertyCapability cap)
	{
		Class type = cap.getType();
		// Matches on the exact type, or a subtype when allowed; a null type matches only a null
		// value type.
		if(type == valueType || (allowSubtypes && valueType != null && type != null &&  valueType.isAssignableFrom(type)))
		{
			// Changing the capability also resets any existing component, since the same instance
			// serves every matching property.
			setPropertyCapabilities(cap);
			return this;
		}
		return null;
	}

	public Component getCustomEditor()
	{
		// The component is built on first request and filled straight away with the current value.
		if(editorComponent == null)
		{
			editorComponent = createEditorComponent();
			transferValueToComponent();
		}
		return editorComponent;
	}

	/**
	 * Sets the value of the bean.<p>
	 * Any object can be passed in for the value.
	 * It is up to the <code>PropertyEditor</code>
	 * to decide whether it can handle it.
	 *
	 * @param	o		The new target object to be edited.
	 * 			Note that this object should
	 *			not be modified by the PropertyEditor,
	 *			rather the PropertyEditor should create a
	 *			new object to hold any modified value.
	 */
	public void setValue(Object o)
	{
		super.setValue(o);
		transferValueToComponent();
	}

	private void refreshComponent()
	{
		if(editorComponent != null)
		{
			// Suppresses the commit that resetting the component would otherwise trigger.
			boolean old = transferring;
			transferring = false;
			((AbstractEditorComponent)getCustomEditor()).resetEditorComponent();
			transferring = old;
		}
	}

	public void commitFromComponent()
	{
		if(transferring ==  false ||  editorComponent == null) return;

		boolean old = transferring;
		// Keeps setValue from writing the value it just read back into the component.
		transferring = false;
		AbstractEditorComponent comp = (AbstractEditorComponent)getCustomEditor();

		setValue(comp.getValue());

		transferring = old;
	}

	public void transferValueToComponent()
	{
		if(transferring ==  false ||  editorComponent == null) return;

		boolean old = transferring;
		transferring = false;
		Object value = getValue();
		// Only values the capability accepts are shown; anything else resets the component to its
		// default.
		if(propertyCapability.validate(value) == null)
		{
			editorComponent.setValue(value);
		}
		else
		{
			editorComponent.resetEditorComponent();
		}

		transferring = old;
	}

	/**
	 * @return    The property value as a human editable string.
	 * <p>   Returns null if the value can't be expressed as a string.
	 * <p>   If a non-null value is returned, then the PropertyEditor should
	 *	    be prepared to parse that string back in setAsText().
	 */
	public String getAsText()
	{
		String str = null;
		NameValuePair[] possibleValues = propertyCapability.getPossibleValues();
		if(possibleValues != null)
		{
			NameValuePair nvp = NameValuePair.findByValue(possibleValues, getValue());
			if(nvp != null)
			{
				str = nvp.getName();
			}
		}

		return str;
	}

	/**
	 * Set the property value by parsing a given String.  May raise
	 * java.lang.IllegalArgumentException if either the String is
	 * badly formatted or if this kind of property can't be expressed
	 * as text.
	 * @param str  The string to be parsed.
	 */
	public void setAsText(String str) throws IllegalArgumentException
	{
		NameValuePair[] possibleValues = propertyCapability.getPossibleValues();
		if(possibleValues != null)
		{
			NameValuePair nvp = NameValuePair.findByName(possibleValues, str);
			if(nvp != null)
			{
				setValue(nvp.getValue());
				return;
			}
		}
		// Text not among the possible values, or any text when there are none, is rejected.
		throw new IllegalArgumentException(str);
	}

	/**
	 * If the property value must be one of a set of known tagged values,
	 * then this method should return an array of the tags.  This can
	 * be used to represent (for example) enum values.  If a PropertyEditor
	 * supports tags, then it should support the use of setAsText with
	 * a tag value as a way of setting the value.
	 *
	 * @return The tag values for this property.  May be null if this
	 *   property cannot be represented as a tagged value.
	 *
	 */
	public String[] getTags()
	{
		return NameValuePair.getKeys(propertyCapability.getPossibleValues());
	}

	public boolean supportsCustomEditor()
	{
		return true;
	}


	/**
	 * Some types of property may be able to generate a short Java code
	 * expression as a String that will initialize the current value.
	 *
	 * @return A Java code expression that could be used to initialize
	 *   this current value, or null if this is not supported.
	 */
	public String getJavaInitializationString()
	{
		return null;
	}

	/**
	 * @return Returns the name of the capability's type, or "null-value" if it has none.
	 */
	public String getFriendlyName()
	{
		Class type = propertyCapability.getType();
		return type != null ? type.getName() : "null-value";
	}

	public String toString()
	{
		return getFriendlyName();
	}

	protected boolean isNullable()
	{
		return nullable;
	}

	public void setNullable(boolean nullable)
	{
		this.nullable = nullable;
	}

	public PropertyCapability getPropertyCapabilities()
	{
		return propertyCapability;
	}

	public void setPropertyCapabilities(PropertyCapability propertyCapability)
	{
		if(propertyCapability == null) throw new NullPointerException("PropertyCapability is null!");
		this.propertyCapability = propertyCapability;
		refreshComponent();
	}
}
