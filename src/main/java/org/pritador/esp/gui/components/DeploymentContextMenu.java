/*
 * Builds the right-click popup for one deployment, with items to plan a new protocol run, generate
 * a mission script from the planned process runs, interpret or re-interpret the deployment's log
 * file, export to CSV, edit the deployment and delete it. The constructor stores the deployment
 * and the clicked start date, then initialize fills the menu; a null deployment leaves the menu
 * empty. Process types and event types are read once from the DataModel singleton when the menu is
 * built and are shared by every handler. Each protocol item carries its process type id as its
 * action command, which addProcessRunMenu_actionPerformed maps back to a ProcessType before
 * opening a dialog on a new planned ProcessRun.
 */
package org.pritador.esp.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.bushe.swing.event.EventBus;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.EventType;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.ProcessType;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.persistence.EAO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes a context menu for a deployment
 * 
 */
public class DeploymentContextMenu extends JPopupMenu {
	private static final Logger logger = LoggerFactory.getLogger(DeploymentContextMenu.class);

	/**
	 * The deployment every item acts on; when null, initialize adds nothing.
	 */
	private final Deployment clickedDeployment;
	/**
	 * Start time given to any ProcessRun created from the Add Protocol submenu.
	 */
	private final Date selectedStartDate;
	/**
	 * Read from DataModel when the menu is built; initialize accepts null or empty and then adds
	 * no protocol items.
	 */
	private final Collection<ProcessType> availableProcessTypes = DataModel.getInstance().getAvailableProcessTypes();
	private final Collection<EventType> availableEventTypes = DataModel.getInstance().getAvailableEventTypes();
	/**
	 * The first event type named PROCESS_RUN (any case), or null if none; passed to new process
	 * runs and to ProcessRunDialog.
	 */
	private EventType processRunEventType;

	public DeploymentContextMenu(Deployment selectedDeployment, Date startDate) {

		if (selectedDeployment != null) {
			logger.debug("DeploymentContext menu constructing with deployment " + selectedDeployment.getDeploymentName());
		}

		clickedDeployment = selectedDeployment;
		selectedStartDate = startDate;

		// initialize reads clickedDeployment and selectedStartDate, so it runs only after both are
		// assigned.
		initialize();
	}

	private void initialize() {

		if (clickedDeployment != null) {

			if (availableEventTypes == null) {
				logger.debug("availableEventTypes is null");

			} else {

				logger.debug("available event type has "
						+ availableEventTypes.size() + " elements");
			}

			//
			// Figure out which Event Type is the Process Run event type
			if (availableEventTypes != null) {
				// Linear search that stops at the first name match, so if several types are named
				// PROCESS_RUN in any case, the earliest in iteration order wins.
				Iterator<EventType> eventTypeIterator = availableEventTypes
						.iterator();
				EventType matchingEventType = null;

				while (eventTypeIterator.hasNext()) {

					EventType eventTypeToCheck = eventTypeIterator.next();

					if (eventTypeToCheck.getName().equalsIgnoreCase("PROCESS_RUN")) {
						matchingEventType = eventTypeToCheck;
						break;
					}
				}

				processRunEventType = matchingEventType;

			} else {
				processRunEventType = null;
			}

			// Populate the add protocol sub menu
			JMenu addProtocolMenu = new JMenu("Add Protocol");
			add(addProtocolMenu);

			// The process type whose name and type name are both "wcr" (any case) gets no place in
			// the main list; it is added last, after a separator.
			ProcessType archiveProcessType = null;

			if ((availableProcessTypes != null)
					&& (availableProcessTypes.size() > 0)) {

				Iterator<ProcessType> availableProcessTypeIter = availableProcessTypes
						.iterator();



				while (availableProcessTypeIter.hasNext()) {

					ProcessType processType = availableProcessTypeIter.next();

					// If several types qualify, only the last one seen is kept, and the earlier
					// ones get no menu item.
					if (processType.getName().equalsIgnoreCase("wcr") &&
						processType.getTypeName().equalsIgnoreCase("wcr")) {

						archiveProcessType = processType;

					} else {

						JMenuItem processTypeJMenuItem = new JMenuItem(
								processType.getName());
						// The id travels as the action command so the shared handler can find the
						// chosen type again.
						processTypeJMenuItem.setActionCommand(processType
								.getId().toString());
						processTypeJMenuItem
								.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {

										addProcessRunMenu_actionPerformed(e);
									}
								});

						addProtocolMenu.add(processTypeJMenuItem);
					}

				}
			}

