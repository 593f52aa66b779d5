package com.solterio.calendar.theme;

import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.layout.FlexGridLayout;
import com.solterio.calendar.layout.HideLayout;
import com.solterio.calendar.layout.TimeBoundsLayout;
import com.solterio.theme.PropertyCapability;
import com.solterio.theme.Theme;
import com.solterio.theme.ThemeKeyLink;
import com.solterio.theme.Themes;
import com.solterio.util.KeySequence;
import com.solterio.util.NameValuePair;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.XtdTexturePaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Theme used by calendar components, to determine the visual appearance (defaults) of the calendar components.
 */
public class CalendarTheme extends Theme
{
    protected static final PropertyCapability CAP_KEY_SEQUENCE      = new PropertyCapability(KeySequence.class);
    protected static final PropertyCapability CAP_XTD_IMAGE         = new PropertyCapability(XtdImage.class);
    protected static final PropertyCapability CAP_DATE_FORMAT_LIST  = new PropertyCapability(DateFormatList.class);
    protected static final PropertyCapability CAP_SHAPE_GRADIENT_PAINT = new PropertyCapability(ShapeGradientPaint.class);
    protected static final PropertyCapability CAP_XTD_TEXTURE_PAINT = new PropertyCapability(XtdTexturePaint.class);
    protected static final PropertyCapability CAP_GRID_SEGMENT      = new PropertyCapability(GridSegment.class);
    protected static final PropertyCapability CAP_GRID_LINE_REP     = new PropertyCapability(GridLineRepetition.class);
    protected static final PropertyCapability CAP_CELL_DECORATION_ROW = new PropertyCapability(CellDecorationRow.class);
    protected static final PropertyCapability CAP_ABS_RECT          = new PropertyCapability(AbsRect.class);
    protected static final PropertyCapability CAP_UI_COLOR          = new PropertyCapability(UIColor.class);
    /**
     * Paint capabilities.
     */
    protected static final PropertyCapability[] CAP_PAINT_ALL = new PropertyCapability[] {CAP_NULL, CAP_UI_COLOR, CAP_COLOR,
                                CAP_SHAPE_GRADIENT_PAINT, CAP_XTD_TEXTURE_PAINT, CAP_PAINT};

    /**
     * Calendar fields that can be chosen as add fields.
     */
    private static final NameValuePair[] ADD_FIELD_NAME_VALUES = new NameValuePair[] {
            		new NameValuePair("Year", new Integer(Calendar.YEAR)),
            		new NameValuePair("Month", new Integer(Calendar.MONTH)),
            		new NameValuePair("Week", new Integer(Calendar.WEEK_OF_YEAR)),
            		new NameValuePair("Day", new Integer(Calendar.DAY_OF_YEAR)),
            		new NameValuePair("Hour", new Integer(Calendar.HOUR_OF_DAY)),
            		new NameValuePair("Minute", new Integer(Calendar.MINUTE)),
            		new NameValuePair("Second", new Integer(Calendar.SECOND)),
            		new NameValuePair("Millisecond", new Integer(Calendar.MILLISECOND)),
            	};


    /**
     * Wrappers used for properties that use DateRanges for wrapping things, such as secondary dimension.
     */
    protected static final NameValuePair[] WRAP_TYPE_DATE_RANGES = new NameValuePair[] {
                                DateRangeI.MINUTE_NVP, DateRangeI.HOUR_NVP, DateRangeI.DAY_NVP, DateRangeI.WEEK_NVP};

    /**
     * Reference range number implementation classes that a theme user can choose between.
     */
    protected static final NameValuePair[] CAP_REF_RANGE_NUMBER_CLASSES = new NameValuePair[] {
                                new NameValuePair("Start", AtStart.class),
                                new NameValuePair("Fraction", AtFraction.class),
                                new NameValuePair("End", AtEnd.class)};

    /**
     * Reference range number property capability.
     */
    protected static final PropertyCapability CAP_REF_RANGE_NUMBER = new PropertyCapability(AtRefRangeNumber.class,
                                CAP_REF_RANGE_NUMBER_CLASSES);

    /**
     * Reference number implementation classes that a theme user can choose between.
     */
    protected static final NameValuePair[] CAP_REF_NUMBER_CLASSES = new NameValuePair[] {
                                new NameValuePair("Fixed", AtFixed.class),
                                new NameValuePair("Fraction", AtFraction.class)};

    /**
     * Reference number property capability.
     */
    protected static final PropertyCapability CAP_REF_NUMBER = new PropertyCapability(AtRefNumber.class,
                                        CAP_REF_NUMBER_CLASSES);

    /**
     * The name of the theme.
     * property type : String
     */
    public static final String KEY_NAME                                 = "Name";

    /**
     * key prefix.
     */
    public static final String KEY_GENERIC_prefix                       = "Generic/";

    /**
     * If this theme should automatically reload itself from its theme.
     * property type : Boolean
     */
    public static final String KEY_GENERIC_AUTO_RELOAD_FROM_THEME       = KEY_GENERIC_prefix + "autoReloadFromTheme";

    /**
     * Background paint.
     *  property type : java.awt.Paint
     */
    public static final String KEY_GENERIC_BACKGROUND                   = KEY_GENERIC_prefix + "background";

    /**
     * Minimum number of days required for a week to be used as first week in a year.
     *  property type : Integer (1-7), can be null.
     */
    public static final String KEY_GENERIC_MINIMAL_DAYS_IN_FIRST_WEEK   = KEY_GENERIC_prefix + "minimalDaysInFirstWeek";

    /**
     * The locale to use for this theme. If null, the default locale is used.
     *  property type : java.util.Locale
     */
    public static final String KEY_GENERIC_LOCALE               = KEY_GENERIC_prefix + "locale";

    /**
     * The time zone to use for this theme. If null, the default time zone is used.
     *  property type : java.util.TimeZone
     */
    public static final String KEY_GENERIC_TIME_ZONE            = KEY_GENERIC_prefix + "timeZone";

    /**
     * The crypto key to use for this theme.
     *  property type : java.lang.String, can be null.
     */
    public static final String KEY_GENERIC_CRYPTO_KEY               = KEY_GENERIC_prefix + "cryptoKey";

    /**
     * Info about the theme author.
     * property type : String
     */
    public static final String KEY_GENERIC_INFO_AUTHOR              = KEY_GENERIC_prefix + "Info/author";

    /**
     * Info about the theme.
     * property type : String
     */
    public static final String KEY_GENERIC_INFO_THEME               = KEY_GENERIC_prefix + "Info/theme";

    /**
     * Info about the theme version.
     *  property type : String
     */
    public static final String KEY_GENERIC_INFO_VERSION             = KEY_GENERIC_prefix + "Info/version";

    /**
     * Info about the theme date of last modification.
     *  property type : String
     */
    public static final String KEY_GENERIC_INFO_DATE                = KEY_GENERIC_prefix + "Info/date";

    /**
     * Padding around an entity (cell, label etc) when it is repainted.
     *  property type : Insets, can be null.
     */
    public static final String KEY_GENERIC_CELL_REPAINT_PADDING     = KEY_GENERIC_prefix + "cellRepaintPadding";

    /**
     * Force repaint all, debug
     * Property type: Boolean, default value: FALSE
     */
    public static final String KEY_GENERIC_DEBUG_REPAINT_ALL            = KEY_GENERIC_prefix + "Debug/repaintAll";

    /**
     * Outline clip bounds, debug
     * Property type: Boolean, default value: FALSE
     */
    public static final String KEY_GENERIC_DEBUG_OUTLINE_CLIP_BOUNDS_DEBUG  = KEY_GENERIC_prefix + "Debug/outlineClipBounds";

    /**
     * Activities supported
     * Property type: Boolean, default value: FALSE
     */
    public static final String KEY_GENERIC_ACTIVITIES_SUPPORTED         = KEY_GENERIC_prefix + "activitiesSupported";

    /***************************** End Generic keys *************************************/

    /**
     * Calendar direction (Vertical or Horizontal) of the primary dimension.
     * Property type: Integer (0 = horizontal, 1 = vertical), default value: vertical
     */
    public static final String KEY_STARTUP_PRIMARY_DIM_DIRECTION        = "Startup/PrimaryDim/direction";

    /**
     * Calendar primary dimension cell type.
     * Property type: Integer: range type constant from DateRangeI
     */
    public static final String KEY_STARTUP_PRIMARY_DIM_CELL_TYPE        = "Startup/PrimaryDim/cellType";

    /**
     * Calendar primary dimension cell type count.
     * Property type: Integer, default value: 30
     */
    public static final String KEY_STARTUP_PRIMARY_DIM_TYPE_COUNT       = "Startup/PrimaryDim/typeCount";

    /**
     * Calendar secondary dimension wrap type.
     * Property type: Integer: range type constant from DateRangeI, can be null
     */
    public static final String KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY  = "Startup/SecondaryDim/wrapBoundary";

    /**
     * Calendar secondary dimension wrap count.
     * Property type: Integer, default value: 1
     */
    public static final String KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY_COUNT = "Startup/SecondaryDim/wrapBoundaryCount";

    /**
     * Calendar visual range type.
     * Property type: Integer: range type constant from DateRangeI
     */
    public static final String KEY_STARTUP_VISUAL_RANGE_TYPE            = "Startup/VisualRange/rangeType";

    /**
     * Calendar visual range count.
     * Property type: Integer, default value: 1
     */
    public static final String KEY_STARTUP_VISUAL_RANGE_COUNT           = "Startup/VisualRange/count";

    /**
     * Calendar visual range align.
     * Property type: AtRefRangeNumber, default value: null
     */
    public static final String KEY_STARTUP_VISUAL_RANGE_ALIGN           = "Startup/VisualRange/align";

    /**************** End Startup ****************************/

    /**
     * key prefix.
     */
    public static final String KEY_FEEL_prefix                              = "Feel/";

    /**
     * Show selected cell(s) when doing a selection operation like cell drag selection.
     * Property type: Boolean, default value: null
     */
    public static final String KEY_FEEL_SELECTION_SHOW_SELECTED_WHEN_SELECTING  = KEY_FEEL_prefix + "Selection/showSelectedWhenSelecting";

    /**
     * Visually hide a selection if its start or end date does not fit with existing cell boundaries.
     * Property type: Boolean, default value: null
     */
    public static final String KEY_FEEL_SELECTION_HIDE_WHEN_NOT_EXACT_CELL_DATE_RANGE   = KEY_FEEL_prefix + "Selection/hideWhenNotExactCellDateRange";

