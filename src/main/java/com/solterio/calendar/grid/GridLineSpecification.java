/*
 * Groups the line providers for the primary, secondary and sub dimensions of a grid. A null
 * provider is replaced by this object. Its own provider methods create one empty line more than
 * there are rows and report zero line size, so a missing dimension lays out with no space for
 * lines.
 */
package com.solterio.calendar.grid;

import java.awt.Paint;

public class GridLineSpecification implements GridLineProvider
{
	private final GridLineProvider primaryProvider;
	private final GridLineProvider secondaryProvider;
	private final GridLineProvider subProvider;

	public GridLineSpecification(int gridLineSize, Paint paint)
	{
		this(new DefaultGridLineProvider(gridLineSize, paint), new DefaultGridLineProvider(gridLineSize, paint), (GridLineProvider) null);
	}

	public GridLineSpecification(GridLineProvider primaryProvider, GridLineProvider secondaryProvider)
	{
		this(primaryProvider, secondaryProvider, null);
	}

	public GridLineSpecification(GridLineProvider primaryProvider, GridLineProvider secondaryProvider,
				GridLineProvider subProvider)
	{
		this.primaryProvider = primaryProvider != null ? primaryProvider : this;
		this.secondaryProvider = secondaryProvider != null ? secondaryProvider : this;
		this.subProvider = subProvider != null ? subProvider : this;
	}

	public GridLineProvider getProvider(int index)
	{
		// Index 0 selects the primary provider and any other index the secondary, so the sub
		// provider is reachable only through its getter.
		return index == 0 ? getPrimaryDimensionProvider() : getSecondaryDimensionProvider();
	}

	public GridLineProvider getPrimaryDimensionProvider()
	{
		return primaryProvider;
	}

	public GridLineProvider getSecondaryDimensionProvider()
	{
		return secondaryProvider;
	}

	public GridLineProvider getSubDimensionProvider()
	{
		return subProvider;
	}

	public GridLine[] createGridLines(GridRow[] gridRows)
	{
		// Four rows give five lines, each at position 0 with size 0 and no paint.
		GridLine[] gls = new GridLine[gridRows.length + 1];
		for (int i = 0; i < gls.length; i++)
			gls[i] = new GridLine(0, 0, null);
		return gls;
	}

	public int configureGridLines(GridRow[] gridRows, GridLine[] gridLines)
	{
		return 0;
	}

	public int getGridLinesSize(GridRow[] gridRows)
	{
		return 0;
	}

}
