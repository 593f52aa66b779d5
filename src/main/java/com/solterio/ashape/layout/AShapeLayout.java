package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;

import java.io.Serializable;

/**
 * Lays out and sizes the sub shapes of an AShape. Layouts are serializable so they can be stored
 * with their shapes.
 */
public interface AShapeLayout extends Serializable
{
	/** Lays out the sub shapes of <code>parent</code>.
     */
    public void layoutShapes(AShape parent);

	/** Returns the combined layout sizes of <code>subShapes</code>. Used from {@link AShape#getLayoutSize(int, int, Integer)}.
	 *  @see AShape#getLayoutSize(int, int, Integer)
	 */
	public Integer getLayoutSize(AShape parent, int sizeType, int spanDim, Integer refVal);
}
