package com.solterio.ashape.interaction;

import com.solterio.util.command.Command;
import com.solterio.util.command.CommandSet;

import java.awt.event.InputEvent;

/**
 * Abstract super class for <code>InteractionBroker</code>s.
 *
 */
public abstract class AbstractInteractionBroker implements InteractionBroker
{
    /**
     * Individually handles each command in <code>CommandSet</code> using
     * <code>handleCommand</code>.
     */
    public void handleCommands(Interactor interactor, CommandSet commandSet, InputEvent e)
    {
        // Commands are tried in array order, each independently. The result of handleCommand is
        // ignored, so an unhandled command is silently skipped.
        Command[] cmds = commandSet.getCommands();
        for (int i = 0; i < cmds.length; i++)
        {
            handleCommand(interactor, cmds[i], e);
        }
    }

    /**
     * Attempts to handle given command and returns <code>true</code> if supported and handled.
     *
     * @param interactor The interactor that passed on the command.
     * @param command The command to execute.
     * @param e The input event.
     * @return <code>true</code> if handled.
     */
    public abstract boolean handleCommand(Interactor interactor, Command command, InputEvent e);
}
