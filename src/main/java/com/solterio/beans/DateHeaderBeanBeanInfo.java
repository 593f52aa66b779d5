/*
 * Describes DateHeaderBean to bean-aware tools: its class, icon resource prefix, display name,
 * description and the properties offered for editing. The bean class is looked up by name when
 * this class initializes. Editor classes are looked up by name the first time
 * getPropertyDescriptorsImpl needs them, then kept in static fields for later calls.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DateHeaderBeanBeanInfo extends AbstractBeanInfo
{
    /**
     * The qualified name lets this initializer use beanClassCache, which is declared further down;
     * that field has no initializer of its own, so the value stored here is not reset when its
     * declaration is reached.
     */
    private static final java.lang.Class beanClass = DateHeaderBeanBeanInfo.beanClassCache != null?DateHeaderBeanBeanInfo.beanClassCache:(beanClassCache=loadClass("com.solterio.beans.DateHeaderBean"));

    public java.lang.Class getBeanClass() {
        return beanClass;
    }

    protected String getIconResourceNameStart() {
        return "/resources/icons/beans/header_date";
    }

    public String getDisplayName() {
        return "DateHeader";
    }

    protected String getDescription() {
        return "Configures a Date Header that can be shown around a DateAreaBean, of which it is a property";
    }

    /**
     * Builds twelve descriptors in a fixed order: four name a custom editor class and the rest
     * pass null.
     */
    public PropertyDescriptor[] getPropertyDescriptorsImpl() {
        ArrayList propDesc = new ArrayList();
        try {
            propDesc.add(EditorUtil.createDescriptor(beanClass, "gridColor", null, true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "innerBorder", null, true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "outerBorder", null, true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "headerRows", indexedPropertyEditorClass != null?indexedPropertyEditorClass:(indexedPropertyEditorClass=loadClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor")), true, false, false, true));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "labelRotation", labelRotationEditorClass != null?labelRotationEditorClass:(labelRotationEditorClass=loadClass("com.solterio.themeeditor.editors.beans.LabelRotationBeanEditor")), true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "labelRotationRows", null, true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "textAntiAlias", textAAHintEditorClass != null?textAAHintEditorClass:(textAAHintEditorClass=loadClass("com.solterio.themeeditor.editors.beans.TextAAHintEditor")), true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "textAntiAliasRows", null, true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "mouseEffectsEnabled", null, true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "rowGap", null, true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "useStartDateTime", null, true, false, false, false));
            // Shares the cached editor class with headerRows, so whichever of the two entries runs
            // first loads it.
            propDesc.add(EditorUtil.createDescriptor(beanClass, "gridLineExceptions", indexedPropertyEditorClass != null?indexedPropertyEditorClass:(indexedPropertyEditorClass=loadClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor")), true, false, false, false));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return (PropertyDescriptor[]) propDesc.toArray(new PropertyDescriptor[propDesc.size()]);
    }

    static java.lang.Class beanClassCache;
    static java.lang.Class indexedPropertyEditorClass;
    static java.lang.Class labelRotationEditorClass;
    static java.lang.Class textAAHintEditorClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error with the original as its
     * cause, so static initializers and field expressions can call this without handling a checked
     * exception.
     */
    static java.lang.Class loadClass(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
