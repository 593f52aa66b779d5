/*
 * Wraps a DefaultDateArea, held by the DateAreaContainer superclass, as a JavaBean whose
 * properties forward to that area, to decorators built at construction, or to fields read back
 * when the grid is rebuilt. The bean registers itself as the area's GridLineSpecProvider and
 * GridLayoutProvider, so the area calls createSpecification and createLayout to turn the grid-line
 * and dimension-layout fields into fresh objects on each grid rebuild. That is why those setters
 * end in revalidateGrid. Header beans are kept in fields and pushed into the container's side
 * slots by validateHeaders, which doLayout runs before every layout. Listeners on the shared
 * CategoryDepository rebuild the grid when categories change.
 */
package com.solterio.beans;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.DefaultAShapeProvider;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.renderer.AShapeRenderer;
import com.solterio.calendar.activity.renderer.ActivityViewRenderer;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.category.CategoryStructureListener;
import com.solterio.calendar.category.CategorySubRowCreator;
import com.solterio.calendar.datearea.ActivityDragResizeListener;
import com.solterio.calendar.datearea.ActivityMoveListener;
import com.solterio.calendar.datearea.DateArea;
import com.solterio.calendar.datearea.DateAreaConnection;
import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.decorators.CellLabelDecorator;
import com.solterio.calendar.decorators.DateSeparatorDecorator;
import com.solterio.calendar.decorators.EvenFieldFillDecorator;
import com.solterio.calendar.decorators.GridLineDecorator;
import com.solterio.calendar.decorators.ImageDecorator;
import com.solterio.calendar.decorators.OccupiedDecorator;
import com.solterio.calendar.decorators.OddRowFillDecorator;
import com.solterio.calendar.decorators.SelectionGridDecorator;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridDimensionLayout;
import com.solterio.calendar.grid.GridLayoutProvider;
import com.solterio.calendar.grid.GridLine;
import com.solterio.calendar.grid.GridLineException;
import com.solterio.calendar.grid.GridLineSpecProvider;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.grid.SubRowCreator;
import com.solterio.calendar.grid.SubRowGridLineProvider;
import com.solterio.calendar.header.Header;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.layout.TimeBoundsLayout;
import com.solterio.util.LicenseValidator;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateRangeRounder;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The two interface methods are callbacks from the date area, because initDecorators hands this
 * bean to the area as both providers; they are not meant to be called by users of the bean.
 */
public class DateAreaBean extends DateAreaContainer implements GridLayoutProvider, GridLineSpecProvider
{
	/**
	 * Default paint for even and odd grid lines in both directions; the lighter colour below is
	 * the default for sub-row lines.
	 */
	protected static final Color DEF_GL_COLOR = new Color(225, 225, 225);
	protected static final Color DEF_LIGHT_GL_COLOR = new Color(240, 240, 240);

	/**
	 * Created once in initDecorators and never replaced; the setters change their properties in
	 * place, so the date area keeps painting the same instances.
	 */
	private CellLabelDecorator labelDecorator;
	private SelectionGridDecorator selectionDecorator;
	private EvenFieldFillDecorator evenFieldFillDecorator;
	private OddRowFillDecorator oddRowFillDecorator;
	private DateSeparatorDecorator dateSeparatorDecorator;
	private GridLineDecorator gridLineDecorator;
	private DefaultDateArea.ActivityViewDecorator activityViewDecorator;
	private DefaultDateArea.MultiSelectRectangleDecorator multiSelectRectangleDecorator;
	private OccupiedDecorator occupiedDecorator;
	private ImageDecorator imageDecorator;

	/**
	 * Kept here rather than on the decorator, which only takes a finished shape;
	 * updateOccupiedShape and updateNotOccupiedShape rebuild a shape from these fields whenever
	 * one of them changes, passing nulls through to the shape factory.
	 */
	private Paint occupiedBackgroundPaint = null;
	private Paint occupiedNotBackgroundPaint = null;
	private Paint occupiedOutlinePaint = null;
	private Paint occupiedNotOutlinePaint = null;
	private PlaceRect occupiedPlaceRect = null;

	/**
	 * Passed as the last argument of the SubRowGridLineProvider in createSpecification; its setter
	 * revalidates the grid so a new specification is built.
	 */
	private boolean noExpandedFolderGridLine = false;

	/**
	 * A null paint turns that set of lines off, because createSpecification sets the matching
	 * have-even or have-odd flag to false; the show-first and show-last flags go straight to
	 * DefaultGridLineProvider.
	 */
	private Paint horizontalGridLinePaintEven = DEF_GL_COLOR;
	private Paint horizontalGridLinePaintOdd = DEF_GL_COLOR;
	private boolean horizontalGridLineShowFirst = false;
	private boolean horizontalGridLineShowLast = false;
	private Paint verticalGridLinePaintEven = DEF_GL_COLOR;
	private Paint verticalGridLinePaintOdd = DEF_GL_COLOR;
	private boolean verticalGridLineShowFirst = false;
	private boolean verticalGridLineShowLast = false;
	private Paint subRowGridLinePaint = DEF_LIGHT_GL_COLOR;

	/**
	 * While set, removeNotify and setDemoDataBean remove its generated data, and a date-change
	 * listener recreates it.
	 */
	private DemoDataBean demoDataBean = null;

	/**
	 * Slots 0 to 3 are north, west, south and east, matching the four setters; validateHeaders
	 * uses the slot index as the zero-based edge, so this order must not change.
	 */
	private DateHeaderBean[] dateHeaders = new DateHeaderBean[4];
	private CategoryHeaderBean categoryHeader = null;

	/**
	 * Index 0 is the primary dimension and 1 the secondary; a null slot makes createLayout fall
	 * back to its default layout.
	 */
	private GridLayoutProvider[] dimensionLayouts = new GridLayoutProvider[2];

	/**
	 * getCategoryRoot reads only element 0, while revalidateCategories passes the whole array to
	 * CategorySubRowCreator; null means categories are off.
	 */
	private Object[] categoryRootIDs = null;
	private boolean categoryAutoRevalidate = true;
	private boolean categoryShowRoot = false;
	/**
	 * Kept non-null: the setters replace null with an empty array, so createSpecification can pass
	 * these on without a check.
	 */
	private GridLineException[] horizontalGridLineExceptions = new GridLineException[0];
	private GridLineException[] verticalGridLineExceptions = new GridLineException[0];

	private boolean designTimeHelp = true;
	/**
	 * Three states: null before any key is set, TRUE after setLicenseKey succeeded, FALSE after
	 * the validator threw IllegalAccessError; getLicenseKey turns them into status text.
	 */
	private Boolean licenseState = null;

	/**
	 * Only stored here; while it is non-null, revalidateCategories leaves the date area's sub-row
	 * creator alone instead of installing a category-based one.
	 */
	private SubRowCreator subRowCreator = null;

	/**
	 * The category header uses this order slot on its side; date headers use 0 in
	 * validateHeaders and replaceDateHeader.
	 */
	public static final int CAT_HDR_ORDER = 4;

