/*
 * Lays out activity views as a small grid of cells inside each date-grid cell they fall in. The
 * layout method narrows the views to one overlap cluster when a grid range is given. It groups the
 * views by the grid cell holding their start, or every cell from start to end. For each cell and
 * each sub-row it filters the views and sends one view to layoutView or several to layoutViews.
 * Those record rectangles in viewBounds through addBounds; at the end the bounds are applied to
 * the views and appended to cutRects. Configuration is saved as XML through IOUtil rather than by
 * default serialization.
 */
package com.solterio.calendar.layout;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Lays out the activities in a grid of cells inside every cell of the <code>DateGrid</code>.
 *
 */
public class FlexGridLayout extends ActivityLayout
{
	/**
	 * Each is resolved against a coordinate range by getIntValue(start, end) to give the first
	 * cell's position on its axis.
	 */
	private transient AtRefRangeNumber startX;
	private transient AtRefRangeNumber startY;
	/**
	 * When false, cells are stepped toward smaller coordinates and the running position is treated
	 * as a cell's trailing edge.
	 */
	private transient boolean goRight;
	private transient boolean goDown;
	/**
	 * Null puts every view on one primary line. An Integer is a fixed count per line. Any other
	 * Number is a factor: the count per line is round(sqrt(count * value)), so 8 views with 2.0
	 * give sqrt(16) = 4 per line on 2 lines.
	 */
	private transient Number wrapGeometry;
	/**
	 * Null means the cell size is computed by dividing the available rectangle, and the
	 * minimum-size check then uses 1.
	 */
	private transient Integer cellWidth;
	private transient Integer cellHeight;
	private transient int horizontalGap;
	private transient int verticalGap;

	/**
	 * When non-null, maps each grid cell's rectangle to the sub-rectangle that views are placed
	 * in.
	 */
	private transient PlaceRect placeRect;

	/**
	 * True places a view only in the cell holding its start; false also fills every cell up to the
	 * one holding its end. Only the setter changes it.
	 */
	private transient boolean matchStartOnly = true;

	/**
	 * Maps each view to the rectangles it received during the current layout call. It is replaced
	 * at the start of each placement pass.
	 */
	private HashMap viewBounds;

    private static final long serialVersionUID = 1L;

	public FlexGridLayout()
	{
		// Defaults: start at the end of the x range and the start of the y range, step left and
		// down, no wrapping, 16 by 16 cells, gaps of 2.
		this(new AtEnd(0.0F), new AtStart(0.0F), false, true, null, new Integer(16), new Integer(16), 2, 2, null);
	}

	public FlexGridLayout(AtRefRangeNumber startX, AtRefRangeNumber startY, boolean goRight, boolean goDown, Number wrapGeometry, Integer cellWidth,
                          Integer cellHeight, int verticalGap, int horizontalGap, PlaceRect placeRect)
	{
		// Note the argument order: verticalGap comes before horizontalGap.
		this(startX, startY, goRight, goDown, wrapGeometry, cellWidth, cellHeight, verticalGap, horizontalGap, placeRect, null);
	}

	public FlexGridLayout(AtRefRangeNumber startX, AtRefRangeNumber startY, boolean goRight, boolean goDown, Number wrapGeometry, Integer cellWidth,
                          Integer cellHeight, int verticalGap, int horizontalGap, PlaceRect placeRect, String[] layoutContext)
	{
		setWrapGeometry(wrapGeometry);
		setStartX(startX);
		setStartY(startY);
		setGoRight(goRight);
		setGoDown(goDown);
		setVerticalGap(verticalGap);
		setHorizontalGap(horizontalGap);
		setCellWidth(cellWidth);
		setCellHeight(cellHeight);
		setPlaceRect(placeRect);
		if (layoutContext != null) setLayoutContexts(layoutContext);
	}

    /**
     * Returns 20 when the model's layout context is one this layout handles, 5 for views whose
     * range doesn't span time, and -1 otherwise.
     */
    public int getLayoutPriority(ActivityView view) {
        if (isInContexts(view.getModel().getLayoutContext())) {
            return 20;
        } else if (!view.getDateRangeForReading().isSpanningTime()) {
            return 5;
        }
        return -1;
    }

    public String[] getDefaultContexts() {
        return new String[] {"FlexGrid"};
    }

