/*
 * Builds a popup menu of actions for one Instrument: open a dialog to create a mission for it,
 * open its edit dialog, or delete it after confirmation. Items are created once at construction
 * and capture the instrument, so a menu instance acts only on the instrument it was built for.
 * Deletion goes through EAO and is then announced as a "deleted" EntityEvent on the EventBus so
 * other views can react.
 */
package org.pritador.esp.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.bushe.swing.event.EventBus;
import org.pritador.esp.Instrument;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.persistence.EAO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Context menu for an instrument.
 */
public class InstrumentContextMenu extends JPopupMenu {

  private static final Logger logger = LoggerFactory.getLogger(InstrumentContextMenu.class);

  /**
   * Set once by the constructor; when it is null, the menu gets no items.
   */
  private Instrument selectedInstrument = null;
  

  /** Constructor */
  public InstrumentContextMenu(Instrument selectedInstrument) {

    // The null check only guards the debug message; a null instrument is still accepted and yields
    // an empty menu.
    if (selectedInstrument != null)
      logger.debug("InstrumentContext menu constructing with instrument " + selectedInstrument.getName());
    
    this.selectedInstrument = selectedInstrument;

    initialize();
  }
  
  /** Builds the menu items. */
  private void initialize() {

    // Only build menu items if an instrument is defined
    if (selectedInstrument != null) {
      /* New Mission */
      JMenuItem newDeploymentMenu = new JMenuItem("New Mission...");
      // add returns the item it was given, so the listener attaches to the item just added.
      add(newDeploymentMenu).addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          DeploymentDialog deploymentDialog = 
            new DeploymentDialog(null, null, selectedInstrument);
          deploymentDialog.pack();
          deploymentDialog.setLocationRelativeTo(null);
          deploymentDialog.setVisible(true);
        }
      });
      
      addSeparator();

      /* Edit Instrument */
      String instrumentMenuText = "Instrument";
      // Falls back to the word "Instrument" when the name is null, giving "Edit Instrument" and
      // "Delete Instrument".
      if (selectedInstrument.getName() != null) {
        instrumentMenuText = selectedInstrument.getName();
      }
      
      JMenuItem editInstrumentMenu = new JMenuItem("Edit " + instrumentMenuText);
      add(editInstrumentMenu).addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          logger.debug("Edit Instrument Selected");

          InstrumentDialog editInstrumentDialog =
            new InstrumentDialog(selectedInstrument);
          editInstrumentDialog.pack();
          editInstrumentDialog.setLocationRelativeTo(null);
          editInstrumentDialog.setVisible(true);
        }
      });
      
      /* Delete Instrument */
      JMenuItem deleteInstrumentMenu = new JMenuItem("Delete " + instrumentMenuText);
      add(deleteInstrumentMenu).addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          logger.debug("Delete Instrument Selected");
          
          // JOptionPane shows each element of the array on its own line.
          String[] message = new String[3];
          message[0] =  "Delete Instrument " + selectedInstrument.getName() + "?";
          message[1] = "This will remove the instrument, all missions, plan, and data.";
          message[2] = "Are you sure?";

          int result = JOptionPane.showConfirmDialog(null, message,
              "Confirm Delete", JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE, null);
          
          // Choosing No or closing the dialog leaves the instrument untouched. The delete event is
          // published only after EAO.delete returns, so subscribers hear of it after removal.
          if (result == JOptionPane.YES_OPTION) {
            EAO.delete(selectedInstrument);
            EventBus.publish(new EntityEvent(selectedInstrument, "deleted"));
          }          
        }
      });
    }
  }
}
