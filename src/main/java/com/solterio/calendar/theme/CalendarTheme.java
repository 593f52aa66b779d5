/*
 * Defines the calendar component's default theme as a set of slash-separated string keys. Each key
 * gets a list of accepted value kinds (capabilities) and a default value. The constructor
 * registers every capability, then every default, then calls transferDefaultsToTheme, so the theme
 * holds values as soon as it is built. Folder keys ending in "/" are combined with sub-key arrays
 * to cover many keys in one call. Keys ending in "#" hold lists and are filled through
 * setDefaultValueAsList. The accessors at the end read values back, falling back to the JVM locale
 * and time zone when none is set, and build Calendar and SimpleDateFormat objects from them.
 */
package com.solterio.calendar.theme;

import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.layout.ActivityLayoutBroker;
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
 * Builds on Theme for its storage and for the shared CAP_NULL, CAP_STRING, CAP_BOOLEAN, CAP_COLOR
 * and similar constants, the deprecatedKeys set, and the setPropertyCapabilities, setDefaultValue
 * and getValue methods used below.
 */
public class CalendarTheme extends Theme {

	/**
	 * Each of these capabilities accepts values of the wrapped class. They are static and shared
	 * by every CalendarTheme instance and by subclasses, which see them as protected.
	 */
	protected static final PropertyCapability CAP_KEY_SEQUENCE = new PropertyCapability(KeySequence.class);
	protected static final PropertyCapability CAP_XTD_IMAGE = new PropertyCapability(XtdImage.class);
	protected static final PropertyCapability CAP_DATE_FORMAT_LIST = new PropertyCapability(DateFormatList.class);
	protected static final PropertyCapability CAP_SHAPE_GRADIENT_PAINT = new PropertyCapability(ShapeGradientPaint.class);
	protected static final PropertyCapability CAP_XTD_TEXTURE_PAINT = new PropertyCapability(XtdTexturePaint.class);
	// ---

	protected static final PropertyCapability CAP_GRID_SEGMENT = new PropertyCapability(GridSegment.class);
	/**
	 * Used for the gridline lists under Grid/GridLines/ and for the header GridLines sub keys.
	 */
	protected static final PropertyCapability CAP_GRID_LINE_REP = new PropertyCapability(GridLineRepetition.class);
	/**
	 * Used only for the "CellDecorationRows#" list keys under each header side folder.
	 */
	protected static final PropertyCapability CAP_CELL_DECORATION_ROW = new PropertyCapability(CellDecorationRow.class);
	/**
	 * Accepted by the image, cell label and occupied decorator bounds keys, together with
	 * CAP_NULL.
	 */
	protected static final PropertyCapability CAP_ABS_RECT = new PropertyCapability(AbsRect.class);
	/**
	 * Lets paint keys hold a UIColor as well as a plain Color; it appears in CAP_PAINT_ALL and in
	 * the cell label foreground registration.
	 */
	protected static final PropertyCapability CAP_UI_COLOR = new PropertyCapability(UIColor.class);

	/**
	 * Standard capability list for every paint-like key. Because CAP_NULL is included, any key
	 * registered with this array accepts null, so no paint is set.
	 */
	protected static final PropertyCapability[] CAP_PAINT_ALL = new PropertyCapability[] {
			CAP_NULL, CAP_UI_COLOR, CAP_COLOR, CAP_SHAPE_GRADIENT_PAINT, CAP_XTD_TEXTURE_PAINT, CAP_PAINT
	};

	/**
	 * Maps display names to java.util.Calendar field constants for the Combo add-field keys. Day
	 * maps to DAY_OF_YEAR and Week to WEEK_OF_YEAR, so stepping by one day or one week goes
	 * through those fields.
	 */
	private static final NameValuePair[] ADD_FIELD_NVPS = new NameValuePair[] {
			new NameValuePair("Year", Calendar.YEAR),
			new NameValuePair("Month", Calendar.MONTH),
			new NameValuePair("Week", Calendar.WEEK_OF_YEAR),
			new NameValuePair("Day", Calendar.DAY_OF_YEAR),
			new NameValuePair("Hour", Calendar.HOUR_OF_DAY),
			new NameValuePair("Minute", Calendar.MINUTE),
			new NameValuePair("Second", Calendar.SECOND),
			new NameValuePair("Millisecond", Calendar.MILLISECOND),
	};

	/**
	 * Narrower list than DateRangeI.DATE_RANGES. Only minute, hour, day and week are offered for
	 * the secondary dimension wrap boundary.
	 */
	protected static final NameValuePair[] WRAP_TYPE_DATE_RANGES = new NameValuePair[] {
			DateRangeI.MINUTE_NVP, DateRangeI.HOUR_NVP,
		  	DateRangeI.DAY_NVP, DateRangeI.WEEK_NVP
	};


	/**
	 * Named choices for an AtRefRangeNumber value: anchored at the start, at a fraction, or at the
	 * end of a range. It feeds CAP_REF_RANGE_NUMBER, which the visual range align and cell label
	 * text alignment keys accept.
	 */
	protected static final NameValuePair[] CAP_REF_RANGE_NUMBER_CLASSES = new NameValuePair[] {
			new NameValuePair("Start", AtStart.class),
			new NameValuePair("Fraction", AtFraction.class),
			new NameValuePair("End", AtEnd.class),
	};
	/**
	 * Pairs the AtRefRangeNumber base class with its three named concrete classes, so a value of
	 * any of them matches.
	 */
	protected static final PropertyCapability CAP_REF_RANGE_NUMBER = new PropertyCapability(AtRefRangeNumber.class, CAP_REF_RANGE_NUMBER_CLASSES);

	/**
	 * Same pattern as CAP_REF_RANGE_NUMBER_CLASSES, but for AtRefNumber. The choices here are a
	 * fixed value or a fraction.
	 */
	protected static final NameValuePair[] CAP_REF_NUMBER_CLASSES = new NameValuePair[] {
			new NameValuePair("Fixed", AtFixed.class),
			new NameValuePair("Fraction", AtFraction.class),
	};
	/**
	 * Combines AtRefNumber with the Fixed and Fraction choices above.
	 */
	protected static final PropertyCapability CAP_REF_NUMBER = new PropertyCapability(AtRefNumber.class, CAP_REF_NUMBER_CLASSES);

	// ----------------------------------------------------------------------------
	// Keys for values of the theme
	// ----------------------------------------------------------------------------

	public static final String KEY_NAME = "Name"; // STRING VALUE

	/**
	 * Folder prefix shared by all Generic/ keys below.
	 */
	public static final String KEY_GENERIC_prefix = "Generic/";

	/**
	 * Boolean with default TRUE. The capability list has no CAP_NULL entry.
	 */
	public static final String KEY_GENERIC_AUTO_RELOAD_FROM_THEME= "Generic/autoReloadFromTheme";
	public static final String KEY_GENERIC_BACKGROUND = "Generic/background";
	public static final String KEY_GENERIC_MINIMAL_DAYS_IN_FIRST_WEEK = "Generic/minimalDaysInFirstWeek";
	/**
	 * When this key and the time zone key below hold null, which is their default, getLocale and
	 * getTimeZone fall back to the JVM defaults.
	 */
	public static final String KEY_GENERIC_LOCALE = "Generic/locale"; // optional
	public static final String KEY_GENERIC_TIME_ZONE = "Generic/timeZone"; // optional
	/**
	 * Optional string with null as its default. It is only registered and given a default in this
	 * class.
	 */
	public static final String KEY_GENERIC_CRYPTO_KEY = "Generic/cryptoKey"; // optional
	/**
	 * The four Info keys accept only CAP_STRING. They lack the CAP_NULL entry that the optional
	 * Generic keys carry.
	 */
	public static final String KEY_GENERIC_INFO_AUTHOR = "Generic/Info/author";
	public static final String KEY_GENERIC_INFO_THEME = "Generic/Info/theme";
	public static final String KEY_GENERIC_INFO_VERSION = "Generic/Info/version";
	public static final String KEY_GENERIC_INFO_DATE = "Generic/Info/date";
	/**
	 * Accepts Insets or null. Its default is null.
	 */
	public static final String KEY_GENERIC_CELL_REPAINT_PADDING = "Generic/cellRepaintPadding"; // INSETS VALUE

	/**
	 * Both Debug keys are plain booleans with default FALSE.
	 */
	public static final String KEY_GENERIC_DEBUG_REPAINT_ALL = "Generic/Debug/repaintAll"; // BOOLEAN VALUE
	public static final String KEY_GENERIC_DEBUG_OUTLINE_CLIP_BOUNDS_DEBUG = "Generic/Debug/outlineClipBounds"; // BOOLEAN VALUE

