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

/**
 * Sizes each grid row from the number of non-overlapping lanes its activities need. Its settings
 * are serialized as XML.
 */
public final class ActivityGridLayoutBean extends AbstractBean implements DateAreaConnection, GridLayoutProvider
{
	private int activitySizeFirst = 16;
	private int activitySize = 16;
	private int rowPadding = 0;
	private int minimumRowSize = 0;
	private int maximumRowSize = 1073741813;
	private Integer roundActivityTo = null;
	private boolean perRowMinimumSize = false;
	private boolean perRowPreferredSize = false;
	private boolean perRowMaximumSize = false;
	/**
	 * Held weakly so this bean does not keep a date area alive. Once it is collected, every row
	 * counts as having no activities.
	 */
	private transient WeakReference connectedDateArea = null;
	private static final long serialVersionUID = 1L;

	public ActivityGridLayoutBean()
	{
		MigUtil.checkComponentVersion(600);
	}

	/**
	 * Gives every row one segment. With no connected date area, every row gets the size for zero
	 * activities, which is the clamped row padding.
	 */
	public GridDimensionLayout createLayout(Grid grid, int dim)
	{
		GridRow[] rows = grid.getGridRows(dim);

		DefaultDateArea da = getConnectedDateArea();
		TimeSpanList activities = da != null ? da.getActivityViews() : null;

		// Count how many non-overlapping lanes the activities of each row need
		int[] rowActCount = new int[rows.length];
		for(int i = 0; i < rows.length; i++) {

			// Only activities overlapping this row's date range are counted.
			TimeSpanList cluster = activities != null ? activities.getOverlapCluster(rows[i].getDateRange(), false, false) : null;

			if(cluster != null && cluster.size() >= 2) { // only pack when there are at least two activities
				// First-fit packing: each activity goes into the first lane it does not overlap,
				// else it opens a new lane. Example: 9-10, 9:30-11 and 12-13 fill two lanes. The
				// result depends on the cluster's order.
				ArrayList<TimeSpanList> timeSpanLists = new ArrayList(10);
				for(int j = 0; j < cluster.size(); j++) {
					MutableDateRange dr = cluster.get(j).getDateRangeClone();
					// Rounding only widens a range, so it can make disjoint activities overlap and
					// add lanes.
					if (roundActivityTo != null)
						dr.roundExpand(roundActivityTo);

					boolean inserted = false;
					for(int k = 0; k < timeSpanLists.size(); k++) {
						TimeSpanList tsl = timeSpanLists.get(k);
						if(tsl.hasOverlapping(dr) == false) {
							tsl.add(dr);
							inserted = true;
							break;
						}
					}

					if(inserted == false) {
						TimeSpanList tsl = new TimeSpanList(8);
						tsl.add(dr);
						timeSpanLists.add(tsl);
					}
				}
				rowActCount[i] = timeSpanLists.size();
			} else {
				// With fewer than two activities, no packing is needed: the lane count is the
				// activity count, 0 or 1.
				rowActCount[i] = cluster != null ? cluster.size() : 0;
			}
		}

		// Requires at least one row; an empty grid throws here.
		int maxCount = rowActCount[0];
		for(int i = 1; i < rowActCount.length; i++) {
			if (rowActCount[i] > maxCount)
				maxCount = rowActCount[i];
		}

		// The size of the busiest row, used for each of min, preferred and max that is not set to
		// per-row.
		int allRowSize = computeRowSize(maxCount);

		GridSegment[] segs = new GridSegment[rows.length];
		for (int i = 0; i < rows.length; i++) {
			segs[i] = new GridSegment(1, createSizeSpec(computeRowSize(rowActCount[i]), allRowSize));
		}

		return new DefaultGridDimensionLayout(dim, new GridSegmentSpec(segs, (rows.length)), false);
	}

