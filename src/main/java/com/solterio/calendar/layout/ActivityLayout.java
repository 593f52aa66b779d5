package com.solterio.calendar.layout;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpanList;

import java.io.Serializable;
import java.util.ArrayList;

/** A class that can be used to implement layout on activities.
 *
 * @see com.solterio.calendar.activity.view.ActivityView
 * @see com.solterio.calendar.grid.DateGrid
 */
public abstract class ActivityLayout implements Serializable
{
	/**
	 * Calls the abstract getDefaultContexts during field setup, before subclass fields are
	 * assigned, so an override must not depend on its own instance fields. The field is transient
	 * and is not restored on deserialization.
	 */
	private transient String[] layoutContexts = getDefaultContexts();

	private static final long serialVersionUID = 1L;

	/** This is the main layout method
	 *
	 * <p>
	 * The layout priorities can be determined by the {@link #getLayoutPriority}
	 *
	 * @param dateGrid The DateGrid that the activities will be laid out against
	 * @param spaceAvailable The part of the target area that has not yet been occupied.
	 * @param activityViews The views that are to be laid out
	 * @param importantDateRange A range that is important.
	 * @return The time spans that are still available after the layout.
	 */
	public abstract TimeSpanList layout(DateGrid dateGrid, TimeSpanList spaceAvailable, ArrayList activityViews, ImmutableDateRange importantDateRange);

	/** Returns the layout priority of {@code activity}.
	 *
	 * @param activity The activity to get the priority for
	 * @return The priority of the activity
	 */
	public abstract int getLayoutPriority(ActivityView activity);

	/** This method is used to determine which contexts this layout can participate in
	 *
	 * @return The well defined layout contexts for which this layout normally should be active.
	 */
	public abstract String[] getDefaultContexts();

	/** Tells whether this layout is active in context
	 *
	 * @param context A String representing the context that the layout algorithm would like to run in. May be {@code null}.
	 * @return {@code true} if layout can run in this context, else {@code false}.
	 * @see #getDefaultContexts
	 */
	protected boolean isInContexts(String context)
	{
		// A null context never matches, even if null is one of the layout contexts.
		if (context != null)
		{
			// Throws if getDefaultContexts returned null, since setLayoutContexts does not replace
			// a null default.
			for (int i = 0; i < layoutContexts.length; i++)
				if (context.equals(layoutContexts[i]))
					return true;
		}
		return false;
	}

	/** Returns the well defined layout contexts for which this layout is active.
	 *
	 * @return The well defined layout contexts for which this layout is active.
	 */
	public String[] getLayoutContexts()
	{
		// The live array is returned, so changes made through it affect isInContexts.
		return layoutContexts;
	}

	/** Sets the well defined layout contexts for which this layout is active.
	 *
	 * @param layoutContexts The well defined layout contexts for which this layout is active. If null is set
	 * the default contexts are used.
	 */
	public void setLayoutContexts(String[] layoutContexts)
	{
		this.layoutContexts = layoutContexts != null ? layoutContexts : getDefaultContexts();
	}

	public String toString()
	{
		// Class name plus identity hash in hex, e.g. "Foo@1b6d3586"; equal layouts still print
		// differently.
		return MigUtil.getSimpleClassName(getClass()) + "@" + Integer.toString(System.identityHashCode(this), 16);
	}
}
