package com.solterio.calendar.layout;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateRangeRounder;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * A layout that calculates the bounds of the views from their dates.
 * <p>
 * This class does no movement or resizing of views, it only calculates the
 * boundaries from the dates of the views.
 */
public class TimeBoundsLayout extends ActivityLayout {

    private transient AtRefNumber shapeGap = null;
    private transient AtRefRangeNumber start = AtStart.START0;
    private transient AtRefRangeNumber end = AtEnd.END0;
    private transient AtRefRangeNumber primaryDimCellStart = AtStart.START0;
    private transient AtRefRangeNumber primaryDimCellEnd = AtEnd.END0;
    private transient int categoryGap = 0;

    private transient AtRefNumber preferredSize = null;
    private transient AtRefNumber minimumSize = null;
    private transient AtRefNumber maximumSize = null;

    private transient DateRangeRounder visualDateRangeRounder = null;

    private static final long serialVersionUID = 1L;

    /**
     * Creates a <code>TimeBoundsLayout</code> with default gaps and alignments.
     */
    public TimeBoundsLayout() {
        this(new AtFixed(2.0F), new AtStart(2.0F), new AtEnd(-2.0F), 2, null, null, null);
    }

    /**
     * Creates a <code>TimeBoundsLayout</code> with the specified gaps.
     * @param shapeGap The gap between the shapes. May be null
     * @param start The start alignment in the current cell
     * @param end The end alignment in the current cell
     * @param categoryGap The gap between two categories
     */
    public TimeBoundsLayout(AtRefNumber shapeGap, AtRefRangeNumber start, AtRefRangeNumber end, int categoryGap) {
        this(shapeGap, start, end, categoryGap, null, null, null);
    }

    /**
     * Creates a <code>TimeBoundsLayout</code> with the specified gaps.
     * @param shapeGap The gap between the shapes. May be null
     * @param start The start alignment in the current cell
     * @param end The end alignment in the current cell
     * @param categoryGap The gap between two categories
     * @param preferredSize The preferred size of the rectangles. May be null
     * @param minimumSize The minimum size of the rectangles. May be null
     * @param maximumSize The maximum size of the rectangles. May be null
     */
    public TimeBoundsLayout(AtRefNumber shapeGap, AtRefRangeNumber start, AtRefRangeNumber end,
                            int categoryGap, AtRefNumber preferredSize, AtRefNumber minimumSize, AtRefNumber maximumSize) {
        this(shapeGap, start, end, categoryGap, preferredSize, minimumSize, maximumSize, null, null);
    }


    /**
     * Creates a <code>TimeBoundsLayout</code> with the specified gaps.
     * @param shapeGap The gap between the shapes. May be null
     * @param start The start alignment in the current cell
     * @param end The end alignment in the current cell
     * @param categoryGap The gap between two categories
     * @param preferredSize The preferred size of the rectangles. May be null
     * @param minimumSize The minimum size of the rectangles. May be null
     * @param maximumSize The maximum size of the rectangles. May be null
     * @param layoutContexts The layout contexts. If null the default contexts are kept
     * @param visualDateRangeRounder The rounder for the view date ranges. May be null
     */
    public TimeBoundsLayout(AtRefNumber shapeGap, AtRefRangeNumber start, AtRefRangeNumber end,
                                      int categoryGap, AtRefNumber preferredSize, AtRefNumber minimumSize, AtRefNumber maximumSize,
                                      String[] layoutContexts, DateRangeRounder visualDateRangeRounder) {
        this(shapeGap, AtStart.START0, AtEnd.END0, start, end, categoryGap, preferredSize, minimumSize, maximumSize, layoutContexts, visualDateRangeRounder);
    }

