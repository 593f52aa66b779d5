/*
 * Drives the mission-planning dialogs and context menus the way a user would, then checks the
 * results in the database, in the data model and in the entity events the recorder caught. Widgets
 * are built and filled on the Swing event thread through onEdt, and buttons are pressed through
 * clickAnswering, whose returned list holds the messages the click brought up. Database reads go
 * through one-parameter named queries run on a fresh thread, so they see what was stored. The
 * helpers near the end store instruments, missions and protocol types the way the dialogs do,
 * which lets a test start from a known state. Each test first switches to the test database, then
 * creates the data model and a new recorder; the recorder is stopped afterwards.
 */
package org.pritador.esp.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pritador.esp.gui.GuiTestSupport.all;
import static org.pritador.esp.gui.GuiTestSupport.button;
import static org.pritador.esp.gui.GuiTestSupport.clickAnswering;
import static org.pritador.esp.gui.GuiTestSupport.field;
import static org.pritador.esp.gui.GuiTestSupport.onEdt;
import static org.pritador.esp.gui.GuiTestSupport.onFreshThread;
import static org.pritador.esp.gui.GuiTestSupport.unique;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.EventType;
import org.pritador.esp.Instrument;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.gui.GuiTestSupport;
import org.pritador.esp.gui.GuiTestSupport.EventRecorder;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.esp.util.ModelBuilder;
import org.pritador.persistence.EAO;

import com.michaelbaranov.microba.calendar.DatePicker;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.category.CategoryDepository;

/**
 * The jobs reached from the main window's tree and menus, done through their dialogs and context
 * menus as a user would: new instrument, new mission, a planned protocol run, protocol types and
 * the mission script. Run under xvfb-run.
 */
public class MissionPlanningJobsTest {

	/**
	 * Entity events recorded for the current test only: listen replaces it before each test and
	 * stopListening stops it after, so entityOf and saw never see events from an earlier test.
	 */
	private EventRecorder recorder;

	@Before
	public void listen() throws Exception {
		// Comes before the data model is first asked for on the next lines, so that the model
		// starts against the test database.
		GuiTestSupport.useTestDatabase();
		recorder = onEdt(new Callable<EventRecorder>() {
			public EventRecorder call() {
				// Called only to create the shared data model on the event thread before recording
				// starts; the returned instance is not kept.
				DataModel.getInstance();
				return new EventRecorder();
			}
		});
	}

	@After
	public void stopListening() {
		recorder.stop();
	}

	/**
	 * The dialog is filled but never shown; Save must raise no message, then the instrument must
	 * be in the database, in a CREATED event and in the data model's instrument list.
	 */
	@Test
	public void newInstrumentIsStoredAndAnnounced() throws Exception {
		String name = unique("ESP");
		InstrumentDialog dialog = instrumentDialog(null, name, unique("SN"), uniqueColor());
		// An empty list means Save brought up no message at all, so no validation rule objected.
		assertEquals(Collections.emptyList(), clickAnswering(button(dialog.getContentPane(), "Save")));

		Instrument stored = storedInstrument(name);
		assertNotNull(stored);
		assertEquals("ESP", stored.getDeviceType());
		// entityOf gives the entity of the recorded CREATED event; it must be an Instrument with
		// the typed name.
		assertEquals(name, ((Instrument) recorder.entityOf(EntityEvent.CREATED)).getName());
		// The data model reloads the instruments the tree shows
		assertTrue(namesOf(DataModel.getInstance().getEspInstruments()).contains(name));
	}