	/**
	 * Held in a final field so setDimensionLayout can remove the same instance it added to a
	 * previous layout bean; any property change on that bean makes the area recompute its
	 * dimension layouts.
	 */
	private final PropertyChangeListener layoutChangeListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent pce)
		{
			getDateArea().revalidateGridDimensionLayout();
		}
	};

	/**
	 * Registered in initDecorators and removed or re-added by setCategoryAutoRevalidate; a
	 * structural change in the shared depository rebuilds this bean's grid.
	 */
	private final CategoryStructureListener categoryStructureListener = new CategoryStructureListener()
	{
		public void categoryStructureChanged(CategoryStructureEvent cse)
		{
			revalidateGrid();
		}
	};

	/**
	 * Registered once in initDecorators and not affected by categoryAutoRevalidate, so category
	 * property changes rebuild the grid whatever that flag is.
	 */
	private final PropertyChangeListener categoryPropertyListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			revalidateGrid();
		}
	};


	/**
	 * Created only by addNotify at design time and removed in removeNotify; transient, like the
	 * next field, so it is left out when the bean is serialised.
	 */
	private transient ChangeListener designTimeChangeListener = null;
	/**
	 * Built on the first non-null setDemoDataBean and reused afterwards, so the same instance can
	 * be removed once the demo bean is cleared.
	 */
	private transient DateChangeListener demoDataDateListener = null;


	/**
	 * Relies on the superclass constructor for the date area that initDecorators then configures.
	 */
	public DateAreaBean()
	{
		initDecorators();
	}

	/**
	 * Applies the same setup to the given area, so its primary dimension, wrap boundary, visible
	 * range and both providers are overwritten by initDecorators.
	 */
	public DateAreaBean(DefaultDateArea dateArea)
	{
		super(dateArea);
		initDecorators();
	}

	/**
	 * Called from both constructors and nowhere else, so every decorator field is non-null once
	 * construction returns; the settings below are the defaults the bean properties start from.
	 */
	private void initDecorators()
	{
		DefaultDateArea dateArea = getDefaultDateArea();

		dateArea.setPrimaryDimension(SwingConstants.HORIZONTAL);
		dateArea.setPrimaryDimensionCellType(44);
		dateArea.setPrimaryDimensionCellTypeCount(1);
		dateArea.setWrapBoundary(new Integer(43));
		// The starting range is built from System.currentTimeMillis(), so what a new bean shows
		// depends on when it is constructed.
		dateArea.setVisibleDateRange(new DateRange(System.currentTimeMillis(), 43, 5, null, null));
		// From here on the area asks this bean for its grid lines and its row or column layouts.
		dateArea.setGridLineSpecProvider(this);
		dateArea.setGridLayoutProvider(this);

		AbsRect labelPlaceRect = new AbsRect(1, new Integer(15));
		// Built without a locale, unlike the DateFormatList objects the label-format setters
		// create with getLocale().
		DateFormatList dateFormat = new DateFormatList("d'/'M");

		labelDecorator = new CellLabelDecorator(dateArea, 100, labelPlaceRect, dateFormat, null, Color.BLACK, AtFraction.CENTER, AtFraction.CENTER, 0, 9, null);
		selectionDecorator = new SelectionGridDecorator(dateArea, 90);
		evenFieldFillDecorator = new EvenFieldFillDecorator(dateArea, 80, 44, null);
		oddRowFillDecorator = new OddRowFillDecorator(dateArea, 70, null, null);
		dateSeparatorDecorator = new DateSeparatorDecorator(dateArea, 110, 42, null);
		// These two decorators are inner classes of the date area, so they are created through
		// that instance; their one argument is the layer index that getLayerForActivities and
		// getLayerForMultiSelectRectangle later read back.
		activityViewDecorator = dateArea.new ActivityViewDecorator(130);
		multiSelectRectangleDecorator = dateArea.new MultiSelectRectangleDecorator(140);
		gridLineDecorator = new GridLineDecorator(dateArea, 105);
		occupiedDecorator = new OccupiedDecorator(dateArea, 120, null, null, true);
		imageDecorator = new ImageDecorator(50, null, null, false);

		// getSelectionBoundaryType reports 44 from this rounder until setSelectionBoundaryType
		// installs another one.
		dateArea.setSelectionRounder(new BoundaryRounder(44));

		// The same default layout that setActivityLayouts installs when given null or only nulls;
		// keep the two in step.
		dateArea.addActivityLayout(new TimeBoundsLayout(new AtFraction(-0.5f), new AtStart(2.0f), new AtEnd(-2.0f), 2));

		dateArea.addDecorator(labelDecorator);
		dateArea.addDecorator(selectionDecorator);
		dateArea.addDecorator(evenFieldFillDecorator);
		dateArea.addDecorator(oddRowFillDecorator);
		dateArea.addDecorator(dateSeparatorDecorator);
		dateArea.addDecorator(activityViewDecorator);
		dateArea.addDecorator(gridLineDecorator);
		dateArea.addDecorator(occupiedDecorator);
		dateArea.addDecorator(imageDecorator);
		dateArea.addDecorator(multiSelectRectangleDecorator);

		dateArea.setActivitiesSupported(true);

		// The depository is static, so every bean instance is connected to the same category
		// source through these two listeners.
		CategoryDepository.addCategoryStructureListener(categoryStructureListener, true);
		CategoryDepository.addPropertyChangeListener(categoryPropertyListener, true);
	}

	/**
	 * At design time a change to the default AShapes triggers recreateActivityViews, so edited
	 * shapes show at once; the listener is added before super.addNotify, and each call creates a
	 * new one and replaces the field.
	 */
	public void addNotify()
	{
		if(Beans.isDesignTime())
		{
			designTimeChangeListener = new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					getDateArea().recreateActivityViews();
				}
			};
			DefaultAShapeProvider.addStaticChangeListener(designTimeChangeListener, true);
		}
		super.addNotify();
	}

	/**
	 * Undoes addNotify's design-time listener and removes the generated demo data; the
	 * demoDataBean reference stays, so the data comes back only through setDemoDataBean or the
	 * date-change listener that method installed.
	 */
	public void removeNotify()
	{
		if(designTimeChangeListener != null)
		{
			DefaultAShapeProvider.removeStaticChangeListener(designTimeChangeListener);
		}

		if(demoDataBean != null)
		{
			demoDataBean.removeDemoData();
		}
		super.removeNotify();
	}

	/**
	 * Called by the area for each grid and dimension. A user provider is used only for DateGrid
	 * instances, and the instanceof test runs first, so other grids never index dimensionLayouts.
	 * Otherwise the dimension gets one segment over all its cells, e.g. a grid with seven cells
	 * gets new GridSegmentSpec(7).
	 */
	public GridDimensionLayout createLayout(Grid grid, int dimension)
	{
		if(grid instanceof DateGrid && dimensionLayouts[dimension] != null)
			return dimensionLayouts[dimension].createLayout(grid, dimension);

		return new DefaultGridDimensionLayout(dimension, new GridSegmentSpec(grid.getCellCount(dimension)), true);
	}

	public DefaultDateArea getDefaultDateArea()
	{
		return getDateArea();
	}

	public GridLineSpecification createSpecification(DateArea dateArea)
	{
		// Time flowing horizontally means its cell boundaries are vertical lines, so for
		// HORIZONTAL the vertical provider is passed first and the horizontal second; for VERTICAL
		// they swap.
		boolean primaryVertical = getDateArea().getPrimaryDimension() == SwingConstants.HORIZONTAL;

		// For example horizontalGridLinePaintOdd set to null gives haveHorizontalOddLines false,
		// while the even horizontal lines are still drawn.
		boolean haveHorizontalEvenLines = horizontalGridLinePaintEven != null;
		boolean haveHorizontalOddLines = horizontalGridLinePaintOdd != null;

		DefaultGridLineProvider horizontalProvider = new DefaultGridLineProvider(
				horizontalGridLineShowFirst, haveHorizontalEvenLines, haveHorizontalOddLines, horizontalGridLineShowLast,
				horizontalGridLinePaintEven, horizontalGridLinePaintOdd, horizontalGridLineExceptions);

		boolean haveVerticalEvenLines = verticalGridLinePaintEven != null;
		boolean haveVerticalOddLines = verticalGridLinePaintOdd != null;
		DefaultGridLineProvider verticalProvider = new DefaultGridLineProvider(
				verticalGridLineShowFirst, haveVerticalEvenLines, haveVerticalOddLines, verticalGridLineShowLast,
				verticalGridLinePaintEven, verticalGridLinePaintOdd, verticalGridLineExceptions);

		// A new specification is built on every call, which is why each grid-line setter calls
		// revalidateGrid before the change can show; the sub-row provider gets a GridLine(0, 1,
		// subRowGridLinePaint) and the noExpandedFolderGridLine flag.
		GridLineSpecification spec =  new GridLineSpecification(
			primaryVertical ? verticalProvider : horizontalProvider,
			primaryVertical ? horizontalProvider : verticalProvider,
			new SubRowGridLineProvider(false, false, new GridLine(0, 1, subRowGridLinePaint), noExpandedFolderGridLine));
		return spec;
	}

	/**
	 * Paints normally, then, only at design time and while designTimeHelp is on, overlays a text
	 * box summarising the main settings over the scroll pane area.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);

		if(isDesignTimeHelp() == false || Beans.isDesignTime() == false)
			return;

		Graphics2D g2 = (Graphics2D) g;
		DefaultDateArea da = getDefaultDateArea();

		ImmutableDateRange range = da.getVisibleDateRange();

		String str = "(Remove this text with the \"designTimeHelp\" property)\n";
		str += "Visible Date Range: " + range.toString("yyyy-MM-dd HH:mm", false, false) + "\n";

		str += "Primary Dimension (primary time flow): " + (da.getPrimaryDimension() == SwingConstants.VERTICAL ? "VERTICAL" : "HORIZONTAL" ) + "\n";
		// Range codes become names by indexing DATE_RANGE_NAMES at code minus 40, so the default
		// cell type 44 reads entry 4; a code below 40 would throw ArrayIndexOutOfBoundsException.
		str += "Primary Dimension cell size: " + da.getPrimaryDimensionCellTypeCount() + " " + DateRangeI.DATE_RANGE_NAMES[da.getPrimaryDimensionCellType() - 40] + "(s)\n";

		str += "Wrap to Next Row/Column at: ";

		// A null wrap boundary is shown as never wrapping; the count is printed only when a
		// boundary is set.
		if(da.getWrapBoundary() != null)
		{
			String typeStr = DateRangeI.DATE_RANGE_NAMES[da.getWrapBoundary().intValue() - 40];
			str += da.getWrapBoundaryCount() + " " + typeStr + "(s)\n";
		} else {
			str += "null (Never)\n";
		}

		str += "Date/Category Header Count. North: " + getHeaders("North").size()  + ", West: " + getHeaders("West").size()  + ", South: " + getHeaders("South").size() + ", East: " + getHeaders("East").size()+ "\n";

		str += "Category Header: " + getCategoryHeader() + "\n";

		str += "Demo Data: " + getDemoDataBean() + "\n";

		str += "Category Root: " + (getCategoryRoot() != null ? getCategoryRoot().getName() : "None (categories disabled)") + "\n";

		str += "Primary Dimension Layout (row sizes): " + (getPrimaryDimensionLayout() == null ? "null (fit size)" : getPrimaryDimensionLayout()) + "\n";

		str += "Secontary Dimension Layout (row sizes): " + (getSecondaryDimensionLayout() == null ? "null (fit size)" : getSecondaryDimensionLayout());

		// This first call is used only for the rectangle it returns; that rectangle is padded,
		// filled and outlined, and the second call, with the last boolean set to true, writes the
		// text on top.
		Rectangle bounds = GfxUtil.drawTextLinesInRect(g2, str, da.getScrollPane().getBounds(), 0, new AtStart(7.0f), new AtStart(7.0f), 0, true, false, 9);
		// Moves the left edge 3 pixels out, the right edge 1 pixel out and the box 1 pixel up;
		// e.g. (10, 20, 100, 50) becomes (7, 19, 104, 50).
		bounds.setBounds(bounds.x - 3, bounds.y - 1, bounds.width + 4, bounds.height);
		// Alpha 220 of 255 leaves the grid faintly visible behind the text.
		g2.setColor(new Color(255, 255, 255, 220));
		g2.fill(bounds);
		g2.setColor(new Color(150, 150, 150));
		g2.draw(bounds);
		g2.setColor(new Color(100, 100, 100));
		GfxUtil.drawTextLinesInRect(g2, str, da.getScrollPane().getBounds(), 0, new AtStart(7.0f), new AtStart(7.0f), 0, true, true, 9);
	}

	/**
	 * Headers go into their side slots first, so the superclass lays out the current set even if a
	 * header bean changed edge or corner since the last layout.
	 */
	public void doLayout()
	{
		validateHeaders();
		super.doLayout();
	}

	/**
	 * Invalidating the grid first makes the next layout pass rebuild it, which calls
	 * createSpecification and createLayout again; revalidate asks for that pass and repaint
	 * redraws the result.
	 */
	public void revalidateGrid()
	{
		DefaultDateArea da = getDefaultDateArea();

		da.invalidateGrid();
		da.revalidate();
		da.repaint();
	}

	/**
	 * The inner date area is switched too, since mouse and key listeners added through this bean
	 * are attached to it, as the overrides at the end show.
	 */
	public void setEnabled(boolean b)
	{
		getDateArea().setEnabled(b);
		super.setEnabled(b);
	}

	public boolean isDesignTimeHelp()
	{
		return designTimeHelp;
	}

	public void setDesignTimeHelp(boolean designTimeHelp)
	{
		this.designTimeHelp = designTimeHelp;
		repaint();
	}

	/**
	 * The fired property is the status text from getLicenseKey, not the key, and it fires only
	 * when that text changes; an IllegalAccessError from the validator marks the key incorrect.
	 * E.g. a first valid key moves the text from License Key Not Set to License Key Correct and
	 * fires; a second valid key of the same kind leaves the text unchanged and fires nothing.
	 */
	public void setLicenseKey(String licenseKey)
	{
		String oldKey = getLicenseKey();

		try
		{
			LicenseValidator.setLicenseKey(licenseKey);
			licenseState = Boolean.TRUE;
		} catch(IllegalAccessError e)
		{
			licenseState = Boolean.FALSE;
		}

		String newKey = getLicenseKey();

		if(newKey.equals(oldKey) == false)
		{
			firePropertyChange("licenseKey", oldKey, newKey);
		}
	}

	/**
	 * Never returns the key itself, only one of four status strings taken from licenseState and,
	 * for a valid key, from the validator's demo check.
	 */
	public String getLicenseKey()
	{
		if(licenseState == null)
			return "License Key Not Set";
		if(licenseState.booleanValue())
			return LicenseValidator.isDemoLicense("C") ? "Demo License Key" : "License Key Correct";
		return "License Key Incorrect";
	}


	public String getVisibleDateRangeString()
	{
		return getDefaultDateArea().getVisibleDateRangeString();
	}

	/**
	 * Forwarding and the event happen only when the new string differs from what the area
	 * currently reports.
	 */
	public void setVisibleDateRangeString(String visibleDateRangeString)
	{
		String oldVisibleDateRangeString = getVisibleDateRangeString();
		if(oldVisibleDateRangeString.equals(visibleDateRangeString) == false)
		{
			getDefaultDateArea().setVisibleDateRangeString(visibleDateRangeString);
			firePropertyChange("visibleDateRangeString", oldVisibleDateRangeString, visibleDateRangeString);
		}
	}

	/**
	 * Null when categories are off, and also when the depository no longer holds the stored ID.
	 */
	public Category getCategoryRoot()
	{
		return categoryRootIDs != null ? CategoryDepository.getCategory(categoryRootIDs[0]) : null;
	}

	/**
	 * Compared by identity. A category missing from the depository only prints a warning and is
	 * still stored as a one-element ID array; sub rows and grid are rebuilt before the event
	 * fires.
	 */
	public void setCategoryRoot(Category category)
	{
		Category oldCat = getCategoryRoot();

		if(oldCat != category)
		{
			if(category != null)
			{
				if(CategoryDepository.getCategory(category.getId()) == null)
				{
					System.err.println("Warning! Setting Category root that is not in the CategoryDepository.");
				}
			}

			categoryRootIDs = category != null ? new Object[]{category.getId()} : null;

			revalidateCategories();

			firePropertyChange("categoryRoot", oldCat, category);
		}
	}

	public Object[] getCategoryRootIDs()
	{
		return categoryRootIDs;
	}

	/**
	 * The given array is stored as is and the sub rows are rebuilt from it; the event is named
	 * categoryRoots and carries the old root category and the new ID array.
	 */
	public void setCategoryRootIDs(Object[] categoryRootIDs)
	{
		Category oldCat = getCategoryRoot();

		if(MigUtil.equals(oldCat, categoryRootIDs) == false)
		{
			this.categoryRootIDs = categoryRootIDs;
			revalidateCategories();
			firePropertyChange("categoryRoots", oldCat, categoryRootIDs);
		}
	}

	public boolean getCategoryAutoRevalidate()
	{
		return categoryAutoRevalidate;
	}

	/**
	 * Only the structure listener is added or removed here; the category property listener stays
	 * registered either way.
	 */
	public void setCategoryAutoRevalidate(boolean categoryAutoRevalidate)
	{
		if(this.categoryAutoRevalidate != categoryAutoRevalidate)
		{
			boolean oldProp = this.categoryAutoRevalidate;
			this.categoryAutoRevalidate = categoryAutoRevalidate;

			if(categoryAutoRevalidate)
			{
				CategoryDepository.addCategoryStructureListener(categoryStructureListener, true);
			} else {
				CategoryDepository.removeCategoryStructureListener(categoryStructureListener);
			}

			firePropertyChange("categoryAutoRevalidate", oldProp, categoryAutoRevalidate);
		}
	}

	public SubRowCreator getSubRowCreator()
	{
		return subRowCreator;
	}

	/**
	 * Not forwarded to the date area and fires no event; it only stops later revalidateCategories
	 * calls from installing their own creator.
	 */
	public void setSubRowCreator(SubRowCreator subRowCreator)
	{
		this.subRowCreator = subRowCreator;
	}

	public boolean getCategoryShowRoot()
	{
		return categoryShowRoot;
	}

	/**
	 * Sub rows are rebuilt because CategorySubRowCreator receives this flag when it is
	 * constructed.
	 */
	public void setCategoryShowRoot(boolean categoryShowRoot)
	{
		if(this.categoryShowRoot != categoryShowRoot)
		{
			boolean oldProp = this.categoryShowRoot;
			this.categoryShowRoot = categoryShowRoot;
			revalidateCategories();
			firePropertyChange("categoryShowRoot", oldProp, categoryShowRoot);
		}
	}

	/**
	 * With no user creator set, installs a new CategorySubRowCreator from the current root IDs and
	 * show-root flag, or clears the area's creator when the IDs are null; the grid is rebuilt in
	 * every case, including when a user creator is set.
	 */
	private void revalidateCategories()
	{
		if(subRowCreator == null)
		{
			Object[] rootIDs = getCategoryRootIDs();
			DefaultDateArea da = getDefaultDateArea();

			if(rootIDs != null)
			{
				da.setSubRowCreator(new CategorySubRowCreator(rootIDs, getCategoryShowRoot()));
			} else {
				da.setSubRowCreator(null);
			}
		}

		revalidateGrid();
	}

	public int getLayerForActivities()
	{
		return activityViewDecorator.getLayerIndex();
	}

	/**
	 * Sets the new index on the decorator, then calls sortDecorators so the area orders its
	 * decorators by it; the event fires even when the index is unchanged. The other setLayerFor
	 * methods below follow the same steps for their own decorator.
	 */
	public void setLayerForActivities(int idx)
	{
		int oldIdx = getLayerForActivities();

		activityViewDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForActivities", oldIdx, idx);
	}

	public int getLayerForMultiSelectRectangle()
	{
		return multiSelectRectangleDecorator.getLayerIndex();
	}

	public void setLayerForMultiSelectRectangle(int idx)
	{
		int oldIdx = getLayerForMultiSelectRectangle();

		multiSelectRectangleDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForMultiSelectRectangle", oldIdx, idx);
	}

	public int getLayerForGridLines()
	{
		return gridLineDecorator.getLayerIndex();
	}

	public void setLayerForGridLines(int idx)
	{
		int oldIdx = getLayerForGridLines();

		gridLineDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForGridLines", oldIdx, idx);
	}

	public int getLayerForDividers()
	{
		return dateSeparatorDecorator.getLayerIndex();
	}

	public void setLayerForDividers(int idx)
	{
		int oldIdx = getLayerForDividers();

		dateSeparatorDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForDividers", oldIdx, idx);
	}

	public int getLayerForSelections()
	{
		return selectionDecorator.getLayerIndex();
	}

	public void setLayerForSelections(int idx)
	{
		int oldIdx = getLayerForSelections();

		selectionDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForSelections", oldIdx, idx);
	}

	public int getLayerForLabels()
	{
		return labelDecorator.getLayerIndex();
	}

	public void setLayerForLabels(int idx)
	{
		int oldIdx = getLayerForLabels();

		labelDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForLabels", oldIdx, idx);
	}

	public int getLayerForEvenFieldFill()
	{
		return evenFieldFillDecorator.getLayerIndex();
	}

	public void setLayerForEvenFieldFill(int idx)
	{
		int oldIdx = getLayerForEvenFieldFill();

		evenFieldFillDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForEvenFieldFill", oldIdx, idx);
	}

	public int getLayerForOccupied()
	{
		return occupiedDecorator.getLayerIndex();
	}

	public void setLayerForOccupied(int idx)
	{
		int oldIdx = getLayerForOccupied();

		occupiedDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForOccupied", oldIdx, idx);
	}

	public int getLayerForImage()
	{
		return imageDecorator.getLayerIndex();
	}

	public void setLayerForImage(int idx)
	{
		int oldIdx = getLayerForImage();

		imageDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForImage", oldIdx, idx);
	}

	public int getLayerForOddFill()
	{
		return oddRowFillDecorator.getLayerIndex();
	}

	public void setLayerForOddFill(int idx)
	{
		int oldIdx = getLayerForOddFill();

		oddRowFillDecorator.setLayerIndex(idx);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForOddFill", oldIdx, idx);

	}

	public DemoDataBean getDemoDataBean()
	{
		return demoDataBean;
	}

	/**
	 * Old demo data is removed before the field changes. The new bean gets the current depository
	 * context and visible range before createDemoData, so its data is built for what the area
	 * shows. The listener reads the field when an event arrives, so it always acts on the current
	 * bean, and only for events of type 4; clearing the bean removes the listener.
	 */
	public void setDemoDataBean(DemoDataBean demoData)
	{
		DemoDataBean oldDD = getDemoDataBean();

		if(oldDD != null)
			oldDD.removeDemoData();

		this.demoDataBean = demoData;

		if(demoDataBean != null)
		{
			demoDataBean.setActivityDepositoryContext(getActivityDepositoryContext());
			demoDataBean.setDataDateRange(getDateArea().getVisibleDateRange());
			demoDataBean.createDemoData();

			// Created once and then reused; a later non-null bean adds this same instance again.
			if(demoDataDateListener == null)
			{
				demoDataDateListener = new DateChangeListener()
				{
					public void dateRangeChanged(DateChangeEvent dce)
					{
						if (dce.getType() == 4 && demoDataBean != null)
							demoDataBean.createDemoData();
					}
				};
			}
			getDateArea().addDateChangeListener(demoDataDateListener);
		} else if(demoDataDateListener != null)
	   {
			getDateArea().removeDateChangeListener(demoDataDateListener);
		}

		// Sub rows and grid are rebuilt whether the bean was set or cleared.
		revalidateCategories();

		firePropertyChange("demoDataBean", oldDD, demoData);
	}

	public XtdImage getImage()
	{
		return imageDecorator.getXtdImage();
	}

	/**
	 * Fires without comparing, so an equal image still produces an event; the other image and
	 * occupied setters below do the same.
	 */
	public void setImage(XtdImage img)
	{
		XtdImage oldImg = getImage();
		imageDecorator.setXtdImage(img);
		firePropertyChange("image", oldImg, img);
	}

	public PlaceRect getImagePlaceRect()
	{
		return imageDecorator.getPlaceRect();
	}

	public void setImagePlaceRect(PlaceRect placeRect)
	{
		PlaceRect oldValue = getImagePlaceRect();
		imageDecorator.setPlaceRect(placeRect);
		firePropertyChange("imagePlaceRect", oldValue, placeRect);
	}

	public boolean getImageTiling()
	{
		return imageDecorator.getTiling();
	}

	public void setImageTiling(boolean prop)
	{
		boolean oldValue = getImageTiling();
		imageDecorator.setTiling(prop);
		firePropertyChange("imageTiling", oldValue, prop);
	}

	public Paint getOccupiedBackgroundPaint()
	{
		return occupiedBackgroundPaint;
	}

	/**
	 * Stores the paint and rebuilds the occupied shape from all three occupied fields; the
	 * not-occupied shape is left as it is.
	 */
	public void setOccupiedBackgroundPaint(Paint occupiedBackgroundPaint)
	{
		Paint oldValue = getOccupiedBackgroundPaint();
		this.occupiedBackgroundPaint = occupiedBackgroundPaint;
		updateOccupiedShape();
		firePropertyChange("occupiedBackgroundPaint", oldValue, occupiedBackgroundPaint);
	}

	public Paint getOccupiedOutlinePaint()
	{
		return occupiedOutlinePaint;
	}

	public void setOccupiedOutlinePaint(Paint occupiedOutlinePaint)
	{
		Paint oldValue = getOccupiedOutlinePaint();
		this.occupiedOutlinePaint = occupiedOutlinePaint;
		updateOccupiedShape();
		firePropertyChange("occupiedOutlinePaint", oldValue, occupiedOutlinePaint);
	}

	public Paint getOccupiedNotBackgroundPaint()
	{
		return occupiedNotBackgroundPaint;
	}

	public void setOccupiedNotBackgroundPaint(Paint occupiedNotBackgroundPaint)
	{
		Paint oldValue = getOccupiedNotBackgroundPaint();
		this.occupiedNotBackgroundPaint = occupiedNotBackgroundPaint;
		updateNotOccupiedShape();
		firePropertyChange("occupiedNotBackgroundPaint", oldValue, occupiedNotBackgroundPaint);
	}

	public Paint getOccupiedNotOutlinePaint()
	{
		return occupiedNotOutlinePaint;
	}

	public void setOccupiedNotOutlinePaint(Paint occupiedNotOutlinePaint)
	{
		Paint oldValue = getOccupiedNotOutlinePaint();
		this.occupiedNotOutlinePaint = occupiedNotOutlinePaint;
		updateNotOccupiedShape();
		firePropertyChange("occupiedNotOutlinePaint", oldValue, occupiedNotOutlinePaint);
	}

	public PlaceRect getOccupiedPlaceRect()
	{
		return occupiedPlaceRect;
	}

	/**
	 * The place rect is shared by both shapes, so both are rebuilt.
	 */
	public void setOccupiedPlaceRect(PlaceRect occupiedPlaceRect)
	{
		PlaceRect oldValue = getOccupiedPlaceRect();
		this.occupiedPlaceRect = occupiedPlaceRect;
		updateOccupiedShape();
		updateNotOccupiedShape();
		firePropertyChange("occupiedPlaceRect", oldValue, occupiedPlaceRect);
	}

	public boolean getOccupiedMergeOverlapping()
	{
		return occupiedDecorator.getMergeOverlapping();
	}

	/**
	 * Forwarded straight to the decorator, which keeps this flag itself instead of a field here.
	 */
	public void setOccupiedMergeOverlapping(boolean mergeOverlapping)
	{
		boolean oldValue = getOccupiedMergeOverlapping();
		occupiedDecorator.setMergeOverlapping(mergeOverlapping);
		firePropertyChange("occupiedMergeOverlapping", oldValue, mergeOverlapping);
	}

	public Integer getOccupiedRoundToRangeType()
	{
		return occupiedDecorator.getRoundToRangeType();
	}

	public void setOccupiedRoundToRangeType(Integer rangeType)
	{
		Integer oldValue = getOccupiedRoundToRangeType();
		occupiedDecorator.setRoundToRangeType(rangeType);
		firePropertyChange("occupiedRoundToRangeType", oldValue, rangeType);
	}

	/**
	 * The shape is oriented by the area's secondary dimension at call time; setPrimaryDimension
	 * does not call this, so the shape keeps its old orientation until an occupied setter runs
	 * again.
	 */
	private final void updateOccupiedShape()
	{
		RootAShape aShape = OccupiedDecorator.createDefaultOccupiedShape(getDateArea().getSecondaryDimension(), occupiedBackgroundPaint, occupiedOutlinePaint, occupiedPlaceRect);
		occupiedDecorator.setOccupiedShape(aShape);
		updateRepaintCellExpand();
	}

	private final void updateNotOccupiedShape()
	{
		RootAShape aShape = OccupiedDecorator.createDefaultNotOccupiedShape(getDateArea().getSecondaryDimension(), occupiedNotBackgroundPaint, occupiedNotOutlinePaint, occupiedPlaceRect);
		occupiedDecorator.setNotOccupiedShape(aShape);
		updateRepaintCellExpand();
	}

	/**
	 * Zero insets are set when either shape exists and null when neither does, so the area's
	 * repaint expansion follows whether occupied painting is active.
	 */
	private void updateRepaintCellExpand()
	{
		Insets ins = null;
		if (occupiedDecorator.getOccupiedShape() != null || occupiedDecorator.getNotOccupiedShape() != null)
			ins = new Insets(0, 0, 0, 0);
		getDefaultDateArea().setRepaintCellExpand(ins);
	}

	/**
	 * Null when the area's renderer is not an AShapeRenderer; setActivityPaintContext then does
	 * nothing and fires no event.
	 */
	public String getActivityPaintContext()
	{
		ActivityViewRenderer aliRend = getDateArea().getActivityViewRenderer();
		return aliRend instanceof AShapeRenderer ? ((AShapeRenderer)aliRend).getDefaultPaintContext() : null;
	}

	public void setActivityPaintContext(String activityPaintContext)
	{
		String oldAPC = getActivityPaintContext();
		ActivityViewRenderer aliRend = getDateArea().getActivityViewRenderer();
		if(aliRend instanceof AShapeRenderer)
		{
			((AShapeRenderer)aliRend).setDefaultPaintContext(activityPaintContext);
			firePropertyChange("activityPaintContext", oldAPC, activityPaintContext);
		}
	}

	/**
	 * Null means createLayout uses its default single-segment layout for this dimension.
	 */
	public GridLayoutProvider getPrimaryDimensionLayout()
	{
		return dimensionLayouts[0];
	}

	public void setPrimaryDimensionLayout(GridLayoutProvider gridLayoutProvider)
	{
		setDimensionLayout(gridLayoutProvider, 0, "primaryDimensionLayout");
	}

	public GridLayoutProvider getSecondaryDimensionLayout()
	{
		return dimensionLayouts[1];
	}

	public void setSecondaryDimensionLayout(GridLayoutProvider gridLayoutProvider)
	{
		setDimensionLayout(gridLayoutProvider, 1, "secondaryDimensionLayout");
	}

	/**
	 * The identity check comes first, so setting the same provider again does nothing. The old
	 * provider loses this bean's listener, and its connection is cleared only if it points at this
	 * area, so a provider now connected elsewhere stays connected there. The new one is connected
	 * and layouts recomputed before the event fires; the listener is attached last.
	 */
	private void setDimensionLayout(GridLayoutProvider gridLayoutProvider, int dimension, String name)
	{
		GridLayoutProvider oldProv = dimensionLayouts[dimension];

		if(oldProv == gridLayoutProvider) //NOSONAR - identity
			return;

		if(oldProv instanceof AbstractBean)
		{
			((AbstractBean) oldProv).removePropertyChangeListener(layoutChangeListener);
		}

		if(oldProv instanceof DateAreaConnection && ((DateAreaConnection) oldProv).getConnectedDateArea() == getDateArea())
		{
			((DateAreaConnection) oldProv).setConnectedDateArea(null);
		}

		dimensionLayouts[dimension] = gridLayoutProvider;

		if(gridLayoutProvider instanceof DateAreaConnection)
		{
			((DateAreaConnection) gridLayoutProvider).setConnectedDateArea(getDateArea());
		}

		getDateArea().revalidateGridDimensionLayout();

		firePropertyChange(name, oldProv, gridLayoutProvider);

		if(gridLayoutProvider instanceof AbstractBean)
		{
			((AbstractBean) gridLayoutProvider).addPropertyChangeListener(layoutChangeListener, true);
		}
	}

	public Integer getWrapBoundary()
	{
		return getDefaultDateArea().getWrapBoundary();
	}

	/**
	 * Null is allowed and appears in the design-time overlay as never wrapping; forwarding and
	 * event happen only on change.
	 */
	public void setWrapBoundary(Integer wrapBoundary)
	{
		Integer oldWb = getWrapBoundary();

		if(MigUtil.equals(oldWb, wrapBoundary) == false)
		{
			getDefaultDateArea().setWrapBoundary(wrapBoundary);
			firePropertyChange("wrapBoundary", oldWb, wrapBoundary);
		}
	}

	public int getWrapBoundaryCount()
	{
		return getDefaultDateArea().getWrapBoundaryCount();
	}

	public void setWrapBoundaryCount(int wrapBoundaryCount)
	{
		int oldWbc = getWrapBoundaryCount();

		if(oldWbc != wrapBoundaryCount)
		{
			getDefaultDateArea().setWrapBoundaryCount(wrapBoundaryCount);
			firePropertyChange("wrapBoundaryCount", oldWbc, wrapBoundaryCount);
		}
	}

	public int getPrimaryDimensionCellTypeCount()
	{
		return getDefaultDateArea().getPrimaryDimensionCellTypeCount();
	}

	public void setPrimaryDimensionCellTypeCount(int primaryDimensionCellTypeCount)
	{
		int oldPdctc = getPrimaryDimensionCellTypeCount();

		if(oldPdctc != primaryDimensionCellTypeCount)
		{
			getDefaultDateArea().setPrimaryDimensionCellTypeCount(primaryDimensionCellTypeCount);
			firePropertyChange("primaryDimensionCellTypeCount", oldPdctc, primaryDimensionCellTypeCount);
		}
	}

	public int getPrimaryDimensionCellType()
	{
		return getDefaultDateArea().getPrimaryDimensionCellType();
	}

	/**
	 * The code is also used by paint, which indexes DATE_RANGE_NAMES with it minus 40; forwarding
	 * and event happen only on change.
	 */
	public void setPrimaryDimensionCellType(int primaryDimensionCellType)
	{
		int oldPdct = getPrimaryDimensionCellType();

		if(oldPdct != primaryDimensionCellType)
		{
			getDefaultDateArea().setPrimaryDimensionCellType(primaryDimensionCellType);
			firePropertyChange("primaryDimensionCellType", oldPdct, primaryDimensionCellType);
		}
	}

	/**
	 * Holds SwingConstants.HORIZONTAL or VERTICAL, as initDecorators and paint use it.
	 */
	public int getPrimaryDimension()
	{
		return getDefaultDateArea().getPrimaryDimension();
	}

	/**
	 * The category header's edge depends on the primary dimension, so it is moved to its new side
	 * after the area changes.
	 */
	public void setPrimaryDimension(int primaryDimension)
	{
		int oldPd = getPrimaryDimension();
		if(oldPd != primaryDimension)
		{
			getDefaultDateArea().setPrimaryDimension(primaryDimension);
			moveCategoryHeader();
			firePropertyChange("primaryDimension", oldPd, primaryDimension);
		}
	}

	/**
	 * The area's list is copied into a new array, so replacing entries in the returned array
	 * leaves the area's list as it was.
	 */
	public ActivityLayout[] getActivityLayouts()
	{
		List actLay = getDefaultDateArea().getActivityLayouts();
		return (ActivityLayout[]) actLay.toArray(new ActivityLayout[actLay.size()]);
	}

	/**
	 * Null elements are stripped, and a null or emptied array is replaced by the default
	 * TimeBoundsLayout, so the area always gets at least one layout; the event carries the cleaned
	 * array, not the one passed in.
	 */
	public void setActivityLayouts(ActivityLayout[] activityLayouts)
	{
		ActivityLayout[] oldActLay = getActivityLayouts();

		if(activityLayouts != null)
		{
			activityLayouts = (ActivityLayout[]) MigUtil.removeNullArrayElements(activityLayouts);
		}

		if(activityLayouts == null || activityLayouts.length == 0)
		{
			activityLayouts = new ActivityLayout[]{new TimeBoundsLayout(new AtFraction(-0.5f), new AtStart(2.0f), new AtEnd(-2.0f), 2)};
		}

		getDefaultDateArea().setActivityLayouts(Arrays.asList(activityLayouts));

		firePropertyChange("activityLayouts", oldActLay, activityLayouts);
	}

	public long getSnapToMillis()
	{
		return getDateArea().getSnapToMillis();
	}

	/**
	 * Forwards and fires without comparing, so equal values still produce an event.
	 */
	public void setSnapToMillis(long snapToMillis)
	{
		long oldStm = getSnapToMillis();
		getDateArea().setSnapToMillis(snapToMillis);
		firePropertyChange("snapToMillis", oldStm, snapToMillis);
	}

	public CategoryHeaderBean getCategoryHeader()
	{
		return categoryHeader;
	}

	/**
	 * Stored first because replaceDateHeader ends in validateHeaders, which reads this field to
	 * fill the category slot.
	 */
	public void setCategoryHeader(CategoryHeaderBean categoryHeader)
	{
		this.categoryHeader = categoryHeader;

		replaceDateHeader(categoryHeader, getCategoryHeaderEdge(), "categoryHeader", CAT_HDR_ORDER);
	}

	/**
	 * Moves an already placed header component to the side for the current primary dimension and
	 * records the new edge on the bean; nothing happens when the bean or its component is missing.
	 */
	private void moveCategoryHeader()
	{
		if(categoryHeader != null)
		{
			Header cHead = categoryHeader.getHeader();
			int catEdge = getCategoryHeaderEdge();

			if(cHead != null)
			{
				moveHeader(cHead, getHeaderSide(catEdge - 1, categoryHeader), CAT_HDR_ORDER);
				categoryHeader.setEdge(catEdge);
			}
		}
	}

	/**
	 * Edges are 1-based, as in the date header setters where 1 is north and 2 west: time flowing
	 * horizontally puts categories on the west edge, otherwise on the north.
	 */
	private int getCategoryHeaderEdge()
	{
		return getDefaultDateArea().getPrimaryDimension() == SwingConstants.HORIZONTAL ? 2 : 1;
	}

	public DateHeaderBean getNorthDateHeader()
	{
		return dateHeaders[0];
	}

	public void setNorthDateHeader(DateHeaderBean dateHeader)
	{
		// Stored before replaceDateHeader because its validateHeaders call reads dateHeaders to
		// fill the slots; the same holds for the other three setters.
		dateHeaders[0] = dateHeader;
		replaceDateHeader(dateHeader, 1, "northDateHeader", 0);
	}

	public DateHeaderBean getWestDateHeader()
	{
		return dateHeaders[1];
	}

	public void setWestDateHeader(DateHeaderBean dateHeader)
	{
		dateHeaders[1] = dateHeader;
		replaceDateHeader(dateHeader, 2, "westDateHeader", 0);
	}

	public DateHeaderBean getSouthDateHeader()
	{
		return dateHeaders[2];
	}

	public void setSouthDateHeader(DateHeaderBean dateHeader)
	{
		dateHeaders[2] = dateHeader;
		replaceDateHeader(dateHeader, 3, "southDateHeader", 0);
	}

	public DateHeaderBean getEastDateHeader()
	{
		return dateHeaders[3];
	}

	public void setEastDateHeader(DateHeaderBean dateHeader)
	{
		dateHeaders[3] = dateHeader;
		replaceDateHeader(dateHeader, 4, "eastDateHeader", 0);
	}

	/**
	 * The 1-based edge is turned into a SIDES row by subtracting 1, e.g. south edge 3 reads
	 * SIDES[2]. The previous header is looked up with the new bean's corner value and detached if
	 * it is a header bean; the new bean is attached and told its edge, then validateHeaders
	 * refills every slot. A null name skips the event.
	 */
	private void replaceDateHeader(AbstractHeaderBean dateHeader, int edge, String name, int order)
	{
		Header oldHead = getHeader(getHeaderSide(edge - 1, dateHeader), order);
		if(oldHead instanceof AbstractHeaderBean)
		{
			((AbstractHeaderBean)oldHead).setDateAreaContainer(null);
		}

		if(dateHeader != null)
		{
			dateHeader.setDateAreaContainer(this);
			dateHeader.setEdge(edge);
		}

		validateHeaders();
		if (name != null)
			firePropertyChange(name, oldHead, dateHeader);
	}

	/**
	 * Rewrites all five slots on every call, and a null bean clears its slot; date headers use the
	 * array index as zero-based edge and order 0, the category header uses CAT_HDR_ORDER, so both
	 * can share one side.
	 */
	public void validateHeaders()
	{
		for(int i = 0; i < dateHeaders.length; i++)
		{
			DateHeaderBean dateHeader = dateHeaders[i];
			setHeader(dateHeader != null ? dateHeader.getHeader() : null, getHeaderSide(i, dateHeader), 0);
		}

		setHeader(categoryHeader != null ? categoryHeader.getHeader() : null, getHeaderSide(getCategoryHeaderEdge() - 1, categoryHeader), CAT_HDR_ORDER);
	}

	/**
	 * SIDES is indexed by zero-based edge and by the bean's expand-to-corner value, with corner 0
	 * used when there is no bean.
	 */
	private String getHeaderSide(int edge, AbstractHeaderBean dateHeader)
	{
		return SIDES[edge][dateHeader != null ? dateHeader.getExpandToCorner() : 0];
	}

	public Font getLabelFont()
	{
		return labelDecorator.getFont();
	}

	public void setLabelFont(Font labelFont)
	{
		Font oldFont = getLabelFont();
		labelDecorator.setFont(labelFont);
		firePropertyChange("labelFont", oldFont, labelFont);
	}

	public Font getLabelNowFont()
	{
		return labelDecorator.getNowFont();
	}

	public void setLabelNowFont(Font labelNowFont)
	{
		Font oldFont = getLabelNowFont();
		labelDecorator.setNowFont(labelNowFont);
		firePropertyChange("labelNowFont", oldFont, labelNowFont);
	}

	public int getLabelAntiAlias()
	{
		return labelDecorator.getTextAntiAlias();
	}

	public void setLabelAntiAlias(int labelAa)
	{
		int oldAa = getLabelAntiAlias();
		labelDecorator.setTextAntiAlias(labelAa);
		firePropertyChange("labelAntiAlias", oldAa, labelAa);
	}

	public Paint getLabelBackground()
	{
		return labelDecorator.getBackground();
	}

	public void setLabelBackground(Paint labelBackground)
	{
		Paint oldBg = getLabelBackground();
		labelDecorator.setBackground(labelBackground);
		firePropertyChange("labelBackground", oldBg, labelBackground);
	}

	public Paint getLabelNowBackground()
	{
		return labelDecorator.getNowBackground();
	}

	public void setLabelNowBackground(Paint labelNowBackground)
	{
		Paint oldBg = getLabelNowBackground();
		labelDecorator.setNowBackground(labelNowBackground);
		firePropertyChange("labelNowBackground", oldBg, labelNowBackground);
	}

	public Border getLabelBorder()
	{
		return labelDecorator.getBorder();
	}

	public void setLabelBorder(Border labelBorder)
	{
		Border oldBorder = getLabelBorder();
		labelDecorator.setBorder(labelBorder);
		firePropertyChange("labelBorder", oldBorder, labelBorder);
	}

	public Border getLabelNowBorder()
	{
		return labelDecorator.getNowBorder();
	}

	public void setLabelNowBorder(Border labelNowBorder)
	{
		Border oldBorder = getLabelNowBorder();
		labelDecorator.setNowBorder(labelNowBorder);
		firePropertyChange("labelNowBorder", oldBorder, labelNowBorder);
	}

	public Color getLabelForeground()
	{
		return (Color) labelDecorator.getForeground();
	}

	public void setLabelForeground(Color labelForeground)
	{
		Color oldFg = getLabelForeground();
		labelDecorator.setForeground(labelForeground);
		firePropertyChange("labelForeground", oldFg, labelForeground);
	}

	public Color getLabelShadowForeground()
	{
		return (Color) labelDecorator.getShadowForeground();
	}

	public void setLabelShadowForeground(Color labelShadowForeground)
	{
		Color oldSFg = getLabelShadowForeground();
		labelDecorator.setShadowForeground(labelShadowForeground);
		firePropertyChange("labelShadowForeground", oldSFg, labelShadowForeground);
	}

	public Point getLabelShadowOffset()
	{
		return labelDecorator.getShadowOffset();
	}

	public void setLabelShadowOffset(Point labelShadowOffset)
	{
		Point oldSo = getLabelShadowOffset();
		labelDecorator.setShadowOffset(labelShadowOffset);
		firePropertyChange("labelShadowOffset", oldSo, labelShadowOffset);
	}

	public Color getLabelNowShadowForeground()
	{
		return (Color) labelDecorator.getNowShadowForeground();
	}

	public void setLabelNowShadowForeground(Color labelNowShadowForeground)
	{
		Color oldSFg = getLabelNowShadowForeground();
		labelDecorator.setNowShadowForeground(labelNowShadowForeground);
		firePropertyChange("labelNowShadowForeground", oldSFg, labelNowShadowForeground);
	}

	public Point getLabelNowShadowOffset()
	{
		return labelDecorator.getNowShadowOffset();
	}

	public void setLabelNowShadowOffset(Point labelNowShadowOffset)
	{
		Point oldSo = getLabelNowShadowOffset();
		labelDecorator.setNowShadowOffset(labelNowShadowOffset);
		firePropertyChange("labelNowShadowOffset", oldSo, labelNowShadowOffset);
	}

	public Color getLabelNowForeground()
	{
		return (Color) labelDecorator.getNowForeground();
	}

	public void setLabelNowForeground(Color labelNowForeground)
	{
		Color oldFg = getLabelNowForeground();
		labelDecorator.setNowForeground(labelNowForeground);
		firePropertyChange("labelNowForeground", oldFg, labelNowForeground);
	}

	public void setLabelNowPlaceRect(PlaceRect placeRect)
	{
		PlaceRect oldPr = getLabelNowPlaceRect();
		labelDecorator.setNowPlaceRect(placeRect);
		firePropertyChange("labelNowPlaceRect", oldPr, placeRect);
	}

	public PlaceRect getLabelNowPlaceRect()
	{
		return labelDecorator.getNowPlaceRect();
	}

	public PlaceRect getLabelPlaceRect()
	{
		return labelDecorator.getPlaceRect();
	}

	public void setLabelPlaceRect(PlaceRect placeRect)
	{
		PlaceRect oldPr = getLabelPlaceRect();
		labelDecorator.setPlaceRect(placeRect);
		firePropertyChange("labelPlaceRect", oldPr, placeRect);
	}

	public AtRefRangeNumber getLabelAlignX()
	{
		return labelDecorator.getAlignX();
	}

	public void setLabelAlignX(AtRefRangeNumber labelAlignX)
	{
		AtRefRangeNumber oldAx = getLabelAlignX();
		labelDecorator.setAlignX(labelAlignX);
		firePropertyChange("labelAlignX", oldAx, labelAlignX);
	}

	public AtRefRangeNumber getLabelAlignY()
	{
		return labelDecorator.getAlignY();
	}

	public void setLabelAlignY(AtRefRangeNumber labelAlignY)
	{
		AtRefRangeNumber oldAy = getLabelAlignY();
		labelDecorator.setAlignY(labelAlignY);
		firePropertyChange("labelAlignY", oldAy, labelAlignY);
	}

	/**
	 * Returns an empty string rather than null when the decorator has no format; the two other
	 * format getters below do the same.
	 */
	public String getLabelDateFormat()
	{
		DateFormatList dfl = labelDecorator.getDateFormat();
		return dfl != null ? dfl.getPattern() : "";
	}

	/**
	 * Each call builds a new DateFormatList with the component's locale at call time.
	 */
	public void setLabelDateFormat(String dateFormat)
	{
		String oldLde = getLabelDateFormat();
		labelDecorator.setDateFormat(new DateFormatList(dateFormat, getLocale()));
		firePropertyChange("labelDateFormat", oldLde, dateFormat);
	}

	public String getLabelNowDateFormat()
	{
		DateFormatList dfl = labelDecorator.getNowDateFormat();
		return dfl != null ? dfl.getPattern() : "";
	}

	public void setLabelNowDateFormat(String nowDateFormat)
	{
		String oldNde = getLabelNowDateFormat();
		labelDecorator.setNowDateFormat(new DateFormatList(nowDateFormat, getLocale()));
		firePropertyChange("labelNowDateFormat", oldNde, nowDateFormat);
	}

	public Integer getLabelNowRangeType()
	{
		return labelDecorator.getNowRangeType();
	}

	public void setLabelNowRangeType(Integer labelNowRangeType)
	{
		Integer oldNrt = getLabelNowRangeType();
		labelDecorator.setNowRangeType(labelNowRangeType);
		firePropertyChange("labelNowRangeType", oldNrt, labelNowRangeType);
	}

	public String getLabelFirstDateFormat()
	{
		DateFormatList dfl = labelDecorator.getFirstDateFormat();
		return dfl != null ? dfl.getPattern() : "";
	}

	public void setLabelFirstDateFormat(String firstDateFormat)
	{
		String oldFde = getLabelFirstDateFormat();
		labelDecorator.setFirstDateFormat(new DateFormatList(firstDateFormat, getLocale()));
		firePropertyChange("labelFirstDateFormat", oldFde, firstDateFormat);
	}

	public int getLabelFirstInField()
	{
		return labelDecorator.getFirstInField();
	}

	public void setLabelFirstInField(int labelFif)
	{
		int oldFif = getLabelFirstInField();
		labelDecorator.setFirstInField(labelFif);
		firePropertyChange("labelFirstInField", oldFif, labelFif);
	}

	public int getLabelCellModulo()
	{
		return labelDecorator.getCellModulo();
	}

	public void setLabelCellModulo(int labelCellModulo)
	{
		int oldCm = getLabelCellModulo();
		labelDecorator.setCellModulo(labelCellModulo);
		firePropertyChange("labelCellModulo", oldCm, labelCellModulo);
	}

	public Dimension getLabelMinimumCellSize()
	{
		return labelDecorator.getMinimumCellSize();
	}

	public void setLabelMinimumCellSize(Dimension labelMinimumCellSize)
	{
		Dimension oldMcs = getLabelMinimumCellSize();
		labelDecorator.setMinimumCellSize(labelMinimumCellSize);
		firePropertyChange("labelMinimumCellSize", oldMcs, labelMinimumCellSize);
	}

	public boolean getNoExpandedFolderGridLine()
	{
		return noExpandedFolderGridLine;
	}

	/**
	 * Fires only on change, so the old value is simply the negation of the new one.
	 */
	public void setNoExpandedFolderGridLine(boolean b)
	{
		if(this.noExpandedFolderGridLine != b)
		{
			this.noExpandedFolderGridLine = b;
			revalidateGrid();
			firePropertyChange("noExpandedFolderGridLine", Boolean.valueOf(!b), Boolean.valueOf(b));
		}
	}

	public Paint getHorizontalGridLinePaintEven()
	{
		return horizontalGridLinePaintEven;
	}

	/**
	 * Fires even when the paint is unchanged; null turns the even horizontal lines off through
	 * createSpecification. The other grid-line setters below work the same way for their own
	 * field.
	 */
	public void setHorizontalGridLinePaintEven(Paint horizontalGridLinePaintEven)
	{
		Paint oldGrLine = getHorizontalGridLinePaintEven();
		this.horizontalGridLinePaintEven = horizontalGridLinePaintEven;
		revalidateGrid();
		firePropertyChange("horizontalGridLinePaintEven", oldGrLine, horizontalGridLinePaintEven);
	}

	public Paint getHorizontalGridLinePaintOdd()
	{
		return horizontalGridLinePaintOdd;
	}

	public void setHorizontalGridLinePaintOdd(Paint horizontalGridLinePaintOdd)
	{
		Paint oldGrLine = getHorizontalGridLinePaintOdd();
		this.horizontalGridLinePaintOdd = horizontalGridLinePaintOdd;
		revalidateGrid();
		firePropertyChange("horizontalGridLinePaintOdd", oldGrLine, horizontalGridLinePaintOdd);
	}

	public boolean getHorizontalGridLineShowFirst()
	{
		return horizontalGridLineShowFirst;
	}

	public void setHorizontalGridLineShowFirst(boolean horizontalGridLineShowFirst)
	{
		boolean oldSf = getHorizontalGridLineShowFirst();
		this.horizontalGridLineShowFirst = horizontalGridLineShowFirst;
		revalidateGrid();
		firePropertyChange("horizontalGridLineShowFirst", oldSf, horizontalGridLineShowFirst);
	}

	public boolean getHorizontalGridLineShowLast()
	{
		return horizontalGridLineShowLast;
	}

	public void setHorizontalGridLineShowLast(boolean horizontalGridLineShowLast)
	{
		boolean oldSl = getHorizontalGridLineShowLast();
		this.horizontalGridLineShowLast = horizontalGridLineShowLast;
		revalidateGrid();
		firePropertyChange("horizontalGridLineShowLast", oldSl, horizontalGridLineShowLast);
	}

	public Paint getVerticalGridLinePaintEven()
	{
		return verticalGridLinePaintEven;
	}

	public void setVerticalGridLinePaintEven(Paint verticalGridLinePaintEven)
	{
		Paint oldGrLine = getVerticalGridLinePaintEven();
		this.verticalGridLinePaintEven = verticalGridLinePaintEven;
		revalidateGrid();
		firePropertyChange("verticalGridLinePaintEven", oldGrLine, verticalGridLinePaintEven);
	}

	public Paint getVerticalGridLinePaintOdd()
	{
		return verticalGridLinePaintOdd;
	}

	public void setVerticalGridLinePaintOdd(Paint verticalGridLinePaintOdd)
	{
		Paint oldGrLine = getVerticalGridLinePaintOdd();
		this.verticalGridLinePaintOdd = verticalGridLinePaintOdd;
		revalidateGrid();
		firePropertyChange("verticalGridLinePaintOdd", oldGrLine, verticalGridLinePaintOdd);
	}

	public boolean getVerticalGridLineShowFirst()
	{
		return verticalGridLineShowFirst;
	}

	public void setVerticalGridLineShowFirst(boolean verticalGridLineShowFirst)
	{
		boolean oldSf = getVerticalGridLineShowFirst();
		this.verticalGridLineShowFirst = verticalGridLineShowFirst;
		revalidateGrid();
		firePropertyChange("verticalGridLineShowFirst", oldSf, verticalGridLineShowFirst);
	}

	public boolean getVerticalGridLineShowLast()
	{
		return verticalGridLineShowLast;
	}

	public void setVerticalGridLineShowLast(boolean verticalGridLineShowLast)
	{
		boolean oldSl = getVerticalGridLineShowLast();
		this.verticalGridLineShowLast = verticalGridLineShowLast;
		revalidateGrid();
		firePropertyChange("verticalGridLineShowLast", oldSl, verticalGridLineShowLast);
	}

	public Paint getSubRowGridLinePaint()
	{
		return subRowGridLinePaint;
	}

	public void setSubRowGridLinePaint(Paint subRowGridLinePaint)
	{
		Paint oldGrLine = getSubRowGridLinePaint();
		this.subRowGridLinePaint = subRowGridLinePaint;
		revalidateGrid();
		firePropertyChange("subRowGridLinePaint", oldGrLine, subRowGridLinePaint);
	}

	public GridLineException[] getHorizontalGridLineExceptions()
	{
		return horizontalGridLineExceptions;
	}

	/**
	 * A null array is stored as an empty one, keeping the field non-null for createSpecification;
	 * the event reports the stored array.
	 */
	public void setHorizontalGridLineExceptions(GridLineException[] exceptions)
	{
		GridLineException[] oldExcept = getHorizontalGridLineExceptions();
		horizontalGridLineExceptions = exceptions != null ? exceptions : new GridLineException[0];
		revalidateGrid();
		firePropertyChange("horizontalGridLineExceptions", oldExcept, horizontalGridLineExceptions);
	}

	public GridLineException[] getVerticalGridLineExceptions()
	{
		return verticalGridLineExceptions;
	}

	public void setVerticalGridLineExceptions(GridLineException[] exceptions)
	{
		GridLineException[] oldExcept = getVerticalGridLineExceptions();
		verticalGridLineExceptions = exceptions != null ? exceptions : new GridLineException[0];
		revalidateGrid();
		firePropertyChange("verticalGridLineExceptions", oldExcept, verticalGridLineExceptions);
	}

	public Paint getSelectionMouseOverPaint()
	{
		return selectionDecorator.getPaint(0);
	}

	/**
	 * The four selection paints live in decorator slots 0 mouse-over, 1 mouse-pressed, 2 selection
	 * and 3 selectable, as these properties use them.
	 */
	public void setSelectionMouseOverPaint(Paint paint)
	{
		Paint oldPaint = getSelectionMouseOverPaint();
		selectionDecorator.setPaint(0, paint);
		firePropertyChange("selectionMouseOverPaint", oldPaint, paint);
	}

	public Paint getSelectionMousePressedPaint()
	{
		return selectionDecorator.getPaint(1);
	}

	public void setSelectionMousePressedPaint(Paint paint)
	{
		Paint oldPaint = getSelectionMousePressedPaint();
		selectionDecorator.setPaint(1, paint);
		firePropertyChange("selectionMousePressedPaint", oldPaint, paint);
	}

	public Paint getSelectionPaint()
	{
		return selectionDecorator.getPaint(2);
	}

	public void setSelectionPaint(Paint paint)
	{
		Paint oldPaint = getSelectionPaint();
		selectionDecorator.setPaint(2, paint);
		firePropertyChange("selectionPaint", oldPaint, paint);
	}

	public Paint getSelectablePaint()
	{
		return selectionDecorator.getPaint(3);
	}

	public void setSelectablePaint(Paint paint)
	{
		Paint oldPaint = getSelectablePaint();
		selectionDecorator.setPaint(3, paint);
		firePropertyChange("selectablePaint", oldPaint, paint);
	}

	/**
	 * Reports 48 when the current rounder is not a BoundaryRounder, otherwise the rounder's own
	 * boundary type.
	 */
	public int getSelectionBoundaryType()
	{
		DateRangeRounder dateRounder = getDefaultDateArea().getSelectionRounder();
		return dateRounder instanceof BoundaryRounder ? ((BoundaryRounder)dateRounder).getBoundaryType() : 48;
	}

	/**
	 * A value of 48 leaves the current rounder in place and any other value installs a new
	 * BoundaryRounder; the event fires in both cases.
	 */
	public void setSelectionBoundaryType(int selectionBoundaryType)
	{
		int oldSbt = getSelectionBoundaryType();
		if(selectionBoundaryType != 48)
		{
			getDefaultDateArea().setSelectionRounder(new BoundaryRounder(selectionBoundaryType));
		}
		firePropertyChange("selectionBoundaryType", oldSbt, selectionBoundaryType);
	}

	public Paint getOddRowPaint()
	{
		return oddRowFillDecorator.getRowPaint();
	}

	public void setOddRowPaint(Paint paint)
	{
		Paint oldPaint = getOddRowPaint();
		oddRowFillDecorator.setRowPaint(paint);
		firePropertyChange("oddRowPaint", oldPaint, paint);
	}

	public Paint getOddColumnPaint()
	{
		return oddRowFillDecorator.getColumnPaint();
	}

	public void setOddColumnPaint(Paint paint)
	{
		Paint oldPaint = getOddColumnPaint();
		oddRowFillDecorator.setColumnPaint(paint);
		firePropertyChange("oddColumnPaint", oldPaint, paint);
	}

	public Paint getEvenBoundaryPaint()
	{
		return evenFieldFillDecorator.getPaint();
	}

	public void setEvenBoundaryPaint(Paint paint)
	{
		Paint oldPaint = getEvenBoundaryPaint();
		evenFieldFillDecorator.setPaint(paint);
		firePropertyChange("evenBoundaryPaint", oldPaint, paint);
	}

	public int getEvenRangeType()
	{
		return evenFieldFillDecorator.getRangeType();
	}

	public void setEvenRangeType(int evenFieldRangeType)
	{
		int oldEfrt = getEvenRangeType();
		evenFieldFillDecorator.setRangeType(evenFieldRangeType);
		firePropertyChange("evenRangeType", oldEfrt, evenFieldRangeType);
	}

	public int getEvenRangeTypeCount()
	{
		return evenFieldFillDecorator.getRangeTypeCount();
	}

	public void setEvenRangeTypeCount(int evenFieldRangeTypeCount)
	{
		int oldEfrtc = getEvenRangeTypeCount();
		evenFieldFillDecorator.setRangeTypeCount(evenFieldRangeTypeCount);
		firePropertyChange("evenRangeTypeCount", oldEfrtc, evenFieldRangeTypeCount);
	}

	public Paint getDividerPaint()
	{
		return dateSeparatorDecorator.getPaint();
	}

	public void setDividerPaint(Paint dividerPaint)
	{
		Paint oldPaint = getDividerPaint();
		dateSeparatorDecorator.setPaint(dividerPaint);
		firePropertyChange("dividerPaint", oldPaint, dividerPaint);
	}

	public int getDividerRangeType()
	{
		return dateSeparatorDecorator.getRangeType();
	}

	public void setDividerRangeType(int dividerRangeType)
	{
		int oldRt = getDividerRangeType();
		dateSeparatorDecorator.setRangeType(dividerRangeType);
		firePropertyChange("dividerRangeType", oldRt, dividerRangeType);
	}

	public int getDragStartDistance()
	{
		return getDefaultDateArea().getDragStartDistance();
	}

	public void setDragStartDistance(int dragStartDistance)
	{
		int oldSd = getDragStartDistance();
		getDefaultDateArea().setDragStartDistance(dragStartDistance);
		firePropertyChange("dragStartDistance", oldSd, dragStartDistance);
	}

	public boolean isActivitiesSupported()
	{
		return getDateArea().isActivitiesSupported();
	}

	public void setActivitiesSupported(boolean activitiesSupported)
	{
		boolean oldAs = isActivitiesSupported();
		if(oldAs != activitiesSupported)
		{
			getDateArea().setActivitiesSupported(activitiesSupported);
			firePropertyChange("activitiesSupported", oldAs, activitiesSupported);
		}
	}

	public Integer getLayoutOptimizeBoundary()
	{
		return getDateArea().getLayoutOptimizeBoundary();
	}

	public void setLayoutOptimizeBoundary(Integer layoutOptimizeBoundary)
	{
		Integer oldBoundary = getLayoutOptimizeBoundary();
		if(MigUtil.equals(oldBoundary, layoutOptimizeBoundary) == false)
		{
			getDateArea().setLayoutOptimizeBoundary(layoutOptimizeBoundary);
			firePropertyChange("layoutOptimizeBoundary", oldBoundary, layoutOptimizeBoundary);
		}
	}

	/**
	 * True only when the paint-order comparator is a StateOrderComparator with a positive
	 * mouse-over boost; any other comparator reads as false.
	 */
	public boolean getMouseOverActivitiesOntop()
	{
		Comparator aliComp = getDateArea().getActViewPaintOrderComparator();
		return aliComp instanceof DefaultDateArea.StateOrderComparator && ((DefaultDateArea.StateOrderComparator) aliComp).getMouseOverBoost() > 0;
	}

	/**
	 * Builds a new comparator that keeps the selected boost in effect: e.g. with selected
	 * activities on top, turning mouse-over on gives boosts (2, 1) and turning it off gives (0,
	 * 1).
	 */
	public void setMouseOverActivitiesOntop(boolean mouseOverActivitiesOntop)
	{
		boolean oldM = getMouseOverActivitiesOntop();
		if(oldM != mouseOverActivitiesOntop)
		{
			boolean selectedOntop = getSelectedActivitiesOntop();
			int selectedBoost = selectedOntop ? 1 : 0;
			setActivityComparator(new DefaultDateArea.StateOrderComparator(mouseOverActivitiesOntop ? 2 : 0, selectedBoost));
			firePropertyChange("mouseOverActivitiesOntop", oldM, mouseOverActivitiesOntop);
		}
	}

	public boolean getSelectedActivitiesOntop()
	{
		Comparator aliComp = getDateArea().getActViewPaintOrderComparator();
		return aliComp instanceof DefaultDateArea.StateOrderComparator && ((DefaultDateArea.StateOrderComparator) aliComp).getSelectedBoost() > 0;
	}

	/**
	 * Keeps the current mouse-over boost, 2 or 0, and sets the selected boost to 1 or 0 in a new
	 * comparator.
	 */
	public void setSelectedActivitiesOntop(boolean selectedActivitiesOntop)
	{
		boolean oldS = getSelectedActivitiesOntop();
		if(oldS != selectedActivitiesOntop)
		{
			boolean mouseOverOntop = getMouseOverActivitiesOntop();
			int mouseOverBoost = mouseOverOntop ? 2 : 0;

			setActivityComparator(new DefaultDateArea.StateOrderComparator(mouseOverBoost, selectedActivitiesOntop ? 1 : 0));
			firePropertyChange("selectedActivitiesOntop", oldS, selectedActivitiesOntop);
		}
	}

	/**
	 * The same comparator orders both painting and event handling, so event order follows paint
	 * order.
	 */
	private void setActivityComparator(Comparator stateOrderComparator)
	{
		DefaultDateArea dateArea = getDateArea();
		dateArea.setActViewPaintOrderComparator(stateOrderComparator);
		dateArea.setActViewEventOrderComparator(stateOrderComparator);
	}

	public String getActivityDepositoryContext()
	{
		return getDefaultDateArea().getActivityDepositoryContext();
	}

	/**
	 * Any demo bean is moved to the same context so it stays on the one the area uses; forwarding
	 * and event happen only on change.
	 */
	public void setActivityDepositoryContext(String activityDepositoryContext)
	{
		String oldValue = getActivityDepositoryContext();
		if(MigUtil.equals(oldValue, activityDepositoryContext) == false)
		{
			getDefaultDateArea().setActivityDepositoryContext(activityDepositoryContext);
			if(demoDataBean != null)
			{
				demoDataBean.setActivityDepositoryContext(activityDepositoryContext);
			}
			firePropertyChange("activityDepositoryContext", oldValue, activityDepositoryContext);
		}
	}

	public boolean isShowNoFitIcon()
	{
		return getDefaultDateArea().getDefaultNoFitShape() != null;
	}

	/**
	 * Each true creates a new shape even if one is already set, false removes it, and the event
	 * fires either way.
	 */
	public void setShowNoFitIcon(boolean showNoFitIcon)
	{
		boolean oldValue = isShowNoFitIcon();
		getDefaultDateArea().setDefaultNoFitShape(showNoFitIcon ? AShapeUtil.createDefaultNoFitShape("NoFitShape") : null);
		firePropertyChange("showNoFitIcon", oldValue, showNoFitIcon);
	}

	public int getSelectionType()
	{
		return getDefaultDateArea().getSelectionType();
	}

	/**
	 * Forwarding and event happen only on change.
	 */
	public void setSelectionType(int selectionType)
	{
		int oldType = getSelectionType();
		if(oldType != selectionType)
		{
			getDefaultDateArea().setSelectionType(selectionType);
			firePropertyChange("selectionType", oldType, selectionType);
		}
	}

	public Paint getBackgroundPaint()
	{
		return getDefaultDateArea().getBackgroundPaint();
	}

	public void setBackgroundPaint(Paint backgroundPaint)
	{
		Paint oldPaint = getBackgroundPaint();
		getDefaultDateArea().setBackgroundPaint(backgroundPaint);
		firePropertyChange("backgroundPaint", oldPaint, backgroundPaint);
	}

	public boolean getBackgroundPaintViewport()
	{
		return getDefaultDateArea().getBackgroundPaintViewport();
	}

	public void setBackgroundPaintViewport(boolean backgroundPaintViewport)
	{
		boolean oldValue = getBackgroundPaintViewport();
		getDefaultDateArea().setBackgroundPaintViewport(backgroundPaintViewport);
		firePropertyChange("backgroundPaintViewport", oldValue, backgroundPaintViewport);
	}

	public Border getDateAreaInnerBorder()
	{
		return getDateArea().getBorder();
	}

	/**
	 * The inner border is the date area's own Swing border; the outer border below is a separate
	 * area property.
	 */
	public void setDateAreaInnerBorder(Border dateAreaInnerBorder)
	{
		Border oldBorder = getDateAreaInnerBorder();
		getDateArea().setBorder(dateAreaInnerBorder);
		firePropertyChange("dateAreaInnerBorder", oldBorder, dateAreaInnerBorder);
	}

	public Border getDateAreaOuterBorder()
	{
		return getDateArea().getOuterBorder();
	}

	public void setDateAreaOuterBorder(Border dateAreaOuterBorder)
	{
		Border oldBorder = getDateAreaOuterBorder();
		getDateArea().setOuterBorder(dateAreaOuterBorder);
		firePropertyChange("dateAreaOuterBorder", oldBorder, dateAreaOuterBorder);
	}

	/**
	 * The single-argument forms pass false as the weak flag; every listener method here forwards
	 * to the inner date area.
	 */
	public void addActivityDragResizeListener(ActivityDragResizeListener listener)
	{
		addActivityDragResizeListener(listener, false);
	}

	public void addActivityDragResizeListener(ActivityDragResizeListener listener, boolean weak)
	{
		getDateArea().addActivityDragResizeListener(listener, weak);
	}

	public void removeActivityDragResizeListener(ActivityDragResizeListener listener)
	{
		getDateArea().removeActivityDragResizeListener(listener);
	}

	public void addDateChangeListener(DateChangeListener listener)
	{
		addDateChangeListener(listener, false);
	}

	public void addDateChangeListener(DateChangeListener listener, boolean weak)
	{
		getDateArea().addDateChangeListener(listener, weak);
	}

	public void removeDateChangeListener(DateChangeListener listener)
	{
		getDateArea().removeDateChangeListener(listener);
	}

	public void addInteractionListener(InteractionListener listener)
	{
		getDefaultDateArea().addInteractionListener(listener);
	}

	public void addInteractionListener(InteractionListener listener, boolean weak)
	{
		getDefaultDateArea().addInteractionListener(listener, weak);
	}

	public void removeInteractionListener(InteractionListener listener)
	{
		getDefaultDateArea().removeInteractionListener(listener);
	}

	public void addActivityMoveListener(ActivityMoveListener listener)
	{
		addActivityMoveListener(listener, false);
	}

	public void addActivityMoveListener(ActivityMoveListener listener, boolean weak)
	{
		getDateArea().addActivityMoveListener(listener, weak);
	}

	public void removeActivityMoveListener(ActivityMoveListener listener)
	{
		getDateArea().removeActivityMoveListener(listener);
	}

	/**
	 * Mouse and key listeners go on the inner date area, not the bean, so they receive input from
	 * the grid; the remove overrides below take them off that same component.
	 */
	public synchronized void addMouseListener(MouseListener ml)
	{
		getDateArea().addMouseListener(ml);
	}

	public synchronized void addMouseMotionListener(MouseMotionListener mml)
	{
		getDateArea().addMouseMotionListener(mml);
	}

	public synchronized void addMouseWheelListener(MouseWheelListener mwl)
	{
		getDateArea().addMouseWheelListener(mwl);
	}

	public synchronized void addKeyListener(KeyListener kl)
	{
		getDateArea().addKeyListener(kl);
	}

	public synchronized void removeKeyListener(KeyListener kl)
	{
		getDateArea().removeKeyListener(kl);
	}

	public synchronized void removeMouseListener(MouseListener ml)
	{
		getDateArea().removeMouseListener(ml);
	}

	public synchronized void removeMouseMotionListener(MouseMotionListener mml)
	{
		getDateArea().removeMouseMotionListener(mml);
	}

	public synchronized void removeMouseWheelListener(MouseWheelListener mwl)
	{
		getDateArea().removeMouseWheelListener(mwl);
	}

}
