/*
 * Drives the lower half of the main window end to end on a copied test deployment. Class setup
 * copies the deployment into a temporary store, runs the log interpreter on it, reloads it, and
 * shows a DeploymentExplorationSplitPane in a frame with the deployment selected on the event bus.
 * Tests then click rows, publish bus events or press buttons, and read back the Swing components
 * the panes hold. All tests share one frame, one deployment and the recorded status events, so a
 * test that deselects the deployment selects it again before it ends.
 */
package org.pritador.esp.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Instrument;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.events.FileEvent;
import org.pritador.esp.gui.events.StatusEvent;
import org.pritador.esp.gui.models.DataModel;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

/**
 * The jobs of the lower half of the main window on an interpreted deployment: the details tables,
 * the selection details (log lines, image and metadata, .pcr plot), the sample lineage graph, the
 * ancillary data plots and their CSV, and the protocol CSV export of the deployment menu.
 */
public class DeploymentExplorationJobsTest {

	/**
	 * ClassRule makes one temporary folder for the whole class, matching the static setup, and
	 * deletes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Deployment deployment;
	private static JFrame frame;
	private static DeploymentExplorationSplitPane explorationPane;
	private static JTabbedPane tabs;
	private static SelectionDetailsPanel details;
	/**
	 * Gathers every StatusEvent published while the class runs; tests that check status clear it
	 * just before the action they measure.
	 */
	private static final List<StatusEvent> statusEvents = new ArrayList<StatusEvent>();
	/**
	 * The cast holds because the recorder is only subscribed to StatusEvent.
	 */
	private static final EventSubscriber<Object> statusRecorder = new EventSubscriber<Object>() {
		public void onEvent(Object event) {
			statusEvents.add((StatusEvent) event);
		}
	};