			if (archiveProcessType != null) {
				addProtocolMenu.addSeparator();

				JMenuItem processTypeJMenuItem = new JMenuItem(
						archiveProcessType.getName());
				processTypeJMenuItem.setActionCommand(archiveProcessType
						.getId().toString());
				processTypeJMenuItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {

						addProcessRunMenu_actionPerformed(e);
					}
				});

				addProtocolMenu.add(processTypeJMenuItem);


			}

			//
			// Add the "Generate Script..." menu item
			JMenuItem generateScript = new JMenuItem(
					"Generate Script...");
			generateScript.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					logger.debug("Generate Mission Script Selected");

					// A script is built only when the start tube is set and positive; otherwise
					// the user is asked to set it.
					if ((clickedDeployment.getStartTube() != null) &&
						(clickedDeployment.getStartTube() > 0)) {

						// One formatter gives every timestamp in the script as hour:minute:second
						// then month/day/four-digit year.
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"HH:mm:ss MM/dd/yyyy");

						StringBuilder scriptBuilder = new StringBuilder();
						scriptBuilder
								.append("# The ESP Mission script for mission "
										+ clickedDeployment.getDeploymentName()
										+ "\n");
						scriptBuilder
								.append("# Generated by the ESP GUI on "
										+ dateFormat.format(new Date()) + "\n");
						scriptBuilder
								.append("# Misstion starts on "
										+ dateFormat
												.format(clickedDeployment
														.getStartDatetime())
										+ "\n");
						scriptBuilder
								.append("# Mission Ends on "
										+ dateFormat.format(clickedDeployment
												.getEndDatetime()) + "\n");
						scriptBuilder.append("\n");
						// Opens the mission block; the end time appears both as a header comment
						// and as the :until value, and the block is closed by the final end after
						// the loop.
						scriptBuilder.append("mission :startTube=>"
								+ clickedDeployment.getStartTube()
								+ ", :until=>\""
								+ dateFormat.format(clickedDeployment
										.getEndDatetime()) + "\" do\n");

						if ((clickedDeployment.getChildEvents() != null) &&
							(clickedDeployment.getChildEvents().size() > 0)) {

							//
							// An archive run uses two process runs - which we need to
							// detect in the code below.
							ProcessRun lastArchive = null;


							Iterator<Event> childEventIterator = clickedDeployment
									.getChildEvents().iterator();
							while (childEventIterator.hasNext()) {

								Event childEvent = childEventIterator.next();


								// Only planned (not actual) process runs become "at" blocks,
								// written in the order the child event collection iterates.
								if ((childEvent.isActual() == false) &&
									(childEvent instanceof ProcessRun)){

									// Compared by identity: the archive run linked from the latest
									// run that has one is skipped here, because its volume was
									// already written into that run's line.
									if ((lastArchive == null) ||
										(((ProcessRun)childEvent) != lastArchive)) {

										ProcessRun processRun = (ProcessRun) childEvent;

										// A run with no process type produces no output at all.
										if (processRun.getProcessType() != null) {
											String startDate = dateFormat
													.format(processRun
															.getStartDatetime());
											String initialPurge = null;

											if (processRun.getInitialPurge() == true) {
												initialPurge = "initialPurge;";

											} else {
												initialPurge = "";
											}

											String protocolName = processRun
													.getProcessType().getName();
											// "nil" is written in place of any target volume that
											// is unknown.
											String sampleVolume = "nil";
											String archiveVolume = "nil";


											if ((processRun.getAssociatedSample() != null) &&
												(processRun.getAssociatedSample().getTargetVolume() != null)) {


												sampleVolume = processRun
														.getAssociatedSample()
														.getTargetVolume()
														.toString();

											}


											if (processRun.getArchiveProcessRun() != null){

												lastArchive = processRun.getArchiveProcessRun();


												if ((processRun.getArchiveProcessRun()
														.getAssociatedSample() != null) &&
													(processRun.getArchiveProcessRun()
															.getAssociatedSample()
															.getTargetVolume() != null)) {

													archiveVolume = processRun
															.getArchiveProcessRun()
															.getAssociatedSample()
															.getTargetVolume()
															.toString();

												}
											}

											String noKill = "";

											if (processRun.getNoKill()) {
												noKill = "{noKill}";


											}

											scriptBuilder.append("\n");
											if ((processRun.getName() != null) &&
												(processRun.getName().equals("") == false)) {

												scriptBuilder
														.append("  # " + processRun
																.getName() + "\n");

											}


											scriptBuilder.append("  at \""
													+ startDate + "\" do\n\n");
											scriptBuilder.append("    ");

											if (initialPurge.equals("") == false) {
												scriptBuilder
														.append(initialPurge + " ");

											}

											// Example: a run named "Sample 1" with protocol P,
											// initial purge on, a target volume whose toString is
											// 1000, no archive run and noKill on yields "  #
											// Sample 1", then "  at \"<start>\" do", then "
											// initialPurge; P [1000,nil]; {noKill}", then "  end",
											// with blank lines between.
											scriptBuilder.append(protocolName + " ["
													+ sampleVolume + ","
													+ archiveVolume + "];");

											if (noKill.equals("") == false) {
												scriptBuilder.append(" " + noKill);

											}

											scriptBuilder.append("\n\n");
											scriptBuilder.append("  end\n");
										}
									}
								}
							}

						}

						scriptBuilder.append("\nend\n");

						String scriptString = scriptBuilder.toString();
						// The dialog is modal, so this handler blocks until the user closes it.
						MissionScriptDialog missionScriptDialog = new MissionScriptDialog(
								scriptString);

						missionScriptDialog.setModal(true);
						missionScriptDialog.pack();
						missionScriptDialog.setLocationRelativeTo(null);
						missionScriptDialog.setVisible(true);

					} else {
						JOptionPane
								.showMessageDialog(
										null,
										"The start tube for the deployment was not specified, please do so.");
					}

				}
			});

			add(generateScript);

			addSeparator();

			//
			// Add the "Interpret Log" menu item
			JMenuItem interpretLog = new JMenuItem("Interpet Log");
			interpretLog.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// Interpret and Re-interpret differ only in the last constructor argument; the
					// dialog is shown non-modal, and interpretLogFile is called after it is
					// visible.
					LogFileInterpreterDialog logFileInterpreterPanel = new LogFileInterpreterDialog(
							LocalDataStorage.getLogFile(clickedDeployment),
							clickedDeployment, availableProcessTypes,
							availableEventTypes, false);
					logFileInterpreterPanel.setModal(false);
					logFileInterpreterPanel.setLocationRelativeTo(null);
					logFileInterpreterPanel.setVisible(true);
					logFileInterpreterPanel.interpretLogFile();
				}

			});

			add(interpretLog);

			//
			// Add the re-interpet Log File menu item
			JMenuItem reinterpretLog = new JMenuItem("Re-interpret log");
			reinterpretLog.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					LogFileInterpreterDialog logFileInterpreterPanel = new LogFileInterpreterDialog(
							LocalDataStorage.getLogFile(clickedDeployment),
							clickedDeployment, availableProcessTypes,
							availableEventTypes, true);
					logFileInterpreterPanel.setModal(false);
					logFileInterpreterPanel.setLocationRelativeTo(null);
					logFileInterpreterPanel.setVisible(true);
					logFileInterpreterPanel.interpretLogFile();
				}

			});

			add(reinterpretLog);

			JMenuItem exportEvents = new JMenuItem("Export to CSV File");
			// add returns the same item, so the listener is attached to the item just added.
			add(exportEvents).addActionListener(
					new CSVSaveMenuActionListener(clickedDeployment));

			addSeparator();

			//
			// Add the "Edit" menu item
			JMenuItem editDeployment = new JMenuItem("Edit...");
			add(editDeployment).addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					logger.debug("Edit Deployment Selected");

					// Opens the deployment dialog on the existing deployment, with its other two
					// arguments left null.
					DeploymentDialog editInstrumentDialog = new DeploymentDialog(
							clickedDeployment, null, null);
					editInstrumentDialog.pack();
					editInstrumentDialog.setLocationRelativeTo(null);
					editInstrumentDialog.setVisible(true);

				}

			});

			add(editDeployment);

			//
			// Add the "Delete Deployment" menu item.
			JMenuItem deleteDeployment = new JMenuItem("Delete");
			add(deleteDeployment).addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					logger.debug("Delete Deployment Selected");

					// Confirm the delete
					String[] message = {
							"Delete Mission " + clickedDeployment.getName()
									+ "?",
							"This will remove the mission and all associated plans and data.",
							"Are you sure?" };
					// Each string in the message array is shown on its own line.
					int result = JOptionPane.showConfirmDialog(null, message,
							"Confirm Delete", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, null);

					if (result == JOptionPane.YES_OPTION) {

						// The entity is deleted first, and only then is "deleted" published on the
						// EventBus so subscribers can drop it.
						EAO.delete(clickedDeployment);

						EventBus.publish(new EntityEvent(clickedDeployment,
								"deleted"));

					}

				}

			});

			add(deleteDeployment);
		}
	}

	/**
	 * Maps the clicked item back to its process type and, separately, picks the "wcr" archive type
	 * from the other types. Example: with A (id 1), B (id 2) and wcr (id 3), choosing 2 gives B
	 * plus archive wcr, while choosing 3 gives wcr with no archive unless a second wcr type
	 * exists. If no id matches, the type stays null.
	 */
	private void addProcessRunMenu_actionPerformed(ActionEvent e) {
		logger.debug("Going to create a new ProcessRun");

		ProcessType processType = null;
		ProcessType archiveProcessType = null;

		Iterator<ProcessType> processTypeIter = availableProcessTypes
				.iterator();

		while (processTypeIter.hasNext()) {

			ProcessType processTypeToCheck = processTypeIter.next();

			if (processTypeToCheck.getId().toString()
					.equalsIgnoreCase(e.getActionCommand())) {

				processType = processTypeToCheck;

			} else {

				if (processTypeToCheck.getName().equalsIgnoreCase("wcr") &&
					processTypeToCheck.getTypeName().equalsIgnoreCase("wcr")) {

					archiveProcessType = processTypeToCheck;
				}
			}
		}

		ProcessRun newPlannedProcessRun = new ProcessRun(processType,
				selectedStartDate, processRunEventType, archiveProcessType);
		// Marks the run as planned and not read from a log, which is what lets the script
		// generator include it.
		newPlannedProcessRun.setActual(false);
		newPlannedProcessRun.setFromLogFile(false);
		newPlannedProcessRun.setStartDatetimeLineInLogFile(null);

		logger.debug("Process run: start="
				+ newPlannedProcessRun.getStartDatetime() + ", end="
				+ newPlannedProcessRun.getEndDatetime());

		// If the ProcessRun constructor built an archive run, that run gets the same planned,
		// not-from-log flags.
		if (newPlannedProcessRun.getArchiveProcessRun() != null) {
			newPlannedProcessRun.getArchiveProcessRun().setActual(false);
			newPlannedProcessRun.getArchiveProcessRun().setFromLogFile(false);
			newPlannedProcessRun.getArchiveProcessRun()
					.setStartDatetimeLineInLogFile(null);

			logger.debug("Archive process run: start="
					+ newPlannedProcessRun.getArchiveProcessRun()
							.getStartDatetime()
					+ ", end="
					+ newPlannedProcessRun.getArchiveProcessRun()
							.getEndDatetime());
		}

		// The dialog gets the deployment and the PROCESS_RUN event type along with the new run.
		ProcessRunDialog processRunDialog = new ProcessRunDialog(
				newPlannedProcessRun, clickedDeployment, processRunEventType);
		processRunDialog.pack();
		processRunDialog.setLocationRelativeTo(null);
		processRunDialog.setVisible(true);
	}

}
