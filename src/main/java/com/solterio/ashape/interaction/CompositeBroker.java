/*
 * Fans one CommandSet out to several brokers, calling each broker's handleCommands in array order
 * with the same arguments.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.command.CommandSet;

import java.awt.event.InputEvent;

public class CompositeBroker implements InteractionBroker {

    private final InteractionBroker[] brokers;

    public CompositeBroker(InteractionBroker[] brokers) {
        // The array is kept as passed, and getBrokers returns that same array.
        this.brokers = brokers;
    }

    public void handleCommands(Interactor interactor, CommandSet commands, InputEvent e) {
        for (int i = 0; i < brokers.length; i++) {
            brokers[i].handleCommands(interactor, commands, e);
        }
    }

    public InteractionBroker[] getBrokers() {
        return brokers;
    }
}
