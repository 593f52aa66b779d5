/*
 * Declares one callback that receives an interactor, a command set and the input event that
 * triggered it.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.command.CommandSet;

import java.awt.event.InputEvent;

public interface InteractionBroker {

    public void handleCommands(Interactor interactor, CommandSet commandSet, InputEvent event);
}