	/**
	 * Each of the three checks is tested on its own: only one of name, serial and color repeats
	 * while the other two are fresh.
	 */
	@Test
	public void instrumentNameSerialAndColorMustBeUnique() throws Exception {
		String name = unique("ESP");
		String serial = unique("SN");
		Color color = uniqueColor();
		clickAnswering(button(instrumentDialog(null, name, serial, color).getContentPane(), "Save"));

		// The lower-cased name is still taken as a duplicate, so the name comparison ignores case.
		List<String> messages = clickAnswering(button(instrumentDialog(null, name.toLowerCase(), unique("SN"), uniqueColor()).getContentPane(), "Save"));
		assertEquals(Arrays.asList("There is already an instrument by that name. Please change"), messages);
		messages = clickAnswering(button(instrumentDialog(null, unique("ESP"), serial, uniqueColor()).getContentPane(), "Save"));
		assertEquals(Arrays.asList("There is already an instrument with that serial number. Please change"), messages);
		messages = clickAnswering(button(instrumentDialog(null, unique("ESP"), unique("SN"), color).getContentPane(), "Save"));
		assertEquals(Arrays.asList("There is already an instrument with that color, that might be confusing. Please change"), messages);

		// An instrument saved again under its own name, serial and color is no duplicate
		final Instrument stored = onEdt(new Callable<Instrument>() {
			public Instrument call() throws Exception {
				// storedInstrument reads on a fresh thread; the instrument is then looked up by id
				// through EAO on the event thread, the thread the dialogs run on.
				return EAO.find(Instrument.class, storedInstrument(name).getId());
			}
		});
		InstrumentDialog edit = onEdt(new Callable<InstrumentDialog>() {
			public InstrumentDialog call() {
				return new InstrumentDialog(stored);
			}
		});
		// Saving unchanged values must give no message, so the duplicate checks leave out the
		// instrument being edited; the save is then announced as UPDATED.
		assertEquals(Collections.emptyList(), clickAnswering(button(edit.getContentPane(), "Save")));
		assertTrue(recorder.saw(stored, EntityEvent.UPDATED));
	}

	@Test
	public void editRejectedAsDuplicateThenCancelledLeavesTheInstrumentAsItWas() throws Exception {
		// Two stored instruments: the edited one is given the other's name to trigger the
		// duplicate check.
		Instrument other = storeInstrument();
		Instrument edited = storeInstrument();
		String name = edited.getName();
		InstrumentDialog dialog = instrumentDialog(edited, other.getName(), unique("SN"), uniqueColor());
		assertEquals(Arrays.asList("There is already an instrument by that name. Please change"),
				clickAnswering(button(dialog.getContentPane(), "Save")));
		clickAnswering(button(dialog.getContentPane(), "Cancel"));
		// After a refused Save and then Cancel, the entity passed to the dialog still has its
		// original name; the typed name must not be left on it.
		assertEquals(name, edited.getName());
	}

	@Test
	public void newMissionIsAddedToItsInstrumentAndCanBeEdited() throws Exception {
		final Instrument instrument = storeInstrument();
		String name = unique("Mission");
		DeploymentDialog dialog = deploymentDialog(null, instrument);
		// setText finds each text field by its field name inside the dialog and sets it on the
		// event thread.
		setText(dialog, "nameTextField", name);
		setText(dialog, "startTubeTextField", "4");
		setText(dialog, "espTypeTextField", "real");
		setText(dialog, "logFileRelativeLocationTextField", "logs/real.log");
		assertEquals(Collections.emptyList(), clickAnswering(button(dialog.getContentPane(), "Save")));

		Deployment stored = storedDeployment(name);
		assertNotNull(stored);
		assertEquals(instrument.getId(), stored.getInstrument().getId());
		assertEquals(Integer.valueOf(4), stored.getStartTube());
		assertEquals("logs/real.log", stored.getLogFileRelativeLocation());
		// The event type and instrument can be read here because storedDeployment touched them
		// while its query was open.
		assertEquals("DEPLOYMENT", stored.getEventType().getName());
		// Only name, start tube, type and log location were typed, yet the stored end is after the
		// start, so the dialog fills in both dates itself.
		assertTrue(stored.getEndDatetime().after(stored.getStartDatetime()));
		final Deployment created = (Deployment) recorder.entityOf(EntityEvent.CREATED);
		assertEquals(name, created.getName());
		// The tree lists the new mission under its instrument
		assertTrue(namesOf(deploymentsOf(instrument.getId())).contains(name));

		String newName = unique("Renamed");
		// Editing passes the created deployment and no instrument; the mission keeps the
		// instrument it already has.
		DeploymentDialog edit = deploymentDialog(created, null);
		setText(edit, "nameTextField", newName);
		assertEquals(Collections.emptyList(), clickAnswering(button(edit.getContentPane(), "Save")));
		assertEquals(newName, storedDeployment(newName).getName());
		// The old name finds nothing, so the rename changed the stored row rather than adding a
		// second one.
		assertNull(storedDeployment(name));
		assertTrue(recorder.saw(created, EntityEvent.UPDATED));
	}

