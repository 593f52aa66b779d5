/*
 * Supplies a bean-aware tool with metadata for DateSpinnerBean: its class, icon path, display
 * name, description and a long property list. getPropertyDescriptors calls the two global
 * registration hooks and then builds 37 descriptors through EditorUtil.createDescriptor, grouped
 * as general layout, date group connector, the inner editor, arrow colours, minus and plus icons
 * for four button states, and spin timing. Most names come from DateSpinnerBean constants; only
 * date and background are passed as string literals and are the only two with a different flag
 * set. Any exception discards the whole list and yields null.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.beans.AlignTypeBeanEditor;
import com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor;
import com.solterio.themeeditor.editors.beans.DateSpinnerTypeBeanEditor;
import com.solterio.themeeditor.editors.beans.PaintBeanEditor;
import com.solterio.themeeditor.editors.beans.XtdImageBeanEditor;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DateSpinnerBeanBeanInfo extends BaseBeanInfo {

    /**
     * Used by getBeanClass and by every descriptor, so all 37 are created against DateSpinnerBean.
     */
    private static final Class beanClass = DateSpinnerBean.class;

    public Class getBeanClass()
    {
        return beanClass;
    }

    protected String getIconBase()
    {
        return "/resources/icons/beans/date_spinner";
    }

    public String getDisplayName()
    {
        return "DateSpinner";
    }

    protected String getDescription()
    {
        return "A date spinner that can spin dates/times in may different ways";
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // As in DatePickerBeanBeanInfo, both registrations run on every call, ahead of any
        // descriptor creation.
        IOUtil.registerDelegatesGlobally();
        EditorUtil.registerGlobalEditors();

        ArrayList<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();

        try {
            // All four trailing flags are false for every constant-named property here, unlike the
            // date picker's properties, where the first flag is set.
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_BACKGROUND_PAINT, PaintBeanEditor.class, false, false, false, false));

            // Properties with no custom editor get null for the editor class, as with the format
            // string, spacing and press offset that follow.
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_CALENDAR_FIELD, CalendarFieldIntBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_DATE_FORMAT_STRING, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_BUTTON_PLACEMENT, DateSpinnerTypeBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_BUTTON_SPACING, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_PRESS_OFFSET, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ALIGNMENT, AlignTypeBeanEditor.class, false, false, false, false));

            // The date group connector is listed alone with no editor class.
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_DATE_GROUP_CONNECTOR, null, false, false, false, false));

            // The editor group covers background paint, margin, width, height and opacity; only
            // the background paint gets PaintBeanEditor.
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_EDITOR_BACKGROUND, PaintBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_EDITOR_MARGIN, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_EDITOR_WIDTH, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_EDITOR_HEIGHT, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_EDITOR_OPAQUE, null, false, false, false, false));

            // The arrow size and all eight arrow colours pass null as the editor class, while the
            // paint properties above use PaintBeanEditor.
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_SIZE, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_COLOR, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_MOUSE_OVER_COLOR, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_PRESSED_COLOR, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_DISABLED_COLOR, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_SHADOW_COLOR, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_MOUSE_OVER_SHADOW_COLOR, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_PRESSED_SHADOW_COLOR, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_ARROW_DISABLED_SHADOW_COLOR, null, false, false, false, false));

            // The minus icons cover the normal, mouse-over, pressed and disabled states, and each
            // uses XtdImageBeanEditor; the plus icons below repeat the same four states.
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_MINUS_ICON, XtdImageBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_MINUS_MOUSE_OVER_ICON, XtdImageBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_MINUS_PRESSED_ICON, XtdImageBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_MINUS_DISABLED_ICON, XtdImageBeanEditor.class, false, false, false, false));

            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_PLUS_ICON, XtdImageBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_PLUS_MOUSE_OVER_ICON, XtdImageBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_PLUS_PRESSED_ICON, XtdImageBeanEditor.class, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_PLUS_DISABLED_ICON, XtdImageBeanEditor.class, false, false, false, false));

            // The five spin timing settings (initial delay, initial repeat delay, repeat delay,
            // ramp-up time and step count) are listed with no editor class.
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_SPIN_INITIAL_DELAY, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_SPIN_INITIAL_REPEAT_DELAY, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_SPIN_REPEAT_DELAY, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_SPIN_RAMP_UP_TIME, null, false, false, false, false));
            list.add(EditorUtil.createDescriptor(beanClass, DateSpinnerBean.PROPERTY_SPIN_STEP_COUNT, null, false, false, false, false));

            // Only date and background set the third flag, and they are named by literal strings
            // rather than DateSpinnerBean constants, so renaming either of them on the bean must
            // be mirrored here by hand.
            list.add(EditorUtil.createDescriptor(beanClass, "date", null, false, false, true, false));
            list.add(EditorUtil.createDescriptor(beanClass, "background", null, false, false, true, false));
        } catch (Exception ex) {
            ex.printStackTrace();
            // One failing property name drops all 37 descriptors and returns null instead of a
            // shorter array.
            return null;
        }

        // The array preserves add order, so a tool receives the groups in the order written above.
        return list.toArray(new PropertyDescriptor[list.size()]);
    }
}
