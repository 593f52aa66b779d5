/*
 * Marks the parts of the grid that are covered by the date area's activity views. doPaint first
 * paints the not-occupied shape over the bounds of the grid's whole date range. It then paints the
 * occupied shape over the bounds of each activity view's range. Each range can be filtered by
 * model, rounded outward to a range type, and merged with the continuous ranges that follow it.
 * The static factories build default shapes: a fill and/or outline for occupied spans, and an
 * outline–fill–outline row of dividers for free spans. Both are placed in a thin strip along one
 * edge when no placement is given.
 */
package com.solterio.calendar.decorators;

import com.solterio.ashape.layout.RowAShapeLayout;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.DividerAShape;
import com.solterio.ashape.shapes.DrawAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.filter.Filter;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * An decorator for showing what hours contains activities.<br>
 * Can either mark occupied or non-occupied time spans, or both.
 *
 */
public class OccupiedDecorator extends AbstractDateGridDecorator
{
	/**
	 * Thickness of the default placement strip used when no PlaceRect is supplied.
	 */
	public static final int DEFAULT_SIZE = 5;

	/**
	 * Shape for covering occupied time spans.
	 */
	private RootAShape occupiedShape;
	/**
	 * Shape for covering the whole date range of the grid, painted below the occupied shapes.
	 */
	private RootAShape notOccupiedShape;

	/**
	 * When true, each run of following activity ranges that are continuous with the current one is
	 * painted as one combined range.
	 */
	private boolean mergeOverlapping;

	/**
	 * When non-null, each activity range is copied and rounded outward with roundExpand using this
	 * value before merging and painting.
	 */
	private Integer roundToRangeType;
	/**
	 * Tested against an activity view's model; a view it rejects does not start a painted range.
	 */
	private Filter filter = null;


	/**
	 * @see #occupiedShape
	 * @param da The date area to decorate
	 * @param layer The layer to draw at
	 * @param occupiedShape The shape to use for the occupied areas
	 * @param notOccupiedShape The shape to use for the not occupied areas
	 * @param mergeOverlapping If continuous activity date ranges should be merged and painted as one range.
	 */
	public OccupiedDecorator(DefaultDateArea da, int layer, RootAShape occupiedShape, RootAShape notOccupiedShape, boolean mergeOverlapping)
	{
		// Shapes are used as given; either one may be null, and doPaint then skips that layer.
		super(da, layer);
		this.occupiedShape = occupiedShape;
		this.notOccupiedShape = notOccupiedShape;
		this.mergeOverlapping = mergeOverlapping;
	}

	/**
	 * This version of the constructor uses the same outline paint for occupied and not-occupied shapes.
	 *
	 * @see #occupiedShape
	 * @see #OccupiedDecorator(DefaultDateArea, int, com.solterio.ashape.shapes.RootAShape, com.solterio.ashape.shapes.RootAShape, boolean)
	 */
	public OccupiedDecorator(DefaultDateArea da, int layer, Paint fillPaint, Paint notFillPaint, Paint outlinePaint, PlaceRect placeRect, boolean mergeOverlapping)
	{
		// Passes outlinePaint as both the occupied and the not-occupied outline.
		this(da, layer, fillPaint, notFillPaint, outlinePaint, outlinePaint, placeRect, mergeOverlapping);
	}

	/**
	 * @param fillPaint Can be null
	 * @param notFillPaint Can be null
	 * @param placeRect The placement of the shapes. If null a default placement of {@link #DEFAULT_SIZE} pixels is used.
	 */
	public OccupiedDecorator(DefaultDateArea da, int layer, Paint fillPaint, Paint notFillPaint, Paint outlinePaint, Paint notOutlinePaint, PlaceRect placeRect, boolean mergeOverlapping)
	{
		super(da, layer);

		// Occupied shapes run along the dimension opposite to the area's primary one: a primary
		// dimension of 0 gives 1, and any other value gives 0.
		int occupiedPrimaryDimension = da.getPrimaryDimension() == 0 ? 1 : 0;

		this.occupiedShape = createDefaultOccupiedShape(occupiedPrimaryDimension, fillPaint, outlinePaint, placeRect);
		this.notOccupiedShape = createDefaultNotOccupiedShape(occupiedPrimaryDimension, notFillPaint, notOutlinePaint, placeRect);

		this.mergeOverlapping = mergeOverlapping;
	}

	/**
	 * No state is kept between paints, because doPaint reads the views and the grid afresh each
	 * time.
	 */
	public void gridChanged(PropertyChangeEvent evt)
	{
	}