    public TimeSpanList layout(DateGrid dateGrid, TimeSpanList viewsToLay, ArrayList cutRects, ImmutableDateRange gridDateRange)
    {
        // Do clustering ONLY if the grid DateRange is set.
        if (gridDateRange != null) {
            // Restricts the views to the overlap cluster of the cell-trimmed grid range, so one
            // call handles a single cluster.
            viewsToLay = viewsToLay.getOverlapCluster(dateGrid.getCellTrimmedDateRange(gridDateRange), false, false);
        }

        // Primary dimension 0 means horizontal, which decides whether point.x or point.y indexes
        // the horizontal rows.
        boolean isPrimaryHorizontal = dateGrid.getPrimaryDimension() == 0;
        ImmutableDateRange dateGridRange = dateGrid.getDateRange();

        // Insertion order keeps cells in the order they were first hit. A value is a single
        // ActivityView until a second view arrives, then it becomes an ArrayList.
        LinkedHashMap cellRectActivityViews = new LinkedHashMap(256);

        int tsSize = viewsToLay.size();
        for (int viewInd = 0; viewInd < tsSize; viewInd++) {
            ActivityView actView = (ActivityView) viewsToLay.get(viewInd);

            DateRangeI dr = actView.getViewDateRange();

            // If the range isn't inside the grid, cut it to the grid.
            if (dateGridRange.isContaining(dr) == false) {
    			
    			// The range is cut on a copy so the view's own range is untouched. An unsorted
    			// result means there was no overlap, so the view gets null bounds and is skipped.
    			dr = new DateRange(dr).cut(dateGridRange); 		// Clone and then cut to fit inside grid
    			if (dr.isSorted() == false) { 					// It was completely outside
    				actView.setBounds(null);
    				continue;
    			}
            }

            // Find the cells the view should be placed in.
            TimeZone timeZone = dr.getTimeZone();
            int startInd = dateGrid.getCellNumber(dateGrid.getCell(dr.getStartMillis(), timeZone, false));

            int endInd = (matchStartOnly == true) ? startInd : dateGrid.getCellNumber(dateGrid.getCell(dr.getEndMillis(), timeZone, false));

            // For example, with matchStartOnly false, a view starting in cell 3 and ending in cell
            // 5 is registered in cells 3, 4 and 5.
            for (int c = startInd; c <= endInd; c++) {
                Point cellPoint = dateGrid.getCell(c);
                Object currView = cellRectActivityViews.get(cellPoint);

                if (currView == null) {
                    cellRectActivityViews.put(cellPoint, actView);
                } else if (currView instanceof ActivityView) {
                    ArrayList views = new ArrayList(10);
                    views.add(currView);
                    views.add(actView);
                    cellRectActivityViews.put(cellPoint, views);
                } else if (currView instanceof ArrayList) {
                    ((ArrayList) currView).add(actView);
                }
            }
        }

        TimeSpanList unplacable = new TimeSpanList();

        viewBounds = new HashMap(viewsToLay.size() * 2);

        for (Iterator it = cellRectActivityViews.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
			Point point = (Point) entry.getKey();
			Object activityView = entry.getValue();

			// Row arrays are indexed by dimension, so the point's coordinates are swapped when the
			// primary dimension is vertical.
			GridRow horGridRow = dateGrid.getGridRows(0)[isPrimaryHorizontal ? point.x : point.y];
			GridRow verGridRow = dateGrid.getGridRows(1)[isPrimaryHorizontal ? point.y : point.x];
			// A vertical row may be split into sub-rows. Without them, the row itself is treated
			// as the only one.
			GridRow[] verGridRows = verGridRow.getGridRows();

			if (verGridRows == null) {
				verGridRows = new GridRow[] {verGridRow};
			}

			for (int i = 0; i < verGridRows.length; i++) {
				verGridRow = verGridRows[i];
				GridRow pGridRow = (isPrimaryHorizontal ? horGridRow : verGridRow);
				GridRow sGridRow = (isPrimaryHorizontal ? verGridRow : horGridRow);

				// May return null, in which case neither branch below runs, or a list filtered by
				// the sub-row's accept check.
				Object views = selectViews(verGridRow, activityView);

				// The rectangle spans the horizontal row's start and size by the vertical
				// sub-row's start and size.
				Rectangle primRect = new Rectangle(horGridRow.getStart(), verGridRow.getStart(), horGridRow.getSize(), verGridRow.getSize());

				// Select the rectangle of interest.
				primRect = (placeRect != null) ? placeRect.getRect(primRect) : primRect;

				// Check if this is a free space.
				if (GfxUtil.cutRect(primRect, cutRects, 0) != -1) {

					if (views instanceof ActivityView) {
						layoutView((ActivityView) views, primRect, unplacable);
					} else if (views instanceof List) {
						layoutViews((ArrayList) views, primRect, unplacable, isPrimaryHorizontal);
					}
				}
			}
		}

        // Views with no viewBounds entry get null bounds. Each placed rectangle is copied into
        // cutRects so later layouts can account for it.
        tsSize = viewsToLay.size();
        for (int viewInd = 0; viewInd < tsSize; viewInd++) {
            ActivityView actView = (ActivityView)viewsToLay.get(viewInd);
			Rectangle[] bounds = (Rectangle[]) viewBounds.get(actView);
			actView.setBounds(bounds);

			if(bounds != null)
				for (int i = 0; i < bounds.length; i++)
					cutRects.add(new Rectangle(bounds[i]));
		}

        // Holds the immutable date ranges of views that did not fit in their cell.
        return unplacable;
    }

