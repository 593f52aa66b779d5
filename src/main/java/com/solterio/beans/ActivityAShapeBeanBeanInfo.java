/*
 * Describes the bean ActivityAShapeBean to JavaBeans introspection and to the theme editor: a
 * display name, a description, an icon base path and a fixed, ordered list of property
 * descriptors, each of which may be bound to a custom property editor class. Editor classes are
 * resolved by name through class$ and kept in static fields, so each field is looked up at most
 * once and later calls reuse it. getPropertyDescriptors registers global IO delegates and editors
 * before it builds any descriptor. The bean descriptor, icons and ancestor BeanInfos come from
 * BaseBeanInfo.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class ActivityAShapeBeanBeanInfo extends BaseBeanInfo {

	/**
	 * Resolved when the class is initialized and also stored in activityAShapeBeanClass; if the
	 * bean class cannot be found, class$ throws NoClassDefFoundError and this BeanInfo class fails
	 * to initialize.
	 */
	private static final Class beanClass = ((ActivityAShapeBeanBeanInfo.activityAShapeBeanClass == null) ? (ActivityAShapeBeanBeanInfo.activityAShapeBeanClass = class$("com.solterio.beans.ActivityAShapeBean")) : ActivityAShapeBeanBeanInfo.activityAShapeBeanClass);

	/**
	 * Each of these fields starts as null and holds the Class found by class$ after its first use,
	 * so repeated calls reuse it instead of calling Class.forName again.
	 */
	static Class activityAShapeBeanClass;
	static Class verHorNoneBeanEditorClass;
	static Class paintBeanEditorClass;
	static Class cursorPropertyEditorClass;
	static Class aaHintEditorClass;
	static Class textAAHintEditorClass;
	static Class placeRectBeanEditorClass;
	static Class sliceSpecOptBeanEditorClass;
	static Class atNumberBeanEditorStEnFracClass;

	/**
	 * Returns the class resolved at initialization; BaseBeanInfo uses it for the bean descriptor
	 * and for walking the superclasses.
	 */
	public Class getBeanClass() {
		return beanClass;
	}

	/**
	 * This base path has no size suffix; BaseBeanInfo.getIcon appends one, giving for example
	 * "/resources/icons/beans/ashape_16.png" for a 16x16 icon.
	 */
	protected String getIconBase() {
		return "/resources/icons/beans/ashape";
	}

	public String getDisplayName() {
		return "ActivityAShape";
	}

	protected String getDescription() {
		return "A non-visual Bean that can configure the default AShape used for decorating Activities.";
	}

	public PropertyDescriptor[] getPropertyDescriptors() {

		// Both registrations run on every call and before any descriptor is created, so the global
		// editors and delegates are in place before the descriptors are used.
		IOUtil.registerDelegatesGlobally();

		EditorUtil.registerGlobalEditors();

		ArrayList prDescs = new ArrayList();

		// Descriptors are added in a fixed order, and a null editor class means no custom editor
		// is passed for that property.
		try {

			// One editor class field can serve several properties; PaintBeanEditor, for example,
			// is used for textForeground, background, titleForeground, outlinePaint and
			// shadowPaint but is loaded only once.
			prDescs.add(EditorUtil.createDescriptor(beanClass, "resizeHandles", (verHorNoneBeanEditorClass == null ? (verHorNoneBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.VerHorNoneBeanEditor")) : verHorNoneBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "paintContext", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "textFont", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "textForeground", (paintBeanEditorClass == null ? (paintBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PaintBeanEditor")) : paintBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "outlineStrokeWidth", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "cornerRadius", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "background", (paintBeanEditorClass == null ? (paintBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PaintBeanEditor")) : paintBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "mouseOverCursor", (cursorPropertyEditorClass == null ? (cursorPropertyEditorClass = class$("com.solterio.themeeditor.editors.CursorPropertyEditor")) : cursorPropertyEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "mouseOverSummaryUnderline", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "draggable", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "titleFont", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "antiAlias", (aaHintEditorClass == null ? (aaHintEditorClass = class$("com.solterio.themeeditor.editors.beans.AAHintEditor")) : aaHintEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "textAntiAlias", (textAAHintEditorClass == null ? (textAAHintEditorClass = class$("com.solterio.themeeditor.editors.beans.TextAAHintEditor")) : textAAHintEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "titleForeground", (paintBeanEditorClass == null ? (paintBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PaintBeanEditor")) : paintBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "outlinePaint", (paintBeanEditorClass == null ? (paintBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PaintBeanEditor")) : paintBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "textPlaceRect", (placeRectBeanEditorClass == null ? (placeRectBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")) : placeRectBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "titlePlaceRect", (placeRectBeanEditorClass == null ? (placeRectBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")) : placeRectBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "placeRect", (placeRectBeanEditorClass == null ? (placeRectBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")) : placeRectBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "titleTemplate", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "textTemplate", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "shadowPaint", (paintBeanEditorClass == null ? (paintBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PaintBeanEditor")) : paintBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "shadowPlaceRect", (placeRectBeanEditorClass == null ? (placeRectBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")) : placeRectBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "shadowCornerRadius", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "shadowPaintOptimization", (sliceSpecOptBeanEditorClass == null ? (sliceSpecOptBeanEditorClass = class$("com.solterio.themeeditor.editors.beans.SliceSpecOptBeanEditor")) : sliceSpecOptBeanEditorClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "shadowSliceSize", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "shadowBlurRadius", null, true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "titleAlignX", (atNumberBeanEditorStEnFracClass == null ? (atNumberBeanEditorStEnFracClass = class$("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")) : atNumberBeanEditorStEnFracClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "titleAlignY", (atNumberBeanEditorStEnFracClass == null ? (atNumberBeanEditorStEnFracClass = class$("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")) : atNumberBeanEditorStEnFracClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "textAlignX", (atNumberBeanEditorStEnFracClass == null ? (atNumberBeanEditorStEnFracClass = class$("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")) : atNumberBeanEditorStEnFracClass), true, false, false, false));
			prDescs.add(EditorUtil.createDescriptor(beanClass, "textAlignY", (atNumberBeanEditorStEnFracClass == null ? (atNumberBeanEditorStEnFracClass = class$("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")) : atNumberBeanEditorStEnFracClass), true, false, false, false));
			// Unlike the other calls, this one passes seven flags instead of six, with the first
			// set to false and the third to true, so it goes to a different createDescriptor
			// overload.
			prDescs.add(EditorUtil.createDescriptor(beanClass, "primaryDimension", null, false, false, true, false, false));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The array keeps insertion order, so index i matches the i-th add call above.
		return (PropertyDescriptor[])prDescs.toArray(new PropertyDescriptor[prDescs.size()]);
	}

	/**
	 * Loads a class by name with Class.forName and rethrows ClassNotFoundException as
	 * NoClassDefFoundError with the original as its cause, so callers need no checked-exception
	 * handling.
	 */
	static Class class$(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException classNotFoundEx)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundEx);
		}
	}
}
