/*
 * Paints a shape over each grid cell whose date range overlaps one of the date area's no-fit
 * ranges. It also gives each painted cell its own interactor when the shape has interactions.
 * prePaint fetches the no-fit ranges and may filter them into a copy, and paintCell reads that
 * list, so it depends on prePaint having run first in the pass. Interactors are cached per cell
 * and receive fresh hit areas after each paint. processEvent forwards input events to every cached
 * interactor, and the cache is emptied when the shape or grid changes and on dispose.
 */
package com.solterio.calendar.decorators;

import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.filter.Filter;
import com.solterio.util.gfx.geometry.AbsRect;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A decorator that paints a shape in every cell that overlaps one of the no-fit date ranges
 * of the date area.
 *
 * @see com.solterio.calendar.datearea.DefaultDateArea#getNoFitDateRanges()
 * @see #setShape(RootAShape)
 */
public class NoFitShapeDecorator extends GridCellDecorator
{
	/**
	 * A map with interactors. key=row and col coded into one int (row<<16)+col, value = interactors
	 */
	private final transient HashMap interactorCache = new HashMap(64);
	
	/**
	 * One shape instance serves all cells; it is moved to each cell's bounds just before it is
	 * painted.
	 */
	private RootAShape shape;
	/**
	 * The ranges captured by prePaint for the current pass, either the date area's own list or a
	 * filtered copy of it.
	 */
	private transient TimeSpanList noFitDateRanges = null;
		
	private Filter filter = null;
	/**
	 * Created once and shared by every interactor that paintCell creates.
	 */
	private final InteractionBroker interactionBroker;


	public NoFitShapeDecorator(DefaultDateArea da, int layer, RootAShape shape)
	{
		super(da, layer, AbsRect.FILL, 0);
		// A null shape falls back to the date area's default no-fit shape.
		this.shape = shape != null ? shape : da.getDefaultNoFitShape();

		interactionBroker = new DefaultInteractionBroker(da, da);
	}

	protected void paintCell(Graphics2D g, int row, int col, Rectangle cellBounds)
	{
		DefaultDateArea da = (DefaultDateArea) getGridContainer();
		if(da == null) return;

		ImmutableDateRange cellDateRange = da.getDateGrid().getDateRangeForCell(row, col);
		// Cells that overlap no remaining no-fit range get nothing painted and no interactor.
		if(!noFitDateRanges.isTimeSpanInListOverlapping(cellDateRange)) return;

		MouseKeyInteractor[] ia = null;

		Collection interactions = shape.getInteractions();
		if(interactions != null && interactions.size() > 0) {
			// Row and column are packed into one key, e.g. row 2, col 5 gives (2<<16)+5 = 131077;
			// the keys stay distinct while col is below 65536.
			Integer cacheKey = new Integer((row << 16) + col);
			ia = (MouseKeyInteractor[]) interactorCache.get(cacheKey);

			if(ia == null) {
				ia = new MouseKeyInteractor[] {new MouseKeyInteractor(da, interactionBroker, shape.getInteractions())};
				interactorCache.put(cacheKey, ia);
			}
			// The shared shape is bound to this cell's interactors before painting.
			shape.setInteractors(ia);
		}

		shape.setReferenceBounds(cellBounds);
		shape.paint(g, null);

		// Hit shapes are read after paint, when they reflect this cell's bounds, so the
		// interactors test against this cell's position.
		if(ia != null) {
			ArrayList hitShapes = shape.getHitShapes();
			for(int i = 0; i < ia.length; i++) {
				ia[i].setHitAreas(hitShapes, shape.getMouseInteractionListeners());
			}
		}
	}

	protected boolean prePaint()
	{
		DefaultDateArea da = (DefaultDateArea) getGridContainer();
		if(da == null) return false;

		noFitDateRanges = da.getNoFitDateRanges();
		// Returns false when there is no date area or no no-fit range; otherwise it returns true,
		// even if the filter removed every range.
		if(noFitDateRanges.size() == 0) return false;

		if(filter != null) {
			// The list is cloned only at the first rejected range, so the date area's own list is
			// left unmodified. Iterating backwards keeps the indexes of unvisited entries valid
			// after each remove.
			boolean isCloned = false;
			for(int i = noFitDateRanges.size() - 1; i >= 0; i--) {
				if(!filter.accept(noFitDateRanges.get(i))) {
					if(!isCloned) {
						isCloned = true;
						noFitDateRanges = noFitDateRanges.cloneList();
					}
					noFitDateRanges.remove(i);
				}
			}
		}

		return true;
	}

	protected void postPaint()
	{
	}

	public Filter getFilter()
	{
		return filter;
	}

	public void setFilter(Filter filter)
	{
		this.filter = filter;
	}

	public RootAShape getShape()
	{
		return shape;
	}

	public void setShape(RootAShape shape)
	{
		this.shape = shape;
		// Cached interactors were built from the old shape's interactions, so they are dropped.
		interactorCache.clear();
	}

	public void processEvent(AWTEvent event)
	{
		if(event instanceof InputEvent) {
			InputEvent e = (InputEvent) event;
			Interactor[] interactors;
			// Every cached interactor receives the event whatever cell it belongs to; each one
			// tests the event against its own hit areas.
			for(Iterator it = interactorCache.values().iterator(); it.hasNext();) {
				interactors = (Interactor[]) it.next();
				if(interactors == null) continue;

				for(int i = 0; i < interactors.length; i++)
					interactors[i].processEvent(e);
			}
		}
	}

	public void dispose()
	{
		super.dispose();
		interactorCache.clear();
	}

	public void gridChanged(PropertyChangeEvent evt)
	{
		super.gridChanged(evt);
		// After a grid change a row/column key may denote a different date or position, so the
		// cache is reset.
		interactorCache.clear();
	}

}