	/**
	 * Boolean with default FALSE.
	 */
	public static final String KEY_GENERIC_ACTIVITIES_SUPPORTED = "Generic/activitiesSupported"; // BOOLEAN VALUE

	// ---------------------------------------------------------------------------------------------

	public static final String KEY_STARTUP_PRIMARY_DIM_DIRECTION = "Startup/PrimaryDim/direction"; // INTEGER VALUE
	/**
	 * Takes one of the DateRangeI.DATE_RANGES values. The default of 46 is read from that list.
	 */
	public static final String KEY_STARTUP_PRIMARY_DIM_CELL_TYPE = "Startup/PrimaryDim/cellType"; // INTEGER VALUE

	/**
	 * Integer between 1 and 10000; the default is 30 cells.
	 */
	public static final String KEY_STARTUP_PRIMARY_DIM_TYPE_COUNT = "Startup/PrimaryDim/typeCount"; // INTEGER/SCALAR VALUE
	/**
	 * May be null, or one of the four WRAP_TYPE_DATE_RANGES choices.
	 */
	public static final String KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY = "Startup/SecondaryDim/wrapBoundary"; // INTEGER VALUE
	/**
	 * Integer between 1 and 10000; the default is 1.
	 */
	public static final String KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY_COUNT = "Startup/SecondaryDim/wrapBoundaryCount"; // INTEGER/SCALAR VALUE
	/**
	 * One of DateRangeI.DATE_RANGES; the default is 43.
	 */
	public static final String KEY_STARTUP_VISUAL_RANGE_TYPE = "Startup/VisualRange/rangeType"; // INTEGER VALUE
	/**
	 * Integer between 1 and 10000; the default is 1.
	 */
	public static final String KEY_STARTUP_VISUAL_RANGE_COUNT = "Startup/VisualRange/count"; // INTEGER/SCALAR VALUE
	/**
	 * Null, or an AtRefRangeNumber from CAP_REF_RANGE_NUMBER_CLASSES. Its default is null.
	 */
	public static final String KEY_STARTUP_VISUAL_RANGE_ALIGN = "Startup/VisualRange/align"; // OBJECT VALUE

	// ---------------------------------------------------------------------------------------------

	public static final String KEY_FEEL_prefix = "Feel/";

	/**
	 * Both of these are nullable booleans with null defaults, so a reader gets null unless a theme
	 * sets them.
	 */
	public static final String KEY_FEEL_SELECTION_SHOW_SELECTED_WHEN_SELECTING = "Feel/Selection/showSelectedWhenSelecting"; // BOOLEAN VALUE
	public static final String KEY_FEEL_SELECTION_HIDE_WHEN_NOT_EXACT_CELL_DATE_RANGE = "Feel/Selection/hideWhenNotExactCellDateRange"; // BOOLEAN VALUE
	/**
	 * Stored as an Integer from SELECTION_TYPE_NVPS. The default of 0 is the "None (disabled)"
	 * entry, so selection starts off disabled.
	 */
	public static final String KEY_FEEL_SELECTION_TYPE_KEY = "Feel/Selection/type"; // INTEGER VALUE
	/**
	 * Both range keys default to an empty KeySequence object rather than null.
	 */
	public static final String KEY_FEEL_SELECTION_EXPAND_RANGE_KEY = "Feel/Selection/expandRangeKey"; // OBJECT VALUE/KEY SEQ
	public static final String KEY_FEEL_SELECTION_SELECT_RANGE_KEY = "Feel/Selection/selectRangeKey"; // OBJECT VALUE/KEY SEQ
	/**
	 * Nullable DateRangeI.DATE_RANGES value with a null default.
	 */
	public static final String KEY_FEEL_SELECTION_BOUNDARY = "Feel/Selection/boundary"; // INTEGER VALUE
	/**
	 * The min and max counts are each bounded to 1 to 1000 and default to null. The shown code
	 * never checks min against max.
	 */
	public static final String KEY_FEEL_SELECTION_MIN_COUNT = "Feel/Selection/minCount"; // INTEGER/SCALAR VALUE
	public static final String KEY_FEEL_SELECTION_MAX_COUNT = "Feel/Selection/maxCount"; // INTEGER/SCALAR VALUE
	/**
	 * Takes one of MutableDateRange.ALIGN_VNPS, or null, which is the default.
	 */
	public static final String KEY_FEEL_SELECTION_CUT_ALIGNMENT = "Feel/Selection/cutAlignment"; // INTEGER VALUE

	// ---------------------------------------------------------------------------------------------

	public static final String KEY_FEEL_ACTIVITY_MULTI_SELECT_KEY = "Feel/Activity/multiSelectKey"; // OBJECT VALUE/KEY SEQ
	/**
	 * Boolean with default TRUE.
	 */
	public static final String KEY_FEEL_ACTIVITY_MULTI_SELECT_LIVE = "Feel/Activity/multiSelectLive"; // BOOLEAN VALUE
	/**
	 * Snap interval in milliseconds, bounded below by 0. The default of 300000 ms is five minutes.
	 */
	public static final String KEY_FEEL_ACTIVITY_SNAP_TO_MILLIS = "Feel/Activity/snapToMillis"; // LONG VALUE
	/**
	 * Same bounds as the snap interval. The default of 60000 ms is one minute.
	 */
	public static final String KEY_FEEL_ACTIVITY_FALLBACK_SNAP_TO_MILLIS = "Feel/Activity/fallbackSnapToMillis"; // LONG VALUE
	/**
	 * Defaults to a KeySequence built from KeyEvent.VK_CONTROL, while multi-select defaults to
	 * VK_SHIFT.
	 */
	public static final String KEY_FEEL_ACTIVITY_NO_SNAP_KEY = "Feel/Activity/noSnapKey"; // OBJECT VALUE/KEY SEQ
	/**
	 * Folder combined with ORDER_MAIN_KEYS (Layout/, Painting/, Events/) through ORDER_BOOST_KEYS
	 * and ORDER_AUTO_INSTALL_KEYS. It has no value of its own.
	 */
	public static final String KEY_FEEL_ACTIVITY_ORDER_ = "Feel/Activity/Order/";

	// ---------------------------------------------------------------------------------------------

	public static final String KEY_DECORATORS_prefix = "Decorators/";

	/**
	 * Image decorator keys. The image and bounds accept null and default to null, repeat defaults
	 * to FALSE, and the layer defaults to 10.
	 */
	public static final String KEY_DECORATORS_IMAGE_IMAGE = "Decorators/Image/image";
	public static final String KEY_DECORATORS_IMAGE_BOUNDS = "Decorators/Image/bounds";
	public static final String KEY_DECORATORS_IMAGE_REPEAT = "Decorators/Image/repeat";
	public static final String KEY_DECORATORS_IMAGE_INSTALL_IN_LAYER = "Decorators/Image/installInLayer";

	/**
	 * Defaults to the grey Color(100, 100, 100) and accepts anything in CAP_PAINT_ALL.
	 */
	public static final String KEY_DECORATORS_DIVIDERS_FOREGROUND = "Decorators/Dividers/foreground";
	/**
	 * Limited to DateRangeI.DATE_RANGES_FROM_DAY; the default is 42.
	 */
	public static final String KEY_DECORATORS_DIVIDERS_RANGE_TYPE = "Decorators/Dividers/rangeType"; // INTEGER VALUE
	/**
	 * Nullable integer from 1 to 9999; the default is null.
	 */
	public static final String KEY_DECORATORS_DIVIDERS_MAX_PAINT_WIDTH = "Decorators/Dividers/maxPaintWidth"; // INTERGER/SCALAR
	/**
	 * Every installInLayer key in this class accepts an integer from -1000 to 1000, or null. The
	 * defaults are image 10, selection 30, gridlines 50, dividers 70, activity views 100,
	 * multi-select rectangle 110 and no-fit 120. Cell label, occupied and even fill default to
	 * null.
	 */
	public static final String KEY_DECORATORS_DIVIDERS_INSTALL_IN_LAYER = "Decorators/Dividers/installInLayer";

	/**
	 * Stroke, StrokePaint and Paint are folders. Their keys are formed with ALL_SEL_SUB_KEYS
	 * (mouseOver, pressed, selected, selectable), and every one defaults to null.
	 */
	public static final String KEY_DECORATORS_SELECTION_prefix = "Decorators/Selection/";
	public static final String KEY_DECORATORS_SELECTION_STROKE_ = KEY_DECORATORS_SELECTION_prefix + "Stroke/";
	public static final String KEY_DECORATORS_SELECTION_STROKE_PAINT_ = KEY_DECORATORS_SELECTION_prefix + "StrokePaint/";
	public static final String KEY_DECORATORS_SELECTION_PAINT_ = KEY_DECORATORS_SELECTION_prefix + "Paint/";
	public static final String KEY_DECORATORS_SELECTION_INSTALL_IN_LAYER = KEY_DECORATORS_SELECTION_prefix + "installInLayer";