	@Test
	public void missionShowsInTheTreeAndCalendarUntilDeletedFromItsContextMenu() throws Exception {
		// The split pane is built before any event below is published, so its tree and calendar
		// exist when those events arrive.
		final TreeAndCalendarSplitPane pane = onEdt(new Callable<TreeAndCalendarSplitPane>() {
			public TreeAndCalendarSplitPane call() {
				return new TreeAndCalendarSplitPane();
			}
		});
		final ProcessType protocolType = storeProcessType();
		final Deployment deployment = storeDeployment(storeInstrument(), 1);
		// Key under which the calendar's category and activity are checked: class name, a dash,
		// then the id; an id of 12 gives "org.pritador.esp.Deployment-12".
		final String categoryId = Deployment.class.getName() + "-" + deployment.getId();
		onEdt(new Callable<Void>() {
			public Void call() {
				// What the dialogs announce; the data model reloads and the tree follows
				org.bushe.swing.event.EventBus.publish(new EntityEvent(deployment, EntityEvent.CREATED));
				Deployment managed = EAO.find(Deployment.class, deployment.getId());
				// The run starts 3,600,000 ms, one hour, after the mission start, which
				// storeDeployment puts one day from now, so it falls inside the mission.
				ProcessRun run = new ProcessRun(protocolType, new Date(managed.getStartDatetime().getTime() + 3600 * 1000L),
						findByName(DataModel.getInstance().getAvailableEventTypes(), "PROCESS_RUN"),
						findByName(DataModel.getInstance().getAvailableProcessTypes(), "wcr"));
				// The run joins the managed deployment's children first, then the run and its
				// archive run are inserted inside one transaction.
				EAO.startTransaction();
				managed.addChildEvent(run);
				EAO.insert(run, false);
				EAO.insert(run.getArchiveProcessRun(), false);
				EAO.endTransaction();
				// Selecting the mission in the tree
				org.bushe.swing.event.EventBus.publish(new EntityEvent(managed, EntityEvent.SELECTED));
				return null;
			}
		});
		assertNotNull(pane);
		assertNotNull(CategoryDepository.getCategory(categoryId));
		// Publishing SELECTED with the mission made it the data model's selected deployment.
		assertEquals(deployment.getId(), DataModel.getInstance().getSelectedDeployment().getId());
		// The mission and its run are activities of the calendar
		assertNotNull(ActivityDepository.getInstance().getActivity(categoryId));
		// Index 0 is the one run added above.
		ProcessRun run = (ProcessRun) DataModel.getInstance().getSelectedDeployment().getChildEvents().get(0);
		assertNotNull(ActivityDepository.getInstance().getActivity(ProcessRun.class.getName() + "-" + run.getId()));

		AbstractButton delete = onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				return button(new DeploymentContextMenu(DataModel.getInstance().getSelectedDeployment(), null), "Delete");
			}
		});
		// YES_OPTION answers the confirmation; its text is the first message returned.
		List<String> messages = clickAnswering(delete, Integer.valueOf(javax.swing.JOptionPane.YES_OPTION));
		assertTrue(messages.get(0).startsWith("Delete Mission " + deployment.getName() + "?"));
		assertNull(storedDeployment(deployment.getName()));
		// Deleting the mission also removes its run from the database.
		assertNull(storedRun(deployment.getId(), run.getName()));
		assertNull(CategoryDepository.getCategory(categoryId));
		// Nor are the mission and its run drawn in the calendar any longer
		assertNull(ActivityDepository.getInstance().getActivity(categoryId));
		assertNull(ActivityDepository.getInstance().getActivity(ProcessRun.class.getName() + "-" + run.getId()));
	}

	@Test
	public void missionDialogRefusesADuplicateNameAndAnEndBeforeTheStart() throws Exception {
		final Instrument instrument = storeInstrument();
		String name = unique("Mission");
		DeploymentDialog first = deploymentDialog(null, instrument);
		setText(first, "nameTextField", name);
		clickAnswering(button(first.getContentPane(), "Save"));

		DeploymentDialog second = deploymentDialog(null, instrument);
		setText(second, "nameTextField", name);
		assertEquals(Arrays.asList("The instrument already has a mission by that name. Please change"),
				clickAnswering(button(second.getContentPane(), "Save")));

		final DeploymentDialog third = deploymentDialog(null, instrument);
		setText(third, "nameTextField", unique("Mission"));
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				DatePicker endDatePicker = field(third, "endDatePicker");
				// 2 × 24 × 3600 × 1000 ms puts the end two days before now, and Save must refuse
				// it with the message below.
				endDatePicker.setDate(new Date(System.currentTimeMillis() - 2L * 24 * 3600 * 1000));
				return null;
			}
		});
		assertEquals(Arrays.asList("The end of the mission must be after its start"), clickAnswering(button(third.getContentPane(), "Save")));
		// Only the first mission was stored; the duplicate and the one that ends too early were
		// both refused.
		assertEquals(1, deploymentsOf(instrument.getId()).size());
	}

	@Test
	public void protocolTypeIsCreatedEditedAndOfferedUnderAddProtocol() throws Exception {
		String name = unique("hab");
		final ProtocolTypeDialog dialog = onEdt(new Callable<ProtocolTypeDialog>() {
			public ProtocolTypeDialog call() {
				return new ProtocolTypeDialog(null);
			}
		});
		setText(dialog, "nameTextField", name);
		// The typed texts become numbers on save: "500" becomes the Double archive volume and "60"
		// the Integer duration.
		setText(dialog, "archiveVolumeTextField", "500");
		setText(dialog, "durationTextField", "60");
		setText(dialog, "delayToSampleTextField", "5");
		assertEquals(Collections.emptyList(), clickAnswering(button(dialog.getContentPane(), "Save")));
		final ProcessType stored = storedProcessType(name);
		assertEquals(Integer.valueOf(60), stored.getDuration());
		assertEquals(Double.valueOf(500), stored.getArchiveVolume());

		// No event is published by this test, so the data model's list of process types must
		// already hold the type the dialog saved.
		final ProcessType offered = findByName(DataModel.getInstance().getAvailableProcessTypes(), name);
		assertNotNull(offered);
		ProtocolTypeDialog edit = onEdt(new Callable<ProtocolTypeDialog>() {
			public ProtocolTypeDialog call() {
				return new ProtocolTypeDialog(offered);
			}
		});
		// Only the duration changes; the second Save must update the same stored type that is
		// found by name below.
		setText(edit, "durationTextField", "90");
		clickAnswering(button(edit.getContentPane(), "Save"));
		assertEquals(Integer.valueOf(90), storedProcessType(name).getDuration());

		final Deployment deployment = storeDeployment(storeInstrument(), 1);
		List<String> offeredNames = onEdt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> names = new ArrayList<String>();
				// Component 0 of the mission's context menu is taken as the Add Protocol submenu,
				// and every menu item in it is collected.
				JMenu addProtocol = (JMenu) new DeploymentContextMenu(deployment, null).getComponent(0);
				for (JMenuItem item : all(addProtocol, JMenuItem.class)) {
					names.add(item.getText());
				}
				return names;
			}
		});
		// The list itself is the failure message, so a failing run shows what was offered.
		assertTrue(offeredNames.toString(), offeredNames.contains(name));
		// The archive type is always listed, last
		assertEquals("wcr", offeredNames.get(offeredNames.size() - 1));
	}

	@Test
	public void addProtocolPlansARunThatCanBeEditedAndDeleted() throws Exception {
		final ProcessType protocolType = storeProcessType();
		final Deployment deployment = storeDeployment(storeInstrument(), 2);
		// The time handed to the context menu becomes the planned run's start, checked below.
		final Date start = new Date(deployment.getStartDatetime().getTime() + 3600 * 1000L);
		final JMenuItem item = onEdt(new Callable<JMenuItem>() {
			public JMenuItem call() {
				return (JMenuItem) button(new DeploymentContextMenu(deployment, start), protocolType.getName());
			}
		});
		// Returns the ProcessRunDialog that clicking the protocol's menu item opens.
		final ProcessRunDialog dialog = GuiTestSupport.waitForDialog(item, ProcessRunDialog.class);
		setText(dialog, "nameTextField", "first bloom");
		assertEquals(Collections.emptyList(), clickAnswering(button(dialog.getContentPane(), "Save")));
		// Saving a planned run announces its deployment as UPDATED, not the run as created.
		assertTrue(recorder.saw(deployment, EntityEvent.UPDATED));

		final ProcessRun run = storedRun(deployment.getId(), "first bloom");
		assertFalse(run.isActual());
		assertEquals(start, run.getStartDatetime());
		assertEquals(protocolType.getId(), run.getProcessType().getId());
		// 1000 is the default sample volume storeProcessType gave the protocol type, now the
		// sample's target volume.
		assertEquals(Double.valueOf(1000), run.getAssociatedSample().getTargetVolume());
		ProcessRun archive = run.getArchiveProcessRun();
		assertEquals("wcr", archive.getProcessType().getName());
		// The archive run hangs from the deployment too, not from its protocol run.
		assertEquals(deployment.getId(), archive.getParentEvent().getId());

		// Edit from the run's context menu in the calendar: the run moves a day and the deployment
		// is announced as updated, so the calendar and tables show the change
		final ProcessRun managedRun = onEdt(new Callable<ProcessRun>() {
			public ProcessRun call() {
				return EAO.find(ProcessRun.class, run.getId());
			}
		});
		// Cleared so that entityOf(UPDATED) below finds the edit's update, not the one from the
		// first save.
		recorder.events.clear();
		AbstractButton edit = onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				// The menu item's text carries the run's current name, still "first bloom" here.
				return button(new ProcessRunContextMenu(managedRun), "Edit first bloom...");
			}
		});
		final ProcessRunDialog editDialog = GuiTestSupport.waitForDialog(edit, ProcessRunDialog.class);
		setText(editDialog, "nameTextField", "second bloom");
		// 24 × 3600 × 1000 = 86,400,000 ms moves the start exactly one day.
		final Date later = new Date(start.getTime() + 24 * 3600 * 1000L);
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				((DatePicker) field(editDialog, "startDateTimePicker")).setDate(later);
				return null;
			}
		});
		clickAnswering(button(editDialog.getContentPane(), "Save"));
		assertEquals(later, storedRun(deployment.getId(), "second bloom").getStartDatetime());
		assertEquals(deployment.getId(), ((Deployment) recorder.entityOf(EntityEvent.UPDATED)).getId());

		// Delete from the run's context menu, answering Yes
		AbstractButton delete = onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				// The same managed run now reads "second bloom", so saving the edit dialog changed
				// this instance in place.
				return button(new ProcessRunContextMenu(managedRun), "Delete second bloom");
			}
		});
		List<String> messages = clickAnswering(delete, Integer.valueOf(javax.swing.JOptionPane.YES_OPTION));
		assertTrue(messages.get(0).startsWith("Delete Process second bloom?"));
		assertNull(storedRun(deployment.getId(), "second bloom"));
		// The deployment the windows hold no longer lists the run
		assertFalse(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the deployment through EAO on the event thread, as the windows hold it,
				// and its children must no longer contain the deleted run.
				return EAO.find(Deployment.class, deployment.getId()).getChildEvents().contains(managedRun);
			}
		}));
	}

	@Test
	public void generateScriptShowsTheMissionScript() throws Exception {
		final ProcessType protocolType = storeProcessType();
		// Start tube 7 must come out in the script as ":startTube=>7".
		final Deployment deployment = storeDeployment(storeInstrument(), 7);
		onEdt(new Callable<Void>() {
			public Void call() {
				Deployment managed = EAO.find(Deployment.class, deployment.getId());
				EventType processRunType = findByName(DataModel.getInstance().getAvailableEventTypes(), "PROCESS_RUN");
				ProcessType archiveType = findByName(DataModel.getInstance().getAvailableProcessTypes(), "wcr");
				ProcessRun run = new ProcessRun(protocolType, new Date(managed.getStartDatetime().getTime() + 3600 * 1000L),
						processRunType, archiveType);
				EAO.startTransaction();
				managed.addChildEvent(run);
				EAO.insert(run, false);
				EAO.insert(run.getArchiveProcessRun(), false);
				EAO.endTransaction();
				return null;
			}
		});
		AbstractButton generate = onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				return button(new DeploymentContextMenu(EAO.find(Deployment.class, deployment.getId()), null), "Generate Script...");
			}
		});
		MissionScriptDialog scriptDialog = GuiTestSupport.waitForDialog(generate, MissionScriptDialog.class);
		// The script is the text of the dialog's first text area; the dialog is closed before the
		// assertions, so a failure does not leave it open.
		String script = all(scriptDialog.getContentPane(), JTextArea.class).get(0).getText();
		GuiTestSupport.close(scriptDialog);
		assertTrue(script, script.contains("mission :startTube=>7, :until=>"));
		// 1000.0 and 500.0 are the default sample volume and the archive volume set in
		// storeProcessType, in that order.
		assertTrue(script, script.contains("initialPurge; " + protocolType.getName() + " [1000.0,500.0];"));
		// The archive run is part of its protocol's line, not a line of its own
		assertFalse(script, script.contains("wcr ["));
		assertTrue(script, script.trim().endsWith("end"));
	}

	@Test
	public void generateScriptIsRefusedWithoutAStartTube() throws Exception {
		// A null start tube makes Generate Script refuse with a message instead of opening a
		// dialog.
		final Deployment deployment = storeDeployment(storeInstrument(), null);
		AbstractButton generate = onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				return button(new DeploymentContextMenu(deployment, null), "Generate Script...");
			}
		});
		assertEquals(Arrays.asList("The start tube for the deployment was not specified, please do so."), clickAnswering(generate));
	}

	@Test
	public void modelBuilderDeploymentFeedsTheAncillaryVariableTable() throws Exception {
		Deployment deployment = ModelBuilder.createFullESPDeploymentWithAncillaryData(10, true);
		// Rows follow the sources in order, Can first and ISUS last, with source name in column 0
		// and variable in column 1.
		AncillaryDataPlotControlTableModel model = new AncillaryDataPlotControlTableModel(deployment);
		// Can: 6 variables, CTD: 3, ISUS: 1
		assertEquals(10, model.getRowCount());
		assertEquals("Can", model.getValueAt(0, 0));
		assertEquals("Temp", model.getValueAt(0, 1));
		assertEquals("ISUS", model.getValueAt(9, 0));
		assertEquals("Nitrate", model.getValueAt(9, 1));
	}

	// ---- helpers

	private static Color uniqueColor() {
		// The low 24 bits of nanoTime give the RGB value: bits ending 0x12AB34 give red 0x12,
		// green 0xAB, blue 0x34. Two calls collide only if they are a multiple of 16,777,216 ns
		// (about 16.8 ms) apart.
		return new Color((int) (System.nanoTime() & 0xFFFFFF));
	}

	/**
	 * Builds the dialog on the event thread and fills it in; the color is given as the label's
	 * background, which the color duplicate check shows that Save reads.
	 */
	private static InstrumentDialog instrumentDialog(final Instrument instrument, final String name, final String serial, final Color color) throws Exception {
		return onEdt(new Callable<InstrumentDialog>() {
			public InstrumentDialog call() throws Exception {
				InstrumentDialog dialog = new InstrumentDialog(instrument);
				((JTextField) field(dialog, "instrumentNameTextField")).setText(name);
				((JTextField) field(dialog, "serialNumberTextField")).setText(serial);
				((JLabel) field(dialog, "chosenColorLabel")).setBackground(color);
				return dialog;
			}
		});
	}

	private static DeploymentDialog deploymentDialog(final Deployment deployment, final Instrument instrument) throws Exception {
		return onEdt(new Callable<DeploymentDialog>() {
			public DeploymentDialog call() {
				// The middle argument is always null in this test.
				return new DeploymentDialog(deployment, null, instrument);
			}
		});
	}

	/**
	 * The dialog is typed Object; the named field must be a JTextField or the cast throws on the
	 * event thread.
	 */
	private static void setText(final Object dialog, final String fieldName, final String text) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				((JTextField) field(dialog, fieldName)).setText(text);
				return null;
			}
		});
	}

	/** Stores an instrument the way the instrument dialog does, on the windows' thread */
	private static Instrument storeInstrument() throws Exception {
		return onEdt(new Callable<Instrument>() {
			public Instrument call() {
				Instrument instrument = new Instrument();
				instrument.setName(unique("ESP"));
				instrument.setSerialNumber(unique("SN"));
				instrument.setDeviceType("ESP");
				instrument.setColor(uniqueColor());
				// Unlike storeProcessType, no CREATED event follows the insert.
				EAO.insert(instrument);
				return instrument;
			}
		});
	}

	private static Deployment storeDeployment(final Instrument instrument, final Integer startTube) throws Exception {
		return onEdt(new Callable<Deployment>() {
			public Deployment call() {
				Deployment deployment = new Deployment();
				deployment.setDeploymentName(unique("Mission"));
				// The start is one day ahead (86,400,000 ms) and the end eight days ahead
				// (691,200,000 ms), so a run an hour or a day after the start still fits.
				deployment.setStartDatetime(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
				deployment.setEndDatetime(new Date(System.currentTimeMillis() + 8 * 24 * 3600 * 1000L));
				deployment.setStartTube(startTube);
				// Stored through the dialog's own static save path, without building a dialog; a
				// null startTube is kept for the refusal test.
				DeploymentDialog.saveDeployment(deployment, null, instrument);
				return deployment;
			}
		});
	}

	private static ProcessType storeProcessType() throws Exception {
		return onEdt(new Callable<ProcessType>() {
			public ProcessType call() {
				ProcessType processType = new ProcessType();
				processType.setName(unique("bac"));
				processType.setDuration(Integer.valueOf(60));
				processType.setDelayToSample(Integer.valueOf(5));
				processType.setDefaultSampleVolume(1000d);
				processType.setArchiveVolume(500d);
				processType.setInitialPurge(true);
				processType.setNoKill(false);
				EAO.insert(processType);
				// The CREATED event is published so that the type is offered under Add Protocol
				// like one saved in its dialog.
				org.bushe.swing.event.EventBus.publish(new EntityEvent(processType, EntityEvent.CREATED));
				return processType;
			}
		});
	}

	private static Instrument storedInstrument(final String name) throws Exception {
		// The query runs on a fresh thread, apart from the event thread's work, and first gives
		// null when nothing matches.
		return first(onFreshThread(new Callable<List<Object>>() {
			public List<Object> call() {
				return query("Instrument.findByName", "name", name);
			}
		}));
	}

	private static Deployment storedDeployment(final String name) throws Exception {
		return first(onFreshThread(new Callable<List<Object>>() {
			public List<Object> call() {
				// "deploymentName" is the parameter name the named query declares.
				List<Object> found = query("Deployment.findByDeploymentName", "deploymentName", name);
				for (Object deployment : found) {
					// Read what the test checks while the entity manager is open
					((Deployment) deployment).getEventType();
					((Deployment) deployment).getInstrument();
				}
				return found;
			}
		}));
	}

	private static List<Deployment> deploymentsOf(final Object instrumentId) throws Exception {
		return onFreshThread(new Callable<List<Deployment>>() {
			@SuppressWarnings("unchecked")
			public List<Deployment> call() {
				// The double cast through List<?> turns the untyped result into a list of
				// deployments, which is then copied into a new ArrayList.
				return new ArrayList<Deployment>((List<Deployment>) (List<?>) query("Deployment.findByInstrumentId", "instrumentId", instrumentId));
			}
		});
	}

	private static ProcessType storedProcessType(final String name) throws Exception {
		return first(onFreshThread(new Callable<List<Object>>() {
			public List<Object> call() {
				return query("ProcessType.findByName", "name", name);
			}
		}));
	}

	/** The child run of the deployment with that name, as the database holds it */
	private static ProcessRun storedRun(final Object deploymentId, final String name) throws Exception {
		return onFreshThread(new Callable<ProcessRun>() {
			public ProcessRun call() {
				// Every event with this name must be a ProcessRun, or the cast throws.
				for (Object event : query("Event.findByName", "name", name)) {
					ProcessRun run = (ProcessRun) event;
					// The same run name can exist under other missions, so only a run whose parent
					// has this id is returned; runs without a parent are skipped.
					if (run.getParentEvent() != null && deploymentId.equals(run.getParentEvent().getId())) {
						// Touched while the query is open, so the test can read the archive run
						// later; the value itself is not used.
						run.getArchiveProcessRun();
						return run;
					}
				}
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Object> query(String queryName, String parameter, Object value) {
		// Every named query here takes exactly one parameter, so the map holds a single entry.
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put(parameter, value);
		return EAO.findByNamedQuery(queryName, arguments);
	}

	@SuppressWarnings("unchecked")
	private static <T> T first(List<Object> found) {
		// Null when the list is empty, otherwise the first element cast unchecked to the caller's
		// type, so a wrong type fails at the caller's assignment.
		return found.isEmpty() ? null : (T) found.get(0);
	}

	private static List<String> namesOf(java.util.Collection<?> entities) {
		List<String> names = new ArrayList<String>();
		for (Object entity : entities) {
			// Instruments give their own name; anything else is cast to Event, so a collection of
			// any other type throws.
			names.add(entity instanceof Instrument ? ((Instrument) entity).getName() : ((Event) entity).getName());
		}
		return names;
	}

	private static <T> T findByName(java.util.Collection<T> entities, String name) {
		for (T entity : entities) {
			// Anything that is not a ProcessType is cast to EventType; the first match is
			// returned, and null if there is none.
			String entityName = entity instanceof ProcessType ? ((ProcessType) entity).getName() : ((EventType) entity).getName();
			if (name.equals(entityName)) {
				return entity;
			}
		}
		return null;
	}
}
