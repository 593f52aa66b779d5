/*
 * Builds random sample activities inside a date range. For each entry of categoryIDs, or just once
 * when it is null, a calendar starts at the range start and advances by a random gap and then a
 * random duration, giving one activity per step. The activity count across all passes is capped at
 * maxActivityCount. Summaries, descriptions and extra category IDs are drawn at random from the
 * given arrays.
 */
package com.solterio.util;

import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.MillisRounder;
import com.solterio.util.dates.MutableDateRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ActivityHelper
{

	/**
	 * Delegates with rounding to stepSize turned on and a new Random.
	 */
	public static ArrayList createActivities (DateRangeI requestedRange, String[] summaries, String[] descriptions, Object[] categoryIDs,
											  Object[][] categoryIDSets, int stepSize, int gapMin, int gapMax, int durationMin, int durationMax, int maxActivityCount)
	{
		return createActivities(requestedRange, summaries, descriptions, categoryIDs, categoryIDSets, stepSize, gapMin, gapMax,
								durationMin, durationMax, maxActivityCount, true, null);
	}

	/**
	 * @param roundToStep if the activities' start and end are rounded to <code>stepSize</code>
	 * @param random the source of the random values, or null for a new one
	 */
	public static ArrayList createActivities (DateRangeI requestedRange, String[] summaries, String[] descriptions, Object[] categoryIDs,
											  Object[][] categoryIDSets, int stepSize, int gapMin, int gapMax, int durationMin, int durationMax,
											  int maxActivityCount, boolean roundToStep, Random random)
	{
		Random rand = random != null ? random : new Random();
		ArrayList activities = new ArrayList();
		MillisRounder rounder = new MillisRounder(stepSize, true, true, false);

		// A null categoryIDs keeps this condition true, so the break at the end of the body limits
		// the loop to a single pass.
		for (int i = 0; categoryIDs == null || i < categoryIDs.length; i++) {
			if (activities.size() >= maxActivityCount)
				break;

			Calendar cal = requestedRange.getStart();

			while (cal.before(requestedRange.getEnd()) && activities.size() < maxActivityCount) {
				// The gap is gapMin plus a truncated fraction of the span. For example, gapMin
				// 1000, gapMax 3000 and nextDouble 0.5 give a 2000 ms gap.
				int millisToAdd = gapMin + (int)(rand.nextDouble() * (double)(gapMax - gapMin));
				cal.add(Calendar.MILLISECOND, millisToAdd);					// Gap length

				Calendar endCal = (Calendar)cal.clone();
				millisToAdd = durationMin + (int)(rand.nextDouble() * (double)(durationMax - durationMin));
				endCal.add(Calendar.MILLISECOND, millisToAdd);				// Activity length

				MutableDateRange range = new DateRange(cal.getTimeInMillis(), endCal.getTimeInMillis(), true, null, null);
				if (roundToStep)
					rounder.round(range);

				// The range is put back in order before it is made immutable, because rounding or
				// a negative duration can leave it unsorted.
				if (!range.isSorted())
					range.sort(true);

				// The activity ID is a random Long between 0 and Long.MAX_VALUE.
				DefaultActivity activity = new DefaultActivity(range.getImmutable(), new Long(Math.round(rand.nextDouble() * Long.MAX_VALUE)));

				String summary = summaries != null ? summaries[rand.nextInt(summaries.length)] : "Summary";
				String description = descriptions != null ? descriptions[rand.nextInt(descriptions.length)] : "Description";

				activity.setSummary(summary);
				activity.setDescription(description);

				if (categoryIDs != null)
					activity.setCategoryIDs(new Object[] {categoryIDs[i]});

				if (categoryIDSets != null) {
					// Add one random category ID from each category ID set
					for (int setIx = 0; setIx < categoryIDSets.length; setIx++) {

						Object[] set = categoryIDSets[setIx];

						if (set != null && set.length > 0) {
							Object categoryID = set[rand.nextInt(set.length)];
							if (categoryID != null)
								activity.addCategoryID(categoryID, 99999);
						}
					}
				}

				activities.add(activity);

				// The next gap starts from the unrounded end. The loop only tests the start
				// against the range end, so the last activity can reach past the end.
				cal.setTimeInMillis(endCal.getTimeInMillis());
			}

			if (categoryIDs == null)
				break;
		}

		return activities;
	}
}
