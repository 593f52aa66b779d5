/*
 * Builds the JavaBeans property descriptors for AbstractHeaderBean, which is looked up by name.
 * getPropertyDescriptors first registers global delegates and editors, then adds three properties.
 * Two of them get an editor class that is loaded on first use and cached in a static field.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

public class AbstractHeaderBeanBeanInfo extends SimpleBeanInfo {

	/**
	 * This runs during class initialization while abstractHeaderBeanClass is still null, so the
	 * class is loaded here and the cache field is filled as a side effect.
	 */
	private static final Class beanClass = AbstractHeaderBeanBeanInfo.abstractHeaderBeanClass != null ? AbstractHeaderBeanBeanInfo.abstractHeaderBeanClass : (AbstractHeaderBeanBeanInfo.abstractHeaderBeanClass = loadClass("com.solterio.beans.AbstractHeaderBean"));
	static Class abstractHeaderBeanClass;

	public PropertyDescriptor[] getPropertyDescriptors() {
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		List<PropertyDescriptor> ret = new ArrayList<PropertyDescriptor>();
		// Any Exception gives null, which under the BeanInfo contract means the caller falls back
		// to automatic introspection.
		try {
			// If an editor class is missing, loadClass throws NoClassDefFoundError, an Error that
			// the catch below does not intercept.
			ret.add(EditorUtil.createDescriptor(beanClass, "expandToCorner", expandToCornerBeanEditorClass != null ? expandToCornerBeanEditorClass : (expandToCornerBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.ExpandToCornerBeanEditor")), true, false, false, false));
			ret.add(EditorUtil.createDescriptor(beanClass, "backgroundPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
			// A null editor class leaves this property without a custom editor.
			ret.add(EditorUtil.createDescriptor(beanClass, "visible", null, true, false, false, false));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return ret.toArray(new PropertyDescriptor[ret.size()]);
	}

	/**
	 * Wraps ClassNotFoundException as NoClassDefFoundError, keeping the original exception as its
	 * cause.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			NoClassDefFoundError e = new NoClassDefFoundError();
			e.initCause(ex);
			throw e;
		}
	}

	static Class expandToCornerBeanEditorClass = null;
	static Class paintBeanEditorClass = null;
}
