/*
 * Describes GridDimensionLayoutBean to java.beans tools, which find it by the BeanInfo naming
 * convention: a display name, icon base path, description text and nine property descriptors.
 * getPropertyDescriptors runs two global registration calls first, then builds each descriptor
 * through EditorUtil.createDescriptor. Six properties are paired with a custom editor class and
 * three are passed null.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.beans.CompressFormatTypeBeanEditor;
import com.solterio.themeeditor.editors.beans.SizeSpecBeanEditor;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class GridDimensionLayoutBeanBeanInfo extends BaseBeanInfo
//---Class declaration ----------------------------------------------------------------------------
{
//---» Class getBeanClass() ------------------------------------------------------------------------

	private static final Class beanClass = GridDimensionLayoutBean.class;

	/**
	 * Returns the static constant that is also passed to every createDescriptor call, so the
	 * reported bean class and the descriptors always name the same type.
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
		// Classpath-absolute base path with no file extension, handed to BaseBeanInfo through this
		// override.
		return "/resources/icons/beans/dim_layout";
	}

//---» String getDisplayName() ---------------------------------------------------------------------

	public String getDisplayName()
//	--------------------------------------------------------String---
	{
		return "GridDimensionLayout";
	}

//---» String getDescription() ----------------------------------------------------------------------

	protected String getDescription()
//	---------------------------------------------------------String---
	{
		return "Configures the sizes of grid rows in a DateAreaBean in one dimension. A propety on DateAreaBean.";
	}

//---» PropertyDescriptor[] getPropertyDescriptors() -----------------------------------------------

	public PropertyDescriptor[] getPropertyDescriptors()
//	-----------------------------------------------PropertyDescriptor[]---
	{
		// Both registrations run on every call, ahead of all createDescriptor calls below.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		// Raw list that keeps insertion order, which becomes the order of the returned array.
		ArrayList desc = new ArrayList();
		try {
			desc.add(EditorUtil.createDescriptor(beanClass,
					"compressRowsFormat", CompressFormatTypeBeanEditor.class, true, false, false, false));
			// compressRowsRanges is the only entry here with true as the second flag; every other
			// entry passes true, false, false, false.
			desc.add(EditorUtil.createDescriptor(beanClass,
					"compressRowsRanges", null, true, true, false, false));
			desc.add(EditorUtil.createDescriptor(beanClass,
					"rowSizeNormal", SizeSpecBeanEditor.class, true, false, false, false));
			desc.add(EditorUtil.createDescriptor(beanClass,
					"rowSizeCompressed", SizeSpecBeanEditor.class, true, false, false, false));
			desc.add(EditorUtil.createDescriptor(beanClass,
					"subRowSizeLeaf", SizeSpecBeanEditor.class, true, false, false, false));
			desc.add(EditorUtil.createDescriptor(beanClass,
					"subRowSizeExpandedFolder", SizeSpecBeanEditor.class, true, false, false, false));
			desc.add(EditorUtil.createDescriptor(beanClass,
					"subRowSizeFoldedFolder", SizeSpecBeanEditor.class, true, false, false, false));
			// The two fit flags get no editor class (null), like compressRowsRanges.
			desc.add(EditorUtil.createDescriptor(beanClass,
					"expandRowsToFit", null, true, false, false, false));
			desc.add(EditorUtil.createDescriptor(beanClass,
					"expandSubRowsToFit", null, true, false, false, false));
		} catch (Exception e) {
			// An exception stops the remaining additions and is printed, not rethrown, so the
			// descriptors added before it are still returned; a failure on rowSizeNormal leaves
			// two.
			e.printStackTrace();
		}

		// A presized typed array gives a PropertyDescriptor[]; an empty list yields an empty
		// array, not null.
		return (PropertyDescriptor[])desc.toArray(new PropertyDescriptor[desc.size()]);
	}
}
