/*
 * Drives the Components tab of the demo. Before each test it builds a DemoComponentsPanel on the
 * event thread, shows it in a frame, and finds the date spinner and date picker by the labels
 * beside them. Each test changes a date on the event thread and then reads the other components.
 * The tests check that the spinners, the picker, the "Selected:" label and the month calendar
 * follow the date, and that a picked day keeps the spinner's time. They also check that the arrow
 * buttons come back after being switched off, and that a spinner taken out of its group stops
 * moving the rest.
 */
package com.solterio.demo.demoapp;

import static com.solterio.demo.DemoTestSupport.beside;
import static com.solterio.demo.DemoTestSupport.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.DatePicker;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.spinner.ComboDateSpinner;
import com.solterio.calendar.spinner.SlimDateSpinner;
import com.solterio.demo.DemoTestSupport;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Components tab: the spinners, the date picker and the month calendar all follow one date.
 */
public class DemoComponentsPanelTest
{
	private DemoComponentsPanel panel;
	private JFrame frame;
	private SlimDateSpinner dateSpinner;
	private DatePicker datePicker;

	/**
	 * Runs before each test, so each test starts from a new panel whose components hold no date
	 * set by an earlier test.
	 */
	@Before
	public void showPanel() throws Exception
	{
		panel = edt(new Callable<DemoComponentsPanel>() {
			public DemoComponentsPanel call()
			{
				return new DemoComponentsPanel();
			}
		});
		frame = DemoTestSupport.show(panel, 1000, 700);
		dateSpinner = (SlimDateSpinner) beside(panel, "Date Spinner:");
		datePicker = (DatePicker) beside(panel, "Date Picker:");
	}

	@After
	public void close() throws Exception
	{
		DemoTestSupport.dispose(frame);
	}

	/**
	 * Builds a local-time Calendar; clear() first drops every field of the current time, so
	 * day(2027, MARCH, 14, 15, 30) is exactly 15:30:00.000 with zero seconds and milliseconds.
	 */
	private static Calendar day(int year, int month, int date, int hour, int minute)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, date, hour, minute);
		return cal;
	}

	/**
	 * True only when the range holds the instant and spans at most one day (86400000 ms); a null
	 * range, as when nothing is selected, gives false rather than a NullPointerException.
	 */
	private static boolean isSameDay(Calendar cal, DateRangeI range)
	{
		return range != null && range.isContaining(cal.getTimeInMillis(), false) && range.getEndMillis(false) - range.getStartMillis() <= 86400000L;
	}

	@Test
	public void spinnerDateIsFollowedByTheOtherComponents() throws Exception
	{
		final Calendar date = day(2027, Calendar.MARCH, 14, 15, 30);
		edt(new Runnable() {
			public void run()
			{
				dateSpinner.setDate(date);
			}
		});

		assertEquals(date.getTime(), ((ComboDateSpinner) beside(panel, "Date Combo:")).getDate().getTime());
		assertEquals(date.getTime(), ((JSpinner) beside(panel, "Swing JSpinner:")).getValue());
		assertTrue(isSameDay(date, datePicker.getSelectedRange()));
		String selected = ((JLabel) beside(panel, "Selected:")).getText();
		assertTrue(selected, selected.contains("2027"));

		// The month calendar shows March 2027.
		ThemeDateAreaContainer month = (ThemeDateAreaContainer) beside(panel, "Month of the selected date (click a day to select it)");
		// The visible range must begin on the first of the month, so for 14 March 2027 the start
		// is 1 March.
		Calendar monthStart = month.getDateArea().getVisibleDateRange().getStart();
		assertEquals(Calendar.MARCH, monthStart.get(Calendar.MONTH));
		assertEquals(1, monthStart.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void pickedDayKeepsTheTimeOfTheSpinners() throws Exception
	{
		edt(new Runnable() {
			public void run()
			{
				dateSpinner.setDate(day(2027, Calendar.MARCH, 14, 15, 30));
				Calendar picked = day(2027, Calendar.APRIL, 2, 0, 0);
				// The picker is given a day at midnight; the spinner is expected to take the day,
				// 2 April, but keep its own 15:30, giving 2 April 2027 15:30.
				datePicker.setSelectedRange(new DateRange(picked.getTimeInMillis(), 44, 1, null, null));
			}
		});

		Date expected = day(2027, Calendar.APRIL, 2, 15, 30).getTime();
		assertEquals(expected, dateSpinner.getDate().getTime());
	}

	@Test
	public void arrowsComeBackAfterTheyWereSwitchedOff() throws Exception
	{
		edt(new Runnable() {
			public void run()
			{
				// Arrows are switched off and straight back on; the test then expects the increase
				// button to be a child of the spinner again and the decrease button to show.
				dateSpinner.setButtonPlacement(SlimDateSpinner.TYPE_NO_ARROWS);
				dateSpinner.setButtonPlacement(SlimDateSpinner.TYPE_SLIM_ARROWS_SEPARATE_SIDES);
			}
		});
		DemoTestSupport.settle();

		assertSame(dateSpinner, dateSpinner.getIncreaseArrowButton().getParent());
		assertTrue(dateSpinner.getDecreaseArrowButton().isShowing());
	}

	@Test
	public void spinnerTakenOutOfTheGroupNoLongerMovesTheOthers() throws Exception
	{
		final Calendar date = day(2027, Calendar.MARCH, 14, 15, 30);
		edt(new Runnable() {
			public void run()
			{
				dateSpinner.setDate(date);
				// With a null connector the spinner leaves its group, so the 2030 date set next
				// must not reach the JSpinner, which should keep 14 March 2027 15:30 from the
				// first call.
				dateSpinner.setDateGroupConnector(null);
				dateSpinner.setDate(day(2030, Calendar.JANUARY, 2, 8, 0));
			}
		});

		assertEquals(date.getTime(), ((JSpinner) beside(panel, "Swing JSpinner:")).getValue());
	}
}
