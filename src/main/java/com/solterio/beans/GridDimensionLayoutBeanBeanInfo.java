/*
 * Describes GridDimensionLayoutBean to the theme editor, listing its nine properties through
 * EditorUtil.createDescriptor. Every entry passes true as the first flag, and only
 * compressRowsRanges also sets the second.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.beans.CompressFormatTypeBeanEditor;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class GridDimensionLayoutBeanBeanInfo extends AbstractBeanInfo {
    private static final Class beanClassRef = GridDimensionLayoutBean.class;

    public Class getBeanClass() {
        return beanClassRef;
    }

    protected String getIconResourceNameStart() {
        return "/resources/icons/beans/dim_layout";
    }

    public String getDisplayName() {
        return "GridDimensionLayout";
    }

    protected String getDescription() {
        return "Configures the sizes of grid rows in a DateAreaBean in one dimension. A propety on DateAreaBean.";
    }

    public PropertyDescriptor[] getPropertyDescriptorsImpl() {
        List<PropertyDescriptor> l = new ArrayList<>();
        try {
            // The format is an int chosen among the bean's four constants and is edited through
            // CompressFormatTypeBeanEditor.
            l.add(EditorUtil.createDescriptor(beanClassRef, "compressRowsFormat", CompressFormatTypeBeanEditor.class, true, false, false, false));
            // compressRowsRanges is plain text with no editor class.
            l.add(EditorUtil.createDescriptor(beanClassRef, "compressRowsRanges", null, true, true, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "rowSizeNormal", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "rowSizeCompressed", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "subRowSizeLeaf", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "subRowSizeExpandedFolder", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "subRowSizeFoldedFolder", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "expandRowsToFit", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClassRef, "expandSubRowsToFit", null, true, false, false, false));
        } catch(Exception e) {
            // A failure still returns the descriptors added before it, not null, because the
            // method goes on to build the array.
            e.printStackTrace();
        }
        return l.toArray(new PropertyDescriptor[l.size()]);
    }
}
