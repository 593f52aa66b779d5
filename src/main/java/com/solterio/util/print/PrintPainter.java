/*
 * Abstract base for objects that paint onto a printed page, each carrying a layer index (default
 * 200) that orders painters so lower layers paint first.
 */
package com.solterio.util.print;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

public abstract class PrintPainter implements Comparable
{
	private int layerIndex = 200;

	protected PrintPainter()
	{
	}

	protected PrintPainter(int layerIndex)
	{
		this.layerIndex = layerIndex;
	}

	public int getLayerIndex()
	{
		return layerIndex;
	}

	public void setLayerIndex(int newLayerIndex)
	{
		this.layerIndex = newLayerIndex;
	}

	/**
	 * Returns a negative value when this layer is lower; any argument that is not a PrintPainter
	 * throws ClassCastException.
	 */
	public int compareTo(Object o)
	{
		return getLayerIndex() - ((PrintPainter) o).getLayerIndex();
	}

	public abstract void paint(Graphics2D g, PageFormat pageFormat, Rectangle2D printablePage, Point pXpY, Dimension subPagesDim);
}
