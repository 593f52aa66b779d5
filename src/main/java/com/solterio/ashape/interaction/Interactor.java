package com.solterio.ashape.interaction;

import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;

import java.awt.event.InputEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Interactor defines an interface which gives another object
 * control of interaction, both events, and overrides.
 *
 * @see InteractionBroker
 * @see InteractionListener
 * @see InteractionEvent
 * @see com.solterio.util.command.DefaultCommand
 * @see com.solterio.util.command.CommandEvent
 * 
*/
public interface Interactor extends PropertyProvider
{
	/**
	 * Marker character for templates; it is declared here but not read by any of the interface
	 * methods.
	 */
	static final char TEMPLATE_CHAR = '$';

	/**
	 * Gets the interaction broker to use. If the interactor uses another interaction
	 * broker than the default broker it should be returned by this method.
	 * 
	 * @return the interaction borker to use.
	 */
	public InteractionBroker getInteractionBroker();

	/**
	 * Get the object that is interacted with. This is used
	 * by commands to change the data appropriately.
	 *
	 * @return Object to interact with.
	 */
	public Object getInteracted();

	/**
	 * Checks if there is an override property for the specified id.
	 *
	 * @param id Id identifying the object to override
	 * @param property the property to override
	 * @param defaultValue the value used if not overridden
	 *
	 * @return The override, or the default value if not overridden
	 */
	public Object getOverride(String id, PropertyKey property, Object defaultValue);
    
    /**
     * Gets an overridden property, which may not have the same id as the list it belongs to.
     * <p>
     * This is currently only used for getting overridden attributes
     *
     * @param id The attribute id
     * @param defaultValue the default value
     * @return The overridden property
     */
    public Object getOverrideById(Object id, Object defaultValue);
    
    /**
     * Adds an override for the specified id to the override list
     * @param id the id to use for overriding
     * @param property the property to override
     * @param value the value to override
     * @param override the override to use, or null to removed
     */
    public void addOverride(String id, PropertyKey property, Object value, Object override);
    
    /**
     * Removes an override for the specified id from the override list.
     * @param id the id to remove
     * @param property the property to remove
     * @param value the value to remove
     */
    public void removeOverride(String id, PropertyKey property, Object value);
	
	/**
	 * Checks if an id is overridden
	 * 
	 * @param id the id to test.
	 * @param property the overridden property to look for
	 * @return <code>true</code> if the id has an override for the specified property
	 */
    public boolean isOverridden(String id, PropertyKey property);
    
    /**
     * Adds an interaction which will be checked for commands. Order of commands are the
     * order they were added up to removeCommands which removes them.
     *
     * @param iact Interaction to check.
     */
    public void addInteraction(Interaction iact);

    /**
     * Removes an interaction. Each command in the interaction will be
     * removed individually.
     *
     * @param interaction Interaction to remove
     * @return The interaction which was removed
     */
    public Interaction removeInteraction(Interaction interaction);

    /**
     * May return null, as StaticInteractor does, so callers must check before iterating.
     */
    public ArrayList getInteractions();
    
    /**
     * Process an event. This is possible to allow external
     * objects to tell the interactor to process a command set.
     *
     * @param event Event to process
     */
    public void processEvent(InputEvent event);
    
    /**
     * Adds listener for changes in an override property.
     * <p>
     * Equivalent to calling addOverrideListener(listener, false)
     *
     * @param listener the override listener to add
     */
    public void addOverrideListener(PropertyChangeListener listener);

    /**
     * Adds an override listener for the specified id, or all ids if null.
     * 
     * @param listener the override listener to add
     * @param wantID <code>true</code> if the id is needed for the listener
     */
    public void addOverrideListener(PropertyChangeListener listener, boolean wantID);

    /**
     * Removes listener for changes in an override property.
     *
     * @param listener the override listener to remove
     */
    public void removeOverrideListener(PropertyChangeListener listener);
}