	public static final String KEY_DECORATORS_GRIDLINES_MAX_PAINT_WIDTH = "Decorators/GridLines/maxPaintWidth"; // INTERGER/SCALAR
	public static final String KEY_DECORATORS_GRIDLINES_INSTALL_IN_LAYER = "Decorators/GridLines/installInLayer";

	public static final String KEY_DECORATORS_ACTIVITY_VIEWS_INSTALL_IN_LAYER = "Decorators/ActivityViews/installInLayer";
	public static final String KEY_DECORATORS_MULTI_SELECT_RECTANGLE_INSTALL_IN_LAYER = "Decorators/MultiSelectRectangleDecorator/installInLayer";

	/**
	 * Each folder below has a "default" key holding the real value. The other keys in the folder
	 * are formed from CELL_LABEL_SUB_KEYS, five label-state folders by nine day keys, and default
	 * to a ThemeKeyLink naming that "default" key.
	 */
	public static final String KEY_DECORATORS_CELL_LABEL_prefix = "Decorators/CellLabel/";
	public static final String KEY_DECORATORS_CELL_LABEL_BACKGROUND_ = KEY_DECORATORS_CELL_LABEL_prefix + "Background/";
	public static final String KEY_DECORATORS_CELL_LABEL_BACKGROUND_DEFAULT = KEY_DECORATORS_CELL_LABEL_BACKGROUND_ + "default";
	public static final String KEY_DECORATORS_CELL_LABEL_FOREGROUND_ = KEY_DECORATORS_CELL_LABEL_prefix + "Foreground/";
	public static final String KEY_DECORATORS_CELL_LABEL_FOREGROUND_DEFAULT = KEY_DECORATORS_CELL_LABEL_FOREGROUND_ + "default";
	public static final String KEY_DECORATORS_CELL_LABEL_FONT_ = KEY_DECORATORS_CELL_LABEL_prefix + "Font/";
	public static final String KEY_DECORATORS_CELL_LABEL_FONT_DEFAULT = KEY_DECORATORS_CELL_LABEL_FONT_ + "default";
	public static final String KEY_DECORATORS_CELL_LABEL_UNDERLINE_ = KEY_DECORATORS_CELL_LABEL_prefix + "Underline/";
	public static final String KEY_DECORATORS_CELL_LABEL_UNDERLINE_DEFAULT = KEY_DECORATORS_CELL_LABEL_UNDERLINE_ + "default";
	public static final String KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_ = KEY_DECORATORS_CELL_LABEL_prefix + "DateFormat/";
	/**
	 * Defaults to DateFormatList("d"), which is the SimpleDateFormat day-in-month pattern.
	 */
	public static final String KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_DEFAULT = KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_ + "default";

	// Text alignment folder (optional)
	public static final String KEY_DECORATORS_CELL_LABEL_TEXT_ALIGNMENT_ = KEY_DECORATORS_CELL_LABEL_prefix + "TextAlignment/";

	/**
	 * Boolean with default FALSE.
	 */
	public static final String KEY_DECORATORS_CELL_LABEL_ANTI_ALIAS = KEY_DECORATORS_CELL_LABEL_prefix + "antiAlias";
	/**
	 * Accepts an AbsRect or null. The default AbsRect is built from AtStart(0f), AtStart(0f),
	 * AtEnd(0f) and AtStart(14f).
	 */
	public static final String KEY_DECORATORS_CELL_LABEL_BOUNDS = KEY_DECORATORS_CELL_LABEL_prefix + "bounds";
	public static final String KEY_DECORATORS_CELL_LABEL_INSTALL_IN_LAYER = KEY_DECORATORS_CELL_LABEL_prefix + "installInLayer";

	/**
	 * Occupied decorator keys. The fill defaults to LIGHT_GRAY, notFill to WHITE and outline to
	 * GRAY, all within CAP_PAINT_ALL. mergeOverlapping defaults to TRUE, and the round-to-range,
	 * bounds and layer keys default to null.
	 */
	public static final String KEY_DECORATORS_OCCUPIED_prefix = "Decorators/Occupied/";
	public static final String KEY_DECORATORS_OCCUPIED_ROUND_TO_RANGE = KEY_DECORATORS_OCCUPIED_prefix + "roundToRange";
	public static final String KEY_DECORATORS_OCCUPIED_FILL = KEY_DECORATORS_OCCUPIED_prefix + "fill";
	public static final String KEY_DECORATORS_OCCUPIED_NOT_FILL = KEY_DECORATORS_OCCUPIED_prefix + "notFill";
	public static final String KEY_DECORATORS_OCCUPIED_OUTLINE = KEY_DECORATORS_OCCUPIED_prefix + "outline";
	public static final String KEY_DECORATORS_OCCUPIED_BOUNDS = KEY_DECORATORS_OCCUPIED_prefix + "bounds";
	public static final String KEY_DECORATORS_OCCUPIED_MERGE_OVERLAPPING = KEY_DECORATORS_OCCUPIED_prefix + "mergeOverlapping";
	public static final String KEY_DECORATORS_OCCUPIED_INSTALL_IN_LAYER = KEY_DECORATORS_OCCUPIED_prefix + "installInLayer";

	/**
	 * Defaults to 120, the highest layer default in this class.
	 */
	public static final String KEY_DECORATORS_NO_FIT_INSTALL_IN_LAYER = "Decorators/NoFit/installInLayer";

	/**
	 * Every even fill key defaults to null. The range type is limited to DATE_RANGES_FROM_DAY,
	 * like the dividers.
	 */
	public static final String KEY_DECORATORS_EVEN_FILL_RANGE_TYPE = "Decorators/EvenFill/rangeType";
	public static final String KEY_DECORATORS_EVEN_FILL_PAINT = "Decorators/EvenFill/paint";
	public static final String KEY_DECORATORS_EVEN_FILL_INSTALL_IN_LAYER = "Decorators/EvenFill/installInLayer";

	// ---------------------------------------------------------------------------------------------

	public static final String KEY_GRID_prefix = "Grid/";
	/**
	 * List folder for gridlines. Its keys are formed from GRIDLINE_DIM_SUB_LIST_KEYS and accept
	 * GridLineRepetition or null.
	 */
	public static final String KEY_GRID_GRIDLINES_ = KEY_GRID_prefix + "GridLines/";
	/**
	 * List folder for segments. Its keys are formed from SEGMENT_SUB_LIST_KEYS and accept
	 * GridSegment or null. The two expand flags below also sit under this folder.
	 */
	public static final String KEY_GRID_SEGMENTS_ = KEY_GRID_prefix + "Segments/";
	/**
	 * Both expand flags are booleans with default TRUE.
	 */
	public static final String KEY_GRID_EXPAND_PRIMARY_DIM = KEY_GRID_SEGMENTS_ + "expandPrimaryDim"; // BOOLEAN VALUE
	public static final String KEY_GRID_EXPAND_SECONDARY_DIM = KEY_GRID_SEGMENTS_ + "expandSecondaryDim"; // BOOLEAN VALUE

	// ---------------------------------------------------------------------------------------------

	public static final String KEY_HEADER_prefix = "Headers/";
	/**
	 * Same string as KEY_HEADER_prefix. It is the base for the N_W_S_E_SUB_FOLDER_KEYS based
	 * sub-key pairs registered in initCapabilities.
	 */
	public static final String KEY_HEADER_ = KEY_HEADER_prefix;
	/**
	 * Combined with CORNER_SUB_KEYS into TopLeft/background and the other three corners; all
	 * default to null.
	 */
	public static final String KEY_HEADER_CORNERS_ = KEY_HEADER_ + "Corners/";

	// ---------------------------------------------------------------------------------------------

	public static final String KEY_COMBO_prefix = "Combo/";

	/**
	 * Folder of nullable DateFormatList keys. initDefaults fills day, week, month, yearMonths,
	 * yearWeeks and custom under it.
	 */
	public static final String KEY_COMBO_DATEFORMAT_ = KEY_COMBO_prefix + "DateFormat/";
	/**
	 * Both default style keys take a DateFormat constant from DATE_STYLE_NVPS. Time style defaults
	 * to null, and date style to DateFormat.MEDIUM.
	 */
	public static final String KEY_COMBO_DATEFORMAT_DEFAULT_TIME_STYLE = KEY_COMBO_DATEFORMAT_ + "defaultTimeStyle";
	public static final String KEY_COMBO_DATEFORMAT_DEFAULT_DATE_STYLE = KEY_COMBO_DATEFORMAT_ + "defaultDateStyle";
	/**
	 * Holds the start and end strings. They default to "" and "  -  ", with two spaces on each
	 * side of the dash.
	 */
	public static final String KEY_COMBO_CUSTOM_PREFIX_ = KEY_COMBO_DATEFORMAT_ + "CustomPrefix/";

