package com.solterio.demo;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the event thread, shows panels in a frame and sends mouse events the way a user's
 * mouse would. Needs a display (the suite runs under xvfb-run).
 */
public final class DemoTestSupport
{
	private DemoTestSupport()
	{
	}

	/**
	 * Runs the call on the event thread and waits for it. An exception from the call is thrown
	 * again on the calling thread as it is, not wrapped by invokeAndWait.
	 */
	public static <T> T edt(final Callable<T> call) throws Exception
	{
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	public static void edt(final Runnable run) throws Exception
	{
		SwingUtilities.invokeAndWait(run);
	}

	/** Lets pending events, layouts and paints run. */
	public static void settle() throws Exception
	{
		// The empty task waits behind the events already queued. It runs three times because
		// handled events can post more of their own.
		for (int i = 0; i < 3; i++) {
			edt(new Runnable() {
				public void run()
				{
				}
			});
			Thread.sleep(100);
		}
	}

	public static JFrame show(final Component comp, final int width, final int height) throws Exception
	{
		JFrame frame = edt(new Callable<JFrame>() {
			public JFrame call()
			{
				JFrame f = new JFrame("test");
				f.getContentPane().add(comp);
				f.setSize(width, height);
				f.setVisible(true);
				return f;
			}
		});
		settle();
		return frame;
	}

	public static void dispose(final JFrame frame) throws Exception
	{
		if (frame != null) {
			edt(new Runnable() {
				public void run()
				{
					frame.dispose();
				}
			});
		}
	}

	/** Sends a mouse event to the component, on the event thread. */
	public static void mouse(final JComponent comp, final int id, final int x, final int y, final int clickCount, final int button) throws Exception
	{
		edt(new Runnable() {
			public void run()
			{
				// A held left button is in the modifiers of press and drag events.
				int mods = button == MouseEvent.BUTTON1 && id != MouseEvent.MOUSE_MOVED ? MouseEvent.BUTTON1_DOWN_MASK : 0;
				// The button is up again for release and click events.
				if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED)
					mods = 0;
				// Move events carry NOBUTTON whatever button is passed.
				comp.dispatchEvent(new MouseEvent(comp, id, System.currentTimeMillis(), mods, x, y, clickCount, false, id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : button));
			}
		});
	}

	/** A user's click: press, release and click at the point. */
	public static void click(JComponent comp, int x, int y, int clickCount) throws Exception
	{
		// The click count rises with each click, so for a double click the second click has count
		// 2, as with a real mouse.
		for (int i = 1; i <= clickCount; i++) {
			mouse(comp, MouseEvent.MOUSE_PRESSED, x, y, i, MouseEvent.BUTTON1);
			mouse(comp, MouseEvent.MOUSE_RELEASED, x, y, i, MouseEvent.BUTTON1);
			mouse(comp, MouseEvent.MOUSE_CLICKED, x, y, i, MouseEvent.BUTTON1);
		}
		settle();
	}

	/** Finds the first component of the class below the container. */
	public static <T> T find(Container parent, Class<T> type)
	{
		// Depth first: a child's subtree is searched before the child's next sibling.
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Finds the component that follows the label with the text in the label's container. */
	public static Component beside(Container parent, String label)
	{
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (c instanceof JLabel && label.equals(((JLabel) c).getText()))
				return parent.getComponent(i + 1);
			Component found = c instanceof Container ? beside((Container) c, label) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
