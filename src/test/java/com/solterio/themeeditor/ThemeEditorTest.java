/*
 * Starts ThemeEditor through main with a saved start theme, as a user would, and drives its menu
 * jobs, key-tree commands and dialogs. One editor window is shared by every test, so theme changes
 * made by one test are seen by the later ones. startEditor saves the user preferences, look and
 * feel, default theme and UI defaults that the editor overwrites. closeEditor disposes every
 * window, puts each saved value back and deletes the temporary directory. Modal dialogs are
 * answered by pressInDialog, which must be started before the action that opens the dialog,
 * because the event-thread call does not return until the dialog closes.
 */
package com.solterio.themeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Theme;
import com.solterio.theme.ThemeKeyLink;
import com.solterio.theme.Themes;
import com.solterio.util.LicenseValidator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of ThemeEditor, each from the started editor as a user runs it. Needs a display (the suite
 * runs under xvfb-run). Modal dialogs are answered by a helper thread that presses their buttons.
 */
public class ThemeEditorTest
{
	/**
	 * Preference keys that the editor writes; their old values are saved before the class runs and
	 * restored after it.
	 */
	private static final String[] PREF_KEYS = {"RevalidateAlways", "CreateCategories", "LicenseKey", "defaultDir"};
	/**
	 * Window bounds are stored as four keys per name: the name followed by x, y, w or h, as in
	 * "MainFramex".
	 */
	private static final String[] RECT_PREFS = {"MainFrame", "ExCalendar", "ExCalendarCats", "ExPicker"};

	/**
	 * Saved values in a fixed order: the four PREF_KEYS first, then four for each RECT_PREFS
	 * entry. closeEditor reads them back in the same order, so both loops must keep it. A null
	 * entry marks a key that was absent.
	 */
	private static final List savedPrefs = new ArrayList();
	private static File dir;
	private static File startFile;
	private static ThemeEditor editor;
	private static Object startValue;
	private static String startTitle;
	private static LookAndFeel lookAndFeel;
	private static Theme defaultTheme;
	/**
	 * UIManager defaults that the editor replaces for the whole program; they are saved in this
	 * order and put back in the same order.
	 */
	private static final String[] UI_KEYS = {"Label.font", "TitledBorder.font", "ComboBox.font", "Button.font", "CheckBox.font",
		"RadioButton.font", "Spinner.font", "TextField.font", "ToolBar.font", "TextArea.font", "MenuItem.font",
		"CheckBoxMenuItem.font", "Menu.font", "SplitPaneDivider.border"};
	private static final List savedUI = new ArrayList();

