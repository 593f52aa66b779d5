/*
 * Describes the print specification bean to bean tools: its class, icon path, display name,
 * description and property list. The bean class and two editor classes are looked up by name and
 * cached in static fields. Two of those properties share each editor class, and the class is
 * loaded the first time it is needed. Global delegates and editors are registered before the
 * descriptors are built on each call.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class PrintSpecificationBeanBeanInfo extends BaseBeanInfo {
	/**
	 * The cache field is still null at this point in static initialization, so the class is loaded
	 * by name and stored in both fields. A class that cannot be found stops this BeanInfo class
	 * from initializing.
	 */
	private static final Class beanClass = (PrintSpecificationBeanBeanInfo.printSpecificationBeanClassCache == null ? (printSpecificationBeanClassCache = 
			loadClass("com.solterio.beans.PrintSpecificationBean")) : PrintSpecificationBeanBeanInfo.printSpecificationBeanClassCache);

	public Class getBeanClass() {
		return beanClass;
	}

	protected String getIconBase() {
		return "/resources/icons/beans/print_spec";
	}

	public String getDisplayName() {
		return "PrintSpecification";
	}

	protected String getDescription() {
		return "A property holder object for printing. Can be set on both a DateAreaBean for printing and on a PrintPreviewBean for preview.";
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		// This setup comes first on every call, so it is finished before the first descriptor is
		// created.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		List<PropertyDescriptor> pds = new ArrayList<PropertyDescriptor>();
		try {
			pds.add(EditorUtil.createDescriptor(beanClass, "pageCountX", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "pageCountY", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "printableAspectRatio", null, false, false, false, false));
			// The editor class is loaded the first time it is needed and stored in
			// placeRectBeanEditorClassCache, and pagePlaceRectangle on the next line reuses that
			// stored class.
			pds.add(EditorUtil.createDescriptor(beanClass, "placeRectangle", (placeRectBeanEditorClassCache == null ? (placeRectBeanEditorClassCache = 
					loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")) : placeRectBeanEditorClassCache), false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "pagePlaceRectangle", (placeRectBeanEditorClassCache == null ? (placeRectBeanEditorClassCache = 
					loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")) : placeRectBeanEditorClassCache), false, false, false, false));
			// This follows the same cache pattern as the place-rectangle editor: alignX loads the
			// class and alignY reuses it.
			pds.add(EditorUtil.createDescriptor(beanClass, "alignX", (atNumberBeanEditorClassCache == null ? (atNumberBeanEditorClassCache = 
					loadClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")) : atNumberBeanEditorClassCache), false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "alignY", (atNumberBeanEditorClassCache == null ? (atNumberBeanEditorClassCache = 
					loadClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")) : atNumberBeanEditorClassCache), false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "printPainters", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "stretchToFit", null, false, false, false, false));
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the print preview BeanInfo, a failure here gives null instead of the
			// descriptors built so far, after the stack trace is printed.
			return null;
		}
		return pds.toArray(new PropertyDescriptor[pds.size()]);
	}

	static Class printSpecificationBeanClassCache;
	/**
	 * These caches have no initializers and start null, so each holds its class from the first
	 * lookup until the class is unloaded.
	 */
	static Class placeRectBeanEditorClassCache;
	static Class atNumberBeanEditorClassCache;
	/**
	 * A missing class becomes a NoClassDefFoundError with the cause attached, and rethrowUnchecked
	 * passes any throwable on without checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}
	/**
	 * The cast to T is erased, so the original throwable is thrown unchanged and no
	 * RuntimeException is ever returned.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
		throw (T) e;
	}
}
