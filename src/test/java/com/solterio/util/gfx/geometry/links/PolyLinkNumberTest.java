/*
 * Checks that a PolyLinkNumber on a polygon's X follows its referential bounds: at a fraction of 0
 * of bounds starting at x 0.5, the value is 0.5.
 */
package com.solterio.util.gfx.geometry.links;

import static org.junit.Assert.assertEquals;

import com.solterio.ashape.PolygonShape;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * Linking to the bounds of a polygon shape.
 */
public class PolyLinkNumberTest
{
	@Test
	public void linksToThePolygonReferenceBounds()
	{
		PolygonShape polygon = new PolygonShape();
		polygon.setReferentialBounds(new Rectangle2D.Float(0.5f, 0, 10, 10));

		assertEquals(0.5f, new PolyLinkNumber(polygon, new AtFraction(0f), BoundsLinkNumber.X).getValue(), 0.001);
	}
}
