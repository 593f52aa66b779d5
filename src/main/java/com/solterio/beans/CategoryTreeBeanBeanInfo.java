/*
 * Describes the CategoryTreeBean class to bean tooling by supplying its class, an icon resource
 * path, a display name, a description and an ordered array of property descriptors.
 * getPropertyDescriptorsImpl builds each descriptor through EditorUtil.createDescriptor, passing
 * either null or a property editor class for that property. The bean class and the editor classes
 * are loaded by name through classForName and kept in static fields, so later calls reuse a class
 * that was already loaded. A class that cannot be loaded shows up as NoClassDefFoundError, either
 * while this class is initialized or while the descriptor list is built.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance state: every value it reports comes from constants or static fields, so
 * all instances describe the bean the same way.
 */
public class CategoryTreeBeanBeanInfo extends AbstractBeanInfo {

    /**
     * Static fields are initialized in textual order, so beanClassRef is still null when this
     * runs. That means the bean class is always loaded here through classForName and stored in
     * both fields. Because beanClassRef has no initializer of its own, nothing resets it to null
     * afterwards.
     */
    private final static Class beanClass = CategoryTreeBeanBeanInfo.beanClassRef != null ? CategoryTreeBeanBeanInfo.beanClassRef : (beanClassRef = classForName("com.solterio.beans.CategoryTreeBean"));

    // Lazily resolved class references, looked up by name on first use
    static Class beanClassRef;
    /**
     * Each editor field starts as null and is filled on its first use in
     * getPropertyDescriptorsImpl. classForName either returns a class or throws, so once a field
     * is set it is never null again. Several properties share one editor, so one lookup serves all
     * of them.
     */
    static Class paintBeanEditorClass;
    static Class xtdImageBeanEditorClass;
    static Class placeRectBeanEditorClass;
    static Class textAAHintEditorClass;
    static Class propertyKeyBeanEditorClass;

    /**
     * Never null, because class initialization would already have failed with NoClassDefFoundError
     * if the bean class could not be loaded.
     */
    public Class getBeanClass()
    {
		return beanClass;
    }

    protected String getIconResourceNameStart()
    {
        return "/resources/icons/beans/category_tree";
    }

	public String getDisplayName() {
	    return "CategoryTree";
	}

	protected String getDescription() {
		return "A visual Bean that shows the Categories from the CategoryDepository.";
	}

