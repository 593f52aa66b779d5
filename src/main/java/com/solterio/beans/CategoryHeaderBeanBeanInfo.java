/*
 * Tells bean tools which CategoryHeaderBean properties can be edited, and which editor class to
 * use for each. getPropertyDescriptors first registers the IO delegates globally, then builds one
 * descriptor per property. The editor classes are loaded by name on first use and cached in static
 * fields, and several properties share each cached class. The flags are the same for most
 * properties. headerLevels and noExpandedFolderGridLine are the exceptions.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;

public class CategoryHeaderBeanBeanInfo extends SimpleBeanInfo
{
    static Class beanClassCache;

    /**
     * Resolved when this class initializes. A missing CategoryHeaderBean class makes
     * initialization fail with NoClassDefFoundError.
     */
    private static final Class beanClass = beanClassCache == null ? beanClassCache = lookupClass("com.solterio.beans.CategoryHeaderBean") : beanClassCache;

	public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Runs on every call, before any descriptor is created.
        IOUtil.registerDelegatesGlobally();
		ArrayList l = new ArrayList();

		try {
            l.add(EditorUtil.createDescriptor(beanClass, "forcedHeaderSize", null, true, false, false, false));
            // textAntiAlias has its own editor class, cached in textAAHintEditorClass after the
            // first lookup.
            l.add(EditorUtil.createDescriptor(beanClass, "textAntiAlias", textAAHintEditorClass == null ? textAAHintEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.TextAAHintEditor") : textAAHintEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "folderOverlapChildren", null, true, false, false, false));
            // This is the only descriptor here whose last flag is true, and it uses the indexed
            // editor for the array of header levels.
            l.add(EditorUtil.createDescriptor(beanClass, "headerLevels", indexedEditorClass == null ? indexedEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor") : indexedEditorClass, true, false, false, true));
            // One image editor class serves all four image properties. The first of them loads it
            // and the rest reuse the cached class.
            l.add(EditorUtil.createDescriptor(beanClass, "knobExpandedImage", xtdImageEditorClass == null ? xtdImageEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor") : xtdImageEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "knobFoldedImage", xtdImageEditorClass == null ? xtdImageEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor") : xtdImageEditorClass, true, false, false, false));
            // The four alignment properties share one editor class in the same way.
            l.add(EditorUtil.createDescriptor(beanClass, "knobImageAlignX", atNumberEditorClass == null ? atNumberEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac") : atNumberEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "knobImageAlignY", atNumberEditorClass == null ? atNumberEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac") : atNumberEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "rowImageAlignX", atNumberEditorClass == null ? atNumberEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac") : atNumberEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "rowImageAlignY", atNumberEditorClass == null ? atNumberEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac") : atNumberEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "cellBorder", null, true, false, false, false));
            // The three cursor properties share the cached cursor editor class.
            l.add(EditorUtil.createDescriptor(beanClass, "labelCursor", cursorEditorClass == null ? cursorEditorClass = lookupClass("com.solterio.themeeditor.editors.CursorPropertyEditor") : cursorEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "cellCursor", cursorEditorClass == null ? cursorEditorClass = lookupClass("com.solterio.themeeditor.editors.CursorPropertyEditor") : cursorEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "knobCursor", cursorEditorClass == null ? cursorEditorClass = lookupClass("com.solterio.themeeditor.editors.CursorPropertyEditor") : cursorEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "rowFolderImage", xtdImageEditorClass == null ? xtdImageEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor") : xtdImageEditorClass, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "rowLeafImage", xtdImageEditorClass == null ? xtdImageEditorClass = lookupClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor") : xtdImageEditorClass, true, false, false, false));
            // This descriptor's flags differ from the others: the first is false and the third is
            // true.
            l.add(EditorUtil.createDescriptor(beanClass, "noExpandedFolderGridLine", null, false, false, true, false));
            l.add(EditorUtil.createDescriptor(beanClass, "labelFoldOnPress", null, true, false, false, false));
            l.add(EditorUtil.createDescriptor(beanClass, "knobFoldOnPress", null, true, false, false, false));
        } catch(Exception e) {
            // One failing descriptor discards the whole list, and the method returns null.
            e.printStackTrace();
            return null;
        }
		return (PropertyDescriptor[]) l.toArray(new PropertyDescriptor[l.size()]);
	}

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError. */
    private static Class lookupClass(String className)
    {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Static caches for editor classes. Each is filled by the first descriptor that needs it.
     */
    static Class textAAHintEditorClass;
    static Class indexedEditorClass;
    static Class xtdImageEditorClass;
    static Class atNumberEditorClass;
    static Class cursorEditorClass;
}
