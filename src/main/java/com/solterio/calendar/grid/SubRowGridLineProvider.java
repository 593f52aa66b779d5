/*
 * Makes one grid line per row boundary, so rows.length plus one lines, each cloned from a template
 * line. Each line gets the template's size, or zero when isCollapsed hides it. configureGridLines
 * writes those sizes into the lines and returns their sum, while getGridLinesSize computes the
 * same sum without touching any line.
 */
package com.solterio.calendar.grid;

import java.awt.Paint;

/** A grid line provider that makes sure that the parent grid row will not have grid line(s) if there are children.
 */
public class SubRowGridLineProvider implements GridLineProvider
{
	private final boolean showFirst;
	private final boolean showLast;
	private final boolean subRowLines;
	private final GridLine line;

	public SubRowGridLineProvider(int size, Paint paint, boolean subRowLine)
	{
		// This constructor hides both the first and the last line.
		this(false, false, new GridLine(0, size, paint), subRowLine);
	}

	public SubRowGridLineProvider(boolean showFirst, boolean showLast, GridLine line, boolean subRowLine)
	{
		this.showFirst = showFirst;
		this.showLast = showLast;
		this.line = line;
		subRowLines = subRowLine;
	}


	public GridLine[] createGridLines(GridRow[] rows)
	{
		GridLine[] lines = new GridLine[rows.length + 1];
		for (int i = 0; i < lines.length; i++)
		{
			lines[i] = line.cloneGridLine();
		}
		return lines;
	}

	public int configureGridLines(GridRow[] rows, GridLine[] lines)
	{
		int totPreSize = 0;
		int w = line.getSize();

		for (int i = 0; i < lines.length; i++)
		{
			// Example: 3 leaf rows, a template size of 1 and both edges hidden give sizes 0, 1, 1,
			// 0 and a total of 2.
			int size = isCollapsed(rows, i) ? 0 : w;
			lines[i].setSize(size);
			totPreSize += size;
		}
		return totPreSize;
	}

	public int getGridLinesSize(GridRow[] rows)
	{
		int totSize = 0;
		int gridLineSize = line.getSize();

		for (int i = 0; i <= rows.length; i++)
		{
			if (!isCollapsed(rows, i))
				totSize += gridLineSize;
		}
		return totSize;
	}

	/**
	 * Index i is the line before row i, and index rows.length is the trailing line. With
	 * subRowLines set, the line before an unfolded row that has children is hidden. Each row
	 * checked needs a parent, since getParent() is dereferenced.
	 */
	private final boolean isCollapsed(GridRow[] rows, int index)
	{
		if (subRowLines)
		{
			if (index < rows.length)
			{
				if (rows[index].isLeaf() == false && rows[index].isFolded() == false)
					return true;
			}
		}

		return (index == 0 && showFirst == false) ||
		       (index == rows.length && showLast == false) ||
		       (index < rows.length && rows[index].getParent().isFoldedUpwards());
	}
}
