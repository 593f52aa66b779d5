/*
 * Picks a replacement value for a property key by checking the owning header's pressed range, then
 * its mouse-over range, against this overrider's range. A pressed overlap wins over a mouse-over
 * overlap, and passing NO_OVERRIDE for either value skips that check.
 */
package com.solterio.calendar.header;

import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.SimpleOverrider;
import com.solterio.util.PropertyKey;

public class LabelOverrider extends SimpleOverrider
{
	/**
	 * Sentinel compared by identity, so only this exact instance disables a check.
	 */
	public static final Object NO_OVERRIDE = new Object();

	private final DateGridHeader header;
	private final DateCellRange range;
	private final Object mouseOverOverride;
	private final Object pressedOverride;

	public LabelOverrider(DateGridHeader header, DateCellRange range, String spaceName, PropertyKey key, Object mouseOverOverride, Object pressedOverride)
	{
		super(spaceName, key);
		this.header = header;
		this.range = range;
		this.mouseOverOverride = mouseOverOverride;
		this.pressedOverride = pressedOverride;
	}

	public InteractionBroker getInteractionBroker()
	{
		return null;
	}

	public Object getInteracted()
	{
		return header;
	}

	/**
	 * Returns the argument unchanged when neither range overlaps.
	 */
	public Object getOverride(Object key)
	{
		if (pressedOverride != NO_OVERRIDE)
		{
			DateCellRange pressedRange = header.getPressedRange();
			if (pressedRange != null && pressedRange.overlaps(range, true))
				return pressedOverride;
		}

		if (mouseOverOverride != NO_OVERRIDE)
		{
			DateCellRange mouseOverRange = header.getMouseOverRange();
			if (mouseOverRange != null && mouseOverRange.overlaps(range, true))
				return mouseOverOverride;
		}

		return key;
	}
}
