package com.solterio.calendar.datearea;

import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DateGridContainer;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.filter.Filter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/** The interface for DateAreas. Can be used for own DateArea implementations.
 *
 */
public interface DateArea extends DateGridContainer {
    
    /* If no cells may be selected. This will also affect the row headers as they will not lit up if the
     * user clicks in them.
     */
    public static final int SELECTION_TYPE_NONE = 0;
    /* If a normal selection will be made. It is possible for the user to make a selection. */
    public static final int SELECTION_TYPE_NORMAL = 1;

    /**
     * Removes the limit set by setSelectableRange.
     */
    public void clearSelectableRange();
    
	/**
	 * Has effect for the user only when the selection type allows selections; SELECTION_TYPE_NONE
	 * means no cells may be selected.
	 */
	public void setSelectedRange(DateRangeI range);
	
	public DateRangeI getSelectedRange();

	public void clearSelectedRange();
    
	/** Sets what kind of selections that are possible for the date area.
	 * @param selectionType one of these values:
     *      <li> DateArea.SELECTION_TYPE_NONE (no selections allowed).
     *      <li> DateArea.SELECTION_TYPE_NORMAL. (normal selections only)
	 */
	public void setSelectionType(int selectionType);
	
	/**
	 * One of SELECTION_TYPE_NONE or SELECTION_TYPE_NORMAL.
	 */
	public int getSelectionType();
    
    /** Sets the selectable date range. That area should be in the visible range or
     * exceeding it past beyond the end. Anything before the start of visible range is not
     * selectable
     */
    public void setSelectableRange(DateRangeI range);
    
    /**
     * Immutable, so the selectable range can only be changed through setSelectableRange.
     */
    public ImmutableDateRange getSelectableRange();
    
    /**
     * Anything before the start of the visible range is never selectable, whatever the selectable
     * range says.
     */
    public boolean isSelectable(DateRangeI range);
    
    /**
     * Activity layouts should keep activities inside this range. Read it back with
     * getVisibleDateRange, or with getVisibleDateRangeCorrected for the grid's inclusivity style.
     */
    public void setVisibleDateRange(DateRangeI range);
    
	/**
	 * The visible date range contains the start and end times of the visible
	 * area. All ActivityLayout objects should make sure that no activities
	 * starts before this date range's start time and ends after its end time.
	 * <p>
	 * NOTE: Each ActivityLayout has its own EndExclusivity setting but in
	 * the placement of activities the visible range of the ActivityLayout also
	 * depends on the primary and secondary cell types. (ex. DAY/MINUTE).
	 * <p>
	 * The returned range has the correct style for DateAreas with line cells.
     * @returns an immutable DateRange that only can be changed internally,
	 */
	public ImmutableDateRange getVisibleDateRange();
    
    /**
	 * The visible date range contains the start and end times of the visible
	 * area. All ActivityLayout objects should make sure that no activities
	 * starts before this date range's start time and ends after its end time.
	 * <p>
	 * NOTE: Each ActivityLayout has its own EndExclusivity setting but in
	 * the placement of activities the visible range of the ActivityLayout also
	 * depends on the primary and secondary cell types. (ex. DAY/MINUTE).
	 * <p>
	 * The returned range has the same style as the grid, i.e. DateAreas with line cells
     * will get the same inclusivity settings as the grid.
     * @returns an immutable DateRange that only can be changed internally,
	 */
	public ImmutableDateRange getVisibleDateRangeCorrected();
    
    /** Will get the XY-coordinates for the date area for the specified offsets.
     * @param offset768 The date in msec from java epoch time converted to 768 units/day
     * @param timeZone The timezone for the offset calculations
     * @param dim The dimension to calculate for or PRIMARY_AXIS/SECONDARY_AXIS
     * @param inclusive Affects how the offset is interpreted when cell start and stops are
     * inclusive or exclusive depending on the cell type.
     */
    public Rectangle getBoundingRect(long offset768, TimeZone timeZone, int dim, boolean inclusive);
    
	/**
	 * Sets the visual selection along the DateArea's primary dimension.
	 * @param dateRange the range to show as selected. Can have corrected exclusive start
     * or end values. The MutableDateRange instance will be used internally and start and
	 * end values may be changed.
     * @param index The index to use. 0 is default. The dateRange
     * in that index will be outline drawn as well. NOTE: Also if index is not 0 and the dateRange is
     * equal to the DateRangeI in index 0 than nothing will be drawn for that index.
	 */
	public void setDateRangeSelection(DateRangeI dateRange, int index, boolean fireChange);
	