    /**
     * Type of selection to support.
     *  Integer (0 = none, 1 = normal), default value: 0 (none)
     */
    public static final String KEY_FEEL_SELECTION_TYPE_KEY                              = KEY_FEEL_prefix + "Selection/type";

    /**
     * Expand an existing selection range with a single click, key sequence for this.
     * Property type: KeySequence, default value: empty KeySequence
     */
    public static final String KEY_FEEL_SELECTION_EXPAND_RANGE_KEY                      = KEY_FEEL_prefix + "Selection/expandRangeKey";

    /**
     * Select range at a single mouse click, key sequence.
     *  property type : KeySequence, default value: empty KeySequence
     */
    public static final String KEY_FEEL_SELECTION_SELECT_RANGE_KEY                      = KEY_FEEL_prefix + "Selection/selectRangeKey";

    /**
     * The boundary of a selection. A selection range will never exceed this boundary.
     * Property type: Integer range type from DateRangeI, default value: null (no limit)
     */
    public static final String KEY_FEEL_SELECTION_BOUNDARY                             = KEY_FEEL_prefix + "Selection/boundary";

    /**
     * The minimum number of selection units in a valid selection.
     *  property type : Integer, default value: null
     */
    public static final String KEY_FEEL_SELECTION_MIN_COUNT                             = KEY_FEEL_prefix + "Selection/minCount";

    /**
     * The maximum number of selection units in a valid selection.
     *  property type : Integer, default value: null (no limit)
     */
    public static final String KEY_FEEL_SELECTION_MAX_COUNT                             = KEY_FEEL_prefix + "Selection/maxCount";

    /**
     * Where a selection range that exceeds the max count is cut.
     * Property type: Integer, one of the align values from MutableDateRange, default value: null
     */
    public static final String KEY_FEEL_SELECTION_CUT_ALIGNMENT                         = KEY_FEEL_prefix + "Selection/cutAlignment";

    /**
     * Multi select key is the key (or key sequence) that holds multi select (any activity can then be selected).
     * Property type: KeySequence, default value: KeyEvent.VK_SHIFT
     */
    public static final String KEY_FEEL_ACTIVITY_MULTI_SELECT_KEY                       = KEY_FEEL_prefix + "Activity/multiSelectKey";

    /**
     * Should live multi-select(s) be allowed.
     *  Property type: Boolean, default value: TRUE
     */
    public static final String KEY_FEEL_ACTIVITY_MULTI_SELECT_LIVE                      = KEY_FEEL_prefix + "Activity/multiSelectLive";

    /**
     * Should starts and ends always snap to evenly divided millisecond intervals, and how much (millis).
     * Property type: Long, default value: 5 * 60 * 1000 (5 minutes)
     */
    public static final String KEY_FEEL_ACTIVITY_SNAP_TO_MILLIS                           = KEY_FEEL_prefix + "Activity/snapToMillis";

    /**
     * Fallback for snapping starts and ends to evenly divided millisecond intervals.
     * Property type: Long, default value: 1 * 60 * 1000 (1 minute)
     */
    public static final String KEY_FEEL_ACTIVITY_FALLBACK_SNAP_TO_MILLIS                           = KEY_FEEL_prefix + "Activity/fallbackSnapToMillis";

    /**
     * Key sequence that prevents live 'snap to'.
     * Property type: KeySequence, default value: ctrl key
     */
    public static final String KEY_FEEL_ACTIVITY_NO_SNAP_KEY                            = KEY_FEEL_prefix + "Activity/noSnapKey";

    /**
     * Activity order settings for the Layout, Painting and Events layers.
     * Sub keys 'mouseOverBoost' and 'selectedBoost' (Integer -128 to 128, or null) and 'autoInstall' (Boolean).
     */
    public static final String KEY_FEEL_ACTIVITY_ORDER_                                 = KEY_FEEL_prefix + "Activity/Order/";

    /***************************** End Feel keys ******************************/

    /**
     * key prefix.
     */
    public static final String KEY_DECORATORS_prefix                = "Decorators/";

    /**
     * An image displayed in the calendar.
     *  Property type: XtdImage, default value: null
     */
    public static final String KEY_DECORATORS_IMAGE_IMAGE           = KEY_DECORATORS_prefix + "Image/image";

    /**
     * Bounds of image.
     * Property type: AbsRect, default value: null
     */
    public static final String KEY_DECORATORS_IMAGE_BOUNDS          = KEY_DECORATORS_prefix + "Image/bounds";

    /**
     * Repeat image.
     * Property type: Boolean, default value: false.
     */
    public static final String KEY_DECORATORS_IMAGE_REPEAT                  = KEY_DECORATORS_prefix + "Image/repeat";

    /**
     * Install this decorator in this layer.
     * Property type: Integer or null, default value: 10
     */
    public static final String KEY_DECORATORS_IMAGE_INSTALL_IN_LAYER    = KEY_DECORATORS_prefix + "Image/installInLayer";

    /*** End image ***/

    /**
     * Paint used to paint the dividers.
     * Property type: java.awt.Paint, default value=Color(100, 100, 100)
     */
    public static final String KEY_DECORATORS_DIVIDERS_FOREGROUND           = KEY_DECORATORS_prefix + "Dividers/foreground";

    /**
     * Dividers are painted for all ranges from this type and larger.
     * Property type: Integer (DateRangeI constants), can be null
     */
    public static final String KEY_DECORATORS_DIVIDERS_RANGE_TYPE           = KEY_DECORATORS_prefix + "Dividers/rangeType";

    /**
     * Max dividers paint width.
     * Property type: Integer, default value: none
     */
    public static final String KEY_DECORATORS_DIVIDERS_MAX_PAINT_WIDTH      = KEY_DECORATORS_prefix + "Dividers/maxPaintWidth";

    /**
     * Install this decorator in this layer.
     * Property type: Integer, default value: 70
     */
    public static final String KEY_DECORATORS_DIVIDERS_INSTALL_IN_LAYER     = KEY_DECORATORS_prefix + "Dividers/installInLayer";

    /**
     * key prefix.
     */
    public static final String KEY_DECORATORS_SELECTION_prefix      = KEY_DECORATORS_prefix + "Selection/";

    /**
     * The Stroke used to paint the borders of selected entities.
     * Property type: BasicStroke, default value: null (for all sub keys)
     */
    public static final String KEY_DECORATORS_SELECTION_STROKE_     = KEY_DECORATORS_SELECTION_prefix + "Stroke/";

    /**
     * The Paints used to paint the borders of selected entities.
     * Property type: java.awt.Paint, default value: null (for all sub keys)
     */
    public static final String KEY_DECORATORS_SELECTION_STROKE_PAINT_       = KEY_DECORATORS_SELECTION_prefix + "StrokePaint/";

    /**
     * The Paints used to paint selected entities.
     * Property type: java.awt.Paint, default value: null (for all sub keys)
     */
    public static final String KEY_DECORATORS_SELECTION_PAINT_                      = KEY_DECORATORS_SELECTION_prefix + "Paint/";

    /**
     * Install this decorator in this layer.
     * Property type: Integer or null, default value: 30
     */
    public static final String KEY_DECORATORS_SELECTION_INSTALL_IN_LAYER    = KEY_DECORATORS_SELECTION_prefix + "installInLayer";

    /****************** End decorator selection **************************/

    /**
     * Max grid lines paint width.
     * Property type: Integer, default value: none
     */
    public static final String KEY_DECORATORS_GRIDLINES_MAX_PAINT_WIDTH     = KEY_DECORATORS_prefix + "GridLines/maxPaintWidth";

    /**
     * Install this decorator in this layer.
     * Property type: Integer, default value: 50
     */
    public static final String KEY_DECORATORS_GRIDLINES_INSTALL_IN_LAYER    = KEY_DECORATORS_prefix + "GridLines/installInLayer";

    /********************** End grid line decorator ******************************/

    /**
     * Install activity views decorator in this layer.
     * Property type: Integer, default value: 100
     */
    public static final String KEY_DECORATORS_ACTIVITY_VIEWS_INSTALL_IN_LAYER   = KEY_DECORATORS_prefix + "ActivityViews/installInLayer";

    /********************** End Activity views decorator ******************************/

    /**
     * Install MultiSelectRectangleDecorator in this layer.
     * Property type: Integer, default value: 110
     */
    public static final String KEY_DECORATORS_MULTI_SELECT_RECTANGLE_INSTALL_IN_LAYER  = KEY_DECORATORS_prefix + "MultiSelectRectangleDecorator/installInLayer";

    /********************** End multi-select rectangle decorator ******************************/

    /**
     * key prefix.
     */
    public static final String KEY_DECORATORS_CELL_LABEL_prefix         = KEY_DECORATORS_prefix + "CellLabel/";

    /**
     * Background for painting the label area of a cell.
     *  Property type: java.awt.Paint, default value: null (transparent)
     * map keys:     NotSelectable    MouseOver    Pressed    Selected    Normal
     *  sub keys:     today  firstDayOfMonth    sunday      monday      tuesday     wednesday   thursday    friday      saturday
     */
    public static final String KEY_DECORATORS_CELL_LABEL_BACKGROUND_       = KEY_DECORATORS_CELL_LABEL_prefix + "Background/";
    public static final String KEY_DECORATORS_CELL_LABEL_BACKGROUND_DEFAULT = KEY_DECORATORS_CELL_LABEL_prefix + "Background/default";

    /**
     * Foreground (text) for painting the label area of a cell.
     * Property type: java.awt.Paint, default value: Color.BLACK
     * map keys:     NotSelectable    MouseOver    Pressed    Selected    Normal
     *  sub keys:           today    firstDayOfMonth    sunday      monday      tuesday     wednesday   thursday    friday      saturday
     */
    public static final String KEY_DECORATORS_CELL_LABEL_FOREGROUND_       = KEY_DECORATORS_CELL_LABEL_prefix + "Foreground/";
    public static final String KEY_DECORATORS_CELL_LABEL_FOREGROUND_DEFAULT = KEY_DECORATORS_CELL_LABEL_prefix + "Foreground/default";

