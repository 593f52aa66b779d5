/*
 * Describes the DateArea bean to JavaBeans introspection as a BeanInfo built on BaseBeanInfo. It
 * reports the bean class, a display name, a description, an icon base path and a list of property
 * descriptors. The bean class and every custom editor class are loaded by name through loadClass
 * and cached in static fields, so later calls reuse them. getPropertyDescriptors first runs the
 * global delegate and editor registration. It then builds one descriptor per property through
 * EditorUtil.createDescriptor, grouped by painting area, and returns them as an array in the order
 * they were added.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

/**
 * A bean info object for the DateArea bean.
 */
public class DateAreaBeanBeanInfo extends BaseBeanInfo
{

    /**
     * Runs during static initialization, while dateAreaBeanClass still holds its default null, so
     * the bean class is always loaded here and stored in both fields. dateAreaBeanClass has no
     * initializer of its own, so the stored value is not overwritten later. If the class cannot be
     * found, loadClass throws NoClassDefFoundError, which as an Error is rethrown as is and fails
     * initialization of this BeanInfo class.
     */
    private static final Class beanClass = DateAreaBeanBeanInfo.dateAreaBeanClass != null ? DateAreaBeanBeanInfo.dateAreaBeanClass : (DateAreaBeanBeanInfo.dateAreaBeanClass = loadClass("com.solterio.beans.DateAreaBean"));

    /**
     * Holds the same Class object as beanClass once static initialization has finished.
     */
    static Class dateAreaBeanClass;
    /**
     * Each editor class cache starts null and is filled the first time a descriptor needs it, then
     * reused by later descriptors and later calls; this one is shared by every paint property in
     * the list.
     */
    static Class paintBeanEditorClass;
    static Class textAAHintEditorClass;
    /**
     * Holds the class loaded from the AtNumberBeanEditorStEnFrac name; used for both labelAlignX
     * and labelAlignY.
     */
    static Class atNumberBeanEditorClass;
    static Class placeRectBeanEditorClass;
    /**
     * Distinct from rangeBoundaryIntBeanEditorClass: this one loads RangeBoundaryIntegerBeanEditor
     * for labelNowRangeType and occupiedRoundToRangeType. The other loads
     * RangeBoundaryIntBeanEditor for the selection boundary, even range and divider range
     * properties.
     */
    static Class rangeBoundaryIntegerBeanEditorClass;
    static Class calendarFieldIntBeanEditorClass;
    static Class rangeBoundaryIntBeanEditorClass;
    static Class selectionTypeIntBeanEditorClass;
    /**
     * Shared by activityLayouts and both grid line exception properties.
     */
    static Class indexedPropertyEditorClass;
    /**
     * Used only by primaryDimension, as cellTypeBeanEditorClass and wrapBoundaryBeanEditorClass
     * are each used only by their matching primary dimension property.
     */
    static Class verHorBeanEditorClass;
    static Class cellTypeBeanEditorClass;
    static Class wrapBoundaryBeanEditorClass;
    /**
     * Used only by the image property.
     */
    static Class xtdImageBeanEditorClass;

    /**
     * Returns the class cached at class initialization; it is not null here, because a failed load
     * stops initialization instead of leaving the field empty.
     */
    public Class getBeanClass()
    {
        return beanClass;
    }

    /**
     * Resource path prefix with no file extension.
     */
    protected String getIconBase()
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
     * Builds a new list on every call; only the loaded editor classes carry over between calls.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Both global registrations run on every call and always before the first descriptor is
        // created.
        IOUtil.registerDelegatesGlobally();

        EditorUtil.registerGlobalEditors();

        // The order of the add calls below is the order of the returned array, so moving a line
        // reorders the properties.
        ArrayList<PropertyDescriptor> propList = new ArrayList<PropertyDescriptor>();