    /**
     * Creates a <code>TimeBoundsLayout</code> with the specified gaps.
     *
     * @param shapeGap The gap between the shapes. May be null
     * @param primaryDimCellStart The start from where to base out views
     * @param primaryDimCellEnd The end bounds from where to base out views
     * @param start The start alignment in the current cell
     * @param end The end alignment in the current cell
     * @param categoryGap The gap between two categories
     * @param preferredSize The preferred size of the rectangles. May be null
     * @param minimumSize The minimum size of the rectangles. May be null
     * @param maximumSize The maximum size of the rectangles. May be null
     * @param layoutContexts The layout contexts. If null the default contexts are kept
     * @param visualDateRangeRounder The rounder for the view date ranges. May be null
     */
    public TimeBoundsLayout(AtRefNumber shapeGap, AtRefRangeNumber primaryDimCellStart,
                                      AtRefRangeNumber primaryDimCellEnd, AtRefRangeNumber start, AtRefRangeNumber end,
                                      int categoryGap, AtRefNumber preferredSize, AtRefNumber minimumSize, AtRefNumber maximumSize,
                                      String[] layoutContexts, DateRangeRounder visualDateRangeRounder) {
        setShapeGap(shapeGap);
        setPrimaryDimCellStart(primaryDimCellStart);
        setPrimaryDimCellEnd(primaryDimCellEnd);
        setStart(start);
        setEnd(end);
        setCategoryGap(categoryGap);
        setPreferredRectangleSize(preferredSize);
        setMinimumRectangleSize(minimumSize);
        setMaximumRectangleSize(maximumSize);
        if (layoutContexts != null)
            setLayoutContexts(layoutContexts);
        setVisualDateRangeRounder(visualDateRangeRounder);
    }

    // ----------------------------------- get & set -----------------------------------

    public int getLayoutPriority(ActivityView tav) {
        if (isInContexts(tav.getModel().getLayoutContext())) {
            return 20;
        } else {
            return 0;
        }
    }

    public String[] getDefaultContexts() {
        return new String[] {"TimeBounds"};
    }

    // ----------------------------------- private layout methods -----------------------------------

    public TimeSpanList layout(final DateGrid dg, TimeSpanList dur, ArrayList boundsCache, ImmutableDateRange dateRange) {
        if(dateRange != null) {
            // Views outside the requested range are dropped. The range is rounded first so that
            // the filtering matches the rounded view ranges used for placement.
            dur = dur.getOverlapCluster(visualDateRangeRounder != null ? visualDateRangeRounder.round(new DateRange(dateRange)) : dateRange, false, true);
        }

        boolean dimIsRow = dg.getPrimaryDimension() == 0;

        GridRow[] segs = dimIsRow ? dg.getRows() : dg.getColumns();
        // The views are split per row or column. A view that spans several segments appears in
        // each one and gets one rectangle per segment.
        TimeSpanList[] segDur = dur.divideIntoRanges(segs);
        // Rounded ranges are built once per segment and looked up by identity. When this map is
        // null, the raw view date ranges are used everywhere.
        IdentityHashMap<ActivityView,DateRangeI>[] viewRounded = visualDateRangeRounder == null ? null : buildRoundedMaps(segDur, visualDateRangeRounder);
        RectangleStore viewBounds = new RectangleStore();
        TimeSpanList foldedAbove = new TimeSpanList();

        for (int i = 0; i < segDur.length; i++) {
            IdentityHashMap<ActivityView, DateRangeI> rounded = viewRounded == null ? null : viewRounded[i];
            TimeSpanList sdur = segDur[i];
            if(sdur.size() == 0)
                continue;

            GridRow row = segs[i];

            int integerIndex = i;
            placeInGrid(sdur, rounded, row, integerIndex, dg, viewBounds, dimIsRow);

            layoutRow(sdur, rounded, row, viewBounds, boundsCache, dimIsRow, foldedAbove);
        }

        // Bounds are applied to every view in the filtered list, including views that received no
        // rectangle. Those views get null bounds.
        applyBounds(dur, viewBounds, boundsCache);

        return foldedAbove;
    }

