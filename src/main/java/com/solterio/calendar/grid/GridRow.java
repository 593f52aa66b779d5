package com.solterio.calendar.grid;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.filter.Filter;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Class representing one (of 2) dimensions in a grid.
 */
public class GridRow implements PropertyProvider, TimeSpan, Filter, PropertyChangeListener
{
	/** Property indicating the folding state of the row.
	 *  Value is Boolean.TRUE when folded; the property is removed when unfolded.
	 */
	public static final PropertyKey FOLDED = PropertyKey.getKey("folded");

	/** Property indicating the name of the row.
	 *  Value is <code>String</code>
	 */
	public static final PropertyKey NAME = PropertyKey.getKey("gridRowName");

	/**
	 * Created on the first setProperty; identity-keyed, so lookups rely on PropertyKey.getKey
	 * returning one instance per name.
	 */
	private IdentityHashMap properties = null;

	private final GridRow parent;
	private ImmutableDateRange dateRange;
	private Filter filter;

	private GridRow[] gridRows;
	private GridLine[] gridLines;
	private GridLineProvider gridLineProvider = null;
	private Paint background;
	private AtRefNumber minimumSize;
	private AtRefNumber preferredSize;
	private AtRefNumber maximumSize;

	private int start = 0;
	private int size = 0;


	private final transient ListenerSet propertyListeners = new ListenerSet(PropertyChangeListener.class);


/*================================================================*\
		Construction
	\*================================================================*/

	public GridRow(ImmutableDateRange dateRange)
	{
		this(dateRange, null);
	}

	public GridRow(ImmutableDateRange dateRange, Filter filter)
	{
		if (dateRange == null)
			throw new IllegalArgumentException("dateRange is null!");

		this.parent = null;
		this.dateRange = dateRange;
		this.filter = filter;

		if (filter != null)
			setProperty(NAME, filter.getName());
	}

	public GridRow(GridRow parentRow)
	{
		this(parentRow, null);
	}

	public GridRow(GridRow parentRow, Filter filter)
	{
		if (parentRow == null)
			throw new IllegalArgumentException("parentRow is null!");

		this.parent = parentRow;
		// A child starts with its parent's date range.
		this.dateRange = parentRow.getDateRange();
		this.filter = filter;

		if (filter != null)
			setProperty(NAME, filter.getName());
	}

/*================================================================*\
		General Getters/Setters
	\*================================================================*/

	public GridRow getParent()
	{
		return parent;
	}

	public AtRefNumber getMinimumSize() {
		return minimumSize;
	}

	public void setMinimumSize(AtRefNumber minimumSize) {
		this.minimumSize = minimumSize;
	}

	public AtRefNumber getPreferredSize() {
		return preferredSize;
	}

	public void setPreferredSize(AtRefNumber preferredSize) {
		this.preferredSize = preferredSize;
	}

	public AtRefNumber getMaximumSize() {
		return maximumSize;
	}

	public void setMaximumSize(AtRefNumber maximumSize) {
		this.maximumSize = maximumSize;
	}

	public AtRefNumber[] getSizes()
	{
		// A new array each call; changes to it do not reach the row until setSizes.
		return new AtRefNumber[] {minimumSize, preferredSize, maximumSize};
	}

	/**
	 * The array must hold at least three entries: minimum, preferred and maximum.
	 */
	public void setSizes(AtRefNumber[] sizes)
	{
		minimumSize = sizes[0];
		preferredSize = sizes[1];
		maximumSize = sizes[2];
	}

	/**
	 * Returns if this row or any of the parent rows are folded, including self.
	 * @return If this row or any of the parent rows are folded, including self.
	 */
	public boolean isFoldedUpwards()
	{
		GridRow gr = this;
		while (gr != null) {
			if (gr.isFolded())
				return true;

			gr = gr.getParent();
		}

		return false;
	}

	/**
	 * Returns if any of the parent rows are folded, not including self.
	 * @return If any of the parent rows are folded, not including self.
	 */
	public boolean isFoldedAbove()
	{
		GridRow gr = getParent();
		while (gr != null) {
			if (gr.isFolded())
				return true;

			gr = gr.getParent();
		}

		return false;
	}

	public boolean isFolded() {
		return MigUtil.isTrue(getProperty(FOLDED));
	}

	public void setFolded(boolean folded) {
		// Unfolding removes the property instead of storing false, so containsProperty is false
		// when unfolded.
		if (folded)
			setProperty(FOLDED, Boolean.TRUE);
		else
			removeProperty(FOLDED);
	}

