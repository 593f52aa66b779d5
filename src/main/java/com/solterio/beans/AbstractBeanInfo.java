package com.solterio.beans;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.HashMap;

/** Base BeanInfo for the beans in this package.<br>
 * This class handles icon and BeanDescriptor.
 */
abstract class AbstractBeanInfo extends SimpleBeanInfo
{
    /** Holds cached images. Key: Icon name String, Value: Image object or a String if loading failed
     *
     */
    private static final HashMap iconCache = new HashMap();
    private BeanDescriptor beanDescriptor = null;
    private BeanInfo[] additionalBeanInfos = null;
    private PropertyDescriptor[] propertyDescriptors = null;
    static transient Class objectClass;

    public abstract Class getBeanClass();

    public abstract String getDisplayName();

    protected abstract String getIconResourceNameStart();

    protected abstract String getDescription();

    /**
     * Built on the first call and reused afterwards; isContainer is read only at that time.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        if (beanDescriptor == null) {
            beanDescriptor = new BeanDescriptor(getBeanClass());
            beanDescriptor.setDisplayName(getDisplayName());
            beanDescriptor.setShortDescription(getDescription());
            beanDescriptor.setValue("isContainer", isContainer());
        }

        return beanDescriptor;
    }

    protected boolean isContainer()
    {
        return false;
    }

    /**
     * Final so the Impl result is built once per BeanInfo instance; a null result is not kept, so
     * the Impl then runs on every call.
     */
    public final PropertyDescriptor[] getPropertyDescriptors()
    {
        if (propertyDescriptors == null)
            propertyDescriptors = getPropertyDescriptorsImpl();
        return propertyDescriptors;
    }

    /** Should create the property descriptors for this bean.
     *  Used with lazy init by getPropertyDescriptors.
     *
     * @return the property descriptors of the bean
     */
    public abstract PropertyDescriptor[] getPropertyDescriptorsImpl();

    /** Override this if you want to add more BeanInfos for super classes. Default implemntation  adds
     *  BeanInfo for all its superclasses except Object. Since properties are not inherited like methods are
     *  you need additional BeanInfo for subclasses that you provide. Methods, events and other features are
     *  inherited automatically.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        if (additionalBeanInfos == null) {
            ArrayList beanInfos = new ArrayList();

            try {
                Class superclass = getBeanClass().getSuperclass();
                // Walks up to, but not including, Object; inserting at index 0 leaves the topmost
                // superclass first and the direct superclass last.
                while (!superclass.equals((objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))))) {
                    beanInfos.add(0, Introspector.getBeanInfo(superclass));
                    superclass = superclass.getSuperclass();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.additionalBeanInfos = (BeanInfo[]) beanInfos.toArray(new BeanInfo[beanInfos.size()]);
        }

        return additionalBeanInfos;
    }

    public Image getIcon(int kind)
    {
        String img = getIconResourceNameStart();
        if (img == null)
            return null;

        // 16x16 kinds get "_16.png" and 32x32 kinds get "_32.png"; any other kind uses the bare
        // name. For example, "/resources/icons/beans/paint_panel" with ICON_COLOR_32x32 becomes
        // "/resources/icons/beans/paint_panel_32.png".
        if (kind != ICON_COLOR_16x16 && kind != ICON_MONO_16x16) {
            if (kind == ICON_MONO_32x32 || kind == ICON_COLOR_32x32)
                img = new StringBuffer().append(img).append("_32.png").toString();
        } else {
            img = new StringBuffer().append(img).append("_16.png").toString();
        }

        Object o = iconCache.get(img);
        if (o == null) {
            o = loadImage(img);
            // A failed load is cached as a marker String so it is not retried; the instanceof
            // check below turns it into null.
            if (o == null)
                iconCache.put(img, "load failed!");
            else
                iconCache.put(img, o);
        }

        return (o instanceof Image ? (Image) o : null);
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
