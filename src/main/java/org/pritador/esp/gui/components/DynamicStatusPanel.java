package org.pritador.esp.gui.components;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.gui.events.StatusEvent;

/**
 * Panel containing dynamically changing status information. For example,
 * samples, deployments, etc.
 * 
 */
public class DynamicStatusPanel extends JPanel implements EventSubscriber<Object> {
	
	// Used for debugging
	private static Logger logger = Logger.getLogger(DynamicStatusPanel.class);
    private static final long serialVersionUID = 1L;
    /**
	 * Keeps track of the sub-panels by the names of the activities they
	 * represent
	 */
	private final TreeMap<String, StatusSubPanel> subPanels = new TreeMap<String, StatusSubPanel>();

	/**
	 * Create panel with the status panels
	 */
	public DynamicStatusPanel() {
		// The cast relies on JPanel's default layout being FlowLayout, and no layout is set before
		// this. Changing the layout first would make the cast fail.
		FlowLayout flowLayout = (FlowLayout) this.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		EventBus.subscribe(StatusEvent.class, this);
	}

	public void clearPanel() {
	}

	@Override
	public void onEvent(Object event) {

		if (event instanceof StatusEvent) {
			StatusEvent statusEvent = (StatusEvent) event;

			logger.debug("Got status event! " + statusEvent);

			if (statusEvent.isEventActive()) {
				// Sub-panels are keyed by the event source string. A repeated active event with
				// the same source updates the existing panel instead of adding a duplicate.
				StatusSubPanel eventSubPanel = subPanels.get(statusEvent
						.getSource());

				// Add the panel if one hasn't been added yet
				if (eventSubPanel == null) {
					eventSubPanel = new StatusSubPanel(statusEvent.getSource());
					subPanels.put(statusEvent.getSource(), eventSubPanel);
					add(eventSubPanel);
				}

				eventSubPanel.setStatus(statusEvent.getStatus());

				// Set progress range and value when a range is given
				if (statusEvent.getMinProgress() < statusEvent.getMaxProgress()) {
					eventSubPanel.setIndeterminate(false);
					eventSubPanel.setProgressRangeMin(statusEvent
							.getMinProgress());
					eventSubPanel.setProgressRangeMax(statusEvent
							.getMaxProgress());
					eventSubPanel.setProgress(statusEvent.getCurrentValue());
				}
				// Set indeterminate state if no maximums are set
				else {
					eventSubPanel.setIndeterminate(true);
				}
			}
			// Remove the source panel when event becomes inactive
			else {
				// An inactive event for an unknown source does nothing. A known one is removed
				// from both the map and the panel, so a later active event with that name creates
				// a fresh panel.
				if (subPanels.containsKey(statusEvent.getSource())
						&& subPanels.get(statusEvent.getSource()) != null) {
					this.remove(subPanels.remove(statusEvent.getSource()));
				}
			}

			// Revalidate and repaint to show the GUI updates
			this.revalidate();
			// Adding or removing children changes the layout, so revalidate and repaint are needed
			// every time for the change to appear.
			this.repaint();
		}
	}

	/**
	 * Panel that shows information about a certain status
	 * 
	 */
	class StatusSubPanel extends JPanel {

		private static final long serialVersionUID = 1L;
		// Used to show the segment about which the sub-panel refers
		private final JLabel sourceLabel = new JLabel();
		// Used to show status information for the sub-panel
		private final JLabel statusLabel = new JLabel();
		// Progress bar for the segment if needed
		private final JProgressBar progressBar = new JProgressBar();

		/**
		 * Constructor
		 */
		public StatusSubPanel(String source) {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			// Size the progress bar. Set font size on label.
			progressBar.setPreferredSize(new Dimension(20, 10));
			Font font = new Font("Times New Roman", Font.PLAIN, 12);
			sourceLabel.setFont(font);

			// Set the initial label
			sourceLabel.setText(source);

			// Add the status components to the panel
			statusLabel.setFont(font);
			add(sourceLabel);
			add(statusLabel);
			add(progressBar);
		}

		public void setStatus(String status) {
			statusLabel.setText(status);
		}

		public void setIndeterminate(boolean indeterminate) {
			progressBar.setIndeterminate(indeterminate);
		}

		public void setProgressRangeMin(int min) {
			progressBar.setMinimum(min);
		}

		public void setProgressRangeMax(int max) {
			progressBar.setMaximum(max);
		}

		public void setProgress(int progress) {
			progressBar.setValue(progress);
		}
	}

	public static void main(String[] args) {

		try {
			UIManager
					.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Create the demo frame
		JFrame controlFrame = new JFrame();

		// Exits the JVM when the demo window closes.
		controlFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		DynamicStatusPanel statusPanel = new DynamicStatusPanel();
		statusPanel.setPreferredSize(new Dimension(1000, 50));

		controlFrame.setContentPane(statusPanel);

		controlFrame.pack();
		controlFrame.setVisible(true);

		EventBus.publish(new StatusEvent("Testing Dynamic Panel", true, 0, 100,
				0, "Starting"));

		// Sleep for seconds to show beginning spinning wheel
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		EventBus.publish(new StatusEvent("Second Panel", true, 0, 0, 0,
				"Starting"));

		// Sleep for seconds to show beginning spinning wheel
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Now have test of a repeat event
		for (int i = 0; i < 10; i++) {
			// These keep "Second Panel" indeterminate because min and max are both 0, even though
			// the value increases.
			EventBus.publish(new StatusEvent("Second Panel", true, 0, 0, i * 10, "At "
					+ (i * 10) + "%"));
			EventBus.publish(new StatusEvent("Panel " + i, true, 0, 0, 0, i
					+ ""));

			// Sleep for seconds to show beginning spinning wheel
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// On the first pass this is "Panel -1", which was never added, so the removal is
			// skipped.
			EventBus.publish(new StatusEvent("Panel " + (i - 1), false, 0, 0, 0,
					i + ""));

			EventBus.publish(new StatusEvent("Testing Dynamic Panel", true, 0,
					100, i * 10, "At " + (i * 10) + "%"));
		}

		// Now finish
		EventBus.publish(new StatusEvent("Second Panel", false, 0, 0, 100,
				"Done"));

		// Sleep for seconds to show beginning spinning wheel
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		EventBus.publish(new StatusEvent("Testing Dynamic Panel", false, 0,
				100, 100, "Done"));
		EventBus.publish(new StatusEvent("Panel 9", false, 0, 0, 100,
				"Done"));

	}
}
