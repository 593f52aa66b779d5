/*
 * Starts the data model twice and checks that the model, and then the database, list every
 * built-in event type and the wcr process type exactly once. It also checks that a CREATED event
 * for a run under an unselected deployment leaves the selected one in place. Models are built and
 * entities stored inside onFreshThread calls, with results brought back to the test thread for the
 * assertions.
 */
package org.pritador.esp.gui.models;

import static org.junit.Assert.assertEquals;
import static org.pritador.esp.gui.GuiTestSupport.onFreshThread;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.pritador.esp.Deployment;
import org.pritador.esp.EventType;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.gui.GuiTestSupport;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.persistence.EAO;

/**
 * The start-up seeding: the built-in event types and the "wcr" archive process type are in the
 * database after the data model starts, once each however often it starts. And the selected
 * deployment stays selected when a run of another deployment changes.
 */
public class DataModelTest {

	private static final List<String> BUILT_IN_EVENT_TYPES = Arrays.asList("DEPLOYMENT", "PROCESS_RUN", "ERROR", "SAMPLING",
			"DWSM_SAMPLING", "METHOD_INVOCATION", "IMAGE_CAPTURE", "MISSION_START", "CORE_RESET");

	@Test
	public void startingSeedsEachBuiltInTypeOnce() throws Exception {
		GuiTestSupport.useTestDatabase();
		// The second start finds what the first stored, so a count of 1 both times shows that
		// seeding adds nothing twice.
		for (int start = 0; start < 2; start++) {
			DataModel dataModel = onFreshThread(new Callable<DataModel>() {
				public DataModel call() {
					return new DataModel();
				}
			});
			assertEquals(1, count(dataModel.getAvailableProcessTypes(), "wcr"));
			for (String name : BUILT_IN_EVENT_TYPES) {
				assertEquals(name, 1, countEventTypes(dataModel.getAvailableEventTypes(), name));
			}
		}
		// Reads the stored event types back through the named query with an empty parameter map,
		// so a duplicate row fails the test even if the model's own list hides it.
		@SuppressWarnings("unchecked")
		List<EventType> stored = onFreshThread(new Callable<List<EventType>>() {
			public List<EventType> call() {
				return EAO.findByNamedQuery("EventType.findAll", new HashMap<String, Object>());
			}
		});
		for (String name : BUILT_IN_EVENT_TYPES) {
			assertEquals(name, 1, countEventTypes(stored, name));
		}
	}

	@Test
	public void aRunOfAnotherMissionLeavesTheSelectionAlone() throws Exception {
		GuiTestSupport.useTestDatabase();
		Boolean selectionKept = onFreshThread(new Callable<Boolean>() {
			public Boolean call() {
				DataModel dataModel = new DataModel();
				Deployment selected = newDeployment();
				Deployment other = newDeployment();
				dataModel.onEvent(new EntityEvent(selected, EntityEvent.SELECTED));
				ProcessRun run = new ProcessRun();
				run.setStartDatetime(new Date());
				other.addChildEvent(run);
				dataModel.onEvent(new EntityEvent(run, EntityEvent.CREATED));
				// Ids are compared, so the check holds even if the model returns another instance
				// of the same deployment.
				return dataModel.getSelectedDeployment().getId().equals(selected.getId());
			}
		});
		assertEquals(Boolean.TRUE, selectionKept);
	}

	private static Deployment newDeployment() {
		Deployment deployment = new Deployment();
		deployment.setDeploymentName(GuiTestSupport.unique("Mission"));
		deployment.setStartDatetime(new Date());
		deployment.setEndDatetime(new Date());
		EAO.insert(deployment);
		return deployment;
	}

	/**
	 * A process type counts only when both its name and its type name equal the given name.
	 */
	private static int count(Iterable<ProcessType> processTypes, String name) {
		int count = 0;
		for (ProcessType processType : processTypes) {
			if (name.equals(processType.getName()) && name.equals(processType.getTypeName())) {
				count++;
			}
		}
		return count;
	}

	private static int countEventTypes(Iterable<EventType> eventTypes, String name) {
		int count = 0;
		for (EventType eventType : eventTypes) {
			if (name.equals(eventType.getName())) {
				count++;
			}
		}
		return count;
	}
}
