package com.solterio.calendar.decorators;

import com.solterio.calendar.datearea.DateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.util.TimeZone;

/**
 * A grid decorator that adds background and outlines for the selection in the grid container.
 * Styles can be set for each one of the different selection types.
 *
 */
public class SelectionGridDecorator extends AbstractDateGridDecorator implements DateChangeListener
{
	/**
	 * The paint for each selection type. Null means don't paint anything.<br>
	 * The paint is for filling the cells.
	 *
	 * @see #setPaints(Paint[])
	 * @see #getPaint(int)
	 */
	private Paint[] paints;
	/**
	 * The stroke for the outline of each selection type. Null means don't draw an outline.
	 *
	 * @see #setStrokes(Stroke[])
	 * @see #getStroke(int)
	 */
	private Stroke[] strokes;
	/**
	 * The paint for the outline for each selection type.
	 *
	 */
	private Paint[] strokePaints;

	/**
	 * The styles for drawing outlines for the selections
	 */
	private int[] cellOutlineModes;

	/**
	 * Flag that determines if the visual report range should be visible when it is being selected or not
	 */
	private boolean showSelectionWhenSelecting = false;
	
	private boolean hideWhenNotExactCellDateRange = false;

	/**
	 * Margin added around repainted areas so that the widest outline stroke is included.
	 */
	private transient int repaintMargin;

	private transient boolean hasStyles;

	boolean needsStyleUpdate = true;
	/**
	 * Slots 0 to 3 are written by dateRangeChanged; index 4 is never set.
	 */
	private final ImmutableDateRange[] selectionRanges = new ImmutableDateRange[5];

	public SelectionGridDecorator(DateArea da, int layer)
	{
		this(da, layer, null, null, null, null);
	}

	public SelectionGridDecorator(DateArea da, int layer, Paint[] paints, int[] outlineDrawMode)
	{
		this(da, layer, paints, null, null, outlineDrawMode);
	}

	public SelectionGridDecorator(DateArea da, int layer, Paint[] paints, Stroke[] strokes, Paint[] outlinePaints, int[] outlineDrawMode)
	{
		super(da, layer);
		setPaints(paints);
		setStrokes(strokes);
		setStrokePaints(outlinePaints);
		setCellOutlineModes(outlineDrawMode);

		da.addDateChangeListener(this, true);
	}

	public void doPaint(Graphics2D g, Rectangle bounds)
	{
		if (needsStyleUpdate)
			updateStyleInfo();

		if (!hasStyles) return;

		if (getGrid() == null) return;

		// Type 2 is hidden while a type 1 range is active, unless showSelectionWhenSelecting is
		// set.
		if(showSelectionWhenSelecting || selectionRanges[1] == null)
			paintRange(g, 2);

		paintRange(g, 1);
		paintRange(g, 0);
	}

	protected void paintRange(Graphics2D g, int rangeType)
	{
		DateGrid dg = getDateGrid();
		if(dg == null) return;

		ImmutableDateRange range = selectionRanges[rangeType];

		// Ranges are already cut to the grid when set, but the grid range may have changed since
		// then.
		if(range == null || !dg.getDateRange().isOverlapping(range)) return; // No visible selection range. Nothing to paint.
		Polygon p, pOutline;
		
		boolean isAscending = range.isSorted();
		TimeZone tz = range.getTimeZone();
		// For a descending range the end is used as the first cell, so the outline always runs
		// from the earlier cell to the later one.
		Point startRC = dg.getCell(isAscending ? range.getStartMillis() : range.getEndMillis(), tz, true);
		Point endRC = dg.getCell(isAscending ? range.getEndMillis() : range.getStartMillis(), tz, true);
		
		// Skips painting unless the range starts exactly at its first cell's start and ends
		// exactly at its last cell's end.
		if (this.hideWhenNotExactCellDateRange) {
			DateRangeI d1 = dg.getDateRangeForCell(startRC.y, startRC.x);
			DateRangeI d2 = dg.getDateRangeForCell(endRC.y, endRC.x);
			if (d1.getStartMillis() != (isAscending ? range.getStartMillis():range.getEndMillis()))
				return;
			if (d2.getEndMillis() != (isAscending ? range.getEndMillis():range.getStartMillis()))
				return;			
		}
		int drawMode = cellOutlineModes[rangeType];
		p = dg.getCellsOutline(startRC.y, startRC.x, endRC.y, endRC.x, drawMode, false);
		pOutline = dg.getCellsOutline(startRC.y, startRC.x, endRC.y, endRC.x, drawMode, true);

		paintRangePoly(g, p, pOutline, rangeType);
	}

