/*
 * Wraps a calendar date area as a JavaBean: a container that builds a DefaultDateArea, installs a
 * default set of decorators, a selection rounder and an activity layout, and then exposes each
 * setting as a getter/setter pair that fires a property change. The bean registers itself as the
 * date area's GridLineSpecProvider and GridLayoutProvider. Grid line, row-size and category
 * settings stored in its fields are read back through createSpecification and createLayout after
 * revalidateGrid runs. Category roots, date and category headers, demo data and dimension layouts
 * are kept here and pushed into the date area or into the container's header slots. Listeners on
 * CategoryDepository, on layout beans and on date changes keep the grid and demo data in step, and
 * the listener add/remove methods forward to the inner date area.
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
 * <P>
 * DateArea bean. This is an extended version of a DateArea.
 *
 * @see com.solterio.calendar.datearea.DateArea
 * @see DefaultDateArea
 */
public class DateAreaBean extends DateAreaContainer implements GridLayoutProvider, GridLineSpecProvider
{
	/**
	 * Default grid line colour, used by all four horizontal and vertical line paints until they
	 * are replaced; the lighter colour below is the default for sub-row lines.
	 */
	protected static final Color DEF_GL_COLOR = new Color(225, 225, 225);
	protected static final Color DEF_LIGHT_GL_COLOR = new Color(240, 240, 240);

	/**
	 * Decorators are created and added to the date area in initialize, which both constructors
	 * call, so the layer and styling properties below can dereference them directly.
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
	 * The occupied paints and place rect are kept on the bean rather than in the decorator because
	 * the decorator is given finished shapes; any change here rebuilds those shapes through
	 * updateOccupiedShape or updateNotOccupiedShape.
	 */
	private Paint occupiedBackgroundPaint = null;
	private Paint occupiedNotBackgroundPaint = null;
	private Paint occupiedOutlinePaint = null;
	private Paint occupiedNotOutlinePaint = null;
	private PlaceRect occupiedPlaceRect = null;

	/**
	 * Passed unchanged as the last argument of the SubRowGridLineProvider built in
	 * createSpecification.
	 */
	private boolean noExpandedFolderGridLine = false;

	/**
	 * A null paint here turns the matching set of lines off, because createSpecification passes 0
	 * instead of 1 as that line count.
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

	private DemoDataBean demoDataBean = null;

	/**
	 * Slots 0 to 3 hold the north, west, south and east headers. validateHeaders uses the slot
	 * index directly as the side index, and setDateHeader uses the SwingConstants edge minus 1
	 * (TOP 1, LEFT 2, BOTTOM 3, RIGHT 4), so both lookups land on the same side.
	 */
	private DateHeaderBean[] dateHeaders = new DateHeaderBean[4];
	private CategoryHeaderBean categoryHeader = null;

	/**
	 * A null entry makes createLayout fall back to a DefaultGridDimensionLayout for that
	 * dimension.
	 */
	private GridLayoutProvider[] dimensionLayouts = new GridLayoutProvider[2]; // width/height of every row, 0=primary dim., 1=secondary dim.

	/**
	 * getCategoryRoot looks up only the first ID, while revalidateCategoryRoot hands the whole
	 * array to CategorySubRowCreator; null means categories are off.
	 */
	private Object[] categoryRootIDs = null;
	private boolean categoryAutoRevalidate = true;
	private boolean categoryShowRoot = false;

	/**
	 * Both exception arrays are kept non-null: the setters replace a null argument with an empty
	 * array before createSpecification reads them.
	 */
	private GridLineException[] horizontalGridLineExceptions = new GridLineException[0];
	private GridLineException[] verticalGridLineExceptions = new GridLineException[0];

	private boolean designTimeHelp = true;

	/**
	 * Set to TRUE or FALSE only by setLicenseKey; getLicenseKey turns the three states into a
	 * status text.
	 */
	private Boolean licenseValid = null; // null = unknown

	/**
	 * While this is non-null, revalidateCategoryRoot leaves the date area's sub-row creator as it
	 * is instead of building one from the category root.
	 */
	private SubRowCreator subRowCreator = null;

	/**
	 * Header slot position for the category header. Date headers use position 0, so a category
	 * header and a date header can sit on the same side without replacing each other.
	 */
	public static final int CAT_HDR_ORDER = 4;

	public DateAreaBean()
	{
		initialize();
	}

	public DateAreaBean(DefaultDateArea dateArea)
	{
		super(dateArea);

		initialize();
	}

	/**
	 * Applies the default configuration to whichever DefaultDateArea the parent holds, either one
	 * it created or the one passed to the constructor.
	 */
	private void initialize()
	{
		DefaultDateArea dateArea = getDefaultDateArea();

		// Primary dimension 0 is the setting that createSpecification and getHeaderEdge treat as
		// row-based, which puts the category header on the left.
		dateArea.setPrimaryDimension(0);
		dateArea.setPrimaryDimensionCellType(44);
		dateArea.setPrimaryDimensionCellTypeCount(1);
		dateArea.setWrapBoundary(new Integer(43));
		// The initial visible range is built from the current clock time, so the first view
		// depends on when the bean is created.
		dateArea.setVisibleDateRange(new DateRange(System.currentTimeMillis(), 43, 5, null, null));

		// Registering this bean as both providers is what makes the date area call back into
		// createSpecification and createLayout when it rebuilds its grid.
		dateArea.setGridLineSpecProvider(this);
		dateArea.setGridLayoutProvider(this);

		AbsRect insets = new AbsRect(1, Integer.valueOf(15));
		DateFormatList dateFormatList = new DateFormatList("d'/'M");

		labelDecorator = new CellLabelDecorator(dateArea, 100, insets, dateFormatList, null, Color.BLACK, AtFraction.CENTER, AtFraction.CENTER, 0, 9, null);
		selectionDecorator = new SelectionGridDecorator(dateArea, 90);
		evenFieldFillDecorator = new EvenFieldFillDecorator(dateArea, 80, 44, null);
		oddRowFillDecorator = new OddRowFillDecorator(dateArea, 70, null, null);
		dateSeparatorDecorator = new DateSeparatorDecorator(dateArea, 110, 42, null);
		activityViewDecorator = dateArea.new ActivityViewDecorator(130);
		multiSelectRectangleDecorator = dateArea.new MultiSelectRectangleDecorator(140);
		gridLineDecorator = new GridLineDecorator(dateArea, 105);
		occupiedDecorator = new OccupiedDecorator(dateArea, 120, null, null, true);
		imageDecorator = new ImageDecorator(50, null, null, false);

		// Because the initial rounder is a BoundaryRounder, getSelectionBoundaryType reports its
		// type until another rounder is installed.
		dateArea.setSelectionRounder(new BoundaryRounder(44));

		// setActivityLayouts builds an identical TimeBoundsLayout when it is given null or an
		// empty array, so both defaults must be changed together.
		dateArea.addActivityLayout(new TimeBoundsLayout(new AtFraction(-0.5f), new AtStart(2f), new AtEnd(-2f), 2));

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

		// The structure listener is registered here to match categoryAutoRevalidate starting as
		// true; setCategoryAutoRevalidate removes and re-adds only that listener, while the
		// property listener stays registered.
		CategoryDepository.addCategoryStructureListener(categoryStructureListener, true);
		CategoryDepository.addPropertyChangeListener(categoryPropertyListener, true);
	}