	@BeforeClass
	public static void interpretTheTestDeployment() throws Exception {
		// The copy goes under "Explorer ESP/", the same instrument name createDeployment gets
		// below, so the store layout matches.
		File root = folder.newFolder("store");
		EspTestDeployment.copyTree(EspTestDeployment.resourceDeploymentDirectory().toPath(),
				new File(root, "Explorer ESP/" + EspTestDeployment.DEPLOYMENT_NAME).toPath());
		deployment = EspTestDeployment.createDeployment(root, "Explorer ESP", "127.0.0.1");
		LogFileInterpreterDialog dialog = new LogFileInterpreterDialog(LocalDataStorage.getLogFile(deployment), deployment,
				DataModel.getInstance().getAvailableProcessTypes(), DataModel.getInstance().getAvailableEventTypes(), false);
		// Interpretation is started here; the Close button becoming available, waited on for up to
		// 60 seconds, is how setup knows it has finished.
		dialog.interpretLogFile();
		EspTestDeployment.waitForButton(dialog.getContentPane(), "Close", 60000);
		dialog.dispose();
		// The reloaded deployment replaces the one created before interpretation and is the one
		// every test uses.
		deployment = EspTestDeployment.reload(deployment);

		// Subscribing before the window is built lets the recorder also see status events from the
		// first selection.
		EventBus.subscribe(StatusEvent.class, statusRecorder);
		// The frame is built and shown on the event dispatch thread, as Swing requires, and
		// invokeAndWait holds setup until that is done.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				explorationPane = new DeploymentExplorationSplitPane();
				// The outer split pane holds an inner split pane on its left, whose right side is
				// the tabbed tables, and the selection details panel on its right; these casts
				// fail if that layout changes.
				tabs = (JTabbedPane) ((JSplitPane) explorationPane.getLeftComponent()).getRightComponent();
				details = (SelectionDetailsPanel) explorationPane.getRightComponent();
				frame = new JFrame("exploration");
				frame.getContentPane().add(explorationPane);
				frame.setSize(1100, 700);
				frame.setVisible(true);
				// Selecting the deployment on the bus is what fills the tables; the polling below
				// shows the filling may finish after this returns.
				EventBus.publish(new EntityEvent(deployment, EntityEvent.SELECTED));
			}
		});
		// Polls for up to 10 seconds until the Actual tab, index 1, has rows.
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table(1).getRowCount() > 0;
			}
		}, 10000, "the Actual table to fill");
	}

	@AfterClass
	public static void closeTheWindow() throws Exception {
		// Unsubscribing stops the recorder from collecting events of later test classes in the
		// same JVM.
		EventBus.unsubscribe(StatusEvent.class, statusRecorder);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	/**
	 * Tabs 0 to 3 each hold a DeploymentDetailsScrollPane whose viewport view is a details table;
	 * tab 4 holds the ancillary data control instead.
	 */
	private static DeploymentDetailsTable table(int tab) {
		return (DeploymentDetailsTable) ((DeploymentDetailsScrollPane) tabs.getComponentAt(tab)).getViewport().getView();
	}

	/**
	 * Clicks the middle of the row's first cell, so selection goes through the table's own mouse
	 * handling as a user's click would.
	 */
	private static void clickRow(final JTable table, int row) throws Exception {
		final Rectangle cell = table.getCellRect(row, 0, true);
		EspTestDeployment.click(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
	}

	private static String textOf(JTextPane textPane) throws Exception {
		// Reads the document's whole text, from offset 0 to its length.
		return textPane.getDocument().getText(0, textPane.getDocument().getLength());
	}

	@Test
	public void detailsTablesListTheDeploymentsRunsImagesAndErrors() throws Exception {
		// Tab 0 is empty for this deployment; tab 1 holds the runs, tab 2 the images and tab 3 the
		// errors.
		assertEquals(0, table(0).getRowCount());
		JTable actual = table(1);
		assertEquals(5, actual.getRowCount());
		assertEquals("d4w1", actual.getValueAt(0, 0));
		// Column 2 shows the two volumes and column 3 their difference: 200.0 - 150.0 = 50.0.
		assertEquals("(200.0,150.0)", actual.getValueAt(0, 2));
		assertEquals(50.0, (Double) actual.getValueAt(0, 3), 0);
		assertEquals("wcr", actual.getValueAt(1, 0));
		JTable images = table(2);
		assertEquals(4, images.getRowCount());
		assertEquals("d4w101jun2412h200ml30s.tif", images.getValueAt(0, 0));
		assertEquals(2.5, (Double) images.getValueAt(0, 2), 0);
		JTable errors = table(3);
		assertEquals(3, errors.getRowCount());
		assertEquals("ERROR:Sample valve stuck:Valve 3", errors.getValueAt(0, 1));
	}

	@Test
	public void selectingARowShowsItsDetails() throws Exception {
		// An error: the log lines around its entry, which is highlighted
		clickRow(table(3), 0);
		assertEquals(3, tabs.getSelectedIndex());
		FileViewer fileViewer = EspTestDeployment.find(details, FileViewer.class);
		assertNotNull(fileViewer);
		String logText = textOf(EspTestDeployment.find(fileViewer, JTextPane.class));
		assertTrue(logText, logText.contains("26: .YBadNews.error \"Sample valve stuck\""));
		assertTrue(logText.contains("6: #Test deployment log"));

		// An image: the picture and its TIFF metadata
		clickRow(table(2), 0);
		assertEquals(2, tabs.getSelectedIndex());
		ImageDetailsTabbedPane imagePane = EspTestDeployment.find(details, ImageDetailsTabbedPane.class);
		assertNotNull(imagePane);
		// The first JTable found inside the image pane is taken as the metadata table.
		JTable metadata = EspTestDeployment.find(imagePane, JTable.class);
		assertTrue(metadata.getRowCount() > 0);
		String logLines = textOf(EspTestDeployment.find(imagePane, JTextPane.class));
		assertTrue(logLines, logLines.contains("24: KExposing 64x48 pixel 12-bit image"));

		// A .pcr file picked in the Files tab: its plot and table
		final File pcr = LocalDataStorage.getRelativeFileFromDeployment(deployment, "d4w101jun2412h200ml.pcr");
		// The panel is read right after, so the test relies on the bus handlers having run by the
		// time invokeAndWait returns.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				EventBus.publish(new FileEvent(pcr, "selected"));
			}
		});
		PCRFileDetailsPanel pcrPanel = EspTestDeployment.find(details, PCRFileDetailsPanel.class);
		JTable pcrTable = EspTestDeployment.find(pcrPanel, JTable.class);
		assertEquals(30, pcrTable.getRowCount());
		assertEquals("Date", pcrTable.getColumnName(0));
		// The 30 rows and three plotted series come from the test deployment's .pcr file.
		assertEquals(3, EspTestDeployment.find(pcrPanel, ChartPanel.class).getChart().getXYPlot().getDataset().getSeriesCount());
	}

	@Test
	public void pcrRowsInTheSameSecondArePlotted() throws Exception {
		final File pcr = folder.newFile("same_second.pcr");
		// Rows at 60.2 and 60.7 seconds after 12:40:00 are 12:41:00.2 and 12:41:00.7, both in the
		// same second.
		Files.write(pcr.toPath(), ("Run started at 06/01/24 12:40:00 UTC by the ESP\n"
				+ "SecsSinceStart,FAM\n60.2,100.0\n60.7,101.0\n").getBytes(StandardCharsets.UTF_8));
		final PCRFileDetailsPanel[] pcrPanel = new PCRFileDetailsPanel[1];
		// The panel is built and given the file on the event thread, and invokeAndWait makes it
		// ready before the checks.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pcrPanel[0] = new PCRFileDetailsPanel();
				pcrPanel[0].setFile(pcr);
			}
		});
		assertEquals(2, EspTestDeployment.find(pcrPanel[0], JTable.class).getRowCount());
		// The table keeps both rows while the plot's first series has a single item, so rows
		// within one second are plotted as one point.
		assertEquals(1, EspTestDeployment.find(pcrPanel[0], ChartPanel.class).getChart().getXYPlot().getDataset().getItemCount(0));
	}

	@Test
	public void selectingARunDrawsItsSampleLineage() throws Exception {
		// Clicking the first Actual run, d4w1, draws its lineage in the graph on the left.
		clickRow(table(1), 0);
		assertEquals(1, tabs.getSelectedIndex());
		// The graph component is the view of the inner split pane's left side; its default
		// parent's child vertices are the drawn nodes.
		mxGraph graph = ((mxGraphComponent) ((GraphScrollPane) ((JSplitPane) explorationPane.getLeftComponent()).getLeftComponent())
				.getViewport().getView()).getGraph();
		List<String> labels = new ArrayList<String>();
		for (Object cell : graph.getChildVertices(graph.getDefaultParent())) {
			labels.add(graph.convertValueToString(cell));
		}
		// The DWSM inhale and its sample, the run, its sample and image, the archive run and sample
		assertEquals(labels.toString(), 7, labels.size());
		assertTrue(labels.toString(), labels.contains("DWSM Inhale"));
		// Sample labels show two volumes as "a/b ml"; the archive sample has no first volume,
		// which is printed as "null".
		assertTrue(labels.toString(), labels.contains("Sample\n(150.0/200.0 ml)"));
		assertTrue(labels.toString(), labels.contains("Image\n(2.5 s)"));
		assertTrue(labels.toString(), labels.contains("Sample\n(null/16600.0 ml)"));
		// The run's log lines are shown beside it
		assertTrue(textOf(EspTestDeployment.find(details, JTextPane.class)).contains("17: Yd4w1 sampling at most 200ml"));
	}

	@Test
	public void ancillaryDataIsPlottedAndSavedAsCsv() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Reselecting the deployment while tab 4 is showing loads the ancillary variable
				// list into that control.
				tabs.setSelectedIndex(4);
				EventBus.publish(new EntityEvent(deployment, EntityEvent.SELECTED));
			}
		});
		AncillaryDataPlotControl control = (AncillaryDataPlotControl) tabs.getComponentAt(4);
		final JTable variables = EspTestDeployment.find(control, JTable.class);
		// The can's four variables, the CTD's three and the ISUS nitrate
		assertEquals(8, variables.getRowCount());
		// Rows are found by source and variable name in columns 0 and 1, so the test doesn't
		// depend on row order.
		int canTemperature = -1;
		int ctdPressure = -1;
		for (int row = 0; row < variables.getRowCount(); row++) {
			if ("Can".equals(variables.getValueAt(row, 0)) && "Temp".equals(variables.getValueAt(row, 1))) {
				canTemperature = row;
			}
			if ("CTD".equals(variables.getValueAt(row, 0)) && "Pressure".equals(variables.getValueAt(row, 1))) {
				ctdPressure = row;
			}
		}
		// Column 3 is the selection check box; two variables are picked, which with the event bars
		// gives three subplots.
		variables.setValueAt(Boolean.TRUE, canTemperature, 3);
		variables.setValueAt(Boolean.TRUE, ctdPressure, 3);
		// Cleared so the status checks below see only events from this refresh.
		statusEvents.clear();

		EspTestDeployment.click(EspTestDeployment.findButton(control, "Refresh"), 5, 5);
		ChartPanel chartPanel = EspTestDeployment.find(details, ChartPanel.class);
		CombinedDomainXYPlot plot = (CombinedDomainXYPlot) chartPanel.getChart().getPlot();
		// One plot a variable and the event bars
		assertEquals(3, plot.getSubplots().size());
		// The refresh must begin with an active status event and end with an inactive one.
		assertTrue(statusEvents.size() > 0);
		assertTrue(statusEvents.get(0).isEventActive());
		assertTrue(!statusEvents.get(statusEvents.size() - 1).isEventActive());
		// Replaying every recorded event into a new DynamicStatusPanel must leave it with no
		// components, so each status shown during the refresh was also cleared.
		DynamicStatusPanel statusPanel = new DynamicStatusPanel();
		for (StatusEvent statusEvent : statusEvents) {
			statusPanel.onEvent(statusEvent);
		}
		assertEquals(0, statusPanel.getComponentCount());

		// The click is queued without waiting, because the file chooser it opens blocks until
		// approveFileChooser accepts it from the test thread.
		EspTestDeployment.clickLater(EspTestDeployment.findButton(control, "Save Selected"), 5, 5);
		File csv = EspTestDeployment.approveFileChooser(10000);
		// The chooser starts in the deployment's store folder, so the file is saved there.
		assertEquals(LocalDataStorage.getDeploymentStore(deployment), csv.getParentFile());
		// Writing may go on after the chooser closes, so the test waits for six lines: the header
		// and five data rows.
		waitForLines(csv, 6);
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		assertTrue(lines.get(0), lines.get(0).startsWith("Date (GMT),"));
		assertTrue(lines.get(0), lines.get(0).contains("Can Temp(C)"));
		assertTrue(lines.get(0), lines.get(0).contains("CTD Pressure(decibars)"));
		// The CTD at 12:02:50 and the can at 12:02:55, 12:59:45/50 and 13:59:55
		assertEquals(6, lines.size());
		// Rows are in time order, so the earliest reading, the CTD's, comes first.
		assertTrue(lines.get(1), lines.get(1).startsWith("06/01/2024 12:02:50,"));
		assertTrue(lines.get(1), lines.get(1).contains("20.1"));
	}

	@Test
	public void refreshWithNoDeploymentSelectedClearsItsStatusAndDrawsAnEmptyChart() throws Exception {
		// Tab 4 is shown with no deployment selected; the finally block selects it again so later
		// tests still find a filled window.
		AncillaryDataPlotControl control = deselectTheDeployment();
		try {
			statusEvents.clear();
			EspTestDeployment.click(EspTestDeployment.findButton(control, "Refresh"), 5, 5);
			DynamicStatusPanel statusPanel = new DynamicStatusPanel();
			for (StatusEvent statusEvent : statusEvents) {
				statusPanel.onEvent(statusEvent);
			}
			// Even with nothing to load, every status the refresh shows must be cleared again.
			assertEquals(0, statusPanel.getComponentCount());
			ChartPanel chartPanel = EspTestDeployment.find(details, ChartPanel.class);
			// The event bars alone
			assertEquals(1, ((CombinedDomainXYPlot) chartPanel.getChart().getPlot()).getSubplots().size());
		} finally {
			selectTheDeploymentAgain();
		}
	}

	@Test
	public void saveWithNoDeploymentSelectedOpensTheFileChooser() throws Exception {
		AncillaryDataPlotControl control = deselectTheDeployment();
		try {
			EspTestDeployment.clickLater(EspTestDeployment.findButton(control, "Save Selected"), 5, 5);
			// Polls up to 5 seconds for a chooser; cancelling the one found lets the queued click
			// finish.
			EspTestDeployment.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (Window window : Window.getWindows()) {
						// Only showing windows are searched, since hidden and disposed windows
						// stay in the list Window.getWindows returns.
						JFileChooser chooser = window.isShowing() ? EspTestDeployment.find(window, JFileChooser.class) : null;
						if (chooser != null) {
							chooser.cancelSelection();
							return true;
						}
					}
					return false;
				}
			}, 5000, "the file chooser");
		} finally {
			selectTheDeploymentAgain();
		}
	}

	@Test
	public void protocolsAreExportedToCsv() throws Exception {
		// actionPerformed gets a null event; invokeLater keeps the test thread free to approve the
		// file chooser the listener opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new CSVSaveMenuActionListener(deployment).actionPerformed(null);
			}
		});
		File csv = EspTestDeployment.approveFileChooser(10000);
		// The suggested file is the deployment name followed by _protocols.csv, in the
		// deployment's store.
		assertEquals(new File(LocalDataStorage.getDeploymentStore(deployment), "test_deployment_protocols.csv"), csv);
		// Two heading lines, the column header and five data rows make eight.
		waitForLines(csv, 8);
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		assertEquals("Instrument: Explorer ESP", lines.get(0));
		assertEquals("Deployment: test_deployment", lines.get(1));
		// Two image columns, as the asc+arc run took two images
		assertTrue(lines.get(2), lines.get(2).contains("Difference (ml),Image Filename,Exposure(s),Image Filename,Exposure(s),WCR Start Date"));
		// Two DWSM inhales and three runs, the archives on their runs' rows
		assertEquals(8, lines.size());
		String[] firstRun = null;
		int dwsmRows = 0;
		// Data rows start at index 3; DWSM rows are counted, and the first other row is taken as
		// the first run.
		for (String line : lines.subList(3, lines.size())) {
			if (line.startsWith("DWSM Sample,Inhale,")) {
				dwsmRows++;
			} else if (firstRun == null) {
				// A limit of -1 keeps trailing empty fields, so column indexes stay fixed even
				// when the last cells are blank.
				firstRun = line.split(",", -1);
			}
		}
		assertEquals(2, dwsmRows);
		assertEquals("d4w1", firstRun[1]);
		// Columns 9 to 11 hold the run's volumes and their difference, 200.0 - 150.0 = 50.0,
		// followed by the image path and exposure; column 23 holds the archive sample's 16600.0.
		assertEquals("200.0", firstRun[9]);
		assertEquals("150.0", firstRun[10]);
		assertEquals("50.0", firstRun[11]);
		assertEquals("/home/esp/log/images/d4w101jun2412h200ml30s.tif", firstRun[12]);
		assertEquals("2.5", firstRun[13]);
		assertEquals("16600.0", firstRun[23]);
	}

	@Test
	public void aRunWithoutASampleKeepsItsArchiveInTheWcrColumns() throws Exception {
		// A deployment built in memory: one actual run with no sample and no child events, only an
		// archive run that starts at the test deployment's end time.
		Instrument instrument = new Instrument();
		instrument.setName("Csv ESP");
		final Deployment plain = new Deployment();
		plain.setDeploymentName("no_sample");
		plain.setInstrument(instrument);
		ProcessRun run = newRun();
		run.setName("r1");
		run.setActual(true);
		run.setStartDatetime(deployment.getStartDatetime());
		ProcessRun archive = newRun();
		archive.setStartDatetime(deployment.getEndDatetime());
		run.setArchiveProcessRun(archive);
		plain.addChildEvent(run);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new CSVSaveMenuActionListener(plain).actionPerformed(null);
			}
		});
		File csv = EspTestDeployment.approveFileChooser(10000);
		waitForLines(csv, 4);
		// Index 3 is the first data row, after the two heading lines and the column header.
		String[] row = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8).get(3).split(",", -1);
		// Protocol, type, start and its Julian day, eight sample cells, then the WCR start date
		assertEquals(new SimpleDateFormat("MM/dd/yyy HH:mm").format(archive.getStartDatetime()), row[12]);
	}

	/** A run as a stored one comes back: with an empty list of child events */
	private static ProcessRun newRun() {
		return new ProcessRun() {
			{
				// Set in an instance initializer, so the run holds the empty list as soon as it is
				// built.
				setChildEventCollection(new ArrayList<Event>());
			}
		};
	}

	private static AncillaryDataPlotControl deselectTheDeployment() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(4);
				// The deselection names the data model's selected deployment, the one the window
				// shows.
				EventBus.publish(new EntityEvent(DataModel.getInstance().getSelectedDeployment(), EntityEvent.DESELECTED));
			}
		});
		return (AncillaryDataPlotControl) tabs.getComponentAt(4);
	}

	private static void selectTheDeploymentAgain() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				EventBus.publish(new EntityEvent(deployment, EntityEvent.SELECTED));
			}
		});
		// Waits until the Actual table has rows again, as after setup.
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table(1).getRowCount() > 0;
			}
		}, 10000, "the Actual table to fill");
	}

	private static void waitForLines(File file, int count) throws Exception {
		// Polls every 50 ms for up to 10 seconds and returns quietly on timeout, leaving the
		// assertions that follow to fail on a short file.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// exists is checked first, since readAllLines throws on a missing file.
			if (file.exists() && Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size() >= count) {
				return;
			}
			Thread.sleep(50);
		}
	}
}
