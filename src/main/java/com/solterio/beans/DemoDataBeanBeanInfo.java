/*
 * Describes DemoDataBean to the theme editor with its class, display name, description, icon
 * prefix and property descriptors. getPropertyDescriptorsImpl creates one descriptor per property
 * name through EditorUtil.createDescriptor, none with an editor class, and returns null if any
 * call throws.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class DemoDataBeanBeanInfo extends AbstractBeanInfo {
    private static final Class beanClassRef = DemoDataBean.class;

    public Class getBeanClass() {
        return beanClassRef;
    }

    protected String getIconResourceNameStart() {
        return "/resources/icons/beans/demo";
    }

    public String getDisplayName() {
        return "DemoData";
    }

    protected String getDescription() {
        return "A design time demo data injector. Set as property on DateAreaBean. Also a CategoryRoot.";
    }

    public PropertyDescriptor[] getPropertyDescriptorsImpl() {
        List<PropertyDescriptor> l = new ArrayList<>();
        try {
            // activityDepositoryContext is the only property here whose last flag is false; the
            // other fourteen pass true.
            l.add(EditorUtil.createDescriptor(beanClassRef, "activityDepositoryContext", null, false, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "categories", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "activityCategories", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "summaryTexts", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "descriptionTexts", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "timeZone", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "locale", null, false, false, false, true));
            // The gap, rounding, length and count properties are plain number values with no
            // editor class assigned.
            l.add(EditorUtil.createDescriptor(beanClassRef, "gapMinutesMin", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "gapMinutesMax", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "roundToMinutes", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "lengthMinutesMin", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "lengthMinutesMax", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "maxActivityCount", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "onlyDesignTime", null, false, false, false, true));
            l.add(EditorUtil.createDescriptor(beanClassRef, "enabled", null, false, false, false, true));
        } catch (Exception e) {
            // Returning null here drops every descriptor built before the failure, not just the
            // failing one.
            e.printStackTrace();
            return null;
        }
        return l.toArray(new PropertyDescriptor[l.size()]);
    }
}
