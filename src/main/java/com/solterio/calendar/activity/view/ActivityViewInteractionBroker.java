/*
 * Carries out DefaultCommands from shape interactions against one activity view and its model.
 * Each command key, compared with == against the constants below, selects one action such as
 * changing state bits, properties or categories, or installing a new interaction. handleCommand
 * returns true when it handled the command. It returns false for commands that are not
 * DefaultCommands, are disabled, have no key or have an unknown key.
 */
package com.solterio.calendar.activity.view;

import com.solterio.ashape.interaction.AbstractInteractionBroker;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.Command;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.states.GenericStates;

import java.awt.event.InputEvent;

public class ActivityViewInteractionBroker extends AbstractInteractionBroker
{
    public static final PropertyKey CMD_SET_STATE = PropertyKey.getKey("setState");
    public static final PropertyKey CMD_SET_PROPERTY = PropertyKey.getKey("setProperty");
    public static final PropertyKey CMD_REMOVE_PROPERTY = PropertyKey.getKey("removeProperty");
    public static final PropertyKey CMD_ADD_CATEGORY_ID = PropertyKey.getKey("addCategoryIdFirst");
    public static final PropertyKey CMD_REMOVE_CATEGORY_ID = PropertyKey.getKey("removeCategoryId");
    public static final PropertyKey CMD_TOGGLE_CATEGORY_ID = PropertyKey.getKey("toggleCategoryId");

    public static final PropertyKey CMD_INSTALL_INTERACTION = PropertyKey.getKey("installInteraction");

    /**
     * Fixed at construction and never null.
     */
    protected final ActivityView activityView;

    public ActivityViewInteractionBroker(ActivityView activityView)
    {
        if(activityView == null) throw new IllegalArgumentException("activityView is null!");
        this.activityView = activityView;
    }

    public boolean handleCommand(Interactor interactor, Command command, InputEvent interactionEvent)
    {
        if(!(command instanceof DefaultCommand)) return false;

        DefaultCommand cmd = (DefaultCommand)command;
        if(!cmd.isEnabled()) return false;

        PropertyKey commandKey = cmd.getCommandKey();
        if(commandKey == null) return false;

        if(commandKey == CMD_SET_STATE) {
            // The command's property key is mapped to state bits, and the command value, read
            // through MigUtil.isTrue, decides whether those bits are set or cleared.
            int stateBits = GenericStates.keyToBit(cmd.getPropertyKey());
            activityView.getModel().getStates().setStates(stateBits, MigUtil.isTrue(cmd.getValue()));
            return true;
        }

        if(commandKey == CMD_SET_PROPERTY) {
            // Writes the property through setPropertySilent with null as its third argument.
            activityView.getModel().setPropertySilent(cmd.getPropertyKey(), cmd.getValue(), null);
            return true;
        }

        if(commandKey == CMD_REMOVE_PROPERTY) {
            activityView.getModel().removeProperty(cmd.getPropertyKey());
            return true;
        }

        if(commandKey == CMD_ADD_CATEGORY_ID) {
            // The insert position comes from the command target, parsed by parseCategoryId. The
            // container must still exist, because it is revalidated so that layout reflects the
            // new category.
            activityView.addCategoryID(cmd.getValue(), parseCategoryId(cmd.getTarget()));
            activityView.getContainer().revalidate();
            return true;
        }

        if(commandKey == CMD_REMOVE_CATEGORY_ID) {
            activityView.removeCategoryID(cmd.getValue());
            activityView.getContainer().revalidate();
            return true;
        }

        if(commandKey == CMD_TOGGLE_CATEGORY_ID) {
            Object value = cmd.getValue();
            // Removes the category if the view already has it, otherwise adds it. Example: a
            // missing category with target "2" is added at position 2.
            if(activityView.isCategory(value)) {
                activityView.removeCategoryID(value);
            } else {
                activityView.addCategoryID(value, parseCategoryId(cmd.getTarget()));
            }
            activityView.getContainer().revalidate();
            return true;
        }

        if(commandKey == CMD_INSTALL_INTERACTION) {
            // Install new interaction in the paint interactors
            Interactor[] interactors = activityView.getInteractors();
            // Adds the interaction to every interactor of the view. The view's interactors must be
            // set, as AShapeRenderer.initView does, and the command value must be an Interaction.
            for (int i = 0; i < interactors.length; i++) {
                interactors[i].addInteraction((Interaction)cmd.getValue());
            }
            return true;
        }

        return false;
    }

    /**
     * Returns the target as an int, or 0 when it is null, empty or not a number. For example "3"
     * gives 3 and "abc" gives 0.
     */
    private final int parseCategoryId(String input)
    {
        if(input == null || input.length() == 0)
            return 0;
        try {
            return Integer.parseInt(input);
        } catch(NumberFormatException ignore) {
            return 0;
        }
    }

    public ActivityView getActivityView()
    {
        return activityView;
    }
}