    /**
     * Font to use when painting label area of a cell.
     * Property type: java.awt.Font, default value: SansSerif, plain, 11
     * map keys:     NotSelectable    MouseOver    Pressed    Selected    Normal
     *  sub keys:       today    firstDayOfMonth    sunday      monday      tuesday     wednesday   thursday    friday      saturday
     */
    public static final String KEY_DECORATORS_CELL_LABEL_FONT_       = KEY_DECORATORS_CELL_LABEL_prefix + "Font/";
    public static final String KEY_DECORATORS_CELL_LABEL_FONT_DEFAULT = KEY_DECORATORS_CELL_LABEL_prefix + "Font/default";

    /**
     * Underline all text when painting label area of a cell. Value is a thickness in pixels, so 0 means no underline.
     * Property type: Integer (0-100), default value: 0
     * map keys:     NotSelectable    MouseOver    Pressed    Selected    Normal
     *  sub keys:          today    firstDayOfMonth    sunday      monday      tuesday     wednesday   thursday    friday      saturday
     */
    public static final String KEY_DECORATORS_CELL_LABEL_UNDERLINE_        = KEY_DECORATORS_CELL_LABEL_prefix + "Underline/";
    public static final String KEY_DECORATORS_CELL_LABEL_UNDERLINE_DEFAULT = KEY_DECORATORS_CELL_LABEL_prefix + "Underline/default";

    /**
     * Date format used to format label area of a cell.
     * Property type: DateFormatList, default value: "d".
     * map keys:     NotSelectable    MouseOver    Pressed    Selected    Normal
     *  sub keys:          today    firstDayOfMonth    sunday      monday      tuesday     wednesday   thursday    friday      saturday
     */
    public static final String KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_        = KEY_DECORATORS_CELL_LABEL_prefix + "DateFormat/";
    public static final String KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_DEFAULT = KEY_DECORATORS_CELL_LABEL_prefix + "DateFormat/default";

    /**
     * Aligment of text in label area of cell. Reference range numbers for x and y direction, for use when positioning the label text
     * within the label area.
     * Property type: AtRefRangeNumber, default value: AtFraction(0.5f)
     *  sub keys:          x    y
     */
    public static final String KEY_DECORATORS_CELL_LABEL_TEXT_ALIGNMENT_       = KEY_DECORATORS_CELL_LABEL_prefix + "TextAlignment/";

    /**
     * Anti alias (if supported)
     * Property type: Boolean, default value: false
     */
    public static final String KEY_DECORATORS_CELL_LABEL_ANTI_ALIAS             = KEY_DECORATORS_CELL_LABEL_prefix + "antiAlias";

    /**
     * Bounds for label area of cells.
     * Property type: AbsRect, default value: AbsRect(AtStart(0), AtStart(0), AtEnd(0), AtStart(14))
     */
    public static final String KEY_DECORATORS_CELL_LABEL_BOUNDS = KEY_DECORATORS_CELL_LABEL_prefix + "bounds";

    /**
     * Install this decorator in this layer.
     * Property type: Integer or null, default value: null
     */
    public static final String KEY_DECORATORS_CELL_LABEL_INSTALL_IN_LAYER  = KEY_DECORATORS_CELL_LABEL_prefix + "installInLayer";


    /****************** End decorator cell label **************************/

    /**
     * key prefix.
     */
    public static final String KEY_DECORATORS_OCCUPIED_prefix   = KEY_DECORATORS_prefix + "Occupied/";

    /**
     * Round begin and/or end of occupied painted area to this range type.
     * Property type: Integer range type from DateRangeI, default value: null (no rounding)
     */
    public static final String KEY_DECORATORS_OCCUPIED_ROUND_TO_RANGE       = KEY_DECORATORS_OCCUPIED_prefix + "roundToRange";

    /**
     * Paint for painting occupied areas.
     * Property type: Paint, default value: Color.LIGHT_GRAY
     */
    public static final String KEY_DECORATORS_OCCUPIED_FILL                 = KEY_DECORATORS_OCCUPIED_prefix + "fill";

    /**
     * Paint for painting areas that are not occupied.
     * Property type: Paint, default value: Color.WHITE
     */
    public static final String KEY_DECORATORS_OCCUPIED_NOT_FILL             = KEY_DECORATORS_OCCUPIED_prefix + "notFill";

    /**
     * Paint for outlining occupied areas.
     * Property type: java.awt.Paint, default value: Color.GRAY
     */
    public static final String KEY_DECORATORS_OCCUPIED_OUTLINE              = KEY_DECORATORS_OCCUPIED_prefix + "outline";

    /**
     * Occupied bounds.
     * Property type: AbsRect, default value: null
     */
    public static final String KEY_DECORATORS_OCCUPIED_BOUNDS               = KEY_DECORATORS_OCCUPIED_prefix + "bounds";

    /**
     * Merge overlapping occupied ranges before painting.
     * Property type: Boolean, default value: true
     */
    public static final String KEY_DECORATORS_OCCUPIED_MERGE_OVERLAPPING    = KEY_DECORATORS_OCCUPIED_prefix + "mergeOverlapping";

    /**
     * Install this decorator in this layer.
     * Property type: Integer or null, default value: null
     */
    public static final String KEY_DECORATORS_OCCUPIED_INSTALL_IN_LAYER     = KEY_DECORATORS_OCCUPIED_prefix + "installInLayer";

    /****************** End decorator occupied **************************/

    /**
     * Install this decorator in this layer.
     * Property type: Integer or null, default value: 120
     */
    public static final String KEY_DECORATORS_NO_FIT_INSTALL_IN_LAYER       = KEY_DECORATORS_prefix + "NoFit/installInLayer";

    /****************** End decorator NoFit **************************/

    /**
     * Range type used by EvenFillDecorator.
     * Property type: Integer or null, default value: null
     */
    public static final String KEY_DECORATORS_EVEN_FILL_RANGE_TYPE          = KEY_DECORATORS_prefix + "EvenFill/rangeType";

    /**
     * Paint used by EvenFillDecorator.
     * Property type: Paint or null, default value: null
     */
    public static final String KEY_DECORATORS_EVEN_FILL_PAINT               = KEY_DECORATORS_prefix + "EvenFill/paint";

    /**
     * Install this decorator in this layer.
     * Property type: Integer or null, default value: null
     */
    public static final String KEY_DECORATORS_EVEN_FILL_INSTALL_IN_LAYER    = KEY_DECORATORS_prefix + "EvenFill/installInLayer";

    /****************** End decorator EvenFill **************************/

    /**
     * key prefix.
     */
    public static final String KEY_GRID_prefix                  = "Grid/";

    /**
     * Grid lines.
     *
     *  list keys:  PrimaryDim#     SecondaryDim#     SubDim#
     *  values      lists of GridLineRepetition.
     */
    public static final String KEY_GRID_GRIDLINES_       = KEY_GRID_prefix + "GridLines/";

    /**
     * Grid segments for primary & secondary dimension.
     *
     *  list keys:  PrimaryDim#     SecondaryDim#
     *  values      lists of GridSegment.
     */
    public static final String KEY_GRID_SEGMENTS_    = KEY_GRID_prefix + "Segments/";

    /**
     * Expand grid and segments into primary dimension free space.
     * Property type: Boolean, default value: True
     */
    public static final String KEY_GRID_EXPAND_PRIMARY_DIM      = KEY_GRID_SEGMENTS_ + "expandPrimaryDim";

    /**
     * Expand grid and segments into secondary dimension free space.
     * Property type: Boolean, default value: True
     */
    public static final String KEY_GRID_EXPAND_SECONDARY_DIM    = KEY_GRID_SEGMENTS_ + "expandSecondaryDim";

    /**************** End grid *********************************/

    /**
     * key prefix.
     */
    public static final String KEY_HEADER_prefix                = "Headers/";

    /**
     * key prefix.
     * Main map for header keys.
     */
    public static final String KEY_HEADER_                 = KEY_HEADER_prefix;

    /**
     * Corner pieces.
     * map keys:    TopLeft     TopRight     BottomLeft     BottomRight
     *  background : Paint, default value: null
     */
    public static final String KEY_HEADER_CORNERS_ = KEY_HEADER_ + "Corners/";

    /****************** End Header **************************/


    /**
     * key prefix.
     */
    public static final String KEY_COMBO_prefix          = "Combo/";

    /**
     * key prefix.
     * Date formats used by the combo for different date ranges.
     * Property type: DateFormatList or null
     */
    public static final String KEY_COMBO_DATEFORMAT_    = KEY_COMBO_prefix + "DateFormat/";

    /**
     * Default time style (DateFormat constant).
     * Property type: Integer or null, default value: null
     */
    public static final String KEY_COMBO_DATEFORMAT_DEFAULT_TIME_STYLE  = KEY_COMBO_prefix + "DateFormat/defaultTimeStyle";

    /**
     * Default date style (DateFormat constant).
     * Property type: Integer or null, default value: DateFormat.MEDIUM
     */
    public static final String KEY_COMBO_DATEFORMAT_DEFAULT_DATE_STYLE  = KEY_COMBO_prefix + "DateFormat/defaultDateStyle";

    /**
     * Custom prefixes when range type is custom (start and end date).
     * Property type: String map
     * map keys:           start                   end
     */
    public static final String KEY_COMBO_CUSTOM_PREFIX_      = KEY_COMBO_DATEFORMAT_ + "CustomPrefix/";

    /**
     * If the navigation arrows on the button should be painted.
     * Property type: Boolean, default value: true.
     */
    public static final String KEY_COMBO_BUTTONS_SHOW_ARROWS = KEY_COMBO_prefix + "Buttons/showArrows";

    /**
     * If the home (today) navigation button should be painted
     * Property type: Boolean, default value: true.
     */
    public static final String KEY_COMBO_BUTTONS_SHOW_HOME   = KEY_COMBO_prefix + "Buttons/showHome";

    /**
     * Border of buttons
     * Property type: Border default value: null
     */
    public static final String KEY_COMBO_BUTTONS_BORDER      = KEY_COMBO_prefix + "Buttons/border";

    /**
     * Should the button content area be filled or not.
     * Property type: Boolean default value: null
     */
    public static final String KEY_COMBO_BUTTONS_CONTENT_AREA_FILLED      = KEY_COMBO_prefix + "Buttons/contentAreaFilled";

    /**
     * Misspelled deprecated key, use KEY_COMBO_BUTTONS_OPAQUE.
     */
    public static final String KEY_COMBO_BUTTONS_OPAQE      = KEY_COMBO_prefix + "Buttons/opaqe";

