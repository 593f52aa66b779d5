/*
 * Sizes the rows of a calendar grid by how many activities in each row overlap in time, and
 * exposes the sizing settings as bound properties. createLayout reads the activity views from the
 * date area held through a weak reference. It packs each row's overlapping activities into lanes
 * with a first-fit pass, turns lane counts into sizes with rowSize and clampRowSize, and builds
 * one segment per row through sizeSpec. The property setters only store values and fire change
 * events, so a change takes effect the next time createLayout runs. Serialization goes through
 * IOUtil's XML writing and reading instead of default field writing.
 */
package com.solterio.beans;

import com.solterio.calendar.datearea.DateAreaConnection;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridDimensionLayout;
import com.solterio.calendar.grid.GridLayoutProvider;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.io.IOUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActivityGridLayoutBean extends AbstractBean implements DateAreaConnection, GridLayoutProvider {

    // --------------------------------------------------------
    //  Members
    // --------------------------------------------------------

    private int activitySizeFirst = 16, activitySize = 16, rowPadding = 0, minimumRowSize = 0, maximumRowSize = 1073741813;

    /**
     * When set, each activity range goes through roundExpand with this value before lanes are
     * packed; null skips that step.
     */
    private Integer roundActivityTo = null;

    /**
     * Each flag picks, for its part of a row's SizeSpec, the row's own size (true) or the size of
     * the busiest row (false).
     */
    private boolean perRowMinimumSize = false, perRowPreferredSize = false, perRowMaximumSize = false;

    /**
     * Held weakly so this bean does not keep a date area reachable; a cleared or unset reference
     * makes createLayout see no activities.
     */
    private transient WeakReference connectedDateAreaRef = null;

    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------
    //  Constructor
    // --------------------------------------------------------

    public ActivityGridLayoutBean() {
        MigUtil.checkComponentVersion(600);
    }

    // --------------------------------------------------------
    //  GridLayoutProvider
    // --------------------------------------------------------

    /**
     * Creates a layout based on the specified {@code grid} and {@code dimension}, sizing each row
     * after the number of non-overlapping activity lanes it needs.
     *
     * @param grid The grid that requests the layout.
     * @param dimension The dimension to create the layout for.
     * @return The new grid layout for the {@code grid} in the specified {@code dimension}. Never {@code null}.
     */
    public GridDimensionLayout createLayout(Grid grid, int dimension) {

        GridRow[] rows = grid.getGridRows(dimension);

        DefaultDateArea dateArea = getConnectedDateArea();
        // Without a connected date area every row counts zero lanes and gets only rowPadding,
        // clamped to the limits.
        TimeSpanList views = dateArea != null ? dateArea.getActivityViews() : null;

        int[] rowMinCounts = new int[rows.length];
        for (int j = 0; j < rows.length; j++) {
            GridRow row = rows[j];

            TimeSpanList cluster = views != null ? views.getOverlapCluster(row.getDateRange(), false, false) : null;
            // Zero or one overlapping activity needs no packing, so the lane count is just the
            // cluster size.
            if (cluster == null || cluster.size() < 2) {
                rowMinCounts[j] = cluster != null ? cluster.size() : 0;
                continue;
            }

            // Each entry is a lane: a TimeSpanList whose ranges do not overlap one another.
            ArrayList overlapList = new ArrayList(10);

            for (int k = 0; k < cluster.size(); k++) {
                MutableDateRange range = cluster.get(k).getDateRangeClone();
                // Rounding happens before the overlap test, so lanes are packed on the rounded
                // ranges.
                if (roundActivityTo != null)
                    range.roundExpand(roundActivityTo);

                // First fit in cluster order: the range joins the earliest lane it does not
                // overlap, and range is nulled to mark it placed. Example: 9-10, 9:30-11 and
                // 10:30-12 give lane one {9-10, 10:30-12} and lane two {9:30-11}, so two lanes.
                for (int index = 0; index < overlapList.size(); index++) {
                    TimeSpanList ov = (TimeSpanList) overlapList.get(index);
                    if (!ov.hasOverlapping(range)) {
                        ov.add(range);
                        range = null;
                        break;
                    }
                }

                // No overlapping timeSpans, create a new list
                if (range != null) {
                    // Reached only when the range overlaps something in every existing lane, or
                    // when no lane exists yet.
                    TimeSpanList timeSpans = new TimeSpanList(8);
                    timeSpans.add(range);
                    overlapList.add(timeSpans);
                }
            }

            rowMinCounts[j] = overlapList.size();
        }

        // Takes the largest lane count over all rows; reading index 0 requires the grid to have at
        // least one row in this dimension.
        int minActivityCount = rowMinCounts[0];
        for (int countIx = 1; countIx < rowMinCounts.length; countIx++) {
            int rowMinCount = rowMinCounts[countIx];
            if (rowMinCount > minActivityCount) minActivityCount = rowMinCount;
        }

        // Size of the busiest row, used for every SizeSpec part whose per-row flag is off. With
        // the defaults (16, 16, padding 0), lane counts {1, 3, 0} give a maximum of 3 and a size
        // of 16 + 2*16 = 48.
        int minVSize = rowSize(minActivityCount);

        GridSegment[] segments = new GridSegment[rows.length];
        // With all per-row flags off, as by default, every row in the example above gets 48 for
        // minimum, preferred and maximum alike.
        for (int iy = 0; iy < rows.length; iy++)
            segments[iy] = new GridSegment(1, sizeSpec(rowSize(rowMinCounts[iy]), minVSize));

        return new DefaultGridDimensionLayout(dimension, new GridSegmentSpec(segments, rows.length), false);
    }

    private SizeSpec sizeSpec(int thisRowSize, int minVSize) {
        return new SizeSpec(new Integer(perRowMinimumSize ? thisRowSize : minVSize),
                new Integer(perRowPreferredSize ? thisRowSize : minVSize),
                new Integer(perRowMaximumSize ? thisRowSize : minVSize));
    }

    /**
     * Example: padding 2, first size 20, size 16 and three lanes give 2 + 20 + 2*16 = 54, then
     * clamp.
     */
    private int rowSize(int activityCount) {
        int rowSize = rowPadding;
        if (activityCount > 0) {
            rowSize += activitySizeFirst;
            if (activityCount > 1)
                rowSize += (activityCount - 1) * activitySize;
        }
        return clampRowSize(rowSize);
    }

    /**
     * The minimum test runs first, so with crossed limits (minimum 50, maximum 40) a size of 45
     * becomes 50 while 60 becomes 40.
     */
    private int clampRowSize(int rowSize) {
        return rowSize < minimumRowSize ? minimumRowSize : (rowSize > maximumRowSize ? maximumRowSize : rowSize);
    }

    // --------------------------------------------------------
    //  Implementers of DateAreaConnection
    // --------------------------------------------------------

    public DefaultDateArea getConnectedDateArea() {
        return connectedDateAreaRef != null ? (DefaultDateArea) connectedDateAreaRef.get() : null;
    }

    public void setConnectedDateArea(DefaultDateArea dateArea) {
        this.connectedDateAreaRef = dateArea != null ? new WeakReference(dateArea) : null;

    }

    // --------------------------------------------------------
    //  Property accessors
    // --------------------------------------------------------

    public Integer getRoundActivityTo() {
        return roundActivityTo;
    }

    public void setRoundActivityTo(Integer roundActivityTo) {
        if (!MigUtil.equals(this.roundActivityTo, roundActivityTo)) {
            Integer oldRoundActivityTo = this.roundActivityTo;
            this.roundActivityTo = roundActivityTo;
            firePropertyChange("roundActivityTo", oldRoundActivityTo, roundActivityTo);
        }
    }

    public int getActivitySizeFirst() {
        return activitySizeFirst;
    }

    public void setActivitySizeFirst(int activitySizeFirst) {
        if (this.activitySizeFirst != activitySizeFirst) {
            int old = this.activitySizeFirst;
            this.activitySizeFirst = activitySizeFirst;
            firePropertyChange("activitySizeFirst", old, activitySizeFirst);
        }
    }

    public int getActivitySize() {
        return activitySize;
    }

    public void setActivitySize(int activitySize) {
        if (this.activitySize != activitySize) {
            int old = this.activitySize;
            this.activitySize = activitySize;
            firePropertyChange("activitySize", old, activitySize);
        }
    }

    public int getRowPadding() {
        return rowPadding;
    }

    public void setRowPadding(int rowPadding) {
        if (this.rowPadding != rowPadding) {
            int old = this.rowPadding;
            this.rowPadding = rowPadding;
            firePropertyChange("rowPadding", old, rowPadding);
        }
    }

    public int getMinimumRowSize() {
        return minimumRowSize;
    }

    public void setMinimumRowSize(int minimumRowSize) {
        if (this.minimumRowSize != minimumRowSize) {
            int old = this.minimumRowSize;
            this.minimumRowSize = minimumRowSize;
            firePropertyChange("minimumRowSize", old, minimumRowSize);
        }
    }

    public int getMaximumRowSize() {
        return maximumRowSize;
    }

    public void setMaximumRowSize(int maximumRowSize) {
        if (this.maximumRowSize != maximumRowSize) {
            int old = this.maximumRowSize;
            this.maximumRowSize = maximumRowSize;
            firePropertyChange("maximumRowSize", old, maximumRowSize);
        }
    }

    public boolean getPerRowMinimumSize() {
        return perRowMinimumSize;
    }

    public void setPerRowMinimumSize(boolean perRowMinimumSize) {
        if (this.perRowMinimumSize != perRowMinimumSize) {
            boolean old = this.perRowMinimumSize;
            this.perRowMinimumSize = perRowMinimumSize;
            firePropertyChange("perRowMinimumSize", old, perRowMinimumSize);
        }
    }

    public boolean getPerRowPreferredSize() {
        return perRowPreferredSize;
    }

    public void setPerRowPreferredSize(boolean perRowPreferredSize) {
        if (this.perRowPreferredSize != perRowPreferredSize) {
            boolean old = this.perRowPreferredSize;
            this.perRowPreferredSize = perRowPreferredSize;
            firePropertyChange("perRowPreferredSize", old, perRowPreferredSize);
        }
    }

    public boolean getPerRowMaximumSize() {
        return perRowMaximumSize;
    }

    public void setPerRowMaximumSize(boolean perRowMaximumSize) {
        if (this.perRowMaximumSize != perRowMaximumSize) {
            boolean old = this.perRowMaximumSize;
            this.perRowMaximumSize = perRowMaximumSize;
            firePropertyChange("perRowMaximumSize", old, perRowMaximumSize);
        }
    }

    // --------------------------------------------------------
    //  Writing and reading objects
    // --------------------------------------------------------

    private Object readResolve() throws ObjectStreamException {
        // readResolve runs after readObject, so it hands back the object that readObject stored
        // with IOUtil for this instance, and that object replaces this one as the result of
        // deserialization.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the XML form is written; defaultWriteObject is never called, so the fields
        // themselves are not put on the stream.
        if (getClass() == ActivityGridLayoutBean.class) {
            IOUtil.writeAsXML(out, this);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads as xml
        Object deserilizedObj = IOUtil.readAsXML(in);
        // Must read what writeObject wrote. The decoded object is stored with IOUtil against this
        // instance for readResolve to return.
        IOUtil.setSerializedObject(this, deserilizedObj);
    }

}
