package org.pritador.esp.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.pritador.esp.Deployment;
import org.pritador.esp.Instrument;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.persistence.EAO;

/**
 * Test data for the data jobs: an instrument "Gordon" with a deployment "test_deployment" whose
 * local store holds the log, images and .pcr file under src/test/resources/org/pritador/esp/data.
 * The database is an in-memory H2 one unless the JVM names another.
 */
public class EspTestDeployment {

	public static final String INSTRUMENT_NAME = "Gordon";
	public static final String DEPLOYMENT_NAME = "test_deployment";
	public static final String LOG_FILE = "real.log";

	static {
		// Set only when the JVM has not named a database, so a run can point the tests elsewhere.
		// The static block runs before any test code here reaches EAO.
		if (System.getProperty("javax.persistence.jdbc.url") == null) {
			// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while the JVM runs, even
			// after the last connection closes. Without it, data stored on one worker thread could
			// vanish before another reads it.
			System.setProperty("javax.persistence.jdbc.url", "jdbc:h2:mem:esp-test;MODE=LEGACY;DB_CLOSE_DELAY=-1");
		}
	}

	/** The folder of the test deployment's files in the test resources */
	public static File resourceDeploymentDirectory() throws Exception {
		return new File(EspTestDeployment.class.getResource("/org/pritador/esp/data/" + INSTRUMENT_NAME + "/" + DEPLOYMENT_NAME).toURI());
	}

