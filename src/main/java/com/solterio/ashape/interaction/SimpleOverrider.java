package com.solterio.ashape.interaction;

import com.solterio.util.PropertyKey;

/**
 * An abstract {@link com.solterio.ashape.interaction.Interactor} that lets a subclass
 * decide which override should be used for one ID and property.
 */
public abstract class SimpleOverrider extends StaticInteractor
{
	private final String id;
	private final PropertyKey property;


	public SimpleOverrider(String id, PropertyKey property)
	{
		this.id = id;
		this.property = property;
	}

	/**
	 * Returns the given override.
	 * <p>
	 * This override is used to decide what value the {@link #property} is to have.
	 *
	 * @param defValue The value that the interacted would have used if there was no override.
	 * @return The given override.
	 */
	public abstract Object getOverride(Object defValue);

	/**
	 * Returns the override for the given ID and property. If the ID or property is different from the ones
	 * the constructor set, the defValue is returned directly.
	 *
	 * @param id The ID.
	 * @param property The property that the override is for.
	 * @param defValue The value of the property if there was no overrides.
	 * @return The given override.
	 */
	public Object getOverride(String id, PropertyKey property, Object defValue)
	{
		// The property is compared by identity and the id by equals. A null id passed in never
		// matches, but a null id from the constructor would throw here.
		return (this.property == property && this.id.equals(id))
				? getOverride(defValue)
				: defValue;
	}

	/**
	 * Always returns defValue.
	 *
	 * @param idObj The ID object.
	 * @param defValue The value of the property if there was no overrides.
	 *
	 * @return defValue.
	 */
	public Object getOverrideById(Object idObj, Object defValue)
	{
		return defValue;
	}
}
