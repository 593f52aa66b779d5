/*
 * Drives a ConnectedCalendar window against an in-memory H2 database: it picks popup menu items
 * through a synthetic right-click and checks the tables through TestDatabase. Connection settings
 * go in as system properties before the window is built and are removed afterwards. Writes reach
 * the database asynchronously, so the checks poll. A change written through a separate
 * DBDataProvider must come back into the in-memory activity. Private fields of the calendar are
 * read by reflection.
 */
package com.solterio.dbconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solterio.beans.DateAreaBean;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.demo.dbconnect.ConnectedCalendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ConnectedCalendar's jobs through its right-click menu: (Re)create Tables, Create Activity, a
 * title change, a change made by another client picked up by the poll, and Delete All Activities.
 * Needs a display (the suite runs under xvfb-run).
 */
public class ConnectedCalendarTest
{
	/**
	 * In H2, DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is
	 * open, so the window and TestDatabase see the same data.
	 */
	private static final String URL = "jdbc:h2:mem:connectedcalendar;DB_CLOSE_DELAY=-1";

	private ConnectedCalendar cal;
	private TestDatabase db;

	@Before
	public void setUp() throws Exception
	{
		System.setProperty("dbconnect.driver", "org.h2.Driver");
		System.setProperty("dbconnect.url", URL);
		System.setProperty("dbconnect.user", "sa");
		System.setProperty("dbconnect.password", "sa");
		// Without this, activities from an earlier test would stay in the shared singleton
		// depository and upset the counts.
		clearDepository();
		// The window is built and shown on the event thread. Because invokeAndWait blocks until it
		// exists, cal is set before the TestDatabase is opened.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cal = new ConnectedCalendar();
				cal.setSize(1000, 750);
				cal.setVisible(true);
			}
		});
		db = new TestDatabase(URL);
	}

	@After
	public void tearDown() throws Exception
	{
		((DataSynchronizer) field("activitySynchronizer")).flushAndShutdown(1000);
		((DataSynchronizer) field("categorySynchronizer")).flushAndShutdown(1000);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cal.dispose();
			}
		});
		// The depository is emptied again so later tests start without this test's activities.
		clearDepository();
		db.close();
		System.clearProperty("dbconnect.driver");
		System.clearProperty("dbconnect.url");
		System.clearProperty("dbconnect.user");
		System.clearProperty("dbconnect.password");
	}

	@Test
	public void menuCommandsReachTheDatabaseAndOtherClientsChangesComeBack() throws Exception
	{
		final JComponent area = (JComponent) ((DateAreaBean) field("dateAreaBean")).getDateArea();

		chooseFromPopup(area, 100, 60, "(Re)create Tables");
		assertEquals(Long.valueOf(0), db.queryValue("SELECT COUNT(*) FROM activity"));
		assertEquals(Long.valueOf(0), db.queryValue("SELECT COUNT(*) FROM category"));

		chooseFromPopup(area, 100, 60, "Create Activity");
		assertTrue(waitFor("SELECT COUNT(*) FROM activity", Long.valueOf(1)));
		assertEquals("This is the summary", db.queryValue("SELECT summary FROM activity"));

		// Takes the first activity in the depository, which is the one just created because setUp
		// emptied it.
		final Activity activity = (Activity) ActivityDepository.getInstance().getBrokedActivities().get(0);
		// The summary is changed on the event thread, and the database is then polled until the
		// new value arrives.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// What Change Title... does with the text typed in its dialog.
				activity.setSummary("New title");
			}
		});
		assertTrue(waitFor("SELECT summary FROM activity", "New title"));

		// A second provider using the same connection provider and activity mappings writes
		// straight to the table. The calendar learns of the change only when its poll reads it
		// back, so the test waits on the activity's summary.
		DBDataProvider otherClient = new DBDataProvider(db.provider, (PropertyMappingList) field("activityMappingList"));
		Map row = (Map) otherClient.readAll().get(0);
		row.put(AbstractActivity.PROP_SUMMARY, "Changed by another client");
		otherClient.update(row);
		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf("Changed by another client".equals(activity.getSummary()));
			}
		}));

		chooseFromPopup(area, 100, 60, "Delete All Activities");
		assertEquals(Long.valueOf(0), db.queryValue("SELECT COUNT(*) FROM activity"));
		// Deleting all activities must also leave activity_updates empty.
		assertEquals(Long.valueOf(0), db.queryValue("SELECT COUNT(*) FROM activity_updates"));
		assertTrue(TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(ActivityDepository.getInstance().getBrokedActivityCount() == 0);
			}
		}));
	}

	/**
	 * Polls until the query's single value equals value. Because equals is called on value, a
	 * COUNT(*) result has to be compared as a Long.
	 */
	private boolean waitFor(final String sql, final Object value) throws Exception
	{
		return TestDatabase.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.valueOf(value.equals(db.queryValue(sql)));
			}
		});
	}

	/** Right-clicks the component and picks the menu item, as a user would. */
	private void chooseFromPopup(final JComponent comp, final int x, final int y, final String item) throws Exception
	{
		// The press carries BUTTON3 and has popupTrigger set to true. The item is looked for in a
		// second invokeAndWait, so the press has been handled before the search starts.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JMenuItem menuItem = null;
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length && menuItem == null; i++)
					menuItem = findItem(windows[i], item);
				assertNotNull("No menu item " + item, menuItem);
				// The item's parent is taken to be the popup so it can be hidden after the click.
				// The call doClick(0) fires the action with no press delay.
				JPopupMenu popup = (JPopupMenu) menuItem.getParent();
				menuItem.doClick(0);
				popup.setVisible(false);
			}
		});
	}

	private static JMenuItem findItem(Component c, String text)
	{
		// Searches the component tree depth first for a showing item with exactly this text. The
		// first match wins, and null means no match was found.
		if (c instanceof JMenuItem && c.isShowing() && text.equals(((JMenuItem) c).getText()))
			return (JMenuItem) c;
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				JMenuItem found = findItem(children[i], text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private Object field(String name) throws Exception
	{
		// Only fields declared on ConnectedCalendar itself are found, not ones inherited from a
		// superclass.
		Field f = ConnectedCalendar.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(cal);
	}

	private static void clearDepository() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ActivityDepository.getInstance().removeAllBrokedActivities();
			}
		});
	}
}
