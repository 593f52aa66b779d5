/*
 * Describes the editable properties of the bean class loaded from
 * "com.solterio.beans.DateComboBean" in the same way as the other BeanInfo classes in this
 * package. getPropertyDescriptors registers global delegates and editors, then builds six
 * descriptors. calendarField gets a lazily loaded CalendarFieldIntBeanEditor. Unlike
 * CategoryTreeBeanBeanInfo, any caught Exception makes it return null and not a partial array.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DateComboBeanBeanInfo extends BaseBeanInfo {
	/**
	 * dateComboBeanClass is declared below and is still null during this initialiser, so loadClass
	 * runs once at class initialisation.
	 */
	private static final Class beanClass = DateComboBeanBeanInfo.dateComboBeanClass == null
			? (DateComboBeanBeanInfo.dateComboBeanClass = loadClass("com.solterio.beans.DateComboBean"))
			: DateComboBeanBeanInfo.dateComboBeanClass;
	static Class dateComboBeanClass;
	static Class calendarFieldIntBeanEditorClass;

	public PropertyDescriptor[] getPropertyDescriptors() {
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();
		ArrayList<PropertyDescriptor> arrList = new ArrayList<>();
		try {
			// The first call loads and caches CalendarFieldIntBeanEditor. Later calls reuse the
			// cached Class.
			arrList.add(EditorUtil.createDescriptor(beanClass, "calendarField",
					calendarFieldIntBeanEditorClass == null
							? (calendarFieldIntBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor"))
							: calendarFieldIntBeanEditorClass, false, false, false, true));
			arrList.add(EditorUtil.createDescriptor(beanClass, "dateFormatString", null, false, false, false, true));
			arrList.add(EditorUtil.createDescriptor(beanClass, "comboWidth", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "comboHeight", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "dateGroupConnector", null, false, false, false, true));

			// date is the only entry whose third createDescriptor flag is true.
			arrList.add(EditorUtil.createDescriptor(beanClass, "date", null, false, false, true, false));

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any Exception discards the descriptors already built. Callers must handle a null
			// array.
			return null;
		}
		return (PropertyDescriptor[]) (PropertyDescriptor[]) arrList.toArray(new PropertyDescriptor[arrList.size()]);
	}

	public Class getBeanClass() {
		return beanClass;
	}

	protected String getIconBase() {
		return "/resources/icons/beans/date_combo";
	}

	public String getDisplayName() {
		return "DateCombo";
	}

	protected String getDescription() {
		return "A combo box that shows, and makes it possible to select, a date and/or time.";
	}

	/**
	 * Works like CategoryTreeBeanBeanInfo.loadClass: a missing class surfaces as a
	 * NoClassDefFoundError that keeps the ClassNotFoundException as its cause.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException cNFE) {
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cNFE);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable wrapped) throws T {
		throw (T)wrapped;
	}
}
