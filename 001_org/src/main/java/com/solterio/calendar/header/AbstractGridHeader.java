/*
 * Base Swing component for a header strip along one edge of a tracked component. It lays out a
 * HeaderGrid, which subclasses supply through getHeaderGrid, so that its cells line up with the
 * tracked component. The header sits inside its own borderless scroll pane, and that pane's size
 * methods mirror the header's. A listener on the tracked component shifts the viewport and
 * invalidates the cached image whenever that component moves or resizes. Painting fills the
 * background and then lets DecoratorSupport draw, optionally through a back buffer that is rebuilt
 * only when marked invalid or resized; interaction events are relayed to the header's own
 * listeners.
 */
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
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class AbstractGridHeader extends JComponent implements InteractionListener, GridContainer, Header, PropertyChangeListener, Scrollable {

    /**
     * Values for primDim: HOR when the header runs along the top or bottom, VER when it runs along
     * the left or right.
     */
    protected static final int HOR = 0;
    protected static final int VER = 1;

    // -----------------------------------  Fields -----------------------------------------

    protected final DecoratorSupport decoratorSupport = new DecoratorSupport();

    /**
     * Source of grid change events; the header registers itself with it on construction and again
     * on addNotify.
     */
    private final GridContainer gridContainer;

    /**
     * Component the header aligns with: its preferred size sets the header's primary extent, and
     * its moves shift the viewport.
     */
    private final JComponent trackedComponent;

    /**
     * True for TOP or BOTTOM edges; width then follows the tracked component and height is the
     * secondary size.
     */
    private final boolean vertical;

    private final transient JScrollPane scrollPane;

    /**
     * Starts true, so the first cached paint always renders into the image; later it forces a
     * repaint into the existing image.
     */
    private transient boolean backBufferInvalid = true;
    private transient Image backBuffer = null;
    private boolean cacheWithBackBuffer = false;

    /**
     * Explicit secondary size; null means it is derived from the grid's absolute preferred size.
     */
    private Integer preferredSecondarySize = null;

    private final int edge;
    /**
     * True for LEFT or TOP edges; it is the default answer of shouldUseStartDate.
     */
    private boolean beforeGrid;

    /**
     * Tri-state override: null defers to beforeGrid.
     */
    private Boolean useStartDate = null;
    private int primDim;

    private Paint backgroundPaint = null;

    /**
     * Set only while print runs, which turns the back buffer off so output goes straight to the
     * printer graphics.
     */
    private boolean printing = false;


    // ---------------------------------  Constructors  -------------------------------------

    protected AbstractGridHeader(GridContainer gridContainer, JComponent component, int edge) {
        super();
        this.gridContainer = gridContainer;
        this.trackedComponent = component;
        this.edge = edge;
        this.vertical = edge == SwingConstants.TOP || edge == SwingConstants.BOTTOM;

        // The pane's size methods delegate to the header, so a layout holding the scroll pane
        // sizes it exactly like the header, without scroll bars.
        scrollPane = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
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
        // Blit mode copies already painted pixels when the view position changes, which happens on
        // every move of the tracked component.
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.getViewport().setBackground(getBackground());
        scrollPane.setBorder(null);

        beforeGrid = edge == SwingConstants.LEFT || edge == SwingConstants.TOP;
        // LEFT/RIGHT headers run along y (VER = 1); TOP/BOTTOM headers run along x (HOR = 0).
        primDim = edge == SwingConstants.LEFT || edge == SwingConstants.RIGHT ? 1 : 0;

        // Enabling these masks routes key and mouse events through processEvent even before any
        // listener is added, so the decorators see them.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        // resizeListener is already set here because field initializers run before the constructor
        // body.
        trackedComponent.addComponentListener(resizeListener);

        gridContainer.addGridListener(this, true);
    }

    public void addNotify() {
        super.addNotify();

        // Removing it first keeps the listener registered at most once, since the constructor
        // already added it.
        trackedComponent.removeComponentListener(resizeListener);
        trackedComponent.addComponentListener(resizeListener);

        // Re-registers with the same flag as the constructor, undoing the removal done in
        // removeNotify.
        gridContainer.addGridListener(this, true);
    }

    public void removeNotify() {
        super.removeNotify();

        // Detaching on removal stops the tracked component and grid container from notifying a
        // header that is not displayed.
        trackedComponent.removeComponentListener(resizeListener);

        gridContainer.removeGridListener(this);
    }

    // -----------------------------------  Overridden JComponent methods  -----------------------------------------

    public void paint(Graphics bg) {
        int w = getWidth();
        int h = getHeight();

        // The buffer is used only when caching is on, printing is off and both sides are under
        // 4096 pixels; larger headers paint directly.
        if (isCacheWithBackBuffer() && w < 4096 && h < 4096) {
            int bbW = backBuffer != null ? backBuffer.getWidth(null) : -1;
            int bbH = backBuffer != null ? backBuffer.getHeight(null) : -1;

            // Example: after a resize from 200x20 to 250x20 the sizes differ, so the old image is
            // flushed and a new 250x20 image is made; if only clearBackBuffer was called, the same
            // image is drawn into again.
            if (backBufferInvalid || bbW != w || bbH != h) {
                backBufferInvalid = false;

                if (bbW != w || bbH != h) {
                    if (backBuffer != null)
                        backBuffer.flush();
                    backBuffer = GfxUtil.getDefaultConfiguration().createCompatibleImage(w, h);
                }

                // super.paint draws the component and its children into the image, which is then
                // copied onto the real graphics.
                Graphics2D g2d = (Graphics2D) backBuffer.getGraphics();
                super.paint(g2d);
                g2d.dispose();
            }
            bg.drawImage(backBuffer, 0, 0, null);
        } else {
            super.paint(bg);
        }
    }

    protected void paintComponent(Graphics bg) {
        Graphics2D g2d = (Graphics2D) bg;
        Paint origPaint = g2d.getPaint();
        // A custom Paint such as a gradient takes precedence over the background colour; the
        // original paint is restored so later painting is unaffected.
        g2d.setPaint(backgroundPaint != null ? backgroundPaint : getBackground());
        g2d.fillRect(0, 0, getWidth(), getHeight());
        g2d.setPaint(origPaint);

        // Decorations are given the whole component bounds and are drawn after the background
        // fill.
        decoratorSupport.paintDecorations((Graphics2D) bg, new Rectangle(getComponent().getSize()));
    }

    public void setBackground(Color bgColor) {
        super.setBackground(bgColor);
        // scrollPane is final but is still null if this runs before the constructor assigns it.
        if (scrollPane != null)
            scrollPane.getViewport().setBackground(bgColor);
    }

    // -----------------------------------  Public  -----------------------------------------

    public void setBackgroundPaint(Paint backgroundPaint) {
        this.backgroundPaint = backgroundPaint;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public void print(Graphics g) {
        printing = true;
        try {
            // The finally block resets the flag even if printing throws, so caching resumes.
            super.print(g);
        } finally {
            printing = false;
        }
    }

    public int getPrimaryDimension() {
        return primDim;
    }

    /**
     * Returns the primary dimension for this header
     *
     * @return the primary dimension for this header
     */
    public int getPrimDim() {
        return primDim;
    }

    public int getEdge() {
        return edge;
    }

    public boolean shouldUseStartDate() {
        // Headers on the left or top default to a range's start date and the others to its end,
        // unless setUseStartDate gave an explicit value.
        return useStartDate != null ? useStartDate.booleanValue() : beforeGrid;
    }

    public Boolean getUseStartDate() {
        return useStartDate;
    }

    public void setUseStartDate(Boolean useStartDate) {
        this.useStartDate = useStartDate;
    }

    public boolean isBeforeGrid() {
        return beforeGrid;
    }

    protected void processEvent(AWTEvent event) {
        if (!decoratorSupport.processEvent(event)) {             // "Filter" events for the decoration system
            // Only events the decorators did not take reach here; a plain mouse move sets the
            // cursor to null, which in AWT means inheriting the parent's cursor.
            if (event instanceof MouseEvent && event.getID() == MouseEvent.MOUSE_MOVED)
                setCursor(null);
            super.processEvent(event);
        }
    }


    /**
     * Marks the back buffer as invalid so that it is repainted the next time a paint() call is
     * received.
     */
    public void clearBackBuffer() {
        backBufferInvalid = true;
    }

    public boolean isCacheWithBackBuffer() {
        return cacheWithBackBuffer && !printing;
    }

    /**
     * Sets if the back buffer should be discarded and repainted each time the component changes or if the
     * component should paint itself each time a repaint is requested.
     *
     * @param cache If the component should use a back buffer. Default <code>false</code>;
     */
    public void setCacheWithBackBuffer(boolean cache) {
        cacheWithBackBuffer = cache;
    }

    /**
     * The primary extent follows the tracked component's preferred size; the secondary extent
     * comes from getPreferredSecondarySize.
     */
    public Dimension getPreferredSize() {
        int dimSize = getPreferredSecondarySize();
        Dimension prefSize = trackedComponent.getPreferredSize();
        return vertical ? new Dimension(prefSize.width, dimSize) : new Dimension(dimSize, prefSize.height);
    }

    /**
     * Minimum and maximum fix only the secondary extent, leaving the primary extent free from 0 to
     * 999999.
     */
    public Dimension getMinimumSize() {
        int dimSize = getPreferredSecondarySize();
        return vertical ? new Dimension(0, dimSize) : new Dimension(dimSize, 0);
    }

    public Dimension getMaximumSize() {
        int dimSize = getPreferredSecondarySize();
        return vertical ? new Dimension(999999, dimSize) : new Dimension(dimSize, 999999);
    }

    public JComponent getTrackedComponent() {
        return trackedComponent;
    }

    /**
     * Example: a TOP header with no explicit size, a grid preferred height of null and scroll-pane
     * insets of 2 top and 2 bottom gives 30 + 4 = 34.
     */
    public int getPreferredSecondarySize() {
        if (preferredSecondarySize != null)
            return preferredSecondarySize.intValue();

        // For a horizontal header the secondary size is a height; for a vertical header it is a
        // width.
        Integer prefSize = primDim == HOR ? getGrid().getAbsolutePreferredHeight() : getGrid().getAbsolutePreferredWidth();

        return (prefSize != null ? prefSize.intValue() : 30) + getSecondaryInsets();
    }

    public void setPreferredSecondarySize(Integer prefSize) {
        // Layout and repaint run only when the value actually changes; null returns to the derived
        // size.
        if (!MigUtil.equals(prefSize, preferredSecondarySize)) {
            preferredSecondarySize = prefSize;
            revalidate();
            repaint();
        }
    }

    /**
     * Insets across the secondary dimension are added to the derived size, so the pane's insets do
     * not eat into the grid's preferred size.
     */
    public int getSecondaryInsets() {
        Insets i = getScrollPane().getInsets();
        return primDim == HOR ? i.top + i.bottom : i.left + i.right;
    }

    /**
     * Returns the insets of the scroll pane along the primary dimension.
     */
    public int getPrimaryInsets() {
        Insets i = getScrollPane().getInsets();
        return primDim == HOR ? i.left + i.right : i.top + i.bottom;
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

        // The grid is sized and laid out after Swing's own layout, so it sees the final component
        // size.
        setGridBoundsAndLayout(getHeaderGrid());
    }

    protected void setGridBoundsAndLayout(HeaderGrid hg) {
        hg.setSize(getSize());
        // The tracked component's origin, in header coordinates, becomes the grid offset along the
        // primary axis, which keeps header cells aligned with the component's cells.
        Point off = SwingUtilities.convertPoint(getTrackedComponent(), 0, 0, this);
        hg.setPrimaryDimOffset(getPrimaryDimension() == HOR ? off.x : off.y);
        hg.layout();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public boolean getScrollableTracksViewportHeight() {
        // The header stretches to the viewport only while the viewport is at least the grid's
        // minimum; below that it keeps its own size and the viewport clips it.
        if (scrollPane.getViewport().getHeight() < getHeaderGrid().getMinimumHeight())
            return false;
        return true;
    }

    public boolean getScrollableTracksViewportWidth() {
        if (scrollPane.getViewport().getWidth() < getHeaderGrid().getMinimumWidth())
            return false;
        return true;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 0;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 0;
    }

    // -------- Decorators ---------------------------------

    public void addDecorators(Collection coll) {
        decoratorSupport.addDecorators(coll);
    }

    public void addDecorator(GridDecorator decorator) {
        decoratorSupport.addDecorator(decorator);
    }

    public void removeDecorator(GridDecorator decorator) {
        decoratorSupport.removeDecorator(decorator);
    }

    public void removeDecorators() {
        decoratorSupport.removeDecorators();
    }

    public void removeDecorators(Collection coll) {
        decoratorSupport.removeDecorators(coll);
    }

    public List getDecorators() {
        return decoratorSupport.getDecorators();
    }

    public Decorator getDecorator(Class decoratorClass, boolean subClass) {
        return decoratorSupport.getDecorator(decoratorClass, subClass);
    }

    // -------- InteractionListener ------------------------

    private final transient ListenerSet interactionListeners = new ListenerSet(InteractionListener.class);

    public void addInteractionListener(InteractionListener il) {
        addInteractionListener(il, false);
    }

    public void addInteractionListener(InteractionListener il, boolean weak) {
        interactionListeners.add(il, weak);
    }

    public void removeInteractionListener(InteractionListener il) {
        interactionListeners.remove(il);
    }

    protected void fireInteractionOccured(InteractionEvent ie) {
        interactionListeners.fireEvent(ie);
    }

    /**
     * Interaction events received from elsewhere are relayed unchanged to this header's own
     * listeners.
     */
    public void interactionOccured(InteractionEvent ie) {
        fireInteractionOccured(ie);
    }

    // -------- Grid listeners ------------------------------

    private final transient ListenerSet gridListeners = new ListenerSet(PropertyChangeListener.class);

    public void addGridListener(PropertyChangeListener listener) {
        addGridListener(listener, false);
    }

    public void addGridListener(PropertyChangeListener listener, boolean weak) {
        gridListeners.add(listener, weak);
    }

    public void removeGridListener(PropertyChangeListener listener) {
        gridListeners.remove(listener);
    }

    protected boolean fireStructureChanged(String propName, Object oldValue, Object newValue) {
        // Notifies grid listeners with this header as the source and returns whatever
        // ListenerSet.fireEvent returns.
        return gridListeners.fireEvent(new PropertyChangeEvent(this, propName, oldValue, newValue));
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Any grid property change drops the cached image and re-lays out the header, since cell
        // positions may have moved.
        clearBackBuffer();
        revalidate();
        repaint();
    }

    /**
     * Keeps the header in step with the tracked component; both handlers invalidate the back
     * buffer before relayout and repaint.
     */
    private final ComponentAdapter resizeListener = new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
            backBufferInvalid = true;
            revalidate();
            repaint();
        }

        public void componentMoved(ComponentEvent e) {
            // The viewport shows the header at the negated offset of the tracked component; for
            // example, a component moved to x = -120 makes a TOP header show from x = 120, so the
            // same columns line up.
            Point vp = vertical ? new Point(-e.getComponent().getX(), 0) : new Point(0, -e.getComponent().getY());
            scrollPane.getViewport().setViewPosition(vp);
            backBufferInvalid = true;
            revalidate();
            repaint();
        }
    };
}
