/*
 * Supplies JavaBeans introspection metadata for DemoDataBean: its class, icon base path, display
 * name, description and property descriptors. Building descriptors first runs the global
 * IO-delegate and editor registrations, then creates one descriptor per DemoDataBean key constant
 * in a fixed order. Any exception while building is printed and yields null rather than a partial
 * array.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DemoDataBeanBeanInfo extends BaseBeanInfo
{
	/**
	 * One class reference is returned by getBeanClass and is also the target of every descriptor
	 * created below.
	 */
	private static final Class beanClass = com.solterio.beans.DemoDataBean.class;

	public DemoDataBeanBeanInfo() {
	}

	public Class getBeanClass() {
		return beanClass;
	}

	protected String getIconBase() {
		return "/resources/icons/beans/demo";
	}

	public String getDisplayName() {
		return "DemoData";
	}

	protected String getDescription() {
		return "A design time demo data injector. Set as property on DateAreaBean. Also a CategoryRoot.";
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		// Both global registrations run on every call, before any descriptor is created.
		IOUtil.registerDelegatesGlobally();

		EditorUtil.registerGlobalEditors();
		ArrayList<PropertyDescriptor> propertyDescriptorList = new ArrayList<PropertyDescriptor>();

		try {
			// All fifteen calls share the same arguments apart from the key and the last flag:
			// only this first key passes false there, and the other fourteen pass true.
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.ACTIVITY_DEPOSITORY_CONTEXT_KEY, null, false, false, false, false));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.CATEGORIES_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.ACTIVITY_CATEGORIES_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.SUMMARY_TEXTS_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.DESCRIPTION_TEXTS_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.TIME_ZONE_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.LOCALE_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.GAP_MINUTES_MIN_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.GAP_MINUTES_MAX_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.ROUND_TO_MINUTES_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.LENGTH_MINUTES_MIN_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.LENGTH_MINUTES_MAX_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.MAX_ACTIVITY_COUNT_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.ONLY_DESIGN_TIME_KEY, null, false, false, false, true));
			propertyDescriptorList.add(EditorUtil.createDescriptor(beanClass, DemoDataBean.ENABLED_KEY, null, false, false, false, true));
		}
		catch (Exception ex) {
			// One failing key discards every descriptor built so far; under standard java.beans
			// rules a null result makes the Introspector fall back to reflection.
			ex.printStackTrace();
			return null;
		}
		// Array order matches the order of the add calls above.
		return (PropertyDescriptor[])propertyDescriptorList.toArray(new PropertyDescriptor[propertyDescriptorList.size()]);
	}
}