	/**
	 * Both button visibility flags default to TRUE.
	 */
	public static final String KEY_COMBO_BUTTONS_SHOW_ARROWS = KEY_COMBO_prefix + "Buttons/showArrows"; // BOOLEAN VALUE
	public static final String KEY_COMBO_BUTTONS_SHOW_HOME = KEY_COMBO_prefix + "Buttons/showHome"; // BOOLEAN VALUE

	public static final String KEY_COMBO_BUTTONS_BORDER = KEY_COMBO_prefix + "Buttons/border";
	public static final String KEY_COMBO_BUTTONS_CONTENT_AREA_FILLED = KEY_COMBO_prefix + "Buttons/contentAreaFilled";
	/**
	 * The "opaqe" spelling is listed in deprecatedKeys in the static block. It gets no capability
	 * or default here; only KEY_COMBO_BUTTONS_OPAQUE does.
	 */
	public static final String KEY_COMBO_BUTTONS_OPAQE = KEY_COMBO_prefix + "Buttons/opaqe";
	public static final String KEY_COMBO_BUTTONS_OPAQUE = KEY_COMBO_prefix + "Buttons/opaque";
	/**
	 * Nullable integer from 0 to 20.
	 */
	public static final String KEY_COMBO_BUTTONS_DIVIDER_WIDTH = KEY_COMBO_prefix + "Buttons/dividerWidth";
	public static final String KEY_COMBO_BUTTONS_DIVIDER_COLOR = KEY_COMBO_prefix + "Buttons/dividerColor";
	public static final String KEY_COMBO_BUTTONS_ARROW_COLOR = KEY_COMBO_prefix + "Buttons/arrowColor";
	public static final String KEY_COMBO_BUTTONS_ARROW_SHADOW_COLOR = KEY_COMBO_prefix + "Buttons/arrowShadowColor";
	/**
	 * Both insets keys accept Insets or null and default to null.
	 */
	public static final String KEY_COMBO_BUTTONS_BIG_INSETS = KEY_COMBO_prefix + "Buttons/bigInsets";
	public static final String KEY_COMBO_BUTTONS_SMALL_INSETS = KEY_COMBO_prefix + "Buttons/smallInsets";
	/**
	 * Each of the four arrow size and gap keys is a nullable integer from 0 to 50, with null as
	 * its default.
	 */
	public static final String KEY_COMBO_BUTTONS_DROP_ARROW_SIZE = KEY_COMBO_prefix + "Buttons/dropArrowSize";
	public static final String KEY_COMBO_BUTTONS_LEFT_RIGHT_ARROW_SIZE = KEY_COMBO_prefix + "Buttons/leftRightArrowSize";
	public static final String KEY_COMBO_BUTTONS_HOME_ARROW_SIZE = KEY_COMBO_prefix + "Buttons/homeArrowSize";
	public static final String KEY_COMBO_BUTTONS_HOME_ARROW_GAP = KEY_COMBO_prefix + "Buttons/homeArrowGap";

	/**
	 * Formed with M_P_M_SUB_KEYS. The min defaults to 100x100, preferred to null and max to
	 * 200x500.
	 */
	public static final String KEY_COMBO_POPUP_SIZE_ = KEY_COMBO_prefix + "Popup/Size/";
	/**
	 * The popup, combo, editor and buttons border keys all accept a Border or null and default to
	 * null.
	 */
	public static final String KEY_COMBO_POPUP_BORDER = KEY_COMBO_prefix + "Popup/border";

	public static final String KEY_COMBO_EDITOR_BORDER = KEY_COMBO_prefix + "Editor/border";
	/**
	 * Nullable font and nullable color, both defaulting to null.
	 */
	public static final String KEY_COMBO_EDITOR_FONT = KEY_COMBO_prefix + "Editor/font";
	public static final String KEY_COMBO_EDITOR_ANTI_ALIAS = KEY_COMBO_prefix + "Editor/antiAlias";
	/**
	 * Nullable boolean with default TRUE. The other editor booleans default to null.
	 */
	public static final String KEY_COMBO_EDITOR_PARSE_LENIENT= KEY_COMBO_prefix + "Editor/parseLenient";
	public static final String KEY_COMBO_EDITOR_FOREGROUND = KEY_COMBO_prefix + "Editor/foreground";
	/**
	 * Nullable boolean with null as its default.
	 */
	public static final String KEY_COMBO_EDITOR_HIDE_END_DATE = KEY_COMBO_prefix + "Editor/hideEndDate";

	public static final String KEY_COMBO_BORDER = KEY_COMBO_prefix + "border";

	/**
	 * Defaults to the literal "<Select Date>" and accepts only strings.
	 */
	public static final String KEY_COMBO_NO_DATE_TEXT = KEY_COMBO_prefix + "noDateText"; // STRING VALUE
	/**
	 * A Calendar field from ADD_FIELD_NVPS, or null, which is the default.
	 */
	public static final String KEY_COMBO_ADD_FIELD = KEY_COMBO_prefix + "addField"; // INTEGER VALUE
	/**
	 * Integer from 1 to 400; the default is 1.
	 */
	public static final String KEY_COMBO_ADD_AMOUNT = KEY_COMBO_prefix + "addAmount"; // INTEGER/SCALAR VALUE
	/**
	 * Not nullable. It defaults to Calendar.DAY_OF_YEAR, the "Day" entry of ADD_FIELD_NVPS.
	 */
	public static final String KEY_COMBO_CUSTOM_RANGE_ADD_FIELD = KEY_COMBO_prefix + "customRangeAddField"; // INTEGER VALUE
	/**
	 * A DateRangeI.DATE_RANGES value; the default is 44, the same number as the startup wrap
	 * boundary default.
	 */
	public static final String KEY_COMBO_CUSTOM_RANGE_MIN_TYPE = KEY_COMBO_prefix + "customRangeMinType"; // INTEGER VALUE

	// ---------------------------------------------------------------------------------------------

	public static final String KEY_LAYOUTS_prefix = "Layouts/";
	/**
	 * Accepts an ActivityLayoutBroker or null; the default is null.
	 */
	public static final String KEY_LAYOUTS_BROKER = KEY_LAYOUTS_prefix + "layoutBroker";
	/**
	 * List key whose entries may be null or a HideLayout, TimeBoundsLayout, FlexGridLayout or
	 * ActivityLayout.
	 */
	public static final String KEY_LAYOUTS_AUTO_INSTALL = KEY_LAYOUTS_prefix + "AutoInstall#";

	// ---------------------------------------------------------------------------------------------


	public static final String[] ALL_SEL_SUB_KEYS = new String[] {
			"mouseOver", "pressed",
			"selected", "selectable"
	};

