/*
 * Paints a theme shape for every nested row of the grid that the header tracks, laid out in the
 * header's own grid, and routes input events on those shapes back to per-row interactors. doPaint
 * walks the tracked grid's top-level rows and their deep nested rows, picks the first configured
 * SubRowLevel matching each row, sizes a rectangle from the row's grid lines and the header's cell
 * lines, and paints the level's shape there. Each painted row's CellEntry is cached per row and
 * keeps its bounds and interactors. processEvent only reaches entries from the latest paint, and
 * interactor notifications repaint just that row's entry.
 */
package com.solterio.calendar.decorators;

import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.view.GridRowInteractionBroker;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.calendar.grid.GridLine;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.grid.GridRowInteractor;
import com.solterio.calendar.header.AbstractGridHeader;
import com.solterio.calendar.header.HeaderGrid;
import com.solterio.calendar.header.SubRowLevel;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import javax.swing.JComponent;

public class SubRowHeaderDecorator extends AbstractGridDecorator implements PropertyChangeListener
{
	private final SubRowLevel[] levels;

	/**
	 * Row-to-entry cache keyed by object identity, so each GridRow instance keeps its own
	 * interactors across paints; cleared by gridChanged and dispose.
	 */
	private final IdentityHashMap entries = new IdentityHashMap(64);
	/**
	 * Entries actually painted in the last doPaint, in paint order; rebuilt on every paint and
	 * used to dispatch input events, so a row that was skipped or clipped away gets no events.
	 */
	private final ArrayList paintedEntries = new ArrayList(64);
	private final boolean collapseChildren;

	/**
	 * Set only when the tracked component is a GridContainer; dispose uses it to tell whether a
	 * listener must be removed.
	 */
	private PropertyChangeListener gridListener = null;

	public SubRowHeaderDecorator(AbstractGridHeader header, SubRowLevel level, int zOrder, boolean collapseChildren)
	{
		this(header, new SubRowLevel[] { level }, zOrder, collapseChildren);
	}

