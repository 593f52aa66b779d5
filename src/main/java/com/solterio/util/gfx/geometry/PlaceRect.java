/*
 * Serializable contract for computing a rectangle from a given parent rectangle.
 */
package com.solterio.util.gfx.geometry;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

public interface PlaceRect extends Serializable
{
	public Rectangle getRect(Rectangle parent);
	/**
	 * Overload that also takes a Dimension, ppd.
	 */
	public Rectangle getRect(Rectangle parent, Dimension ppd);
}
