/*
 * Paints cell labels whose background, foreground, font, underline width and date format are
 * chosen per cell from a theme. reloadFromTheme reads every combination of property type, label
 * type and day kind into values. updateTypeArray then resolves, for each invalid cell, a label
 * type from the selectable state and the stored date ranges and a day kind from the cell's start
 * date. It caches the results in cellTypes and repaints cells whose values changed. Date change
 * events store up to four ranges and invalidate their cells, theme changes reload everything, and
 * paintCell applies the cached values before the superclass draws the label.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.datearea.DateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.RepaintRegion;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ThemeCellLabelDecorator extends CellLabelDecorator implements DateChangeListener, PropertyChangeListener {

	/**
	 * Ranges from date change events, indexed by event type 0 to 3 and already intersected with
	 * the grid's range; isLevelApplicable reads indexes 0 to 2.
	 */
	private final transient ImmutableDateRange[] dateRanges = new ImmutableDateRange[5];
	private String themeContext = null;

	// Indexed first by the type ( 0 - B, 1 FG, 2 Font, 3 underlined, 4 DateFormatList), 
	// then by the index of the grid cell.
	private transient Object[][] cellTypes = null;

	// First index is the prop. key, 
	// second is the row from the CalendarTheme.LABEL_TYPE_SUB_FOLDER_KEYS array
	// third is the column from the CalendarTheme.WEEK_DAYS_SUB_KEYS array
	private transient Object[][][] values = null;

	public final static String[] MAIN_KEYS = {
		"Decorators/CellLabel/Background/", "Decorators/CellLabel/Foreground/",
		"Decorators/CellLabel/Font/",
		"Decorators/CellLabel/Underline/", "Decorators/CellLabel/DateFormat/"
	};

	/**
	 * For each main key, the full theme keys that reloadFromTheme reads at index labelType *
	 * WEEK_DAYS_SUB_KEYS.length + dayKind.
	 */
	private static String[][] keys = new String[MAIN_KEYS.length][];

	static {

		String[] subKeys = MigUtil.flatten(new String[][] { CalendarTheme.LABEL_TYPE_SUB_FOLDER_KEYS,
				CalendarTheme.WEEK_DAYS_SUB_KEYS });

		for (int i = 0; i < MAIN_KEYS.length; i++) {
			keys[i] = new String[MAIN_KEYS.length * subKeys.length];
			for (int ii = 0; ii < keys[i].length; ii++) {
				keys[i] = MigUtil.flatten(new String[][]{new String[]{ MAIN_KEYS[i] }, subKeys});
			}
		}
	}


	public ThemeCellLabelDecorator(DateArea dateArea, int dataIndex, String themeContext)
	{
		super(dateArea, dataIndex);

		// The theme listener and cell cache are set up and values are loaded before the visible
		// range is invalidated, so the first paint resolves every visible cell.
		setThemeContext(themeContext);
		initCellTypes();

		dateArea.addDateChangeListener(this, true);
		reloadFromTheme();

		invalidateDateRange(dateArea.getVisibleDateRangeCorrected());
	}

	@Override
	protected void paintCell(Graphics2D g, int row, int col, Rectangle bounds)
	{
		DateGrid grid = getDateGrid();
		if (grid == null)
			return;

		updateTypeArray();
		// Point takes x then y, so the column goes first.
		int cellNo = grid.getCellNumber(new Point(col, row));

		setBackground((Paint) cellTypes[0][cellNo]);
		setForeground((Paint) cellTypes[1][cellNo]);
		setFont((Font) cellTypes[2][cellNo]);
		setDateFormat((DateFormatList) cellTypes[4][cellNo]);

		Integer ulWidth = (Integer) cellTypes[3][cellNo];
		// A missing underline width paints as 0.
		setUlWidth(ulWidth != null ? ulWidth.intValue() : 0);


		super.paintCell(g, row, col, bounds);
	}

	@Override
	protected boolean prePaint()
	{
		return true;
	}

	public void dispose()
	{
		super.dispose();
		DateArea da = getDateArea();
		if (da != null)
			da.removeDateChangeListener(this);
		Theme.removePropertyChangeListener(themeContext, this);
	}

	public void reloadFromTheme()
	{
		CalendarTheme ah = (CalendarTheme) Themes.getTheme(themeContext);
		int dLength = CalendarTheme.WEEK_DAYS_SUB_KEYS.length;
		int iLength = CalendarTheme.LABEL_TYPE_SUB_FOLDER_KEYS.length;

		// Indexed as values[type][labelType][dayKind]; if there were 9 day keys, label type 1 and
		// day kind 3 would read key index 1 * 9 + 3 = 12.
		values = new Object[MAIN_KEYS.length][iLength][dLength];

		for (int i = 0; i < MAIN_KEYS.length; i++) {
			String[] curKeys = keys[i];
			values[i] = new Object[iLength][dLength];

			for (int ii = 0; ii < iLength; ii++) {
				values[i][ii] = new Object[dLength];
				for (int iii = 0; iii < dLength; iii++)
					values[i][ii][iii] = ah.getValue(curKeys[ii * dLength + iii]);
			}
		}

		setTextAntiAlias(ah.getBool("Decorators/CellLabel/antiAlias") ? 9 : 1);
		setPlaceRect(ah.getPlaceRect("Decorators/CellLabel/bounds"));
		setAlignX((AtRefRangeNumber) ah.getValue("Decorators/CellLabel/TextAlignment/x"));
		setAlignY((AtRefRangeNumber) ah.getValue("Decorators/CellLabel/TextAlignment/y"));
	}

	/**
	 * Updates the <code>cellTypes</code> array from the values.
	 */
	protected void updateTypeArray()
	{
		// Nothing to do until some cells are invalidated, or while the cache is unset.
		if(cellTypes == null || hasInvalidCells() == false)
			return;

		RepaintRegion rr = new RepaintRegion();

		DateGrid grid = getDateGrid();
		if (grid == null)
			return;

		Locale locale = grid.getDateRange().getLocale();
		TimeZone timeZone = grid.getDateRange().getTimeZone();

		int cellStart = getInvalidStart();
		int cellEnd = getInvalidEnd();

		// The invalid range can reach past the grid, so it is capped at the last cell index.
		cellEnd = Math.min(cellEnd, grid.getRowCount() * grid.getColumnCount() - 1);

		// Today comes from the theme's calendar and is compared by year and day of year with each
		// cell's start.
		Calendar cCal = ((CalendarTheme) Themes.getTheme(themeContext)).createCalendar();
		int curYear = cCal.get(Calendar.YEAR);
		int curDOY = cCal.get(Calendar.DAY_OF_YEAR);

		for (int cIdx = cellStart; cIdx <= cellEnd; cIdx++) {

			Point cell = grid.getCell(cIdx);
			int r = cell.y;
			int c = cell.x;
			ImmutableDateRange cdr = grid.getDateRangeForCell(r, c);

			for (int type = 0; type < MAIN_KEYS.length; type++) {

				// Find the first level that applies to the date range.
				int levelIndex = 0;
				// Level 4 always applies, so the search stops at 4 at the latest; the level
				// selects the label-type row of values.
				while (isLevelApplicable(levelIndex, cdr) == false)
					levelIndex++;

				// Decide which cell type to use ////////////////////////////////////////////////

				int dOW = 0;

				// Day kind is 0 when the cell starts today, and 1 on the first of a month only if
				// the theme sets a value for that. Otherwise it is DAY_OF_WEEK + 1, so Sunday (1)
				// gives 2 and Saturday (7) gives 8; a Wednesday that is neither gives 5.
				if (cdr.getStartField(Calendar.DAY_OF_YEAR) == curDOY && cdr.getStartField(Calendar.YEAR) == curYear) {
					dOW = 0;
				} else if (cdr.getStartField(Calendar.DAY_OF_MONTH) == 1 && values[type][levelIndex][1] != null) {
					dOW = 1;
				} else {
					int firstDOW = cdr.getStartField(Calendar.DAY_OF_WEEK)+1;
					dOW = firstDOW;
				}
				/////////////////////////////////////////////////////////////////////////////////

				Object oldVal = cellTypes[type][cIdx];
				Object value = values[type][levelIndex][dOW];

				// A theme DateFormatList lacking a locale or time zone is replaced by a new one
				// that takes the missing parts from the grid's date range, leaving the theme's
				// object unchanged.
				if (value instanceof DateFormatList) { // Clone DateFormatList and set Locale and TimeZone from DateArea
					DateFormatList df = (DateFormatList) value;
					Locale curLoc = df.getLocale();
					TimeZone curTZ = df.getTimeZone();

					if((curLoc == null && locale != null) || (curTZ == null && timeZone != null)) {
						Locale lc = (curLoc != null) ? curLoc : locale;
						TimeZone tz = (curTZ != null) ? curTZ : timeZone;

						value = new DateFormatList(df.getPattern(), lc, tz);
					}
				}
				cellTypes[type][cIdx] = value;

				// Only cells whose resolved value changed are added to the repaint region.
				if (MigUtil.equals(oldVal, cellTypes[type][cIdx]) == false)
					rr.add(grid.getBoundingBox(r, c, r, c, 2, false));
			}
		}

		setCellsValid();

		if (rr.hasBounds())
			repaint(rr.getBounds());
	}

	/**
	 * Allocates one empty slot per grid cell for each property type; with no grid the arrays are
	 * empty.
	 */
	private void initCellTypes()
	{
		Grid g = getGrid();
		int gridSize = g != null ? g.getColumnCount() * g.getRowCount() : 0;

		cellTypes = new Object[MAIN_KEYS.length][gridSize];

		for (int i = 0; i < MAIN_KEYS.length; i++)
			cellTypes[i] = new Object[gridSize];
	}

	public void gridChanged(PropertyChangeEvent cee)
	{
		super.gridChanged(cee);
		// The grid's cell count may have changed, so the cache is reallocated with all entries
		// null.
		initCellTypes();
	}

	/**
	 * Checks if a certain level applies to a date range.
	 *
	 * @param level Index into cell type list: 0 - Not selectable in the date area, 1 to 3 - Overlapping the date range stored before the level, 4 - General/any
	 * @param cdr   The date range to check
	 * @return <code>true</code> if applies, <code>false</code> if not.
	 */
	private boolean isLevelApplicable(int level, ImmutableDateRange cdr)
	{

		switch (level) {
			case 0: { // Not selectable
				DateArea da = getDateArea();
				return da != null && da.isSelectable(cdr) == false;
			}

			case 4: // Any
				return true;

			default: { // Overlapping the range stored before this level
				// Levels 1 to 3 test ranges 0 to 2; a range cleared to null never applies.
				ImmutableDateRange ldr = dateRanges[level - 1]; // The previous range
				return ldr != null && ldr.isOverlapping(cdr);
			}
		}
	}

	/**
	 * Redirects the datechanges.
	 * @param dce The change event.
	 */
	public void dateRangeChanged(DateChangeEvent dce)
	{
		int type = dce.getType();
		// Event types outside 0 to 3 are ignored.
		if(type >= 0 && type <= 3) {
			setDateRange(dce.getNewRange(), type);
		}
	}

	private void setDateRange(ImmutableDateRange range, int index)
	{
		DateGrid grid = getDateGrid();

		// Stored ranges are clipped to the grid's range; with no grid, the range is kept whole.
		if (range != null && grid != null)
			range = range.createIntersection(grid.getDateRange());

		// Both the old and the new range are invalidated, so cells leaving and entering the range
		// are both recomputed.
		if (dateRanges[index] != null)
			invalidateDateRange(dateRanges[index]);

		if (range != null) // If we are setting the range and not just clearing the old one.
			invalidateDateRange(range);

		dateRanges[index] = range;

		// The ranges at index 0 and 1 replace each other
		if (index == 1 && dateRanges[0] != null) {
			// Storing a type 1 range while type 0 holds one clears type 0 and invalidates its
			// cells; the branch below does the reverse.
			invalidateDateRange(dateRanges[0]);
			dateRanges[0] = null;
		} else if (index == 0 && dateRanges[1] != null) {
			invalidateDateRange(dateRanges[1]);
			dateRanges[1] = null;
		}

		// Types are resolved right away rather than at the next paint, and the cached label
		// strings are discarded.
		updateTypeArray();
                cleanStringLabelCache();
	}

	public void setThemeContext(String ctx)
	{
		// Removes this listener from the old context through Theme's static method, then listens
		// to the new context's theme; values are not reloaded here.
		Theme.removePropertyChangeListener(themeContext, this);
		themeContext = ctx;
		Themes.getTheme(themeContext).addPropertyChangeListener(this, true);
	}

	public DateArea getDateArea()
	{
		return (DateArea) getDateGridContainer();
	}

	/**
	 * Repaints go to the date area's component; nothing happens when there is no date area.
	 */
	protected void repaint(Rectangle rect)
	{
		DateArea da = getDateArea();
		if (da != null)
			da.getComponent().repaint(rect);
	}

	public void propertyChange(PropertyChangeEvent pce)
	{
		Grid grid = getGrid();
		// Any property under Decorators/CellLabel/ reloads all values, invalidates every cell and
		// repaints the whole grid area; changes are ignored while there is no grid.
		if (grid != null && pce.getPropertyName().startsWith("Decorators/CellLabel/")) {
			reloadFromTheme();
			invalidateCells(0, grid.getColumnCount() * grid.getRowCount() - 1);
			repaint(new Rectangle(0, 0, grid.getWidth(), grid.getHeight()));
		}
	}

}
