/*
 * Supplies JavaBeans metadata for DateHeaderBean: its bean class, icon resource path, display
 * name, description and eleven property descriptors. Property names come from DateHeaderBean's own
 * constants rather than string literals. getPropertyDescriptors runs the global delegate and
 * editor registration before building descriptors through EditorUtil.createDescriptor. Every
 * descriptor passes true as its first flag. Any exception discards the list and returns null.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.beans.IndexedPropertyEditor;
import com.solterio.themeeditor.editors.beans.LabelRotationBeanEditor;
import com.solterio.themeeditor.editors.beans.TextAAHintEditor;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DateHeaderBeanBeanInfo extends BaseBeanInfo
{

	private static final Class beanClass = DateHeaderBean.class;

	@Override
	public Class getBeanClass() {
		return beanClass;
	}

	@Override
	protected String getIconBase() {
		return "/resources/icons/beans/header_date";
	}

	public String getDisplayName() {
		return "DateHeader";
	}

	protected String getDescription() {
		return "Configures a Date Header that can be shown around a DateAreaBean, of which it is a property";
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Registration happens on each call, ahead of descriptor creation, matching the connector
		// bean's info class.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		ArrayList al = new ArrayList();

		try {
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.gridColorProperty, null, true, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.innerBorderProperty, null, true, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.outerBorderProperty, null, true, false, false, false));
			// headerRows uses IndexedPropertyEditor and is the only descriptor here with the last
			// flag set to true.
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.headerRowsProperty, IndexedPropertyEditor.class, true, false, false, true));
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.labelRotationProperty, LabelRotationBeanEditor.class, true, false, false, false));
			// The rotation and anti-alias settings each come as a pair: the main property gets a
			// dedicated editor, while its rows counterpart passes null.
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.labelRotationRowsProperty, null, true, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.textAntiAliasProperty, TextAAHintEditor.class, true, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.textAntiAliasRowsProperty, null, true, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.mouseEffectsEnabledProperty, null, true, false, false, false));
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.rowGapProperty, null, true, false, false, false));
			// gridLineExceptions shares IndexedPropertyEditor with headerRows but keeps the last
			// flag false.
			al.add(EditorUtil.createDescriptor(beanClass, DateHeaderBean.gridLineExceptionsProperty, IndexedPropertyEditor.class, true, false, false, false));
		} catch(Exception e) {
			e.printStackTrace();
			// Null replaces the whole result, so an error in one property hides all eleven
			// descriptors.
			return null;
		}

		// The list is raw, so its elements are copied into a presized PropertyDescriptor array and
		// the result is cast back to that type.
		return (PropertyDescriptor[]) al.toArray(new PropertyDescriptor[al.size()]);
	}
}
