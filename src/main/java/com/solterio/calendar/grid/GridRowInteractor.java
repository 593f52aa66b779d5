package com.solterio.calendar.grid;

import com.solterio.ashape.interaction.AbstractInteractor;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.util.HashMapMap;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Specialisation of Interactor handling properties on GridRow
 * <p>
 * This implementation also manages overrides on commands based on "$<Property>$" convention.
 *
 */
public class GridRowInteractor extends AbstractInteractor implements PropertyProvider, PropertyChangeListener
{
	/** Property key for Interactor for GridRow. */
	public static final PropertyKey PROPERTY = PropertyKey.getKey("GridRowProperty");

	protected final GridRow gridRow;
	protected final InteractionBroker broker;

	/**
	 * Shared by every instance, keyed first by property then by command key.
	 */
	private static final HashMapMap staticOverrides = new HashMapMap(32, 0.4f, 4, 0.5f);

	public GridRowInteractor(GridRow gridRow, InteractionBroker broker, Collection interactions)
	{
		this.gridRow = gridRow;
		this.broker = broker;

		addInteractions(interactions);
		// Listens to the row so the interactions are checked again on every property change.
		gridRow.addPropertyListener(this);

		// Runs once at construction so already met conditions apply at once.
		checkInteractions();
	}

	public InteractionBroker getInteractionBroker()
	{
		return broker;
	}

	public Object getInteracted()
	{
		return gridRow;
	}

	/**
	 * Static filters win; then a property named "$name$" is read from the row's "name" property;
	 * otherwise the default.
	 */
	public synchronized Object getOverride(String commandKey, PropertyKey property, Object propertyValue)
	{
		if (staticOverrides.firstLevelSize() > 0) {
			OverrideFilter filter = (OverrideFilter) staticOverrides.get(property, commandKey);
			if (filter != null)
				return filter.getOverride(gridRow, propertyValue);
		}

		String key = property.getName();
		if (key.charAt(0) == '$') {
			int l = key.length() - 1;
			// l > 1 needs at least one character between the dollar signs, so "$$" and "$x" are
			// not matched.
			if (l > 1 && key.charAt(l) == '$')
				return gridRow.getProperty(PropertyKey.getKey(key.substring(1, l)));
		}

		return super.getOverride(commandKey, property, propertyValue);
	}

	public void addInteraction(Interaction interaction)
	{
		PropertyKey trigger = interaction.getTrigger();

		// Once-triggered interactions run at once if they hold and are not kept; only PROPERTY
		// triggers are stored; all others are dropped.
		if (trigger == TRIGGER_ONCE && interaction.evaluate(this))
			broker.handleCommands(this, interaction.getCommandSet(), null);
		else if (trigger == PROPERTY)
			super.addInteraction(interaction);
	}


	protected void checkInteractions()
	{
		ArrayList strats = getInteractions();
		for (int i = 0; i < strats.size(); i++) {
			Interaction interaction = (Interaction) strats.get(i);
			if (interaction.evaluate(this))
				broker.handleCommands(this, interaction.getCommandSet(), null);
		}
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		checkInteractions();
	}

	public Object getProperty(PropertyKey key) {
		return gridRow.getProperty(key);
	}

	public boolean containsProperty(PropertyKey key)
	{
		return gridRow.containsProperty(key);
	}

	public GridRow getGridRow()
	{
		return gridRow;
	}

	/**
	 * Adds a static OverrideFilter to this class, used by {@link #getOverride(String, PropertyKey, Object)}.
	 * @see #getOverride(String, com.solterio.util.PropertyKey, Object)
	 * @param scope the command key to watch.
	 * @param property the property to watch.
	 * @param filter the filter
	 * @return the previous filter for this scope and property, or <tt>null</tt> if there was no mapping.
	 */
	public static OverrideFilter setStaticOverride(String scope, PropertyKey property, OverrideFilter filter)
	{
		return (OverrideFilter) staticOverrides.put(property, scope, filter);
	}

	/**
	 * Removes a static OverrideFilter.
	 *
	 * @param scope the command key to watch.
	 * @param property the property to watch.
	 * @return the previous filter for this scope and property, or <tt>null</tt> if there was no mapping.
	 */
	public static OverrideFilter removeStaticOverride(String scope, PropertyKey property)
	{
		return (OverrideFilter) staticOverrides.remove(property, scope);
	}

}
