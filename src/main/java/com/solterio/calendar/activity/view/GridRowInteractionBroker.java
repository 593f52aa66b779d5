/*
 * Adds to the default broker three commands that act on one GridRow: setting a property, removing
 * a property, and flipping its folded flag. Commands that are not DefaultCommands, and unknown
 * keys, go to the superclass. Disabled or keyless DefaultCommands return false without reaching
 * it.
 */
package com.solterio.calendar.activity.view;

import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.Command;
import com.solterio.util.command.DefaultCommand;

import java.awt.event.InputEvent;

import javax.swing.JComponent;

public class GridRowInteractionBroker extends DefaultInteractionBroker
{
    public static final PropertyKey CMD_SET_PROPERTY = PropertyKey.getKey("GR_SetProperty");
    public static final PropertyKey CMD_REMOVE_PROPERTY = PropertyKey.getKey("GR_RemoveProperty");

    public static final PropertyKey CMD_TOGGLE_GRID_ROW_FOLDING = PropertyKey.getKey("GR_ToggleGridRowFolding");

    protected final GridRow gridRow;

    public GridRowInteractionBroker(GridRow gridRow, JComponent container, InteractionListener listener)
    {
        super(container, listener);
        // The super call has to come first, so the null check runs after the superclass is already
        // built.
        if(gridRow == null) throw new IllegalArgumentException("gridRow is null!");
        this.gridRow = gridRow;
    }

    public boolean handleCommand(Interactor interactor, Command command, InputEvent interactionEvent)
    {
        if(!(command instanceof DefaultCommand)) return super.handleCommand(interactor, command, interactionEvent);

        DefaultCommand cmd = (DefaultCommand)command;
        if(!cmd.isEnabled()) return false;

        PropertyKey commandKey = cmd.getCommandKey();
        if(commandKey == null) return false;

        if(commandKey == CMD_SET_PROPERTY) {
            gridRow.setProperty(cmd.getPropertyKey(), cmd.getValue());
            return true;
        }

        if(commandKey == CMD_REMOVE_PROPERTY) {
            gridRow.removeProperty(cmd.getPropertyKey());
            return true;
        }

        if(commandKey == CMD_TOGGLE_GRID_ROW_FOLDING) {
            // A missing FOLDED property reads as false through MigUtil.isTrue, so the first toggle
            // on a fresh row sets it to true.
            boolean folded = MigUtil.isTrue(gridRow.getProperty(GridRow.FOLDED));
            gridRow.setProperty(GridRow.FOLDED, !folded);
            return true;
        }

        return super.handleCommand(interactor, command, interactionEvent);
    }

    public GridRow getGridRow() {
        return gridRow;
    }
}