	/**
	 * Returns the level of this grid row. The element without parents will have 0.
	 * <p>
	 * The level is the same as the number of parents that grid row has.
	 *
	 * @return the level of this grid row
	 */
	public int getLevel()
	{
		// Walks the parent chain, so the cost grows with depth.
		GridRow gr = parent;
		int count = 0;
		while (gr != null) {
			gr = gr.getParent();
			count++;
		}

		return count;
	}
	
	public Paint getBackground() {
		return background;
	}



	public void setBackground(Paint background) {
		this.background = background;
	}

	public ImmutableDateRange getDateRange() {
		return dateRange;
	}

	public void setDateRange(ImmutableDateRange dateRange) {
		this.dateRange = dateRange;
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getEnd() {
		return start + size;
	}

	public int getMiddleLo()
	{
		return start + (size >> 1);
	}

	public int getMiddleHi()
	{
		// Rounds half up: size 5 from start 0 gives 3, while getMiddleLo gives 2.
		return start + (int) (size/2f + 0.5f);
	}

	public int getPosition(float pos) {
		// pos is a fraction of the size; 0.5 on size 5 gives start + 3.
		return start + (int) (size * pos + 0.5f);
	}

	public boolean contains(int pos)
	{
		// The start is inside and the end is not.
		return pos >= this.start && pos < this.start + size;
	}

	public int compareTo(Object o) {
		return dateRange.compareTo(o);
	}

	/**
	 * Calculates which row, outside of the nested row boundaries (eg top or bottom), that would contain this position.
	 * @param pos x or y depending on what dimension this GridRow represents
	 * @return A negative value for rows before this row, a positive value for rows after it and 0 otherwise.
	 */
	public int estimateExternalRow(int pos)
	{
		int i;
		if (size > 0) {
			if (pos < start) {
				// Integer division truncates toward zero, so one step further out is subtracted:
				// start 100, size 20, pos 70 gives -1 + -1 = -2.
				i = (pos - start) / size - 1;
			} else {
				int end = getEnd();
				if (pos >= end) {
					// Row end 120, size 20, pos 125 gives 0 + 1 = 1.
					i = (pos - end) / size + 1;
				} else {
					i = 0;
				}
			}
		} else {
			// A zero or negative size would divide by zero, so everything counts as inside.
			i = 0;
		}
		return i;
	}

	/**
	 * Returns <code>true</code> if this is a leaf node, i.e. has no children.
	 *
	 * @return true if this is a leaf node
	 */
	public boolean isLeaf()
	{
		// An empty array counts as a leaf too.
		return gridRows == null || gridRows.length == 0;
	}

	public GridLineProvider getGridLineProvider()
	{
		return gridLineProvider;
	}

	public GridLine[] getGridLines()
	{
		// Created lazily when a provider is set but the lines were never built.
		if (gridLines == null && gridLineProvider != null)
			gridLines = gridLineProvider.createGridLines(getGridRowsDeep());

		return gridLines;
	}

	public GridRow[] getGridRows()
	{
		return gridRows;
	}

	public void setGridRows(GridRow[] gridRows, GridLineProvider gridLineProvider)
	{
		// Listeners on the old children are removed before they are replaced.
		if (this.gridRows != null)
			GridUtil.registerRowListeners(this, this.gridRows, false);

		this.gridRows = gridRows;
		this.gridLineProvider = gridLineProvider;
		// The lines are rebuilt for the new deep row list, which the provider sizes its array
		// from.
		this.gridLines = gridLineProvider != null ? gridLineProvider.createGridLines(getGridRowsDeep()) : null;

		if (this.gridRows != null)
			GridUtil.registerRowListeners(this, this.gridRows, true);
	}

	public int getGridRowCount()
	{
		return gridRows != null ? gridRows.length : 0;
	}

	public int getIndexOfGridRow(GridRow subRow)
	{
		if (gridRows != null) {
			for (int i = 0; i < gridRows.length; i++) {
				if (gridRows[i] == subRow)
					return i;
			}
		}
		return -1;
	}

	public GridRow[] getGridRowsDeep()
	{
		if (gridRows != null) {
			// Both flags true: every descendant is added, containers before their own children.
			ArrayList list = collectRows(true, true, new ArrayList(32));
			return (GridRow[]) list.toArray(new GridRow[list.size()]);
		} else {
			return new GridRow[0];
		}
	}

	private ArrayList collectRows(boolean lowestOnly, boolean nonContainers, ArrayList l)
	{
		if (gridRows != null) {
			for (int i = 0; i < gridRows.length; i++) {
				GridRow dateRows = gridRows[i];
				boolean liu = dateRows.isLeaf();

				// A leaf is added when nonContainers is set, a container when lowestOnly is set.
				if ((liu && nonContainers) || (!liu && lowestOnly))
					l.add(dateRows);

				if (!liu)
					dateRows.collectRows(lowestOnly, nonContainers, l);
			}
		}

		return l;
	}

	public Object getProperty(PropertyKey key) {
		return properties != null ? properties.get(key) : null;
	}

	public boolean containsProperty(PropertyKey key) {
		return properties != null && properties.containsKey(key);
	}

	/**
	 * Associates the specified value with the specified property key. If
	 * this element previously contained a mapping for this key, the old
	 * value is replaced.
	 *
	 * @param key key with which the specified value is to be associated.
	 * @param value value to be associated with the specified key.
	 * @return previous value associated with specified key, or <tt>null</tt> if there was no mapping for that key.
	 *
	 * @throws NullPointerException if the specified key is <tt>null</tt>.
	 */
	public Object setProperty(PropertyKey key, Object value)
	{
		if (properties == null)
			properties = new IdentityHashMap(4);

		Object prev = properties.put(key, value);

		// No event is fired when the new value equals the old.
		firePropertyChangeEvent(key.getName(), prev, value);

		return prev;
	}

	/**
	 * Removes the property associated with this key.
	 *
	 * @param key key to removed
	 * @return previous value associated with the specified key. Returns <tt>null</tt> if there was no mapping
	 *         for the key, or if the elements collection of properties had
	 *         not yet been instantiated.
	 */
	public Object removeProperty(PropertyKey key)
	{
		Object val = null;
		if (properties != null) {
			val = properties.remove(key);
			// Also fires when the key was absent, but firePropertyChangeEvent drops it because
			// both values are null.
			firePropertyChangeEvent(key.getName(), val, null);
		}
		return val;
	}

	/**
	 * Adds the specified PropertyChangeListener.
	 *
	 * @param l PropertyChangeListener to be added to the ListenerSet.
	 */
	public void addPropertyListener(PropertyChangeListener l)
	{
		addPropertyListener(l, false);
	}

	/**
	 * Adds the specified PropertyChangeListener.
	 *
	 * @param l PropertyChangeListener to be added to the ListenerSet.
	 * @param weak If <code>true</code>, a weak reference is added.
	 */
	public void addPropertyListener(PropertyChangeListener l, boolean weak)
	{
		propertyListeners.add(l, weak);
	}

	/**
	 * Removes the specified PropertyChangeListener.
	 *
	 * @param l PropertyChangeListener to be removed.
	 */
	public void removePropertyListener(PropertyChangeListener l)
	{
		propertyListeners.remove(l);
	}

	/**
	 * Should property events be generated or not.
	 *
	 * @return <code>true</code> if no events should be generated.
	 */
	public boolean isIgnorePropertyEvents()
	{
		return propertyListeners.isIgnoreEvents();
	}

	/**
	 * Orders the class to not generate any events.
	 *
	 * @param b <code>true</code> if events should be ignored.
	 * @return The previous value of this flag
	 */
	public boolean setIgnorePropertyEvents(boolean b)
	{
		return propertyListeners.setIgnoreEvents(b);
	}


	protected void firePropertyChangeEvent(String key, Object oldVal, Object newVal)
	{
		if (MigUtil.equals(oldVal, newVal))
			return;

		propertyListeners.fireEvent(new PropertyChangeEvent(this, key, oldVal, newVal));
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		// Events from the child rows are passed on to this row's listeners.
		propertyListeners.fireEvent(e);
	}

	public String toString()
	{
		return "GridRow: " + getName();
	}

	// TimeSpan
	public MutableDateRange getDateRangeClone()
	{
		return new DateRange(dateRange);
	}

	public DateRangeI getDateRangeForReading()
	{
		return dateRange;
	}

	public MutableDateRange getWritableDateRange()
	{
		throw new UnsupportedOperationException("GridRow can't return a mutable date range");
	}

	// Filter
	public String getName()
	{
		// The filter name wins over the NAME property.
		return filter != null ? filter.getName() : (String) getProperty(NAME);
	}

	public boolean accept(Object pojo)
	{
		// A row without a filter accepts everything.
		return filter == null || filter.accept(pojo);
	}
}
