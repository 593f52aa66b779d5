/*
 * Shared base for the BeanInfo classes: subclasses supply the bean class, display name,
 * description and icon base path. From these it builds a bean descriptor, gathers the BeanInfo of
 * every superclass up to Object, and loads sized icons through a cache that all subclasses share.
 */
package com.solterio.beans;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.HashMap;

abstract class BaseBeanInfo extends SimpleBeanInfo {

	/**
	 * Keyed by the full icon path; each value is either an Image or a marker string for a failed
	 * load.
	 */
	private static final HashMap iconCache = new HashMap();
	static Class objectClass;

	public abstract Class getBeanClass();

	public abstract String getDisplayName();

	protected abstract String getIconBase();

	protected abstract String getDescription();

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor beanDesc = new BeanDescriptor(getBeanClass());
		beanDesc.setDisplayName(getDisplayName());
		beanDesc.setShortDescription(getDescription());
		// Subclasses override isContainer to change this flag; the boolean is autoboxed to
		// Boolean.
		beanDesc.setValue("isContainer", isContainer());
		return beanDesc;
	}

	protected boolean isContainer() {
		return false;
	}

	/**
	 * Walks from the direct superclass up to, but not including, Object and inserts each BeanInfo
	 * at index 0, so the farthest ancestor comes first; for Bean extends B extends A, the result
	 * is [info(A), info(B)]. An exception stops the walk and returns what was gathered.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		ArrayList addl = new ArrayList();
		try {

			Class superBean = getBeanClass().getSuperclass();
			while (!superBean.equals(objectClass == null ? (objectClass = class$("java.lang.Object")) : objectClass)) {
				addl.add(0, Introspector.getBeanInfo(superBean));
				superBean = superBean.getSuperclass();
			}

		} catch (Exception e) {e.printStackTrace();}

		return (BeanInfo[])addl.toArray(new BeanInfo[addl.size()]);
	}

	public Image getIcon(int iconKind) {

		String base = getIconBase();
		if (base == null) return null;

		// Icon kinds other than the four 16 and 32 sizes keep the bare base path with no suffix.
		if (iconKind == BeanInfo.ICON_COLOR_16x16 || iconKind == BeanInfo.ICON_MONO_16x16) {
			base += "_16.png";
		} else if (iconKind == BeanInfo.ICON_COLOR_32x32 || iconKind == BeanInfo.ICON_MONO_32x32) {
			base += "_32.png";
		}

		Object loadedIcon = iconCache.get(base);

		if (loadedIcon == null) {
			loadedIcon = loadImage(base);
			// Failures are cached as a marker string so loading is not retried
			if (loadedIcon == null)
				iconCache.put(base, "load failed!");
			else
				iconCache.put(base, loadedIcon);
		}

		// The marker string fails the instanceof check, so a cached failure returns null.
		return loadedIcon instanceof Image ? (Image)loadedIcon : null;
	}

	static Class class$(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException classNotFoundEx)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundEx);
		}
	}
}
