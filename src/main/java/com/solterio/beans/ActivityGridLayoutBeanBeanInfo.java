/*
 * Describes ActivityGridLayoutBean to bean tools: its class, display name and description, with no
 * icon resource prefix. It also lists nine editable properties. Every property is described with
 * the same flags, and roundActivityTo is the only one with a custom editor class, which is loaded
 * by name.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class ActivityGridLayoutBeanBeanInfo extends AbstractBeanInfo
{
    static Class beanClassCache;
    /**
     * Loaded when this BeanInfo class initializes. A missing bean class stops initialization with
     * NoClassDefFoundError.
     */
    private static final Class beanClass = beanClassCache == null ? beanClassCache = lookupClass("com.solterio.beans.ActivityGridLayoutBean") : beanClassCache;
	public Class getBeanClass() { return beanClass; }
	/**
	 * Returns null, so no icon resource name prefix is given.
	 */
	protected String getIconResourceNameStart() { return null; }
	public String getDisplayName() { return "ActivityGridLayout"; }
	protected String getDescription() { return "A non-visual bean that can be set as the secondaryDimensionLayout for a DateAreaBean to make its size depend on the contained activities."; }


    /**
     * If any descriptor fails to build, the exception is printed and the method returns null
     * instead of a partial list.
     */
    public PropertyDescriptor[] getPropertyDescriptorsImpl()
    {
        ArrayList l = new ArrayList();

        try {
            l.add(EditorUtil.createDescriptor(beanClass, "activitySizeFirst", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "activitySize", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "rowPadding", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "minimumRowSize", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "maximumRowSize", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "perRowMinimumSize", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "perRowPreferredSize", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "perRowMaximumSize", null, true, false, false, false));
            // The range editor class is looked up on first use and cached in rangeEditorClass.
            l.add(EditorUtil.createDescriptor(beanClass, "roundActivityTo", rangeEditorClass == null ? rangeEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntegerBeanEditor") : rangeEditorClass, true, false, false, false));
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

		return (PropertyDescriptor[]) l.toArray(new PropertyDescriptor[l.size()]);
	}

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError. */
    private static Class lookupClass(String className)
    {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class rangeEditorClass;
}
