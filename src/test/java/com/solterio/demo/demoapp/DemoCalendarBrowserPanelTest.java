/*
 * Shows a DemoCalendarBrowserPanel in a frame and finds its ThemeDateAreaContainer, and finds its
 * lists by the labels beside them. One test picks a theme and an activity shape in those lists. It
 * then checks the container's theme context, the visible range and the renderer's shape. The other
 * test checks that the date area's activity filter keeps an activity of a demo person category and
 * drops one of an unknown category.
 */
package com.solterio.demo.demoapp;

import static com.solterio.demo.DemoTestSupport.beside;
import static com.solterio.demo.DemoTestSupport.edt;
import static com.solterio.demo.DemoTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.renderer.AShapeRenderer;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.demo.AShapeCreator;
import com.solterio.demo.DemoTestSupport;
import com.solterio.util.dates.ImmutableDateRange;

import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Theme &amp; Shape Browser tab: a chosen theme and shape are applied to its calendar, which shows only
 * the activities of the demo's persons.
 */
public class DemoCalendarBrowserPanelTest
{
	private DemoCalendarBrowserPanel panel;
	private JFrame frame;
	private ThemeDateAreaContainer container;

	@Before
	public void showPanel() throws Exception
	{
		panel = edt(new Callable<DemoCalendarBrowserPanel>() {
			public DemoCalendarBrowserPanel call()
			{
				return new DemoCalendarBrowserPanel();
			}
		});
		frame = DemoTestSupport.show(panel, 1000, 700);
		// The first ThemeDateAreaContainer found in the panel's component tree; both tests use its
		// date area.
		container = DemoTestSupport.find(panel, ThemeDateAreaContainer.class);
	}

	private JList list(String title)
	{
		// The component right after the label with this title is a scroll pane, whose view is the
		// list.
		return (JList) ((JScrollPane) beside(panel, title)).getViewport().getView();
	}

	@After
	public void close() throws Exception
	{
		DemoTestSupport.dispose(frame);
	}

	@Test
	public void chosenThemeAndShapeAreAppliedToTheCalendar() throws Exception
	{
		// Every theme the demo ships with could be loaded.
		final JList themeList = list("Themes");
		assertEquals(DemoCalendarBrowserPanel.THEME_NAMES.length + 1, themeList.getModel().getSize());

		edt(new Runnable() {
			public void run()
			{
				// Both selections happen in one event-thread step; settle afterwards lets the
				// panel apply them before the checks.
				themeList.setSelectedValue("DemoAppMainWeeks", false);
				list("Activity Shapes").setSelectedValue("Tabbed", false);
			}
		});
		settle();

		DefaultDateArea area = container.getDateArea();
		// The context is the chosen theme name behind CONTEXT_PREFIX.
		assertEquals(DemoCalendarBrowserPanel.CONTEXT_PREFIX + "DemoAppMainWeeks", container.getThemeContext());
		Calendar start = area.getVisibleDateRange().getStart();
		// With this theme, the visible range starts on the 1st of a month.
		assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, area.getPrimaryDimension());

		// The shape comes from the renderer's shape provider; the tabbed background sub-shape in
		// it shows that the Tabbed choice took effect.
		RootAShape shape = ((AShapeRenderer) area.getActivityViewRenderer()).getShapeProvider().getShape(null);
		assertNotNull(shape.getSubShapeDeep(AShapeCreator.TABBED_BACKGROUND_SHAPE_NAME));
	}

	@Test
	public void onlyActivitiesOfTheDemoPersonsAreShown()
	{
		DefaultActivity person = new DefaultActivity(new ImmutableDateRange(0, 1, false, null, null), "browser-person");
		person.setCategoryIDs(new Object[] {Demo.personCategoryIds[2]});
		DefaultActivity other = new DefaultActivity(new ImmutableDateRange(0, 1, false, null, null), "browser-other");
		// An id outside the demo's person categories.
		other.setCategoryIDs(new Object[] {new Integer(9999)});

		// The filter is only asked whether it accepts each activity; neither activity is added to
		// a depository.
		assertTrue(container.getDateArea().getActivityViewFilter().accept(person));
		assertFalse(container.getDateArea().getActivityViewFilter().accept(other));
	}
}