    // Build a map with rectangles with a rounded date range.
    private IdentityHashMap[] buildRoundedMaps(TimeSpanList[] timeSpans, DateRangeRounder visualDateRangeRounder) {
        IdentityHashMap[] rounded = new IdentityHashMap[timeSpans.length];
        for (int i = 0; i < timeSpans.length; i++) {
            TimeSpanList timeSpan = timeSpans[i];
            IdentityHashMap<ActivityView, DateRangeI> m = rounded[i] = new IdentityHashMap<>(timeSpan.size());
            for (int j = 0, isize = timeSpan.size(); j < isize; j++) {
                ActivityView ah = (ActivityView) timeSpan.get(j);
                m.put(ah, visualDateRangeRounder.round(ah.getDateRangeClone()));
            }
        }
        return rounded;
    }

    private void placeInGrid(TimeSpanList sdur, IdentityHashMap<ActivityView, DateRangeI> rounded, GridRow row,
                             int integerIndex, DateGrid dg, RectangleStore viewBounds, boolean dimIsRow) {
        for (int j = 0, isize2 = sdur.size(); j < isize2; j++) {
            ActivityView ah = (ActivityView) sdur.get(j);

            DateRangeI dr = rounded == null ? ah.getViewDateRange() : rounded.get(ah);

            TimeZone tz = dr.getTimeZone();

            // The grid position is looked up for the segment index, boxed as the category key.
            Integer category = new Integer(integerIndex);
            int startPos = dg.getPrimaryDimensionPosition(dr.getStartMillis(), tz, category);
            int endPos = dg.getPrimaryDimensionPosition(dr.getEndMillis(), tz, category);
            // Inclusive pixel positions: start 10 and end 19 give a width of 10 and an exclusive
            // endBound of 20.
            int width = endPos - startPos + 1;
            int endBound = startPos + width;

            if(primaryDimCellStart != null)
                startPos = primaryDimCellStart.getIntValue(startPos, endBound);

            if (primaryDimCellEnd != null)
                width = primaryDimCellEnd.getIntValue(startPos, endBound) - startPos;

            // Only the primary dimension is known here. The secondary coordinates stay at -1 until
            // layoutRow assigns them.
            Rectangle b = dimIsRow ? new Rectangle(startPos, -1, width, -1)
                                   : new Rectangle(-1, startPos, -1, width);

            viewBounds.put(ah, row, b);
        }
    }

