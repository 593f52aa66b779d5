/*
 * Mutable record of one grid line: its position and thickness along the grid, its paint, and
 * optional secondary start and end values. The end and middle getters derive from position and
 * size.
 */
package com.solterio.calendar.grid;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Paint;

/**
 * A grid line.
 */
public class GridLine
{
	private Paint paint;

	private int position;
	private int size;

	private AtRefRangeNumber secondaryStart;
	private AtRefRangeNumber secondaryEnd;

	public GridLine() {}

	public GridLine(int position, int size, Paint paint)
	{
		this(position, size, paint, null, null);
	}

	public GridLine(int position, int size, Paint paint, AtRefRangeNumber secondaryStart, AtRefRangeNumber secondaryEnd)
	{
		this.position = position;
		this.size = size;
		this.paint = paint;
		this.secondaryStart = secondaryStart;
		this.secondaryEnd = secondaryEnd;
	}

	public Paint getPaint()
	{
		return paint;
	}

	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public AtRefRangeNumber getSecondaryStart()
	{
		return secondaryStart;
	}

	public void setSecondaryStart(AtRefRangeNumber secondaryStart)
	{
		this.secondaryStart = secondaryStart;
	}

	public AtRefRangeNumber getSecondaryEnd()
	{
		return secondaryEnd;
	}

	public void setSecondaryEnd(AtRefRangeNumber secondaryEnd)
	{
		this.secondaryEnd = secondaryEnd;
	}

	public int getEnd()
	{
		return position + size;
	}

	/**
	 * Middle rounded down: position 10 with size 3 gives 11.
	 */
	public int getMiddleLo()
	{
		return position + (size >> 1);
	}

	/**
	 * Rounded up for odd sizes: position 10 with size 3 gives 12, while size 4 gives 12 from both
	 * middle getters.
	 */
	public int getMiddleHi()
	{
		int i = position + (size >> 1);
		if ((size & 1) != 0) i++;
		return i;
	}

	/**
	 * Copies only the fields; the paint and secondary numbers are shared by reference with the
	 * original.
	 */
	public GridLine cloneGridLine()
	{
		return new GridLine(position, size, paint, secondaryStart, secondaryEnd);
	}
}
