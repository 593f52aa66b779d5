/*
 * Presents one category, held by id, as a static interactor with no interaction broker.
 * getInteracted and getOverride fetch the Category from CategoryDepository on each call, and
 * override values come from the depository's table keyed by category id, agent name and key.
 */
package com.solterio.calendar.category;

import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.StaticInteractor;
import com.solterio.util.PropertyKey;

public class CategoryStaticInteractor extends StaticInteractor
{
	public static final String TEMPL_CATEGORY_NAME = "$categoryName$";

	
	protected final Object categoryID;
	
	
	
	public CategoryStaticInteractor(Category cat)
	{
		this(cat.getId());
	}
	
	public CategoryStaticInteractor(Object categoryID)
	{
		this.categoryID = categoryID;
	}

	/**
	 * @return always null
	 */
	public InteractionBroker getInteractionBroker()
	{
		return null;
	}

	public Object getInteracted()
	{
		return CategoryDepository.getCategory(categoryID);
	}

	/**
	 * Always returns param defaultValue.
	 * 
	 * @return	defaultValue
	 */
	public Object getOverrideById(Object targetID, Object defaultValue)
	{
		return defaultValue;
	}

	public Object getOverride(String agentName, PropertyKey key, Object defaultValue)
	{
		Category cat = CategoryDepository.getCategory(categoryID);
		
		String keyName = key.getName();
		
		// Only the $categoryName$ key is answered from the category itself, giving its current
		// name, or defaultValue when the id is not in the depository. Every other key goes to the
		// depository's override table.
		if (keyName.charAt(0) == '$' && TEMPL_CATEGORY_NAME.equals(keyName)) {
			return cat != null ? cat.getName() : defaultValue;
		}
		
		return CategoryDepository.getOverriddenObject(categoryID, agentName, key, defaultValue);
	}

}
