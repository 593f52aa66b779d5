/*
 * Describes the editable properties of the bean class loaded from
 * "com.solterio.beans.CategoryTreeBean" so a bean editor can list and edit them.
 * getPropertyDescriptors first registers the global IO delegates and editors, then asks
 * EditorUtil.createDescriptor for one descriptor per property, in a fixed order. Properties that
 * need a custom editor get it from a lazily loaded Class cached in a static field. All class
 * loading goes through loadClass, which turns a missing class into an unchecked
 * NoClassDefFoundError. getBeanClass, getDisplayName, getDescription and getIconBase return fixed
 * values that BaseBeanInfo's subclass contract exposes.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

/**
 * Each getter returns a constant, so every instance describes the same bean in the same way.
 */
public class CategoryTreeBeanBeanInfo extends BaseBeanInfo {
	/**
	 * Static fields initialise in textual order, and categoryTreeBeanClass is declared below with
	 * no initializer, so it is still null here: loadClass always runs once during class
	 * initialisation and its result fills both fields. If the bean class is missing, the
	 * NoClassDefFoundError is an Error and leaves class initialisation as it is.
	 */
	private static final Class beanClass = CategoryTreeBeanBeanInfo.categoryTreeBeanClass == null
			? (CategoryTreeBeanBeanInfo.categoryTreeBeanClass = loadClass("com.solterio.beans.CategoryTreeBean"))
			: CategoryTreeBeanBeanInfo.categoryTreeBeanClass;
	/**
	 * Shares the bean Class with beanClass. Once class initialisation is done it is never null.
	 */
	static Class categoryTreeBeanClass;
	/**
	 * Each editor Class field below starts null and is filled by its first use in
	 * getPropertyDescriptors. Later calls reuse the cached Class and do not load it again.
	 */
	static Class paintBeanEditorClass;
	static Class xtdImageBeanEditorClass;
	static Class placeRectBeanEditorClass;
	static Class textAAHintEditorClass;
	static Class propertyKeyBeanEditorClass;

