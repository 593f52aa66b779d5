/*
 * Describes DateGroupConnectorBean to JavaBeans introspection by giving its bean class, icon
 * resource path, display name, description and seven property descriptors. getPropertyDescriptors
 * first runs the global delegate and editor registration. It then builds one descriptor per
 * property through EditorUtil.createDescriptor and attaches a custom editor class to three of
 * them. If building any descriptor throws, the method returns null instead of a partial array.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor;
import com.solterio.themeeditor.editors.beans.RangeAlignIntBeanEditor;
import com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DateGroupConnectorBeanBeanInfo extends BaseBeanInfo
{

	private static final Class beanClass = DateGroupConnectorBean.class;

	@Override
	public Class getBeanClass() {
		return beanClass;
	}

	@Override
	protected String getIconBase() {
		return "/resources/icons/beans/spinner_group";
	}

	public String getDisplayName() {
		return "DateGroupConnector";
	}

	protected String getDescription() {
		return "A non-visual bean that can connect many date spinners/combos to show the same date/time.";
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Both registrations run on every call, before any descriptor is built, not once per
		// class.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		// The order of the adds below is the order of the returned array.
		ArrayList al = new ArrayList();

		try {
			al.add(EditorUtil.createDescriptor(beanClass, "boundaryType", RangeBoundaryIntBeanEditor.class, false, false, false, false));
			// The count properties pass null where the neighbouring properties pass an editor
			// class.
			al.add(EditorUtil.createDescriptor(beanClass, "boundaryCount", null, false, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, "boundaryAlignment", RangeAlignIntBeanEditor.class, false, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, "expandField", CalendarFieldIntBeanEditor.class, false, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, "expandCount", null, false, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, "connectedDateArea", null, false, false, false, false));
			// "date" is the only property here with the third flag true; the other six pass all
			// four flags false.
			al.add(EditorUtil.createDescriptor(beanClass, "date", null, false, false, true, false));
		} catch(Exception e) {
			e.printStackTrace();
			// Returning null drops any descriptors already added, so callers get either all seven
			// or none.
			return null;
		}

		return (PropertyDescriptor[]) al.toArray(new PropertyDescriptor[al.size()]);
	}
}
