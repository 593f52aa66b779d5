/*
 * Describes PaintPanelBean to bean tools, marking it as a container and exposing two properties:
 * backgroundPaint, edited with PaintBeanEditor, and background. AbstractBeanInfo caches the
 * descriptor array built here and adds superclass BeanInfos for inherited properties.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class PaintPanelBeanBeanInfo extends AbstractBeanInfo
{

    /**
     * beanClassCache is still null when this runs, so the lookup happens once at class
     * initialization.
     */
    private static final java.lang.Class beanClass = (PaintPanelBeanBeanInfo.beanClassCache != null ? PaintPanelBeanBeanInfo.beanClassCache : (PaintPanelBeanBeanInfo.beanClassCache = classForName("com.solterio.beans.PaintPanelBean")));
    static transient Class beanClassCache;
    /**
     * Filled on first use by getPropertyDescriptorsImpl.
     */
    static transient Class paintBeanEditorClass;

    public Class getBeanClass()
    {
        return beanClass;
    }


    protected String getIconResourceNameStart()
    {
          return "/resources/icons/beans/paint_panel";
    }

    public String getDisplayName()
    {
          return "PaintPanel";
    }

    /**
     * AbstractBeanInfo stores this as the isContainer value of the BeanDescriptor.
     */
    protected boolean isContainer()
    {
        return true;
    }

    protected String getDescription()
    {
          return "A normal JPanel with a backgroudPaint property that can be a gradient paint for instance.";
    }

    public PropertyDescriptor[] getPropertyDescriptorsImpl()
    {
        ArrayList descriptors = new ArrayList();

        try {
            descriptors.add(EditorUtil.createDescriptor(beanClass, "backgroundPaint", (paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))), false, false, false, true));
            // Passes one more boolean than the line above, so a different createDescriptor
            // overload is called.
            descriptors.add(EditorUtil.createDescriptor(beanClass, "background", null, false, false, false, false, true));
        } catch (Exception e) {
            // Only Exceptions land here, so any descriptor added before the failure is still
            // returned; a NoClassDefFoundError from classForName is an Error and propagates
            // instead.
            e.printStackTrace();
        }

        return (PropertyDescriptor[]) descriptors.toArray(new PropertyDescriptor[descriptors.size()]);

    
    }

    static Class classForName(String className)
    {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError().initCause(ex);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
