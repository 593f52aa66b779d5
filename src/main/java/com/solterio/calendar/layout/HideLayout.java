package com.solterio.calendar.layout;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.RangeCount;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.io.IOUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;

/**
 * Layout manager that hides the activities it lays out.
 *
 */
public class HideLayout extends ActivityLayout
{
	/**
	 * Both limits are transient; the XML written in writeObject carries their values.
	 */
	private transient RangeCount hideAbove;
	private transient RangeCount hideBelow;

    private static final long serialVersionUID = 1L;

	/** Creates a HideLayout without any duration limits.
	 */
	public HideLayout()
	{
		this(null, null);
	}

	/**
	 * @param hideBelow if an activity has a duration below this it is hidden.
	 * @param hideAbove if an activity has a duration above this it is hidden.
	 */
	public HideLayout(RangeCount hideBelow, RangeCount hideAbove)
	{
        this(hideBelow, hideAbove, null);
	}

	/**
	 * @param hideBelow if an activity has a duration below this it is hidden.
	 * @param hideAbove if an activity has a duration above this it is hidden.
	 * @param layoutContexts The layout context that this layout handles.
	 */
	public HideLayout(RangeCount hideBelow, RangeCount hideAbove, String[] layoutContexts)
	{
        setHideBelow(hideBelow);
        setHideAbove(hideAbove);

		if (layoutContexts != null)
			setLayoutContexts(layoutContexts);
	}

    /**
     * @return the hideBelow
     */
    public RangeCount getHideBelow() {
        return hideBelow;
    }

    /**
     * @param hideBelow the hideBelow to set
     */
    public void setHideBelow(RangeCount hideBelow) {
        this.hideBelow = hideBelow;
    }

    /**
     * @return the hideAbove
     */
    public RangeCount getHideAbove() {
        return hideAbove;
    }

    /**
     * @param hideAbove the hideAbove to set
     */
    public void setHideAbove(RangeCount hideAbove) {
        this.hideAbove = hideAbove;
    }

	public int getLayoutPriority(ActivityView view)
	{
		// An explicit layout context wins over the duration limits, with priority 20.
		if(isInContexts(view.getModel().getLayoutContext()))
			return 20;

		DateRangeI activityRange = view.getDateRangeForReading();
		// Sizes are measured in each limit's own unit. A view outside either limit is claimed at
		// 100 so it wins over other layouts; otherwise -1 leaves it to them.
		if(hideAbove != null && activityRange.getSize(hideAbove.getType(), false) > hideAbove.getCount()) {
			return 100;
		} else if(hideBelow != null && activityRange.getSize(hideBelow.getType(), false) < hideBelow.getCount()) {
			return 100;
		}
        return -1;
    }

    public String[] getDefaultContexts()
	{
        return new String[] {"Hide"};
    }

	/**
	 * Hiding means null bounds for every view. freeSpaces is left untouched, and the returned list
	 * is always empty, so no view is reported unplaceable.
	 */
	public TimeSpanList layout(DateGrid dateGrid, TimeSpanList activities, ArrayList freeSpaces, ImmutableDateRange gridDateRange)
	{
		for(int viewInd = 0, iSize = activities.size(); viewInd < iSize; viewInd++) {
			((ActivityView)activities.get(viewInd)).setBounds(null);
		}
		return new TimeSpanList(4);
	}

	/** Whether component has equal serialized content
	 */
	public boolean equals(Object o)
	{
		if(this == o)
			return true;

		if(!(o instanceof HideLayout))
			return false;

		HideLayout hl = (HideLayout)o;

		// Only the two limits count toward equality; layout contexts are not compared.
		return MigUtil.equals(hideAbove, hl.hideAbove) && MigUtil.equals(hideBelow, hl.hideBelow);
	}

	// *************************************************************************************************
	// For serializable
	// *************************************************************************************************

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // A subclass instance writes nothing from this method.
        if (getClass() == HideLayout.class) {  // Only serialize the top level class
            IOUtil.writeAsXML(out, this);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Object o = IOUtil.readAsXML(in);
        IOUtil.setSerializedObject(this, o);
    }
}
