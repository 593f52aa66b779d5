/*
 * Routes enabled AnimatorCommands to their animator through one shared instance.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.command.Command;

import java.awt.event.InputEvent;

public class AShapeAnimatorBroker extends AbstractInteractionBroker
{
    private final static AShapeAnimatorBroker instance = new AShapeAnimatorBroker();

    /**
     * Get the instance of this class.
     *
     * @return The instance
     */
    public static AShapeAnimatorBroker getInstance()
    {
        return instance;
    }

    /**
     * Cannot be instantiated.
     */
    private AShapeAnimatorBroker()
    {
    }

    public boolean handleCommand(Interactor interactor, Command command, InputEvent e)
    {
        // Any other command, or a disabled one, returns false and does nothing. An enabled one is
        // handed, together with the interactor, to its animator's executeCommand, since
        // AnimatorCommand.execute itself only returns null.
        if (!(command instanceof AnimatorCommand))
            return false;

        AnimatorCommand ac = (AnimatorCommand) command;

        if (!ac.isEnabled())
            return false;

        ac.getAnimator().executeCommand(ac, interactor);
        return true;
    }
}
