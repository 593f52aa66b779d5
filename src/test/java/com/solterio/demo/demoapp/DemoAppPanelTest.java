/*
 * Drives a DemoAppPanel shown in a 1000 by 700 frame. Every step that touches Swing runs on the
 * event thread and is followed by settle. Two activities added once to the default depository
 * serve all tests; they are one-hour blocks today at 9:00 and 13:00, in the SUSAN and GREG person
 * categories. restore undoes what a test changes in category properties and in the SUSAN
 * activity's categories, so the tests do not depend on their order. Tests press toolbar buttons,
 * change category checks and name selections, and send mouse events. They then read the main date
 * area's range, theme context, row filters and activity views.
 */
package com.solterio.demo.demoapp;

import static com.solterio.demo.DemoTestSupport.edt;
import static com.solterio.demo.DemoTestSupport.mouse;
import static com.solterio.demo.DemoTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.GridRow;
import com.solterio.demo.DemoTestSupport;
import com.solterio.theme.Themes;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.filter.Filter;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Example Application tab: the range buttons, the category tree's checks and names, and dragging an
 * activity to the row of another person.
 */
public class DemoAppPanelTest
{
	private static final Object MARK = Demo.personCategoryIds[0];
	private static final Object SUSAN = Demo.personCategoryIds[1];
	private static final Object GREG = Demo.personCategoryIds[3];

	/**
	 * Held statically so that isShown and the drag test can find their views by identity across
	 * tests.
	 */
	private static Activity susanActivity;
	private static Activity gregActivity;

	private DemoAppPanel panel;
	private JFrame frame;

	@BeforeClass
	public static void addActivities()
	{
		susanActivity = addActivity("test-susan", SUSAN, 9);
		gregActivity = addActivity("test-greg", GREG, 13);
	}

	private static Activity addActivity(String id, Object categoryId, int hour)
	{
		Calendar cal = Calendar.getInstance();
		// Today at the given hour, to the millisecond, so the one-hour activity lies on today's
		// date, where the panel first shows it.
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long start = cal.getTimeInMillis();
		Activity act = new DefaultActivity(new ImmutableDateRange(start, start + 3600000L, false, null, null), id);
		act.setSummary(id);
		act.setCategoryIDs(new Object[] {categoryId});
		ActivityDepository.getInstance().addBrokedActivity(act, DemoAppPanelTest.class, 3);
		return act;
	}

	@Before
	public void showPanel() throws Exception
	{
		panel = edt(new Callable<DemoAppPanel>() {
			public DemoAppPanel call()
			{
				return new DemoAppPanel();
			}
		});
		frame = DemoTestSupport.show(panel, 1000, 700);
	}

	@After
	public void restore() throws Exception
	{
		DemoTestSupport.dispose(frame);
		edt(new Runnable() {
			public void run()
			{
				// Clears the name selection and rechecks every person category, undoing what the
				// filter, check and drag tests set.
				for (Object id : Demo.personCategoryIds) {
					Category cat = CategoryDepository.getCategory(id);
					cat.setPropertySilent(CategoryTreeBean.LABEL_SELECTED_KEY, null, null);
					cat.setPropertySilent(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.TRUE, null);
				}
				// The drag test moves this activity to another category.
				susanActivity.setCategoryIDs(new Object[] {SUSAN});
			}
		});
	}

	private DefaultDateArea mainArea()
	{
		return panel.mainDateAreaContainer.getDateArea();
	}

	private void pressButton(final String name) throws Exception
	{
		edt(new Runnable() {
			public void run()
			{
				// Looks buttons up by component name; a name that no button has makes the press do
				// nothing, and the later assertions fail.
				for (Component c : panel.toolBar.getComponents()) {
					if (name.equals(c.getName()))
						((JButton) c).doClick();
				}
			}
		});
		settle();
	}

	private static long days(DateRangeI range)
	{
		// Rounds to whole days so that a span an hour short or long still counts, as across a
		// daylight-saving change: 5 days minus one hour gives 4.96, which rounds to 5.
		return Math.round((range.getEndMillis(false) - range.getStartMillis()) / 86400000.0);
	}