	/** Gets the visual selection if ever set
     * @param index The index to use. 0 is default.
     */
	public DateRangeI getDateRangeSelection(int index);

    /** Sets the row filters for secondary dimension. Will be used if not null and length > 0.
     */
    public void setRowFilters(Filter[] rowFilters);
    
    /** Gets the row filters for secondary dimension.
     */
    public Filter[] getRowFilters();
    
    
    /** Sets a Filter instance that can be used to filter the shown activities.
     */
    public void setActivityViewFilter(Filter filter);
    
    /** Gets the current Filter instance that is used to filter the shown activities.
     */
    public Filter getActivityViewFilter();

	/** Returns a MutableDateRange instance for the supplied Point (row and col positions).
     *
     * @return A MutableDateRange instance subject to rounding and inclusive adjustments, or null
	 */
    public MutableDateRange getDateRangeForPoint(Point ownPoint, boolean roundToClosest, boolean startInclusive, boolean endInclusive);

    /** If set activities can only be laid out within each boundary and not span over boundaries. Same as setting DateArea
	 * to wrap around weeks.
     */
    public Integer getWrapBoundary();
    
    /**
     * Null means no boundary, so activities may span across boundaries.
     */
    public void setWrapBoundary(Integer wrapBoundary);
    
    /** Returns number of wrap boundary intervals that makes up one wrap boundary. This allows for example 14 days wrap boundary
	 * if wrap boundary is set to days.
     */
    public int getWrapBoundaryCount();
    
    /**
     * Number of boundary units in one boundary; with days as the boundary, 14 gives a two-week
     * wrap.
     */
    public void setWrapBoundaryCount(int count);

    /** The primary dimension cell type count.
     */
    public int getPrimaryDimensionCellTypeCount();

    /**
     * Paired with the cell type set by setPrimaryDimensionCellType.
     */
    public void setPrimaryDimensionCellTypeCount(int count);

      /** The primary cell type.
     */
    public int getPrimaryDimensionCellType();

    /**
     * Together with the secondary cell type, this affects how activities are placed within the
     * visible range, for example DAY against MINUTE.
     */
    public void setPrimaryDimensionCellType(int primaryDimensionCellType);
    
    /** Returns the type of the primary dimension. One of ColumnRowDimensionHolder.COLUMN and ColumnRowDimensionHolder.ROW.
     */
    public int getPrimaryDimension();

    /**
     * One of ColumnRowDimensionHolder.COLUMN or ColumnRowDimensionHolder.ROW.
     */
    public void setPrimaryDimension(int primaryDimension);
    
    /** Returns the type of the secondary dimension. One of ColumnRowDimensionHolder.COLUMN and ColumnRowDimensionHolder.ROW.
     */
    public int getSecondaryDimension();
    
    /** Sets the activity layouts that this date area will have. Can be any objects implementing the ActivityLayout interface. This
     * will be used for each activity, first in first used basis if more than one.
     */
    public void setActivityLayouts(List activityLayouts);
    
    /** Adds an activity layout. Will be the last activity layout in the list of ActivityLayouts, causing this ActivityLayout to
     * be tried last if the previous ActivityLayouts did not handle the layout of the Activity.
     */
    public void addActivityLayout(ActivityLayout activityLayout);
    
    /** Removes an activity layout.
     */
    public void removeActivityLayout(ActivityLayout activityLayout);
    
    /** Returns the activity layouts.
     */
    public List getActivityLayouts();

    /**
     * Adds a listener that will be notified when the visible date or range changes.
     */
    public void addDateChangeListener(DateChangeListener listener);

    /**
     * Adds a listener that will be notified when the visible date or range
     * changes. This listener is notified before all others and can not be
     * removed unless the argument removeOnTop is given.
     *
     * @param removeOnTop
     *            if true this listener can later be removed, otherwise not.
     */
    public void addDateChangeListener(DateChangeListener listener, boolean removeOnTop);

    /**
     * Removes a date change listener.
     */
    public void removeDateChangeListener(DateChangeListener listener);

    /**
     * Returns the JComponent that is this DateArea.
     */
    public JComponent getComponent();
    
    /**
     * Pairs with getComponent, which returns this DateArea as a JComponent.
     */
    public JScrollPane getScrollPane();
    
    /**
     * Will toggle the use of activities. If not supported activities will be cleaned up in the DateArea, its layout managers,
     * and selection handlers, but not in the activity handlers.
     */
    public void setActivitiesSupported(boolean activitiesSupported);
    
    /**
     * Will return if activities are supported or not.
     */
    public boolean isActivitiesSupported();
    
    /**
     * The DateGrid used by this date area.
     */
    public DateGrid getDateGrid();
    
}
