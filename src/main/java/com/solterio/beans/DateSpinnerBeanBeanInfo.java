/*
 * Describes DateSpinnerBean to the theme editor by returning its bean class, a display name, a
 * description, an icon resource prefix and a list of property descriptors.
 * getPropertyDescriptorsImpl builds each descriptor through EditorUtil.createDescriptor from a
 * property name, an optional editor class and four flags. The order of the add calls is the order
 * of the returned array. If any descriptor cannot be built, the method gives null instead of a
 * partial array.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.beans.AlignTypeBeanEditor;
import com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor;
import com.solterio.themeeditor.editors.beans.DateSpinnerTypeBeanEditor;
import com.solterio.themeeditor.editors.beans.PaintBeanEditor;
import com.solterio.themeeditor.editors.beans.XtdImageBeanEditor;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class DateSpinnerBeanBeanInfo extends AbstractBeanInfo {
    /**
     * Held once, so getBeanClass and every descriptor refer to the same class object.
     */
    private static final Class beanClassRef = DateSpinnerBean.class;

    public Class getBeanClass() {
        return beanClassRef;
    }

    protected String getIconResourceNameStart() {
        return "/resources/icons/beans/date_spinner";
    }

    public String getDisplayName() {
        return "DateSpinner";
    }

    protected String getDescription() {
        return "A date spinner that can spin dates/times in may different ways";
    }

    /**
     * Property names are passed together with the bean class, so each name is looked up on
     * DateSpinnerBean; an exception from any of these calls ends the method through the catch
     * block below.
     */
    public PropertyDescriptor[] getPropertyDescriptorsImpl() {
        List<PropertyDescriptor> l = new ArrayList<>();
        try {
            // Paint valued properties such as this one and editorBackground get PaintBeanEditor;
            // entries that pass null have no editor class of their own.
            l.add(EditorUtil.createDescriptor(beanClassRef, "backgroundPaint", PaintBeanEditor.class, false, false, false, false));
            // calendarField is an int edited through CalendarFieldIntBeanEditor rather than as a
            // plain number.
            l.add(EditorUtil.createDescriptor(beanClassRef, "calendarField", CalendarFieldIntBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "dateFormatString", null, false, false, false, false));
            // buttonPlacement and alignment are the two properties given type editors,
            // DateSpinnerTypeBeanEditor and AlignTypeBeanEditor.
            l.add(EditorUtil.createDescriptor(beanClassRef, "buttonPlacement", DateSpinnerTypeBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "buttonSpacing", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "pressOffset", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "alignment", AlignTypeBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "dateGroupConnector", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "editorBackground", PaintBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "editorMargin", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "editorWidth", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "editorHeight", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "editorOpaque", null, false, false, false, false));
            // The arrow size and the eight arrow and arrow shadow colors, one per normal, mouse
            // over, pressed and disabled state, all pass null for the editor.
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowSize", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowColor", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowMouseOverColor", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowPressedColor", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowDisabledColor", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowShadowColor", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowMouseOverShadowColor", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowPressedShadowColor", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "arrowDisabledShadowColor", null, false, false, false, false));
            // All eight minus and plus icon states share XtdImageBeanEditor.
            l.add(EditorUtil.createDescriptor(beanClassRef, "minusIcon", XtdImageBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "minusMouseOverIcon", XtdImageBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "minusPressedIcon", XtdImageBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "minusDisabledIcon", XtdImageBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "plusIcon", XtdImageBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "plusMouseOverIcon", XtdImageBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "plusPressedIcon", XtdImageBeanEditor.class, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "plusDisabledIcon", XtdImageBeanEditor.class, false, false, false, false));
            // The spin timing and step properties are plain values with no editor class.
            l.add(EditorUtil.createDescriptor(beanClassRef, "spinInitialDelay", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "spinInitialRepeatDelay", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "spinRepeatDelay", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "spinRampUpTime", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "spinStepCount", null, false, false, false, false));
            // date and background are the only two entries in this list with the third flag set to
            // true.
            l.add(EditorUtil.createDescriptor(beanClassRef, "date", null, false, false, true, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "background", null, false, false, true, false));
        } catch (Exception e) {
            // After the stack trace is printed, the list built so far is discarded and callers
            // receive null.
            e.printStackTrace();
            return null;
        }
        return l.toArray(new PropertyDescriptor[l.size()]);
    }
}
