/*
 * Describes PrintPreviewBean to bean tools with sixteen properties, kept in the order they are
 * added: pageFormat, printSpecification, dateAreaContainer, previewPanelsBorder, the gap,
 * alignment, DPI, zoom and flow settings, then two paints edited with PaintBeanEditor, and
 * foreground. AbstractBeanInfo caches the resulting array after the first call and builds the
 * descriptor and icon from the name, description and resource prefix given here.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class PrintPreviewBeanBeanInfo extends AbstractBeanInfo
{

    /**
     * beanClassCache is declared below and is still null here, so this always performs the lookup
     * during class initialization and fills the cache.
     */
    private static final java.lang.Class beanClass = (PrintPreviewBeanBeanInfo.beanClassCache != null ? PrintPreviewBeanBeanInfo.beanClassCache : (PrintPreviewBeanBeanInfo.beanClassCache = classForName("com.solterio.beans.PrintPreviewBean")));
    static transient Class beanClassCache;
    /**
     * Shared by paperPaint and backgroundPaint: the first use looks up the editor class and stores
     * it, and the second reuses it.
     */
    static transient Class paintBeanEditorClass;

    public Class getBeanClass()
    {
        return beanClass;
    }


    protected String getIconResourceNameStart()
    {
          return "/resources/icons/beans/printer_preview";
    }

    public String getDisplayName()
    {
          return "PrintPreview";
    }

    protected String getDescription()
    {
          return "A component to show a print preview. Connect a PrintSpecificationBean to set more properties.";
    }

    public PropertyDescriptor[] getPropertyDescriptorsImpl()
    {
        ArrayList descriptors = new ArrayList();

          try {
            // Descriptors are appended in display order, and a failure partway keeps those already
            // added because the catch falls through to the return.
            descriptors.add(EditorUtil.createDescriptor(beanClass, "pageFormat", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "printSpecification", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "dateAreaContainer", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "previewPanelsBorder", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "pageGapX", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "pageGapY", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "layoutAlignmentX", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "layoutAlignmentY", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "screenDpi", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "zoomMinimum", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "zoomPreferred", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "zoomMaximum", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "flowPages", null, false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "paperPaint", (paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))), false, false, false, true));
            descriptors.add(EditorUtil.createDescriptor(beanClass, "backgroundPaint", (paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))), false, false, false, true));
            // The extra boolean selects another createDescriptor overload, the same one
            // PaintPanelBeanBeanInfo uses for background.
            descriptors.add(EditorUtil.createDescriptor(beanClass, "foreground", null, false, false, false, false, true));
          } catch (Exception e) {
            // Prints and swallows Exceptions; Errors such as the NoClassDefFoundError from
            // classForName are not caught and reach the caller.
            e.printStackTrace();
          }

          // Never null, but it may hold fewer than sixteen entries; for example, a failure at
          // screenDpi leaves the eight descriptors added before it.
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