        // Bean properties
        try
        {
            // All descriptors are built inside one try. An Exception from any call skips every
            // later descriptor, and the method still returns those added before it. A
            // NoClassDefFoundError from loadClass is an Error, not an Exception, so it is not
            // caught here and leaves the method.
            propList.add(EditorUtil.createDescriptor(beanClass, "secondaryDimensionLayout", null, true, false, false, true));
            // Like the other layout, header, category and dimension properties, this passes true
            // as its last flag, while the plain paint, font and border properties pass false.
            propList.add(EditorUtil.createDescriptor(beanClass, "primaryDimensionLayout", null, true, false, false, true));

            // Label Painter
            propList.add(EditorUtil.createDescriptor(beanClass, "backgroundPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            // A null editor class means no custom editor class is passed for this property.
            propList.add(EditorUtil.createDescriptor(beanClass, "labelFont", null, true, false, false, false));
            // The first property to need the text anti-alias editor triggers its load; no other
            // property uses it.
            propList.add(EditorUtil.createDescriptor(beanClass, "labelAntiAlias", textAAHintEditorClass != null ? textAAHintEditorClass : (textAAHintEditorClass = loadClass("com.solterio.themeeditor.editors.beans.TextAAHintEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelForeground", null, true, false, false, false));
            // Both alignment axes share one cached editor class, so only the first of the two
            // loads it.
            propList.add(EditorUtil.createDescriptor(beanClass, "labelAlignX", atNumberBeanEditorClass != null ? atNumberBeanEditorClass : (atNumberBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelAlignY", atNumberBeanEditorClass != null ? atNumberBeanEditorClass : (atNumberBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelPlaceRect", placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), true, false, false, false));
            // The label date, cell and border properties pass no editor class.
            propList.add(EditorUtil.createDescriptor(beanClass, "labelDateFormat", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelCellModulo", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelMinimumCellSize", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelBorder", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelNowForeground", null, true, false, false, false));
            // The "now" label properties mirror the plain label ones, with their own paint, font,
            // format and border.
            propList.add(EditorUtil.createDescriptor(beanClass, "labelNowBackground", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelNowFont", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelNowDateFormat", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelNowBorder", null, true, false, false, false));
            // Uses the Integer range boundary editor, not the Int one used by the selection and
            // divider range properties further down.
            propList.add(EditorUtil.createDescriptor(beanClass, "labelNowRangeType", rangeBoundaryIntegerBeanEditorClass != null ? rangeBoundaryIntegerBeanEditorClass : (rangeBoundaryIntegerBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntegerBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "labelFirstDateFormat", null, true, false, false, false));
            // labelFirstInField gets the calendar field editor, the only use of that editor in the
            // list.
            propList.add(EditorUtil.createDescriptor(beanClass, "labelFirstInField", calendarFieldIntBeanEditorClass != null ? calendarFieldIntBeanEditorClass : (calendarFieldIntBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor")), true, false, false, false));

            // Selection Painter
            propList.add(EditorUtil.createDescriptor(beanClass, "selectionMouseOverPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            // Four selection paints share the cached paint editor, covering mouse over, mouse
            // pressed, selected and selectable.
            propList.add(EditorUtil.createDescriptor(beanClass, "selectionMousePressedPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "selectionPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "selectablePaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            // First use of RangeBoundaryIntBeanEditor; evenRangeType and dividerRangeType below
            // reuse the cached class.
            propList.add(EditorUtil.createDescriptor(beanClass, "selectionBoundaryType", rangeBoundaryIntBeanEditorClass != null ? rangeBoundaryIntBeanEditorClass : (rangeBoundaryIntBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor")), true, false, false, false));
            // selectionType is the only user of the selection type editor.
            propList.add(EditorUtil.createDescriptor(beanClass, "selectionType", selectionTypeIntBeanEditorClass != null ? selectionTypeIntBeanEditorClass : (selectionTypeIntBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.SelectionTypeIntBeanEditor")), true, false, false, false));

            // Even/Odd & Dividers
            propList.add(EditorUtil.createDescriptor(beanClass, "oddRowPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            // Odd row and column paints plus the even boundary paint all use the shared paint
            // editor.
            propList.add(EditorUtil.createDescriptor(beanClass, "oddColumnPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "evenBoundaryPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "evenRangeType", rangeBoundaryIntBeanEditorClass != null ? rangeBoundaryIntBeanEditorClass : (rangeBoundaryIntBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor")), true, false, false, false));
            // Paired with evenRangeType above; it takes no custom editor.
            propList.add(EditorUtil.createDescriptor(beanClass, "evenRangeTypeCount", null, true, false, false, false));

            // Divider paint and its range type follow the same paint plus range boundary pattern
            // as the even fill.
            propList.add(EditorUtil.createDescriptor(beanClass, "dividerPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "dividerRangeType", rangeBoundaryIntBeanEditorClass != null ? rangeBoundaryIntBeanEditorClass : (rangeBoundaryIntBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor")), true, false, false, false));

            // Activities
            propList.add(EditorUtil.createDescriptor(beanClass, "activityDepositoryContext", null, true, false, false, true));
            // showNoFitIcon passes no editor, unlike activityDepositoryContext, and its last flag
            // is false.
            propList.add(EditorUtil.createDescriptor(beanClass, "showNoFitIcon", null, true, false, false, false));

            // Grid Lines
            propList.add(EditorUtil.createDescriptor(beanClass, "horizontalGridLinePaintEven", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            // Even and odd paints for horizontal and vertical grid lines, plus the sub-row line
            // paint, all use the shared paint editor.
            propList.add(EditorUtil.createDescriptor(beanClass, "horizontalGridLinePaintOdd", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "verticalGridLinePaintEven", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "verticalGridLinePaintOdd", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "subRowGridLinePaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));

            // Category Header
            propList.add(EditorUtil.createDescriptor(beanClass, "categoryHeader", null, true, false, false, true));

            // North Header
            propList.add(EditorUtil.createDescriptor(beanClass, "northDateHeader", null, true, false, false, true));

            // West Header
            propList.add(EditorUtil.createDescriptor(beanClass, "westDateHeader", null, true, false, false, true));

            // South Header
            propList.add(EditorUtil.createDescriptor(beanClass, "southDateHeader", null, true, false, false, true));

            // East Header
            propList.add(EditorUtil.createDescriptor(beanClass, "eastDateHeader", null, true, false, false, true));

            // Activity layouts and grid line exceptions
            propList.add(EditorUtil.createDescriptor(beanClass, "activityLayouts", indexedPropertyEditorClass != null ? indexedPropertyEditorClass : (indexedPropertyEditorClass = loadClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor")), true, false, false, true));

            // Uses the same indexed editor as activityLayouts but passes false as its last flag,
            // where activityLayouts passes true.
            propList.add(EditorUtil.createDescriptor(beanClass, "horizontalGridLineExceptions", indexedPropertyEditorClass != null ? indexedPropertyEditorClass : (indexedPropertyEditorClass = loadClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "verticalGridLineExceptions", indexedPropertyEditorClass != null ? indexedPropertyEditorClass : (indexedPropertyEditorClass = loadClass("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor")), true, false, false, false));
            // snapToMillis takes no custom editor.
            propList.add(EditorUtil.createDescriptor(beanClass, "snapToMillis", null, true, false, false, false));

            // Primary Dimension
            propList.add(EditorUtil.createDescriptor(beanClass, "primaryDimension", verHorBeanEditorClass != null ? verHorBeanEditorClass : (verHorBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.VerHorBeanEditor")), true, false, false, true));
            // primaryDimensionCellType and primaryDimensionCellTypeCount form a pair, as do
            // wrapBoundary and wrapBoundaryCount below; all four pass true as the last flag.
            propList.add(EditorUtil.createDescriptor(beanClass, "primaryDimensionCellType", cellTypeBeanEditorClass != null ? cellTypeBeanEditorClass : (cellTypeBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.CellTypeBeanEditor")), true, false, false, true));
            propList.add(EditorUtil.createDescriptor(beanClass, "primaryDimensionCellTypeCount", null, true, false, false, true));
            propList.add(EditorUtil.createDescriptor(beanClass, "wrapBoundary", wrapBoundaryBeanEditorClass != null ? wrapBoundaryBeanEditorClass : (wrapBoundaryBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.WrapBoundaryBeanEditor")), true, false, false, true));
            propList.add(EditorUtil.createDescriptor(beanClass, "wrapBoundaryCount", null, true, false, false, true));
            // Unlike the rest of the primary dimension group, this passes false as its last flag.
            propList.add(EditorUtil.createDescriptor(beanClass, "noExpandedFolderGridLine", null, true, false, false, false));

            // Occupied
            propList.add(EditorUtil.createDescriptor(beanClass, "occupiedBackgroundPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            // The occupied fill and outline paints come in filled and not-filled variants, all
            // using the shared paint editor.
            propList.add(EditorUtil.createDescriptor(beanClass, "occupiedNotBackgroundPaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "occupiedOutlinePaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "occupiedNotOutlinePaint", paintBeanEditorClass != null ? paintBeanEditorClass : (paintBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PaintBeanEditor")), true, false, false, false));
            // Reuses the place rect editor already loaded for labelPlaceRect, if the label
            // descriptors ran first.
            propList.add(EditorUtil.createDescriptor(beanClass, "occupiedPlaceRect", placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "occupiedMergeOverlapping", null, true, false, false, false));
            // Second user of RangeBoundaryIntegerBeanEditor after labelNowRangeType.
            propList.add(EditorUtil.createDescriptor(beanClass, "occupiedRoundToRangeType", rangeBoundaryIntegerBeanEditorClass != null ? rangeBoundaryIntegerBeanEditorClass : (rangeBoundaryIntegerBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntegerBeanEditor")), true, false, false, false));

            // Image
            propList.add(EditorUtil.createDescriptor(beanClass, "image", xtdImageBeanEditorClass != null ? xtdImageBeanEditorClass : (xtdImageBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor")), true, false, false, false));
            // Image placement reuses the place rect editor; imageTiling below takes none.
            propList.add(EditorUtil.createDescriptor(beanClass, "imagePlaceRect", placeRectBeanEditorClass != null ? placeRectBeanEditorClass : (placeRectBeanEditorClass = loadClass("com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor")), true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "imageTiling", null, true, false, false, false));

            // demoDataBean passes true as its last flag and no editor class.
            propList.add(EditorUtil.createDescriptor(beanClass, "demoDataBean", null, true, false, false, true));

            // Layer index & order
            propList.add(EditorUtil.createDescriptor(beanClass, "layerForActivities", null, true, false, false, false));
            // Each layer property takes no custom editor; there is one per painted element, from
            // activities to the image.
            propList.add(EditorUtil.createDescriptor(beanClass, "layerForGridLines", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "layerForDividers", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "layerForSelections", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "layerForLabels", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "layerForEvenFieldFill", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "layerForOccupied", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "layerForImage", null, true, false, false, false));

            // Category Tree
            propList.add(EditorUtil.createDescriptor(beanClass, "categoryRoot", null, true, false, false, true));
            // categoryRoot above passes true as its last flag, while these two category options
            // pass false.
            propList.add(EditorUtil.createDescriptor(beanClass, "categoryAutoRevalidate", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "categoryShowRoot", null, true, false, false, false));

            // Misc
            propList.add(EditorUtil.createDescriptor(beanClass, "visibleDateRangeString", null, true, false, false, true));
            // Inner and outer borders take no custom editor, like the other border properties.
            propList.add(EditorUtil.createDescriptor(beanClass, "dateAreaInnerBorder", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "dateAreaOuterBorder", null, true, false, false, false));
            propList.add(EditorUtil.createDescriptor(beanClass, "mouseOverActivitiesOntop", null, true, false, false, false));
            // Last descriptor of the six-argument form. The three that follow call a
            // seven-argument createDescriptor overload. printSpecification and designTimeHelp pass
            // false as their first flag, where every other descriptor passes true.
            propList.add(EditorUtil.createDescriptor(beanClass, "selectedActivitiesOntop", null, true, false, false, false));

            // Print Specification
            propList.add(EditorUtil.createDescriptor(beanClass, "printSpecification", null, false, false, false, true, false));

            // Activity Paint Context
            propList.add(EditorUtil.createDescriptor(beanClass, "activityPaintContext", null, true, false, false, true, false));

            // Design time
            propList.add(EditorUtil.createDescriptor(beanClass, "designTimeHelp", null, false, false, false, false, false));

        } catch (Exception ex)
        {
            // The failure is only printed and not rethrown, so the caller still gets an array
            // holding the descriptors added so far.
            ex.printStackTrace();
        }

        // Sized to the exact list length, so toArray fills this array and returns it; an empty
        // list gives a zero-length array.
        PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[propList.size()];
        return (PropertyDescriptor[]) propList.toArray(propertyDescriptors);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class loadClass(String className)
    {
        // Used both for the bean class at class initialization and for each editor class on its
        // first use.
        try
        {
            // Class.forName with only a name uses the class loader of this class and also
            // initializes the loaded class.
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            // NoClassDefFoundError has no constructor taking a cause, so the
            // ClassNotFoundException is attached with initCause. The cast is needed because
            // initCause returns Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
