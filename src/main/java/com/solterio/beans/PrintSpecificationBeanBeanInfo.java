/*
 * Describes PrintSpecificationBean to bean tools with nine properties: page counts, aspect ratio,
 * two place rectangles edited with PlaceRectBeanEditor, two alignments edited with
 * AtNumberBeanEditorStEnFrac, print painters and stretchToFit. Unlike PaintPanelBeanBeanInfo and
 * PrintPreviewBeanBeanInfo, it returns null rather than a partial array when building a descriptor
 * fails.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class PrintSpecificationBeanBeanInfo extends AbstractBeanInfo
{

    /**
     * beanClassCache is still null when this initializer runs, so the lookup happens once at class
     * initialization and fills the cache.
     */
    private static final java.lang.Class beanClass = (PrintSpecificationBeanBeanInfo.beanClassCache != null ? PrintSpecificationBeanBeanInfo.beanClassCache : (PrintSpecificationBeanBeanInfo.beanClassCache = classForName("com.solterio.beans.PrintSpecificationBean")));
    static transient Class beanClassCache;
    /**
     * Each of these editor classes is looked up on its first use and reused by the second property
     * that needs it.
     */
    static transient Class placeRectBeanEditorClass;
    static transient Class atNumberBeanEditorStEnFracClass;

    public Class getBeanClass()
    {
        return beanClass;
    }


    protected String getIconResourceNameStart()
    {
          return "/resources/icons/beans/print_spec";
    }

    public String getDisplayName()
    {
          return "PrintSpecification";
    }

    protected String getDescription()
    {
          return "A property holder object for printing. Can be set on both a DateAreaBean for printing and on a PrintPreviewBean for preview.";
    }

    public PropertyDescriptor[] getPropertyDescriptorsImpl()
    {
        ArrayList descriptors = new ArrayList();

        try {
            // Every call here passes false as the last argument, where PrintPreviewBeanBeanInfo
            // passes true.
            descriptors.add(EditorUtil.createDescriptor(beanClass, "pageCountX", null, false, false, false, false));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "pageCountY", null, false, false, false, false));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "printableAspectRatio", null, false, false, false, false));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "placeRectangle", (placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor"))), false, false, false, false));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "pagePlaceRectangle", (placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor"))), false, false, false, false));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "alignX", (atNumberBeanEditorStEnFracClass != null ? atNumberBeanEditorStEnFracClass : (atNumberBeanEditorStEnFracClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac"))), false, false, false, false));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "alignY", (atNumberBeanEditorStEnFracClass != null ? atNumberBeanEditorStEnFracClass : (atNumberBeanEditorStEnFracClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac"))), false, false, false, false));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "printPainters", null, false, false, false, false));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "stretchToFit", null, false, false, false, false));

        } catch (Exception e) {
            e.printStackTrace();
            // Discards any descriptors already built. AbstractBeanInfo caches only a non-null
            // result, so after a failure each getPropertyDescriptors call runs this method again;
            // under the java.beans contract a null array leaves property analysis to the
            // Introspector.
            return null;
        }


        // Reached only when all nine createDescriptor calls succeeded, so the array always has
        // nine entries.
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