	public SubRowHeaderDecorator(AbstractGridHeader header, SubRowLevel[] levels, int zOrder, boolean collapseChildren)
	{
		super(header, zOrder);

		this.levels = levels;
		this.collapseChildren = collapseChildren;

		header.setCacheWithBackBuffer(false);

		JComponent tracked = header.getTrackedComponent();
		if (tracked instanceof GridContainer) {
			// Any change in the tracked grid repaints the whole header, because row positions and
			// sizes feed the layout in doPaint.
			gridListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent pce) {
					AbstractGridHeader gc = (AbstractGridHeader) getGridContainer();
					if (gc != null)
						gc.repaint();
				}
			};
			GridContainer tgc = (GridContainer) tracked;
			tgc.addGridListener(gridListener, true);
		}
	}

	public void dispose()
	{
		super.dispose();
		if (gridListener != null) {
			AbstractGridHeader gc = (AbstractGridHeader) getGridContainer();
			if (gc != null) {
				// The cast holds because gridListener is only created when the tracked component
				// is a GridContainer.
				GridContainer tgc = (GridContainer) gc.getTrackedComponent();
				tgc.removeGridListener(gridListener);
			}
		}

		entries.clear();
		paintedEntries.clear();
        }

	public void doPaint(Graphics2D g, Rectangle clip)
	{
		AbstractGridHeader header = (AbstractGridHeader) getGridContainer();
		HeaderGrid hg = (HeaderGrid) getGrid();

		if (header == null || hg == null)
			return;

		int pDimOffset = hg.getPrimaryDimOffset();

    // Get the rows of the grid in the tracked component
		GridContainer mainGrid = (GridContainer) header.getTrackedComponent();
		GridRow[] gridRows = mainGrid.getGrid().getGridRows(1);

		// Cleared before the loop so event dispatch never reaches entries laid out by an earlier
		// paint.
		paintedEntries.clear();

		// Primary dimension 0 means rows run along x, so in layoutEntry the row span becomes x and
		// width and the header cell span becomes y and height.
		boolean horizontal = hg.getPrimaryDimension() == 0;

		for (int i = 0; i < gridRows.length; i++)
        {
			GridRow nestedRow = gridRows[i];
			GridRow[] nestedLevel = nestedRow.getGridRowsDeep();
			// Lines are indexed like nestedLevel, and gls[lo] below can be read at lo ==
			// nestedLevel.length, so the line array must hold one more line than there are nested
			// rows.
			GridLine[] gls = gridRows[i].getGridLines();

			// A row without nested rows or lines is skipped; the remaining rows are still painted.
			if (nestedLevel == null || nestedLevel.length == 0 || gls == null)
				continue;

			for (int j = 0; j < nestedLevel.length; j++)
			{
				GridRow row = nestedLevel[j];

				// Zero-based level number, used for level matching and as the index of the
				// header's grid line in layoutEntry.
				int levelNumber = row.getLevel() - 1;
				SubRowLevel curLevel = findLevel(levelNumber, row);
				if (curLevel == null)
					continue;

				RootAShape rootShape = curLevel.getShape();

				if (rootShape == null)
					continue;

				int start = gls[j].getMiddleLo() + pDimOffset;

				// The first row starts one pixel earlier, and because size is measured from start,
				// that pixel is also added to its size.
				if(j==0)start--;

				// lo becomes the index of the line whose middle-hi edge ends this row: normally
				// the next row's line. With collapseChildren, a non-leaf row also spans every
				// following row with a deeper level, that is, its descendants.
				int lo = j + 1;
				if (collapseChildren && row.isLeaf() == false) {
					int recursiveLevel = row.getLevel();
					while (lo < nestedLevel.length && nestedLevel[lo].getLevel() > recursiveLevel)
						lo++;
				}

				// Rows whose line and row sizes are both zero are stepped over, so the span ends
				// at the next visible row.
				while (lo < nestedLevel.length && gls[lo].getSize() == 0 && nestedLevel[lo].getSize() == 0)
					lo++;

				// pDimOffset cancels out, so size = gls[lo].middleHi - gls[j].middleLo, plus 1 for
				// the first row and 1 more for the last; a single row with middleLo 10 and
				// middleHi 40 gives start 9 + offset and size 32.
				int size = (gls[lo].getMiddleHi()) - start + pDimOffset;
				if (j == nestedLevel.length - 1)
					size++;

				CellEntry entry = layoutEntry(hg, row, curLevel, levelNumber, start, size, horizontal);

				// entry.bounds is clipped in place, so the cached bounds used for layout, hit
				// areas and repaintBounds cover only the visible part.
				if (clip.contains(entry.bounds) == false)
					Rectangle.intersect(entry.bounds, clip, entry.bounds);
                                
                                // Slivers one pixel thick or less after clipping are neither
                                // painted nor added to paintedEntries.
                                if (entry.bounds.width<=1 || entry.bounds.height<=1)
                                    continue; 

				// The root shape is shared by every row that matches this level, so its
				// interactors (set in layoutEntry), bounds and layout are reapplied right before
				// each paint, and hit shapes are handed to the entry before the next row
				// overwrites them.
				rootShape.setReferenceBounds(entry.bounds);
				rootShape.layout();

				rootShape.paint(g, clip);

				entry.setHitAreas(rootShape.getHitShapes());
				paintedEntries.add(entry);
			}
		}
	}

	/**
	 * Returns the first level, in array order, whose row-kind filter and level range both accept
	 * the row, or null so doPaint skips the row.
	 */
	private SubRowLevel findLevel(int levelNumber, GridRow row)
	{
		for (int i = 0; i < levels.length; i++) {
			SubRowLevel level = levels[i];

			if (appliesTo(row, level.getAppliesTo()) && level.getLevels().appliesTo(levelNumber, levels.length))
				return levels[i];
		}
		return null;
	}

	/**
	 * Maps a level's appliesTo code to a row test: 0 any row, 1 non-leaf, 2 non-leaf unfolded, 3
	 * non-leaf folded, 4 leaf; any other code matches nothing.
	 */
	private boolean appliesTo(GridRow row, int appliesTo)
	{
		switch (appliesTo) {
			case 0:		return true;
			case 1:		return row.isLeaf() == false;
			case 2:		return row.isLeaf() == false && row.isFolded() == false;
			case 3:		return row.isLeaf() == false && row.isFolded() == true;
			case 4:		return row.isLeaf() == true;
			default: return false;
		}
	}

	/**
	 * Gets or creates the row's cached entry and sets its bounds. The primary span comes from
	 * start and size. The cross span runs from the header grid line at the level number, capped at
	 * the last line, to the end of the line after toIndex, which MigUtil.toBounds derives from
	 * level plus the level's expand count, with level and the last cell index as bounds.
	 */
	private CellEntry layoutEntry(Grid grid, GridRow row, SubRowLevel subLevel, int level, int start, int size, boolean horizontal)
	{
		RootAShape rootShape = subLevel.getShape();

		CellEntry entry = (CellEntry) entries.get(row);
		if (entry == null) {
			entry = new CellEntry(rootShape);
			// Interactors are built only once per row while its entry stays cached.
			entry.interactors = createInteractors(row, rootShape.getInteractions());
			entries.put(row, entry);
		}

		rootShape.setInteractors(entry.interactors);

		GridLine[] gls = grid.getGridLines(1);
		GridLine startLine = gls[Math.min(level, gls.length - 1)];

		int toIndex = MigUtil.toBounds(level + subLevel.getExpandLevels(), level, grid.getCellCount(1) - 1);
		GridLine endLine = gls[toIndex + 1];

		int start2 = startLine.getPosition();
		int width = endLine.getEnd() - start2;

		if (horizontal)
			entry.bounds.setBounds(start, start2, size, width);
		else
			entry.bounds.setBounds(start2, start, width, size);

		return entry;
	}

	/**
	 * Input events go to the interactors of every painted entry, last painted first. Consumption
	 * is checked only after all of them have seen the event, and a consumed event is not passed to
	 * the superclass. Other events go straight to the superclass.
	 */
	public void processEvent(AWTEvent e)
	{
		if (e instanceof InputEvent) {
			InputEvent ie = (InputEvent) e;

			for (int i = paintedEntries.size() - 1; i >= 0; i--) {
				Interactor[] interactors = ((CellEntry) paintedEntries.get(i)).interactors;
				if (interactors == null)
					continue;
				for (int ii = 0; ii < interactors.length; ii++) {
					interactors[ii].processEvent(ie);
				}
			}

			if (ie.isConsumed())
				return;
		}

		// Let the super class handle the rest of the events.
		super.processEvent(e);
	}

	/**
	 * Each row gets a MouseKeyInteractor, which reports to this decorator as override listener so
	 * propertyChange can repaint the row, and a GridRowInteractor; both share one broker bound to
	 * the row and the header.
	 */
	protected Interactor[] createInteractors(GridRow gridRow, Collection interactions)
	{
		AbstractGridHeader gd = (AbstractGridHeader) getGridContainer();
		GridRowInteractionBroker broker = new GridRowInteractionBroker(gridRow, gd, gd);

		MouseKeyInteractor mki = new MouseKeyInteractor(gridRow, broker, interactions);
		mki.addOverrideListener(this, true);

		return new Interactor[] { mki, new GridRowInteractor(gridRow, broker, interactions) };
	}

	/**
	 * Drops cached entries so rows of a changed grid get new entries and interactors on the next
	 * paint.
	 */
	public void gridChanged(PropertyChangeEvent cee)
	{
		entries.clear();
	}

	/**
	 * Repaints only the entry of the row whose MouseKeyInteractor fired, enlarged by the shape's
	 * repaint padding; rows without a cached entry are ignored.
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		Object source = pce.getSource();
		if (source instanceof MouseKeyInteractor == false)
			return;

		MouseKeyInteractor mki = (MouseKeyInteractor) source;
		GridRow gr = (GridRow) mki.getInteracted();
		CellEntry ce = (CellEntry) entries.get(gr);
		if (ce != null)
			ce.repaintBounds();
	}


	/**
	 * Per-row paint state: the level's shape, the last painted and clipped bounds, and the row's
	 * interactors.
	 */
	private final class CellEntry
	{
		private final RootAShape shape;
		private final Rectangle bounds = new Rectangle();
		private Interactor[] interactors = null;

		public CellEntry(RootAShape layout)
		{
			this.shape = layout;
		}

		private void repaintBounds()
		{
			AbstractGridHeader ad = (AbstractGridHeader) getGridContainer();
			if (ad != null && bounds != null) {
				ad.repaint(GfxUtil.getResizedRect(bounds, shape.getRepaintPadding(), false));
			}
		}

		/**
		 * Only MouseKeyInteractors receive the hit shapes, together with the shape's mouse
		 * listeners; interactors is set in layoutEntry before doPaint calls this.
		 */
		private void setHitAreas(ArrayList hitAreaShapes)
		{
			for (int i = 0; i < interactors.length; i++)
				if (interactors[i] instanceof MouseKeyInteractor)
					((MouseKeyInteractor) interactors[i]).setHitAreas(hitAreaShapes, shape.getMouseInteractionListeners());
		}
	}

}
