package com.solterio.calendar.header;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.decorators.Decorator;
import com.solterio.calendar.decorators.DecoratorSupport;
import com.solterio.calendar.decorators.GridDecorator;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A header laid along one edge of a grid that follows a tracked component. The header is the view
 * of its own scroll pane. That pane's viewport is moved to mirror the tracked component's
 * position, so the header scrolls in step with it without scroll bars of its own.
 */
public abstract class AbstractGridHeader extends JComponent
	implements InteractionListener, GridContainer, Header, PropertyChangeListener, Scrollable {

    /**
     * Axis values for primaryDimension: HOR for headers on TOP or BOTTOM, VER for LEFT or RIGHT.
     */
    protected static final int HOR = 0;
    protected static final int VER = 1;

    protected final DecoratorSupport decoratorSupport = new DecoratorSupport();

	private final GridContainer gridContainer;
	private final JComponent trackedComponent;
	private final boolean horizontal;
	private final transient JScrollPane scrollPane;
	private transient boolean backBufferInvalid = true;
	private transient Image backBuffer = null;
	private boolean cacheWithBackBuffer = false;
	private Integer preferredSecondarySizeOverride = null;
	private final int edge;
	private boolean beforeGrid;
	private Boolean useStartDate = null;
	private int primaryDimension;
	private Paint backgroundPaint = null;

	private boolean printing = false;

	private final ComponentAdapter trackedComponentListener	 = new ComponentAdapter() { // Reused for all listeners

		public void componentResized(ComponentEvent e) {
			backBufferInvalid = true;
			revalidate();
			repaint();
		}

		public void componentMoved(ComponentEvent e) {
			// The tracked component gets a negative location when it is scrolled, so negating it
			// gives the view position; e.g. a tracked x of -250 shows this header from x 250. Only
			// the primary axis follows; the other coordinate stays 0.
			Point pt = !horizontal ? new Point(0, -e.getComponent().getY()) : new Point(-e.getComponent().getX(), 0);
			scrollPane.getViewport().setViewPosition(pt);

			backBufferInvalid = true;
			revalidate();
			repaint();
		}
	};

	private final transient ListenerSet interactionListeners = new ListenerSet(InteractionListener.class);

	protected AbstractGridHeader(GridContainer gridContainer, JComponent compToTrack, int edge)
	{
		this.gridContainer = gridContainer;
		this.trackedComponent = compToTrack;
		this.edge = edge;
		this.horizontal = (edge == SwingConstants.TOP || edge == SwingConstants.BOTTOM);

		// Scroll bars are never shown, so the pane only clips and offsets the header. Its size
		// methods delegate to the header so the surrounding layout sizes the pane as it would the
		// header.
		scrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
			public Dimension getMinimumSize() {
				return AbstractGridHeader.this.getMinimumSize();
			}

			public Dimension getPreferredSize() {
				return AbstractGridHeader.this.getPreferredSize();
			}

			public Dimension getMaximumSize() {
				return AbstractGridHeader.this.getMaximumSize();
			}
		};
		// Blit mode copies pixels already on screen when the view position changes, so only the
		// uncovered strip is repainted.
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		scrollPane.getViewport().setBackground(getBackground());
		scrollPane.setBorder(null);

		beforeGrid = (edge == SwingConstants.LEFT || edge == SwingConstants.TOP);
		primaryDimension = (edge == SwingConstants.LEFT || edge == SwingConstants.RIGHT) ? VER : HOR;

		// Enabling these events makes processEvent receive them even with no listeners, so
		// decorators always see them first.
		enableEvents(AWTEvent.KEY_EVENT_MASK + AWTEvent.MOUSE_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK);
		this.trackedComponent.addComponentListener(trackedComponentListener);

		// The same adapter instance is used everywhere so it can be removed by identity.
		gridContainer.addGridListener(this, true);
	}

	public void addNotify() {
		super.addNotify();

		// Removing before adding keeps exactly one registration, both right after the
		// constructor's registration and after a removeNotify.
		trackedComponent.removeComponentListener(trackedComponentListener);
		trackedComponent.addComponentListener(trackedComponentListener);
		gridContainer.addGridListener(this, true);
	}

	public void removeNotify() {
		super.removeNotify();

		// While not displayed the header is unhooked from the tracked component and the grid;
		// addNotify hooks it up again.
		trackedComponent.removeComponentListener(trackedComponentListener);
		gridContainer.removeGridListener(this);
	}

	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		// The back buffer is skipped when caching is off, while printing, or when either side is
		// 4096 px or more, which keeps the image size bounded.
		if (isCacheWithBackBuffer() == false || w >= 4096 || h >= 4096) {
			super.paint(g);
		} else {
			// A width and height of -1 when there is no buffer never equal a real size, so the
			// first paint always creates the image.
			int bbw = (backBuffer != null) ? backBuffer.getWidth(null) : -1;
			int bbh = (backBuffer != null) ? backBuffer.getHeight(null) : -1;

			// The buffer is redrawn when it is marked invalid or the size changed. A new image is
			// made only on a size change; otherwise the old one is painted over.
			final boolean repaintBB = backBufferInvalid || bbw != w || bbh != h;
			if (repaintBB) {
				backBufferInvalid = false;

				if (bbw != w || bbh != h) {
					if (backBuffer != null)
						backBuffer.flush();

					backBuffer = GfxUtil.getDefaultConfiguration().createCompatibleImage(w, h);
				}

				Graphics2D grp = (Graphics2D) backBuffer.getGraphics();
				super.paint(grp);
				grp.dispose();
			}

			g.drawImage(backBuffer, 0, 0, null);
		}
	}

	protected void paintComponent(Graphics g) {
		final Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		// backgroundPaint, when set, takes precedence over the background color. The previous
		// paint is restored before decorators draw on top of the fill.
		g2d.setPaint(backgroundPaint != null ? backgroundPaint : getBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setPaint(oldPaint);

		decoratorSupport.paintDecorations((Graphics2D) g, new Rectangle(getComponent().getSize()));
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		if (scrollPane != null) // Called via a super constructor before the scrollPane var have been set (horrible but working)
			scrollPane.getViewport().setBackground(color);
	}

	public void setBackgroundPaint(Paint paint) {
		backgroundPaint = paint;
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	/** Honor print state when setting cacheWithBackBuffer, as we never
	 * want to use cacheWithBackBuffer when printing.
	 */
	public void print(Graphics g) {
		// This flag makes isCacheWithBackBuffer false, so printed output is painted directly. The
		// finally block clears it even if printing throws.
		printing = true;
		try {
			super.print(g);
		} finally {
			printing = false;
		}
	}

	/**
	 * Returns the primary dimension of this header, {@link #HOR} or {@link #VER}.
	 */
	public int getPrimDim() {
		return primaryDimension;
	}

    public int getPrimaryDimension()
    {
        return primaryDimension;
    }

	/**
	 * Returns if this is an edge of the calendar and if so it's location.
	 *
	 * @return One of the constants in SwingConstants.
	 * @see javax.swing.SwingConstants#NORTH
	 * @see javax.swing.SwingConstants#EAST
	 * @see javax.swing.SwingConstants#SOUTH
	 * @see javax.swing.SwingConstants#WEST
	 */
	public int getEdge() {
		return edge;
	}

	public boolean shouldUseStartDate() {
		// With no explicit setting, only headers before the grid (LEFT or TOP) use the start date.
		return useStartDate != null ? useStartDate : beforeGrid;
	}

	public Boolean getUseStartDate() {
		return useStartDate;
	}

	public void setUseStartDate(Boolean useStartDate) {
		this.useStartDate = useStartDate;
	}

	/** Returns true if this Header is placed before the grid pane.
	 */
	public boolean isBeforeGrid() {
		return beforeGrid;
	}

	protected void processEvent(AWTEvent e) {
		// Decorators get each event first. When one returns true, the cursor reset and normal
		// dispatch to listeners are both skipped. A null cursor means the parent's cursor is
		// shown.
		if (decoratorSupport.processEvent(e) == false) {
			if (e instanceof MouseEvent && e.getID() == MouseEvent.MOUSE_MOVED)
				setCursor(null);

			super.processEvent(e);
		}
	}

	public void clearBackBuffer() {
		// This only marks the buffer. The repaint happens on the next paint, so callers must
		// repaint to see the change.
		backBufferInvalid = true;
	}

	/**
	 * Returns whether or not we want to use a back buffer.
	 *
	 * @return whether or not we want to use a back buffer.
	 * @see #setCacheWithBackBuffer(boolean)
	 */
	public boolean isCacheWithBackBuffer() {
		return cacheWithBackBuffer && printing == false;
	}

	/**
	 * Set if we want use a back buffer. This could enhance the performance when the
	 * header is heavy to paint.
	 *
	 * @param cachingEnabled If painting should be cached in a back buffer.
	 */
	public void setCacheWithBackBuffer(boolean cachingEnabled) {
		cacheWithBackBuffer = cachingEnabled;
	}


	/**
	 * Gets the preferred size of this component.
	 *
	 * @return A dimension object indicating this component's preferred size.
	 * @see #getMinimumSize()
	 * @see java.awt.LayoutManager
	 */
	public Dimension getPreferredSize() {
		// The secondary size comes from the grid and the primary length from the tracked
		// component, so the header spans the same length as the tracked component.
		int offset = getPreferredSecondarySize();

		Dimension minSize = trackedComponent.getPreferredSize();

		return !horizontal
			? new Dimension(offset, minSize.height)
			: new Dimension(minSize.width, offset);
	}

	/**
	 * Gets the mimimum size of this component.
	 *
	 * @return A dimension object indicating this component's minimum size.
	 * @see #getPreferredSize()
	 * @see java.awt.LayoutManager
	 */
	public Dimension getMinimumSize() {
		int offset = getPreferredSecondarySize();

		return !horizontal ? new Dimension(offset, 0) : new Dimension(0, offset);
	}

	/**
	 * Gets the maximum size of this component.
	 *
	 * @return A dimension object indicating this component's maximum size.
	 * @see #getMinimumSize()
	 * @see #getPreferredSize()
	 * @see java.awt.LayoutManager
	 */
	public Dimension getMaximumSize() {
		int offset = getPreferredSecondarySize();
		// 999999 leaves the primary length effectively unbounded while the secondary size stays
		// fixed.
		return !horizontal ? new Dimension(offset, 999999) : new Dimension(999999, offset);
	}

	public JComponent getTrackedComponent() {
		return trackedComponent;
	}

	/**
	 * Returns the preferred measurement for this header in the secondary direction of the header.
	 * <p>
	 * Note that this can be overridden by using {@link #setPreferredSecondarySize(Integer)}.
	 *
	 * @return The size.
	 */
	public int getPreferredSecondarySize() {
		if (preferredSecondarySizeOverride != null)
			return preferredSecondarySizeOverride;

		// A set override wins. Otherwise the grid's absolute preferred height (HOR) or width (VER)
		// is used, falling back to 30 when null, plus the scroll pane insets on that axis; e.g.
		// null with insets 2 + 2 gives 34.
		Integer prefSize = (primaryDimension == HOR)
                ? getGrid().getAbsolutePreferredHeight()
                : getGrid().getAbsolutePreferredWidth();

		return (prefSize != null ? prefSize : 30) + getSecondaryInsets();
	}

	/**
	 * Set the preferred size that this header will return when asked for its preferred size in the secondary (not
	 * primary) direction if the header.
	 *
	 * @param size The size to override with or null for none.
	 */
	public void setPreferredSecondarySize(Integer size) {
		// The header revalidates only on a real change. Passing null clears the override.
		if (MigUtil.equals(size, preferredSecondarySizeOverride) == false) {
			preferredSecondarySizeOverride = size;
			this.revalidate();
			this.repaint();
		}
	}

	/**
	 * Returns the insets on the components secondary(not primary) direction.
	 *
	 * @return the sum of top + bottom or left + right depending on primary axis.
	 */
	public int getSecondaryInsets() {
		Insets insets = getScrollPane().getInsets();
		return primaryDimension == HOR ? insets.top + insets.bottom : insets.left + insets.right;
	}

	/**
	 * Returns the insets on the components primary direction.
	 *
	 * @return the sum of left + right or top + bottom depending on primary axis.
	 */
	public int getPrimaryInsets() {
		Insets insets = getScrollPane().getInsets();
		return primaryDimension == HOR ? insets.left + insets.right : insets.top + insets.bottom;
	}

	public Grid getGrid() {
		return getHeaderGrid();
	}

	public abstract HeaderGrid getHeaderGrid();

	public JComponent getComponent() {
		return this;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public void doLayout() {
		super.doLayout();
		setGridBoundsAndLayout(getHeaderGrid());
	}

	protected void setGridBoundsAndLayout(HeaderGrid grid) {
		// The size is set before the offset and layout so the grid lays out with the current
		// bounds.
		grid.setSize(getSize());
		// This is the tracked component's origin in header coordinates. E.g. scrolled 120 px left
		// gives x -120, which is passed as the primary offset so header cells line up with the
		// grid.
		Point parentsPrefPos = SwingUtilities.convertPoint(getTrackedComponent(), 0, 0, this);
		grid.setPrimaryDimOffset(getPrimaryDimension() == HOR ? parentsPrefPos.x : parentsPrefPos.y);
		grid.layout();
	}

	/**
	 * The preferredSize as a ScrollableComponent
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Tracks the viewport height as long as it fits the minimum height of the header grid.
	 */
	public boolean getScrollableTracksViewportHeight() {
		// The header tracks the viewport while the viewport plus the pane insets reach the grid
		// minimum. Below that the header keeps its own size and is clipped.
		return scrollPane.getViewport().getHeight() + verticalInsets() >= (getHeaderGrid().getMinimumHeight());
	}

	/**
	 * Tracks the viewport width as long as it fits the minimum width of the header grid.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return scrollPane.getViewport().getWidth() + horizontalInsets() >= getHeaderGrid().getMinimumWidth();
	}

	private int horizontalInsets() {
		Insets insets = getScrollPane().getInsets();
		return insets.left + insets.right;
	}

	private int verticalInsets() {
		Insets insets = getScrollPane().getInsets();
		return insets.top + insets.bottom;
	}

	/**
	 * returns 0 - should never scroll
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 0;
	}

	/**
	 * returns 0 - should never scroll
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 0;
	}

	public void addDecorators(Collection decorators) {
		decoratorSupport.addDecorators(decorators);
	}

	public void addDecorator(GridDecorator d) {
		decoratorSupport.addDecorator(d);
	}

	public void removeDecorator(GridDecorator d) {
		decoratorSupport.removeDecorator(d);
	}

	public void removeDecorators() {
		decoratorSupport.removeDecorators();
	}

	public void removeDecorators(Collection grids) {
		decoratorSupport.removeDecorators(grids);
	}

	public List getDecorators() {
		return decoratorSupport.getDecorators();
	}

	public Decorator getDecorator(Class decClass, boolean subClasses) {
		return decoratorSupport.getDecorator(decClass, subClasses);
	}

	public void addInteractionListener(InteractionListener l) {
		addInteractionListener(l, false);
	}

	public void addInteractionListener(InteractionListener l, boolean weakRef) {
		interactionListeners.add(l, weakRef);
	}

	public void removeInteractionListener(InteractionListener l) {
		interactionListeners.remove(l);
	}

	protected void fireInteractionOccured(InteractionEvent ev) {
		interactionListeners.fireEvent(ev);
	}

	public void interactionOccured(InteractionEvent ev) {
		fireInteractionOccured(ev);
	}

	private final transient ListenerSet gridListeners = new ListenerSet(PropertyChangeListener.class);

	public void addGridListener(PropertyChangeListener l) {
		addGridListener(l, false);
	}

	public void addGridListener(PropertyChangeListener l, boolean weakRef) {
		gridListeners.add(l, weakRef);
	}

	public void removeGridListener(PropertyChangeListener l) {
		gridListeners.remove(l);
	}

	protected boolean fireStructureChanged(String eventId, Object oldValue, Object newValue) {
		return gridListeners.fireEvent(new PropertyChangeEvent(this, eventId, oldValue, newValue));
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Any grid property change invalidates the buffer and triggers a new layout and paint.
		clearBackBuffer();
		revalidate();
		repaint();
	}

}
