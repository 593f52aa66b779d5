/*
 * Positions a Swing component by setting its bounds to this shape's bounds each time paintShape
 * runs; nothing is drawn to the Graphics2D, which may be null.
 */
package com.solterio.ashape.shapes;

import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;

/** Paints a JComponent into a PlaceRect on the reference bounds. The component
 * will get the <code>setBounds(Rectangle)</code> method called.
 */

public class JComponentAShape extends AbstractAShape {

	public static final PropertyKey A_JCOMPONENT = PropertyKey
			.getKey("JComponent");

	public JComponentAShape()
	{
	}

	public JComponentAShape(String name, JComponent c, PlaceRect placeRect)
	{
		super(name);
		setAttribute(A_JCOMPONENT, c);
		setAttribute(A_PLACE_RECT, placeRect);
	}

	public Shape paintShape(Graphics2D g, Shape hitShape, Rectangle clipBounds)
	{
		Rectangle sb = getShapeBounds();

		JComponent c = (JComponent) getAttribute(A_JCOMPONENT);
		// Runs even when g is null, so a measuring pass also moves the component.
		if(c != null)
			c.setBounds(sb);

		return sb;
	}

	public Shape getHitBounds(boolean includeStrokes)
	{
		return getShapeBounds();
	}

	public Dimension getNaturalSize()
	{
		JComponent c = (JComponent) getAttribute(A_JCOMPONENT);
		// Null when no component is set; otherwise the component's preferred size.
		return c != null ? c.getPreferredSize() : null;
	}
}
