/*
 * Configures a DefaultDateArea from the Theme registered under a context string. The constructor
 * registers a default CalendarTheme when the context has none, loads the structural startup
 * settings, then the behavioural settings, and finally sets the visible date range from the
 * current time. reloadFromTheme also subscribes or unsubscribes the area as a theme listener
 * according to the theme's auto-reload flag, so later theme changes arrive in propertyChange.
 * createLayout and createSpecification turn theme lists into grid dimension layouts and grid
 * lines, and two debug flags read from the theme alter painting and repaint regions.
 */
package com.solterio.calendar.datearea;

import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridDimensionLayout;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.layout.ActivityLayoutBroker;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.util.KeySequence;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Class that sets up the grid with a theme looked up from a Theme register instance.
 *
 */
public class ThemeDateArea extends DefaultDateArea
{
	/**
	 * Context name used for every Themes lookup; the no-argument constructor leaves it null.
	 */
	protected String themeContext;

	/**
	 * Debug flags copied from the theme in reloadFromTheme: the first makes paintComponent outline
	 * the clip rectangle, the second widens every repaint request to the whole component.
	 */
	private boolean outlineClipBounds = false;
	private boolean repaintAll = false;

	public ThemeDateArea()
	{
		this(null);
	}

	public ThemeDateArea(String themeContext)
	{
		this.themeContext = themeContext;
		// Registers a default CalendarTheme for an unknown context so the reads below, and their
		// casts to CalendarTheme, have a theme to work on.
		if (!Themes.hasTheme(themeContext)) {
			Themes.setTheme(themeContext, new CalendarTheme());
		}

		reloadStartupStructureFromTheme();
		reloadFromTheme();

		CalendarTheme theme = (CalendarTheme)Themes.getTheme(themeContext);
		int type = theme.getInt("Startup/VisualRange/rangeType");
		int count = theme.getInt("Startup/VisualRange/count");
		AtRefRangeNumber alignment = (AtRefRangeNumber)theme.getValue("Startup/VisualRange/align");
		TimeZone tz = (TimeZone)theme.getValue("Generic/timeZone");
		Locale locale = (Locale)theme.getValue("Generic/locale");

		// The visible range is built from the current time using the theme's startup range type,
		// count and alignment, in the theme's time zone and locale.
		setVisibleDateRange(new ImmutableDateRange(System.currentTimeMillis(), type, count, alignment, tz, locale));
	}

	/**
	 * Reads the wrap boundary and primary-dimension settings. Only the constructor and recreateAll
	 * call it, so changes to Startup keys are not applied by propertyChange.
	 */
	public void reloadStartupStructureFromTheme()
	{
		CalendarTheme theme = (CalendarTheme)Themes.getTheme(themeContext);

		setWrapBoundary(theme.getInteger("Startup/SecondaryDim/wrapBoundary"));
		setWrapBoundaryCount(theme.getInt("Startup/SecondaryDim/wrapBoundaryCount"));
		setPrimaryDimension(theme.getInt("Startup/PrimaryDim/direction"));

		setPrimaryDimensionCellType(theme.getInt("Startup/PrimaryDim/cellType"));
		setPrimaryDimensionCellTypeCount(theme.getInt("Startup/PrimaryDim/typeCount"));
	}

	/**
	 * Runs on construction, on recreateAll and on every event from the theme. It re-evaluates
	 * listener registration each time, so switching autoReloadFromTheme off in the theme
	 * unsubscribes the area at the next reload.
	 */
	public void reloadFromTheme()
	{
		Theme theme = Themes.getTheme(themeContext);
		if (theme.getBool("Generic/autoReloadFromTheme")) {
			theme.addPropertyChangeListener(this, true);
		} else {
			Theme.removePropertyChangeListener(themeContext, this);
		}

		setExpandDateRangeKeySequence((KeySequence)theme.getValue("Feel/Selection/expandRangeKey"));
		setSelectDateRangeKeySequence((KeySequence)theme.getValue("Feel/Selection/selectRangeKey"));

		// The selection rounder is replaced only when a boundary is configured; otherwise the
		// previously set rounder stays in place.
		Integer boundary = theme.getInteger("Feel/Selection/boundary");
		if (boundary != null) {
			Integer minCount = theme.getInteger("Feel/Selection/minCount");
			Integer maxCount = theme.getInteger("Feel/Selection/maxCount");
			Integer align = theme.getInteger("Feel/Selection/cutAlignment");
			// Keeps the range consistent, e.g. minCount 5 with maxCount 3 becomes 3..3. If either
			// value is null, nothing is clamped.
			if (minCount != null && maxCount != null && minCount > maxCount) {
				minCount = maxCount;
			}
			setSelectionRounder(new BoundaryRounder(boundary, true, true, false, minCount, maxCount, align));
		}

		setMultiSelectKeySequence((KeySequence)theme.getValue("Feel/Activity/multiSelectKey"));
		setMultiSelectLive(theme.getBool("Feel/Activity/multiSelectLive"));

		setBackgroundPaint(theme.getPaint("Generic/background"));

		setSnapToMillis(theme.getLong("Feel/Activity/snapToMillis"));
		setFallbackSnapToMillis(theme.getLong("Feel/Activity/fallbackSnapToMillis"));
		setNoSnapKeySequence((KeySequence)theme.getValue("Feel/Activity/noSnapKey"));

		setSelectionType(theme.getInt("Feel/Selection/type"));

		{
			// Each comparator is installed only when its autoInstall flag is set; a false flag
			// leaves whatever comparator is already set.
			if (theme.getBool("Feel/Activity/Order/Layout/autoInstall")) {
				int hoverWeight = theme.getInt("Feel/Activity/Order/Layout/mouseOverBoost");
				int selectionWeight = theme.getInt("Feel/Activity/Order/Layout/selectedBoost");
				setActViewLayoutOrderComparator(new StateOrderComparator(hoverWeight, selectionWeight));
			}

			if (theme.getBool("Feel/Activity/Order/Painting/autoInstall")) {
				int hoverWeight = theme.getInt("Feel/Activity/Order/Painting/mouseOverBoost");
				int selectionWeight = theme.getInt("Feel/Activity/Order/Painting/selectedBoost");
				setActViewPaintOrderComparator(new StateOrderComparator(hoverWeight, selectionWeight));
			}

			if (theme.getBool("Feel/Activity/Order/Events/autoInstall")) {
				int hoverWeight = theme.getInt("Feel/Activity/Order/Events/mouseOverBoost");
				int selectionWeight = theme.getInt("Feel/Activity/Order/Events/selectedBoost");
				setActViewEventOrderComparator(new StateOrderComparator(hoverWeight, selectionWeight));
			}
		}

		setActivityLayoutBroker((ActivityLayoutBroker)theme.getValue("Layouts/layoutBroker"));

		setActivityLayouts(theme.getList("Layouts/AutoInstall#", true));

		setRepaintCellExpand(theme.getInsets("Generic/cellRepaintPadding"));

		setActivitiesSupported(theme.getBool("Generic/activitiesSupported"));

		outlineClipBounds = theme.getBool("Generic/Debug/outlineClipBounds");
		repaintAll = theme.getBool("Generic/Debug/repaintAll");
	}

