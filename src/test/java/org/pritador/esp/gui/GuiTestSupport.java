package org.pritador.esp.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.gui.events.EntityEvent;

/**
 * Helpers for the tests of the main window's jobs: an in-memory database, running code on the
 * event dispatch thread (where the windows keep their entity manager) or on a fresh thread (a
 * fresh entity manager, so what it reads comes from the database), and answering the message
 * dialogs the windows show.
 */
public final class GuiTestSupport {

	static {
		// A value already given, for example with -D, is kept. DB_CLOSE_DELAY=-1 keeps the
		// in-memory H2 database alive after its last connection closes, so all tests in the JVM
		// share it.
		if (System.getProperty("javax.persistence.jdbc.url") == null) {
			System.setProperty("javax.persistence.jdbc.url", "jdbc:h2:mem:esp-test;MODE=LEGACY;DB_CLOSE_DELAY=-1");
		}
		if (System.getProperty("java.util.prefs.userRoot") == null) {
			// The tests' preferences are kept under the temp folder, apart from the user's own.
			System.setProperty("java.util.prefs.userRoot", System.getProperty("java.io.tmpdir") + "/esp-test-prefs");
		}
	}

	private GuiTestSupport() {
	}

	/** Makes sure the database and preferences of the tests are in use */
	public static void useTestDatabase() {
	}

	/** A name no other test uses */
	public static String unique(String prefix) {
		// The one in-memory database is shared across tests, so names must stay apart.
		return prefix + " " + System.nanoTime();
	}

	/**
	 * Runs the call on the event dispatch thread and rethrows its exception unwrapped, not as an
	 * InvocationTargetException. It must not be called from the event dispatch thread itself,
	 * because invokeAndWait refuses that.
	 */
	public static <T> T onEdt(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	public static <T> T onFreshThread(Callable<T> call) throws Exception {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			// A call that hangs ends in a TimeoutException after 60 seconds, and shutdownNow then
			// interrupts it.
			return executor.submit(call).get(60, TimeUnit.SECONDS);
		} finally {
			executor.shutdownNow();
		}
	}

	/** The value of a private field of a window */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// Superclasses are searched too, so fields declared in a parent class are found.
		Class<?> type = owner.getClass();
		while (type != null) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The first button (or menu item) below the container with that text */
	public static AbstractButton button(Container container, String text) {
		for (Component component : all(container, AbstractButton.class)) {
			// Components are searched depth-first, so the first match wins. A button whose text is
			// null never matches.
			if (text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
		}
		throw new AssertionError("No button " + text);
	}

	/** Every component of that type below the container, menus included */
	public static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(container, type, found);
		return found;
	}

	private static <T> void collect(Component component, Class<T> type, List<T> found) {
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		// A JMenu's items sit in its popup, not among its children, so they are walked separately.
		if (component instanceof javax.swing.JMenu) {
			for (Component item : ((javax.swing.JMenu) component).getMenuComponents()) {
				collect(item, type, found);
			}
		}
		// A JMenu is also a Container, so both branches apply to it.
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	/**
	 * Clicks the button on the event dispatch thread and answers the message dialogs it shows
	 * with their first (OK / Yes) option, until the click has run its course.
	 * 
	 * @return the messages of the dialogs shown, in order
	 */
	public static List<String> clickAnswering(final AbstractButton button, final Object answer) throws Exception {
		final List<String> messages = new ArrayList<String>();
		final AtomicReference<Boolean> done = new AtomicReference<Boolean>(Boolean.FALSE);
		// invokeLater is used because the click may block the event dispatch thread in a modal
		// dialog, and this thread must stay free to answer it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					button.doClick(0);
				} finally {
					// done is set even if the click throws, which ends the polling loop.
					done.set(Boolean.TRUE);
				}
			}
		});
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.get() && System.currentTimeMillis() < deadline) {
			final JOptionPane optionPane = showingOptionPane();
			if (optionPane != null) {
				messages.add(messageText(optionPane.getMessage()));
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// Setting the value closes the option pane's dialog and becomes what its
						// show method returns.
						optionPane.setValue(answer);
					}
				});
			}
			Thread.sleep(20);
		}
		// After 30 seconds without the click ending, the test fails and lists the messages seen so
		// far.
		if (!done.get()) {
			throw new AssertionError("The click did not end; dialogs: " + messages);
		}
		// Let the events it published reach their subscribers
		onEdt(new Callable<Void>() {
			public Void call() {
				return null;
			}
		});
		return messages;
	}

	public static List<String> clickAnswering(AbstractButton button) throws Exception {
		return clickAnswering(button, Integer.valueOf(JOptionPane.OK_OPTION));
	}

	/**
	 * Clicks the button on the event dispatch thread and waits for the (modal) dialog of the given
	 * type it shows. The caller works in the dialog and closes it.
	 */
	public static <T extends JDialog> T waitForDialog(final AbstractButton button, Class<T> type) throws Exception {
		// invokeLater is used because the modal dialog blocks the click until it is closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			for (Window window : Window.getWindows()) {
				// Closed dialogs from earlier tests may still be listed, so only showing ones
				// count.
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			// A message dialog in place of the expected one is answered first, so the event
			// dispatch thread is not left blocked, and then the test fails.
			final JOptionPane optionPane = showingOptionPane();
			if (optionPane != null) {
				String message = messageText(optionPane.getMessage());
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						optionPane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
					}
				});
				throw new AssertionError("Instead of the dialog: " + message);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("No " + type.getSimpleName() + " was shown");
	}

	/** Closes the window on the event dispatch thread */
	public static void close(final Window window) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.dispose();
			}
		});
	}

	private static JOptionPane showingOptionPane() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				// Only the first option pane of the first showing dialog is returned.
				List<JOptionPane> panes = all(((JDialog) window).getContentPane(), JOptionPane.class);
				if (!panes.isEmpty()) {
					return panes.get(0);
				}
			}
		}
		return null;
	}

	private static String messageText(Object message) {
		// A message given as an array is joined one element per line.
		if (message instanceof Object[]) {
			StringBuilder text = new StringBuilder();
			for (Object line : (Object[]) message) {
				text.append(line).append('\n');
			}
			return text.toString().trim();
		}
		return String.valueOf(message);
	}

	/**
	 * Records the entity events published on the bus (EventBus holds subscribers weakly, so the
	 * recorder must be kept in a field while it is used).
	 */
	public static class EventRecorder implements EventSubscriber<Object> {

		public final List<EntityEvent> events = new ArrayList<EntityEvent>();

		public EventRecorder() {
			EventBus.subscribe(EntityEvent.class, this);
		}

		public void onEvent(Object event) {
			events.add((EntityEvent) event);
		}

		/** The entity of the first event of that type that carries one */
		public Object entityOf(String type) {
			for (EntityEvent event : events) {
				// Types are compared without regard to case.
				if (event.getEntity() != null && type.equalsIgnoreCase(event.getType())) {
					return event.getEntity();
				}
			}
			return null;
		}

		public boolean saw(Object entity, String type) {
			for (EntityEvent event : events) {
				// The entity is matched by identity, not by equals.
				if (event.getEntity() == entity && type.equalsIgnoreCase(event.getType())) {
					return true;
				}
			}
			return false;
		}

		public void stop() {
			EventBus.unsubscribe(EntityEvent.class, this);
		}
	}
}
