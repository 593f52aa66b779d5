/*
 * A split pane for exploring a deployment: its left side stacks a GraphScrollPane above a tabbed
 * pane of Planned, Actual, Images, Errors, Ancillary and Files tabs, and its right side holds a
 * SelectionDetailsPanel that the Ancillary tab also receives. It subscribes to EntityEvent on the
 * event bus and, when an entity is selected, switches to the tab that lists that kind of entity.
 * setApplicationConfiguration passes configuration on to the Files tab. main builds and stores a
 * sample deployment, opens the pane in a frame and publishes a selection of that deployment.
 */
package org.pritador.esp.gui.components;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.ApplicationConfiguration;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Image;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.util.ModelBuilder;
import org.pritador.persistence.IEntity;

/**
 * Split pane used for exploring a deployment
 */
public class DeploymentExplorationSplitPane extends javax.swing.JSplitPane implements EventSubscriber<Object> {
    private static final long serialVersionUID = 1L;
    private final JTabbedPane deploymentExplorationTabbedPane = new JTabbedPane(JTabbedPane.TOP);
    private final FileManagerTree fileManagerTree = new FileManagerTree();

    public DeploymentExplorationSplitPane() {
        // Configure the tab panel
        SelectionDetailsPanel selectionDetailsPanel = new SelectionDetailsPanel();
        setRightComponent(selectionDetailsPanel);
        deploymentExplorationTabbedPane.setPreferredSize(new Dimension(300, 200));
        // Tab order fixes the indexes onEvent selects: 0 Planned, 1 Actual, 2 Images, 3 Errors;
        // reordering or inserting tabs here shifts them.
        deploymentExplorationTabbedPane.addTab("Planned", null, new DeploymentDetailsScrollPane("Planned"), null);
        deploymentExplorationTabbedPane.addTab("Actual", null, new DeploymentDetailsScrollPane("Actual"), null);
        deploymentExplorationTabbedPane.addTab("Images", null, new DeploymentDetailsScrollPane("Images"), null);
        deploymentExplorationTabbedPane.addTab("Errors", null, new DeploymentDetailsScrollPane("Errors"), null);
        // The Ancillary tab gets the same details panel that sits on the right.
        deploymentExplorationTabbedPane.addTab("Ancillary", null, new AncillaryDataPlotControl(selectionDetailsPanel), null);
        deploymentExplorationTabbedPane.addTab("Files", null, fileManagerTree, null);

        // In a vertical split the left component is the top and the right component the bottom.
        JSplitPane leftPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        leftPanel.setRightComponent(deploymentExplorationTabbedPane);
        leftPanel.setLeftComponent(new GraphScrollPane(null));

        setLeftComponent(leftPanel);
        setOneTouchExpandable(true);

        // Subscribe to events
        EventBus.subscribe(EntityEvent.class, this);
    }

    /**
     * Allows the supplied application configuration to be used by subcomponents
     * 
     * @param applicationConfiguration
     */
    public void setApplicationConfiguration(ApplicationConfiguration applicationConfiguration) {
        // A null configuration is ignored, leaving the file tree with whatever it had.
        if (fileManagerTree != null && applicationConfiguration != null) {
            fileManagerTree.setApplicationConfiguration(applicationConfiguration);
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof EntityEvent) {
            EntityEvent entityEvent = (EntityEvent) event;

            // Only selections change the tab; the event type is compared ignoring case.
            if (entityEvent.getType().equalsIgnoreCase("selected")) {
                IEntity entity = entityEvent.getEntity();
                if (entity instanceof ProcessRun) {
                    ProcessRun processRun = (ProcessRun) entity;
                    // isActual chooses between the Actual tab (1) and the Planned tab (0).
                    if (processRun.isActual()) {
                        deploymentExplorationTabbedPane.setSelectedIndex(1);
                    }
                    else {
                        deploymentExplorationTabbedPane.setSelectedIndex(0);
                    }
                }
                // These checks are not exclusive, so an entity that matches more than one ends on
                // the last matching tab; a ProcessRun that is also an Event of type ERROR would
                // end on Errors.
                if (entity instanceof Image) {
                    deploymentExplorationTabbedPane.setSelectedIndex(2);
                }
                if (entity instanceof Event) {
                    if (((Event) entity).getEventType() != null && ((Event) entity).getEventType().getName() != null
                            && ((Event) entity).getEventType().getName().equalsIgnoreCase("ERROR")) {
                        deploymentExplorationTabbedPane.setSelectedIndex(3);
                    }
                }
            }
        }
    }

    public static void main(String args[]) throws IOException {

        try {
            // If Nimbus cannot be set, the error is printed and the default look and feel stays.
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Create a deployment with all the trimmings, and store it before the panes (and the data
        // model they create) exist, so the data model adds only the types it lacks
        Deployment deployment = ModelBuilder.createFullESPDeploymentWithAncillaryData(1000, true);
        ModelBuilder.storeDeployment(deployment);
        // The Files tab keeps the deployment's files under the local data folder
        LocalDataStorage.setLocalDataStorage(new File(System.getProperty("java.io.tmpdir"), "ESPData"));

        JFrame plannedEventsFrame = new JFrame();

        // The pane subscribes to the bus in its constructor, so it exists before the selection
        // below is published.
        plannedEventsFrame.getContentPane().add(new DeploymentExplorationSplitPane());
        plannedEventsFrame.setLocationRelativeTo(null);
        plannedEventsFrame.setPreferredSize(new Dimension(600, 300));
        plannedEventsFrame.pack();
        plannedEventsFrame.setVisible(true);

        EventBus.publish(new EntityEvent(deployment, "selected"));
    }
}
