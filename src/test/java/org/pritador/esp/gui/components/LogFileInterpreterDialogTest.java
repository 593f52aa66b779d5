/*
 * Runs LogFileInterpreterDialog's interpretation on a copy of the test deployment's log and checks
 * the entities it stores. The shared path is interpret, which starts the job and waits for the
 * dialog's Close button as the sign that the job is done. It then disposes the dialog and returns
 * a reloaded deployment, which the helpers count by event type name, child deployment device type
 * and calendar activity. Cases: a plain run followed by a clean re-run, a mission interpreted
 * before it is selected, an undated first log line, and a missing log.
 */
package org.pritador.esp.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.bushe.swing.event.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pritador.esp.AncillaryData;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Image;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.gui.GuiTestSupport;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.persistence.EAO;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.util.PropertyKey;

/**
 * The Interpret Log and Re-interpret Log jobs of the deployment menu, on the test deployment's
 * log: three protocol runs (two with a wcr archive), three samples (and one sample entry the parser
 * rejects), four images, three errors, two core resets, two DWSM inhales and ancillary data of the
 * can, a CTD and an ISUS.
 */
public class LogFileInterpreterDialogTest {

	/**
	 * A per-test folder, so each test copies its own deployment tree.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * clean = true is the re-interpret path; the first test expects it to yield the same counts as
	 * a plain run.
	 */
	private Deployment interpret(Deployment deployment, File logFile, boolean clean) throws Exception {
		LogFileInterpreterDialog dialog = new LogFileInterpreterDialog(logFile, deployment,
				DataModel.getInstance().getAvailableProcessTypes(), DataModel.getInstance().getAvailableEventTypes(), clean);
		try {
			dialog.interpretLogFile();
			// Waits up to 60 s; the finally block disposes the dialog even if the wait fails.
			EspTestDeployment.waitForButton(dialog.getContentPane(), "Close", 60000);
		} finally {
			dialog.dispose();
		}
		// Reloading means the assertions read what was stored, not the object passed in.
		return EspTestDeployment.reload(deployment);
	}

	private static List<Event> childEventsOfType(Deployment deployment, String eventTypeName) {
		List<Event> events = new ArrayList<Event>();
		for (Event event : deployment.getChildEvents()) {
			// Events with no type are skipped instead of causing a null dereference.
			if (event.getEventType() != null && eventTypeName.equals(event.getEventType().getName())) {
				events.add(event);
			}
		}
		return events;
	}

	private static Deployment childDeployment(Deployment deployment, String deviceType) {
		List<Deployment> children = new ArrayList<Deployment>(deployment.findChildDeploymentOfDeviceType(deviceType));
		// Fails, naming the device type, unless there is exactly one such child.
		assertEquals("child deployments of " + deviceType, 1, children.size());
		return children.get(0);
	}