    private void layoutRow(TimeSpanList sdur, IdentityHashMap<ActivityView, DateRangeI> rounded, GridRow row, RectangleStore viewBounds,
                           List boundsCache, boolean dimIsRow, TimeSpanList foldedAbove) {
        ImmutableDateRange rowDur = row.getDateRange();

        GridRow[] rows = !row.isLeaf() ? row.getGridRowsDeep() : null;

        int categories = rows != null ? rows.length : 0;
        // The loop runs at least once. A leaf row, where categories is 0, is processed as its own
        // single category.
        for (int c = 0; c == 0 || c < categories; c++) {
            GridRow category = categories > 0 ? rows[c] : row;

            if (category.isFoldedAbove()) {
                continue;
            }

            int start = category.getStart();
            int size = category.getSize();

            // The secondary extent starts out effectively unbounded and is narrowed later by
            // clipToOthers and the start and end alignments.
            Rectangle segmentBounds = dimIsRow ? new Rectangle(0, start, 1073741813, size)
                                               : new Rectangle(start, 0, size, 1073741813);

            // sbtList holds all ActivityHolders that belong to this row and category.
            TimeSpanList sbtList = filterByRow(sdur, category);
            // Each pass takes the overlap cluster of the first remaining view. A single view is
            // handled by itself so the loop ends.
            while (sbtList != null && sbtList.size() > 0) {
                TimeSpanList newSbtList;
                if(sbtList.size() > 1) {
                    Object ah = sbtList.get(0);
                    DateRangeI dr = rounded == null ? ((ActivityView) ah).getViewDateRange() :
                                         (DateRangeI) rounded.get(ah);
                    // The boolean arguments to getOverlapCluster appear to make the call remove
                    // the cluster from sbtList. That removal is what lets the while loop finish;
                    // without it the same views would be clustered forever.
                    newSbtList = sbtList.getOverlapCluster(dr, rounded, true, true);
                } else {
                    // Once we have made a cluster for a row category
                    // we don't want to looks for more cluster on this row category.
                    newSbtList = sbtList.cloneList(); // Necessary.
                    sbtList.clear(0);
                }

                // Split the cluster into lists of views that don't overlap each other.
                ArrayList rowArrays = clusterByOverlap(newSbtList, rounded, rowDur);
                // An empty cluster yields no lanes, so nothing is distributed for it.
                if(rowArrays.size() == 0)
                    continue;

                Rectangle sb = new Rectangle(segmentBounds);

                clipToOthers(sb, newSbtList, viewBounds, category, boundsCache, dimIsRow);
                int sbStart = dimIsRow ? sb.y : sb.x;
                int sbEnd = sbStart + (dimIsRow ? sb.height : sb.width);

                // Subtract gap for components after first and before last.
                int gcStart = c == 0 ? this.start.getIntValue(sbStart, sbEnd) : sbStart + categoryGap;
                int gcEnd = categories == 0 || c == categories - 1 ? end.getIntValue(sbStart, sbEnd) : sbEnd - categoryGap;
                Distributor d = new Distributor(gcStart, gcEnd - gcStart, preferredSize,
                        minimumSize, maximumSize, shapeGap, null, rowArrays.size(), true);

                int idx = 0;
                // The iterator returns start and size as a pair for each lane, in lane order, so
                // rowArrays is indexed in step with it.
                for (Iterator it = d.getIntegerIterator(0); it.hasNext();) {
                    TimeSpanList holdAr = (TimeSpanList) rowArrays.get(idx++);

                    int viewStart = ((Integer) it.next()).intValue();
                    int viewSize = ((Integer) it.next()).intValue();

                    // A lane that does not fit before gcEnd, or has a negative size, collapses to
                    // size 0. Its views are then reported as folded above.
                    if (viewStart + viewSize > gcEnd || viewSize < 0)
                         viewSize = 0;

                    for (int j = 0, jsize = holdAr.size(); j < jsize; j++) {
                        ActivityView ah = (ActivityView) holdAr.get(j);
                        Rectangle b = viewBounds.get(ah, row);
                        // With sub-rows, each category gets its own copy of the parent row's
                        // rectangle. This keeps the categories from overwriting a shared rectangle
                        // and stores the copy under the category key. The copy is made before the
                        // null check, so a view with no rectangle for the parent row would throw
                        // here.
                        if (categories > 0) {
                            b = new Rectangle(b); // Clone result from the parent row.
                            viewBounds.put(ah, category, b);
                        }
                        if (b == null)
                            continue;

                        if (dimIsRow) {
                            b.y = viewStart;
                            b.height = viewSize;
                        } else {
                            b.x = viewStart;
                            b.width = viewSize;
                        }

                        // Folded views contribute their date range, cut to this row's range, to
                        // the list that layout returns.
                        if (viewSize <= 0) // Note, even 0 will do
                            foldedAbove.add(ah.getDateRangeClone().cut(rowDur));
                    }
                }
            }
        }
    }

    private TimeSpanList filterByRow(TimeSpanList sdur, GridRow row) {
        TimeSpanList sbtList = new TimeSpanList(sdur.size());
        for (int j = 0, jsize = sdur.size(); j < jsize; j++) {
            ActivityView ah = (ActivityView) sdur.get(j);

            if(row.accept(ah.getModel()))
                sbtList.add(ah);
        }
        return sbtList;
    }

