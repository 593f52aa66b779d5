/*
 * Handles interaction commands for one category held only by its id. handleCommand acts only on an
 * enabled DefaultCommand whose key equals CMD_TOGGLE_HIDDEN, setting the category's hidden
 * property, and returns false for any other command. The Category is looked up in
 * CategoryDepository on every call instead of being stored.
 */
package com.solterio.calendar.category;

import com.solterio.ashape.interaction.AbstractInteractionBroker;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.Command;
import com.solterio.util.command.DefaultCommand;

import java.awt.event.InputEvent;

public class CategoryInteractionBroker extends AbstractInteractionBroker
{
	public static final PropertyKey CMD_TOGGLE_HIDDEN = PropertyKey.getKey("toggleHidden");

	private final Object categoryId;
	
	public CategoryInteractionBroker(Category c)
	{
		this(c.getId());
	}
	
	public CategoryInteractionBroker(Object categoryId)
	{
		this.categoryId = categoryId;
	}

	public boolean handleCommand(Interactor i, Command command, InputEvent inputEvt)
	{
		if (!(command instanceof DefaultCommand)) {
			return false;
			
		} else if (!((DefaultCommand) command).isEnabled()) {
			return false;
		}

		PropertyKey commandKey = ((DefaultCommand) command).getCommandKey();
		if (commandKey == null) {
			return false;
			
		} else if (commandKey.equals(CMD_TOGGLE_HIDDEN)) {
			Category cat = CategoryDepository.getCategory(categoryId);
			
			if (cat != null) {
				
				Object newVal = ((DefaultCommand) command).getValue();
				// A null command value flips the current flag, so hidden true becomes false; a
				// non-null value is written as given.
				if (newVal == null) {
					
					boolean hide = MigUtil.isTrue(cat.getProperty(Category.PROP_IS_HIDDEN));
					cat.setPropertySilent(Category.PROP_IS_HIDDEN, !hide, Boolean.TRUE);
					
				} else {
					cat.setPropertySilent(Category.PROP_IS_HIDDEN, newVal, null);
				}
			}
			// The command counts as handled even when no category with this id is in the
			// depository.
			return true;
		}
		
		return false;
	}

	public Category getCategory()
	{
		return CategoryDepository.getCategory(categoryId);
	}

}
