/*
 * Describes the editable properties of com.solterio.beans.ActivityAShapeBean for introspection.
 * The bean class and each custom property editor class are looked up by name through classForName
 * when first needed and cached in static fields, so later calls reuse the same Class objects.
 * getPropertyDescriptorsImpl builds one descriptor per property through
 * EditorUtil.createDescriptor, passing an editor class where one is named and null otherwise, and
 * returns them as an array in insertion order.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class ActivityAShapeBeanBeanInfo extends AbstractBeanInfo
{
	/**
	 * Static initializers run in textual order, so activityAShapeBeanClass is still null when this
	 * runs and the lookup always happens. The qualified name lets this initializer read the field
	 * declared below it. That field has no initializer of its own, so it keeps the Class assigned
	 * here.
	 */
	private static final Class beanClass = ActivityAShapeBeanBeanInfo.activityAShapeBeanClass == null?(ActivityAShapeBeanBeanInfo.activityAShapeBeanClass = classForName("com.solterio.beans.ActivityAShapeBean")):ActivityAShapeBeanBeanInfo.activityAShapeBeanClass;

	/**
	 * These cache fields for the lazily loaded classes each start as null and are set on their
	 * first lookup.
	 */
	static Class activityAShapeBeanClass;
	static Class verHorNoneBeanEditorClass;
	static Class placeRectBeanEditorClass;
	static Class paintBeanEditorClass;
	static Class cursorPropertyEditorClass;
	static Class aaHintEditorClass;
	static Class textAAHintEditorClass;
	static Class sliceSpecOptBeanEditorClass;
	static Class atNumberBeanEditorStEnFracClass;
	public Class getBeanClass()
	{
		return beanClass;
	}

	/**
	 * Returns a path prefix rather than a complete resource name.
	 */
	protected String getIconResourceNameStart()
	{
		return "/resources/icons/beans/ashape";
	}

	/**
	 * The display name and the description are fixed strings that do not depend on any bean
	 * instance.
	 */
	public String getDisplayName()
	{
		return "ActivityAShape";
	}

	protected String getDescription()
	{
		return "A non-visual Bean that can configure the default AShape used for decorating Activities.";
	}

	public PropertyDescriptor[] getPropertyDescriptorsImpl()
	{
		// A raw ArrayList is assigned to a typed list, and only PropertyDescriptor values are
		// added to it.
		List<PropertyDescriptor> pdList = new ArrayList();
		try {
			// Each call passes the property name, an editor class or null, and four flags. The
			// flags are true, false, false, false for every property except primaryDimension.
			pdList.add(EditorUtil.createDescriptor(beanClass, "resizeHandles",
					verHorNoneBeanEditorClass == null?(verHorNoneBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.VerHorNoneBeanEditor")):verHorNoneBeanEditorClass, true, false, false, false));
			// On the first call the PlaceRectBeanEditor class is loaded here. The later place-rect
			// properties find placeRectBeanEditorClass already set and skip classForName.
			pdList.add(EditorUtil.createDescriptor(beanClass, "endResizePlaceRect",
					placeRectBeanEditorClass == null?(placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")):placeRectBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "startResizePlaceRect",
					placeRectBeanEditorClass == null?(placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")):placeRectBeanEditorClass, true, false, false, false));
			// A null editor class is passed where no custom editor is named.
			pdList.add(EditorUtil.createDescriptor(beanClass, "paintContext", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "textFont", null, true, false, false, false));
			// PaintBeanEditor is shared by textForeground, background, titleForeground,
			// outlinePaint and shadowPaint.
			pdList.add(EditorUtil.createDescriptor(beanClass, "textForeground",
					paintBeanEditorClass == null?(paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")):paintBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "outlineStrokeWidth", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "cornerRadius", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "background",
					paintBeanEditorClass == null?(paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")):paintBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "backgroundPlaceRect",
					placeRectBeanEditorClass == null?(placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")):placeRectBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "mouseOverCursor",
					cursorPropertyEditorClass == null?(cursorPropertyEditorClass = classForName("com.solterio.themeeditor.editors.CursorPropertyEditor")):cursorPropertyEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "mouseOverSummaryUnderline", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "draggable", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "repaintPadding", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "titleFont", null, true, false, false, false));
			// antiAlias and textAntiAlias use two different editor classes, and each is cached
			// separately.
			pdList.add(EditorUtil.createDescriptor(beanClass, "antiAlias",
					aaHintEditorClass == null?(aaHintEditorClass = classForName("com.solterio.themeeditor.editors.beans.AAHintEditor")):aaHintEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "textAntiAlias",
					textAAHintEditorClass == null?(textAAHintEditorClass = classForName("com.solterio.themeeditor.editors.beans.TextAAHintEditor")):textAAHintEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "titleForeground",
					paintBeanEditorClass == null?(paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")):paintBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "outlinePaint",
					paintBeanEditorClass == null?(paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")):paintBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "textPlaceRect",
					placeRectBeanEditorClass == null?(placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")):placeRectBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "titlePlaceRect",
					placeRectBeanEditorClass == null?(placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")):placeRectBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "placeRect",
					placeRectBeanEditorClass == null?(placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")):placeRectBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "titleCrop", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "textCrop", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "titleTemplate", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "textTemplate", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "shadowPaint",
					paintBeanEditorClass == null?(paintBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PaintBeanEditor")):paintBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "shadowPlaceRect",
					placeRectBeanEditorClass == null?(placeRectBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")):placeRectBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "shadowCornerRadius", null, true, false, false, false));
			// shadowPaintOptimization is the only property that uses SliceSpecOptBeanEditor.
			pdList.add(EditorUtil.createDescriptor(beanClass, "shadowPaintOptimization",
					sliceSpecOptBeanEditorClass == null?(sliceSpecOptBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.SliceSpecOptBeanEditor")):sliceSpecOptBeanEditorClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "shadowSliceSize", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "shadowBlurRadius", null, true, false, false, false));
			// The four alignment properties, titleAlignX, titleAlignY, textAlignX and textAlignY,
			// share the AtNumberBeanEditorStEnFrac editor.
			pdList.add(EditorUtil.createDescriptor(beanClass, "titleAlignX",
					atNumberBeanEditorStEnFracClass == null?(atNumberBeanEditorStEnFracClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")):atNumberBeanEditorStEnFracClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "titleAlignY",
					atNumberBeanEditorStEnFracClass == null?(atNumberBeanEditorStEnFracClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")):atNumberBeanEditorStEnFracClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "textAlignX",
					atNumberBeanEditorStEnFracClass == null?(atNumberBeanEditorStEnFracClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")):atNumberBeanEditorStEnFracClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "textAlignY",
					atNumberBeanEditorStEnFracClass == null?(atNumberBeanEditorStEnFracClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")):atNumberBeanEditorStEnFracClass, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "shapeNamePrefix", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "titleKeepVisible", null, true, false, false, false));
			pdList.add(EditorUtil.createDescriptor(beanClass, "textKeepVisible", null, true, false, false, false));

			// primaryDimension uses a createDescriptor overload with five flags instead of four.
			// Its first flag is false, where every other property passes true.
			pdList.add(EditorUtil.createDescriptor(beanClass, "primaryDimension", null, false, false, true, false, false));
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}

		// Sizing the target array to the list lets toArray fill and return that array directly,
		// and the insertion order is kept.
		return pdList.toArray(new PropertyDescriptor[pdList.size()]);
	}

	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
	 * its cause. Callers in static initializers and expressions therefore need no
	 * checked-exception handling.
	 */
	static Class classForName(String s)    {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError( ).initCause(e));
		}
	}

}