    /**
     * Greedy lane packing: each view goes into the first lane where it overlaps no view, judged
     * against rowDur, otherwise into a new lane. The result depends on list order. For example, A
     * 1-3, B 2-4 and C 3-5 give the lanes [A, C] and [B] when A and C do not overlap.
     */
    private ArrayList clusterByOverlap(TimeSpanList sbtList, IdentityHashMap<ActivityView, DateRangeI> rounded, DateRangeI rowDur) {
        ArrayList rowArrays = new ArrayList();
        for (int j = 0, jsize = sbtList.size(); j < jsize; j++) {
            ActivityView ah = (ActivityView) sbtList.get(j);
            DateRangeI dr1 = rounded == null ? ah.getViewDateRange() : (DateRangeI) rounded.get(ah);

            boolean placed = false;
            for (int i = 0; i < rowArrays.size() && !placed; i++) {
                TimeSpanList holdAr = (TimeSpanList) rowArrays.get(i);

                boolean overlaps = false;
                for (int ii = 0, iisize = holdAr.size(); ii < iisize; ii++) {
                    ActivityView ah2 = (ActivityView) holdAr.get(ii);
                    DateRangeI dr2 = rounded == null ? ah2.getViewDateRange() : (DateRangeI) rounded.get(ah2);
                    if (dr2.isOverlapping(dr1, rowDur)) {
                        overlaps = true;
                        break;
                    }
                }

                if (!overlaps) {
                    holdAr.add(ah);
                    placed = true;
                }
            }

            if (!placed) {
                TimeSpanList holdAr = new TimeSpanList(4);
                rowArrays.add(holdAr);
                holdAr.add(ah);
            }
        }
        return rowArrays;
    }

    /**
     * Empty rectangles are nulled in place, but the array keeps its length. Every non-empty
     * rectangle is copied into boundsCache, so views handled later are clipped against it. The
     * layout-needed flag is always cleared, even when a view gets no bounds.
     */
    private void applyBounds(TimeSpanList sdur, RectangleStore viewBounds, List boundsCache) {
        for (int j = 0, jsize = sdur.size(); j < jsize; j++) {
            ActivityView ah = (ActivityView) sdur.get(j);

            Rectangle[] bounds = viewBounds.getAll(ah);

            boolean found = false;
            if (bounds != null) {
                for (int i = 0; i < bounds.length; i++) {
                    Rectangle b = bounds[i];
                    if (b != null) {
                        if (b.isEmpty()) {
                            bounds[i] = null;
                        } else {
                            boundsCache.add(new Rectangle(b.x, b.y, b.width, b.height)); // Make a clone of the bounds for comparison.
                            found = true;
                        }
                    }
                }
            }
            ah.setBounds(found ? bounds : null);
            ah.getModel().clearLayoutNeededFlag();
        }
    }

