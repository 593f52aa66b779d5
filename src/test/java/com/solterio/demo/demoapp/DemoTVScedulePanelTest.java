/*
 * Checks the TV Schedule tab of the demo with one DemoTVScedulePanel that is shown for the whole
 * class. On the event thread the test looks for a programme view that is wider than 20 pixels, has
 * its centre inside the visible rectangle and is not yet in the REC category. It moves the mouse
 * onto that centre and expects the description text area to show the programme's summary. It then
 * double-clicks there and expects the programme to gain the REC category and to be accepted by the
 * last row filter, whose name must be "Rec".
 */
package com.solterio.demo.demoapp;

import static com.solterio.demo.DemoTestSupport.edt;
import static com.solterio.demo.DemoTestSupport.mouse;
import static com.solterio.demo.DemoTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.demo.DemoTestSupport;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.filter.Filter;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TV Schedule tab: hovering a programme shows its description and a double click marks it for
 * recording, which puts it in the "Rec" row too.
 */
public class DemoTVScedulePanelTest
{
	/**
	 * Category ID tested with isCategory to tell whether a programme is marked for recording.
	 */
	private static final Integer REC = new Integer(9996);

	private static DemoTVScedulePanel panel;
	private static JFrame frame;

	/**
	 * Built once for the class, so a programme marked by the test stays marked until close
	 * disposes the frame.
	 */
	@BeforeClass
	public static void showPanel() throws Exception
	{
		panel = edt(new Callable<DemoTVScedulePanel>() {
			public DemoTVScedulePanel call()
			{
				return new DemoTVScedulePanel();
			}
		});
		frame = DemoTestSupport.show(panel, 1000, 700);
	}

	@AfterClass
	public static void close() throws Exception
	{
		DemoTestSupport.dispose(frame);
	}

	@Test
	public void hoverShowsTheDescriptionAndDoubleClickMarksForRecording() throws Exception
	{
		final DefaultDateArea area = DemoTestSupport.find(panel, ThemeDateAreaContainer.class).getDateArea();
		JTextArea description = DemoTestSupport.find(panel, JTextArea.class);

		// A programme of a channel row, not yet marked, with its middle in sight.
		final Object[] found = edt(new Callable<Object[]>() {
			public Object[] call()
			{
				Rectangle visible = area.getVisibleRect();
				TimeSpanList views = area.getActivityViews();
				for (int i = 0; i < views.size(); i++) {
					ActivityView view = (ActivityView) views.get(i);
					Rectangle r = view.getBoundsUnion();
					// The centre of the view's bounds is the point that is hovered and clicked; a
					// view without bounds has no centre and is skipped.
					Point p = r != null ? new Point(r.x + r.width / 2, r.y + r.height / 2) : null;
					// A width over 20 pixels leaves room around the centre, and programmes that
					// are already marked are skipped, because the test must see the change from
					// not recorded to recorded.
					if (p != null && r.width > 20 && visible.contains(p) && !view.getModel().isCategory(REC))
						return new Object[] {view.getModel(), p};
				}
				// A null result makes the assertNotNull below fail with "no programme in sight".
				return null;
			}
		});
		assertNotNull("no programme in sight", found);
		Activity programme = (Activity) found[0];
		Point p = (Point) found[1];

		// Two moves one pixel apart, so the area receives a movement that ends on the point rather
		// than a single event at it.
		mouse(area, MouseEvent.MOUSE_MOVED, p.x - 1, p.y, 0, MouseEvent.NOBUTTON);
		mouse(area, MouseEvent.MOUSE_MOVED, p.x, p.y, 0, MouseEvent.NOBUTTON);
		settle();
		assertTrue(description.getText(), description.getText().contains("The summary is: " + programme.getSummary()));

		assertFalse(isInRecordingRow(area, programme));
		// A click count of 2 makes this a double click at the programme's centre.
		DemoTestSupport.click(area, p.x, p.y, 2);

		assertTrue(Arrays.toString(programme.getCategoryIDs()), programme.isCategory(REC));
		assertTrue(isInRecordingRow(area, programme));
	}

	private static boolean isInRecordingRow(DefaultDateArea area, Activity programme)
	{
		Filter[] rows = area.getRowFilters();
		// The last row filter is taken to be the recording row; the name assertion fails the test
		// if the rows are in another order.
		CategoryFilter rec = (CategoryFilter) rows[rows.length - 1];
		assertEquals("Rec", rec.getName());
		return rec.accept(programme);
	}
}
