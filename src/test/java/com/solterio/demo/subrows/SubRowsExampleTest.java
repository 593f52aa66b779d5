/*
 * Opens the SubRowsExample frame on the event thread, packed and visible, and inspects its date
 * area. The visible range must span seven days. Every child of category 1000 must appear as the
 * name of a sub-row under the level-1 grid rows. Every shown activity's first category must be a
 * child of that same category. The frame is disposed in finally, even when an assertion fails.
 */
package com.solterio.demo.subrows;

import static com.solterio.demo.DemoTestSupport.edt;
import static com.solterio.demo.DemoTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.GridRow;
import com.solterio.demo.DemoTestSupport;
import com.solterio.util.dates.TimeSpanList;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * SubRowsExample: one week, with a row for each person and the persons' activities.
 */
public class SubRowsExampleTest
{
	@Test
	public void weekHasARowPerPersonWithItsActivities() throws Exception
	{
		final SubRowsExample frame = edt(new Callable<SubRowsExample>() {
			public SubRowsExample call()
			{
				SubRowsExample f = new SubRowsExample();
				f.pack();
				f.setVisible(true);
				return f;
			}
		});
		try {
			settle();
			DefaultDateArea area = DemoTestSupport.find(frame.getContentPane(), DateAreaContainer.class).getDateArea();

			// The span in days is rounded, so a week that holds a 23- or 25-hour daylight-saving
			// day still counts as 7.
			assertEquals(7, Math.round((area.getVisibleDateRange().getEndMillis(false) - area.getVisibleDateRange().getStartMillis()) / 86400000.0));

			// Persons are the children of category 1000; "Mark" is never added.
			Category persons = CategoryDepository.getCategory(new Integer(1000));
			// Eleven persons are expected as children of the category.
			assertEquals(11, persons.getChildCount());
			Set<String> rowNames = new HashSet<String>();
			// Collects the filter names of the sub-rows one level below each row of level 1; a row
			// without sub-rows gives null and is skipped.
			GridRow[] rows = area.getDateGrid().getGridRows(1);
			for (GridRow row : rows) {
				GridRow[] subRows = row.getGridRows();
				if (subRows != null) {
					for (GridRow sub : subRows)
						rowNames.add(sub.getFilter().getName());
				}
			}
			for (int i = 0; i < persons.getChildCount(); i++)
				assertTrue(rowNames.toString(), rowNames.contains(persons.getSubCategoryAt(i).getName()));

			TimeSpanList views = area.getActivityViews();
			assertTrue(views.size() > 0);
			for (int i = 0; i < views.size(); i++) {
				// Only the first category ID of each activity is checked, and its parent must be
				// the persons category.
				Object catId = ((ActivityView) views.get(i)).getModel().getCategoryIDs()[0];
				assertEquals(persons.getId(), CategoryDepository.getCategory(catId).getParentCategory().getId());
			}
		} finally {
			DemoTestSupport.dispose(frame);
		}
	}
}
