/*
 * Describes NorthCategoryHeaderBean to bean tools through AbstractBeanInfo, which builds the
 * BeanDescriptor from the name and description given here and loads icons from the resource
 * prefix. It declares no properties of its own and leaves them to the superclass BeanInfos that
 * AbstractBeanInfo adds.
 */
package com.solterio.beans;

import java.beans.PropertyDescriptor;

public class NorthCategoryHeaderBeanBeanInfo extends AbstractBeanInfo
{

    /**
     * beanClassCache is declared below and is still null here, so the lookup runs once at class
     * initialization; a missing bean class makes that initialization throw NoClassDefFoundError.
     */
    private static final java.lang.Class beanClass = (NorthCategoryHeaderBeanBeanInfo.beanClassCache != null ? NorthCategoryHeaderBeanBeanInfo.beanClassCache : (NorthCategoryHeaderBeanBeanInfo.beanClassCache = classForName("com.solterio.beans.NorthCategoryHeaderBean")));
    static transient Class beanClassCache;

    public Class getBeanClass()
    {
        return beanClass;
    }


    protected String getIconResourceNameStart()
    {
          // AbstractBeanInfo appends _16.png or _32.png depending on the requested icon kind.
          return "/resources/icons/beans/north_header_category";
    }

    public String getDisplayName()
    {
          return "NorthCategoryHeader";
    }

    protected String getDescription()
    {
          return "A CategoryHeaderBean preconfigured to be north of a DateAreaBean. Actual placement is up to the DateAreaBean's primaryDimension.";
    }

    public PropertyDescriptor[] getPropertyDescriptorsImpl()
    {
        return new PropertyDescriptor[0];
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