	/**
	 * Each of min, preferred and max is either this row's own size or the busiest row's size,
	 * depending on its flag. With the default false flags, all rows are the same size.
	 */
	private SizeSpec createSizeSpec(int perRowRowSize, int allRowsRowSize)
	{
		return new SizeSpec(new Integer(perRowMinimumSize ? perRowRowSize : allRowsRowSize),
							new Integer(perRowPreferredSize ? perRowRowSize : allRowsRowSize),
							new Integer(perRowMaximumSize ? perRowRowSize : allRowsRowSize));
	}

	/**
	 * Example: padding 2, first size 16, later sizes 16, three activities gives 2+16+2*16=50
	 * before clamping. Zero activities gives just the padding.
	 */
	private int computeRowSize(int numActivities)
	{
		int size = rowPadding;
		if (numActivities > 0) {
			size += activitySizeFirst;
			if (numActivities > 1)
				size += (numActivities - 1) * activitySize;
		}
		return clampRowSize(size);
	}

	private int clampRowSize(int size) {
		return size < minimumRowSize ? minimumRowSize : (size > maximumRowSize ? maximumRowSize : size);
	}

	public DefaultDateArea getConnectedDateArea()
	{
		return connectedDateArea != null ? (DefaultDateArea)connectedDateArea.get() : null;
	}

	public void setConnectedDateArea(DefaultDateArea dateArea)
	{
		// Passing null clears the connection.
		this.connectedDateArea = dateArea != null ? new WeakReference(dateArea) : null;
	}

	/**
	 * The calendar field that activity date ranges are expanded to before they are packed into rows.
	 * @return round activity to field, <code>null</code> for no rounding
	 */
	public Integer getRoundActivityTo()
	{
		return roundActivityTo;
	}

	/**
	 * The calendar field that activity date ranges are expanded to before they are packed into rows.
	 *
	 * @param roundActivityTo field to set, <code>null</code> for no rounding
	 */
	public void setRoundActivityTo(Integer roundActivityTo)
	{
		if(!MigUtil.equals(this.roundActivityTo, roundActivityTo)) {
			Integer oldVal = this.roundActivityTo;
			this.roundActivityTo = roundActivityTo;

			firePropertyChange("roundActivityTo", oldVal, roundActivityTo);
		}
	}

	/**
	 * The size of the first activity in a row. If this value is equal to <code>activitySize</code> all activities will have the same size.
	 * @return activity size first field
	 */
	public int getActivitySizeFirst()
	{
		return activitySizeFirst;
	}

	/**
	 * The size of the first activity in a row. If this value is equal to <code>activitySize</code> all activities will have the same size.
	 * @param activitySizeFirst activity size first field
	 */
	public void setActivitySizeFirst(int activitySizeFirst)
	{
		if(this.activitySizeFirst != activitySizeFirst) {
			int oldVal = this.activitySizeFirst;
			this.activitySizeFirst = activitySizeFirst;

			firePropertyChange("activitySizeFirst", oldVal, activitySizeFirst);
		}
	}

	/**
	 * The size of each activity after the first in any one row. Note that this value does not include any row padding. If you add any padding to row sizes any created rows will be larger than this value.
	 * @return activity size field
	 */
	public int getActivitySize()
	{
		return activitySize;
	}

	/**
	 * The size of each activity after the first in any one row. Note that this value does not include any row padding. If you add any padding to row sizes any created rows will be larger than this value.
	 * @param activitySizeSec activity size field
	 */
	public void setActivitySize(int activitySizeSec)
	{
		if(this.activitySize != activitySizeSec) {
			int oldVal = this.activitySize;
			this.activitySize = activitySizeSec;

			firePropertyChange("activitySize", oldVal, activitySizeSec);
		}
	}

	/**
	 * Any padding that will be added to each row.
	 * @return row padding field
	 */
	public int getRowPadding()
	{
		return rowPadding;
	}

