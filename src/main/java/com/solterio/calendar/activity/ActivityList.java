package com.solterio.calendar.activity;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateRangeRounder;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.filter.Filter;

import java.beans.PropertyVetoException;
import java.util.Collection;

import javax.swing.JComponent;

/**
 * A list of activities.
 */
public class ActivityList extends TimeSpanList
{
    public ActivityList()
    {
    }

    public ActivityList(int initialCapacity)
    {
        super(initialCapacity);
    }

    public ActivityList(Collection l)
    {
        super(l);
    }

    public ActivityList(Activity[] activities)
    {
        super(activities);
    }

    /**
     * Creates lists of views for the activities that overlap <code>viewableRange</code>, one list per layer index.
     * Recurrent activities are always included.
     *
     * @param baseView         the component the views are created for.
     * @param interactions     the listener passed on to the created views.
     * @param viewableRange the date range that will be used for calculation
     * @return the view lists, ordered by layer index.
     * @see Activity#getViews(javax.swing.JComponent, com.solterio.ashape.interaction.InteractionListener, DateRangeI)
     * @see #getActivityViews
     */
    public TimeSpanList[] getActivityViewLists(JComponent baseView, InteractionListener interactions, DateRangeI viewableRange)
    {
        return getActivityViewLists(baseView, interactions, viewableRange, null);
    }

    /**
     * Creates lists of views for the activities that overlap <code>viewableRange</code> and are accepted by
     * <code>filter</code>, one list per layer index. Recurrent activities are not checked against the range.
     *
     * @param baseView         the component the views are created for.
     * @param interactions     the listener passed on to the created views.
     * @param viewableRange the date range that will be used for calculation
     * @param filter           the filter to use, or <code>null</code> to accept all
     * @return the view lists, ordered by layer index.
     * @see Activity#getViews(javax.swing.JComponent, com.solterio.ashape.interaction.InteractionListener, DateRangeI)
     */
    public TimeSpanList[] getActivityViewLists(JComponent baseView, InteractionListener interactions, DateRangeI viewableRange, Filter filter)
    {
        // These two arrays are parallel and kept sorted by ascending layer index. With layers [0,
        // 2], a new layer 1 is inserted at position 1, giving [0, 1, 2].
        TimeSpanList[] viewLists = new TimeSpanList[0];
        int[] layerIndexes = new int[0];

        TimeSpanList viewList;
        int lIx = 0;
        for (int i = 0, sz = size(); i < sz; i++)
        {
            Activity activity = (Activity) get(i);
            // Recurrent activities skip the range check on their base range, but the filter still
            // applies to them. Their views are computed for viewableRange below.
            if ((activity.isRecurrent() || viewableRange.isOverlapping(activity.getBaseDateRange())) && (filter == null || filter.accept(activity)))
            {
                int ix = activity.getLayerIndex();

                viewList = null;
                for (int j = 0; j < viewLists.length; j++)
                {
                    if (layerIndexes[j] == ix)
                    {
                        viewList = viewLists[j];
                        break;
                    }
                }

                if (viewList == null)
                {
                    viewList = new TimeSpanList();

                    // Stops at the first layer index not smaller than ix, which keeps both arrays
                    // sorted.
                    for (lIx = 0; lIx < layerIndexes.length && layerIndexes[lIx] < ix; lIx++) { /* finds insert pos */ }
                    viewLists = (TimeSpanList[]) MigUtil.addToArray(viewLists, viewList, lIx);
                    layerIndexes = MigUtil.addToArray(layerIndexes, ix, lIx);
                }

                // A non-recurrent activity gives exactly one view. A recurrent one may give
                // several or none.
                if (!activity.isRecurrent())
                    viewList.add(activity.getBaseView(baseView, interactions));
                else
                {
                    ActivityView[] views = activity.getViews(baseView, interactions, viewableRange);
                    for (int j = 0; j < views.length; j++)
                        viewList.add(views[j]);
                }
            }
        }

        return viewLists;
    }

    /**
     * Creates a list of views for the activities that overlap the <code>viewableRange</code> and are accepted by
     * <code>filter</code>. Recurrent activities are not checked against the range.
     *
     * @param baseView         the component the views are created for.
     * @param interactions     the listener passed on to the created views.
     * @param viewableRange the date range that will be used for calculation
     * @param filter           the filter to use, or <code>null</code> to accept all
     * @return a list of <code>ActivityView</code>s.
     * @see Activity#getViews(javax.swing.JComponent, com.solterio.ashape.interaction.InteractionListener, DateRangeI)
     */
    public TimeSpanList getActivityViews(JComponent baseView, InteractionListener interactions, DateRangeI viewableRange, Filter filter)
    {
        // size() is only a capacity hint, since recurrent activities can add several views each.
        TimeSpanList views = new TimeSpanList(size());
        for (int i = 0, sz = size(); i < sz; i++)
        {
            Activity activity = (Activity) get(i);

            if (!activity.isRecurrent())
            {
                if (viewableRange.isOverlapping(activity.getBaseDateRange()) && (filter == null || filter.accept(activity)))
                    views.add(activity.getBaseView(baseView, interactions));

            } else if (filter == null || filter.accept(activity))
            {
                ActivityView[] result = activity.getViews(baseView, interactions, viewableRange);
                for (int j = 0; j < result.length; j++)
                    views.add(result[j]);
            }
        }
        return views;
    }

    public Activity removeActivityById(Object id)
    {
        for (int i = 0, sz = size(); i < sz; i++)
        {
            TimeSpan span = get(i);
            // Spans that are not activities are skipped. Only the first match is removed, and null
            // is returned if none matches.
            if (span instanceof Activity && (((Activity) span).getID().equals(id)))
                return (Activity) remove(i);
        }

        return null;
    }

    public ImmutableDateRange[] getDateRanges()
    {
        ImmutableDateRange[] ranges = new ImmutableDateRange[size()];
        // Immutable snapshots, indexed like the list, so they can be passed back to setDateRanges.
        for (int i = 0; i < ranges.length; i++)
            ranges[i] = get(i).getDateRangeForReading().getImmutable();

        return ranges;
    }


    /**
     * Moves the base date ranges of all activities in this list. The arguments are passed on to
     * {@link DateRange#add(int, int, boolean, boolean, DateRangeRounder)}.
     *
     * @return {@code true} if all update was successful, {@code false} if any {@link PropertyVetoException} occurred
     */
    public boolean addMoveDateRanges(int field, int inc, boolean round, boolean constantDuration, DateRangeRounder rounder)
    {
        boolean success = true;
        for (int i = 0; i < size(); i++)
        {
            Activity activity = (Activity) get(i);

            // The move is done on a copy, so a vetoed setter leaves the activity's range
            // unchanged.
            DateRange newDates = new DateRange(activity.getBaseDateRange());
            newDates.add(field, inc, round, constantDuration, rounder);

            try
            {
                // A veto on one activity does not stop the others. The result only tells whether
                // all succeeded.
                activity.setBaseDateRange(newDates.getImmutable());
            } catch (PropertyVetoException e)
            {
                success = false;
            }
        }
        return success;
    }

    public boolean setDateRanges(ImmutableDateRange[] newDates)
    {
        boolean success = true;
        // Ranges are paired with activities by index, and elements beyond newDates.length are left
        // untouched.
        for (int i = 0; i < newDates.length; i++)
        {
            try
            {
                ((Activity) get(i)).setBaseDateRange(newDates[i]);
            } catch (PropertyVetoException e)
            {
                success = false;
            }
        }

        return success;
    }
}