	/**
	 * Returns the single view or null, or a new list of the views the sub-row accepts, keeping
	 * their order.
	 */
	private Object selectViews(GridRow verGridRow, Object viewsOrView)
	{
		if (viewsOrView instanceof ActivityView) {
			return verGridRow.accept(((ActivityView) viewsOrView).getModel()) ? viewsOrView : null;
		} else {
			ArrayList viewsList = (ArrayList) viewsOrView;
			ArrayList retList = new ArrayList(viewsList.size());
			for (int i = 0, iSize = viewsList.size(); i < iSize; i++) {
				ActivityView view = (ActivityView) viewsList.get(i);
				if (verGridRow.accept(view.getModel()))
					retList.add(view);
			}
			return retList;
		}
	}

	protected void layoutView(ActivityView layView, Rectangle rect, TimeSpanList unPlaceableViews)
	{
		// Without a fixed size, any rectangle of at least 1 by 1 is big enough.
		final int cW = cellWidth != null ? cellWidth.intValue() : 1;
		final int cH = cellHeight != null ? cellHeight.intValue() : 1;

		if (rect.height < cH || rect.width < cW) {
			unPlaceableViews.add(layView.getViewDateRange().getImmutable());
		} else {
			// Without a fixed size, the single view fills the whole rectangle on that axis.
			final int iW = cellWidth != null ? cellWidth.intValue() : rect.width;
			final int iH = cellHeight != null ? cellHeight.intValue() : rect.height;
			// Positions are resolved over rect.x to rect.x + rect.width - iW, which is the span of
			// left edges for a cell of width iW.
			final int startX = this.startX.getIntValue(rect.x, rect.x + rect.width - iW);
			final int startY = this.startY.getIntValue(rect.y, rect.y + rect.height - iH);

			addBounds(layView, new Rectangle(startX, startY, iW, iH));
		}
	}