	/**
	 * Returns the descriptors in the order of the add calls below, 68 in all when every call
	 * succeeds. The order is fixed by the code, so moving a line changes the position of that
	 * property in the array.
	 */
	public PropertyDescriptor[] getPropertyDescriptorsImpl()
	{
		// Each descriptor is appended as soon as it is created, so if a later call fails, the
		// descriptors added before it are still kept in the list.
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();

		try {
	        // A null editor argument names no editor class for the property. Fonts, foregrounds,
	        // underlines, widths, cursors, gaps, row heights and most flags are passed this way.
	        list.add(EditorUtil.createDescriptor(beanClass, "leafFont", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderFont", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafSelectedFont", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderSelectedFont", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafMouseOverFont", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderMouseOverFont", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafForeground", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderForeground", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafSelectedForeground", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderSelectedForeground", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafMouseOverForeground", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderMouseOverForeground", null, false, false, false, false));
	        // The conditional loads PaintBeanEditor only while the cache is still null. For
	        // example, on the first call this line loads it, and the next fourteen paint
	        // properties, plus every later call, reuse the cached class without a new lookup.
	        list.add(EditorUtil.createDescriptor(beanClass, "leafBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafSelectedBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderSelectedBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafMouseOverBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderMouseOverBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafUnderline", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderUnderline", null, false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafSelectedUnderline", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderSelectedUnderline", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafMouseOverUnderline", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderMouseOverUnderline", null, false, false, false, false));
	
	        // The same lazy lookup applied to XtdImageBeanEditor, which is shared by the four
	        // check icon properties.
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckSelectedIcon", xtdImageBeanEditorClass != null ? xtdImageBeanEditorClass : (xtdImageBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckHalfSelectedIcon", xtdImageBeanEditorClass != null ? xtdImageBeanEditorClass : (xtdImageBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckSelectedIcon", xtdImageBeanEditorClass != null ? xtdImageBeanEditorClass : (xtdImageBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckHalfSelectedIcon", xtdImageBeanEditorClass != null ? xtdImageBeanEditorClass : (xtdImageBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor")), false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckForeground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckForeground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckMouseOverForeground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckMouseOverForeground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckMouseOverBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckMouseOverBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckWidth", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckWidth", null, false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckSelectable", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckSelectable", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafLabelSelectable", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderLabelSelectable", null, false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckCursor", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckCursor", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafLabelCursor", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderLabelCursor", null, false, false, false, false));
	
	        // PlaceRectBeanEditor is loaded on first use here and then shared by all four
	        // place-rect properties.
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckPlaceRect", placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckPlaceRect", placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckIconPlaceRect", placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckIconPlaceRect", placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafRouteLabelClickToCheck", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderRouteLabelClickToCheck", null, false, false, false, false));
	
	        // showsRootHandles passes true as the last flag. rootVisible, demoDataBean,
	        // rootCategoryId and categoryViewFilter do the same, making five such descriptors,
	        // while every other descriptor passes false in all four flags.
	        list.add(EditorUtil.createDescriptor(beanClass, "showsRootHandles", null, false, false, false, true));
	        // TextAAHintEditor has its own cache field even though antiAliasHint is its only user
	        // here, so it follows the same load-once pattern.
	        list.add(EditorUtil.createDescriptor(beanClass, "antiAliasHint", textAAHintEditorClass != null ? textAAHintEditorClass : (textAAHintEditorClass = classForName("com.solterio.themeeditor.editors.beans.TextAAHintEditor")), false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "folderIconTextGap", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "leafIconTextGap", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "categoryAutoRevalidate", null, false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafRowHeight", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderRowHeight", null, false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "leafCheckVisible", null, false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "folderCheckVisible", null, false, false, false, false));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "rootVisible", null, false, false, false, true));
	        list.add(EditorUtil.createDescriptor(beanClass, "demoDataBean", null, false, false, false, true));
	
	        list.add(EditorUtil.createDescriptor(beanClass, "backgroundPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), false, false, false, false));
	        list.add(EditorUtil.createDescriptor(beanClass, "rootCategoryId", null, false, false, false, true));
	        list.add(EditorUtil.createDescriptor(beanClass, "categoryViewFilter", null, false, false, false, true));
	
			// PropertyKeyBeanEditor is loaded on first use here and reused by checkSelectedKey on
			// the next line.
			list.add(EditorUtil.createDescriptor(beanClass, "labelSelectedKey", propertyKeyBeanEditorClass != null ? propertyKeyBeanEditorClass : (propertyKeyBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PropertyKeyBeanEditor")), false, false, false, false));
			list.add(EditorUtil.createDescriptor(beanClass, "checkSelectedKey", propertyKeyBeanEditorClass != null ? propertyKeyBeanEditorClass : (propertyKeyBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PropertyKeyBeanEditor")), false, false, false, false));

		} catch (Exception e) {
			// Only Exception subclasses are caught, so the method still returns and gives back
			// just the descriptors added before the failure. For example, a failure on the third
			// property yields a two-element array. The NoClassDefFoundError thrown by classForName
			// is an Error, not an Exception, so it passes this catch and leaves the method.
			e.printStackTrace();
		}
		// The array is sized to the list, so its length equals the number of descriptors actually
		// added: 68 when every call succeeds, and 0 if the very first call fails.
		return (PropertyDescriptor[]) list.toArray(new PropertyDescriptor[list.size()]);
	}

    /**
     * Turns the checked ClassNotFoundException into an unchecked error. This is what allows the
     * static field initializer and the conditional expressions above to call it without their own
     * try blocks. Class.forName(String) uses the class loader that defined this class and also
     * initializes the class it loads.
     */
    static Class classForName(String name){
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // initCause keeps the ClassNotFoundException as the cause, which holds the missing
            // name because the new error has no message of its own. The cast is needed because
            // initCause is declared to return Throwable.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