	public void doPaint(Graphics2D g, Rectangle bounds)
	{
		if(occupiedShape == null && notOccupiedShape == null) return;

		DefaultDateArea da = (DefaultDateArea) getGridContainer();
		if(da == null) return;

		DateGrid dg = getDateGrid();
		TimeSpanList activityViews = da.getActivityViews();

		if(activityViews == null) return;

		if(notOccupiedShape != null) {
			// Painted before the occupied shapes, so the occupied marks end up on top of the
			// free-time background.
			Rectangle[] cellOutlineRs = dg.getBoundsForDateRange(dg.getDateRange(), 0);

			for(int i = 0; i < cellOutlineRs.length; i++) {
				Rectangle cellBounds = cellOutlineRs[i];
				notOccupiedShape.setReferenceBounds(cellBounds);
				notOccupiedShape.paint(g, cellBounds);
			}
		}

		if(occupiedShape != null) {
			// Sorting brings continuous ranges next to each other, which the merge loop below
			// needs because it stops at the first range that is not continuous.
			if (mergeOverlapping && activityViews.size() > 1)
		        activityViews.sort();   // Needed for date range merging

			int impactSize = activityViews.size();
			for(int j = 0; j < impactSize; j++) {

				ActivityView av = (ActivityView) activityViews.get(j);
				if(this.filter != null && !this.filter.accept(av.getModel())) continue;

				DateRangeI ovRange = av.getDateRangeForReading();
				if(roundToRangeType != null) {
					// Rounding is applied to a new DateRange copy, not to the range read from the
					// view.
					ovRange = new DateRange(ovRange);
					((DateRange)ovRange).roundExpand(roundToRangeType);
				}

				if(mergeOverlapping) {
					// Example: views A, B and C where only A and B are continuous. A and B merge
					// into one range with j = 1, C breaks the loop, and the outer loop then
					// continues at C.
					for(int k = j + 1; k < impactSize; k++) {
						DateRangeI ovRange2 = activityViews.get(k).getDateRangeForReading();

						if(roundToRangeType != null) {
							ovRange2 = new DateRange(ovRange2);
							((DateRange)ovRange2).roundExpand(roundToRangeType);
						}
			            if (ovRange.isContinuous(ovRange2)) {
			                ovRange = new DateRange(ovRange, ovRange2);
			                // Setting j to k makes the outer loop's j++ resume after the last
			                // merged view.
			                j = k;
			            } else
			                break;
			        }
				}

				// One bounds rectangle set per painted range; the same shape is repositioned to
				// each rectangle.
				Rectangle[] cellOutlineRs = dg.getBoundsForDateRange(ovRange, 0);
				
				for(int i = 0; i < cellOutlineRs.length; i++) {
					Rectangle cellBounds = cellOutlineRs[i];
					occupiedShape.setReferenceBounds(cellBounds);
					occupiedShape.paint(g, cellBounds);
				}
			}
		}
	}

	public Integer getRoundToRangeType()
	{
		return roundToRangeType;
	}

	public void setRoundToRangeType(Integer roundQualifyer)
	{
		this.roundToRangeType = roundQualifyer;
	}

	public RootAShape getOccupiedShape()
	{
		return occupiedShape;
	}

	public void setOccupiedShape(RootAShape occupiedShape)
	{
		this.occupiedShape = occupiedShape;
	}

	public RootAShape getNotOccupiedShape()
	{
		return notOccupiedShape;
	}

	public void setNotOccupiedShape(RootAShape notOccupiedShape)
	{
		this.notOccupiedShape = notOccupiedShape;
	}

	public boolean getMergeOverlapping()
	{
		return mergeOverlapping;
	}

	public void setMergeOverlapping(boolean mergeOverlapping)
	{
		this.mergeOverlapping = mergeOverlapping;
	}

	public Filter getFilter()
	{
		return filter;
	}

	public void setFilter(Filter filter)
	{
		this.filter = filter;
	}

	public static RootAShape createDefaultOccupiedShape(int occupiedPrimaryDimension, Paint fillPaint, Paint outlinePaint, PlaceRect placeRect)
	{
		// Returns null when neither paint is given, which makes doPaint skip the occupied layer.
		if(fillPaint == null && outlinePaint == null) return null;

		if(placeRect == null)
			placeRect = createDefaultRect(DEFAULT_SIZE, occupiedPrimaryDimension == 1);

		RootAShape rootShape = new RootAShape();
		if(fillPaint != null)
			rootShape.addSubShape(new FillAShape("occFill", new Rectangle(0, 0, 1, 1), placeRect, fillPaint, 0));

		if(outlinePaint != null)
			rootShape.addSubShape(new DrawAShape("occOutline", new Rectangle(0, 0, 1, 1), placeRect, outlinePaint, new BasicStroke(1), 0));

		return rootShape;
	}

	public static RootAShape createDefaultNotOccupiedShape(int occupiedPrimaryDimension, Paint fillPaint, Paint outlinePaint, PlaceRect placeRect)
	{
		if(fillPaint == null && outlinePaint == null) return null;

		if(placeRect == null)
			placeRect = createDefaultRect(DEFAULT_SIZE, occupiedPrimaryDimension == 1);

		// The outer slots are 1 pixel wide when an outline paint exists and 0 otherwise. The
		// middle AtFraction(1) slot takes the remaining space for the fill.
		float midSize = outlinePaint != null ? 1 : 0;
		AtRefNumber[] sizes = new AtRefNumber[] {new AtFixed(midSize), new AtFraction(1), new AtFixed(midSize)};
		RowAShapeLayout layout = new RowAShapeLayout(occupiedPrimaryDimension, sizes);
		ContainerAShape dockShape = new ContainerAShape("noOccDock", placeRect, layout);
		// Sub-shapes are added in the same order as the sizes: outline, fill, outline.
		dockShape.addSubShape(new DividerAShape(occupiedPrimaryDimension, null, outlinePaint));
		dockShape.addSubShape(new DividerAShape(occupiedPrimaryDimension, null, fillPaint));
		dockShape.addSubShape(new DividerAShape(occupiedPrimaryDimension, null, outlinePaint));
		return new RootAShape(dockShape);
	}

	private static PlaceRect createDefaultRect(int occupiedSize, boolean verticalPrimary)
	{
		// When verticalPrimary is true the strip spans the full first axis and occupiedSize along
		// the second; otherwise the axes are swapped.
		return verticalPrimary
				? new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtStart(occupiedSize))
				: new AbsRect(new AtStart(0), new AtStart(0), new AtStart(occupiedSize), new AtEnd(0));
	}

}
