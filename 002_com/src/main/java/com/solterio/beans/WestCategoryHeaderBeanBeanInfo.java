/*
 * Gives bean tools the class, icon path, display name and description for the west category header
 * bean, with the class looked up by name once during static initialization.
 */
package com.solterio.beans;

public class WestCategoryHeaderBeanBeanInfo extends BaseBeanInfo {
	private static final Class beanClass = (WestCategoryHeaderBeanBeanInfo.westCategoryHeaderBeanClassCache == null ? (westCategoryHeaderBeanClassCache = 
			loadClass("com.solterio.beans.WestCategoryHeaderBean")) : WestCategoryHeaderBeanBeanInfo.westCategoryHeaderBeanClassCache);

	public Class getBeanClass() {
		return beanClass;
	}

	protected String getIconBase() {
		return "/resources/icons/beans/west_header_category";
	}

	public String getDisplayName() {
		return "WestCategoryHeader";
	}

	protected String getDescription() {
		return "A CategoryHeaderBean preconfigured to be west of a DateAreaBean. Actual placement is up to the DateAreaBean's primaryDimension.";
	}

	/**
	 * This field is left without an initializer so that it keeps the class stored during the
	 * beanClass setup above. loadClass wraps a missing class in a NoClassDefFoundError and
	 * rethrows any other throwable unchanged.
	 */
	static Class westCategoryHeaderBeanClassCache;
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
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
		throw (T) e;
	}
}
