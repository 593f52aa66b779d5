/*
 * Supplies a bean-aware tool with metadata for DatePickerBean: its class, icon path, display name,
 * description and a list of editable properties. getPropertyDescriptors first calls the two global
 * registration hooks and then asks EditorUtil.createDescriptor for seven properties, six of them
 * with a named editor class and dateAreaContainer with none. If any descriptor throws, the whole
 * list is discarded and null is returned rather than a partial array.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor;
import com.solterio.themeeditor.editors.beans.CalendarFieldIntegerBeanEditor;
import com.solterio.themeeditor.editors.beans.DateStyleIntegerBeanEditor;
import com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor;
import com.solterio.themeeditor.editors.beans.TextAAHintEditor;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DatePickerBeanBeanInfo extends BaseBeanInfo
{
	/**
	 * Shared by getBeanClass and every createDescriptor call, so each descriptor targets the same
	 * class this info reports.
	 */
	private static final Class beanClass = DatePickerBean.class;

	public Class getBeanClass()
	{
		return beanClass;
	}

	protected String getIconBase()
	{
		return "/resources/icons/beans/date_picker";
	}

	public String getDisplayName()
	{
		return "DatePicker";
	}

	protected String getDescription()
	{
		return "A drop down to select a date, range or activites. Needs a DateAreaBean connected.";
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Both registration calls run on every invocation, before any descriptor is built, so they
		// are not tied to a one-time static setup.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		ArrayList<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();

		try {
			// For the six edited properties the first of the four trailing flags is true; only
			// dateAreaContainer below also sets the fourth.
			list.add(EditorUtil.createDescriptor(beanClass, "customRangeAddField", CalendarFieldIntBeanEditor.class, true, false, false, false));
			list.add(EditorUtil.createDescriptor(beanClass, "customRangeMinType", RangeBoundaryIntBeanEditor.class, true, false, false, false));
			list.add(EditorUtil.createDescriptor(beanClass, "defaultDateStyle", DateStyleIntegerBeanEditor.class, true, false, false, false));
			list.add(EditorUtil.createDescriptor(beanClass, "defaultTimeStyle", DateStyleIntegerBeanEditor.class, true, false, false, false));
			list.add(EditorUtil.createDescriptor(beanClass, "rangeAddField", CalendarFieldIntegerBeanEditor.class, true, false, false, false));
			list.add(EditorUtil.createDescriptor(beanClass, "editorTextAntiAliasHint", TextAAHintEditor.class, true, false, false, false));

			list.add(EditorUtil.createDescriptor(beanClass, "dateAreaContainer", null, true, false, false, true));
		} catch (Exception ex) {
			// A single failing property name drops all seven descriptors, not just the bad one.
			ex.printStackTrace();
			return null;
		}

		// The array keeps insertion order, so reordering the add calls changes the order a tool
		// receives.
		return list.toArray(new PropertyDescriptor[list.size()]);
	}
}