	private boolean isShown(final Activity act) throws Exception
	{
		return edt(new Callable<Boolean>() {
			public Boolean call()
			{
				// Compares models by identity, so only a view of this very activity counts.
				TimeSpanList views = mainArea().getActivityViews();
				for (int i = 0; i < views.size(); i++) {
					if (((ActivityView) views.get(i)).getModel() == act)
						return Boolean.TRUE;
				}
				return Boolean.FALSE;
			}
		});
	}

	@Test
	public void rangeButtonsSwitchTheRangeAndTheTheme() throws Exception
	{
		pressButton("Day5");
		assertEquals(DemoAppPanel.MAIN_DAYS_THEME, panel.mainDateAreaContainer.getThemeContext());
		assertEquals(5, days(mainArea().getVisibleDateRange()));

		pressButton("Month");
		assertEquals(DemoAppPanel.MAIN_WEEKS_THEME, panel.mainDateAreaContainer.getThemeContext());
		ImmutableDateRange month = mainArea().getVisibleDateRange();
		// The month view starts on the 1st and spans as many days as that month has, for example
		// 30 for a 30-day month.
		assertEquals(1, month.getStart().get(Calendar.DAY_OF_MONTH));
		assertEquals(month.getStart().getActualMaximum(Calendar.DAY_OF_MONTH), days(month));
		// Switching the main range also sets this value in the mini calendar's theme; the Day1
		// press below changes it again.
		assertEquals(42, Themes.getTheme(DemoAppPanel.MINI_THEME).getValue("Feel/Selection/boundary"));

		pressButton("Day1");
		assertEquals(DemoAppPanel.MAIN_DAYS_THEME, panel.mainDateAreaContainer.getThemeContext());
		assertEquals(1, days(mainArea().getVisibleDateRange()));
		assertEquals(44, Themes.getTheme(DemoAppPanel.MINI_THEME).getValue("Feel/Selection/boundary"));
	}

	@Test
	public void miniCalendarSelectionMovesTheMainRange() throws Exception
	{
		final ImmutableDateRange week = new ImmutableDateRange(System.currentTimeMillis() + 21 * 86400000L, 43, 1, null, null);
		edt(new Runnable() {
			public void run()
			{
				// Selecting a range three weeks ahead in the mini calendar should move the main
				// area to start where the selection starts.
				panel.miniDateAreaContainer.getDateArea().setDateRangeSelection(week, 2, true);
			}
		});
		assertEquals(week.getStartMillis(), mainArea().getVisibleDateRange().getStartMillis());
		// The main area then shows seven days from that start.
		assertEquals(7, days(mainArea().getVisibleDateRange()));
	}

	@Test
	public void uncheckedCategoryHidesItsActivities() throws Exception
	{
		assertTrue(isShown(gregActivity));

		edt(new Runnable() {
			public void run()
			{
				// Unchecks the GREG category through the tree bean, as a user's click on its check
				// would.
				CategoryTreeBean.setCheckedState(CategoryTreeBean.CHECK_SELECTED_KEY, CategoryDepository.getCategory(GREG), false);
			}
		});
		assertFalse(isShown(gregActivity));
		// Only the unchecked category's activities go; the SUSAN activity stays.
		assertTrue(isShown(susanActivity));
	}

	@Test
	public void checkedFilterRejectsOnlyKnownUncheckedCategories() throws Exception
	{
		// Built directly, outside any panel, so the filter's rule is checked on its own.
		Filter filter = new DemoAppPanel.CategoryCheckedFilter(CategoryTreeBean.CHECK_SELECTED_KEY);
		Category mark = CategoryDepository.getCategory(MARK);

		DefaultActivity act = new DefaultActivity(new ImmutableDateRange(0, 3600000L, false, null, null), "filter-test");
		act.setCategoryIDs(new Object[] {MARK});
		assertTrue(filter.accept(act));

		// restore later sets this check back to TRUE for the other tests.
		mark.setPropertySilent(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.FALSE, null);
		assertFalse(filter.accept(act));
		// One unchecked category is enough to hide an activity in several categories.
		act.setCategoryIDs(new Object[] {SUSAN, MARK});
		assertFalse(filter.accept(act));

		act.setCategoryIDs(new Object[] {"no such category"});
		// An unknown category, no categories at all and an object that is not an activity are all
		// accepted; only known, unchecked categories cause a rejection.
		assertTrue(filter.accept(act));
		act.setCategoryIDs(null);
		assertTrue(filter.accept(act));
		assertTrue(filter.accept("not categorizable"));
	}