	/**
	 * Builds a new list on every call, so callers get a fresh array whose order matches the order
	 * of the add calls below.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Both registrations run before any descriptor is made, on every call, so global editors
		// exist before createDescriptor looks for them.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();
		ArrayList<PropertyDescriptor> arrList = new ArrayList<>();
		try {
			// A null editor class leaves this property without a custom editor. Only the
			// properties further down that pass a loaded Class get one.
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafFont", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderFont", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafSelectedFont", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderSelectedFont", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafMouseOverFont", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderMouseOverFont", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafForeground", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderForeground", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafSelectedForeground", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderSelectedForeground", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafMouseOverForeground", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderMouseOverForeground", null, false, false, false, false));
			// On the first call paintBeanEditorClass is null, so loadClass runs and the assignment
			// stores its result. Every later paint property, here and in later calls, takes the
			// cached value.
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "leafBackground",
							paintBeanEditorClass == null
									? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
									: paintBeanEditorClass, false, false, false, false));
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "folderBackground",
							paintBeanEditorClass == null
									? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
									: paintBeanEditorClass, false, false, false, false));
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "leafSelectedBackground",
							paintBeanEditorClass == null
									? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
									: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderSelectedBackground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafMouseOverBackground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderMouseOverBackground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			// The underline, width, selectable, cursor and click-to-check groups below all pass
			// null and differ from each other only by name.
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafUnderline", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderUnderline", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafSelectedUnderline", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderSelectedUnderline", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafMouseOverUnderline", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderMouseOverUnderline", null, false, false, false, false));
			// The four check icons share one lazily loaded XtdImageBeanEditor Class, cached the
			// same way as the paint editor.
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "leafCheckSelectedIcon",
							xtdImageBeanEditorClass == null
									? (xtdImageBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor"))
									: xtdImageBeanEditorClass, false, false, false, false));
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "leafCheckHalfSelectedIcon",
							xtdImageBeanEditorClass == null
									? (xtdImageBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor"))
									: xtdImageBeanEditorClass, false, false, false, false));
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "folderCheckSelectedIcon",
							xtdImageBeanEditorClass == null
									? (xtdImageBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor"))
									: xtdImageBeanEditorClass, false, false, false, false));
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "folderCheckHalfSelectedIcon",
							xtdImageBeanEditorClass == null
									? (xtdImageBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor"))
									: xtdImageBeanEditorClass, false, false, false, false));
			// The check paints reuse the paintBeanEditorClass cache that the background entries
			// above filled.
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckForeground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckForeground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckBackground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckBackground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckMouseOverForeground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckMouseOverForeground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckMouseOverBackground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckMouseOverBackground",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckWidth", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckWidth", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckSelectable", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckSelectable", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafLabelSelectable", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderLabelSelectable", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckCursor", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckCursor", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafLabelCursor", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderLabelCursor", null, false, false, false, false));
			// The four place-rect properties share PlaceRectBeanEditor, which the first of them
			// loads.
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckPlaceRect",
					placeRectBeanEditorClass == null
							? (placeRectBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor"))
							: placeRectBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckPlaceRect",
					placeRectBeanEditorClass == null
							? (placeRectBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor"))
							: placeRectBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckIconPlaceRect",
					placeRectBeanEditorClass == null
							? (placeRectBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor"))
							: placeRectBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckIconPlaceRect",
					placeRectBeanEditorClass == null
							? (placeRectBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor"))
							: placeRectBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafRouteLabelClickToCheck", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderRouteLabelClickToCheck", null, false, false, false, false));
			// showsRootHandles, rootVisible, demoDataBean, rootCategoryId and categoryViewFilter
			// are the only entries whose last createDescriptor flag is true. All other entries
			// pass all four flags as false.
			arrList.add(EditorUtil.createDescriptor(beanClass, "showsRootHandles", null, false, false, false, true));
			// antiAliasHint is the only property that uses TextAAHintEditor, so that cache is
			// loaded and read just here.
			arrList.add(EditorUtil.createDescriptor(beanClass, "antiAliasHint",
					textAAHintEditorClass == null
							? (textAAHintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.TextAAHintEditor"))
							: textAAHintEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderIconTextGap", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafIconTextGap", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "categoryAutoRevalidate", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafRowHeight", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderRowHeight", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "leafCheckVisible", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "folderCheckVisible", null, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "rootVisible", null, false, false, false, true));
			arrList.add(EditorUtil.createDescriptor(beanClass, "demoDataBean", null, false, false, false, true));
			// backgroundPaint reuses the cached paint editor, like the other paint-typed
			// properties.
			arrList.add(EditorUtil.createDescriptor(beanClass, "backgroundPaint",
					paintBeanEditorClass == null
							? (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor"))
							: paintBeanEditorClass, false, false, false, false));
			arrList.add(EditorUtil.createDescriptor(beanClass, "rootCategoryId", null, false, false, false, true));
			arrList.add(EditorUtil.createDescriptor(beanClass, "categoryViewFilter", null, false, false, false, true));
			// Both selection-key properties use PropertyKeyBeanEditor. labelSelectedKey loads it,
			// and checkSelectedKey reads the cache.
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "labelSelectedKey",
							propertyKeyBeanEditorClass == null
									? (propertyKeyBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PropertyKeyBeanEditor"))
									: propertyKeyBeanEditorClass, false, false, false, false));
			arrList.add(
					EditorUtil.createDescriptor(beanClass, "checkSelectedKey",
							propertyKeyBeanEditorClass == null
									? (propertyKeyBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PropertyKeyBeanEditor"))
									: propertyKeyBeanEditorClass, false, false, false, false));
		} catch (Exception e) {
			// Only Exceptions are caught here. The list keeps every descriptor added before the
			// failure, so the caller gets a shorter array and not null. An Error from loadClass,
			// such as NoClassDefFoundError, is not an Exception and leaves the method.
			e.printStackTrace();
		}
		// The array is sized exactly to the list, so toArray fills it in place and returns it.
		return (PropertyDescriptor[]) (PropertyDescriptor[]) arrList.toArray(new PropertyDescriptor[arrList.size()]);
	}

	/**
	 * Returns the Class loaded during static initialisation. It is the same object that every
	 * descriptor above was created against.
	 */
	public Class getBeanClass() {
		return beanClass;
	}

	/**
	 * The base path of the bean's icon resources.
	 */
	protected String getIconBase() {
		return "/resources/icons/beans/category_tree";
	}

	/**
	 * A fixed name shown for this bean, with no space.
	 */
	public String getDisplayName() {
		return "CategoryTree";
	}

	/**
	 * A fixed description text shown for the bean.
	 */
	protected String getDescription() {
		return "A visual Bean that shows the Categories from the CategoryDepository.";
	}

	/**
	 * Turns a class name into a Class using Class.forName with the caller's class loader. The
	 * class is initialised if it has not been already. A checked ClassNotFoundException becomes an
	 * Error, so callers such as field initialisers and ternaries can use this without try blocks.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException cNFE) {
				// initCause keeps the original ClassNotFoundException, so the class name and stack
				// trace are still reachable through getCause.
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cNFE);
			}
		} catch (Throwable t) {
			// rethrow never returns. Writing throw before it only tells the compiler that this
			// path ends. Any Throwable, including the NoClassDefFoundError just thrown, leaves
			// unchanged.
			throw rethrow(t);
		}
	}

	/**
	 * The cast to T is erased at run time, and T is inferred as RuntimeException at the call site.
	 * The original Throwable is thrown without wrapping and without a throws clause on loadClass.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable wrapped) throws T {
		throw (T)wrapped;
	}
}