	/**
	 * Leaf names for the cell label TextAlignment/ folder.
	 */
	public static final String[] X_Y_SUB_KEYS = new String[] {"x", "y"};
	/**
	 * Main folders under Feel/Activity/Order/. ORDER_BOOST_KEYS and ORDER_AUTO_INSTALL_KEYS pair
	 * them with their leaf names.
	 */
	public static final String[] ORDER_MAIN_KEYS = new String[] {"Layout/", "Painting/", "Events/"};
	/**
	 * Nine leaf names used as the second level of CELL_LABEL_SUB_KEYS.
	 */
	public static final String[] WEEK_DAYS_SUB_KEYS = new String[] {"today", "firstDayOfMonth", "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
	/**
	 * Leaf names for the combo popup size folder.
	 */
	public static final String[] M_P_M_SUB_KEYS = new String[] {"min", "preferred", "max"};
	/**
	 * Five label-state folders used as the first level of CELL_LABEL_SUB_KEYS.
	 */
	public static final String[] LABEL_TYPE_SUB_FOLDER_KEYS = new String[] {"NotSelectable/", "MouseOver/", "Pressed/", "Selected/", "Normal/"};
	/**
	 * Four header side folders. Every header sub-key pair below starts from this array.
	 */
	public static final String[] N_W_S_E_SUB_FOLDER_KEYS = new String[] {"North/", "West/", "South/", "East/"};
	/**
	 * Four corner folders used by CORNER_SUB_KEYS.
	 */
	public static final String[] CORNER_SUB_FOLDER_KEYS = new String[] {"TopLeft/", "TopRight/", "BottomLeft/", "BottomRight/"};
	/**
	 * The "#" suffix marks list keys. These two are filled with setDefaultValueAsList.
	 */
	public static final String[] SEGMENT_SUB_LIST_KEYS = new String[] {"PrimaryDim#", "SecondaryDim#"};
	/**
	 * Three list keys for the gridline dimensions. initDefaults reads them by index: 0 primary, 1
	 * secondary, 2 sub.
	 */
	public static final String[] GRIDLINE_DIM_SUB_LIST_KEYS = new String[] {"PrimaryDim#", "SecondaryDim#", "SubDim#"};

	/**
	 * Each two-level array pairs a list of folders with a list of leaf names. For example,
	 * BG_SUB_KEYS covers North/background, West/background, South/background and East/background
	 * under the header prefix.
	 */
	public static final String[][] CORNER_EXPAND_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, new String[] {"expandToCorner"}};
	public static final String[][] CELL_DEC_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, new String[] {"CellDecorationRows#"}};
	public static final String[][] BG_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, new String[] {"background"}};
	public static final String[][] AA_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, new String[] {"antiAlias"}};
	public static final String[][] LAB_ROT_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, new String[] {"labelRotation"}};
	/**
	 * Two leaf lists per side, one for primary and one for secondary dimension gridlines. Both end
	 * in "#" and are filled as lists.
	 */
	public static final String[][] HEADER_LINES_SUB_KEYS = new String[][] {N_W_S_E_SUB_FOLDER_KEYS, new String[] {"GridLines/PrimaryDim#", "GridLines/SecondaryDim#"}};
	/**
	 * Five state folders by nine day leaves.
	 */
	public static final String[][] CELL_LABEL_SUB_KEYS = new String[][] {LABEL_TYPE_SUB_FOLDER_KEYS, WEEK_DAYS_SUB_KEYS};
	public static final String[][] CORNER_SUB_KEYS = new String[][] {CORNER_SUB_FOLDER_KEYS, new String[] {"background"}};
	/**
	 * Three main folders by two boost leaves, matching the six defaults given in initDefaults.
	 */
	public static final String[][] ORDER_BOOST_KEYS = new String[][] {ORDER_MAIN_KEYS, new String[] {"mouseOverBoost", "selectedBoost"}};
	/**
	 * Three main folders by one autoInstall leaf, matching the three booleans given in
	 * initDefaults.
	 */
	public static final String[][] ORDER_AUTO_INSTALL_KEYS = new String[][] {ORDER_MAIN_KEYS, new String[] {"autoInstall"}};

	/**
	 * Maps display names to the DateFormat style constants SHORT, MEDIUM, LONG and FULL for the
	 * combo default date and time styles.
	 */
	private static final NameValuePair[] DATE_STYLE_NVPS = new NameValuePair[] {
			new NameValuePair("Short", DateFormat.SHORT), new NameValuePair("Medium", DateFormat.MEDIUM), new NameValuePair("Long", DateFormat.LONG),
			new NameValuePair("Full", DateFormat.FULL)
	};

	/**
	 * Stored integers for header label rotation. They are not in display order: "Left 90" is 3 and
	 * "Right 90" is 2.
	 */
	private static final NameValuePair[] ROTATION_NVPS = new NameValuePair[] {
			new NameValuePair("Normal", 1),
			new NameValuePair("Left 90", 3),
			new NameValuePair("Right 90", 2),
	};

	/**
	 * "Both Corners" is 3, the sum of the two single-corner values 1 and 2.
	 */
	private static final NameValuePair[] CORNER_NVPS = new NameValuePair[] {
			new NameValuePair("None", 0),
			new NameValuePair("Top/Left Corner", 1),
			new NameValuePair("Bottom/Right Corner", 2),
			new NameValuePair("Both Corners", 3),
	};

	/**
	 * Primary dimension direction: 0 is horizontal and 1 is vertical. The startup default of 1
	 * makes it vertical.
	 */
	private static final NameValuePair[] DIRECTION_NVPS = new NameValuePair[] {
			new NameValuePair("Horizontal", 0),
			new NameValuePair("Vertical", 1),
	};

	/**
	 * Integer values for the selection type key. 0 disables selection and 1 is normal.
	 */
	private static final NameValuePair[] SELECTION_TYPE_NVPS = new NameValuePair[] {
			new NameValuePair("None (disabled)", new Integer(0)),
			new NameValuePair("Normal", new Integer(1)),
	};

	static {
		// Runs once when the class loads and adds these names to the inherited deprecatedKeys set.
		// Each differs from a current key, for example Combo/showHome against
		// Combo/Buttons/showHome, and Combo/PopupSize/min against Combo/Popup/Size/min.
		deprecatedKeys.add("Combo/showHome");
		deprecatedKeys.add("Combo/showArrows");
		deprecatedKeys.add("Combo/editorBorder");
		deprecatedKeys.add("Combo/PopupSize/min");
		deprecatedKeys.add("Combo/PopupSize/preferred");
		deprecatedKeys.add("Combo/PopupSize/max");
		deprecatedKeys.add("Combo/Buttons/opaqe");
	}


	/**
	 * The order matters: capabilities are registered before any default is set.
	 * transferDefaultsToTheme is called last, once initDefaults has set every default.
	 */
	public CalendarTheme() {
		super();

		initCapabilities();
		initDefaults();

		transferDefaultsToTheme();
	}

	/**
	 * this() finishes all initialisation first, so the theme is registered under themeName with
	 * Themes only after it is fully built.
	 */
	public CalendarTheme(String themeName) {
		this();
		Themes.setTheme(themeName, this);
	}

	/**
	 * Each call lists the value kinds a key accepts, and a CAP_NULL entry makes null valid. Folder
	 * keys ending in "/" are registered on the prefix itself or through a sub-key array, while
	 * their defaults are set on the full keys beneath.
	 */
	private void initCapabilities() {

		setPropertyCapabilities(KEY_NAME, CAP_NULL, CAP_STRING);
		setPropertyCapabilities(KEY_GENERIC_AUTO_RELOAD_FROM_THEME, CAP_BOOLEAN);
		setPropertyCapabilities(KEY_GENERIC_BACKGROUND, CAP_PAINT_ALL);
		// Integer from 1 to 7, matching the range of Calendar.setMinimalDaysInFirstWeek. When the
		// value is null, createCalendar leaves the calendar's own setting.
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

		// ---

		setPropertyCapabilities(KEY_STARTUP_PRIMARY_DIM_DIRECTION, new PropertyCapability(DIRECTION_NVPS));
		setPropertyCapabilities(KEY_STARTUP_PRIMARY_DIM_CELL_TYPE, new PropertyCapability(DateRangeI.DATE_RANGES));
		setPropertyCapabilities(KEY_STARTUP_PRIMARY_DIM_TYPE_COUNT, getIntegerCap(1, 10000, 1));
		setPropertyCapabilities(KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY, CAP_NULL, new PropertyCapability(WRAP_TYPE_DATE_RANGES));
		setPropertyCapabilities(KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY_COUNT, getIntegerCap(1, 10000, 1));
		setPropertyCapabilities(KEY_STARTUP_VISUAL_RANGE_TYPE, new PropertyCapability(DateRangeI.DATE_RANGES));
		setPropertyCapabilities(KEY_STARTUP_VISUAL_RANGE_COUNT, getIntegerCap(1, 10000, 1));
		setPropertyCapabilities(KEY_STARTUP_VISUAL_RANGE_ALIGN, CAP_NULL, CAP_REF_RANGE_NUMBER);

		// ---

		setPropertyCapabilities(KEY_FEEL_SELECTION_SHOW_SELECTED_WHEN_SELECTING, CAP_NULL, CAP_BOOLEAN);
		setPropertyCapabilities(KEY_FEEL_SELECTION_HIDE_WHEN_NOT_EXACT_CELL_DATE_RANGE, CAP_NULL, CAP_BOOLEAN);
		setPropertyCapabilities(KEY_FEEL_SELECTION_TYPE_KEY, new PropertyCapability(SELECTION_TYPE_NVPS));
		setPropertyCapabilities(KEY_FEEL_SELECTION_EXPAND_RANGE_KEY, CAP_NULL, CAP_KEY_SEQUENCE);
		setPropertyCapabilities(KEY_FEEL_SELECTION_SELECT_RANGE_KEY, CAP_NULL, CAP_KEY_SEQUENCE);
		setPropertyCapabilities(KEY_FEEL_SELECTION_BOUNDARY, CAP_NULL, new PropertyCapability(DateRangeI.DATE_RANGES));
		setPropertyCapabilities(KEY_FEEL_SELECTION_MIN_COUNT, CAP_NULL, getIntegerCap(1, 1000, 1));
		setPropertyCapabilities(KEY_FEEL_SELECTION_MAX_COUNT, CAP_NULL, getIntegerCap(1, 1000, 1));
		setPropertyCapabilities(KEY_FEEL_SELECTION_CUT_ALIGNMENT, CAP_NULL, new PropertyCapability(MutableDateRange.ALIGN_VNPS));

		setPropertyCapabilities(KEY_FEEL_ACTIVITY_MULTI_SELECT_KEY, CAP_NULL, CAP_KEY_SEQUENCE);
		setPropertyCapabilities(KEY_FEEL_ACTIVITY_MULTI_SELECT_LIVE, CAP_BOOLEAN);
		// Both snap keys use a long capability starting at 0 milliseconds.
		setPropertyCapabilities(KEY_FEEL_ACTIVITY_SNAP_TO_MILLIS, getLongCap(0L, 4611686018427387893L, 1000L));
		setPropertyCapabilities(KEY_FEEL_ACTIVITY_FALLBACK_SNAP_TO_MILLIS, getLongCap(0L, 4611686018427387893L, 1000L));
		setPropertyCapabilities(KEY_FEEL_ACTIVITY_NO_SNAP_KEY, CAP_NULL, CAP_KEY_SEQUENCE);
		// One entry in the array is applied to the boost keys under each main folder. Each value
		// is null or an integer from -128 to 128.
		setPropertyCapabilities(KEY_FEEL_ACTIVITY_ORDER_, ORDER_BOOST_KEYS, new PropertyCapability[] {CAP_NULL, getIntegerCap(-128, 128, 1)});
		setPropertyCapabilities(KEY_FEEL_ACTIVITY_ORDER_, ORDER_AUTO_INSTALL_KEYS, new PropertyCapability[] {CAP_BOOLEAN});

		// ---

		setPropertyCapabilities(KEY_DECORATORS_DIVIDERS_FOREGROUND, CAP_PAINT_ALL);
		// Dividers are limited to day-or-longer ranges from DATE_RANGES_FROM_DAY.
		setPropertyCapabilities(KEY_DECORATORS_DIVIDERS_RANGE_TYPE, CAP_NULL, new PropertyCapability(DateRangeI.DATE_RANGES_FROM_DAY));
		setPropertyCapabilities(KEY_DECORATORS_DIVIDERS_MAX_PAINT_WIDTH, CAP_NULL, getIntegerCap(1, 9999, 1));
		setPropertyCapabilities(KEY_DECORATORS_DIVIDERS_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

		setPropertyCapabilities(KEY_DECORATORS_IMAGE_IMAGE, CAP_NULL, CAP_XTD_IMAGE);
		setPropertyCapabilities(KEY_DECORATORS_IMAGE_BOUNDS, CAP_NULL, CAP_ABS_RECT);
		setPropertyCapabilities(KEY_DECORATORS_IMAGE_REPEAT, CAP_BOOLEAN);
		setPropertyCapabilities(KEY_DECORATORS_IMAGE_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_BACKGROUND_, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_FOREGROUND_, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_FONT_, new PropertyCapability[] {CAP_NULL, CAP_FONT});
		// Underline values from 0 to 100, or null, for every key under the cell label Underline/
		// folder.
		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_UNDERLINE_, new PropertyCapability[] {CAP_NULL, getIntegerCap(0, 100, 1)});
		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_, new PropertyCapability[] {CAP_NULL, CAP_DATE_FORMAT_LIST});

		setPropertyCapabilities(KEY_DECORATORS_SELECTION_STROKE_, CAP_NULL, CAP_BASIC_STROKE);
		setPropertyCapabilities(KEY_DECORATORS_SELECTION_STROKE_PAINT_, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_DECORATORS_SELECTION_PAINT_, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_DECORATORS_SELECTION_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

		setPropertyCapabilities(KEY_DECORATORS_GRIDLINES_MAX_PAINT_WIDTH, CAP_NULL, getIntegerCap(1, 9999, 1));
		setPropertyCapabilities(KEY_DECORATORS_GRIDLINES_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

		setPropertyCapabilities(KEY_DECORATORS_ACTIVITY_VIEWS_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));
		setPropertyCapabilities(KEY_DECORATORS_MULTI_SELECT_RECTANGLE_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_TEXT_ALIGNMENT_, CAP_NULL, CAP_REF_RANGE_NUMBER);
		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_BOUNDS, CAP_NULL, CAP_ABS_RECT);
		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));
		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_FOREGROUND_, CAP_NULL, CAP_COLOR, CAP_UI_COLOR);
		setPropertyCapabilities(KEY_DECORATORS_CELL_LABEL_ANTI_ALIAS, CAP_BOOLEAN);

		setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_ROUND_TO_RANGE, CAP_NULL, new PropertyCapability(DateRangeI.DATE_RANGES));
		setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_FILL, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_NOT_FILL, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_OUTLINE, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_BOUNDS, CAP_NULL, CAP_ABS_RECT);
		setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_MERGE_OVERLAPPING, CAP_BOOLEAN);
		setPropertyCapabilities(KEY_DECORATORS_OCCUPIED_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

		setPropertyCapabilities(KEY_DECORATORS_NO_FIT_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

		setPropertyCapabilities(KEY_DECORATORS_EVEN_FILL_RANGE_TYPE, CAP_NULL, new PropertyCapability(DateRangeI.DATE_RANGES_FROM_DAY));
		setPropertyCapabilities(KEY_DECORATORS_EVEN_FILL_PAINT, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_DECORATORS_EVEN_FILL_INSTALL_IN_LAYER, CAP_NULL, getIntegerCap(-1000, 1000, 1));

		// ---

		setPropertyCapabilities(KEY_GRID_SEGMENTS_, new PropertyCapability[] {CAP_NULL, CAP_GRID_SEGMENT});
		setPropertyCapabilities(KEY_GRID_GRIDLINES_, new PropertyCapability[] {CAP_NULL, CAP_GRID_LINE_REP});
		setPropertyCapabilities(KEY_GRID_EXPAND_PRIMARY_DIM, CAP_BOOLEAN);
		setPropertyCapabilities(KEY_GRID_EXPAND_SECONDARY_DIM, CAP_BOOLEAN);

		// ---

		setPropertyCapabilities(KEY_HEADER_, CORNER_EXPAND_SUB_KEYS, new PropertyCapability[] {CAP_NULL, new PropertyCapability(CORNER_NVPS)});
		setPropertyCapabilities(KEY_HEADER_, BG_SUB_KEYS, CAP_PAINT_ALL);
		setPropertyCapabilities(KEY_HEADER_, CELL_DEC_SUB_KEYS, new PropertyCapability[] {CAP_NULL, CAP_CELL_DECORATION_ROW});
		setPropertyCapabilities(KEY_HEADER_, AA_SUB_KEYS, new PropertyCapability[] {CAP_NULL, CAP_BOOLEAN});
		setPropertyCapabilities(KEY_HEADER_, LAB_ROT_SUB_KEYS, new PropertyCapability[] {CAP_NULL, new PropertyCapability(ROTATION_NVPS)});
		setPropertyCapabilities(KEY_HEADER_, HEADER_LINES_SUB_KEYS, new PropertyCapability[] {CAP_NULL, CAP_GRID_LINE_REP});
		setPropertyCapabilities(KEY_HEADER_CORNERS_, CAP_PAINT_ALL);

		// ---

		setPropertyCapabilities(KEY_COMBO_DATEFORMAT_, CAP_NULL, CAP_DATE_FORMAT_LIST);
		setPropertyCapabilities(KEY_COMBO_DATEFORMAT_DEFAULT_DATE_STYLE, CAP_NULL, new PropertyCapability(DATE_STYLE_NVPS));
		setPropertyCapabilities(KEY_COMBO_DATEFORMAT_DEFAULT_TIME_STYLE, CAP_NULL, new PropertyCapability(DATE_STYLE_NVPS));
		setPropertyCapabilities(KEY_COMBO_CUSTOM_PREFIX_, CAP_STRING);

		setPropertyCapabilities(KEY_COMBO_BUTTONS_SHOW_ARROWS, CAP_BOOLEAN);
		setPropertyCapabilities(KEY_COMBO_BUTTONS_SHOW_HOME, CAP_BOOLEAN);

		setPropertyCapabilities(KEY_COMBO_POPUP_SIZE_, CAP_NULL, CAP_DIMENSION);
		setPropertyCapabilities(KEY_COMBO_POPUP_BORDER, CAP_NULL, CAP_BORDER);

		setPropertyCapabilities(KEY_COMBO_NO_DATE_TEXT, CAP_STRING);

		setPropertyCapabilities(KEY_COMBO_BORDER, CAP_NULL, CAP_BORDER);

		setPropertyCapabilities(KEY_COMBO_ADD_FIELD, CAP_NULL, new PropertyCapability(ADD_FIELD_NVPS));
		// The add amount may not be null, unlike the add field, which may be.
		setPropertyCapabilities(KEY_COMBO_ADD_AMOUNT, getIntegerCap(1, 400, 1));
		setPropertyCapabilities(KEY_COMBO_CUSTOM_RANGE_ADD_FIELD, new PropertyCapability(ADD_FIELD_NVPS));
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

		// ---

		setPropertyCapabilities(KEY_LAYOUTS_BROKER, CAP_NULL, new PropertyCapability(ActivityLayoutBroker.class));
		// Each list entry may be null or one of four layout classes. The default list uses three
		// of them and leaves out ActivityLayout.
		setPropertyCapabilities(KEY_LAYOUTS_AUTO_INSTALL, new PropertyCapability[] {
				CAP_NULL, new PropertyCapability(HideLayout.class), new PropertyCapability(TimeBoundsLayout.class),
				new PropertyCapability(FlexGridLayout.class), new PropertyCapability(ActivityLayout.class)
		});
	}

	/**
	 * Sets one default per key, or one per sub key for the folder calls. The startup integers 46,
	 * 44 and 43 and the divider value 42 are DateRangeI range values accepted by the capabilities
	 * registered above.
	 */
	private void initDefaults() {

		// toString returns this value, so an unnamed theme prints as "NO_NAME".
		setDefaultValue(KEY_NAME, "NO_NAME");

		setDefaultValue(KEY_GENERIC_AUTO_RELOAD_FROM_THEME, Boolean.TRUE);
		setDefaultValue(KEY_GENERIC_BACKGROUND, Color.WHITE);

		// Null here means "not set". createCalendar, getLocale and getTimeZone each test for null
		// and use a fallback instead.
		setDefaultValue(KEY_GENERIC_MINIMAL_DAYS_IN_FIRST_WEEK, null);
		setDefaultValue(KEY_GENERIC_LOCALE, null);
		setDefaultValue(KEY_GENERIC_TIME_ZONE, null);

		setDefaultValue(KEY_GENERIC_CRYPTO_KEY, null);

		setDefaultValue(KEY_GENERIC_INFO_AUTHOR, "Example Vendor Ltd");
		setDefaultValue(KEY_GENERIC_INFO_THEME, "Default Theme");
		setDefaultValue(KEY_GENERIC_INFO_VERSION, "1.0");
		setDefaultValue(KEY_GENERIC_INFO_DATE, "2005-01-10 21:05");

		setDefaultValue(KEY_GENERIC_CELL_REPAINT_PADDING, null);

		setDefaultValue(KEY_GENERIC_DEBUG_REPAINT_ALL, Boolean.FALSE);
		setDefaultValue(KEY_GENERIC_DEBUG_OUTLINE_CLIP_BOUNDS_DEBUG, Boolean.FALSE);
		setDefaultValue(KEY_GENERIC_ACTIVITIES_SUPPORTED, Boolean.FALSE);

		// ---

		setDefaultValue(KEY_STARTUP_PRIMARY_DIM_DIRECTION, new Integer(1));
		setDefaultValue(KEY_STARTUP_PRIMARY_DIM_CELL_TYPE, new Integer(46));
		setDefaultValue(KEY_STARTUP_PRIMARY_DIM_TYPE_COUNT, new Integer(30));
		setDefaultValue(KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY, new Integer(44));
		setDefaultValue(KEY_STARTUP_SECONDARY_DIM_WRAP_BOUNDARY_COUNT, new Integer(1));
		setDefaultValue(KEY_STARTUP_VISUAL_RANGE_TYPE, new Integer(43));
		setDefaultValue(KEY_STARTUP_VISUAL_RANGE_COUNT, new Integer(1));
		setDefaultValue(KEY_STARTUP_VISUAL_RANGE_ALIGN, null);

		// ---

		setDefaultValue(KEY_FEEL_SELECTION_SHOW_SELECTED_WHEN_SELECTING, null);
		setDefaultValue(KEY_FEEL_SELECTION_HIDE_WHEN_NOT_EXACT_CELL_DATE_RANGE, null);
		// 0 is "None (disabled)", so selection is off until a theme changes this key.
		setDefaultValue(KEY_FEEL_SELECTION_TYPE_KEY, new Integer(0));
		// The default is an empty KeySequence instance rather than null, although the capability
		// also accepts null.
		setDefaultValue(KEY_FEEL_SELECTION_EXPAND_RANGE_KEY, new KeySequence());
		setDefaultValue(KEY_FEEL_SELECTION_SELECT_RANGE_KEY, new KeySequence());
		setDefaultValue(KEY_FEEL_SELECTION_BOUNDARY, null);
		setDefaultValue(KEY_FEEL_SELECTION_MIN_COUNT, null);
		setDefaultValue(KEY_FEEL_SELECTION_MAX_COUNT, null);
		setDefaultValue(KEY_FEEL_SELECTION_CUT_ALIGNMENT, null);

		// Holding Shift triggers multi-select by default, and Control disables snapping (see the
		// no-snap key below).
		setDefaultValue(KEY_FEEL_ACTIVITY_MULTI_SELECT_KEY, new KeySequence(KeyEvent.VK_SHIFT));
		setDefaultValue(KEY_FEEL_ACTIVITY_MULTI_SELECT_LIVE, Boolean.TRUE);
		// The default is 300000 ms, that is 5 x 60 x 1000, or five minutes. The fallback below is
		// 60000 ms, one minute.
		setDefaultValue(KEY_FEEL_ACTIVITY_SNAP_TO_MILLIS, new Long(300000L));
		setDefaultValue(KEY_FEEL_ACTIVITY_FALLBACK_SNAP_TO_MILLIS, new Long(60000L));
		setDefaultValue(KEY_FEEL_ACTIVITY_NO_SNAP_KEY, new KeySequence(KeyEvent.VK_CONTROL));
		// Six values for the three main folders times the two boost keys. The first two are null.
		setDefaultValue(KEY_FEEL_ACTIVITY_ORDER_, ORDER_BOOST_KEYS, new Object[] {null, null, new Integer(2), new Integer(1), new Integer(2), new Integer(1)});
		// One value per main folder for autoInstall: FALSE, TRUE, TRUE.
		setDefaultValue(KEY_FEEL_ACTIVITY_ORDER_, ORDER_AUTO_INSTALL_KEYS, new Object[] {Boolean.FALSE, Boolean.TRUE, Boolean.TRUE});

		// ---

		setDefaultValue(KEY_DECORATORS_IMAGE_IMAGE, null);
		setDefaultValue(KEY_DECORATORS_IMAGE_BOUNDS, null);
		setDefaultValue(KEY_DECORATORS_IMAGE_REPEAT, Boolean.FALSE);
		setDefaultValue(KEY_DECORATORS_IMAGE_INSTALL_IN_LAYER, new Integer(10));

		// A medium grey, RGB 100, 100, 100.
		setDefaultValue(KEY_DECORATORS_DIVIDERS_FOREGROUND, new Color(100, 100, 100));
		setDefaultValue(KEY_DECORATORS_DIVIDERS_RANGE_TYPE, new Integer(42));
		setDefaultValue(KEY_DECORATORS_DIVIDERS_MAX_PAINT_WIDTH, null);
		setDefaultValue(KEY_DECORATORS_DIVIDERS_INSTALL_IN_LAYER, new Integer(70));

		setDefaultValue(KEY_DECORATORS_SELECTION_STROKE_, ALL_SEL_SUB_KEYS, null);
		setDefaultValue(KEY_DECORATORS_SELECTION_STROKE_PAINT_, ALL_SEL_SUB_KEYS, null);
		setDefaultValue(KEY_DECORATORS_SELECTION_PAINT_, ALL_SEL_SUB_KEYS, null);
		// Sits in layer 30, above the image decorator's 10 and below the gridlines' 50.
		setDefaultValue(KEY_DECORATORS_SELECTION_INSTALL_IN_LAYER, new Integer(30));

		setDefaultValue(KEY_DECORATORS_GRIDLINES_MAX_PAINT_WIDTH, null);
		setDefaultValue(KEY_DECORATORS_GRIDLINES_INSTALL_IN_LAYER, new Integer(50));

		setDefaultValue(KEY_DECORATORS_ACTIVITY_VIEWS_INSTALL_IN_LAYER, new Integer(100));
		setDefaultValue(KEY_DECORATORS_MULTI_SELECT_RECTANGLE_INSTALL_IN_LAYER, new Integer(110));

		setDefaultValue(KEY_DECORATORS_CELL_LABEL_BACKGROUND_DEFAULT, null);
		// Every state/day key gets a ThemeKeyLink naming the default key rather than its own
		// value. A theme can change all of them through the one default key, or override a single
		// state/day key.
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_BACKGROUND_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_BACKGROUND_DEFAULT)});
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_FOREGROUND_DEFAULT, Color.BLACK);
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_FOREGROUND_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_FOREGROUND_DEFAULT)});
		// Plain 11-point SansSerif is the default font for every linked cell label font key.
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_FONT_DEFAULT, new Font("SansSerif", Font.PLAIN, 11));
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_FONT_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_FONT_DEFAULT)});
		// An underline value of 0 is the default for every state/day key through the link below.
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_UNDERLINE_DEFAULT, new Integer(0));
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_UNDERLINE_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_UNDERLINE_DEFAULT)});
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_DEFAULT, new DateFormatList("d"));
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_, CELL_LABEL_SUB_KEYS, new Object[] {new ThemeKeyLink(KEY_DECORATORS_CELL_LABEL_DATE_FORMAT_DEFAULT)});

		// A single AtFraction(0.5f) entry is given for the x and y sub keys.
		setDefaultValue(KEY_DECORATORS_CELL_LABEL_TEXT_ALIGNMENT_, X_Y_SUB_KEYS, new Object[] {new AtFraction(0.5f)});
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

		// ---

		setDefaultValueAsList(KEY_GRID_SEGMENTS_, SEGMENT_SUB_LIST_KEYS, new Object[] {new GridSegment(1, new AtFixed(1f), null, null)});
		setDefaultValue(KEY_GRID_EXPAND_PRIMARY_DIM, Boolean.TRUE);
		setDefaultValue(KEY_GRID_EXPAND_SECONDARY_DIM, Boolean.TRUE);

		// Primary and secondary gridlines share the same repetition and the light grey Color(230,
		// 230, 230). The sub-dimension line uses the pale blue-tinted Color(240, 240, 255) and
		// adds AtStart(1f) and AtEnd(-2f) arguments.
		setDefaultValueAsList(KEY_GRID_GRIDLINES_ + GRIDLINE_DIM_SUB_LIST_KEYS[0], new Object[] {new GridLineRepetition(0, 1, 1, new Color(230, 230, 230))});
		setDefaultValueAsList(KEY_GRID_GRIDLINES_ + GRIDLINE_DIM_SUB_LIST_KEYS[1], new Object[] {new GridLineRepetition(0, 1, 1, new Color(230, 230, 230))});
		setDefaultValueAsList(KEY_GRID_GRIDLINES_ + GRIDLINE_DIM_SUB_LIST_KEYS[2], new Object[] {new GridLineRepetition(0, 1, new AtStart(1f), new AtEnd(-2f), 1, new Color(240, 240, 255))});

		// ---

		setDefaultValue(KEY_HEADER_, CORNER_EXPAND_SUB_KEYS, null);
		setDefaultValue(KEY_HEADER_, BG_SUB_KEYS, null);
		setDefaultValue(KEY_HEADER_, AA_SUB_KEYS, null);
		setDefaultValue(KEY_HEADER_, LAB_ROT_SUB_KEYS, null);
		setDefaultValueAsList(KEY_HEADER_, CELL_DEC_SUB_KEYS, null);
		setDefaultValueAsList(KEY_HEADER_, HEADER_LINES_SUB_KEYS, null);

		setDefaultValue(KEY_HEADER_CORNERS_, CORNER_SUB_KEYS, null);

		// ---

		setDefaultValue(KEY_COMBO_POPUP_SIZE_, M_P_M_SUB_KEYS, new Object[] {new Dimension(100, 100), null, new Dimension(200, 500)});

		// Quoted parts of these SimpleDateFormat patterns are literal text, so "'Year' yyyy"
		// prints the word Year followed by the four-digit year. The day and custom formats default
		// to null.
		setDefaultValue(KEY_COMBO_DATEFORMAT_ + "day", null);
		setDefaultValue(KEY_COMBO_DATEFORMAT_ + "week", new DateFormatList("'Week 'ww' of 'yyyy"));
		setDefaultValue(KEY_COMBO_DATEFORMAT_ + "month", new DateFormatList("MMMM' -'yy"));
		setDefaultValue(KEY_COMBO_DATEFORMAT_ + "yearMonths", new DateFormatList("'Year' yyyy"));
		setDefaultValue(KEY_COMBO_DATEFORMAT_ + "yearWeeks", new DateFormatList("'Year' yyyy '(weeks)'"));
		setDefaultValue(KEY_COMBO_DATEFORMAT_ + "custom", null);
		setDefaultValue(KEY_COMBO_DATEFORMAT_DEFAULT_TIME_STYLE, null);
		// DateFormat.MEDIUM is one of the DATE_STYLE_NVPS values. The time style above stays null.
		setDefaultValue(KEY_COMBO_DATEFORMAT_DEFAULT_DATE_STYLE, new Integer(DateFormat.MEDIUM));
		// Placed before the start and end dates of a custom range. The start text is empty, and
		// the end text is "  -  ".
		setDefaultValue(KEY_COMBO_CUSTOM_PREFIX_, new String[] {"start", "end"}, new Object[] {"", "  -  "});

		setDefaultValue(KEY_COMBO_BUTTONS_SHOW_ARROWS, Boolean.TRUE);
		setDefaultValue(KEY_COMBO_BUTTONS_SHOW_HOME, Boolean.TRUE);

		setDefaultValue(KEY_COMBO_NO_DATE_TEXT, "<Select Date>");

		setDefaultValue(KEY_COMBO_POPUP_BORDER, null);
		setDefaultValue(KEY_COMBO_BORDER, null);
		setDefaultValue(KEY_COMBO_ADD_FIELD, null);
		setDefaultValue(KEY_COMBO_ADD_AMOUNT, new Integer(1));
		// Same constant as the "Day" entry of ADD_FIELD_NVPS.
		setDefaultValue(KEY_COMBO_CUSTOM_RANGE_ADD_FIELD, new Integer(Calendar.DAY_OF_YEAR));
		setDefaultValue(KEY_COMBO_CUSTOM_RANGE_MIN_TYPE, new Integer(44));

		setDefaultValue(KEY_COMBO_EDITOR_BORDER, null);
		setDefaultValue(KEY_COMBO_EDITOR_FONT, null);
		setDefaultValue(KEY_COMBO_EDITOR_FOREGROUND, null);
		setDefaultValue(KEY_COMBO_EDITOR_HIDE_END_DATE, null);
		setDefaultValue(KEY_COMBO_EDITOR_ANTI_ALIAS, null);
		// TRUE is the only non-null editor default; the other editor keys are null.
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

		// ---

		setDefaultValue(KEY_LAYOUTS_BROKER, null);
		// The three layouts are created once, at construction, and become the default AutoInstall
		// list.
		setDefaultValueAsList(KEY_LAYOUTS_AUTO_INSTALL, new Object[] {new HideLayout(), new FlexGridLayout(), new TimeBoundsLayout()});
	}

	/**
	 * Returns the theme's locale, or Locale.getDefault() when the key holds null. Any other type
	 * in the key would fail the cast with ClassCastException.
	 */
	public Locale getLocale() {
		Object value = getValue(KEY_GENERIC_LOCALE);
		return value == null ? Locale.getDefault() : (Locale) value;
	}

	/**
	 * Same fallback pattern as getLocale, but using TimeZone.getDefault().
	 */
	public TimeZone getTimeZone() {
		Object value = getValue(KEY_GENERIC_TIME_ZONE);
		return value == null ? TimeZone.getDefault() : (TimeZone) value;
	}

	/**
	 * Builds the calendar from the resolved time zone and locale. It then applies the minimal-days
	 * setting only when one is stored. For example, a value of 4 makes week 1 the first week with
	 * at least four days in the new year, and null keeps the calendar's own value.
	 */
	public Calendar createCalendar() {
		Calendar cal = DateUtil.createCalendar(getTimeZone(), getLocale());

		Integer minDays = (Integer) getValue(KEY_GENERIC_MINIMAL_DAYS_IN_FIRST_WEEK);
		if (minDays != null) {
			cal.setMinimalDaysInFirstWeek(minDays.intValue());
		}

		return cal;
	}

	/**
	 * A plain cast of whatever is stored under key. It returns null for a null value and throws
	 * ClassCastException if the value is not a PlaceRect.
	 */
	public PlaceRect getPlaceRect(String key) {
		return (PlaceRect) getValue(key);
	}

	/**
	 * Expects a DateFormatList under key and converts it with the theme's resolved locale. It
	 * returns null when the key holds null, as the combo "day" and "custom" formats do by default.
	 */
	public SimpleDateFormat getSimpleDateFormat(String key) {
		DateFormatList dateFormatList = (DateFormatList) getValue(key);
		return dateFormatList != null ? dateFormatList.toSimpleDateFormat(getLocale()) : null;
	}

	/**
	 * Only another CalendarTheme can be equal. The comparison of contents is then left to
	 * Theme.equals.
	 */
	public boolean equals(Object obj) {
		return obj instanceof CalendarTheme && super.equals(obj);
	}

	/**
	 * Prints the theme name. String.valueOf turns a null name, which KEY_NAME permits, into the
	 * text "null".
	 */
	public String toString() {
		return String.valueOf(getValue(KEY_NAME));
	}
}