    /**
     * Clips the supplied rectangle to the extent of the rectangles for all activities in <code>sbtList</code>
     * and then moves it off the already used bounds in <code>boundsCache</code>.
     *
     * @param clipee The rectangle to clip
     * @param sbtList The list of activity views
     * @param viewBounds The bounds store
     * @param category The category to check
     * @param boundsCache A list of all used bounds
     * @param dimIsRow If true then the clipping is done vertically
     */
    private void clipToOthers(Rectangle clipee, TimeSpanList sbtList, RectangleStore viewBounds,
                                GridRow category, List boundsCache, boolean dimIsRow) {
        // Sentinels for "no view bounds seen yet"; they are compared by exact value below, so the
        // literals must stay identical in both places.
        int clipStart = 1073741813;
        int clipEnd = -1073741814;

        for (int i = 0, isize = sbtList.size(); i < isize; i++) {
            ActivityView ah = (ActivityView) sbtList.get(i);
            Rectangle b = viewBounds.get(ah, category);
            if (b != null) {
                clipStart = Math.min(clipStart, dimIsRow ? b.x : b.y);
                clipEnd = Math.max(clipEnd, dimIsRow ? b.x + b.width : b.y + b.height);
            }
        }

        if (dimIsRow) {
            // A sentinel left unchanged means no view in the list had bounds for this category, so
            // the clipee keeps its original extent.
            if (clipStart > clipee.x && clipStart != 1073741813)
                clipee.x = clipStart;
            if (clipEnd < clipee.x + clipee.width && clipEnd != -1073741814)
                clipee.width = clipEnd - clipStart;
        } else {
            if (clipStart > clipee.y && clipStart != 1073741813)
                clipee.y = clipStart;
            if (clipEnd < clipee.y + clipee.height && clipEnd != -1073741814)
                clipee.height = clipEnd - clipStart;
        }

        // Check for overlaps against already set bounds.
        for (int i = 0, isize = boundsCache.size(); i < isize; i++) {
            Rectangle b = (Rectangle) boundsCache.get(i);
            if (b.intersects(clipee)) { // Intersection!
                if (dimIsRow) {
                    if (b.y + (b.height >> 1) < clipee.y + (clipee.height >> 1)) {
                        // Example: b.y 10 and b.height 20 with clipee.y 15 give diff 15, so the
                        // clipee starts at 30 and loses 15 in height.
                        int diff = b.y + b.height - clipee.y;
                        clipee.y += diff;
                        clipee.height -= diff;
                    } else
                        clipee.height = b.y - clipee.y;
                } else {
                    if (b.x + (b.width >> 1) < clipee.x + (clipee.width >> 1)) {
                        int diff = b.x + b.width - clipee.x;
                        clipee.x += diff;
                        clipee.width -= diff;
                    } else
                        clipee.width = b.x - clipee.x;
                }
            }

            int w = dimIsRow ? clipee.height : clipee.width;
            // Once the clipee has no extent left, the rest of the cache cannot change the outcome,
            // so the loop stops early. A negative size is possible here and is passed on to the
            // distributor.
            if (w <= 0)
                return;
        }
    }


    // -------------------------------------------------- Bean Methods --------------------------------------------------

    public AtRefRangeNumber getPrimaryDimCellStart() {
        return primaryDimCellStart;
    }

    public void setPrimaryDimCellStart(AtRefRangeNumber primaryDimCellStart) {
        if (primaryDimCellStart == null)
            throw new IllegalArgumentException("PrimaryDimCellStart null!");
        this.primaryDimCellStart = primaryDimCellStart;
    }

    public AtRefRangeNumber getPrimaryDimCellEnd() {
        return primaryDimCellEnd;
    }

    public void setPrimaryDimCellEnd(AtRefRangeNumber primaryDimCellEnd) {
        if (primaryDimCellEnd == null)
            throw new IllegalArgumentException("PrimaryDimCellEnd null!");
        this.primaryDimCellEnd = primaryDimCellEnd;
    }

    public AtRefNumber getShapeGap() {
        return shapeGap;
    }

    public void setShapeGap(AtRefNumber shapeGap) {
        this.shapeGap = shapeGap;
    }

    public AtRefRangeNumber getStart() {
        return start;
    }

    public void setStart(AtRefRangeNumber start) {
        if (start == null)
            throw new IllegalArgumentException("start null!");
        this.start = start;
    }

    public AtRefRangeNumber getEnd() {
        return end;
    }

    public void setEnd(AtRefRangeNumber end) {
        if (end == null)
            throw new IllegalArgumentException("end null!");
        this.end = end;
    }

    public int getCategoryGap() {
        return categoryGap;
    }

    public void setCategoryGap(int categoryGap) {
        this.categoryGap = categoryGap;
    }

    public AtRefNumber getPreferredRectangleSize() {
        return preferredSize;
    }

    /**
     * Sets the preferred size for rectangles when going through the distributor.
     *
     * @param preferredSize May be set to null
     */
    public void setPreferredRectangleSize(AtRefNumber preferredSize) {
        this.preferredSize = preferredSize;
    }

    public AtRefNumber getMinimumRectangleSize() {
        return minimumSize;
    }

    /**
     * Sets the minimum size for rectangles when going through the distributor.
     *
     * @param minimumSize May be set to null
     */
    public void setMinimumRectangleSize(AtRefNumber minimumSize) {
        this.minimumSize = minimumSize;
    }

    public AtRefNumber getMaximumRectangleSize() {
        return maximumSize;
    }

