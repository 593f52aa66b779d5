/*
 * Describes the bean properties of DateAreaBean for java.beans introspection.
 * getPropertyDescriptorsImpl builds one PropertyDescriptor per property name with
 * EditorUtil.createDescriptor, in a fixed order, and attaches a custom editor class where one
 * applies. The bean class and every editor class are found by name through loadClass and cached in
 * static fields, so each lookup happens on first use and is reused by later descriptors, later
 * calls and all instances. The bean class is resolved during static initialization, before any
 * method can run, and the descriptor list is rebuilt on every call.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

/**
 * Every override returns a constant or freshly built data, and the class keeps no per-instance
 * state, so all instances behave alike and may share the static caches below.
 */
public class DateAreaBeanBeanInfo
  extends AbstractBeanInfo
{
  
  /**
   * Static initializers run in textual order and dateAreaBeanClass has no initializer, so it is
   * still null here. The bean class is therefore always looked up by name at this point and stored
   * in dateAreaBeanClass as a side effect. If the lookup fails, the NoClassDefFoundError from
   * loadClass escapes class initialization, and the class cannot be used.
   */
  private static final Class beanClass = DateAreaBeanBeanInfo.dateAreaBeanClass != null ? DateAreaBeanBeanInfo.dateAreaBeanClass : (dateAreaBeanClass = loadClass("com.solterio.beans.DateAreaBean"));
  
  /**
   * Cache filled by the beanClass initializer above; it must not be given an initializer of its
   * own, or that value would overwrite the one stored here.
   */
  static Class dateAreaBeanClass;
  
  /**
   * Loaded when the first paint-valued descriptor, backgroundPaint, is built, then reused by the
   * other paint properties in the list: 20 descriptors in all.
   */
  static Class paintEditorClass;
  
  /**
   * Each of these fields caches one editor class, loaded the first time a descriptor needs it.
   * They stay null until getPropertyDescriptorsImpl reaches the first property that uses them.
   */
  static Class textAaHintEditorClass;
  static Class atNumberEditorClass;
  static Class placeRectEditorClass;
  /**
   * Holds RangeBoundaryIntegerBeanEditor, used by labelNowRangeType, occupiedRoundToRangeType and
   * layoutOptimizeBoundary. It is a different class from the one cached in
   * rangeBoundaryEditorClass, so the two fields are not interchangeable.
   */
  static Class rangeIntegerEditorClass;
  static Class calendarFieldEditorClass;
  /**
   * Holds RangeBoundaryIntBeanEditor, used by selectionBoundaryType, evenRangeType and
   * dividerRangeType.
   */
  static Class rangeBoundaryEditorClass;
  static Class selectionTypeEditorClass;
  /**
   * Holds IndexedPropertyEditor, shared by activityLayouts and the two grid-line exception
   * properties.
   */
  static Class indexedPropertyEditorClass;
  static Class verHorEditorClass;
  static Class cellTypeEditorClass;
  static Class wrapBoundaryEditorClass;
  static Class xtdImageEditorClass;
  
  /**
   * The public no-argument constructor lets the class be created reflectively. This is how the
   * java.beans Introspector creates a BeanInfo named after its bean with the BeanInfo suffix.
   */
  public DateAreaBeanBeanInfo() {}
  
  /**
   * Returns the class resolved once during static initialization; no lookup happens per call.
   */
  public Class getBeanClass()
  {
    return beanClass;
  }
  

  /**
   * The returned path has no file extension, so it serves as the start of an icon resource name
   * rather than a complete name.
   */
  protected String getIconResourceNameStart()
  {
    return "/resources/icons/beans/date_container";
  }
  

  public String getDisplayName()
  {
    return "DateArea";
  }
  

  protected String getDescription()
  {
    return "The main Calendar area that shows shows the date grid and Activities in the Activity Depository.";
  }
  

  /**
   * Each call creates a new list and array, so callers may modify the result without affecting
   * later calls. Descriptors appear in the array in exactly the order they are added below. Any
   * editor class that is still uncached is looked up on the way, so the first call does the class
   * loading.
   */
  public PropertyDescriptor[] getPropertyDescriptorsImpl()
  {
    // Raw ArrayList of PropertyDescriptor, converted to a typed array at the end.
    ArrayList descriptors = new ArrayList();
    // Only Exception is caught here. A NoClassDefFoundError from loadClass is an Error, so it
    // passes through and ends the whole call without returning a partial array.
    try {
      // A null editor argument means no custom editor class is given for the property. These first
      // two layout properties pass true as the last flag, like the other structural properties
      // further down.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "secondaryDimensionLayout", null, true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "primaryDimensionLayout", null, true, false, false, true));
      
      // A conditional expression loads the paint editor only if the cache is still null and stores
      // it in the same step. Every later use of the same editor repeats this check instead of
      // loading the class again.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "backgroundPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "backgroundPaintViewport", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelFont", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelAntiAlias", textAaHintEditorClass != null ? textAaHintEditorClass : (textAaHintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.TextAAHintEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelBackground", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelForeground", null, true, false, false, false));
      // labelAlignX and labelAlignY share the AtNumberBeanEditorStEnFrac editor. The second lookup
      // finds the class already cached by the first.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelAlignX", atNumberEditorClass != null ? atNumberEditorClass : (atNumberEditorClass = loadClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelAlignY", atNumberEditorClass != null ? atNumberEditorClass : (atNumberEditorClass = loadClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelPlaceRect", placeRectEditorClass != null ? placeRectEditorClass : (placeRectEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelDateFormat", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelCellModulo", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelMinimumCellSize", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelBorder", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowForeground", null, true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowBackground", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowFont", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowDateFormat", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowBorder", null, true, false, false, false));
      
      // Uses the RangeBoundaryInteger editor, not the RangeBoundaryInt editor chosen for
      // selectionBoundaryType below.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowRangeType", rangeIntegerEditorClass != null ? rangeIntegerEditorClass : (rangeIntegerEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntegerBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowPlaceRect", placeRectEditorClass != null ? placeRectEditorClass : (placeRectEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelFirstDateFormat", null, true, false, false, false));
      // The only property in this list that uses the calendar-field editor.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelFirstInField", calendarFieldEditorClass != null ? calendarFieldEditorClass : (calendarFieldEditorClass = loadClass("com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelShadowForeground", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelShadowOffset", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowShadowForeground", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "labelNowShadowOffset", null, true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "selectionMouseOverPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "selectionMousePressedPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "selectionPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "selectablePaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      // First use of the RangeBoundaryInt editor. It is cached here and reused for evenRangeType
      // and dividerRangeType.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "selectionBoundaryType", rangeBoundaryEditorClass != null ? rangeBoundaryEditorClass : (rangeBoundaryEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "selectionType", selectionTypeEditorClass != null ? selectionTypeEditorClass : (selectionTypeEditorClass = loadClass("com.solterio.themeeditor.editors.beans.SelectionTypeIntBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "oddRowPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "oddColumnPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "evenBoundaryPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "evenRangeType", rangeBoundaryEditorClass != null ? rangeBoundaryEditorClass : (rangeBoundaryEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "evenRangeTypeCount", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "dividerPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "dividerRangeType", rangeBoundaryEditorClass != null ? rangeBoundaryEditorClass : (rangeBoundaryEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor")), true, false, false, false));
      
      // Passes true as the last flag, unlike the display properties around it, as do the headers,
      // layout, dimension, wrap, demo, category and visible-range properties below.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "activityDepositoryContext", null, true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "showNoFitIcon", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "horizontalGridLinePaintEven", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "horizontalGridLinePaintOdd", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "horizontalGridLineShowFirst", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "horizontalGridLineShowLast", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "verticalGridLinePaintEven", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "verticalGridLinePaintOdd", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "verticalGridLineShowFirst", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "verticalGridLineShowLast", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "subRowGridLinePaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      // The category header and the four date headers share the same flag pattern, with no custom
      // editor.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "categoryHeader", null, true, false, false, true));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "northDateHeader", null, true, false, false, true));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "westDateHeader", null, true, false, false, true));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "southDateHeader", null, true, false, false, true));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "eastDateHeader", null, true, false, false, true));
      
      // activityLayouts uses the indexed-property editor with the last flag true. The two
      // grid-line exception lists below use the same editor with that flag false.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "activityLayouts", indexedPropertyEditorClass != null ? indexedPropertyEditorClass : (indexedPropertyEditorClass = loadClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor")), true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "horizontalGridLineExceptions", indexedPropertyEditorClass != null ? indexedPropertyEditorClass : (indexedPropertyEditorClass = loadClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "verticalGridLineExceptions", indexedPropertyEditorClass != null ? indexedPropertyEditorClass : (indexedPropertyEditorClass = loadClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "snapToMillis", null, true, false, false, false));
      
      // The dimension and wrap properties each get a dedicated editor, with a plain count property
      // after each, and they all set the last flag.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "primaryDimension", verHorEditorClass != null ? verHorEditorClass : (verHorEditorClass = loadClass("com.solterio.themeeditor.editors.beans.VerHorBeanEditor")), true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "primaryDimensionCellType", cellTypeEditorClass != null ? cellTypeEditorClass : (cellTypeEditorClass = loadClass("com.solterio.themeeditor.editors.beans.CellTypeBeanEditor")), true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "primaryDimensionCellTypeCount", null, true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "wrapBoundary", wrapBoundaryEditorClass != null ? wrapBoundaryEditorClass : (wrapBoundaryEditorClass = loadClass("com.solterio.themeeditor.editors.beans.WrapBoundaryBeanEditor")), true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "wrapBoundaryCount", null, true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "noExpandedFolderGridLine", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "occupiedBackgroundPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "occupiedNotBackgroundPaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "occupiedOutlinePaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "occupiedNotOutlinePaint", paintEditorClass != null ? paintEditorClass : (paintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "occupiedPlaceRect", placeRectEditorClass != null ? placeRectEditorClass : (placeRectEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "occupiedMergeOverlapping", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "occupiedRoundToRangeType", rangeIntegerEditorClass != null ? rangeIntegerEditorClass : (rangeIntegerEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntegerBeanEditor")), true, false, false, false));
      
      // The only property that uses the XtdImage editor; imagePlaceRect reuses the cached
      // place-rect editor.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "image", xtdImageEditorClass != null ? xtdImageEditorClass : (xtdImageEditorClass = loadClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "imagePlaceRect", placeRectEditorClass != null ? placeRectEditorClass : (placeRectEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "imageTiling", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "demoDataBean", null, true, false, false, true));
      
      // The nine layer properties use the same flag pattern and no custom editor.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForActivities", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForGridLines", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForDividers", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForSelections", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForLabels", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForEvenFieldFill", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForOccupied", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForImage", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layerForMultiSelectRectangle", null, true, false, false, false));
      
      // categoryRoot sets the last flag; its two companion category properties do not.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "categoryRoot", null, true, false, false, true));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "categoryAutoRevalidate", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "categoryShowRoot", null, true, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "visibleDateRangeString", null, true, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "dateAreaInnerBorder", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "dateAreaOuterBorder", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "mouseOverActivitiesOntop", null, true, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "selectedActivitiesOntop", null, true, false, false, false));
      
      // From here on each call passes a fifth boolean flag. printSpecification is one of the few
      // properties whose first flag is false.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "printSpecification", null, false, false, false, true, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "activityPaintContext", null, true, false, false, true, false));
      
      // designTimeHelp and licenseKey pass false for every flag.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "designTimeHelp", null, false, false, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "licenseKey", null, false, false, false, false, false));
      
      // layoutOptimizeBoundary is the only property in the five-flag group that has a custom
      // editor; it reuses the cached RangeBoundaryInteger editor.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "layoutOptimizeBoundary", rangeIntegerEditorClass != null ? rangeIntegerEditorClass : (rangeIntegerEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntegerBeanEditor")), true, false, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "activitiesSupported", null, true, false, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "dragStartDistance", null, true, false, false, false, false));
      
      
    } catch (Exception e)
    {
      // After a failure the stack trace is printed and the method still returns the descriptors
      // added before the failing line. For example, an exception on labelFont would leave five
      // descriptors in the result.
      e.printStackTrace();
    }
    // Sizing the target array to the list means toArray fills it in place; if nothing was added,
    // the result is an empty array.
    return (PropertyDescriptor[])descriptors.toArray(new PropertyDescriptor[descriptors.size()]);
  }
  
  // Resolves a class by name; a missing class surfaces as NoClassDefFoundError.
  static Class loadClass(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // initCause keeps the ClassNotFoundException as the cause, so the missing class name stays
      // visible in the stack trace.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
