/*
 * Supplies builder-tool metadata for NorthCategoryHeaderBean: bean class, icon base path, display
 * name and description text. No getPropertyDescriptors of its own is defined, so whatever
 * BaseBeanInfo provides applies.
 */
package com.solterio.beans;

public class NorthCategoryHeaderBeanBeanInfo extends BaseBeanInfo
//---Class declaration ----------------------------------------------------------------------------
{
//---» Class getBeanClass() ------------------------------------------------------------------------

	private static final Class beanClass = NorthCategoryHeaderBean.class;

	/**
	 * Returns the single static class constant declared just above.
	 */
	public Class getBeanClass()
//	-----------------------------------------------------Class---
	{
		return beanClass;
	}

//---» String getIconBase() ------------------------------------------------------------------------

	protected String getIconBase()
//	------------------------------------------------------String---
	{
		// Base path without extension; BaseBeanInfo receives it through this override.
		return "/resources/icons/beans/north_header_category";
	}

//---» String getDisplayName() ---------------------------------------------------------------------

	public String getDisplayName()
//	--------------------------------------------------------String---
	{
		return "NorthCategoryHeader";
	}

//---» String getDescription() ----------------------------------------------------------------------

	protected String getDescription()
//	---------------------------------------------------------String---
	{
		// Plain description text only; no placement logic is involved here.
		return "A CategoryHeaderBean preconfigured to be north of a DateAreaBean. Actual placement is up to the DateAreaBean's primaryDimension.";
	}
}