    /**
     * Sets the maximum size for rectangles when going through the distributor.
     *
     * @param maximumSize May be set to null
     */
    public void setMaximumRectangleSize(AtRefNumber maximumSize) {
        this.maximumSize = maximumSize;
    }

    public DateRangeRounder getVisualDateRangeRounder() {
        return visualDateRangeRounder;
    }

    /**
     * Sets a date range rounder used to round the date ranges of the views before they are laid out.
     *
     * @param visualDateRangeRounder May be null
     */
    public void setVisualDateRangeRounder(DateRangeRounder visualDateRangeRounder) {
        this.visualDateRangeRounder = visualDateRangeRounder;
    }

    /**
     * Compares this object with the specified object for equality.
     *
     * @param obj The object to compare to
     * @return <code>true</code> if the object is same as this.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TimeBoundsLayout))
            return false;
        TimeBoundsLayout c = (TimeBoundsLayout) obj;
        // Equality compares start and end by reference, and ignores the primary dimension cell
        // bounds, the layout contexts and the rounder.
        return start == c.start && end == c.end && categoryGap == c.categoryGap && MigUtil.equals(shapeGap, c.shapeGap) &&
                MigUtil.equals(preferredSize, c.preferredSize) && MigUtil.equals(minimumSize, c.minimumSize) &&
                MigUtil.equals(maximumSize, c.maximumSize);
    }

    private Object readResolve() throws ObjectStreamException {
        // The object handed back is whatever IOUtil registered for this instance during
        // readObject.
        return IOUtil.getSerializedObject(this);
    }

    /**
     * Subclasses write no state here, because the fields are transient and nothing else is
     * written.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        // Only written as XML for exact instances of this class
        if (getClass() == TimeBoundsLayout.class) {
            IOUtil.writeAsXML(s, this);
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
    }

    /**
     * Stores the bounds of each view per row. The first row is saved in a simple RowRectangle and
     * a switch to an IdentityHashMap is made when a second row is added.
     */
    private static final class RectangleStore {
        private final HashMap viewRectangles = new HashMap(128);

        final void put(ActivityView view, GridRow row, Rectangle rect) {
            Object o = viewRectangles.get(view);
            if(o == null) {
                viewRectangles.put(view, new RowRectangle(row, rect));
            } else if(o instanceof RowRectangle) {
                RowRectangle rr = (RowRectangle) o;
                IdentityHashMap m = new IdentityHashMap(6);
                m.put(rr.row, rr.rectangle);
                m.put(row, rect);
                viewRectangles.put(view, m);
            } else {
                IdentityHashMap m = (IdentityHashMap) o;
                m.put(row, rect);
            }
        }

        final Rectangle get(ActivityView view, GridRow row) {
            Object o = viewRectangles.get(view);
            if(o == null)
                return null;

            if(o instanceof RowRectangle) {
                RowRectangle rr = (RowRectangle) o;
                // The lookup matches by row identity only. Any other row returns null, even if it
                // is equal.
                return rr.row == row ? rr.rectangle : null;
            } else {
                IdentityHashMap m = (IdentityHashMap) o;
                return (Rectangle) m.get(row);
            }
        }

        final Rectangle[] getAll(ActivityView view) {
            Object o = viewRectangles.get(view);
            if(o == null)
                return null;

            if(o instanceof RowRectangle) {
                RowRectangle rr = (RowRectangle) o;
                return new Rectangle[]{rr.rectangle};
            } else {
                IdentityHashMap m = (IdentityHashMap) o;
                Collection c = m.values();
                // The order follows the identity map's iteration order, not the order in which
                // rows were added.
                return (Rectangle[]) c.toArray(new Rectangle[c.size()]);
            }
        }

        final static class RowRectangle {
            GridRow row = null;
            Rectangle rectangle = null;

            RowRectangle(GridRow row, Rectangle rectangle) {
                this.row = row;
                this.rectangle = rectangle;
            }
        }
    }
}