	protected void layoutViews(ArrayList layViews, Rectangle rect, TimeSpanList unPlaceableViews, boolean isPrimHorizontal)
	{
		final int count = layViews.size();

		int cW = cellWidth != null ? cellWidth.intValue() : 1;
		int cH = cellHeight != null ? cellHeight.intValue() : 1;

		// If the rectangle can't hold even one cell, every view in the group is reported
		// unplaceable.
		if (rect.height < cH || rect.width < cW) {
			for (int i = 0; i < count; i++)
				unPlaceableViews.add(((ActivityView )layViews.get(i)).getViewDateRange().getImmutable());
		} else {
			int horizontalCount;
			int verticalCount;

			if (wrapGeometry == null) {
				horizontalCount = count;
				verticalCount = 1;
			} else {
				// Rounding adds 0.5 before truncating. A result below 1 is clamped so the division
				// below never divides by zero.
				horizontalCount = wrapGeometry instanceof Integer ? wrapGeometry.intValue() : (int) (Math.sqrt(count * wrapGeometry.floatValue()) + 0.5);
				horizontalCount = horizontalCount < 1 ? 1 : horizontalCount;
				// Ceiling division: 5 views at 2 per line give (4 / 2) + 1 = 3 lines.
				verticalCount = ((count - 1) / horizontalCount) + 1;
			}

			int primStart;
			int primEnd;
			int secStart;
			int secEnd;

			// Maps x/y to primary/secondary axes so one loop serves both orientations. The results
			// are mapped back when building rectangles.
			if (isPrimHorizontal) {
				primStart = rect.x;
				primEnd = primStart + rect.width;
				secStart = rect.y;
				secEnd = secStart + rect.height;
			} else {
				primStart = rect.y;
				primEnd = primStart + rect.height;
				secStart = rect.x;
				secEnd = secStart + rect.width;
			}

			int primGap = isPrimHorizontal ? horizontalGap : verticalGap;
			int secGap = isPrimHorizontal ? verticalGap : horizontalGap;

			AtRefRangeNumber pStartObj = isPrimHorizontal ? startX : startY;
			AtRefRangeNumber sStartObj = isPrimHorizontal ? startY : startX;

			Integer pSize = isPrimHorizontal ? cellWidth : cellHeight;
			Integer sSize = isPrimHorizontal ? cellHeight : cellWidth;

			boolean pDir = isPrimHorizontal ? goRight : goDown;
			boolean sDir = isPrimHorizontal ? goDown : goRight;

			// Unlike layoutView, the start is resolved over the full range, not reduced by the
			// cell size.
			int pStart = pStartObj.getIntValue(primStart, primEnd);
			int sStart = sStartObj.getIntValue(secStart, secEnd);

			// A computed size shares the span after gaps: width 100, 4 per line, gap 2 gives (100
			// - 6) / 4 = 23.
			int realPSize = (pSize != null ? pSize.intValue() : (primEnd - primStart - ((horizontalCount - 1) * primGap)) / horizontalCount);
			int realSSize = (sSize != null ? sSize.intValue() : (secEnd - secStart - ((verticalCount - 1) * secGap)) / verticalCount);

			int iW = isPrimHorizontal ? realPSize : realSSize;
			int iH = isPrimHorizontal ? realSSize : realPSize;

			// A step covers one cell plus one gap, signed by direction.
			int pDelta = pDir ? (realPSize + primGap) : -(realPSize + primGap);
			int sDelta = sDir ? (realSSize + secGap) : -(realSSize + secGap);

			int pos = pStart;
			int sPos = sStart;
			int xInd = 1;

			for (int viewInd = 0; viewInd < count;) {
				ActivityView layView = (ActivityView)layViews.get(viewInd);

				// Positions along the primary and secondary axis, shifted back when going in the negative direction
				int x = pos - (pDir ? 0 : realPSize);
				int y = sPos - (sDir ? 0 : realSSize);

				// Once a row would leave the secondary range, this view and all remaining views
				// are unplaceable and the loop stops.
				if (y < secStart || y + realSSize > secEnd) {
					for (int j = viewInd; j < count; j++)
						unPlaceableViews.add(((ActivityView )layViews.get(j)).getViewDateRange().getImmutable());
					break;
				} else {
					addBounds(layView, new Rectangle(isPrimHorizontal ? x : y, isPrimHorizontal ? y : x, iW, iH));
				}

				// Near edge of the next cell on the primary axis, computed the same way as x.
				int xPos = pos + pDelta - (pDir ? 0 : realPSize);

				// Stays on the line while under the per-line count and the next cell fits. For
				// example, start 0, size 16, gap 2, going right, end 40: the second cell goes at
				// 18, but a third at 36 would end at 52, so the layout wraps.
				if (xInd < horizontalCount && xPos >= primStart && xPos + realPSize <= primEnd) {
					pos += pDelta;
				} else {
					pos = pStart;
					sPos += sDelta;
					// Reset to 0 because the increment below makes it 1 for the new line's first
					// view.
					xInd = 0;
				}
				viewInd++;
				xInd++;
			}
		}
	}
	/**
	 * Appends a rectangle to the view's array, so a view laid out in several cells or sub-rows
	 * ends up with one rectangle per placement. The array is copied on each addition.
	 */
	private final void addBounds(ActivityView view, Rectangle bounds)
	{
		Rectangle[] totBounds = (Rectangle[]) viewBounds.get(view);

		if (totBounds == null) {
			viewBounds.put(view, new Rectangle[] {bounds});
		} else {
			Rectangle[] newBounds = new Rectangle[totBounds.length + 1];
			
			for (int i = 0; i < totBounds.length; i++) {
				newBounds[i] = totBounds[i];
			}
			newBounds[totBounds.length] = bounds;

			viewBounds.put(view, newBounds);
		}
	}