    /**
     * Should button be opaque or not.
     * Property type: Boolean default value: null
     */
    public static final String KEY_COMBO_BUTTONS_OPAQUE      = KEY_COMBO_prefix + "Buttons/opaque";

    /**
     * Buttons right divider paint width.
     * Property type: Integer, default value null
     */
    public static final String KEY_COMBO_BUTTONS_DIVIDER_WIDTH      = KEY_COMBO_prefix + "Buttons/dividerWidth";

    /**
     * Buttons right divider color.
     * Property type: Color, default value null
     */
    public static final String KEY_COMBO_BUTTONS_DIVIDER_COLOR      = KEY_COMBO_prefix + "Buttons/dividerColor";

    /**
     * Buttons arrow color.
     * Property type: Color, default value null
     */
    public static final String KEY_COMBO_BUTTONS_ARROW_COLOR      = KEY_COMBO_prefix + "Buttons/arrowColor";

    /**
     * Buttons arrow shadow color.
     * Property type: Color, default value null
     */
    public static final String KEY_COMBO_BUTTONS_ARROW_SHADOW_COLOR      = KEY_COMBO_prefix + "Buttons/arrowShadowColor";

    /**
     * Button big insets
     * Property type: Insets, default value: null
     */
    public static final String KEY_COMBO_BUTTONS_BIG_INSETS        = KEY_COMBO_prefix + "Buttons/bigInsets";

    /**
     * Button small insets
     * Property type: Insets, default value: null
     */
    public static final String KEY_COMBO_BUTTONS_SMALL_INSETS        = KEY_COMBO_prefix + "Buttons/smallInsets";

    /**
     * Drop arrows size.
     * Property type: Integer (0-50), default value: null
     */
    public static final String KEY_COMBO_BUTTONS_DROP_ARROW_SIZE       = KEY_COMBO_prefix + "Buttons/dropArrowSize";

    /**
     * Left and right arrows size.
     * Property type: Integer (0-50), default value: null
     */
    public static final String KEY_COMBO_BUTTONS_LEFT_RIGHT_ARROW_SIZE      = KEY_COMBO_prefix + "Buttons/leftRightArrowSize";

    /**
     * Home arrow size
     * Property type: Integer (0-50), default value: null
     */
    public static final String KEY_COMBO_BUTTONS_HOME_ARROW_SIZE      = KEY_COMBO_prefix + "Buttons/homeArrowSize";

    /**
     * Home arrow gap
     * Property type: Integer (0-50), default value: null
     */
    public static final String KEY_COMBO_BUTTONS_HOME_ARROW_GAP      = KEY_COMBO_prefix + "Buttons/homeArrowGap";

    /**
     * key prefix.
     * Popup size.
     * Property type: Dimension, default values: min 100x100, preferred null, max 200x500
     * map keys:    min  preferred      max
     */
    public static final String KEY_COMBO_POPUP_SIZE_     = KEY_COMBO_prefix + "Popup/Size/";

    /**
     * Popup border
     * Property type: Border default value: null
     */
    public static final String KEY_COMBO_POPUP_BORDER    = KEY_COMBO_prefix + "Popup/border";

    /**
     * Editor border
     * Property type: Border default value: null
     */
    public static final String KEY_COMBO_EDITOR_BORDER   = KEY_COMBO_prefix + "Editor/border";

    /**
     * Editor font
     * Property type: Font default value: null
     */
    public static final String KEY_COMBO_EDITOR_FONT   = KEY_COMBO_prefix + "Editor/font";

    /**
     * Anti-alias editor text
     * Property type: Boolean default value: null
     */
    public static final String KEY_COMBO_EDITOR_ANTI_ALIAS   = KEY_COMBO_prefix + "Editor/antiAlias";

    /**
     * Editor parse lenient
     * Property type: Boolean default value: true
     */
    public static final String KEY_COMBO_EDITOR_PARSE_LENIENT   = KEY_COMBO_prefix + "Editor/parseLenient";

    /**
     * Editor foreground color
     * Property type: Color default value: null
     */
    public static final String KEY_COMBO_EDITOR_FOREGROUND   = KEY_COMBO_prefix + "Editor/foreground";

    /**
     * Hide the end date, only show the start date.
     * Property type: Boolean default value: null
     */
    public static final String KEY_COMBO_EDITOR_HIDE_END_DATE   = KEY_COMBO_prefix + "Editor/hideEndDate";

    /**
     * Main border. Surrounding editor and drop button.
     * Property type: Border default value: null
     */
    public static final String KEY_COMBO_BORDER              = KEY_COMBO_prefix + "border";

    /**
     * No date message
     * Property type: String default value: '<Select Date>'
     */
    public static final String KEY_COMBO_NO_DATE_TEXT              = KEY_COMBO_prefix + "noDateText";

    /**
     * Field to add to at a button click.
     * Property type: Integer Calendar field constant, like Calendar.MONTH etc, default value: null
     */
    public static final String KEY_COMBO_ADD_FIELD              = KEY_COMBO_prefix + "addField";

    /**
     * Add amount button click
     * Property type: Integer values 1 - 400, default value: 1
     */
    public static final String KEY_COMBO_ADD_AMOUNT              = KEY_COMBO_prefix + "addAmount";

    /**
     * Field to add to or subtract from for a custom range.
     * Property type: Integer Calendar field constant, default value: Calendar.DAY_OF_YEAR
     */
    public static final String KEY_COMBO_CUSTOM_RANGE_ADD_FIELD              = KEY_COMBO_prefix + "customRangeAddField";

    /**
     * Minimum range type of a custom range.
     * Property type: Integer range type constant from DateRangeI
     */
    public static final String KEY_COMBO_CUSTOM_RANGE_MIN_TYPE              = KEY_COMBO_prefix + "customRangeMinType";

    /**************** End Combo *******************************/


    /**
     * key prefix.
     * Layout keys.
     */
    public static final String KEY_LAYOUTS_prefix                       		= "Layouts/";

    /**
     * Used as broker for layouts, may be null.
     * Property type: ActivityLayoutBroker
     */
    public static final String KEY_LAYOUTS_BROKER   					= KEY_LAYOUTS_prefix + "layoutBroker";

    /**
     * Layouts to be auto installed.
     * Property type: list of HideLayout, TimeBoundsLayout, FlexGridLayout or ActivityLayout,
     * default value: HideLayout, FlexGridLayout, TimeBoundsLayout
     */
    public static final String KEY_LAYOUTS_AUTO_INSTALL = KEY_LAYOUTS_prefix + "AutoInstall#";

    /******************** End Layout ***************************************/


    /**
     * mouse over, pressed, selected, selectable.
     */
    public static final String[] ALL_SEL_SUB_KEYS = new String[] {"mouseOver", "pressed", "selected", "selectable"};

    /**
     * x, y.
     */
    public static final String[] X_Y_SUB_KEYS = new String[] {"x", "y"};

    /**
     * Layout, Painting, Events.
     */
    public static final String[] ORDER_MAIN_KEYS = new String[] {"Layout/", "Painting/", "Events/"};

    /**
     * day keys.
     */
    public static final String[] WEEK_DAYS_SUB_KEYS = new String[] {"today", "firstDayOfMonth",
                                    "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    /**
     * min, preferred, max.
     */
    public static final String[] M_P_M_SUB_KEYS = new String[] {"min", "preferred", "max"};

    /**
     * Label keys.
     */
    public static final String[] LABEL_TYPE_SUB_FOLDER_KEYS = new String[] {
                                        "NotSelectable/",
                                        "MouseOver/",
                                        "Pressed/",
                                        "Selected/",
                                        "Normal/"};

    /**
     * N, W, S, E
     */
    public static final String[] N_W_S_E_SUB_FOLDER_KEYS = new String[] {
                                        "North/",
                                        "West/",
                                        "South/",
                                        "East/"};

    /**
     * Corners
     */
    public static final String[] CORNER_SUB_FOLDER_KEYS = new String[] {
                                        "TopLeft/",
                                        "TopRight/",
                                        "BottomLeft/",
                                        "BottomRight/"};

    /**
     * Primary/Secondary list keys.
     */
    public static final String[] SEGMENT_SUB_LIST_KEYS = new String[] {
                                        "PrimaryDim#",
                                        "SecondaryDim#"};

    /**
     * Primary/Secondary/Sub list keys.
     */
    public static final String[] GRIDLINE_DIM_SUB_LIST_KEYS = new String[] {
                                        "PrimaryDim#",
                                        "SecondaryDim#",
                                        "SubDim#"};

    /**
     * Corner expand mode sub keys.
     */
    public static final String[][] CORNER_EXPAND_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, {"expandToCorner"}};


