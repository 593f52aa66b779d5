/*
 * Shows one category of the selected deployment in a table: planned events, actual events, images,
 * samples or errors, fixed by a type string given at construction. Each instance subscribes to
 * EntityEvents on the EventBus. A deployment change or refresh reloads the model from DataModel's
 * selected deployment, and a "selected" event for a ProcessRun, Image or ERROR event highlights
 * and scrolls to the same object if this table is of the matching type. Clicking a row publishes a
 * "selected" event for that row's entity, which comes back through onEvent to every subscribed
 * table. main shows five such tables in tabs, filled from a generated test deployment.
 */
package org.pritador.esp.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Image;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.esp.util.ModelBuilder;
import org.pritador.persistence.IEntity;

/**
 * The deployment details panel
 *
 **/
public class DeploymentDetailsTable extends JTable implements EventSubscriber<Object> {

	private static final Logger logger = Logger
			.getLogger(DeploymentDetailsTable.class);

	/** The serial version UID */
	private static final long serialVersionUID = 1L;

	/**
	 * Deployment last passed to the model; null until the first deployment change or refresh
	 * event.
	 */
	private Deployment deploymentToRender = null;

	public static final String TYPE_PLANNED_EVENTS = "Planned";

	public static final String TYPE_ACTUAL_EVENTS = "Actual";

	public static final String TYPE_IMAGES = "Images";

	public static final String TYPE_SAMPLES = "Samples";

	public static final String TYPE_ERRORS = "Errors";

	/**
	 * One of the five TYPE_ constants; it decides which selection events this table answers.
	 */
	private final String tableType;