	protected void paintRangePoly(Graphics2D g, Polygon p, Polygon pOutline, int rangeType)
	{
		Paint oldPaint = g.getPaint();
		Stroke oldStroke = g.getStroke();

		Paint paint = paints != null ? paints[rangeType] : null;
		Stroke stroke = strokes != null ? strokes[rangeType] : null;
		Paint outlinePaint = strokePaints != null ? strokePaints[rangeType] : null;

		if(paint != null) {
			g.setPaint(paint);
			g.fillPolygon(p);
		}

		// An outline needs both a paint and a stroke; with only one of them nothing is drawn.
		if (outlinePaint != null && stroke != null) {
			g.setPaint(outlinePaint);
			g.setStroke(stroke);
			g.drawPolygon(pOutline);
		}

		g.setPaint(oldPaint);
		g.setStroke(oldStroke);

	}

	public void dispose()
	{
		super.dispose();
		final DateArea dg = getDateArea();
		if (dg != null)
			dg.removeDateChangeListener(this);
	}

	public void gridChanged(PropertyChangeEvent evt)
	{
		needsStyleUpdate = true;
	}

	public DateArea getDateArea()
	{
		return (DateArea) getDateGridContainer();
	}

	/**
	 * @return The paints
	 * @see #paints
	 */
	public Paint[] getPaints()
	{
		return paints;
	}

	/**
	 * @see #paints
	 */
	public void setPaints(Paint[] paints)
	{
		// A null array is replaced with four empty slots, one per selection type 0 to 3.
		this.paints = paints != null ? paints : new Paint[4];
		needsStyleUpdate = true;
	}

	/**
	 * @see #paints
	 */
	public Paint getPaint(int type)
	{
		return paints[type];
	}

	/**
	 * @see #paints
	 */
	public void setPaint(int type, Paint paint)
	{
		this.paints[type] = paint;
		needsStyleUpdate = true;
	}

	/**
	 * @return The strokes
	 * @see #strokes
	 */
	public Stroke[] getStrokes()
	{
		return strokes;
	}

	/**
	 * @see #strokes
	 */
	public void setStrokes(Stroke[] strokes)
	{
		this.strokes = strokes != null ? strokes : new Stroke[4];
		needsStyleUpdate = true;
	}

	/**
	 * @see #strokes
	 */
	public Stroke getStroke(int type)
	{
		return strokes[type];
	}

	/**
	 * @see #strokes
	 */
	public void setStroke(int type, Stroke stroke)
	{
		this.strokes[type] = stroke;
		needsStyleUpdate = true;
	}

	/**
	 * @return The outline paints
	 * @see #strokePaints
	 */
	public Paint[] getStrokePaints()
	{
		return strokePaints;
	}

	/**
	 * @see #strokePaints
	 */
	public void setStrokePaints(Paint[] strokePaints)
	{
		this.strokePaints = strokePaints != null ? strokePaints : new Paint[4];
		needsStyleUpdate = true;
	}

	/**
	 * @see #strokePaints
	 */
	public Paint getStokePaint(int type)
	{
		return strokePaints[type];
	}

	/**
	 * @see #strokePaints
	 */
	public void setStokePaint(int type, Paint paint)
	{
		this.strokePaints[type] = paint;
		needsStyleUpdate = true;
	}

	/**
	 * @see #cellOutlineModes
	 */
	public int[] getCellOutlineModes()
	{
		return cellOutlineModes;
	}

	/**
	 * @return true if the selction range should be hidden when the selection is not aligned with a cell boundary, otherwise false
	 */
	public boolean isHideWhenNotExactCellDateRange() {
		return hideWhenNotExactCellDateRange;
	}

