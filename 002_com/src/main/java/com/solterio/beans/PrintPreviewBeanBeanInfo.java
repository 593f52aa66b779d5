/*
 * Describes the print preview bean to bean tools: its class, icon path, display name, description
 * and the properties to expose. The bean class is looked up by name once, during static
 * initialization. Each call to getPropertyDescriptors first runs the global delegate and editor
 * registration, then builds a new descriptor list.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class PrintPreviewBeanBeanInfo extends BaseBeanInfo {
	/**
	 * While this initializer runs, the cache field still holds its default null, so loadClass
	 * always runs here and its result is kept in both fields. If the class cannot be found, a
	 * NoClassDefFoundError comes out of static initialization and this BeanInfo class cannot be
	 * used.
	 */
	private static final Class beanClass = (PrintPreviewBeanBeanInfo.printPreviewBeanClassCache == null ? (printPreviewBeanClassCache = 
			loadClass("com.solterio.beans.PrintPreviewBean")) : PrintPreviewBeanBeanInfo.printPreviewBeanClassCache);

	public Class getBeanClass() {
		return beanClass;
	}

	protected String getIconBase() {
		return "/resources/icons/beans/printer_preview";
	}

	public String getDisplayName() {
		return "PrintPreview";
	}

	protected String getDescription() {
		return "A component to show a print preview. Connect a PrintSpecificationBean to set more properties.";
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		// The registration calls come before any descriptor is built, and they run again on every
		// call.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		List<PropertyDescriptor> pds = new ArrayList<PropertyDescriptor>();
		try {
			pds.add(EditorUtil.createDescriptor(beanClass, "pageFormat", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "printSpecification", null, false, false, false, true));
			pds.add(EditorUtil.createDescriptor(beanClass, "dateAreaContainer", null, false, false, false, true));
			pds.add(EditorUtil.createDescriptor(beanClass, "previewPanelsBorder", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "pageGapX", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "pageGapY", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "layoutAlignmentX", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "layoutAlignmentY", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "screenDpi", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "zoomMinimum", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "zoomPreferred", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "zoomMaximum", null, false, false, false, false));
			pds.add(EditorUtil.createDescriptor(beanClass, "flowPages", null, false, false, false, false));
			// Only this call passes an eighth flag, so it uses a different createDescriptor
			// overload from the rest.
			pds.add(EditorUtil.createDescriptor(beanClass, "foreground", null, false, false, false, false, true));
		} catch (Exception e) {
			// After a failure the stack trace is printed and the descriptors added before the
			// failing one are still returned, so the array may be partial.
			e.printStackTrace();
		}
		return pds.toArray(new PropertyDescriptor[pds.size()]);
	}

	/**
	 * This field has no initializer, so the value stored while beanClass was set up above is not
	 * reset.
	 */
	static Class printPreviewBeanClassCache;
	/**
	 * A missing class is wrapped in a NoClassDefFoundError with the original as cause, and every
	 * throwable is rethrown as is, without a checked-exception wrapper.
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
	 * At the call site T is inferred as RuntimeException, and the cast is erased, so the original
	 * throwable is thrown unchanged. The return type only lets callers write throw, and no value
	 * is ever returned.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
		throw (T) e;
	}
}