	/**
	 * Added in setDimensionLayout to dimension layouts that are AbstractBeans, so editing a
	 * property of the layout bean re-runs the date area's dimension layout without replacing the
	 * layout.
	 */
	private final PropertyChangeListener dimensionLayoutListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			getDateArea().revalidateGridDimensionLayout();
		}
	};

	/**
	 * Any change to the category tree rebuilds the grid, since sub-rows are derived from
	 * categories under the root.
	 */
	private final CategoryStructureListener categoryStructureListener = new CategoryStructureListener()
	{
		public void categoryStructureChanged(CategoryStructureEvent e)
		{
			revalidateGrid();
		}
	};

	/**
	 * Category property changes also rebuild the grid, as they can alter sub-rows built from those
	 * categories.
	 */
	private final PropertyChangeListener categoryPropertyListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			revalidateGrid();
		}
	};

	/**
	 * Created only when running inside a bean builder; transient so it is not serialized with the
	 * bean.
	 */
	private transient ChangeListener designTimeChangeListener = null;

	/**
	 * In design time, changes to the static AShape providers recreate the activity views so edited
	 * shapes show at once; the listener is registered before the parent's addNotify.
	 */
	public void addNotify()
	{
		if(Beans.isDesignTime())	{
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
	 * Takes away the design-time listener and any generated demo data when the bean leaves the
	 * component hierarchy, before the parent's own removeNotify.
	 */
	public void removeNotify()
	{
		if(designTimeChangeListener != null)
			DefaultAShapeProvider.removeStaticChangeListener(designTimeChangeListener);

		if(demoDataBean != null)
			demoDataBean.removeDemoData();

		super.removeNotify();
	}

	/**
	 * Normal painting happens first; the help text is then drawn on top only when designTimeHelp
	 * is on and a bean builder is running.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);

		if(isDesignTimeHelp() && Beans.isDesignTime()) {
			Graphics2D g2 = (Graphics2D) g;
			DefaultDateArea da = getDateArea();
			ImmutableDateRange idr = da.getVisibleDateRange();

			String s = "(Remove this text with the \"designTimeHelp\" property)" +
                "\nVisible Date Range: " + idr.toString("yyyy-MM-dd HH:mm", false, false);

			s += "\nPrimary Dimension (primary time flow): " +
                (da.getPrimaryDimension() == 1 ? "VERTICAL" : "HORIZONTAL");
			s += "\nPrimary Dimension cell size: " + da.getPrimaryDimensionCellTypeCount() +
                " " + DateRangeI.DATE_RANGE_NAMES[da.getPrimaryDimensionCellType()-40] + "(s)";

			s += "\nWrap to Next Row/Column at: ";
			if(da.getWrapBoundary() != null)
				s += da.getWrapBoundaryCount() + " " + DateRangeI.DATE_RANGE_NAMES[da.getWrapBoundary().intValue() - 40] + "(s)";
			else
				s += "null (Never)";

			s += "\nDate/Category Header Count. North: " + getHeaders("North").size() +
                ", West: " + getHeaders("West").size() + ", South: " + getHeaders("South").size() +
                ", East: " + getHeaders("East").size();

			s += "\nCategory Header: " + getCategoryHeader();
            s += "\nDemo Data: " + getDemoDataBean();

			s += "\nCategory Root: " + (getCategoryRoot() != null ? getCategoryRoot().getName() : "None (categories disabled)");

			s += "\nPrimary Dimension Layout (row sizes): " + (getPrimaryDimensionLayout() == null ? "null (fit size)" : getPrimaryDimensionLayout());
			s += "\nSecontary Dimension Layout (row sizes): " + (getSecondaryDimensionLayout() == null ? "null (fit size)" : getSecondaryDimensionLayout());

			// The rectangle returned by this first call sizes the background box, which is filled
			// and outlined before the second call so that the text ends up on top.
			Rectangle r = GfxUtil.drawTextLinesInRect(g2, s, da.getScrollPane().getBounds(), 0, new AtStart(7f), new AtStart(7f), 0, true, false, 9);
			// With a returned rectangle of (10, 20, 100, 40) the box becomes (7, 19, 104, 40).
			r.setBounds(r.x - 3, r.y - 1, r.width + 4, r.height);	// Make the background a bit larger than the text
			g2.setColor(new Color(255, 255, 255, 220));
			g2.fill(r);
			g2.setColor(new Color(150, 150, 150));
			g2.draw(r);
			g2.setColor(new Color(100, 100, 100));
			GfxUtil.drawTextLinesInRect(g2, s, da.getScrollPane().getBounds(), 0, new AtStart(7f), new AtStart(7f), 0, true, true, 9);
		}
	}

	/**
	 * Re-syncs the container's header slots with the stored header beans before the parent lays
	 * them out, so a header bean whose component changed is picked up.
	 */
	public void doLayout()
	{
		validateHeaders();

		super.doLayout();
	}

	/**
	 * Setters that change grid line, sub-row or category settings call this so the date area drops
	 * its grid, lays out again and repaints with the current field values.
	 */
	public void revalidateGrid()
	{
		DefaultDateArea da = getDefaultDateArea();

		da.invalidateGrid();
		da.revalidate();
		da.repaint();
	}

	/**
	 * Enables or disables the inner date area, which carries the mouse and key listeners, as well
	 * as the bean itself.
	 */
	public void setEnabled(boolean enabled)
	{
		getDateArea().setEnabled(enabled);

		super.setEnabled(enabled);
	}

	// ########### Internal implementation methods ###########

	public GridDimensionLayout createLayout(Grid grid, int dim)
	{
		// Only DateGrid instances get the user-set layout; any other grid gets the default. dim is
		// 0 or 1 and indexes the two-slot dimensionLayouts array.
		if(grid instanceof DateGrid && dimensionLayouts[dim] != null)
			return dimensionLayouts[dim].createLayout(grid, dim);

        // The fallback spreads the grid's cells in that dimension through a single GridSegmentSpec
        // sized to the cell count.
        return new DefaultGridDimensionLayout(dim, new GridSegmentSpec(grid.getCellCount(dim)), true);
	}

	public DefaultDateArea getDefaultDateArea()
	{
		return (DefaultDateArea) getDateArea();
	}

	/**
	 * Builds a fresh specification on each call from the current fields, so a setter only has to
	 * call revalidateGrid to have its change used.
	 */
	public GridLineSpecification createSpecification(DateArea dateArea)
	{
		boolean useRows = getDateArea().getPrimaryDimension() == 0;

		boolean hasHEPaint = horizontalGridLinePaintEven != null;
		boolean hasHOPaint = horizontalGridLinePaintOdd != null;
		boolean hSF = this.horizontalGridLineShowFirst;
		boolean hSL = this.horizontalGridLineShowLast;
		// The four counts are show-first, even, odd and show-last, each 1 or 0. With the defaults
		// (no first or last, both paints set) the counts are 0, 1, 1, 0.
		DefaultGridLineProvider defaultHorizontaldGLP = new DefaultGridLineProvider(hSF ? 1 : 0, hasHEPaint ? 1 : 0, hasHOPaint ? 1 : 0, hSL ? 1 : 0, horizontalGridLinePaintEven, horizontalGridLinePaintOdd, horizontalGridLineExceptions);

		boolean hasVEPaint = verticalGridLinePaintEven != null;
		boolean hasVOPaint = verticalGridLinePaintOdd != null;
		boolean vSF = this.verticalGridLineShowFirst;
		boolean vSL = this.verticalGridLineShowLast;
		DefaultGridLineProvider defaultVerticalGLP = new DefaultGridLineProvider(vSF ? 1 : 0, hasVEPaint ? 1 : 0, hasVOPaint ? 1 : 0, vSL ? 1 : 0, verticalGridLinePaintEven, verticalGridLinePaintOdd, verticalGridLineExceptions);

		SubRowGridLineProvider subGLP = new SubRowGridLineProvider(false, false, new GridLine(0, 1, subRowGridLinePaint), noExpandedFolderGridLine);

		// The order of the first two providers swaps with the primary dimension: when it is 0, the
		// vertical provider goes first and the horizontal second, otherwise the reverse.
		return new GridLineSpecification(useRows ? defaultVerticalGLP : defaultHorizontaldGLP, useRows ? defaultHorizontaldGLP : defaultVerticalGLP, subGLP);
	}

	// ################### Bean properties #################################

	public boolean isDesignTimeHelp()
	{
		return designTimeHelp;
	}

	public void setDesignTimeHelp(boolean designTimeHelp)
	{
		this.designTimeHelp = designTimeHelp;

		repaint();
	}

	public void setLicenseKey(String key)
	{
		// The property value is the status text from getLicenseKey, not the key itself, so an
		// event fires only when the status text changes.
		String prevKey = getLicenseKey();

		try {
			LicenseValidator.setLicenseKey(key);
			licenseValid = Boolean.TRUE;
		} catch (IllegalAccessError e) {
			licenseValid = Boolean.FALSE;
		}

		String licenseKey = getLicenseKey();
		if(!licenseKey.equals(prevKey))
			firePropertyChange("licenseKey", prevKey, licenseKey);
	}

	public String getLicenseKey()
	{
		// Gives one of four fixed texts: not set, demo, correct or incorrect, depending on
		// licenseValid and the validator.
		if(licenseValid == null)
			return "License Key Not Set";

		if(licenseValid.booleanValue())
			return LicenseValidator.isDemo("C") ? "Demo License Key" : "License Key Correct";

		return "License Key Incorrect";
	}

	public String getVisibleDateRangeString()
	{
		return getDefaultDateArea().getVisibleDateRangeString();
	}

	public void setVisibleDateRangeString(String vdrs)
	{
		// Compares the new string with the current one, so setting an equal string neither touches
		// the date area nor fires an event.
		String dateRangeString = getVisibleDateRangeString();

		if(!dateRangeString.equals(vdrs)) {
			getDefaultDateArea().setVisibleDateRangeString(vdrs);
			firePropertyChange("visibleDateRangeString", dateRangeString, vdrs);
		}
	}

	public Category getCategoryRoot()
	{
		// The root is looked up in CategoryDepository on each call, so it shows the depository's
		// current category for the stored ID.
		return categoryRootIDs != null ? CategoryDepository.getCategory(categoryRootIDs[0]) : null;
	}

	public void setCategoryRoot(Category category)
	{
		// Equality is by identity. A category that is not in the depository only triggers a
		// warning; its ID is still stored and getCategoryRoot will return null for it until the
		// depository holds it.
		Category prevRoot = getCategoryRoot();

		if(prevRoot == category)
			return;

		if(category != null && CategoryDepository.getCategory(category.getId()) == null)
			System.err.println("Warning! Setting Category root that is not in the CategoryDepository.");

		// Only the category ID is kept, wrapped in a one-element array, so the root stays tied to
		// the depository entry rather than to this object.
		categoryRootIDs = category != null ? new Object[] { category.getId() } : null;

		revalidateCategoryRoot();

		firePropertyChange("categoryRoot", prevRoot, category);
	}

	public Object[] getCategoryRootIDs()
	{
		return categoryRootIDs;
	}

	public void setCategoryRootIDs(Object[] categoryIDs)
	{
		Category prevRoot = getCategoryRoot();

		if(MigUtil.equals(prevRoot, categoryIDs))
			return;

		// The given array is stored as is and later passed to CategorySubRowCreator by
		// revalidateCategoryRoot.
		categoryRootIDs = categoryIDs;

		revalidateCategoryRoot();

		firePropertyChange("categoryRoots", prevRoot, categoryIDs);
	}

	public boolean getCategoryAutoRevalidate()
	{
		return categoryAutoRevalidate;
	}

	public void setCategoryAutoRevalidate(boolean categoryAutoRevalidate)
	{
		// The early return means the value really changed, which is why the old value in the event
		// can be written as the negation of the new one.
		if(this.categoryAutoRevalidate == categoryAutoRevalidate)
			return;

		this.categoryAutoRevalidate = categoryAutoRevalidate;

		if(categoryAutoRevalidate)
			CategoryDepository.addCategoryStructureListener(categoryStructureListener, true);
		else
			CategoryDepository.removeCategoryStructureListener(categoryStructureListener);

		firePropertyChange("categoryAutoRevalidate", !categoryAutoRevalidate, categoryAutoRevalidate);
	}

	public SubRowCreator getSubRowCreator()
	{
		return subRowCreator;
	}

	public void setSubRowCreator(SubRowCreator subRowCreator)
	{
		// Only stored; while it is non-null, revalidateCategoryRoot no longer replaces the date
		// area's sub-row creator.
		this.subRowCreator = subRowCreator;
	}

	public boolean getCategoryShowRoot()
	{
		return categoryShowRoot;
	}

	public void setCategoryShowRoot(boolean categoryShowRoot)
	{
		// A change rebuilds the sub-row creator because the show-root flag is passed into
		// CategorySubRowCreator's constructor.
		if(this.categoryShowRoot != categoryShowRoot) {
            this.categoryShowRoot = categoryShowRoot;

			revalidateCategoryRoot();

			firePropertyChange("categoryShowRoot", !categoryShowRoot, categoryShowRoot);
		}
	}

	private void revalidateCategoryRoot()
	{
		// Example: with root IDs {a} and categoryShowRoot false, the date area gets new
		// CategorySubRowCreator({a}, false); with null IDs its creator is cleared. The grid is
		// rebuilt in every case.
		if(subRowCreator == null) {
			Object[] rootCategoryIDs = getCategoryRootIDs();
			DefaultDateArea da = getDefaultDateArea();

			if(rootCategoryIDs != null)
				da.setSubRowCreator(new CategorySubRowCreator(rootCategoryIDs, getCategoryShowRoot()));
			else
				da.setSubRowCreator(null);
		}

		revalidateGrid();
	}

	public int getLayerForActivities()
	{
		// Layer getters and setters act on the decorator object itself, so the stored index is the
		// one the date area sorts by.
		return activityViewDecorator.getLayerIndex();
	}

	public void setLayerForActivities(int layerForActivities)
	{
		int prevVal = getLayerForActivities();

		// After a layer index changes the date area must re-sort its decorators, otherwise the old
		// painting order would remain. Each layer setter below follows this same pattern.
		activityViewDecorator.setLayerIndex(layerForActivities);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForActivities", prevVal, layerForActivities);
	}

	public int getLayerForMultiSelectRectangle()
	{
		return multiSelectRectangleDecorator.getLayerIndex();
	}

	public void setLayerForMultiSelectRectangle(int layerForMultiSelectRectangle)
	{
		int prevVal = getLayerForMultiSelectRectangle();

		// Moves the multi-select rectangle in the decorator order; sortDecorators applies it.
		multiSelectRectangleDecorator.setLayerIndex(layerForMultiSelectRectangle);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForMultiSelectRectangle", prevVal, layerForMultiSelectRectangle);
	}

	public int getLayerForGridLines()
	{
		return gridLineDecorator.getLayerIndex();
	}

	public void setLayerForGridLines(int layerForGridLines)
	{
		int prevVal = getLayerForGridLines();

		// Moves the grid lines in the decorator order; sortDecorators applies it.
		gridLineDecorator.setLayerIndex(layerForGridLines);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForGridLines", prevVal, layerForGridLines);
	}

	public int getLayerForDividers()
	{
		return dateSeparatorDecorator.getLayerIndex();
	}

	public void setLayerForDividers(int layerForDividers)
	{
		int prevVal = getLayerForDividers();

		// The divider property is backed by the date separator decorator.
		dateSeparatorDecorator.setLayerIndex(layerForDividers);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForDividers", prevVal, layerForDividers);
	}

	public int getLayerForSelections()
	{
		return selectionDecorator.getLayerIndex();
	}

	public void setLayerForSelections(int layerForSelections)
	{
		int prevVal = getLayerForSelections();

		// Re-sorts after moving the selection decorator, as for the other layers.
		selectionDecorator.setLayerIndex(layerForSelections);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForSelections", prevVal, layerForSelections);
	}

	public int getLayerForLabels()
	{
		return labelDecorator.getLayerIndex();
	}

	public void setLayerForLabels(int layerForLabels)
	{
		int prevVal = getLayerForLabels();

		// Re-sorts after moving the label decorator, as for the other layers.
		labelDecorator.setLayerIndex(layerForLabels);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForLabels", prevVal, layerForLabels);
	}

	public int getLayerForEvenFieldFill()
	{
		return evenFieldFillDecorator.getLayerIndex();
	}

	public void setLayerForEvenFieldFill(int layerForEvenFieldFill)
	{
		int prevVal = getLayerForEvenFieldFill();

		// Re-sorts after moving the even field fill decorator.
		evenFieldFillDecorator.setLayerIndex(layerForEvenFieldFill);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForEvenFieldFill", prevVal, layerForEvenFieldFill);
	}

	public int getLayerForOccupied()
	{
		return occupiedDecorator.getLayerIndex();
	}

	public void setLayerForOccupied(int layerForOccupied)
	{
		int prevVal = getLayerForOccupied();

		// Re-sorts after moving the occupied decorator.
		occupiedDecorator.setLayerIndex(layerForOccupied);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForOccupied", prevVal, layerForOccupied);
	}

	public int getLayerForImage()
	{
		return imageDecorator.getLayerIndex();
	}

	public void setLayerForImage(int layerForImage)
	{
		int prevVal = getLayerForImage();

		// Re-sorts after moving the image decorator.
		imageDecorator.setLayerIndex(layerForImage);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForImage", prevVal, layerForImage);
	}

	public int getLayerForOddFill()
	{
		return oddRowFillDecorator.getLayerIndex();
	}

	public void setLayerForOddFill(int layerForOddFill)
	{
		int prevVal = getLayerForOddFill();

		// The odd fill property is backed by the odd row fill decorator, which also holds the odd
		// column paint.
		oddRowFillDecorator.setLayerIndex(layerForOddFill);
		getDefaultDateArea().sortDecorators();

		firePropertyChange("layerForOddFill", prevVal, layerForOddFill);
	}

	/**
	 * Created once on first use and reused for later demo beans; it reads the demoDataBean field
	 * when an event arrives, so swapping beans does not need a new listener.
	 */
	private transient DateChangeListener dateChangeListener = null;

	public DemoDataBean getDemoDataBean()
	{
		return demoDataBean;
	}

	public void setDemoDataBean(DemoDataBean demoDataBean)
    {
		// Data from the previous bean is removed before the new bean is stored and filled.
		DemoDataBean prevBean = getDemoDataBean();

		if(prevBean != null)
			prevBean.removeDemoData();

		this.demoDataBean = demoDataBean;

		if(demoDataBean != null) {
            // The new bean is given the activity context and the current visible range before
            // createDemoData, so the generated activities fall inside what is shown.
            demoDataBean.setActivityDepositoryContext(getActivityDepositoryContext());
			demoDataBean.setDataDateRange(getDateArea().getVisibleDateRange());

			demoDataBean.createDemoData();

			if(dateChangeListener == null) {

				dateChangeListener = new DateChangeListener()
				{
					public void dateRangeChanged(DateChangeEvent e)
					{
						// Only date events of type 4 regenerate the demo data; the null check
						// covers a bean cleared while the listener is still registered.
						if(e.getType() == 4 && DateAreaBean.this.demoDataBean != null)
							DateAreaBean.this.demoDataBean.createDemoData();
					}
				};
			}

			getDateArea().addDateChangeListener(dateChangeListener);
		} else {

			// With no demo bean left, the date listener is detached so later date changes do
			// nothing here.
			if(dateChangeListener != null)
				getDateArea().removeDateChangeListener(dateChangeListener);
		}

		// Rebuilds the sub-row creator and the grid after the demo data changes.
		revalidateCategoryRoot();

		firePropertyChange("demoDataBean", prevBean, demoDataBean);
	}

	public XtdImage getImage()
	{
		return imageDecorator.getXtdImage();
	}

	public void setImage(XtdImage image)
	{
		XtdImage prevImage = getImage();

		// The image and its placement live in the image decorator; the bean only forwards them and
		// fires the change.
		imageDecorator.setXtdImage(image);

		firePropertyChange("image", prevImage, image);
	}

	public PlaceRect getImagePlaceRect()
	{
		return imageDecorator.getPlaceRect();
	}

	public void setImagePlaceRect(PlaceRect imagePlaceRect)
	{
		PlaceRect prevRect = getImagePlaceRect();

		imageDecorator.setPlaceRect(imagePlaceRect);

		firePropertyChange("imagePlaceRect", prevRect, imagePlaceRect);
	}

	public boolean getImageTiling()
	{
		return imageDecorator.getTiling();
	}

	public void setImageTiling(boolean imageTiling)
	{
		boolean prevTiling = getImageTiling();

		imageDecorator.setTiling(imageTiling);

		firePropertyChange("imageTiling", prevTiling, imageTiling);
	}

	public Paint getOccupiedBackgroundPaint()
	{
		return occupiedBackgroundPaint;
	}

	public void setOccupiedBackgroundPaint(Paint occupiedBackgroundPaint)
	{
		Paint prevVal = getOccupiedBackgroundPaint();
		// The field is stored first because updateOccupiedShape reads all occupied fields to build
		// the new shape.
		this.occupiedBackgroundPaint = occupiedBackgroundPaint;

		updateOccupiedShape();

		firePropertyChange("occupiedBackgroundPaint", prevVal, occupiedBackgroundPaint);
	}

	public Paint getOccupiedOutlinePaint()
	{
		return occupiedOutlinePaint;
	}

	public void setOccupiedOutlinePaint(Paint occupiedOutlinePaint)
	{
		Paint prevVal = getOccupiedOutlinePaint();
		this.occupiedOutlinePaint = occupiedOutlinePaint;

		updateOccupiedShape();

		firePropertyChange("occupiedOutlinePaint", prevVal, occupiedOutlinePaint);
	}

	public Paint getOccupiedNotBackgroundPaint()
	{
		return occupiedNotBackgroundPaint;
	}

	public void setOccupiedNotBackgroundPaint(Paint occupiedNotBackgroundPaint)
	{
		Paint prevVal = getOccupiedNotBackgroundPaint();
		// The not-occupied paints feed updateNotOccupiedShape, which builds the second shape held
		// by the same decorator.
		this.occupiedNotBackgroundPaint = occupiedNotBackgroundPaint;

		updateNotOccupiedShape();

		firePropertyChange("occupiedNotBackgroundPaint", prevVal, occupiedNotBackgroundPaint);
	}

	public Paint getOccupiedNotOutlinePaint()
	{
		return occupiedNotOutlinePaint;
	}

	public void setOccupiedNotOutlinePaint(Paint occupiedNotOutlinePaint)
	{
		Paint prevVal = getOccupiedNotOutlinePaint();
		this.occupiedNotOutlinePaint = occupiedNotOutlinePaint;

		updateNotOccupiedShape();

		firePropertyChange("occupiedNotOutlinePaint", prevVal, occupiedNotOutlinePaint);
	}

	public PlaceRect getOccupiedPlaceRect()
	{
		return occupiedPlaceRect;
	}

	public void setOccupiedPlaceRect(PlaceRect occupiedPlaceRect)
	{
		PlaceRect prevVal = getOccupiedPlaceRect();
		this.occupiedPlaceRect = occupiedPlaceRect;

		// The place rect is shared by both shapes, so both are rebuilt.
		updateOccupiedShape();
		updateNotOccupiedShape();

		firePropertyChange("occupiedPlaceRect", prevVal, occupiedPlaceRect);
	}

	public boolean getOccupiedMergeOverlapping()
	{
		return occupiedDecorator.getMergeOverlapping();
	}

	public void setOccupiedMergeOverlapping(boolean occupiedMergeOverlapping)
	{
		boolean prevVal = getOccupiedMergeOverlapping();

		// Merging and rounding are held by the occupied decorator itself and are forwarded without
		// rebuilding shapes.
		occupiedDecorator.setMergeOverlapping(occupiedMergeOverlapping);

		firePropertyChange("occupiedMergeOverlapping", prevVal, occupiedMergeOverlapping);
	}

	public Integer getOccupiedRoundToRangeType()
	{
		return occupiedDecorator.getRoundToRangeType();
	}

	public void setOccupiedRoundToRangeType(Integer occupiedRoundToRangeType)
	{
		Integer prevVal = getOccupiedRoundToRangeType();

		occupiedDecorator.setRoundToRangeType(occupiedRoundToRangeType);

		firePropertyChange("occupiedRoundToRangeType", prevVal, occupiedRoundToRangeType);
	}

	private void updateOccupiedShape()
	{
		// Builds the occupied shape for the date area's secondary dimension from the current
		// paints and place rect; null paints are passed through as they are.
		RootAShape occupiedShape = OccupiedDecorator.createDefaultOccupiedShape(getDateArea().getSecondaryDimension(),
				occupiedBackgroundPaint, occupiedOutlinePaint, occupiedPlaceRect);

		occupiedDecorator.setOccupiedShape(occupiedShape);

		// Called after every shape rebuild so the repaint expansion matches whether any occupied
		// shape is set.
		updateRepaintCellExpand();
	}

	private void updateNotOccupiedShape()
	{
		// Builds the not-occupied shape in the same way, from the not-occupied paints and the
		// shared place rect.
		RootAShape notOccupiedShape = OccupiedDecorator.createDefaultNotOccupiedShape(getDateArea().getSecondaryDimension(),
				occupiedNotBackgroundPaint, occupiedNotOutlinePaint, occupiedPlaceRect);

		occupiedDecorator.setNotOccupiedShape(notOccupiedShape);

		updateRepaintCellExpand();
	}

	private void updateRepaintCellExpand()
	{
		Insets insets = null;
		// Zero insets are set when either shape exists and null when both are absent.
		if(occupiedDecorator.getOccupiedShape() != null || occupiedDecorator.getNotOccupiedShape() != null)
			insets = new Insets(0, 0, 0, 0);

		getDefaultDateArea().setRepaintCellExpand(insets);
	}

	public String getActivityPaintContext()
	{
		ActivityViewRenderer renderer = getDateArea().getActivityViewRenderer();

		// Null when the renderer is not an AShapeRenderer.
		return renderer instanceof AShapeRenderer ? ((AShapeRenderer) renderer).getDefaultPaintContext() : null;
	}

	public void setActivityPaintContext(String activityPaintContext)
	{
		String prevVal = getActivityPaintContext();
		ActivityViewRenderer renderer = getDateArea().getActivityViewRenderer();

		// With any other renderer the value is dropped and no event fires.
		if(renderer instanceof AShapeRenderer) {
			((AShapeRenderer) renderer).setDefaultPaintContext(activityPaintContext);
			firePropertyChange("activityPaintContext", prevVal, activityPaintContext);
		}
	}

	public GridLayoutProvider getPrimaryDimensionLayout()
	{
		// Slot 0 of dimensionLayouts; null means createLayout uses the default layout.
		return dimensionLayouts[0];
	}

	public void setPrimaryDimensionLayout(GridLayoutProvider primaryDimensionLayout)
	{
		setDimensionLayout(primaryDimensionLayout, 0, "primaryDimensionLayout");
	}

	public GridLayoutProvider getSecondaryDimensionLayout()
	{
		return dimensionLayouts[1];
	}

	public void setSecondaryDimensionLayout(GridLayoutProvider secondaryDimensionLayout)
	{
		setDimensionLayout(secondaryDimensionLayout, 1, "secondaryDimensionLayout");
	}

	private void setDimensionLayout(GridLayoutProvider dimensionLayout, int dim, String propName)
	{
		// Changes only on a different instance; setting the same layout again does nothing.
		GridLayoutProvider prevVal = dimensionLayouts[dim];

		if(prevVal == dimensionLayout)
			return;

		// The shared listener is taken off the old layout bean so it no longer triggers layout
		// runs for this area.
		if(prevVal instanceof AbstractBean)
			((AbstractBean) prevVal).removePropertyChangeListener(dimensionLayoutListener);

		// The old layout is disconnected only if it points at this date area, so a layout already
		// connected elsewhere keeps that link.
		if(prevVal instanceof DateAreaConnection && ((DateAreaConnection) prevVal).getConnectedDateArea() == getDateArea())
			((DateAreaConnection) prevVal).setConnectedDateArea(null); // Remove prev. ref

		dimensionLayouts[dim] = dimensionLayout;

		// The new layout is connected to this date area before the area lays out again.
		if(dimensionLayout instanceof DateAreaConnection)
			((DateAreaConnection) dimensionLayout).setConnectedDateArea(getDateArea());

		// Re-runs the dimension layout so createLayout is asked again and picks up the new
		// provider.
		getDateArea().revalidateGridDimensionLayout();

		firePropertyChange(propName, prevVal, dimensionLayout);

		// The listener is attached last, after the layout has been applied and the event fired.
		if(dimensionLayout instanceof AbstractBean)
			((AbstractBean) dimensionLayout).addPropertyChangeListener(dimensionLayoutListener, true);
	}

	public Integer getWrapBoundary()
	{
		return getDefaultDateArea().getWrapBoundary();
	}

	public void setWrapBoundary(Integer wrapBoundary)
	{
		// Equal values return before touching the date area, so no event fires for them.
		Integer prevVal = getWrapBoundary();

		if(MigUtil.equals(prevVal, wrapBoundary))
			return;

		getDefaultDateArea().setWrapBoundary(wrapBoundary);

		firePropertyChange("wrapBoundary", prevVal, wrapBoundary);
	}

	public int getWrapBoundaryCount()
	{
		return getDefaultDateArea().getWrapBoundaryCount();
	}

	public void setWrapBoundaryCount(int wrapBoundaryCount)
	{
		// The count, cell type and primary dimension setters below follow the same pattern: return
		// on an equal value, forward to the date area, then fire.
		int prevVal = getWrapBoundaryCount();

		if(prevVal == wrapBoundaryCount)
			 return;

		getDefaultDateArea().setWrapBoundaryCount(wrapBoundaryCount);

		firePropertyChange("wrapBoundaryCount", prevVal, wrapBoundaryCount);
	}

	public int getPrimaryDimensionCellTypeCount()
	{
		return getDefaultDateArea().getPrimaryDimensionCellTypeCount();
	}

	public void setPrimaryDimensionCellTypeCount(int primaryDimensionCellTypeCount)
	{
		int prevVal = getPrimaryDimensionCellTypeCount();

		if(prevVal == primaryDimensionCellTypeCount)
			 return;

		getDefaultDateArea().setPrimaryDimensionCellTypeCount(primaryDimensionCellTypeCount);

		firePropertyChange("primaryDimensionCellTypeCount", prevVal, primaryDimensionCellTypeCount);
	}

	public int getPrimaryDimensionCellType()
	{
		return getDefaultDateArea().getPrimaryDimensionCellType();
	}

	public void setPrimaryDimensionCellType(int primaryDimensionCellType)
	{
		int prevVal = getPrimaryDimensionCellType();

		if(prevVal == primaryDimensionCellType)
			 return;

		getDefaultDateArea().setPrimaryDimensionCellType(primaryDimensionCellType);

		firePropertyChange("primaryDimensionCellType", prevVal, primaryDimensionCellType);
	}

	public int getPrimaryDimension()
	{
		return getDefaultDateArea().getPrimaryDimension();
	}

	public void setPrimaryDimension(int primaryDimension)
	{
		int prevVal = getPrimaryDimension();

		if(prevVal == primaryDimension)
			 return;

		// The category header side depends on the primary dimension, so it is moved right after
		// the dimension changes; switching from 0 to 1 moves it from the left side to the top.
		getDefaultDateArea().setPrimaryDimension(primaryDimension);
		updateCategoryHeaderEdge();

		firePropertyChange("primaryDimension", prevVal, primaryDimension);
	}

	public ActivityLayout[] getActivityLayouts()
	{
		List layouts = getDefaultDateArea().getActivityLayouts();

		// Copies the date area's layout list into a new array.
		return (ActivityLayout[]) layouts.toArray(new ActivityLayout[layouts.size()]);
	}

	public void setActivityLayouts(ActivityLayout[] activityLayouts)
	{
		ActivityLayout[] prev = getActivityLayouts();

		// Null elements are removed first, so an array that held only nulls gets the default
		// layout below.
		if(activityLayouts != null)
			activityLayouts = (ActivityLayout[]) MigUtil.removeNullArrayElements(activityLayouts);

		// The default is the same TimeBoundsLayout that initialize installs.
		if(activityLayouts == null || activityLayouts.length == 0)
			activityLayouts = new ActivityLayout[] { new TimeBoundsLayout(new AtFraction(-0.5f), new AtStart(2f), new AtEnd(-2f), 2) };

		getDefaultDateArea().setActivityLayouts(Arrays.asList(activityLayouts));

		// The new value in the event is the cleaned array, not the argument as given.
		firePropertyChange("activityLayouts", prev, activityLayouts);
	}

	public long getSnapToMillis()
	{
		return getDateArea().getSnapToMillis();
	}

	public void setSnapToMillis(long snapTo)
	{
		long prevVal = getSnapToMillis();

		// Forwarded with no equality check, so the event fires on each call.
		getDateArea().setSnapToMillis(snapTo);

		firePropertyChange("snapToMillis", prevVal, snapTo);
	}

	public CategoryHeaderBean getCategoryHeader()
	{
		return categoryHeader;
	}

	public void setCategoryHeader(CategoryHeaderBean categoryHeader)
	{
		// The field must be set before setDateHeader, because validateHeaders reads categoryHeader
		// to fill the category slot.
		this.categoryHeader = categoryHeader;

		// The side follows the primary dimension and the slot is CAT_HDR_ORDER, so the category
		// header never takes a date header's slot 0.
		setDateHeader(categoryHeader, getHeaderEdge(), "categoryHeader", CAT_HDR_ORDER);
	}

	private void updateCategoryHeaderEdge()
	{
		// Nothing to move when no category header bean is set, or when the bean has no header
		// component yet.
		if(categoryHeader == null)
            return;

		Header hdr = categoryHeader.getHeader();
		int newEdge = getHeaderEdge();

		if(hdr != null) {
			// The side name is computed with the new edge, then the bean is told its edge so both
			// agree.
			moveHeader(hdr, getSideName(newEdge - 1, categoryHeader), CAT_HDR_ORDER);
			categoryHeader.setEdge(newEdge);
		}
	}

	private int getHeaderEdge()
	{
		// Primary dimension 0 gives LEFT (2) and anything else gives TOP (1); callers subtract 1,
		// giving side index 1 for west or 0 for north.
		return getDefaultDateArea().getPrimaryDimension() == 0 ? SwingConstants.LEFT : SwingConstants.TOP;
	}

	public DateHeaderBean getNorthDateHeader()
	{
		return dateHeaders[0];
	}

	public void setNorthDateHeader(DateHeaderBean northDateHeader)
	{
		// The array slot is filled first because validateHeaders re-applies all four headers from
		// dateHeaders; the east, west and south setters work the same way.
		dateHeaders[0] = northDateHeader;

		int edge = SwingConstants.TOP;
		setDateHeader(northDateHeader, edge, "northDateHeader", 0);
	}

	public DateHeaderBean getWestDateHeader()
	{
		return dateHeaders[1];
	}

	public void setWestDateHeader(DateHeaderBean westDateHeader)
	{
		dateHeaders[1] = westDateHeader;

		int edge = SwingConstants.LEFT;
		setDateHeader(westDateHeader, edge, "westDateHeader", 0);
	}

	public DateHeaderBean getSouthDateHeader()
	{
		return dateHeaders[2];
	}

	public void setSouthDateHeader(DateHeaderBean southDateHeader)
	{
		dateHeaders[2] = southDateHeader;

		int edge = SwingConstants.BOTTOM;
		setDateHeader(southDateHeader, edge, "southDateHeader", 0);
	}

	public DateHeaderBean getEastDateHeader()
	{
		return dateHeaders[3];
	}

	public void setEastDateHeader(DateHeaderBean eastDateHeader)
	{
		dateHeaders[3] = eastDateHeader;

		int edge = SwingConstants.RIGHT;
		setDateHeader(eastDateHeader, edge, "eastDateHeader", 0);
	}

	private void setDateHeader(AbstractHeaderBean bean, int edge, String propName, int position)
	{
		// edge - 1 turns the SwingConstants edge into the side index, and position picks the slot
		// on that side. Whatever header sits there is detached from this container.
		Header prevHeader = getHeader(getSideName(edge - 1, bean), position);
		if(prevHeader instanceof AbstractHeaderBean)
			((AbstractHeaderBean) prevHeader).setDateAreaContainer(null);

		if(bean != null) {
			// The new bean learns its container and edge before validateHeaders installs its
			// header component.
			bean.setDateAreaContainer(this);
			bean.setEdge(edge);
		}

		validateHeaders();

		// A null property name skips the event; the header shown in the event's old value is the
		// component that was in the slot.
		if(propName != null)
			firePropertyChange(propName, prevHeader, bean);
	}

	public void validateHeaders()
	{
		// For each of the four sides, position 0 is set from the stored bean, or set to null when
		// no bean is stored, which clears it.
		for(int i = 0; i < dateHeaders.length; i++) {
			DateHeaderBean hdrBean = dateHeaders[i];
			setHeader(hdrBean != null ? hdrBean.getHeader() : null, getSideName(i, hdrBean), 0);
		}

		// The category header goes to the side picked by getHeaderEdge at CAT_HDR_ORDER, so it
		// follows the primary dimension.
		Header catHdr = categoryHeader != null ? categoryHeader.getHeader() : null;
		setHeader(catHdr, getSideName(getHeaderEdge() - 1, categoryHeader), CAT_HDR_ORDER);
	}

	private String getSideName(int edge, AbstractHeaderBean bean)
	{
		// Rows of SIDES are the four edges; the column comes from the bean's expandToCorner, or 0
		// when there is no bean.
		return SIDES[edge][bean != null ? bean.getExpandToCorner() : 0];
	}

	public Font getLabelFont()
	{
		// Label properties below are forwarded to the cell label decorator without equality
		// checks; each setter fires with the value read just before the change.
		return labelDecorator.getFont();
	}

	public void setLabelFont(Font labelFont)
	{
		Font prevVal = getLabelFont();

		labelDecorator.setFont(labelFont);

		firePropertyChange("labelFont", prevVal, labelFont);
	}

	public Font getLabelNowFont()
	{
		return labelDecorator.getNowFont();
	}

	public void setLabelNowFont(Font labelNowFont)
	{
		Font prevVal = getLabelNowFont();

		labelDecorator.setNowFont(labelNowFont);

		firePropertyChange("labelNowFont", prevVal, labelNowFont);
	}

	public int getLabelAntiAlias()
	{
		return labelDecorator.getTextAntiAlias();
	}

	public void setLabelAntiAlias(int labelAntiAlias)
	{
		int prevVal = getLabelAntiAlias();

		labelDecorator.setTextAntiAlias(labelAntiAlias);

		firePropertyChange("labelAntiAlias", prevVal, labelAntiAlias);
	}

	public Paint getLabelBackground()
	{
		return labelDecorator.getBackground();
	}

	public void setLabelBackground(Paint labelBackground)
	{
		Paint prevVal = getLabelBackground();

		labelDecorator.setBackground(labelBackground);

		firePropertyChange("labelBackground", prevVal, labelBackground);
	}

	public Paint getLabelNowBackground()
	{
		return labelDecorator.getNowBackground();
	}

	public void setLabelNowBackground(Paint labelNowBackground)
	{
		Paint prevVal = getLabelNowBackground();

		labelDecorator.setNowBackground(labelNowBackground);

		firePropertyChange("labelNowBackground", prevVal, labelNowBackground);
	}

	public Border getLabelBorder()
	{
		return labelDecorator.getBorder();
	}

	public void setLabelBorder(Border labelBorder)
	{
		Border prevVal = getLabelBorder();

		labelDecorator.setBorder(labelBorder);

		firePropertyChange("labelBorder", prevVal, labelBorder);
	}

	public Border getLabelNowBorder()
	{
		return labelDecorator.getNowBorder();
	}

	public void setLabelNowBorder(Border labelNowBorder)
	{
		Border prevVal = getLabelNowBorder();

		labelDecorator.setNowBorder(labelNowBorder);

		firePropertyChange("labelNowBorder", prevVal, labelNowBorder);
	}

	public Color getLabelForeground()
	{
		// The decorator stores a Paint; the cast assumes it holds a Color, which the Color-typed
		// setter ensures.
		return (Color) labelDecorator.getForeground();
	}

	public void setLabelForeground(Color labelForeground)
	{
		Color prevVal = getLabelForeground();

		labelDecorator.setForeground(labelForeground);

		firePropertyChange("labelForeground", prevVal, labelForeground);
	}

    public Color getLabelShadowForeground()
    {
        return (Color) labelDecorator.getShadowForeground();
    }

    public void setLabelShadowForeground(Color shadowForeground)
    {
        Color prevVal = getLabelShadowForeground();

        labelDecorator.setShadowForeground(shadowForeground);

        firePropertyChange("labelShadowForeground", prevVal, shadowForeground);
    }

    public Point getLabelShadowOffset()
    {
        return labelDecorator.getShadowOffset();
    }

    public void setLabelShadowOffset(Point shadowOffset)
    {
        Point prevVal = getLabelShadowOffset();

        labelDecorator.setShadowOffset(shadowOffset);

        firePropertyChange("labelShadowOffset", prevVal, shadowOffset);
    }

    public Color getLabelNowShadowForeground()
    {
        return (Color) labelDecorator.getNowShadowForeground();
    }

    public void setLabelNowShadowForeground(Color nowShadowForeground)
    {
        Color prevVal = getLabelNowShadowForeground();

        labelDecorator.setNowShadowForeground(nowShadowForeground);

        firePropertyChange("labelNowShadowForeground", prevVal, nowShadowForeground);
    }

    public Point getLabelNowShadowOffset()
    {
        return labelDecorator.getNowShadowOffset();
    }

    public void setLabelNowShadowOffset(Point nowShadowOffset)
    {
        Point prevVal = getLabelNowShadowOffset();

        labelDecorator.setNowShadowOffset(nowShadowOffset);

        firePropertyChange("labelNowShadowOffset", prevVal, nowShadowOffset);
    }

    public Color getLabelNowForeground()
	{
		return (Color) labelDecorator.getNowForeground();
	}

	public void setLabelNowForeground(Color labelNowForeground)
	{
		Color prevVal = getLabelNowForeground();

		labelDecorator.setNowForeground(labelNowForeground);

		firePropertyChange("labelNowForeground", prevVal, labelNowForeground);
	}

	public void setLabelNowPlaceRect(PlaceRect nowPlaceRect)
	{
		PlaceRect prevVal = getLabelNowPlaceRect();

		labelDecorator.setNowPlaceRect(nowPlaceRect);

		firePropertyChange("labelNowPlaceRect", prevVal, nowPlaceRect);
	}

	public PlaceRect getLabelNowPlaceRect()
	{
		return labelDecorator.getNowPlaceRect();
	}

	public PlaceRect getLabelPlaceRect()
	{
		return labelDecorator.getPlaceRect();
	}

	public void setLabelPlaceRect(PlaceRect labelPlaceRect)
	{
		PlaceRect prevVal = getLabelPlaceRect();

		labelDecorator.setPlaceRect(labelPlaceRect);

		firePropertyChange("labelPlaceRect", prevVal, labelPlaceRect);
	}

	public AtRefRangeNumber getLabelAlignX()
	{
		return labelDecorator.getAlignX();
	}

	public void setLabelAlignX(AtRefRangeNumber alignX)
	{
		AtRefRangeNumber prevVal = getLabelAlignX();

		labelDecorator.setAlignX(alignX);

		firePropertyChange("labelAlignX", prevVal, alignX);
	}

	public AtRefRangeNumber getLabelAlignY()
	{
		return labelDecorator.getAlignY();
	}

	public void setLabelAlignY(AtRefRangeNumber alignY)
	{
		AtRefRangeNumber prevVal = getLabelAlignY();

		labelDecorator.setAlignY(alignY);

		firePropertyChange("labelAlignY", prevVal, alignY);
	}

	public String getLabelDateFormat()
	{
		DateFormatList fl = labelDecorator.getDateFormat();
		// An unset format is reported as an empty string rather than null.
		return fl != null ? fl.getPattern() : "";
	}

	public void setLabelDateFormat(String labelDateFormat)
	{
		String prevVal = getLabelDateFormat();

		// The pattern is parsed with the component's locale at the time of the call; a later
		// locale change does not update it. The now and first formats work the same way.
		labelDecorator.setDateFormat(new DateFormatList(labelDateFormat, getLocale()));

		firePropertyChange("labelDateFormat", prevVal, labelDateFormat);
	}

	public String getLabelNowDateFormat()
	{
		DateFormatList fl = labelDecorator.getNowDateFormat();
		return fl != null ? fl.getPattern() : "";
	}

	public void setLabelNowDateFormat(String labelNowDateFormat)
	{
		String prevVal = getLabelNowDateFormat();

		labelDecorator.setNowDateFormat(new DateFormatList(labelNowDateFormat, getLocale()));

		firePropertyChange("labelNowDateFormat", prevVal, labelNowDateFormat);
	}

	public Integer getLabelNowRangeType()
	{
		return labelDecorator.getNowRangeType();
	}

	public void setLabelNowRangeType(Integer labelNowRangeType)
	{
		Integer prevVal = getLabelNowRangeType();

		labelDecorator.setNowRangeType(labelNowRangeType);

		firePropertyChange("labelNowRangeType", prevVal, labelNowRangeType);
	}

	public String getLabelFirstDateFormat()
	{
		DateFormatList fl = labelDecorator.getFirstDateFormat();
		return fl != null ? fl.getPattern() : "";
	}

	public void setLabelFirstDateFormat(String labelFirstDateFormat)
	{
		String prevVal = getLabelFirstDateFormat();

		labelDecorator.setFirstDateFormat(new DateFormatList(labelFirstDateFormat, getLocale()));

		firePropertyChange("labelFirstDateFormat", prevVal, labelFirstDateFormat);
	}


	public int getLabelFirstInField()
	{
		return labelDecorator.getFirstInField();
	}

	public void setLabelFirstInField(int labelFirstInField)
	{
		int prevVal = getLabelFirstInField();

		labelDecorator.setFirstInField(labelFirstInField);

		firePropertyChange("labelFirstInField", prevVal, labelFirstInField);
	}

	public int getLabelCellModulo() {
		return labelDecorator.getCellModulo();
	}

	public void setLabelCellModulo(int cellModulo) {
		int prevVal = getLabelCellModulo();

		labelDecorator.setCellModulo(cellModulo);

		firePropertyChange("labelCellModulo", prevVal, cellModulo);
	}

	public Dimension getLabelMinimumCellSize()
	{
		return labelDecorator.getMinimumCellSize();
	}

	public void setLabelMinimumCellSize(Dimension labelMinimumCellSize)
	{
		Dimension prevVal = getLabelMinimumCellSize();

		labelDecorator.setMinimumCellSize(labelMinimumCellSize);

		firePropertyChange("labelMinimumCellSize", prevVal, labelMinimumCellSize);
	}

	public boolean getNoExpandedFolderGridLine() {
		return noExpandedFolderGridLine;
	}

	public void setNoExpandedFolderGridLine(boolean noExpandedFolderGridLine) {
		// Only a real change rebuilds the grid, because the flag is read by createSpecification.
		if(this.noExpandedFolderGridLine != noExpandedFolderGridLine) {
			this.noExpandedFolderGridLine = noExpandedFolderGridLine;

			revalidateGrid();

			firePropertyChange("noExpandedFolderGridLine", !noExpandedFolderGridLine, noExpandedFolderGridLine);
		}
	}

	public Paint getHorizontalGridLinePaintEven()
	{
		return horizontalGridLinePaintEven;
	}

	public void setHorizontalGridLinePaintEven(Paint horizontalGridLinePaintEven)
	{
		Paint prevVal = getHorizontalGridLinePaintEven();
		// The field is stored before revalidateGrid so that createSpecification reads the new
		// paint; all grid line setters below work this way.
		this.horizontalGridLinePaintEven = horizontalGridLinePaintEven;

		revalidateGrid();

		firePropertyChange("horizontalGridLinePaintEven", prevVal, horizontalGridLinePaintEven);
	}

	public Paint getHorizontalGridLinePaintOdd()
	{
		return horizontalGridLinePaintOdd;
	}

	public void setHorizontalGridLinePaintOdd(Paint horizontalGridLinePaintOdd)
	{
		Paint prevVal = getHorizontalGridLinePaintOdd();
		this.horizontalGridLinePaintOdd = horizontalGridLinePaintOdd;

		revalidateGrid();

		firePropertyChange("horizontalGridLinePaintOdd", prevVal, horizontalGridLinePaintOdd);
	}

	public boolean getHorizontalGridLineShowFirst()
	{
		return horizontalGridLineShowFirst;
	}

	public void setHorizontalGridLineShowFirst(boolean horizontalGridLineShowFirst)
	{
		boolean prevVal = getHorizontalGridLineShowFirst();
		this.horizontalGridLineShowFirst = horizontalGridLineShowFirst;

		revalidateGrid();

		firePropertyChange("horizontalGridLineShowFirst", prevVal, horizontalGridLineShowFirst);
	}

	public boolean getHorizontalGridLineShowLast()
	{
		return horizontalGridLineShowLast;
	}

	public void setHorizontalGridLineShowLast(boolean horizontalGridLineShowLast)
	{
		boolean prevVal = getHorizontalGridLineShowLast();
		this.horizontalGridLineShowLast = horizontalGridLineShowLast;

		revalidateGrid();

		firePropertyChange("horizontalGridLineShowLast", prevVal, horizontalGridLineShowLast);
	}

	public Paint getVerticalGridLinePaintEven()
	{
		return verticalGridLinePaintEven;
	}

	public void setVerticalGridLinePaintEven(Paint verticalGridLinePaintEven)
	{
		Paint prevVal = getVerticalGridLinePaintEven();
		this.verticalGridLinePaintEven = verticalGridLinePaintEven;

		revalidateGrid();

		firePropertyChange("verticalGridLinePaintEven", prevVal, verticalGridLinePaintEven);
	}

	public Paint getVerticalGridLinePaintOdd()
	{
		return verticalGridLinePaintOdd;
	}

	public void setVerticalGridLinePaintOdd(Paint verticalGridLinePaintOdd)
	{
		Paint prevVal = getVerticalGridLinePaintOdd();
		this.verticalGridLinePaintOdd = verticalGridLinePaintOdd;

		revalidateGrid();

		firePropertyChange("verticalGridLinePaintOdd", prevVal, verticalGridLinePaintOdd);
	}

	public boolean getVerticalGridLineShowFirst()
	{
		return verticalGridLineShowFirst;
	}

	public void setVerticalGridLineShowFirst(boolean verticalGridLineShowFirst)
	{
		boolean prevVal = getVerticalGridLineShowFirst();
		this.verticalGridLineShowFirst = verticalGridLineShowFirst;

		revalidateGrid();

		firePropertyChange("verticalGridLineShowFirst", prevVal, verticalGridLineShowFirst);
	}

	public boolean getVerticalGridLineShowLast()
	{
		return verticalGridLineShowLast;
	}

	public void setVerticalGridLineShowLast(boolean verticalGridLineShowLast)
	{
		boolean prevVal = getVerticalGridLineShowLast();
		this.verticalGridLineShowLast = verticalGridLineShowLast;

		revalidateGrid();

		firePropertyChange("verticalGridLineShowLast", prevVal, verticalGridLineShowLast);
	}

	public Paint getSubRowGridLinePaint()
	{
		return subRowGridLinePaint;
	}

	public void setSubRowGridLinePaint(Paint subRowGridLinePaint)
	{
		Paint prevVal = getSubRowGridLinePaint();
		this.subRowGridLinePaint = subRowGridLinePaint;

		revalidateGrid();

		firePropertyChange("subRowGridLinePaint", prevVal, subRowGridLinePaint);
	}

	public GridLineException[] getHorizontalGridLineExceptions()
	{
		return horizontalGridLineExceptions;
	}

	public void setHorizontalGridLineExceptions(GridLineException[] horizontalGridLineExceptions)
	{
		GridLineException[] prevVal = getHorizontalGridLineExceptions();

		// A null argument is stored as an empty array, and the event reports the stored array.
		this.horizontalGridLineExceptions = horizontalGridLineExceptions != null ? horizontalGridLineExceptions : new GridLineException[0];

		revalidateGrid();

		firePropertyChange("horizontalGridLineExceptions", prevVal, this.horizontalGridLineExceptions);
	}

	public GridLineException[] getVerticalGridLineExceptions()
	{
		return verticalGridLineExceptions;
	}

	public void setVerticalGridLineExceptions(GridLineException[] verticalGridLineExceptions)
	{
		GridLineException[] prevVal = getVerticalGridLineExceptions();

		// Same null handling as the horizontal exceptions.
		this.verticalGridLineExceptions = verticalGridLineExceptions != null ? verticalGridLineExceptions : new GridLineException[0];

		revalidateGrid();

		firePropertyChange("verticalGridLineExceptions", prevVal, this.verticalGridLineExceptions);
	}

	// ---- selectionDecorator ----

	public Paint getSelectionMouseOverPaint()
	{
		// The selection decorator keeps four paints in slots 0 to 3, one for each of the four
		// properties below, in the order they appear.
		return selectionDecorator.getPaint(0);
	}

	public void setSelectionMouseOverPaint(Paint selectionMouseOverPaint)
	{
		Paint prevVal = getSelectionMouseOverPaint();
		selectionDecorator.setPaint(0, selectionMouseOverPaint);

		firePropertyChange("selectionMouseOverPaint", prevVal, selectionMouseOverPaint);
	}

	public Paint getSelectionMousePressedPaint()
	{
		return selectionDecorator.getPaint(1);
	}

	public void setSelectionMousePressedPaint(Paint selectionMousePressedPaint)
	{
		Paint prevVal = getSelectionMousePressedPaint();
		selectionDecorator.setPaint(1, selectionMousePressedPaint);

		firePropertyChange("selectionMousePressedPaint", prevVal, selectionMousePressedPaint);
	}

	public Paint getSelectionPaint()
	{
		return selectionDecorator.getPaint(2);
	}

	public void setSelectionPaint(Paint selectionPaint)
	{
		Paint prevVal = getSelectionPaint();
		selectionDecorator.setPaint(2, selectionPaint);

		firePropertyChange("selectionPaint", prevVal, selectionPaint);
	}

	public Paint getSelectablePaint()
	{
		return selectionDecorator.getPaint(3);
	}

	public void setSelectablePaint(Paint selectablePaint)
	{
		Paint prevVal = getSelectablePaint();
		selectionDecorator.setPaint(3, selectablePaint);

		firePropertyChange("selectablePaint", prevVal, selectablePaint);
	}

	// ---- selectionBoundaryType ----

	public int getSelectionBoundaryType()
	{
		DateRangeRounder rounder = getDefaultDateArea().getSelectionRounder();
		// 48 is returned when the current rounder is not a BoundaryRounder.
		return rounder instanceof BoundaryRounder ? ((BoundaryRounder) rounder).getBoundaryType() : 48;
	}

	public void setSelectionBoundaryType(int type)
	{
		int prevVal = getSelectionBoundaryType();

		// Passing 48 leaves the current rounder in place; any other value installs a new
		// BoundaryRounder of that type. The event still fires with the requested value.
		if(type != 48)
			getDefaultDateArea().setSelectionRounder(new BoundaryRounder(type));

		firePropertyChange("selectionBoundaryType", prevVal, type);
	}

	public Paint getOddRowPaint()
	{
		return oddRowFillDecorator.getRowPaint();
	}

	public void setOddRowPaint(Paint oddRowPaint)
	{
		Paint prevVal = getOddRowPaint();
		// Row and column paints both live in the odd row fill decorator.
		oddRowFillDecorator.setRowPaint(oddRowPaint);

		firePropertyChange("oddRowPaint", prevVal, oddRowPaint);
	}

	public Paint getOddColumnPaint()
	{
		return oddRowFillDecorator.getColumnPaint();
	}

	public void setOddColumnPaint(Paint oddColumnPaint)
	{
		Paint prevVal = getOddColumnPaint();
		oddRowFillDecorator.setColumnPaint(oddColumnPaint);

		firePropertyChange("oddColumnPaint", prevVal, oddColumnPaint);
	}

	public Paint getEvenBoundaryPaint()
	{
		return evenFieldFillDecorator.getPaint();
	}

	public void setEvenBoundaryPaint(Paint evenBoundaryPaint)
	{
		Paint prevVal = getEvenBoundaryPaint();
		// The even boundary paint, range type and count all live in the even field fill decorator.
		evenFieldFillDecorator.setPaint(evenBoundaryPaint);

		firePropertyChange("evenBoundaryPaint", prevVal, evenBoundaryPaint);
	}

	public int getEvenRangeType()
	{
		return evenFieldFillDecorator.getRangeType();
	}

	public void setEvenRangeType(int evenRangeType)
	{
		int prevVal = getEvenRangeType();
		evenFieldFillDecorator.setRangeType(evenRangeType);

		firePropertyChange("evenRangeType", prevVal, evenRangeType);
	}

	public int getEvenRangeTypeCount()
	{
		return evenFieldFillDecorator.getRangeTypeCount();
	}

	public void setEvenRangeTypeCount(int evenRangeTypeCount)
	{
		int prevVal = getEvenRangeTypeCount();
		evenFieldFillDecorator.setRangeTypeCount(evenRangeTypeCount);

		firePropertyChange("evenRangeTypeCount", prevVal, evenRangeTypeCount);
	}

	public Paint getDividerPaint()
	{
		return dateSeparatorDecorator.getPaint();
	}

	public void setDividerPaint(Paint dividerPaint)
	{
		Paint prevVal = getDividerPaint();
		// Divider paint and range type are held by the date separator decorator.
		dateSeparatorDecorator.setPaint(dividerPaint);

		firePropertyChange("dividerPaint", prevVal, dividerPaint);
	}

	public int getDividerRangeType()
	{
		return dateSeparatorDecorator.getRangeType();
	}

	public void setDividerRangeType(int dividerRangeType)
	{
		int prevVal = getDividerRangeType();
		dateSeparatorDecorator.setRangeType(dividerRangeType);

		firePropertyChange("dividerRangeType", prevVal, dividerRangeType);
	}

	public int getDragStartDistance()
	{
		return getDefaultDateArea().getDragStartDistance();
	}

	public void setDragStartDistance(int dragStartDistance)
	{
		// Forwarded to the date area with no equality check.
		int prevVal = getDragStartDistance();

		getDefaultDateArea().setDragStartDistance(dragStartDistance);

		firePropertyChange("dragStartDistance", prevVal, dragStartDistance);
	}

	// ---- activitiesSupported ----

	public boolean isActivitiesSupported()
	{
		return getDateArea().isActivitiesSupported();
	}

	public void setActivitiesSupported(boolean activitiesSupported)
	{
		boolean prevVal = isActivitiesSupported();
		// Equal values return before touching the date area.
		if (prevVal == activitiesSupported) {
			return;
		}
		getDateArea().setActivitiesSupported(activitiesSupported);
		firePropertyChange("activitiesSupported", prevVal, activitiesSupported);
	}

	public Integer getLayoutOptimizeBoundary()
	{
		return getDateArea().getLayoutOptimizeBoundary();
	}

	public void setLayoutOptimizeBoundary(Integer layoutOptimizeBoundary)
	{
		Integer prevVal = getLayoutOptimizeBoundary();

		// The event fires only on a real change.
		if(!MigUtil.equals(prevVal, layoutOptimizeBoundary)) {
			getDateArea().setLayoutOptimizeBoundary(layoutOptimizeBoundary);

			firePropertyChange("layoutOptimizeBoundary", prevVal, layoutOptimizeBoundary);
		}
	}

	// ---- mouseOverActivitiesOntop ----

	public boolean getMouseOverActivitiesOntop()
	{
		Comparator paintOrderComparator = getDateArea().getActViewPaintOrderComparator();

		// True only when the comparator is a StateOrderComparator with a positive mouse-over
		// boost; any other comparator counts as off.
		return paintOrderComparator instanceof DefaultDateArea.StateOrderComparator && ((DefaultDateArea.StateOrderComparator) paintOrderComparator).getMouseOverBoost() > 0;
	}

	public void setMouseOverActivitiesOntop(boolean mouseOverActivitiesOntop)
	{
		boolean prevVal = getMouseOverActivitiesOntop();

		if(prevVal != mouseOverActivitiesOntop) {
			boolean selectedOnTop = getSelectedActivitiesOntop();

			// The comparator is rebuilt with both boosts, keeping the selected flag as it is:
			// mouse-over on and selected on gives boosts 2 and 1, mouse-over off and selected on
			// gives 0 and 1.
			setActivityOrderComparator(new DefaultDateArea.StateOrderComparator(mouseOverActivitiesOntop ? 2 : 0, selectedOnTop ? 1 : 0));

			firePropertyChange("mouseOverActivitiesOntop", prevVal, mouseOverActivitiesOntop);
		}
	}

	// ---- selectedActivitiesOntop ----

	public boolean getSelectedActivitiesOntop()
	{
		Comparator paintOrderComparator = getDateArea().getActViewPaintOrderComparator();

		// Reads the selected boost from the same comparator as the mouse-over property.
		return paintOrderComparator instanceof DefaultDateArea.StateOrderComparator && ((DefaultDateArea.StateOrderComparator) paintOrderComparator).getSelectedBoost() > 0;
	}

	public void setSelectedActivitiesOntop(boolean selectedActivitiesOntop)
	{
		boolean prevVal = getSelectedActivitiesOntop();

		if(prevVal != selectedActivitiesOntop) {
			boolean mouseOverOnTop = getMouseOverActivitiesOntop();

			// Keeps the current mouse-over flag when rebuilding, so the two properties can be set
			// in either order.
			setActivityOrderComparator(new DefaultDateArea.StateOrderComparator(mouseOverOnTop ? 2 : 0, selectedActivitiesOntop ? 1 : 0));

			firePropertyChange("selectedActivitiesOntop", prevVal, selectedActivitiesOntop);
		}
	}

	private void setActivityOrderComparator(Comparator c)
	{
		DefaultDateArea dateArea = getDateArea();

		// The same comparator sets both paint order and event order, so the activity drawn on top
		// is also the one that gets the events first.
		dateArea.setActViewPaintOrderComparator(c);
		dateArea.setActViewEventOrderComparator(c);
	}

	public String getActivityDepositoryContext()
	{
		return getDefaultDateArea().getActivityDepositoryContext();
	}

	public void setActivityDepositoryContext(String activityDepositoryContext)
	{
		String prevVal = getActivityDepositoryContext();

		if(!MigUtil.equals(prevVal, activityDepositoryContext)) {
			getDefaultDateArea().setActivityDepositoryContext(activityDepositoryContext);
			// A connected demo bean follows the new context so its generated data goes to the same
			// depository context.
			if(demoDataBean != null)
				demoDataBean.setActivityDepositoryContext(activityDepositoryContext);

			firePropertyChange("activityDepositoryContext", prevVal, activityDepositoryContext);
		}
	}

	public boolean isShowNoFitIcon()
	{
		// Derived from the date area: the icon counts as shown whenever a default no-fit shape is
		// set.
		return getDefaultDateArea().getDefaultNoFitShape() != null;
	}

	public void setShowNoFitIcon(boolean showNoFitIcon)
	{
		boolean prevVal = isShowNoFitIcon();

		// Each call to show it creates a new default shape; hiding it clears the shape.
		getDefaultDateArea().setDefaultNoFitShape(showNoFitIcon ? AShapeUtil.createDefaultNoFitShape("NoFitShape") : null);

		firePropertyChange("showNoFitIcon", prevVal, showNoFitIcon);
	}

    public int getSelectionType()
    {
        return getDefaultDateArea().getSelectionType();
    }

    public void setSelectionType(int selectionType)
    {
        // Only a real change is forwarded and fired.
        int prevVal = getSelectionType();

        if(prevVal != selectionType) {
            getDefaultDateArea().setSelectionType(selectionType);

            firePropertyChange("selectionType", prevVal, selectionType);
        }
    }

    public Paint getBackgroundPaint()
	{
		return getDefaultDateArea().getBackgroundPaint();
	}

	public void setBackgroundPaint(Paint backgroundPaint)
	{
		Paint prevVal = getBackgroundPaint();

		// Background paint and the viewport flag are kept by the date area; the bean only forwards
		// and fires.
		getDefaultDateArea().setBackgroundPaint(backgroundPaint);

		firePropertyChange("backgroundPaint", prevVal, backgroundPaint);
	}

	public boolean getBackgroundPaintViewport()
	{
		return getDefaultDateArea().getBackgroundPaintViewport();
	}

	public void setBackgroundPaintViewport(boolean backgroundPaintViewport)
	{
		boolean prevVal = getBackgroundPaintViewport();

		getDefaultDateArea().setBackgroundPaintViewport(backgroundPaintViewport);

		firePropertyChange("backgroundPaintViewport", prevVal, backgroundPaintViewport);
	}

    public Border getDateAreaInnerBorder()
    {
        // The inner border is the date area's own border; the outer border is its separate outer
        // border property.
        return getDateArea().getBorder();
    }

    public void setDateAreaInnerBorder(Border dateAreaInnerBorder)
    {
        Border prevVal = getDateAreaInnerBorder();

        getDateArea().setBorder(dateAreaInnerBorder);

        firePropertyChange("dateAreaInnerBorder", prevVal, dateAreaInnerBorder);
    }

    public Border getDateAreaOuterBorder()
    {
        return getDateArea().getOuterBorder();
    }

    public void setDateAreaOuterBorder(Border dateAreaOuterBorder)
    {
        Border prevVal = getDateAreaOuterBorder();

        getDateArea().setOuterBorder(dateAreaOuterBorder);

        firePropertyChange("dateAreaOuterBorder", prevVal, dateAreaOuterBorder);
    }

	// ---------- Events ----------------

	public void addActivityDragResizeListener(ActivityDragResizeListener l)
	{
		// The short form adds the listener at the end of the date area's list; the atBeginning
		// form can put it first. All listener methods below forward to the inner date area.
		addActivityDragResizeListener(l, false);
	}

	public void addActivityDragResizeListener(ActivityDragResizeListener l, boolean atBeginning)
	{
		getDateArea().addActivityDragResizeListener(l, atBeginning);
	}

	public void removeActivityDragResizeListener(ActivityDragResizeListener l)
	{
		getDateArea().removeActivityDragResizeListener(l);
	}

	public void addDateChangeListener(DateChangeListener l)
	{
		addDateChangeListener(l, false);
	}

	public void addDateChangeListener(DateChangeListener l, boolean atBeginning)
	{
		getDateArea().addDateChangeListener(l, atBeginning);
	}

	public void removeDateChangeListener(DateChangeListener l)
	{
		getDateArea().removeDateChangeListener(l);
	}

	public void addInteractionListener(InteractionListener l)
	{
		getDefaultDateArea().addInteractionListener(l);
	}

	public void addInteractionListener(InteractionListener l, boolean atBeginning)
	{
		getDefaultDateArea().addInteractionListener(l, atBeginning);
	}

	public void removeInteractionListener(InteractionListener l)
	{
		getDefaultDateArea().removeInteractionListener(l);
	}

    public void addActivityMoveListener(ActivityMoveListener listener)
    {
        addActivityMoveListener(listener, false);
    }

    public void addActivityMoveListener(ActivityMoveListener listener, boolean atBeginning)
    {
        getDateArea().addActivityMoveListener(listener, atBeginning);
    }

    public void removeActivityMoveListener(ActivityMoveListener l)
    {
        getDateArea().removeActivityMoveListener(l);
    }

	public synchronized void addMouseListener(MouseListener l)
	{
		// Mouse and key listeners are attached to the inner date area, which receives the input
		// events, rather than to this container; removal must go to the same component, as the
		// methods below do.
		getDateArea().addMouseListener(l);
	}

	public synchronized void addMouseMotionListener(MouseMotionListener l)
	{
		getDateArea().addMouseMotionListener(l);
	}

	public synchronized void addMouseWheelListener(MouseWheelListener l)
	{
		getDateArea().addMouseWheelListener(l);
	}

	public synchronized void addKeyListener(KeyListener l)
	{
		getDateArea().addKeyListener(l);
	}

	public synchronized void removeKeyListener(KeyListener l)
	{
		getDateArea().removeKeyListener(l);
	}

	public synchronized void removeMouseListener(MouseListener l)
	{
		getDateArea().removeMouseListener(l);
	}

	public synchronized void removeMouseMotionListener(MouseMotionListener l)
	{
		getDateArea().removeMouseMotionListener(l);
	}

	public synchronized void removeMouseWheelListener(java.awt.event.MouseWheelListener l)
	{
		// Removes from the inner date area, where the matching add method registered the listener.
		getDateArea().removeMouseWheelListener(l);
	}
}
