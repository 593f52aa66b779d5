/*
 * Supplies introspection descriptors for the expandToCorner, backgroundPaint and visible
 * properties of AbstractHeaderBean, and edge and container get no descriptor here. The bean and
 * editor classes are loaded by name on first use and cached in static fields. The class extends
 * SimpleBeanInfo directly, so every other BeanInfo answer comes from the SimpleBeanInfo defaults.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

public class AbstractHeaderBeanBeanInfo extends SimpleBeanInfo
{
	private static final Class beanClass = AbstractHeaderBeanBeanInfo.abstractHeaderBeanClass == null?(AbstractHeaderBeanBeanInfo.abstractHeaderBeanClass = classForName("com.solterio.beans.AbstractHeaderBean")):AbstractHeaderBeanBeanInfo.abstractHeaderBeanClass;

	static Class abstractHeaderBeanClass;
	static Class expandToCornerBeanEditorClass;
	/**
	 * This field is separate from the same-named field in ActivityAShapeBeanBeanInfo, so each
	 * class loads and caches the editor on its own.
	 */
	static Class paintBeanEditorClass;

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Runs on every call, before any descriptor is built.
		IOUtil.registerDelegatesGlobally();

		List<PropertyDescriptor> pdList = new ArrayList();
		try {

// ----------------- expandToCorner -----------------

			pdList.add(EditorUtil.createDescriptor(beanClass,
					"expandToCorner",
					expandToCornerBeanEditorClass == null?(expandToCornerBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.ExpandToCornerBeanEditor")):expandToCornerBeanEditorClass,
					true, false, false, false));

// ----------------- backgroundPaint -----------------

			pdList.add(EditorUtil.createDescriptor(beanClass,
					"backgroundPaint",
					paintBeanEditorClass == null?(paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")):paintBeanEditorClass,
					true, false, false, false));

// ----------------- visible -----------------

			pdList.add(EditorUtil.createDescriptor(beanClass,
					"visible",
					null,
					true, false, false, false));

		} catch(Exception e) {
			// Any failure returns null rather than a partial array. Class-lookup errors are
			// Errors, so they pass through uncaught.
			e.printStackTrace();
			return null;
		}

		return pdList.toArray(new PropertyDescriptor[pdList.size()]);
	}

	static Class classForName(String s)    {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError( ).initCause(e));
		}
	}

}