	/** Copies every file under from into to, keeping the folders */
	public static void copyTree(final Path from, final Path to) throws IOException {
		Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// The visit of from itself gives an empty relative path, so to itself is created
				// first. The relative path is resolved as a string, which also works when from and
				// to are on different file systems.
				Files.createDirectories(to.resolve(from.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				// REPLACE_EXISTING lets a second copy into the same target overwrite instead of
				// failing.
				Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/**
	 * Makes root the local data store and stores a new instrument and deployment, the way the
	 * instrument and deployment dialogs do. Each call makes an instrument of its own name.
	 */
	public static Deployment createDeployment(final File root, final String instrumentName, final String ftpHost) throws Exception {
		// The store is set here, before the worker thread starts, so that thread already sees the
		// new root.
		LocalDataStorage.setLocalDataStorage(root);
		return onFreshThread(new Callable<Deployment>() {
			public Deployment call() throws Exception {
				DataModel.getInstance();
				Instrument instrument = new Instrument();
				instrument.setName(instrumentName);
				// For example, "FTP ESP" gets the serial number "FTP ESP-1".
				instrument.setSerialNumber(instrumentName + "-1");
				instrument.setDeviceType("ESP");
				// Keeps the low 24 bits of the hash as RGB, with full alpha. A hash of 0x12345678
				// gives 0x345678, so the same name always gets the same colour.
				instrument.setColor(new Color(instrumentName.hashCode() & 0xffffff));
				EAO.insert(instrument);

				Deployment deployment = new Deployment();
				deployment.setDeploymentName(DEPLOYMENT_NAME);
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				// Clearing first zeroes the milliseconds, so the start and end are exact and
				// exactly one hour apart.
				calendar.clear();
				calendar.set(2024, Calendar.JUNE, 1, 12, 30, 0);
				deployment.setStartDatetime(calendar.getTime());
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				deployment.setEndDatetime(calendar.getTime());
				deployment.setEspLog("/home/esp/log");
				deployment.setLogFileRelativeLocation(LOG_FILE);
				deployment.setFtpHostname(ftpHost);
				// Must match the folder the tests copy into under the FTP server's root.
				deployment.setFtpRootDirectory("/" + DEPLOYMENT_NAME);
				deployment.setFtpUsername("esp");
				// Must match the credentials the test FTP server is started with.
				deployment.setFtpPassword("esp-secret");
				DeploymentDialog.saveDeployment(deployment, null, instrument);
				return deployment;
			}
		});
	}

	/** Loads a stored deployment afresh, in an entity manager that has seen nothing before */
	public static Deployment reload(final Deployment deployment) throws Exception {
		return onFreshThread(new Callable<Deployment>() {
			public Deployment call() throws Exception {
				return (Deployment) EAO.loadLazyRelations(EAO.find(Deployment.class, deployment.getId()));
			}
		});
	}

	/** Runs the call on a new thread, so that EAO gives it a new entity manager */
	public static <T> T onFreshThread(Callable<T> call) throws Exception {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			// Waits at most 60 seconds, then throws TimeoutException. An exception from the call
			// arrives wrapped in an ExecutionException.
			return executor.submit(call).get(60, TimeUnit.SECONDS);
		} finally {
			// shutdown does not interrupt, so a timed-out call keeps running until it ends.
			executor.shutdown();
		}
	}

	/** Waits until a button with the given text shows up under the container */
	public static void waitForButton(final Container container, final String text, long timeoutMillis) throws Exception {
		// With a timeout of zero or less the loop never runs and the method throws at once.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			final boolean[] found = new boolean[1];
			// Components are read only on the event dispatch thread. The one-element array carries
			// the result out of the anonymous class.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					found[0] = findButton(container, text) != null;
				}
			});
			if (found[0]) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No button \"" + text + "\" within " + timeoutMillis + " ms");
	}

	/** The first component of the given class under the container, or null */
	public static <T extends Component> T find(Container container, Class<T> type) {
		// Depth first; a component is checked before its children. The container itself is never
		// checked.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first component under the container whose tool tip starts with the text, or null */
	public static JComponent findByToolTip(Container container, String text) {
		for (Component component : container.getComponents()) {
			// Prefix match; components without a tool tip are skipped.
			if (component instanceof JComponent && ((JComponent) component).getToolTipText() != null
					&& ((JComponent) component).getToolTipText().startsWith(text)) {
				return (JComponent) component;
			}
			if (component instanceof Container) {
				JComponent found = findByToolTip((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the component the way a user's mouse does, for listeners that wait for mouseClicked */
	public static void click(final Component component, final int x, final int y) throws Exception {
		// dispatchEvent runs the listeners at once, so the click has been handled when this
		// returns.
		SwingUtilities.invokeAndWait(clicking(component, x, y));
	}

	/** Clicks without waiting, for a click that opens a modal dialog */
	public static void clickLater(final Component component, final int x, final int y) {
		// invokeAndWait would block here until a modal dialog opened by the click closed.
		SwingUtilities.invokeLater(clicking(component, x, y));
	}

	private static Runnable clicking(final Component component, final int x, final int y) {
		return new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				// Pressed, released, then clicked, with one timestamp, button 1 and a click count
				// of 1.
				component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
				component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
				component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
			}
		};
	}

	/** Approves the file chooser that the job opens, with the file it proposes */
	public static File approveFileChooser(long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			final File[] chosen = new File[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (Window window : Window.getWindows()) {
						// Only showing windows count, so a chooser that was already closed is not
						// approved again.
						JFileChooser chooser = window.isShowing() && window instanceof Container ? find((Container) window, JFileChooser.class) : null;
						if (chooser != null) {
							// Read before approving, because approving closes the chooser.
							chosen[0] = chooser.getSelectedFile();
							chooser.approveSelection();
							return;
						}
					}
				}
			});
			if (chosen[0] != null) {
				return chosen[0];
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No file chooser within " + timeoutMillis + " ms");
	}

	/**
	 * Waits until no SwingWorker is busy and the event dispatch thread has run what they handed
	 * it, as a user who waits for a job to finish before the next click.
	 */
	public static void waitForSwingWorkers(long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		int idleChecks = 0;
		while (System.currentTimeMillis() < end) {
			boolean busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// SwingWorker's own threads carry this name prefix. Idle pool threads sit parked
				// in WAITING or TIMED_WAITING, so any other state counts as busy.
				if (thread.getName().startsWith("SwingWorker") && thread.getState() != Thread.State.WAITING
						&& thread.getState() != Thread.State.TIMED_WAITING) {
					busy = true;
				}
			}
			// The empty task returns only after the event dispatch thread has run everything
			// queued before it.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			// Any busy check resets the count. Three idle checks about 100 ms apart are needed
			// before returning.
			idleChecks = busy ? 0 : idleChecks + 1;
			if (idleChecks == 3) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("SwingWorkers still busy after " + timeoutMillis + " ms");
	}

	/** Waits until the condition holds, polling it on the event dispatch thread */
	public static void waitFor(final Callable<Boolean> condition, long timeoutMillis, String what) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			final boolean[] holds = new boolean[1];
			final Exception[] failure = new Exception[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						// A condition that throws counts as not holding; polling goes on until the
						// timeout.
						holds[0] = condition.call();
					} catch (Exception e) {
						failure[0] = e;
					}
				}
			});
			if (holds[0]) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out waiting for " + what);
	}

	public static AbstractButton findButton(Container container, String text) {
		for (Component component : container.getComponents()) {
			// Exact text match; text must not be null.
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				AbstractButton button = findButton((Container) component, text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}
}
