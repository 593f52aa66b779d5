/*
 * Builds a DateRangeDialog for April 2027 on the event thread and types a new range into the text
 * editor of its DatePicker. It then sends the picker a focus-lost event so that it reads the text,
 * and presses OK. The dialog's range must then start on the 2nd and end on the 30th. The dialog is
 * disposed on the event thread in finally.
 */
package com.solterio.themeeditor;

import static com.solterio.demo.DemoTestSupport.edt;
import static com.solterio.demo.DemoTestSupport.find;
import static org.junit.Assert.assertEquals;

import com.solterio.calendar.DatePicker;
import com.solterio.util.dates.DateRange;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The range dialog of "Create activities": dates typed into its picker are what OK returns.
 */
public class DateRangeDialogTest
{
	/**
	 * Local midnight of the given day; clear() drops the current time's fields before the date is
	 * set.
	 */
	private static Calendar day(int year, int month, int date)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, date);
		return cal;
	}

	/**
	 * Searches the component tree depth first for a JButton whose text is exactly "OK", returning
	 * the first one found, or null if there is none.
	 */
	private static JButton okButton(Container parent)
	{
		for (Component c : parent.getComponents()) {
			if (c instanceof JButton && "OK".equals(((JButton) c).getText()))
				return (JButton) c;
			// Components that are not containers give null, so the search goes on with the next
			// sibling.
			JButton b = c instanceof Container ? okButton((Container) c) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	@Test
	public void typedStartOfAMonthRangeIsTaken() throws Exception
	{
		final DateRangeDialog dialog = edt(new Callable<DateRangeDialog>() {
			public DateRangeDialog call()
			{
				DateRange april = new DateRange(day(2027, Calendar.APRIL, 1).getTimeInMillis(), 42, 1, null, null);
				return new DateRangeDialog((Frame) null, april, "Create between dates (yyyy-mm-dd):", "CreateActivities", null, null, false);
			}
		});
		try {
			edt(new Runnable() {
				public void run()
				{
					DatePicker picker = find(dialog.getContentPane(), DatePicker.class);
					JTextField editor = picker.getEditor();
					// The month is shown as two dates in the picker's long date style; the user types a new start day.
					DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, picker.getLocale());
					editor.setText(format.format(day(2027, Calendar.APRIL, 2).getTime()) + "  to  " + format.format(day(2027, Calendar.APRIL, 30).getTime()));
					// focusLost is called directly so the picker takes the typed text before OK is
					// pressed, which the assertions on the 2nd and the 30th depend on.
					picker.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
					okButton(dialog.getContentPane()).doClick();
				}
			});
			assertEquals(2, dialog.getDateRange().getStart().get(Calendar.DAY_OF_MONTH));
			assertEquals(30, dialog.getDateRange().getEnd().get(Calendar.DAY_OF_MONTH));
		} finally {
			edt(new Runnable() {
				public void run()
				{
					dialog.dispose();
				}
			});
		}
	}
}