	public void setHideWhenNotExactCellDateRange(boolean hideWhenNotExactCellDateRange) {
		this.hideWhenNotExactCellDateRange = hideWhenNotExactCellDateRange;
	}
	
	/**
	 * @see #cellOutlineModes
	 */
	public void setCellOutlineModes(int[] cellOutlineModes)
	{
		// The default uses outline mode 1 for all four types.
		this.cellOutlineModes = cellOutlineModes != null ? cellOutlineModes : new int[] {1, 1, 1, 1};
	}

	/**
	 * @see #cellOutlineModes
	 */
	public int getCellOutlineMode(int type)
	{
		return cellOutlineModes[type];
	}

	/**
	 * @see #cellOutlineModes
	 */
	public void setCellOutlineMode(int type, int outlineDraw)
	{
		this.cellOutlineModes[type] = outlineDraw;
	}

	public boolean isShowSelectionWhenSelecting()
	{
		return showSelectionWhenSelecting;
	}

	public void setShowSelectionWhenSelecting(boolean showSelectionWhenSelecting)
	{
		this.showSelectionWhenSelecting = showSelectionWhenSelecting;
	}

	private void updateStyleInfo()
	{
		Stroke s;

		float lineSizeOffset = 0;

		hasStyles = false;
		// All four types are scanned, because the widest BasicStroke among them sets the repaint
		// margin.
		for(int i = 0; i <= 3; i++) {

			// Updates line size offset for repaint to work properly
			s = strokes != null ? strokes[i] : null;

			if(s instanceof BasicStroke) {
				BasicStroke bs = (BasicStroke) s;
				lineSizeOffset = Math.max(bs.getLineWidth(), lineSizeOffset);
			}

			// Checks if there are any styles associated with the cells

			if(hasStyles || (paints[i] == null && strokePaints[i] == null && s == null)) continue;

			hasStyles = true;
		}

		// At least 1 pixel. For example, a stroke width of 2.5 gives a 3 pixel margin.
		repaintMargin = Math.max(1, (int) Math.ceil(lineSizeOffset));

		needsStyleUpdate = false;
	}

	public void dateRangeChanged(DateChangeEvent evt)
	{
		int type = evt.getType();
		// Types outside 0 to 3 are ignored; the style arrays have only four slots.
		if(type < 0 || type > 3) return;

		setSelectionRange(evt.getNewRange(), type);
	}

	private void setSelectionRange(ImmutableDateRange range, int type)
	{
		DateGrid dg = getDateGrid();
		if(range != null && dg != null) {
			// The stored range is the part that overlaps the grid, so areas outside the grid are
			// not repainted.
			range = range.createIntersection(dg.getDateRange());
		}

		// The old area and the new area are both repainted so the previous selection gets erased.
		if(selectionRanges[type] != null) repaintDateRange(selectionRanges[type], type);
		if(range != null) repaintDateRange(range, type);
		selectionRanges[type] = range;

		// Ranges of type 0 and 1 replace each other
		if(type == 1 && selectionRanges[0] != null) {
			// The cleared range is repainted with the new type's outline mode and not its own.
			repaintDateRange(selectionRanges[0], type);
			selectionRanges[0] = null;
		} else if(type == 0 && selectionRanges[1] != null) {
			repaintDateRange(selectionRanges[1], type);
			selectionRanges[1] = null;
		}
	}

	/**
	 * Repaints the cells covered by the date range, including the outline margin.
	 */
	protected void repaintDateRange(DateRangeI range, int type)
	{
		final DateGrid dg = getDateGrid();
		DateArea dateArea = getDateArea();
		if(dateArea == null || dg == null || range == null) return;
		TimeZone tz = range.getTimeZone();

		Point startRC = dg.getCell(range.getStartMillis(), tz, true);
		Point endRC = dg.getCell(range.getEndMillis(), tz, true);

		int drawMode = cellOutlineModes != null ? cellOutlineModes[type] : 1;
		final Rectangle bounds = dg.getBoundingBox(startRC.y, startRC.x, endRC.y, endRC.x, drawMode, false);
		// The box grows by the stroke margin so that wide outlines are fully repainted.
		bounds.grow(repaintMargin, repaintMargin);

		dateArea.getComponent().repaint(bounds);
	}

}
