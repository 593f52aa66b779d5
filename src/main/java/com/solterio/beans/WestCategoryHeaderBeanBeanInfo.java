/*
 * Describes WestCategoryHeaderBean to bean tools through AbstractBeanInfo, which builds the
 * BeanDescriptor from the name and description here and loads icons from the resource prefix. It
 * declares no properties of its own, leaving them to the superclass BeanInfos that
 * AbstractBeanInfo adds.
 */
package com.solterio.beans;

import java.beans.PropertyDescriptor;

public class WestCategoryHeaderBeanBeanInfo extends AbstractBeanInfo
{

    /**
     * The later-declared beanClassCache is still null here, so the lookup always runs once at
     * class initialization; if the bean class is missing, initialization fails with
     * NoClassDefFoundError.
     */
    private static final java.lang.Class beanClass = (WestCategoryHeaderBeanBeanInfo.beanClassCache != null ? WestCategoryHeaderBeanBeanInfo.beanClassCache : (WestCategoryHeaderBeanBeanInfo.beanClassCache = classForName("com.solterio.beans.WestCategoryHeaderBean")));
    static transient Class beanClassCache;

    public Class getBeanClass()
    {
        return beanClass;
    }


    protected String getIconResourceNameStart()
    {
          // AbstractBeanInfo appends _16.png or _32.png to this prefix depending on the icon kind.
          return "/resources/icons/beans/west_header_category";
    }

    public String getDisplayName()
    {
          return "WestCategoryHeader";
    }

    protected String getDescription()
    {
          return "A CategoryHeaderBean preconfigured to be west of a DateAreaBean. Actual placement is up to the DateAreaBean's primaryDimension.";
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