	/** Whether component has equal serialized content
	 */
	public boolean equals(Object o)
	{
		if(this == o)
			return true;

		if(!(o instanceof FlexGridLayout))
			return false;

		FlexGridLayout fgl = (FlexGridLayout)o;

		// Compares only the configuration fields; the per-call viewBounds map is not part of
		// equality.
		return verticalGap == fgl.verticalGap && horizontalGap == fgl.horizontalGap && goRight == fgl.goRight &&
				goDown == fgl.goDown && matchStartOnly == fgl.matchStartOnly && MigUtil.equals(startX, fgl.startX) &&
				MigUtil.equals(startY, fgl.startY) && MigUtil.equals(wrapGeometry, fgl.wrapGeometry) &&
				MigUtil.equals(cellWidth, fgl.cellWidth) && MigUtil.equals(cellHeight, fgl.cellHeight) &&
				MigUtil.equals(placeRect, fgl.placeRect);
	}

	public boolean isMatchStartOnly()
	{
		return matchStartOnly;
	}

	public void setMatchStartOnly(boolean matchStartOnly)
	{
		this.matchStartOnly = matchStartOnly;
	}

	/**
     * @return the startX
     */
    public AtRefRangeNumber getStartX() {
        return startX;
    }

    /**
     * @param startX the startX to set
     */
    public void setStartX(AtRefRangeNumber startX) {
        this.startX = startX;
    }

    /**
     * @return the startY
     */
    public AtRefRangeNumber getStartY() {
        return startY;
    }

    /**
     * @param startY the startY to set
     */
    public void setStartY(AtRefRangeNumber startY) {
        this.startY = startY;
    }

    /**
     * @return the goRight
     */
    public boolean isGoRight() {
        return goRight;
    }

    /**
     * @param goRight the goRight to set
     */
    public void setGoRight(boolean goRight) {
        this.goRight = goRight;
    }

    /**
     * @return the goDown
     */
    public boolean isGoDown() {
        return goDown;
    }

    /**
     * @param goDown the goDown to set
     */
    public void setGoDown(boolean goDown) {
        this.goDown = goDown;
    }

    /**
     * @return the wrapGeometry
     */
    public Number getWrapGeometry() {
        return wrapGeometry;
    }

    /**
     * @param wrapGeometry the wrapGeometry to set
     */
    public void setWrapGeometry(Number wrapGeometry) {
        this.wrapGeometry = wrapGeometry;
    }

    /**
     * @return the cellWidth
     */
    public Integer getCellWidth() {
        return cellWidth;
    }

    /**
     * @param cellWidth the cellWidth to set
     */
    public void setCellWidth(Integer cellWidth) {
        this.cellWidth = cellWidth;
    }

    /**
     * @return the cellHeight
     */
    public Integer getCellHeight() {
        return cellHeight;
    }

    /**
     * @param cellHeight the cellHeight to set
     */
    public void setCellHeight(Integer cellHeight) {
        this.cellHeight = cellHeight;
    }

    /**
     * @return the horizontalGap
     */
    public int getHorizontalGap() {
        return horizontalGap;
    }

    /**
     * @param horizontalGap the horizontalGap to set
     */
    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    /**
     * @return the verticalGap
     */
    public int getVerticalGap() {
        return verticalGap;
    }

    /**
     * @param verticalGap the verticalGap to set
     */
    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    /**
     * @return the placeRect
     */
    public PlaceRect getPlaceRect() {
        return placeRect;
    }

    /**
     * @param placeRect the placeRect to set
     */
    public void setPlaceRect(PlaceRect placeRect) {
        this.placeRect = placeRect;
    }

	// *************************************************************************************************
	// For serializable
	// *************************************************************************************************
    private Object readResolve() throws ObjectStreamException {
        // The deserialized instance is replaced by whatever IOUtil.getSerializedObject returns for
        // it.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // A subclass instance writes nothing here, so its state must be written by the subclass.
        if (getClass() == FlexGridLayout.class) {  // Only serialize the top level class
            IOUtil.writeAsXML(out, this);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The configuration fields are marked transient, so their values come only from this XML
        // object, which IOUtil copies into this instance.
        Object o = IOUtil.readAsXML(in);
        IOUtil.setSerializedObject(this, o);
    }
}