	/** The calendar's activities of the deployment's own events, not of its child deployments */
	private static int calendarActivitiesOf(Deployment deployment) {
		int count = 0;
		for (Object activity : ActivityDepository.getInstance().getBrokedActivities()) {
			Object event = ((Activity) activity).getProperty(PropertyKey.getKey(MIGCalendarDelegate.PK_ENTITY));
			// Child deployments are excluded, and the parent is matched by id rather than by
			// object.
			if (event instanceof Event && !(event instanceof Deployment) && ((Event) event).getParentEvent() != null
					&& deployment.getId().equals(((Event) event).getParentEvent().getId())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void interpretsTheLogAndReinterpretsItAfterCleaning() throws Exception {
		File root = folder.newFolder("store");
		// The copy's path mirrors the instrument and deployment names given to createDeployment
		// below.
		EspTestDeployment.copyTree(EspTestDeployment.resourceDeploymentDirectory().toPath(),
				new File(root, EspTestDeployment.INSTRUMENT_NAME + "/" + EspTestDeployment.DEPLOYMENT_NAME).toPath());
		final Deployment deployment = EspTestDeployment.createDeployment(root, EspTestDeployment.INSTRUMENT_NAME, "127.0.0.1");
		// The main window's tree and calendar, with the deployment ticked
		TreeAndCalendarSplitPane calendar = GuiTestSupport.onEdt(new Callable<TreeAndCalendarSplitPane>() {
			public TreeAndCalendarSplitPane call() {
				TreeAndCalendarSplitPane pane = new TreeAndCalendarSplitPane();
				EventBus.publish(new EntityEvent(deployment, EntityEvent.SELECTED));
				return pane;
			}
		});

		// The clean pass must give the same counts as the first pass, so the first pass's entities
		// are replaced rather than added to.
		for (boolean clean : new boolean[] { false, true }) {
			Deployment parsed = interpret(deployment, LocalDataStorage.getLogFile(deployment), clean);

			List<Event> runs = childEventsOfType(parsed, "PROCESS_RUN");
			// Three protocol runs and the wcr archive runs of two of them
			assertEquals(5, runs.size());
			int archives = 0;
			for (Event run : runs) {
				ProcessRun processRun = (ProcessRun) run;
				assertTrue(processRun.isActual());
				if (processRun.getArchiveProcessRun() != null) {
					archives++;
					assertEquals("wcr", processRun.getArchiveProcessRun().getProcessType().getName());
					assertEquals(16600.0, processRun.getArchiveProcessRun().getAssociatedSample().getTargetVolume(), 0);
				}
			}
			assertEquals(2, archives);
			assertEquals(3, childEventsOfType(parsed, "SAMPLING").size());
			assertEquals(2, childEventsOfType(parsed, "DWSM_SAMPLING").size());
			assertEquals(2, childEventsOfType(parsed, "CORE_RESET").size());
			List<Event> errors = childEventsOfType(parsed, "ERROR");
			assertEquals(3, errors.size());
			assertEquals(26, errors.get(0).getStartDatetimeLineInLogFile().intValue());

			List<Event> imageCaptures = childEventsOfType(parsed, "IMAGE_CAPTURE");
			assertEquals(4, imageCaptures.size());
			for (Event imageCapture : imageCaptures) {
				Image image = imageCapture.getAssociatedImage();
				assertNotNull(image.getAssociatedSample());
				// Each captured image must point to a real file under the deployment.
				assertTrue(image.getRelativePath(), LocalDataStorage.getRelativeFileFromDeployment(parsed, image.getRelativePath()).isFile());
			}

			// The run that took 150 ml of its 200 ml target
			ProcessRun firstRun = (ProcessRun) runs.get(0);
			// Picks the run with the earliest start.
			for (Event run : runs) {
				if (run.getStartDatetime().before(firstRun.getStartDatetime())) {
					firstRun = (ProcessRun) run;
				}
			}
			assertEquals(150.0, firstRun.getAssociatedSample().getActualVolume(), 0);
			assertEquals(1, firstRun.getAssociatedSample().getImageCollection().size());

			// The deployment is widened to the log's first and last entries
			assertEquals(1717243200000L, parsed.getStartDatetime().getTime());
			// End = start + (2·3600 + 13·60)·1000 = start + 7,980,000 ms, which is 2 h 13 min
			// later.
			assertEquals(1717243200000L + (2 * 3600 + 13 * 60) * 1000L, parsed.getEndDatetime().getTime());

			assertEquals(3, parsed.getAncillaryData().size());
			// Assumes the can's entry comes first in iteration order.
			AncillaryData can = parsed.getAncillaryData().iterator().next();
			assertEquals("Can", can.getSourceName());
			assertEquals(2, childDeployment(parsed, "CTD").getAncillaryData().size());
			assertEquals(2, childDeployment(parsed, "ISUS").getAncillaryData().size());
			// One activity for each of the three protocol runs (their wcr archives get none), three
			// errors, two core resets and two DWSM samplings
			assertEquals(10, calendarActivitiesOf(deployment));
		}
		// Keeps the pane in use until both passes are done.
		assertNotNull(calendar);
	}

	/**
	 * Interpret Log on a mission that is not ticked, then tick it; then Re-interpret Log and the
	 * mission's Delete, all on the copy of the mission the main window's event thread holds.
	 */
	@Test
	public void aMissionInterpretedBeforeTickingShowsItsDataAndDeletesAfterReinterpret() throws Exception {
		File root = folder.newFolder("unticked");
		EspTestDeployment.copyTree(EspTestDeployment.resourceDeploymentDirectory().toPath(),
				new File(root, "Unticked ESP/" + EspTestDeployment.DEPLOYMENT_NAME).toPath());
		final Deployment deployment = EspTestDeployment.createDeployment(root, "Unticked ESP", "127.0.0.1");
		final Callable<Deployment> shown = new Callable<Deployment>() {
			public Deployment call() {
				// Loads the mission on whichever thread calls it; on the event thread this yields
				// that thread's copy.
				return EAO.find(Deployment.class, deployment.getId());
			}
		};
		// Loaded before the interpretation, so this copy predates the stored events; selecting it
		// must still show them.
		GuiTestSupport.onEdt(shown);

		int stored = interpret(deployment, LocalDataStorage.getLogFile(deployment), false).getChildEvents().size();
		GuiTestSupport.onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				EventBus.publish(new EntityEvent(shown.call(), EntityEvent.SELECTED));
				return null;
			}
		});
		// 21 child events from the unmodified log.
		assertEquals(21, stored);
		assertEquals(stored, DataModel.getInstance().getSelectedDeployment().getChildEvents().size());

		final Deployment parsed = interpret(deployment, LocalDataStorage.getLogFile(deployment), true);
		AbstractButton delete = GuiTestSupport.onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() throws Exception {
				// The menu is built on the event thread's copy of the mission.
				return GuiTestSupport.button(new DeploymentContextMenu(shown.call(), null), "Delete");
			}
		});
		// YES answers the delete confirmation.
		GuiTestSupport.clickAnswering(delete, Integer.valueOf(JOptionPane.YES_OPTION));
		// The checks run on a separate thread, neither the test thread nor the event thread.
		EspTestDeployment.onFreshThread(new Callable<Void>() {
			public Void call() {
				assertNull(EAO.find(Deployment.class, deployment.getId()));
				assertNull(EAO.find(Deployment.class, childDeployment(parsed, "ISUS").getId()));
				return null;
			}
		});
	}

	@Test
	public void entriesBeforeTheLogsFirstDateDoNotStopTheParse() throws Exception {
		File root = folder.newFolder("undated-start");
		EspTestDeployment.copyTree(EspTestDeployment.resourceDeploymentDirectory().toPath(),
				new File(root, "Undated ESP/" + EspTestDeployment.DEPLOYMENT_NAME).toPath());
		Deployment deployment = EspTestDeployment.createDeployment(root, "Undated ESP", "127.0.0.1");
		File logFile = LocalDataStorage.getLogFile(deployment);
		byte[] log = Files.readAllBytes(logFile.toPath());
		// ISO-8859-1 maps each byte to one char and back, so the log's bytes are unchanged; the
		// prepended line carries no date.
		Files.write(logFile.toPath(), ("=Xsampler\n" + new String(log, "ISO-8859-1")).getBytes("ISO-8859-1"));

		// Same count as the unmodified log, so the undated line did not stop the parse.
		assertEquals(21, interpret(deployment, logFile, false).getChildEvents().size());
	}

	@Test
	public void aMissingLogFileCreatesNothing() throws Exception {
		File root = folder.newFolder("empty-store");
		Deployment deployment = EspTestDeployment.createDeployment(root, "Missing Log ESP", "127.0.0.1");
		File logFile = LocalDataStorage.getLogFile(deployment);
		assertTrue(!logFile.exists());

		Deployment parsed = interpret(deployment, logFile, false);

		assertEquals(0, parsed.getChildEvents().size());
		assertEquals(0, parsed.getAncillaryData().size());
		// With no log, the deployment's start stays as it was.
		assertEquals(deployment.getStartDatetime(), parsed.getStartDatetime());
	}
}