	/**
	 * Full reload including the startup structure, followed by invalidateGrid so structural
	 * changes take effect.
	 */
	public void recreateAll()
	{
		reloadStartupStructureFromTheme();
		reloadFromTheme();

		invalidateGrid();
	}

	public String getThemeContext()
	{
		return themeContext;
	}

	/**
	 * Does nothing for an equal context. The listener is removed from the old theme first;
	 * recreateAll then registers with the new theme through reloadFromTheme if auto-reload is on.
	 */
	public void setThemeContext(String themeContext)
	{
		if (MigUtil.equals(this.themeContext, themeContext))
			return;

		Theme.removePropertyChangeListener(this.themeContext, this);
		this.themeContext = themeContext;
		recreateAll();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		if (outlineClipBounds) {
			Graphics2D g2 = (Graphics2D) g;
			Paint p = g2.getPaint();
			g2.setColor(Color.BLUE);
			Rectangle r = g2.getClipBounds();
			// Width and height are reduced by one so the outline's right and bottom edges fall
			// inside the clip. The previous paint is restored because setColor replaced it.
			g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
			g2.setPaint(p);
		}
	}

	public void repaint(long time, int x, int y, int width, int height)
	{
		if (repaintAll) {
			// Repaint region is in this component's own coordinates
			super.repaint(time, 0, 0, getWidth(), getHeight());
		} else {
			super.repaint(time, x, y, width, height);
		}
	}

	/**
	 * type indexes both the theme's segment sub-list keys and getExpectedCellCount. Type 0 reads
	 * the primary-dimension expand flag; any other value reads the secondary one.
	 */
	public GridDimensionLayout createLayout(Grid grid, int type)
	{
		String key = "Grid/Segments/" + CalendarTheme.SEGMENT_SUB_LIST_KEYS[type];

		Theme theme = Themes.getTheme(themeContext);
		List<GridSegment> ld = theme.getList(key, true);

		GridSegment[] blocks = (GridSegment[])ld.toArray(new GridSegment[ld.size()]);
		GridSegmentSpec segmentSpecs = new GridSegmentSpec(blocks, getExpectedCellCount()[type]);

		boolean isExpand = theme.getBool(type == 0 ? "Grid/Segments/expandPrimaryDim" : "Grid/Segments/expandSecondaryDim");
		return new DefaultGridDimensionLayout(type, segmentSpecs, getSubGridRowLayout(), isExpand);
	}

	/**
	 * Builds up to three grid line providers from the theme's GridLines sub-lists. A dimension
	 * whose list is empty stays null in the specification.
	 */
	public GridLineSpecification createSpecification(DateArea dateBox)
	{
		DefaultGridLineProvider[] p = new DefaultGridLineProvider[3];

		for (int i = 0; i < 3; i++) {
			String key = "Grid/GridLines/" + CalendarTheme.GRIDLINE_DIM_SUB_LIST_KEYS[i];
			List<GridLineRepetition> glr = Themes.getTheme(themeContext).getList(key, true);
			if (glr.size() > 0)
				p[i] = new DefaultGridLineProvider((GridLineRepetition[]) glr.toArray(new GridLineRepetition[glr.size()]));
		}

		return new GridLineSpecification(p[0], p[1], p[2]);
	}

	/**
	 * Events from other sources go to the superclass. Events from the current theme always reload
	 * behaviour settings, but invalidate the grid only for multiKey or for Grid/, Decorators/ and
	 * Layouts/ keys.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		if (e.getSource() != Themes.getTheme(themeContext)) {
			super.propertyChange(e);
		} else {
			reloadFromTheme();
			String key = e.getPropertyName();
			if (key.equals("multiKey") || key.startsWith("Grid/") || key.startsWith("Decorators/") || key.startsWith("Layouts/")) {
				invalidateGrid();
			}
		}
	}
}
