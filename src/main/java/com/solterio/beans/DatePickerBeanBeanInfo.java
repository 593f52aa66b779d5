/*
 * Describes DatePickerBean to bean-aware tools: its class, icon resource prefix, display name,
 * description and the properties offered for editing. The bean class is looked up by name when
 * this class initializes. Editor classes are looked up by name on first use and kept in static
 * fields. A missing class raises NoClassDefFoundError, while other failures in building
 * descriptors yield null.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DatePickerBeanBeanInfo extends AbstractBeanInfo
{
    /**
     * beanClassCache is declared later without an initializer, so the value cached here stays set
     * after class initialization.
     */
    private static final Class beanClass = DatePickerBeanBeanInfo.beanClassCache != null ? DatePickerBeanBeanInfo.beanClassCache : (beanClassCache = loadClass("com.solterio.beans.DatePickerBean"));

    public Class getBeanClass()
    {
        return beanClass;
    }

    protected String getIconResourceNameStart()
    {
        return "/resources/icons/beans/date_picker";
    }

    public String getDisplayName()
    {
        return "DatePicker";
    }

    protected String getDescription()
    {
        return "A drop down to select a date, range or activites. Needs a DateAreaBean connected.";
    }

    /**
     * Seven descriptors: six name an editor class and dateAreaContainer passes null. Each editor
     * class is loaded only when its cache field is still null.
     */
    public PropertyDescriptor[] getPropertyDescriptorsImpl()
    {
        ArrayList propDesc = new ArrayList();

        try {
            propDesc.add(EditorUtil.createDescriptor(beanClass, "customRangeAddField", calendarFieldIntBeanEditorClass != null ? calendarFieldIntBeanEditorClass : (calendarFieldIntBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor")), true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "customRangeMinType", rangeBoundaryIntBeanEditorClass != null ? rangeBoundaryIntBeanEditorClass : (rangeBoundaryIntBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor")), true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "defaultDateStyle", dateStyleIntegerBeanEditorClass != null ? dateStyleIntegerBeanEditorClass : (dateStyleIntegerBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.DateStyleIntegerBeanEditor")), true, false, false, false));
            // Uses the same editor class as defaultDateStyle, so the class loaded for that entry
            // is reused here.
            propDesc.add(EditorUtil.createDescriptor(beanClass, "defaultTimeStyle", dateStyleIntegerBeanEditorClass != null ? dateStyleIntegerBeanEditorClass : (dateStyleIntegerBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.DateStyleIntegerBeanEditor")), true, false, false, false));
            // This uses a different editor class from customRangeAddField, with its own cache
            // field.
            propDesc.add(EditorUtil.createDescriptor(beanClass, "rangeAddField", calendarFieldIntegerBeanEditorClass != null?calendarFieldIntegerBeanEditorClass:(calendarFieldIntegerBeanEditorClass=loadClass("com.solterio.themeeditor.editors.beans.CalendarFieldIntegerBeanEditor")), true, false, false, false));
            propDesc.add(EditorUtil.createDescriptor(beanClass, "editorTextAntiAliasHint", textAAHintEditorClass != null ? textAAHintEditorClass : (textAAHintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.TextAAHintEditor")), true, false, false, false));

            propDesc.add(EditorUtil.createDescriptor(beanClass, "dateAreaContainer", null, true, false, false, true));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return (PropertyDescriptor[]) propDesc.toArray(new PropertyDescriptor[propDesc.size()]);
    }

    static java.lang.Class beanClassCache;
    static java.lang.Class calendarFieldIntBeanEditorClass;
    static java.lang.Class rangeBoundaryIntBeanEditorClass;
    static java.lang.Class dateStyleIntegerBeanEditorClass;
    static Class calendarFieldIntegerBeanEditorClass;
    static java.lang.Class textAAHintEditorClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so
     * callers need not declare a checked exception.
     */
    static java.lang.Class loadClass(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
