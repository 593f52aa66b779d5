package com.solterio.calendar.activity.iofilter;

import com.solterio.util.dates.ImmutableDateRange;

/**
 * A subscription for the activities of a date range, for instance the visible range of a date area. Activity
 * sources can use the subscriptions of the depository to know which activities are needed.
 */
public class ActivitySubscription {
	/**
	 * Both fields are final and set only in the constructor, so a subscription never changes its
	 * source or range. Neither is checked for null.
	 */
	private final Object source;
	private final ImmutableDateRange dateRange;

	/**
	 * @param source    the subscriber, used to find and remove its subscriptions
	 * @param dateRange the range of the activities that the subscriber wants
	 */
	public ActivitySubscription(Object source, ImmutableDateRange dateRange) {
		this.source = source;
		this.dateRange = dateRange;
	}

	public Object getSource() {
		return source;
	}

	public ImmutableDateRange getDateRange() {
		return dateRange;
	}

	public String toString() {
		return "ActivitySubscription[source=" + source + ", range=" + dateRange + "]";
	}
}