    /**
     * Cell decoration sub keys.
     */
    public static final String[][] CELL_DEC_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, {"CellDecorationRows#"}};

    /**
     * Background sub keys.
     */
    public static final String[][] BG_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, {"background"}};

    /**
     * AA sub keys.
     */
    public static final String[][] AA_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, {"antiAlias"}};

    /**
     * Label rotation sub keys.
     */
    public static final String[][] LAB_ROT_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, {"labelRotation"}};
    
    /**
     * Header lines sub keys.
     */
    public static final String[][] HEADER_LINES_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, {"GridLines/PrimaryDim#", "GridLines/SecondaryDim#"}};

    /**
     * Label keys.
     */
    public static final String[][] CELL_LABEL_SUB_KEYS = new String[][] {LABEL_TYPE_SUB_FOLDER_KEYS, WEEK_DAYS_SUB_KEYS};

    /**
     * Background sub keys.
     */
    public static final String[][] CORNER_SUB_KEYS = new String[][] {CORNER_SUB_FOLDER_KEYS, {"background"}};

    /**
     * Activity order boost keys (3 layers * 2 sub keys).
     */
    public static final String[][] ORDER_BOOST_KEYS = new String[][] {ORDER_MAIN_KEYS, {"mouseOverBoost", "selectedBoost"}};

    /**
     * Activity order auto install keys.
     */
    public static final String[][] ORDER_AUTO_INSTALL_KEYS = new String[][] {ORDER_MAIN_KEYS, {"autoInstall"}};

    /**
     * Date styles.
     */
    private static final NameValuePair[] DATE_STYLE_NAME_VALUES = new NameValuePair[] {new NameValuePair("Short", new Integer(DateFormat.SHORT)),
                                                                                          new NameValuePair("Medium", new Integer(DateFormat.MEDIUM)),
                                                                                          new NameValuePair("Long", new Integer(DateFormat.LONG)),
                                                                                          new NameValuePair("Full", new Integer(DateFormat.FULL)),};

    /**
     * Label rotations.
     */
    private static final NameValuePair[] LABEL_ROTATION_NAME_VALUES = new NameValuePair[] {
        new NameValuePair("Normal", new Integer(1)),
        new NameValuePair("Left 90", new Integer(3)),
        new NameValuePair("Right 90", new Integer(2)),};

    /**
     * Corner modes.
     */
    private static final NameValuePair[] CORNER_MODE_NAME_VALUES = new NameValuePair[] {
        new NameValuePair("None", new Integer(0)),
        new NameValuePair("Top/Left Corner", new Integer(1)),
        new NameValuePair("Bottom/Right Corner", new Integer(2)),
        new NameValuePair("Both Corners", new Integer(3)),};

    /**
     * Directions.
     */
    private static final NameValuePair[] DIRECTION_NAME_VALUES = new NameValuePair[] {
        new NameValuePair("Horizontal", new Integer(0)),
        new NameValuePair("Vertical", new Integer(1)),};

    /**
     * Selection types.
     */
    private static final NameValuePair[] SELECTION_TYPE_NAME_VALUES = new NameValuePair[] {
        new NameValuePair("None (disabled)", new Integer(0)),
        new NameValuePair("Normal", new Integer(1)),};

    /**
     * Keys that are no longer in use.
     */
    static
    {
        // These old key paths are kept only so that themes still carrying them can be recognised
        // as deprecated; the current equivalents live under Combo/Buttons, Combo/Editor and
        // Combo/Popup/Size.
        deprecatedKeys.add("Combo/showHome");
        deprecatedKeys.add("Combo/showArrows");
        deprecatedKeys.add("Combo/editorBorder");
        deprecatedKeys.add("Combo/PopupSize/min");
        deprecatedKeys.add("Combo/PopupSize/preferred");
        deprecatedKeys.add("Combo/PopupSize/max");
        // This is the misspelled key still exposed as KEY_COMBO_BUTTONS_OPAQE. It has no
        // capability registered in initCapabilities, while the correctly spelled opaque key does.
        deprecatedKeys.add("Combo/Buttons/opaqe");
    }

    /**
     * Creates a new instance of CalendarTheme
     */
    public CalendarTheme() {
        // Order matters here: capabilities are registered first, then defaults are set against
        // them, and only then are the defaults copied into the live theme values. Reordering these
        // calls would set or transfer values for keys that have no registered capability yet.
        super();

        initCapabilities();
        initDefaults();

        // Copies every default set by initDefaults into the theme itself, so a freshly constructed
        // theme returns the defaults from getValue without any further loading.
        transferDefaultsToTheme();
    }

    /**
     * Creates a new instance of CalendarTheme and sets it in Themes under the given id.
     */
    public CalendarTheme(String typeIDString) {
        // Runs the full no-argument construction before registering, so Themes only ever receives
        // a fully initialised theme under the given id.
        this();
        // Registration under the id happens as a side effect of construction; creating a second
        // theme with the same id passes the new instance to Themes.setTheme as well.
        Themes.setTheme(typeIDString, this);
    }

    /**
     * Init theme property capabilities.
     */
    private void initCapabilities()
    {
        // The name may be null at the capability level, but toString always turns whatever is
        // stored into a string, so a null name prints as "null".
        setPropertyCapabilities(KEY_NAME, CAP_NULL, CAP_STRING);

        setPropertyCapabilities(KEY_GENERIC_AUTO_RELOAD_FROM_THEME, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_GENERIC_BACKGROUND, CAP_PAINT_ALL);
        // Calendar only accepts 1 to 7 for the minimal days in the first week. Null means the
        // locale's own rule is kept, see createCalendar.
        setPropertyCapabilities(KEY_GENERIC_MINIMAL_DAYS_IN_FIRST_WEEK, CAP_NULL, getIntegerCap(1, 7, 1));
        setPropertyCapabilities(KEY_GENERIC_LOCALE, CAP_NULL, new PropertyCapability(Locale.class));
        setPropertyCapabilities(KEY_GENERIC_TIME_ZONE, CAP_NULL, new PropertyCapability(TimeZone.class));
        setPropertyCapabilities(KEY_GENERIC_CRYPTO_KEY, CAP_NULL, CAP_STRING);
        setPropertyCapabilities(KEY_GENERIC_INFO_AUTHOR, CAP_STRING);
        setPropertyCapabilities(KEY_GENERIC_INFO_THEME, CAP_STRING);
        setPropertyCapabilities(KEY_GENERIC_INFO_VERSION, CAP_STRING);
        setPropertyCapabilities(KEY_GENERIC_INFO_DATE, CAP_STRING);
        setPropertyCapabilities(KEY_GENERIC_CELL_REPAINT_PADDING, CAP_NULL, CAP_INSETS);

        setPropertyCapabilities(KEY_GENERIC_DEBUG_REPAINT_ALL, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_GENERIC_DEBUG_OUTLINE_CLIP_BOUNDS_DEBUG, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_GENERIC_ACTIVITIES_SUPPORTED, CAP_BOOLEAN);

        /* Startup */
        setPropertyCapabilities(KEY_STARTUP_PRIMARY_DIM_DIRECTION, new PropertyCapability(DIRECTION_NAME_VALUES));
        // The startup cell and visual range types must be one of the DateRangeI range constants.
        // Their defaults below are raw integers from that set.
        setPropertyCapabilities(KEY_STARTUP_PRIMARY_DIM_CELL_TYPE, new PropertyCapability(DateRangeI.DATE_RANGES));
        setPropertyCapabilities(KEY_STARTUP_PRIMARY_DIM_TYPE_COUNT, getIntegerCap(1, 10000, 1));
        // The wrap boundary is limited to the minute, hour, day and week wrappers in
        // WRAP_TYPE_DATE_RANGES, or null, not the full DATE_RANGES set.
        setPropertyCapabilities(KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY, CAP_NULL, new PropertyCapability(CalendarTheme.WRAP_TYPE_DATE_RANGES));
        setPropertyCapabilities(KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY_COUNT, getIntegerCap(1, 10000, 1));
        setPropertyCapabilities(KEY_STARTUP_VISUAL_RANGE_TYPE, new PropertyCapability(DateRangeI.DATE_RANGES));
        setPropertyCapabilities(KEY_STARTUP_VISUAL_RANGE_COUNT, getIntegerCap(1, 10000, 1));
        setPropertyCapabilities(KEY_STARTUP_VISUAL_RANGE_ALIGN, CAP_NULL, CalendarTheme.CAP_REF_RANGE_NUMBER);

        /* Feel */
        setPropertyCapabilities(KEY_FEEL_SELECTION_SHOW_SELECTED_WHEN_SELECTING, CAP_NULL, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_FEEL_SELECTION_HIDE_WHEN_NOT_EXACT_CELL_DATE_RANGE, CAP_NULL, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_FEEL_SELECTION_TYPE_KEY, new PropertyCapability(SELECTION_TYPE_NAME_VALUES));
        setPropertyCapabilities(KEY_FEEL_SELECTION_EXPAND_RANGE_KEY, CAP_NULL, CAP_KEY_SEQUENCE);
        setPropertyCapabilities(KEY_FEEL_SELECTION_SELECT_RANGE_KEY, CAP_NULL, CAP_KEY_SEQUENCE);
        setPropertyCapabilities(KEY_FEEL_SELECTION_BOUNDARY, CAP_NULL, new PropertyCapability(DateRangeI.DATE_RANGES));
        setPropertyCapabilities(KEY_FEEL_SELECTION_MIN_COUNT, CAP_NULL, getIntegerCap(1, 1000, 1));
        setPropertyCapabilities(KEY_FEEL_SELECTION_MAX_COUNT, CAP_NULL, getIntegerCap(1, 1000, 1));
        setPropertyCapabilities(KEY_FEEL_SELECTION_CUT_ALIGNMENT, CAP_NULL, new PropertyCapability(MutableDateRange.ALIGN_VNPS));
        setPropertyCapabilities(KEY_FEEL_ACTIVITY_MULTI_SELECT_KEY, CAP_NULL, CAP_KEY_SEQUENCE);
        setPropertyCapabilities(KEY_FEEL_ACTIVITY_MULTI_SELECT_LIVE, CAP_BOOLEAN);
        // The upper bound is a little under Long.MAX_VALUE / 2, which leaves headroom so that
        // adding or doubling a snap interval cannot overflow a long. The step is 1000, one second
        // in milliseconds. A value of 0 is within range and is how snapping is turned off.
        setPropertyCapabilities(KEY_FEEL_ACTIVITY_SNAP_TO_MILLIS, getLongCap(0, 4611686018427387893L, 1000));
        // Same range and one second step as the primary snap interval, so the fallback can never
        // be given a wider range than the value it backs up.
        setPropertyCapabilities(KEY_FEEL_ACTIVITY_FALLBACK_SNAP_TO_MILLIS, getLongCap(0, 4611686018427387893L, 1000));
        setPropertyCapabilities(KEY_FEEL_ACTIVITY_NO_SNAP_KEY, CAP_NULL, CAP_KEY_SEQUENCE);
        // The sub key grid is the three order layers times two boost names, giving six keys, each
        // either null or an integer from -128 to 128.
        setPropertyCapabilities(KEY_FEEL_ACTIVITY_ORDER_, ORDER_BOOST_KEYS, new PropertyCapability[] {CAP_NULL, getIntegerCap(-128, 128, 1)});
        // One autoInstall Boolean per order layer, three keys in all, and no null allowed.
        setPropertyCapabilities(KEY_FEEL_ACTIVITY_ORDER_, ORDER_AUTO_INSTALL_KEYS, new PropertyCapability[] {CAP_BOOLEAN});

        /* Decorators */
        setPropertyCapabilities(KEY_DECORATORS_DIVIDERS_FOREGROUND, CalendarTheme.CAP_PAINT_ALL);
        // Dividers and even fill accept only day and larger range types, which is a narrower set
        // than the occupied rounding range allows.
        setPropertyCapabilities(KEY_DECORATORS_DIVIDERS_RANGE_TYPE, CAP_NULL, new PropertyCapability(DateRangeI.DATE_RANGES_FROM_DAY));
        setPropertyCapabilities(KEY_DECORATORS_DIVIDERS_MAX_PAINT_WIDTH, CAP_NULL, getIntegerCap(1, 9999, 1));
        // All installInLayer keys share the same -1000 to 1000 range, and the layer defaults below
        // (10, 30, 50, 70, 100, 110, 120) all fall inside it.
        setPropertyCapabilities(KEY_DECORATORS_DIVIDERS_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

        setPropertyCapabilities(KEY_DECORATORS_IMAGE_IMAGE, CAP_NULL, CAP_XTD_IMAGE);
        setPropertyCapabilities(KEY_DECORATORS_IMAGE_BOUNDS, CAP_NULL, CAP_ABS_RECT);
        setPropertyCapabilities(KEY_DECORATORS_IMAGE_REPEAT, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_DECORATORS_IMAGE_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_BACKGROUND_, CalendarTheme.CAP_PAINT_ALL);
        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_FOREGROUND_, CalendarTheme.CAP_PAINT_ALL);
        // An array form is used here: the capabilities apply to each map sub key under the prefix.
        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_FONT_, new PropertyCapability[] {CAP_NULL, CAP_FONT});
        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_UNDERLINE_, new PropertyCapability[] {CAP_NULL, getIntegerCap(0, 100, 1)});
        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_, new PropertyCapability[] {CAP_NULL, CalendarTheme.CAP_DATE_FORMAT_LIST});
        setPropertyCapabilities(KEY_DECORATORS_SELECTION_STROKE_, CAP_NULL, CAP_BASIC_STROKE);
        setPropertyCapabilities(KEY_DECORATORS_SELECTION_STROKE_PAINT_, CalendarTheme.CAP_PAINT_ALL);
        setPropertyCapabilities(KEY_DECORATORS_SELECTION_PAINT_, CalendarTheme.CAP_PAINT_ALL);
        setPropertyCapabilities(KEY_DECORATORS_SELECTION_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));
        setPropertyCapabilities(KEY_DECORATORS_GRIDLINES_MAX_PAINT_WIDTH, CAP_NULL, getIntegerCap(1, 9999, 1));
        setPropertyCapabilities(KEY_DECORATORS_GRIDLINES_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));
        setPropertyCapabilities(KEY_DECORATORS_ACTIVITY_VIEWS_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));
        setPropertyCapabilities(KEY_DECORATORS_MULTI_SELECT_RECTANGLE_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_TEXT_ALIGNMENT_, CAP_NULL, CalendarTheme.CAP_REF_RANGE_NUMBER);
        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_BOUNDS, CAP_NULL, CalendarTheme.CAP_ABS_RECT);
        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));
        // This is a second registration for the foreground key, after the CAP_PAINT_ALL one a few
        // lines up. Whether it replaces or adds to that earlier registration depends on
        // setPropertyCapabilities.
        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_FOREGROUND_, CAP_NULL, CAP_COLOR, CalendarTheme.CAP_UI_COLOR);
        setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_ANTI_ALIAS, CAP_BOOLEAN);

        setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_ROUND_TO_RANGE, CAP_NULL, new PropertyCapability(DateRangeI.DATE_RANGES));
        setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_FILL, CalendarTheme.CAP_PAINT_ALL);
        setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_NOT_FILL, CalendarTheme.CAP_PAINT_ALL);
        setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_OUTLINE, CalendarTheme.CAP_PAINT_ALL);
        setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_BOUNDS, CAP_NULL, CalendarTheme.CAP_ABS_RECT);
        setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_MERGE_OVERLAPPING, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));
        setPropertyCapabilities(KEY_DECORATORS_NO_FIT_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

        setPropertyCapabilities(KEY_DECORATORS_EVEN_FILL_RANGE_TYPE, CAP_NULL, new PropertyCapability(DateRangeI.DATE_RANGES_FROM_DAY));
        setPropertyCapabilities(KEY_DECORATORS_EVEN_FILL_PAINT, CalendarTheme.CAP_PAINT_ALL);
        setPropertyCapabilities(KEY_DECORATORS_EVEN_FILL_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

        /* Grid capabilities */
        setPropertyCapabilities(KEY_GRID_SEGMENTS_, new PropertyCapability[] {CAP_NULL, CalendarTheme.CAP_GRID_SEGMENT});
        setPropertyCapabilities(KEY_GRID_GRIDLINES_, new PropertyCapability[] {CAP_NULL, CalendarTheme.CAP_GRID_LINE_REP});
        setPropertyCapabilities(KEY_GRID_EXPAND_PRIMARY_DIM, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_GRID_EXPAND_SECONDARY_DIM, CAP_BOOLEAN);

        /* Headers */
        setPropertyCapabilities(KEY_HEADER_, CalendarTheme.CORNER_EXPAND_SUB_KEYS, new PropertyCapability[] {CAP_NULL, new PropertyCapability(CalendarTheme.CORNER_MODE_NAME_VALUES)});
        setPropertyCapabilities(KEY_HEADER_, CalendarTheme.BG_SUB_KEYS, CalendarTheme.CAP_PAINT_ALL);
        setPropertyCapabilities(KEY_HEADER_, CalendarTheme.CELL_DEC_SUB_KEYS, new PropertyCapability[] {CAP_NULL, CalendarTheme.CAP_CELL_DECORATION_ROW});
        setPropertyCapabilities(KEY_HEADER_, CalendarTheme.AA_SUB_KEYS, new PropertyCapability[] {CAP_NULL, CAP_BOOLEAN});
        setPropertyCapabilities(KEY_HEADER_, CalendarTheme.LAB_ROT_SUB_KEYS, new PropertyCapability[] {CAP_NULL, new PropertyCapability(CalendarTheme.LABEL_ROTATION_NAME_VALUES)});
        setPropertyCapabilities(KEY_HEADER_, CalendarTheme.HEADER_LINES_SUB_KEYS, new PropertyCapability[] {CAP_NULL, CalendarTheme.CAP_GRID_LINE_REP});
        setPropertyCapabilities(KEY_HEADER_CORNERS_, CalendarTheme.CAP_PAINT_ALL);

        /* Combo Capabilities */
        setPropertyCapabilities(KEY_COMBO_DATEFORMAT_, CAP_NULL, CAP_DATE_FORMAT_LIST);
        setPropertyCapabilities(KEY_COMBO_DATEFORMAT_DEFAULT_DATE_STYLE, CAP_NULL, new PropertyCapability(DATE_STYLE_NAME_VALUES));
        setPropertyCapabilities(KEY_COMBO_DATEFORMAT_DEFAULT_TIME_STYLE, CAP_NULL, new PropertyCapability(DATE_STYLE_NAME_VALUES));
        setPropertyCapabilities(KEY_COMBO_CUSTOM_PREFIX_, CAP_STRING);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_SHOW_ARROWS, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_SHOW_HOME, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_COMBO_POPUP_SIZE_, CAP_NULL, CAP_DIMENSION);
        setPropertyCapabilities(KEY_COMBO_POPUP_BORDER, CAP_NULL, CAP_BORDER);
        setPropertyCapabilities(KEY_COMBO_NO_DATE_TEXT, CAP_STRING);
        setPropertyCapabilities(KEY_COMBO_BORDER, CAP_NULL, CAP_BORDER);
        setPropertyCapabilities(KEY_COMBO_ADD_FIELD, CAP_NULL, new PropertyCapability(ADD_FIELD_NAME_VALUES));
        // The add amount is kept between 1 and 400 and is never null, because there is no CAP_NULL
        // here.
        setPropertyCapabilities(KEY_COMBO_ADD_AMOUNT, getIntegerCap(1, 400, 1));
        // Unlike addField, the custom range add field cannot be null. It must be one of the
        // Calendar fields listed in ADD_FIELD_NAME_VALUES.
        setPropertyCapabilities(KEY_COMBO_CUSTOM_RANGE_ADD_FIELD, new PropertyCapability(ADD_FIELD_NAME_VALUES));
        setPropertyCapabilities(KEY_COMBO_CUSTOM_RANGE_MIN_TYPE, new PropertyCapability(DateRangeI.DATE_RANGES));

        setPropertyCapabilities(KEY_COMBO_EDITOR_BORDER, CAP_NULL, CAP_BORDER);
        setPropertyCapabilities(KEY_COMBO_EDITOR_FONT, CAP_NULL, CAP_FONT);
        setPropertyCapabilities(KEY_COMBO_EDITOR_FOREGROUND, CAP_NULL, CAP_COLOR);
        setPropertyCapabilities(KEY_COMBO_EDITOR_ANTI_ALIAS, CAP_NULL, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_COMBO_EDITOR_PARSE_LENIENT, CAP_NULL, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_COMBO_EDITOR_HIDE_END_DATE, CAP_NULL, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_BORDER, CAP_NULL, CAP_BORDER);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_CONTENT_AREA_FILLED, CAP_NULL, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_OPAQUE, CAP_NULL, CAP_BOOLEAN);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_DIVIDER_WIDTH, CAP_NULL, getIntegerCap(0, 20, 1));
        setPropertyCapabilities(KEY_COMBO_BUTTONS_DIVIDER_COLOR, CAP_NULL, CAP_COLOR);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_ARROW_COLOR, CAP_NULL, CAP_COLOR);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_ARROW_SHADOW_COLOR, CAP_NULL, CAP_COLOR);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_BIG_INSETS, CAP_NULL, CAP_INSETS);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_SMALL_INSETS, CAP_NULL, CAP_INSETS);
        setPropertyCapabilities(KEY_COMBO_BUTTONS_DROP_ARROW_SIZE, CAP_NULL, getIntegerCap(0, 50, 1));
        setPropertyCapabilities(KEY_COMBO_BUTTONS_LEFT_RIGHT_ARROW_SIZE, CAP_NULL, getIntegerCap(0, 50, 1));
        setPropertyCapabilities(KEY_COMBO_BUTTONS_HOME_ARROW_SIZE, CAP_NULL, getIntegerCap(0, 50, 1));
        setPropertyCapabilities(KEY_COMBO_BUTTONS_HOME_ARROW_GAP, CAP_NULL, getIntegerCap(0, 50, 1));

        setPropertyCapabilities(KEY_LAYOUTS_BROKER, CAP_NULL, new PropertyCapability(com.solterio.calendar.layout.ActivityLayoutBroker.class));
        // Auto install list entries may be null or any of the four layout types. The default list
        // below uses three of them.
        setPropertyCapabilities(KEY_LAYOUTS_AUTO_INSTALL, new PropertyCapability[] {CAP_NULL, new PropertyCapability(com.solterio.calendar.layout.HideLayout.class), new PropertyCapability(com.solterio.calendar.layout.TimeBoundsLayout.class), new PropertyCapability(com.solterio.calendar.layout.FlexGridLayout.class), new PropertyCapability(com.solterio.calendar.layout.ActivityLayout.class)});

    }


    /**
     * Init theme defaults.
     */
    private void initDefaults()
    {
        setDefaultValue(KEY_NAME, "NO_NAME");

        setDefaultValue(KEY_GENERIC_AUTO_RELOAD_FROM_THEME, Boolean.TRUE);
        setDefaultValue(KEY_GENERIC_BACKGROUND, Color.WHITE);
        setDefaultValue(KEY_GENERIC_MINIMAL_DAYS_IN_FIRST_WEEK, null);
        setDefaultValue(KEY_GENERIC_LOCALE, null);
        setDefaultValue(KEY_GENERIC_TIME_ZONE, null);
        setDefaultValue(KEY_GENERIC_CRYPTO_KEY, null);
        setDefaultValue(KEY_GENERIC_INFO_AUTHOR, "Example Vendor");
        setDefaultValue(KEY_GENERIC_INFO_THEME, "Default Theme");
        setDefaultValue(KEY_GENERIC_INFO_VERSION, "1.0");
        setDefaultValue(KEY_GENERIC_INFO_DATE, "2005-01-10 21:05");
        setDefaultValue(KEY_GENERIC_CELL_REPAINT_PADDING, null);

        setDefaultValue(KEY_GENERIC_DEBUG_REPAINT_ALL, Boolean.FALSE);
        setDefaultValue(KEY_GENERIC_DEBUG_OUTLINE_CLIP_BOUNDS_DEBUG, Boolean.FALSE);
        setDefaultValue(KEY_GENERIC_ACTIVITIES_SUPPORTED, Boolean.FALSE);

        /* Startup */
        setDefaultValue(KEY_STARTUP_PRIMARY_DIM_DIRECTION, new Integer(1));
        setDefaultValue(KEY_STARTUP_PRIMARY_DIM_CELL_TYPE, new Integer(46));
        setDefaultValue(KEY_STARTUP_PRIMARY_DIM_TYPE_COUNT, new Integer(30));
        setDefaultValue(KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY, new Integer(44));
        setDefaultValue(KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY_COUNT, new Integer(1));
        setDefaultValue(KEY_STARTUP_VISUAL_RANGE_TYPE, new Integer(43));
        setDefaultValue(KEY_STARTUP_VISUAL_RANGE_COUNT, new Integer(1));
        setDefaultValue(KEY_STARTUP_VISUAL_RANGE_ALIGN, null);

        /* Feel */
        setDefaultValue(KEY_FEEL_SELECTION_SHOW_SELECTED_WHEN_SELECTING, null);
        setDefaultValue(KEY_FEEL_SELECTION_HIDE_WHEN_NOT_EXACT_CELL_DATE_RANGE, null);
        setDefaultValue(KEY_FEEL_SELECTION_TYPE_KEY, new Integer(0));
        setDefaultValue(KEY_FEEL_SELECTION_EXPAND_RANGE_KEY, new KeySequence());
        setDefaultValue(KEY_FEEL_SELECTION_SELECT_RANGE_KEY, new KeySequence());
        setDefaultValue(KEY_FEEL_SELECTION_BOUNDARY, null);
        setDefaultValue(KEY_FEEL_SELECTION_MIN_COUNT, null);
        setDefaultValue(KEY_FEEL_SELECTION_MAX_COUNT, null);
        setDefaultValue(KEY_FEEL_SELECTION_CUT_ALIGNMENT, null);
        setDefaultValue(KEY_FEEL_ACTIVITY_MULTI_SELECT_KEY, new KeySequence(KeyEvent.VK_SHIFT));
        setDefaultValue(KEY_FEEL_ACTIVITY_MULTI_SELECT_LIVE, Boolean.TRUE);
        setDefaultValue(KEY_FEEL_ACTIVITY_SNAP_TO_MILLIS, new Long(5 * 60 * 1000L));
        setDefaultValue(KEY_FEEL_ACTIVITY_FALLBACK_SNAP_TO_MILLIS, new Long(60 * 1000L));
        setDefaultValue(KEY_FEEL_ACTIVITY_NO_SNAP_KEY, new KeySequence(KeyEvent.VK_CONTROL));
        // The six values follow ORDER_BOOST_KEYS row by row: the Layout layer gets no boosts
        // (null, null), while Painting and Events each get mouseOverBoost 2 and selectedBoost 1.
        // Changing the order of ORDER_MAIN_KEYS or of the boost names silently shifts these values
        // onto other keys.
        setDefaultValue(KEY_FEEL_ACTIVITY_ORDER_, ORDER_BOOST_KEYS, new Object[] {null, null, new Integer(2), new Integer(1), new Integer(2), new Integer(1)});
        // The values are matched by position to Layout, Painting and Events, so activity ordering
        // is auto installed for painting and events but not for layout.
        setDefaultValue(KEY_FEEL_ACTIVITY_ORDER_, ORDER_AUTO_INSTALL_KEYS, new Object[] {Boolean.FALSE, Boolean.TRUE, Boolean.TRUE});

        /* Decorators */
        setDefaultValue(KEY_DECORATORS_IMAGE_IMAGE, null);
        setDefaultValue(KEY_DECORATORS_IMAGE_BOUNDS, null);
        setDefaultValue(KEY_DECORATORS_IMAGE_REPEAT, Boolean.FALSE);
        setDefaultValue(KEY_DECORATORS_IMAGE_INSTALL_IN_LAYER, new Integer(10));
        setDefaultValue(KEY_DECORATORS_DIVIDERS_FOREGROUND, new Color(100, 100, 100));
        setDefaultValue(KEY_DECORATORS_DIVIDERS_RANGE_TYPE, new Integer(42));
        setDefaultValue(KEY_DECORATORS_DIVIDERS_MAX_PAINT_WIDTH, null);
        setDefaultValue(KEY_DECORATORS_DIVIDERS_INSTALL_IN_LAYER, new Integer(70));

        setDefaultValue(KEY_DECORATORS_SELECTION_STROKE_, ALL_SEL_SUB_KEYS, null);
        setDefaultValue(KEY_DECORATORS_SELECTION_STROKE_PAINT_, ALL_SEL_SUB_KEYS, null);
        setDefaultValue(KEY_DECORATORS_SELECTION_PAINT_, ALL_SEL_SUB_KEYS, null);
        setDefaultValue(KEY_DECORATORS_SELECTION_INSTALL_IN_LAYER, new Integer(30));

        setDefaultValue(KEY_DECORATORS_GRIDLINES_MAX_PAINT_WIDTH, null);
        setDefaultValue(KEY_DECORATORS_GRIDLINES_INSTALL_IN_LAYER, new Integer(50));

        setDefaultValue(KEY_DECORATORS_ACTIVITY_VIEWS_INSTALL_IN_LAYER, new Integer(100));

        setDefaultValue(KEY_DECORATORS_MULTI_SELECT_RECTANGLE_INSTALL_IN_LAYER, new Integer(110));


        setDefaultValue(KEY_DECORATORS_CELL_LABEL_BACKGROUND_DEFAULT, null);
        // Every state and day combination links to the single background default key instead of
        // holding its own value. Changing that one default therefore changes all label backgrounds
        // that have not been set individually. The one element array is applied to all of the
        // label state times weekday sub keys.
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_BACKGROUND_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_BACKGROUND_DEFAULT)});
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_FOREGROUND_DEFAULT, Color.BLACK);
        // The same link pattern as the background: all state and day sub keys resolve through the
        // single foreground default, which is black.
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_FOREGROUND_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_FOREGROUND_DEFAULT)});
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_FONT_DEFAULT, new java.awt.Font("SansSerif", Font.PLAIN, 11));
        // The same link pattern for fonts. One shared Font instance, the default, is reached
        // through every sub key.
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_FONT_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_FONT_DEFAULT)});
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_UNDERLINE_DEFAULT, new Integer(0));
        // The same link pattern for underline. The default of 0 means no underline anywhere until
        // a state or day overrides it.
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_UNDERLINE_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_UNDERLINE_DEFAULT)});
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_DEFAULT, new DateFormatList("d"));
        // The same link pattern for the label date format. The "d" pattern prints the day of month
        // with no padding, for example 7 rather than 07.
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_DEFAULT)});
        // A single value is given for both x and y, so the label text is centred both horizontally
        // and vertically (fraction 0.5 of the label area).
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_TEXT_ALIGNMENT_, X_Y_SUB_KEYS, new Object[] {new AtFraction(0.5f)});
        // The label area spans the cell's full width, from start 0 to end 0, and takes a 14 pixel
        // strip from the top, from start 0 to start 14.
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_BOUNDS, new AbsRect(new AtStart(0f), new AtStart(0f), new AtEnd(0f), new AtStart(14f)));
        setDefaultValue(KEY_DECORATORS_CELL_LABEL_INSTALL_IN_LAYER, null);

        setDefaultValue(KEY_DECORATORS_CELL_LABEL_ANTI_ALIAS, Boolean.FALSE);

        setDefaultValue(KEY_DECORATORS_OCCUPIED_ROUND_TO_RANGE, null);
        setDefaultValue(KEY_DECORATORS_OCCUPIED_FILL, Color.LIGHT_GRAY);
        setDefaultValue(KEY_DECORATORS_OCCUPIED_NOT_FILL, Color.WHITE);
        setDefaultValue(KEY_DECORATORS_OCCUPIED_OUTLINE, Color.GRAY);
        setDefaultValue(KEY_DECORATORS_OCCUPIED_BOUNDS, null);
        setDefaultValue(KEY_DECORATORS_OCCUPIED_MERGE_OVERLAPPING, Boolean.TRUE);
        setDefaultValue(KEY_DECORATORS_OCCUPIED_INSTALL_IN_LAYER, null);

        setDefaultValue(KEY_DECORATORS_NO_FIT_INSTALL_IN_LAYER, new Integer(120));

        setDefaultValue(KEY_DECORATORS_EVEN_FILL_RANGE_TYPE, null);
        setDefaultValue(KEY_DECORATORS_EVEN_FILL_PAINT, null);
        setDefaultValue(KEY_DECORATORS_EVEN_FILL_INSTALL_IN_LAYER, null);

        /* Grid defaults */
        setDefaultValueAsList(KEY_GRID_SEGMENTS_, SEGMENT_SUB_LIST_KEYS, new Object[] {
            new GridSegment(1, new AtFixed(1f), null, null)});

        setDefaultValue(KEY_GRID_EXPAND_PRIMARY_DIM, Boolean.TRUE);
        setDefaultValue(KEY_GRID_EXPAND_SECONDARY_DIM, Boolean.TRUE);
        
        // Index 0 of GRIDLINE_DIM_SUB_LIST_KEYS is PrimaryDim#. Reordering that array would move
        // these defaults onto a different dimension.
        setDefaultValueAsList(KEY_GRID_GRIDLINES_ + GRIDLINE_DIM_SUB_LIST_KEYS[0], new Object[] {
            new GridLineRepetition(0, 1, 1, new Color(230, 230, 230))});
        setDefaultValueAsList(KEY_GRID_GRIDLINES_ + GRIDLINE_DIM_SUB_LIST_KEYS[1], new Object[] {
            new GridLineRepetition(0, 1, 1, new Color(230, 230, 230))});
        // Index 2 is SubDim#. This line is inset by starting at 1 and ending at -2 from the end,
        // and it uses a light bluish colour so it stands apart from the grey primary and secondary
        // lines.
        setDefaultValueAsList(KEY_GRID_GRIDLINES_ + GRIDLINE_DIM_SUB_LIST_KEYS[2], new Object[] {
            new GridLineRepetition(0, 1, new AtStart(1f), new AtEnd(-2f), 1, new Color(240, 240, 255))});

        /* Header defaults */
        setDefaultValue(KEY_HEADER_, CORNER_EXPAND_SUB_KEYS, null);
        setDefaultValue(KEY_HEADER_, BG_SUB_KEYS, null);
        setDefaultValue(KEY_HEADER_, AA_SUB_KEYS, null);
        setDefaultValue(KEY_HEADER_, LAB_ROT_SUB_KEYS, null);
        // Header decoration rows and header grid lines are list valued, so these calls use the
        // list form of setDefaultValue even though the default is null.
        setDefaultValueAsList(KEY_HEADER_, CELL_DEC_SUB_KEYS, null);
        setDefaultValueAsList(KEY_HEADER_, HEADER_LINES_SUB_KEYS, null);
        setDefaultValue(KEY_HEADER_CORNERS_, CORNER_SUB_KEYS, null);

        /* Combo Defaults */
        setDefaultValue(KEY_COMBO_POPUP_SIZE_, M_P_M_SUB_KEYS, new Object[] {new Dimension(100, 100), null, new Dimension(200, 500)});
        // The day and custom formats default to null, so any caller reading them through
        // getSimpleDateFormat gets null for these two keys.
        setDefaultValue(KEY_COMBO_DATEFORMAT_ + "day", null);
        setDefaultValue(KEY_COMBO_DATEFORMAT_ + "week", new DateFormatList("'Week 'ww' of 'yyyy"));
        setDefaultValue(KEY_COMBO_DATEFORMAT_ + "month", new DateFormatList("MMMM' -'yy"));
        setDefaultValue(KEY_COMBO_DATEFORMAT_ + "yearMonths", new DateFormatList("'Year' yyyy"));
        setDefaultValue(KEY_COMBO_DATEFORMAT_ + "yearWeeks", new DateFormatList("'Year' yyyy '(weeks)'"));
        setDefaultValue(KEY_COMBO_DATEFORMAT_ + "custom", null);

        setDefaultValue(KEY_COMBO_DATEFORMAT_DEFAULT_TIME_STYLE, null);
        setDefaultValue(KEY_COMBO_DATEFORMAT_DEFAULT_DATE_STYLE, new Integer(DateFormat.MEDIUM));
        // The start prefix is empty and the end prefix is a spaced dash, so a custom range reads
        // as the start date, then "  -  ", then the end date.
        setDefaultValue(KEY_COMBO_CUSTOM_PREFIX_, new String[] {"start", "end"}, new Object[] {"", "  -  "});

        setDefaultValue(KEY_COMBO_BUTTONS_SHOW_ARROWS, Boolean.TRUE);
        setDefaultValue(KEY_COMBO_BUTTONS_SHOW_HOME, Boolean.TRUE);
        setDefaultValue(KEY_COMBO_NO_DATE_TEXT, "<Select Date>");
        setDefaultValue(KEY_COMBO_POPUP_BORDER, null);
        setDefaultValue(KEY_COMBO_BORDER, null);
        setDefaultValue(KEY_COMBO_ADD_FIELD, null);
        setDefaultValue(KEY_COMBO_ADD_AMOUNT, new Integer(1));
        setDefaultValue(KEY_COMBO_CUSTOM_RANGE_ADD_FIELD, new Integer(Calendar.DAY_OF_YEAR));
        setDefaultValue(KEY_COMBO_CUSTOM_RANGE_MIN_TYPE, new Integer(44));

        setDefaultValue(KEY_COMBO_EDITOR_BORDER, null);
        setDefaultValue(KEY_COMBO_EDITOR_FONT, null);
        setDefaultValue(KEY_COMBO_EDITOR_FOREGROUND, null);
        setDefaultValue(KEY_COMBO_EDITOR_HIDE_END_DATE, null);
        setDefaultValue(KEY_COMBO_EDITOR_ANTI_ALIAS, null);
        setDefaultValue(KEY_COMBO_EDITOR_PARSE_LENIENT, Boolean.TRUE);
        setDefaultValue(KEY_COMBO_BUTTONS_BORDER, null);
        setDefaultValue(KEY_COMBO_BUTTONS_CONTENT_AREA_FILLED, null);
        setDefaultValue(KEY_COMBO_BUTTONS_OPAQUE, null);
        setDefaultValue(KEY_COMBO_BUTTONS_DIVIDER_WIDTH, null);
        setDefaultValue(KEY_COMBO_BUTTONS_DIVIDER_COLOR, null);
        setDefaultValue(KEY_COMBO_BUTTONS_ARROW_COLOR, null);
        setDefaultValue(KEY_COMBO_BUTTONS_ARROW_SHADOW_COLOR, null);
        setDefaultValue(KEY_COMBO_BUTTONS_BIG_INSETS, null);
        setDefaultValue(KEY_COMBO_BUTTONS_SMALL_INSETS, null);
        setDefaultValue(KEY_COMBO_BUTTONS_DROP_ARROW_SIZE, null);
        setDefaultValue(KEY_COMBO_BUTTONS_LEFT_RIGHT_ARROW_SIZE, null);
        setDefaultValue(KEY_COMBO_BUTTONS_HOME_ARROW_SIZE, null);
        setDefaultValue(KEY_COMBO_BUTTONS_HOME_ARROW_GAP, null);

        /* Layout defaults */
        setDefaultValue(KEY_LAYOUTS_BROKER, null);
        // The default list installs the three layouts in this order: hide, flex grid, then time
        // bounds. Each theme instance gets its own new layout objects.
        setDefaultValueAsList(KEY_LAYOUTS_AUTO_INSTALL, new Object[] {new HideLayout(), new FlexGridLayout(), new TimeBoundsLayout()});
    }

    /**
     * Returns the locale to use for this theme. If null, the default locale is used.
     */
    public Locale getLocale()
    {
        Object obj = getValue(KEY_GENERIC_LOCALE);
        // A stored null falls back to the JVM default at the time of the call, so a later change
        // to the default locale is picked up.
        return obj == null ? Locale.getDefault() : (Locale) obj;
    }

    /**
     * Returns the time zone to use for this theme. If null, the default time zone is used.
     */
    public TimeZone getTimeZone()
    {
        Object obj = getValue(KEY_GENERIC_TIME_ZONE);
        // Like the locale, a null time zone resolves to the JVM default at each call rather than
        // once at construction.
        return obj == null ? TimeZone.getDefault() : (TimeZone) obj;
    }

    /**
     * Creates a new Calendar, with the locale and time zone from this theme. If the min days in first week
     * value has been set, then the created Calendar will use that to determine how many days that is needed to
     * consider a week being the first week in the year.
     */
    public Calendar createCalendar()
    {
        // The time zone and locale are resolved on every call, so each Calendar reflects the
        // theme's values at the moment it is created.
        Calendar cal = DateUtil.createCalendar(getTimeZone(), getLocale());
        Integer min_days = (Integer) getValue(KEY_GENERIC_MINIMAL_DAYS_IN_FIRST_WEEK);
        // Only an explicitly set value overrides the locale's own rule. Its capability keeps it
        // within 1 to 7.
        if (min_days != null)
            cal.setMinimalDaysInFirstWeek(min_days.intValue());

        return cal;
    }

    /**
     * Returns the place rect stored in the theme under the given key.
     */
    public PlaceRect getPlaceRect(String leadType)
    {
        // This throws ClassCastException if the key holds something that is not a PlaceRect, and
        // returns null if the key is unset.
        return (PlaceRect) getValue(leadType);
    }

    /**
     * Returns a SimpleDateFormat from the DateFormatList stored under the given key, or null if none is set.
     */
    public SimpleDateFormat getSimpleDateFormat(String formatTypeKey) {

        // This throws ClassCastException if the key holds a value of another type. Null, for
        // example the default combo "day" format, yields null rather than a format.
        DateFormatList dil = (DateFormatList) getValue(formatTypeKey);
        // The format is built with the theme's locale, so month and day names follow
        // KEY_GENERIC_LOCALE, or the JVM default when that is unset.
        return (dil != null) ? dil.toSimpleDateFormat(getLocale()) : null;
    }

    /**
     * Returns true if compared object is a CalendarTheme and super.equals(obj) returns true.
     */
    public boolean equals(Object obj) {
        // The instanceof check keeps a plain Theme, or another subclass, from comparing equal to a
        // CalendarTheme even when the superclass comparison would accept it.
        return obj instanceof CalendarTheme && super.equals(obj);
    }

    /**
     * Returns theme name value in a string.
     */
    public String toString()
    {
        return String.valueOf(getValue(KEY_NAME));
    }
}