	@BeforeClass
	public static void startEditor() throws Throwable
	{
		Preferences prefs = Preferences.userRoot();
		for (int i = 0; i < PREF_KEYS.length; i++)
			savedPrefs.add(prefs.get(PREF_KEYS[i], null));
		for (int i = 0; i < RECT_PREFS.length; i++)
			for (int j = 0; j < 4; j++)
				savedPrefs.add(prefs.get(RECT_PREFS[i] + "xywh".charAt(j), null));

		// The editor sets its look and feel and fonts for the whole program; they are put back afterwards.
		lookAndFeel = UIManager.getLookAndFeel();
		defaultTheme = Themes.getTheme(null);
		for (int i = 0; i < UI_KEYS.length; i++)
			savedUI.add(UIManager.getDefaults().get(UI_KEYS[i]));

		// createTempFile makes a unique empty file; deleting it and creating a directory at the
		// same path gives a fresh directory for the test's theme files.
		dir = File.createTempFile("themeeditor", "");
		dir.delete();
		dir.mkdirs();

		// A theme file to start with, as "ThemeEditor file.tme" is started.
		CalendarTheme start = new CalendarTheme();
		start.putValue("Combo/addAmount", new Integer(7));
		startFile = new File(dir, "start.tme");
		OutputStream os = new FileOutputStream(startFile);
		Themes.saveTheme(start, os, true);
		os.close();

		// main runs in this JVM, so its window can be found among Frame.getFrames(); if several
		// ThemeEditor frames are showing, the last one is taken.
		ThemeEditor.main(new String[] {startFile.getPath()});
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof ThemeEditor && frames[i].isShowing())
				editor = (ThemeEditor) frames[i];
		assertNotNull("no editor window", editor);
		// Read right after start, before any test edits the shared theme, so that Job 1 can check
		// what the file argument loaded.
		startValue = Themes.getTheme(null).getValue("Combo/addAmount");
		startTitle = editor.getTitle();
	}

	@AfterClass
	public static void closeEditor() throws Exception
	{
		// Every window is disposed, not just the editor, which also closes previews and dialogs
		// that the tests left open.
		edt(() -> {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				windows[i].dispose();
		});
		UIManager.setLookAndFeel(lookAndFeel);
		// Falls back to a new CalendarTheme when getTheme(null) gave null at start.
		Themes.setTheme(null, defaultTheme != null ? defaultTheme : new CalendarTheme());
		for (int i = 0; i < UI_KEYS.length; i++)
			UIManager.getDefaults().put(UI_KEYS[i], savedUI.get(i));

		Preferences prefs = Preferences.userRoot();
		Iterator it = savedPrefs.iterator();
		for (int i = 0; i < PREF_KEYS.length; i++)
			restore(prefs, PREF_KEYS[i], (String) it.next());
		for (int i = 0; i < RECT_PREFS.length; i++)
			for (int j = 0; j < 4; j++)
				restore(prefs, RECT_PREFS[i] + "xywh".charAt(j), (String) it.next());

		// Deletes the theme files first, because the directory can only be deleted when it is
		// empty; the tests create no subdirectories in it.
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	/**
	 * A null saved value means the key was absent, so the key is removed rather than stored.
	 */
	private static void restore(Preferences prefs, String key, String value)
	{
		if (value != null)
			prefs.put(key, value);
		else
			prefs.remove(key);
	}

	// ------------------------------------------------------------------------------------------------
	// Jobs
	// ------------------------------------------------------------------------------------------------

	/** Job 1: "-?" prints the usage and ends; a file argument is loaded as the edited theme. */
	@Test
	public void startsWithUsageOrWithAThemeFile() throws Exception
	{
		// A separate headless JVM runs "-?" so that printing the usage and ending happen in a
		// child process, whose exit code must be 0; stderr is discarded and stdout is read to the
		// end before waitFor, so a full pipe cannot stall the child.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), ThemeEditor.class.getName(), "-?").redirectError(ProcessBuilder.Redirect.DISCARD).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuilder out = new StringBuilder();
		for (String line; (line = r.readLine()) != null;)
			out.append(line).append('\n');
		assertEquals(0, p.waitFor());
		assertTrue(out.toString(), out.toString().startsWith("ThemeEditor [theme filename]"));

		// Both values were captured at start: 7 is the value written into start.tme, and the title
		// ends with that file's path in brackets.
		assertEquals(new Integer(7), startValue);
		assertTrue(startTitle, startTitle.endsWith("[" + startFile.getPath() + "]"));
	}

	/** Job 2: a key picked in the tree is edited with its editor; the theme, and so the previews, get the value. */
	@Test
	public void editorOfPickedKeyChangesTheTheme() throws Exception
	{
		final ThemeTree tree = (ThemeTree) find(editor, ThemeTree.class);
		final EditorContainer container = (EditorContainer) find(editor, EditorContainer.class);
		final Theme theme = Themes.getTheme(null);
		final List events = new ArrayList();
		// Records the property names the theme fires, as a preview listening to the theme would
		// receive them.
		PropertyChangeListener previewLike = e -> events.add(e.getPropertyName());
		theme.addPropertyChangeListener(previewLike);
		try {
			edt(() -> {
				ThemeTreeModel model = (ThemeTreeModel) tree.getModel();
				tree.setSelectionPath(model.getPathForKey("Decorators/Occupied/fill"));
				// currentEditor is the editor for the selected key, so the selection must be set
				// before the value.
				container.currentEditor.setValue(Color.ORANGE);

				// A list element: its editor writes the element, not the list key.
				TreePath listPath = model.getPathForKey("Grid/GridLines/PrimaryDim#").pathByAddingChild("0");
				tree.setSelectionPath(listPath);
				container.currentEditor.setValue(new GridLineRepetition(0, 2, 3, Color.BLUE));
			});
			assertEquals(Color.ORANGE, theme.getValue("Decorators/Occupied/fill"));
			assertEquals(new GridLineRepetition(0, 2, 3, Color.BLUE), theme.getFromList("Grid/GridLines/PrimaryDim#", 0));
			assertTrue(events.toString(), events.contains("Decorators/Occupied/fill") && events.contains("Grid/GridLines/PrimaryDim#"));
			// A title ending in "*]" marks unsaved changes.
			assertTrue(editor.getTitle().endsWith("*]"));
		} finally {
			theme.removePropertyChangeListener(previewLike);
		}
	}

	/** Job 3: Save writes the file, Open loads it back; a file that fails validation is offered without it. */
	@Test
	public void savedThemeOpensAgainAndFaultyFileLoadsWithoutValidation() throws Exception
	{
		final File file = new File(dir, "saved.tme");
		// Set directly on the theme, so the saved file holds 11.
		Themes.getTheme(null).putValue("Combo/addAmount", new Integer(11));
		boolean[] saved = new boolean[1];
		edt(() -> saved[0] = editor.saveTheme(file.getPath()));
		assertTrue(saved[0]);
		assertFalse(editor.getTitle().endsWith("*]"));

		// 12 is set after saving, so reading 11 after Open shows that the file was loaded.
		Themes.getTheme(null).putValue("Combo/addAmount", new Integer(12));
		edt(() -> {
			editor.loadTheme(file.getPath(), true);
			editor.refreshThemeTree();
		});
		assertEquals(new Integer(11), Themes.getTheme(null).getValue("Combo/addAmount"));

		CalendarTheme faulty = new CalendarTheme();
		// With validation off, this theme accepts a string where a number is expected.
		faulty.setValidateMode(Theme.VALIDATE_MODE_NONE);
		faulty.putValue("Combo/addAmount", "not a number");
		final File faultyFile = new File(dir, "faulty.tme");
		OutputStream os = new FileOutputStream(faultyFile);
		Themes.saveTheme(faulty, os, false);
		os.close();

		// Started before loadTheme, because the question the editor asks blocks the event-thread
		// call until it is answered; "Yes" loads the file without validation.
		Thread answer = pressInDialog("Yes", null);
		edt(() -> {
			editor.loadTheme(faultyFile.getPath(), true);
			editor.refreshThemeTree();
		});
		// The join has a time limit, so a dialog that never appears does not hang the test.
		answer.join(10000);
		assertEquals("not a number", Themes.getTheme(null).getValue("Combo/addAmount"));
		assertTrue(editor.getTitle().endsWith("[" + faultyFile.getPath() + "]"));

		// Saving it again offers to drop the faulty key.
		answer = pressInDialog("Yes", null);
		edt(() -> {
			editor.saveTheme(faultyFile.getPath());
		});
		answer.join(10000);
		FileInputStream is = new FileInputStream(faultyFile);
		Theme resaved = Themes.loadTheme(is, "reloaded", true, false);
		is.close();
		// Once the faulty key is dropped, the reloaded file gives the same value as a fresh
		// CalendarTheme.
		assertEquals(new CalendarTheme().getValue("Combo/addAmount"), resaved.getValue("Combo/addAmount"));
	}

	/** Job 4: the test calendars open as live previews, and Revalidate rebuilds them. */
	@Test
	public void testCalendarsOpenAndRevalidate() throws Exception
	{
		// Previews already open, possibly left by earlier tests, are counted so that only the
		// change is compared.
		final int before = ThemeEditor.getDateAreaContainers().size();
		final JFrame[] frames = new JFrame[2];
		edt(() -> {
			editor.actionPerformed(command(ThemeEditor.AN_EXAMPLE_CAT_CAL));
			editor.actionPerformed(command(ThemeEditor.AN_EXAMPLE_PICKER));
			editor.actionPerformed(command(ThemeEditor.AN_REVALIDATE_VIEWS));
		});
		// Opening two previews adds two containers, one of them for the picker preview.
		assertEquals(before + 2, ThemeEditor.getDateAreaContainers().size());
		assertTrue(ThemeEditor.getBenchmarkMenu(editor).isEnabled());

		Frame[] all = Frame.getFrames();
		for (int i = 0; i < all.length; i++) {
			if (all[i].isShowing() && all[i].getTitle().startsWith("Demo Frame #"))
				frames[0] = (JFrame) all[i];
			if (all[i].isShowing() && all[i].getTitle().equals("Example Date Picker"))
				frames[1] = (JFrame) all[i];
		}
		assertNotNull(frames[0]);
		assertNotNull(frames[1]);

		// Closing a preview takes it out of the views that Revalidate rebuilds.
		edt(() -> {
			for (int i = 0; i < frames.length; i++) {
				// WINDOW_CLOSING is dispatched so the frame's close handling runs and takes the
				// container out of the list; dispose alone only sends WINDOW_CLOSED.
				frames[i].dispatchEvent(new WindowEvent(frames[i], WindowEvent.WINDOW_CLOSING));
				frames[i].dispose();
			}
		});
		assertEquals(before, ThemeEditor.getDateAreaContainers().size());
	}

	/** Job 4b: after Open, an open preview shows the opened theme at Revalidate and follows later edits. */
	@Test
	public void openPreviewFollowsTheOpenedTheme() throws Exception
	{
		CalendarTheme opened = new CalendarTheme();
		opened.putValue("Generic/background", Color.PINK);
		final File file = new File(dir, "opened.tme");
		OutputStream os = new FileOutputStream(file);
		Themes.saveTheme(opened, os, true);
		os.close();

		final JFrame[] frame = new JFrame[1];
		edt(() -> {
			// The frame is created before Open, so it is a preview that has to switch to the newly
			// opened theme.
			frame[0] = editor.createDemoFrame(false);
			editor.loadTheme(file.getPath(), true);
			editor.refreshThemeTree();
			editor.actionPerformed(command(ThemeEditor.AN_REVALIDATE_VIEWS));
		});
		ThemeDateAreaContainer cont = (ThemeDateAreaContainer) find(frame[0].getContentPane(), ThemeDateAreaContainer.class);
		try {
			assertEquals(Color.PINK, cont.getDateArea().getBackgroundPaint());
			// Set with no Revalidate, so the preview must follow the theme value on its own.
			Themes.getTheme(null).putValue("Generic/background", Color.CYAN);
			assertEquals(Color.CYAN, cont.getDateArea().getBackgroundPaint());
		} finally {
			edt(() -> {
				frame[0].dispatchEvent(new WindowEvent(frame[0], WindowEvent.WINDOW_CLOSING));
				frame[0].dispose();
			});
		}
	}

	/** Job 5: Create Activities makes activities inside the chosen range, in the categories typed. */
	@Test
	public void createActivitiesFillsTheDepository() throws Exception
	{
		Themes.getTheme(null).putValue("Generic/activitiesSupported", Boolean.TRUE);
		// A copy of the activities that already exist, so only those made by this job are checked
		// and removed.
		HashSet before = new HashSet(ActivityDepository.getInstance().getBrokedActivities());

		Thread answer = pressInDialog("OK", dialog -> {
			List fields = findAll(dialog, JTextField.class);
			for (Iterator it = fields.iterator(); it.hasNext();) {
				JTextField f = (JTextField) it.next();
				// The categories field is the text field with 40 columns.
				if (f.getColumns() == 40)
					f.setText("Alpha,Beta");
			}
		});
		edt(() -> {
			editor.actionPerformed(command(ThemeEditor.AN_CREATE_ACTS));
		});
		answer.join(10000);

		List acts = new ArrayList(ActivityDepository.getInstance().getBrokedActivities());
		acts.removeAll(before);
		try {
			assertFalse(acts.isEmpty());
			assertNotNull(CategoryDepository.getCategory("Alpha"));
			assertNotNull(CategoryDepository.getCategory("Beta"));
			long now = System.currentTimeMillis();
			for (Iterator it = acts.iterator(); it.hasNext();) {
				Activity a = (Activity) it.next();
				// The default range is about a month around today.
				assertTrue(a.getBaseDateRange().toString(), a.getBaseDateRange().getEndMillis() > now - 40L * 24 * 3600 * 1000);
				assertTrue(a.getBaseDateRange().toString(), a.getBaseDateRange().getStartMillis() < now + 40L * 24 * 3600 * 1000);
			}
			// The typed categories are kept as a preference.
			assertEquals("Alpha,Beta", Preferences.userRoot().get("CreateCategories", null));
		} finally {
			// Runs in finally, so the shared depositories lose the test's activities and
			// categories even when an assertion fails.
			ActivityDepository.getInstance().removeBrokedActivities(acts);
			CategoryDepository.removeBrokedCategoryById("Alpha", editor, CategoryStructureEvent.REMOVED);
			CategoryDepository.removeBrokedCategoryById("Beta", editor, CategoryStructureEvent.REMOVED);
		}
	}

	/** Job 6: the View options set the editor's switches; Always Revalidate rebuilds after a change. */
	@Test
	public void viewOptionsSetTheSwitches() throws Exception
	{
		edt(() -> {
			// checkBox builds an event whose source is a check-box menu item in the wanted state,
			// so the editor reads the switch from the item.
			editor.actionPerformed(checkBox(ThemeEditor.AN_ADJUST_LIVE, false));
			editor.actionPerformed(checkBox(ThemeEditor.AN_ALWAYS_REVALIDATE, true));
		});
		try {
			assertFalse(EditorConfig.adjustLive);
			assertTrue(ThemeEditor.isRevalidateAlways());
			assertEquals("true", Preferences.userRoot().get("RevalidateAlways", null));

			// The timer is stopped first, so isRunning afterwards shows that the theme change
			// started it.
			ThemeEditor.getRevalidateTimer().stop();
			Themes.getTheme(null).putValue("Combo/addAmount", new Integer(3));
			assertTrue(ThemeEditor.getRevalidateTimer().isRunning());
		} finally {
			// Both switches are put back, so later tests run with live adjusting on and
			// always-revalidate off.
			edt(() -> {
				editor.actionPerformed(checkBox(ThemeEditor.AN_ADJUST_LIVE, true));
				editor.actionPerformed(checkBox(ThemeEditor.AN_ALWAYS_REVALIDATE, false));
			});
		}
	}

	/** Job 7: a made-up licence key is refused and not kept; About tells the component version and "Demo". */
	@Test
	public void madeUpKeyIsRefusedAndAboutTellsDemo() throws Exception
	{
		Thread answer = pressInDialog("OK", dialog -> {
			((JTextArea) findAll(dialog, JTextArea.class).get(0)).setText("MADE-UP-KEY-0000");
		});
		edt(() -> {
			editor.actionPerformed(command(ThemeEditor.AN_ENTER_LICENSE_KEY));
		});
		answer.join(10000);
		// A refused key leaves no LicenseKey preference.
		assertNull(Preferences.userRoot().get("LicenseKey", null));
		assertFalse(LicenseValidator.isLicenseValid(LicenseValidator.MC));

		final String[] message = new String[1];
		answer = pressInDialog("OK", dialog -> {
			// The JOptionPane's message is read inside the dialog, before OK closes it.
			message[0] = String.valueOf(((JOptionPane) findAll(dialog, JOptionPane.class).get(0)).getMessage());
		});
		edt(() -> {
			editor.actionPerformed(command(ThemeEditor.AN_ABOUT));
		});
		answer.join(10000);
		assertTrue(message[0], message[0].contains("Component version: " + LicenseValidator.getComponentVersion()));
		assertTrue(message[0], message[0].contains("Demo"));
	}

	// ------------------------------------------------------------------------------------------------
	// Rules of the key tree's commands
	// ------------------------------------------------------------------------------------------------

	/** Add Item on a list without a default element adds what the list's editor starts with. */
	@Test
	public void addItemOnEmptyListUsesTheEditorsNewValue() throws Exception
	{
		final ThemeTree tree = (ThemeTree) find(editor, ThemeTree.class);
		final String list = "Headers/North/CellDecorationRows#";
		// The list is emptied first, so Add Item has no element to copy and must use the editor's
		// starting value.
		Themes.getTheme(null).removeAllFromList(list);
		edt(() -> tree.performAction("Add Item", ((ThemeTreeModel) tree.getModel()).getPathForKey(list)));

		List items = Themes.getTheme(null).getList(list, false);
		assertEquals(1, items.size());
		assertTrue(items.get(0) instanceof com.solterio.calendar.header.CellDecorationRow);
		// The new element is selected for editing.
		assertEquals("0", tree.getSelectionPath().getLastPathComponent());
	}

	/** Add Item, Duplicate, Move Up and Remove Item select, in the shown tree, the element they made or moved. */
	@Test
	public void listCommandsSelectTheirElement() throws Exception
	{
		final ThemeTree tree = (ThemeTree) find(editor, ThemeTree.class);
		final String list = "Grid/GridLines/SecondaryDim#";
		Themes.getTheme(null).removeAllFromList(list);
		// Each step pairs a command with the last path component it should select. Add selects 0,
		// Duplicate selects 1, Move Up brings that element to 0, and removing one of the two
		// leaves 0. Removing the last element selects the list key itself.
		final String[][] steps = {{"Add Item", "0"}, {"Duplicate Item", "1"}, {"Move Up", "0"}, {"Remove Item", "0"}, {"Remove Item", list}};
		// Starts with the list's parent selected; each command then acts on the path that is
		// selected at the time.
		edt(() -> tree.setSelectionPath(((ThemeTreeModel) tree.getModel()).getPathForKey(list).getParentPath()));
		for (int i = 0; i < steps.length; i++) {
			final String command = steps[i][0];
			edt(() -> tree.performAction(command, tree.getSelectionPath()));
			assertEquals(command, steps[i][1], tree.getSelectionPath().getLastPathComponent());
			// getRowForPath is -1 for a path hidden under a collapsed node, so a positive row
			// shows the selected element is visible below the root.
			assertTrue(command, tree.getRowForPath(tree.getSelectionPath()) > 0);
		}
		assertTrue(Themes.getTheme(null).getList(list, false).isEmpty());
	}

	/** Remove Link keeps the value the key showed; keys whose links lead back are not offered as link targets. */
	@Test
	public void unlinkKeepsValueAndLinksMakeNoCycle() throws Exception
	{
		final ThemeTree tree = (ThemeTree) find(editor, ThemeTree.class);
		final Theme theme = Themes.getTheme(null);
		final String key = "Decorators/Occupied/outline";
		// outline now links to fill, so offering outline as a link target for fill would close a
		// cycle.
		theme.putValue(key, new ThemeKeyLink("Decorators/Occupied/fill"));
		// The value shown through the link, compared again after Remove Link.
		Object shown = theme.getValue(key);

		List candidates = tree.getLinkCandidates("Decorators/Occupied/fill");
		assertFalse(candidates.contains(key));
		assertTrue(candidates.contains("Decorators/Occupied/notFill"));
		assertFalse(candidates.contains("Generic/activitiesSupported"));

		edt(() -> tree.performAction("Remove Link", ((ThemeTreeModel) tree.getModel()).getPathForKey(key)));
		assertFalse(theme.isLinked(key));
		assertEquals(shown, theme.getValue(key));
	}

	/** Closing the window with unsaved changes asks to save first, as Exit does; Cancel keeps the editor open. */
	@Test
	public void closingWithUnsavedChangesAsksFirst() throws Exception
	{
		// Marks the editor modified, so closing has to ask first.
		ThemeEditor.setModified(true);
		Thread answer = pressInDialog("Cancel", null);
		edt(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
		answer.join(10000);
		// After Cancel the window is still displayable, meaning it was not disposed.
		assertTrue(editor.isDisplayable());
	}

	// ------------------------------------------------------------------------------------------------
	// Helpers
	// ------------------------------------------------------------------------------------------------

	interface DialogStep
	{
		/**
		 * Called on the event thread with the dialog, before its button is pressed.
		 */
		void prepare(Window dialog);
	}

	/**
	 * An event whose source is the editor, carrying the command string that the editor's
	 * actionPerformed dispatches on.
	 */
	private ActionEvent command(String command)
	{
		return new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, command);
	}

	private ActionEvent checkBox(String command, boolean selected)
	{
		return new ActionEvent(new JCheckBoxMenuItem(command, selected), ActionEvent.ACTION_PERFORMED, command);
	}

	/**
	 * Waits on another thread for a modal dialog with the button, lets step prepare the dialog, then
	 * presses the button, all on the event thread.
	 */
	private static Thread pressInDialog(final String buttonText, final DialogStep step)
	{
		// Polls every 100 ms for up to 10 seconds. Each look runs on the event thread through
		// invokeAndWait, which still gets served while a modal dialog runs its own event loop.
		Thread t = new Thread() {
			public void run()
			{
				long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					try {
						Thread.sleep(100);
						final boolean[] done = new boolean[1];
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run()
							{
								Window[] windows = Window.getWindows();
								for (int i = 0; i < windows.length && !done[0]; i++) {
									// Only JDialogs that are showing are searched, and JOptionPane
									// shows its panes inside a JDialog.
									if (!(windows[i] instanceof JDialog) || !windows[i].isShowing())
										continue;
									List buttons = findAll(windows[i], AbstractButton.class);
									for (Iterator it = buttons.iterator(); it.hasNext();) {
										AbstractButton b = (AbstractButton) it.next();
										if (buttonText.equals(b.getText())) {
											if (step != null)
												step.prepare(windows[i]);
											b.doClick();
											// done stops both loops once a button is pressed, so
											// one thread answers exactly one dialog.
											done[0] = true;
											break;
										}
									}
								}
							}
						});
						if (done[0])
							return;
					} catch (Exception e) {
						// Any failure, such as an interruption, ends the thread; the test's own
						// assertions then show whether the dialog was answered.
						return;
					}
				}
			}
		};
		t.start();
		return t;
	}

	/**
	 * The first match in depth-first order, or null if there is none.
	 */
	private static Component find(Container c, Class type)
	{
		List l = findAll(c, type);
		return l.isEmpty() ? null : (Component) l.get(0);
	}

	/**
	 * Collects every descendant of the given type at any depth, depth first, with each parent
	 * before its children.
	 */
	private static List findAll(Container c, Class type)
	{
		List result = new ArrayList();
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				result.add(children[i]);
			if (children[i] instanceof Container)
				result.addAll(findAll((Container) children[i], type));
		}
		return result;
	}

	/**
	 * Runs r on the event thread and waits for it to finish; an exception thrown by r comes back
	 * wrapped in an InvocationTargetException.
	 */
	private static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

}
