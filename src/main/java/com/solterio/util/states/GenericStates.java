package com.solterio.util.states;

import com.solterio.util.PropertyKey;

import java.util.HashMap;

/** This class is a collection of state keys and their corresponding integer representation.
 * Custom bit states can either be added here or in other places. These states should only
 * be states that more than one class can use, if some class require special states, it should
 * use another interface.
 */
public class GenericStates
{
	public static final int MOUSE_OVER_BIT = 1;
	public static final PropertyKey MOUSE_OVER = PropertyKey.getKey("MouseOver");

	/**
	 * Each bit is the previous one shifted left, so the five states take the values 1, 2, 4, 8 and
	 * 16 and never overlap when combined.
	 */
	public static final int SELECTED_BIT = MOUSE_OVER_BIT << 1;
	public static final PropertyKey SELECTED = PropertyKey.getKey("Selected");

	public static final int DRAGGING_BIT = SELECTED_BIT << 1;
	public static final PropertyKey DRAGGING = PropertyKey.getKey("Dragging");

	public static final int RESIZE_START_BIT = DRAGGING_BIT << 1;
	public static final PropertyKey RESIZE_START = PropertyKey.getKey("ResizeStart");

	public static final int RESIZE_END_BIT = RESIZE_START_BIT << 1;
	public static final PropertyKey RESIZE_END = PropertyKey.getKey("ResizeEnd");

	/**
	 * Maps each state key to its boxed bit so keyToBit can look a state up by key.
	 */
	private static final HashMap keyBits = new HashMap(32);

	static {
		keyBits.put(MOUSE_OVER, new Integer(MOUSE_OVER_BIT));
		keyBits.put(SELECTED, new Integer(SELECTED_BIT));
		keyBits.put(DRAGGING, new Integer(DRAGGING_BIT));
		keyBits.put(RESIZE_START, new Integer(RESIZE_START_BIT));
		keyBits.put(RESIZE_END, new Integer(RESIZE_END_BIT));
	}

	/**
	 * Every bit defined here OR:ed together, which is 31 with the current five states.
	 */
	public static final int ALL_STATES = MOUSE_OVER_BIT | SELECTED_BIT | DRAGGING_BIT | RESIZE_START_BIT | RESIZE_END_BIT;

	/**
	 * Returns the bit registered for the key, or 0 when the key is null-mapped or not registered
	 * here, so an unknown key changes nothing when OR:ed in.
	 */
	public static final int keyToBit(PropertyKey key)
	{
		Object o = keyBits.get(key);
		return o != null ? ((Integer) o).intValue() : 0;
	}
}
