/*
 * Starts the main window on the test database with a temporary data folder and checks its menu,
 * its dialogs, and that preferences saved in one start come back in the next. Before each test,
 * GuiTestSupport is put in use and the data-folder preference points to a new temporary directory.
 * Every window start() opens is kept so closeWindows disposes it before the folder is deleted.
 * Window work runs on the event dispatch thread through onEdt, while database reads run on a fresh
 * thread through onFreshThread, so the test sees what is stored rather than what a window holds.
 */
package org.pritador.esp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.pritador.esp.gui.GuiTestSupport.all;
import static org.pritador.esp.gui.GuiTestSupport.button;
import static org.pritador.esp.gui.GuiTestSupport.clickAnswering;
import static org.pritador.esp.gui.GuiTestSupport.close;
import static org.pritador.esp.gui.GuiTestSupport.field;
import static org.pritador.esp.gui.GuiTestSupport.onEdt;
import static org.pritador.esp.gui.GuiTestSupport.onFreshThread;
import static org.pritador.esp.gui.GuiTestSupport.waitForDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pritador.esp.ApplicationConfiguration;
import org.pritador.esp.EventType;
import org.pritador.esp.gui.components.InstrumentDialog;
import org.pritador.esp.gui.components.PreferencesDialog;
import org.pritador.esp.gui.components.ProtocolTypeDialog;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.persistence.EAO;

/**
 * The main window: its start on the test database and the preferences it keeps. Run under
 * xvfb-run.
 */
public class ESPMainFrameTest {

	private final List<ESPMainFrame> frames = new ArrayList<ESPMainFrame>();
	private File dataDirectory;

	@Before
	public void localDataFolder() throws Exception {
		// This first call loads GuiTestSupport, whose static block sets the database URL and the
		// preference root when they are unset, before any window reads them.
		GuiTestSupport.useTestDatabase();
		// The window takes its data folder from the user's preferences
		dataDirectory = Files.createTempDirectory("esp-data").toFile();
		// Written before any window is built, since the first test expects LocalDataStorage to use
		// this folder as soon as the window starts.
		Preferences.userNodeForPackage(ESPMainFrame.class).put(ESPMainFrame.PREFERENCE_LOCAL_DATA_DIRECTORY, dataDirectory.getAbsolutePath());
	}

	@After
	public void closeWindows() throws Exception {
		for (ESPMainFrame frame : frames) {
			close(frame);
		}
		// Deletes the temporary tree deepest first: reverse order puts each path after its
		// children, so each directory is already empty when its delete runs.
		Files.walk(dataDirectory.toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
	}

	@Test
	public void startOpensTheWindowOnTheSeededDatabaseWithItsMenu() throws Exception {
		ESPMainFrame frame = start();
		assertEquals(dataDirectory, LocalDataStorage.getRootDirectory());

		@SuppressWarnings("unchecked")
		List<EventType> eventTypes = onFreshThread(new Callable<List<EventType>>() {
			public List<EventType> call() {
				return EAO.findByNamedQuery("EventType.findAll", new HashMap<String, Object>());
			}
		});
		List<String> names = new ArrayList<String>();
		for (EventType eventType : eventTypes) {
			names.add(eventType.getName());
		}
		assertTrue(names.toString(), names.contains("DEPLOYMENT") && names.contains("PROCESS_RUN") && names.contains("CORE_RESET"));

		List<String> items = new ArrayList<String>();
		// The helper also walks each menu's items, so items of menus that are not open are found
		// too.
		for (JMenuItem item : all(frame.getJMenuBar(), JMenuItem.class)) {
			items.add(item.getText());
		}
		assertTrue(items.toString(), items.containsAll(java.util.Arrays.asList("New Instrument...", "Preferences...", "Exit",
				"New Protocol...", "Edit wcr...")));

		// waitForDialog clicks on the event thread and returns once a showing dialog of that type
		// appears; a message dialog showing instead fails the test.
		InstrumentDialog instrumentDialog = waitForDialog(button(frame.getJMenuBar(), "New Instrument..."), InstrumentDialog.class);
		assertNotNull(field(instrumentDialog, "instrument"));
		// Each dialog is disposed before the next click, so only one modal dialog is open at a
		// time.
		close(instrumentDialog);
		ProtocolTypeDialog protocolTypeDialog = waitForDialog(button(frame.getJMenuBar(), "New Protocol..."), ProtocolTypeDialog.class);
		close(protocolTypeDialog);
	}

	@Test
	public void preferencesAreStoredAndComeBackAtTheNextStart() throws Exception {
		ESPMainFrame frame = start();
		// The chosen folder does not exist yet; saving is expected to create it, as the
		// isDirectory check shows.
		final File chosenDirectory = new File(dataDirectory, "chosen");
		final String hostname = "localhost";
		final PreferencesDialog dialog = waitForDialog(button(frame.getJMenuBar(), "Preferences..."), PreferencesDialog.class);
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				// The dialog holds the folder in a private field, which is set by reflection, and
				// the text fields are filled on the event thread because they are Swing
				// components.
				java.lang.reflect.Field directory = PreferencesDialog.class.getDeclaredField("localDirectory");
				directory.setAccessible(true);
				directory.set(dialog, chosenDirectory);
				((JComboBox) field(dialog, "webdavProtocolComboBox")).setSelectedItem("http");
				((JTextField) field(dialog, "webdavHostnameTextField")).setText(hostname);
				((JTextField) field(dialog, "webdavBaseUrlTextField")).setText("/dav");
				((JTextField) field(dialog, "webdavUsernameTextField")).setText("esp");
				((JPasswordField) field(dialog, "passwordField")).setText("secret");
				((JPasswordField) field(dialog, "confirmPasswordField")).setText("secret");
				return null;
			}
		});
		// Answers every message dialog the save shows with OK and returns only after the click and
		// the events it published have been handled.
		clickAnswering(button(dialog.getContentPane(), "Save"));
		assertEquals(chosenDirectory, LocalDataStorage.getRootDirectory());
		assertTrue(chosenDirectory.isDirectory());

		// The next start
		ESPMainFrame next = start();
		// The second window's configuration must hold every value typed into the first window's
		// dialog.
		ApplicationConfiguration configuration = field(next, "applicationConfiguration");
		assertEquals(hostname, configuration.getDataStorageWebDAVHostname());
		assertEquals("http", configuration.getDataStorageWebDAVProtocol());
		assertEquals("/dav", configuration.getDataStorageWebDAVURLBasePath());
		assertEquals("esp", configuration.getDataStorageWebDAVUsername());
		assertEquals("secret", configuration.getDataStorageWebDAVPassword());
		// Both the new window's own folder field and the storage root point at the chosen folder
		// again.
		assertEquals(chosenDirectory, field(next, "localDataDirectory"));
		assertEquals(chosenDirectory, LocalDataStorage.getRootDirectory());
	}

	private ESPMainFrame start() throws Exception {
		// Built and shown on the event thread; onEdt hands the frame back to the test thread and
		// rethrows any exception from the constructor.
		ESPMainFrame frame = onEdt(new Callable<ESPMainFrame>() {
			public ESPMainFrame call() throws Exception {
				ESPMainFrame frame = new ESPMainFrame();
				frame.setVisible(true);
				return frame;
			}
		});
		// Recorded so the @After method closes it.
		frames.add(frame);
		return frame;
	}
}
