/*
 * Describes PaintPanelBean to java.beans tools: icon base, display name, description, a container
 * flag and one property descriptor. getPropertyDescriptors runs the same two global registrations
 * used elsewhere before building the backgroundPaint descriptor with PaintBeanEditor.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.beans.PaintBeanEditor;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class PaintPanelBeanBeanInfo extends BaseBeanInfo
//---Class declaration ----------------------------------------------------------------------------
{
//---» Class getBeanClass() ------------------------------------------------------------------------

	private static final Class beanClass = PaintPanelBean.class;

	/**
	 * Returns the static constant that is also passed to createDescriptor below.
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
		// Base path without extension, read by BaseBeanInfo through this override.
		return "/resources/icons/beans/paint_panel";
	}

//---» String getDisplayName() ---------------------------------------------------------------------

	public String getDisplayName()
//	--------------------------------------------------------String---
	{
		return "PaintPanel";
	}


//---» boolean isContainer()	------------------------------------------------------------------------

	protected boolean isContainer()
//	-----------------------------------------------------boolean---
	{
		// Returns true, unlike the header and grid layout infos, which do not override this
		// method.
		return true;
	}

//---» String getDescription() ----------------------------------------------------------------------

	protected String getDescription()
//	---------------------------------------------------------String---
	{
		return "A normal JPanel with a backgroudPaint property that can be a gradient paint for instance.";
	}

//---» PropertyDescriptor[] getPropertyDescriptors() -----------------------------------------------

	public PropertyDescriptor[] getPropertyDescriptors()
//	-----------------------------------------------PropertyDescriptor[]---
	{
		// Runs on every call, before the descriptor is created.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		ArrayList desc = new ArrayList();
		try {
			// Flag pattern false, false, false, true differs from the grid layout entries, which
			// all start with true.
			desc.add(EditorUtil.createDescriptor(beanClass,
					"backgroundPaint", PaintBeanEditor.class, false, false, false, true));
		} catch (Exception e) {
			// With a single entry, any failure here is printed and the method returns an empty
			// array.
			e.printStackTrace();
		}

		// Typed conversion; returns one descriptor or, after a failure, zero.
		return (PropertyDescriptor[])desc.toArray(new PropertyDescriptor[desc.size()]);
	}
}
