/*
 * Builds a right-click menu for one process run, offering Edit and Delete entries. At construction
 * it looks up the "PROCESS_RUN" event type in the application-wide event type list, and Edit
 * passes that type to ProcessRunDialog together with the run and its parent event. Delete asks for
 * confirmation, removes the run through EAO and then publishes an EntityEvent tagged "deleted" on
 * the EventBus. A null run gives an empty menu.
 */
package org.pritador.esp.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.bushe.swing.event.EventBus;
import org.pritador.esp.EventType;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.persistence.EAO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This context menu is used to edit and delete process runs from the tabbed view.
 */
public class ProcessRunContextMenu extends JPopupMenu {

    private static final Logger logger = LoggerFactory.getLogger(ProcessRunContextMenu.class);

    private final ProcessRun clickedProcessRun;
    /**
     * Field initializers run before the constructor body, so this list is already loaded when
     * initialize searches it.
     */
    private final Collection<EventType> availableEventTypes = DataModel.getInstance().getAvailableEventTypes();
    /**
     * Null when the list is missing or holds no type named PROCESS_RUN; ProcessRunDialog then
     * receives null.
     */
    private EventType processRunEventType;

    public ProcessRunContextMenu(ProcessRun selectedProcessRun) {
        super();
        if (selectedProcessRun != null) {
            logger.debug("ProcessRun menu constructing with ProcessRun " + selectedProcessRun.getName());
        }
        clickedProcessRun = selectedProcessRun;
        initialize();
    }

    private void initialize() {


        // With no run, neither item is added and the popup has no entries.
        if (clickedProcessRun != null) {
            if (availableEventTypes == null) {
                logger.debug("availableEventTypes is null");
            } else {
                logger.debug("available event type has " + availableEventTypes.size() + " elements");
            }

            if (availableEventTypes != null) {
                //we have to figure out the event types here
                Iterator<EventType> eventTypeIterator = availableEventTypes.iterator();
                EventType matchingEventType = null;
                while (eventTypeIterator.hasNext()) {
                    EventType eventTypeToCheck = eventTypeIterator.next();
                    // The name match ignores case and stops at the first match, so only the first
                    // PROCESS_RUN entry is used.
                    if (eventTypeToCheck.getName().equalsIgnoreCase("PROCESS_RUN")) {
                        matchingEventType = eventTypeToCheck;
                        break;
                    }
                }
                processRunEventType = matchingEventType;

            } else {
                processRunEventType = null;
            }

            JMenuItem editProcessRun = new JMenuItem("Edit " + clickedProcessRun.getName() + "...");
            add(editProcessRun).addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        logger.debug("Edit ProcessRun Selected");
                        // Opens a dialog that edits the clicked run itself, not a copy made by
                        // this menu.
                        ProcessRunDialog editProcessRunDialog = new ProcessRunDialog(clickedProcessRun, clickedProcessRun.getParentEvent(), processRunEventType);
                        editProcessRunDialog.pack();
                        editProcessRunDialog.setLocationRelativeTo(null);
                        editProcessRunDialog.setVisible(true);
                    }
                });
            add(editProcessRun);
            JMenuItem deleteProcessRun = new JMenuItem("Delete " + clickedProcessRun.getName());
            add(deleteProcessRun).addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        logger.debug("Delete ProcessRun Selected");
                        String[] message = {"Delete Process " + clickedProcessRun.getName() + "?",
                                "This cannot be undone", "Are you sure?"};
                        // The dialog has no parent, so it appears centered on the screen rather
                        // than next to the menu.
                        int result = JOptionPane.showConfirmDialog(null, message, "Confirm Delete", JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE, null);
                        if (result == JOptionPane.YES_OPTION) {
                            // The event is published only after delete returns; if delete throws,
                            // no listener is told.
                            EAO.delete(clickedProcessRun);
                            EventBus.publish(new EntityEvent(clickedProcessRun, "deleted"));
                        }
                    }
                });
            add(deleteProcessRun);

        }

    }
}