	/**
	 * Any padding that will be added to each row.
	 * @param rowPadding  row padding field
	 */
	public void setRowPadding(int rowPadding)
	{
		if(this.rowPadding != rowPadding) {
			int oldVal = this.rowPadding;
			this.rowPadding = rowPadding;

			firePropertyChange("rowPadding", oldVal, rowPadding);
		}
	}

	/**
	 * The minimum size of any one row. This places a lower limit on the row sizes.
	 * @return minimum row size field
	 */
	public int getMinimumRowSize()
	{
		return minimumRowSize;
	}

	/**
	 * The minimum size of any one row. This places a lower limit on the row sizes.
	 * @param minimumRowSize  minimum row size field
	 */
	public void setMinimumRowSize(int minimumRowSize)
	{
		if(this.minimumRowSize != minimumRowSize) {
			int oldVal = this.minimumRowSize;
			this.minimumRowSize = minimumRowSize;

			firePropertyChange("minimumRowSize", oldVal, minimumRowSize);
		}
	}

	/**
	 * The maximum size of any one row.
	 * @return maximum row size field
	 */
	public int getMaximumRowSize()
	{
		return maximumRowSize;
	}

	/**
	 * The maximum size of any one row.
	 * @param maximumRowSize    maximum row size field
	 */
	public void setMaximumRowSize(int maximumRowSize)
	{
		if(this.maximumRowSize != maximumRowSize) {
			int oldVal = this.maximumRowSize;
			this.maximumRowSize = maximumRowSize;

			firePropertyChange("maximumRowSize", oldVal, maximumRowSize);
		}
	}

// -------------------------------- Misc ----------------------------------------------------

	public boolean getPerRowMinimumSize()
	{
		return perRowMinimumSize;
	}

	public void setPerRowMinimumSize(boolean perRowMinimumSize)
	{
		if (this.perRowMinimumSize != perRowMinimumSize)
		{
			boolean oldVal = this.perRowMinimumSize;
			this.perRowMinimumSize = perRowMinimumSize;
			firePropertyChange("perRowMinimumSize", oldVal, perRowMinimumSize);
		}
	}

	public boolean getPerRowPreferredSize()
	{
		return perRowPreferredSize;
	}

	public void setPerRowPreferredSize(boolean perRowPreferredSize)
	{
		if (this.perRowPreferredSize != perRowPreferredSize)
		{
			boolean oldVal = this.perRowPreferredSize;
			this.perRowPreferredSize = perRowPreferredSize;
			firePropertyChange("perRowPreferredSize", oldVal, perRowPreferredSize);
		}
	}

	public boolean getPerRowMaximumSize()
	{
		return perRowMaximumSize;
	}

	public void setPerRowMaximumSize(boolean perRowMaximumSize)
	{
		if (this.perRowMaximumSize != perRowMaximumSize)
		{
			boolean oldVal = this.perRowMaximumSize;
			this.perRowMaximumSize = perRowMaximumSize;
			firePropertyChange("perRowMaximumSize", oldVal, perRowMaximumSize);
		}
	}

// -------------------------------- Bean code ----------------------------------------------------

	private Object readResolve() throws ObjectStreamException    {
		// Replaces the deserialized instance with the object IOUtil returns for it.
		return IOUtil.getSerializedObject(this);
	}

	private void writeObject(ObjectOutputStream s) throws IOException    {
		// Writes only the XML form. Default field serialization is never called, so no fields are
		// written directly.
		if(getClass() == (activityGridLayoutBeanClass == null?(activityGridLayoutBeanClass = classForName("com.solterio.beans.ActivityGridLayoutBean")):activityGridLayoutBeanClass)) IOUtil.writeAsXML(s, this);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException    {
		// Reads the XML form and hands it to IOUtil, which pairs it with this instance for
		// readResolve.
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(s));
	}

	static Class activityGridLayoutBeanClass;

	static Class classForName(String s)    {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError( ).initCause(e));
		}
	}

}