	@Test
	public void selectedNamesGiveOneRowEachAndDraggingChangesTheCategory() throws Exception
	{
		edt(new Runnable() {
			public void run()
			{
				// Marking two names as selected should give the main area one row per name.
				CategoryDepository.getCategory(SUSAN).setPropertySilent(CategoryTreeBean.LABEL_SELECTED_KEY, Boolean.TRUE, null);
				CategoryDepository.getCategory(GREG).setPropertySilent(CategoryTreeBean.LABEL_SELECTED_KEY, Boolean.TRUE, null);
			}
		});
		settle();

		Filter[] rows = mainArea().getRowFilters();
		assertEquals(2, rows.length);
		// The row names are checked in order, with the SUSAN row first.
		assertArrayEquals(new Object[] {"Susan", "Greg"}, new Object[] {rows[0].getName(), rows[1].getName()});

		// Scrolls the activity into view and finds a point of Greg's row beside it.
		edt(new Runnable() {
			public void run()
			{
				panel.mainDateAreaContainer.scrollToShowRange(susanActivity.getDateRangeForReading(), 0.5f, 0.5f);
			}
		});
		settle();
		final Point[] points = edt(new Callable<Point[]>() {
			public Point[] call()
			{
				DefaultDateArea area = mainArea();
				TimeSpanList views = area.getActivityViews();
				for (int i = 0; i < views.size(); i++) {
					ActivityView view = (ActivityView) views.get(i);
					if (view.getModel() != susanActivity)
						continue;
					// Starts at the centre of the activity's view and walks right in 5 px steps
					// until the grid reports a row whose CategoryFilter has GREG as its first
					// category.
					Rectangle r = view.getBoundsUnion();
					Point from = new Point(r.x + r.width / 2, r.y + r.height / 2);
					for (int x = from.x; x < area.getWidth(); x += 5) {
						GridRow row = area.getDateGrid().getRowAt(1, new Point(x, from.y), 1000);
						// The target is 10 px past the first matching point, further inside that
						// row.
						if (row != null && row.getFilter() instanceof CategoryFilter
								&& ((CategoryFilter) row.getFilter()).getCategories()[0].getId().equals(GREG))
							return new Point[] {from, new Point(x + 10, from.y)};
					}
				}
				// No view of the activity has a GREG row to its right.
				return null;
			}
		});
		assertNotNull("no view of the activity beside a row of Greg", points);

		// Before the drag, the activity is still in the SUSAN category only.
		assertArrayEquals(new Object[] {SUSAN}, susanActivity.getCategoryIDs());
		DefaultDateArea area = mainArea();
		// The pointer moves, presses, drags in five equal steps and releases, as a real mouse
		// would; from x = 100 to 150 the drags go to 110, 120, 130, 140 and 150.
		mouse(area, MouseEvent.MOUSE_MOVED, points[0].x, points[0].y, 0, MouseEvent.NOBUTTON);
		mouse(area, MouseEvent.MOUSE_PRESSED, points[0].x, points[0].y, 1, MouseEvent.BUTTON1);
		for (int i = 1; i <= 5; i++) {
			int x = points[0].x + (points[1].x - points[0].x) * i / 5;
			mouse(area, MouseEvent.MOUSE_DRAGGED, x, points[0].y, 0, MouseEvent.BUTTON1);
		}
		mouse(area, MouseEvent.MOUSE_RELEASED, points[1].x, points[1].y, 1, MouseEvent.BUTTON1);
		settle();

		// Dropping on the other row replaces the activity's category with that row's category.
		assertArrayEquals(new Object[] {GREG}, susanActivity.getCategoryIDs());
	}
}