	/**
	 *
	 * Creates a details table of the given type
	 *
	 **/
	public DeploymentDetailsTable(String tableType) {

		// The check is exact and case-sensitive, although later checks against tableType ignore
		// case.
		if ((tableType == null) ||
			(!TYPE_PLANNED_EVENTS.equals(tableType) &&
			!TYPE_ACTUAL_EVENTS.equals(tableType) &&
			!TYPE_IMAGES.equals(tableType) &&
			!TYPE_SAMPLES.equals(tableType) &&
			!TYPE_ERRORS.equals(tableType))) {

			throw new IllegalArgumentException(
					"The table type must be on of "
							+ TYPE_PLANNED_EVENTS + ", " + TYPE_ACTUAL_EVENTS + ", "
							+ TYPE_IMAGES + ", " + TYPE_SAMPLES + ", or "
							+ TYPE_ERRORS);
		}

		this.tableType = tableType;

		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		setGridColor(Color.BLACK);
		setIntercellSpacing(new Dimension(1, 1));
		setShowGrid(false);
		setRowHeight(25);
		// Date cells are rendered as month/day hour:minute.
		setDefaultRenderer(java.util.Date.class, new org.pritador.esp.gui.components.DateRenderer(
				"MM/dd HH:mm"));

		setFont(new Font("BookAntiqua", 0, 12));
		getTableHeader().setFont(new Font("BookAntiqua", 0, 12));

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// The row index is passed to the model unchecked; only results that are IEntity
				// instances are published.
				int rowSelected = rowAtPoint(e.getPoint());

				logger.debug("MouseEvent captured: " + e);

				DeploymentDetailsTableModel tempTableModel = (DeploymentDetailsTableModel) getModel();

				Object selectedObject = tempTableModel
						.getObjectFromSelectedRow(rowSelected);

				if ((selectedObject != null) &&
					(selectedObject instanceof IEntity)) {

					// This table also receives the event it publishes here, so onEvent runs for
					// the clicked row as well.
					EventBus.publish(new EntityEvent((IEntity) selectedObject, "selected"));
				}
			}

		});


		// The model starts with no deployment, so the columns exist and their widths can be set
		// before any data arrives.
		DeploymentDetailsTableModel deploymentDetailsTableModel = new DeploymentDetailsTableModel(
				null, tableType);
		setModel(deploymentDetailsTableModel);

		//
		// Set up the table widths
		Integer[] columnWidths = deploymentDetailsTableModel.getColumnWidths();

		// Widths are matched to columns by position, and a null entry keeps that column's default
		// width.
		if ((columnWidths != null) &&
			(columnWidths.length > 0)) {

			for (int i = 0; i < columnWidths.length; i++) {

				if (columnWidths[i] != null) {

					getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
				}
			}
		}

		// Subscribing last means events are only handled once the model and widths are in place.
		EventBus.subscribe(EntityEvent.class, this);
	}

	@Override
	public void onEvent(Object event) {

		if (event instanceof EntityEvent) {

			EntityEvent entityEvent = (EntityEvent) event;
			IEntity entity = entityEvent.getEntity();

			// Either type reloads from DataModel's selected deployment; the entity carried by the
			// event is not used for this.
			if ((entityEvent.getType() != null) &&
				((entityEvent.getType().equalsIgnoreCase(
						"selected_deployment_changed")) ||
				(entityEvent.getType().equalsIgnoreCase(
						"selected_deployment_refresed")))){

				setDeployment(DataModel.getInstance().
						getSelectedDeployment());
			}

			/**
			 *  Deal with a process run selection
			 */
			if ((entity != null) &&
				(entityEvent.getType() != null) &&
				(entityEvent.getType().equalsIgnoreCase("selected"))) {

				if (entity instanceof ProcessRun) {

					ProcessRun processRun = (ProcessRun) entity;

					DeploymentDetailsTableModel model = (DeploymentDetailsTableModel)
							getModel();

					// Actual runs are looked for only in the Actual table and planned runs only in
					// the Planned table. Rows are matched by identity, so a distinct but equal
					// copy is not found, and the first match is selected and the method returns.
					if (processRun.isActual()) {

						if (tableType.equalsIgnoreCase(TYPE_ACTUAL_EVENTS)) {

							for (int i = 0; i < model.getRowCount(); i++) {

								Object object = model.getObjectFromSelectedRow(i);

								if (object instanceof ProcessRun) {

									ProcessRun rowProcessRun = (ProcessRun) object;

									if (rowProcessRun == processRun) {

										setRowSelectionInterval(i,i);
										scrollRectToVisible(getCellRect(i, 0, true));

										return;
									}
								}
							}
						}

					} else {

						if (tableType.equalsIgnoreCase(TYPE_PLANNED_EVENTS)) {

							for (int i = 0; i < model.getRowCount(); i++) {

								Object object = model.getObjectFromSelectedRow(i);

								if (object instanceof ProcessRun) {

									ProcessRun rowProcessRun = (ProcessRun) object;

									if (rowProcessRun == processRun) {

										setRowSelectionInterval(i,i);
										scrollRectToVisible(getCellRect(i, 0, true));

										return;
									}
								}
							}
						}

					}

				}

				/**
				 *  Deal with an image selection
				 */
				if (entity instanceof Image) {

					Image image = (Image) entity;

					// The repeated "selected" check always holds here, since the outer branch
					// already requires it.
					if ((tableType.equalsIgnoreCase(TYPE_IMAGES)) &&
						(entityEvent.getType().equalsIgnoreCase("selected"))) {

						DeploymentDetailsTableModel model = (DeploymentDetailsTableModel)
								getModel();

						for (int i = 0; i < model.getRowCount(); i++) {

							Object object = model.getObjectFromSelectedRow(i);

							if (object instanceof Image) {

								Image rowImage = (Image) object;

								if (rowImage == image) {

									setRowSelectionInterval(i,i);
									scrollRectToVisible(getCellRect(i, 0, true));

									return;
								}
							}
						}

					}

				}

				// An error is any Event whose event type name is ERROR in any case; rows are
				// filtered the same way and matched by identity.
				if ((entity instanceof Event) &&
					(((Event) entity).getEventType() != null) &&
					(((Event) entity).getEventType().getName() != null) &&
					(((Event) entity).getEventType().getName().equalsIgnoreCase("ERROR"))) {

					Event errorEvent = (Event) entity;

					if ((tableType.equalsIgnoreCase(TYPE_ERRORS)) &&
						(entityEvent.getType().equalsIgnoreCase("selected"))) {

						DeploymentDetailsTableModel model = (DeploymentDetailsTableModel)
								getModel();

						for (int i = 0; i < model.getRowCount(); i++) {

							Object object = model.getObjectFromSelectedRow(i);

							if ((object instanceof Event) &&
								(((Event) object).getEventType() != null) &&
								(((Event) object).getEventType().getName() != null) &&
								(((Event) object).getEventType().getName().equalsIgnoreCase("ERROR"))) {

								Event rowEvent = (Event) object;

								if (rowEvent == errorEvent) {

									setRowSelectionInterval(i,i);
									scrollRectToVisible(getCellRect(i, 0, true));

									return;
								}
							}
						}

					}
				}
			}

		}

	}


	/**
	 *
	 * @param deployment
	 */
	private void setDeployment(Deployment deployment){

		deploymentToRender = deployment;

		((DeploymentDetailsTableModel)getModel()).setDeployment(deploymentToRender);

		// revalidate and repaint redraw the table after the model takes the new deployment.
		revalidate();
		repaint();
	}

	/**
	 *
	 * Bunch of test code/proof of concept code
	 *
	 * @param args
	 */
	public static void main(String[] args) {

		try {
			// If Nimbus cannot be set, the stack trace is printed and the default look and feel is
			// kept.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		//
		// Generate a test deployment and store it; the data model, which the tables follow, finds
		// the selected deployment in the database
		Deployment deployment = ModelBuilder.createFullESPDeploymentWithAncillaryData(1000, true);
		ModelBuilder.storeDeployment(deployment);
		DataModel.getInstance();

		DeploymentDetailsTable deploymentPlannedDetailsTable = new DeploymentDetailsTable(TYPE_PLANNED_EVENTS);
		DeploymentDetailsTable deploymentActualDetailsTable = new DeploymentDetailsTable(TYPE_ACTUAL_EVENTS);
		DeploymentDetailsTable deploymentImagesDetailsTable = new DeploymentDetailsTable(TYPE_IMAGES);
		DeploymentDetailsTable deploymentSamplesDetailsTable = new DeploymentDetailsTable(TYPE_SAMPLES);
		DeploymentDetailsTable deploymentErrorDetailsTable = new DeploymentDetailsTable(TYPE_ERRORS);

		JTabbedPane deploymentExplorationTabbedPane = new JTabbedPane(SwingConstants.TOP);
		deploymentExplorationTabbedPane.addTab(TYPE_PLANNED_EVENTS, deploymentPlannedDetailsTable);
		deploymentExplorationTabbedPane.addTab(TYPE_ACTUAL_EVENTS, deploymentActualDetailsTable);
		deploymentExplorationTabbedPane.addTab(TYPE_IMAGES, deploymentImagesDetailsTable);
		deploymentExplorationTabbedPane.addTab(TYPE_SAMPLES, deploymentSamplesDetailsTable);
		deploymentExplorationTabbedPane.addTab(TYPE_ERRORS, deploymentErrorDetailsTable);

		JFrame appFrame = new JFrame();
		appFrame.setTitle("Test Deployment Details");
		appFrame.getContentPane().add(deploymentExplorationTabbedPane);
		appFrame.setLocationRelativeTo(null);
		appFrame.setPreferredSize(new Dimension(600, 400));
		appFrame.pack();
		appFrame.setVisible(true);

		// The data model answers the "selected" event with selected_deployment_changed, which
		// fills the tables.
		EventBus.publish(new EntityEvent(deployment, "selected"));
	}
}
