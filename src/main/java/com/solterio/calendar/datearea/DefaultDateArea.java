package com.solterio.calendar.datearea;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.ActivityInteractor;
import com.solterio.calendar.activity.ActivityList;
import com.solterio.calendar.activity.ActivityStatePropagator;
import com.solterio.calendar.activity.iofilter.ActivitySubscription;
import com.solterio.calendar.activity.renderer.AShapeRenderer;
import com.solterio.calendar.activity.renderer.ActivityViewRenderer;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.decorators.Decorator;
import com.solterio.calendar.decorators.DecoratorSupport;
import com.solterio.calendar.decorators.GridDecorator;
import com.solterio.calendar.decorators.NoFitShapeDecorator;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DateGridProvider;
import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.calendar.grid.GridDimensionLayout;
import com.solterio.calendar.grid.GridLayoutProvider;
import com.solterio.calendar.grid.GridLineProvider;
import com.solterio.calendar.grid.GridLineSpecProvider;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.grid.GridRowLayout;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.grid.SubRowCreator;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.layout.ActivityLayoutBroker;
import com.solterio.util.AdjustingPropertyConsumer;
import com.solterio.util.KeyEventSequencer;
import com.solterio.util.KeySequence;
import com.solterio.util.LicenseValidator;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateRangeRounder;
import com.solterio.util.dates.DateRangeUnion;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MillisRounder;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.dates.TimeSpanListEvent;
import com.solterio.util.dates.TimeSpanListListener;
import com.solterio.util.filter.Filter;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.RepaintRegion;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.states.StateHandler;
import com.solterio.util.states.StateObservable;
import com.solterio.util.states.States;
import com.solterio.util.states.StatesI;
import com.solterio.util.states.ToolTipProvider;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DefaultDateArea extends JComponent implements InteractionListener, DateArea, DateGridProvider, GridLayoutProvider, GridLineSpecProvider,
                                                            SubRowCreator, ActivityLayoutBroker, DateChangeListener, TimeSpanListListener,
                                                                                                                            HierarchyListener, MouseListener, MouseMotionListener, PropertyChangeListener
{
    public static final String AE_RESIZE_START_PRESSED = "resizeStartPressed";
    public static final String AE_RESIZE_END_PRESSED = "resizeEndPressed";
    public static final String AE_DRAG_PRESSED = "dragPressed";
    public static final String AE_SELECTED_PRESSED = "selectedPressed";
    public static final String AE_DOUBLE_CLICKED = "doubleClicked";
    public static final String AE_CLICKED = "clicked";
    public static final String AE_POPUP_TRIGGER = "popupTriggger";
    public static final String AE_MOUSE_ENTERED = "mouseEntered";
    public static final String AE_MOUSE_EXITED = "mouseExited";
    public static final String AE_MOUSE_RELEASED = "mouseReleased";

    public static final String NO_FIT_EVENT_PROPERTY = "NoFitShape";

    public static int DEFAULT_ACTIVITY_VIEW_LAYER_INDEX = 100;
    public static int DEFAULT_MULTI_SELECT_RECTANGLE_LAYER_INDEX = 110;

    private final DateRangeUnion selectionUnion = new DateRangeUnion(); // The hover and drag selection.
    private ImmutableDateRange selectedRange = null; // The selected range, or null if none.
    private ImmutableDateRange selectableRange = null; // If null, all ranges are selectable, otherwise the range must be within this range.

    private ImmutableDateRange visibleDateRange = new ImmutableDateRange(System.currentTimeMillis(), 43, 5, null, null); // The range we display.
    private ActivityViewRenderer activityViewRenderer = null;

    private DateGridProvider dateGridProvider = null;
    private SubRowCreator subRowCreator = null;

    private GridLayoutProvider gridLayoutProvider = null;
    private SizeSpec primaryDimensionRowSizes = null; // If null, a default SizeSpec is used for the primary dimension layout.
    private SizeSpec secondaryDimensionRowSizes = null;
    private GridRowLayout subGridRowLayout = null;

    private GridLineSpecProvider gridLineSpecProvider = null;

    private TimeSpanList[][] activityViewLists = null; // [view list][layout]
    private final transient TimeSpanList noFitDateRanges = new TimeSpanList(); // A TimeSpanList containing all activity views that did not fit in last layout
    private final ArrayList activityLayouts = new ArrayList();
    private ActivityLayoutBroker activityLayoutBroker = null;

    private StateHandler stateHandler = new StateHandler(new ActivityStatePropagator());

    private Filter[] rowFilters = null; // The filters used to create sub rows.
    private Filter activityViewFilter = null;

    private Integer wrapBoundary = new Integer(43);
    private int wrapBoundaryCount = 1;
    private int primaryDimensionCellType = 44;
    private int primaryDimensionCellTypeCount = 1;

    protected final DecoratorSupport decoratorSupport = new DecoratorSupport();
    private Point multiSelectStart = null;
    private Point multiSelectEnd = null;

    private int primaryDimension = 0;

    private KeySequence expandDateRangeKeySequence = new KeySequence();
    private KeySequence selectDateRangeKeySequence = new KeySequence();
    private KeySequence multiRectSelectKeySequence = new KeySequence(16);
    private KeySequence multiSelectKeySequence = new KeySequence(16);
    private boolean multiSelectLive = false;
    private Paint backgroundPaint = null;
    private boolean backgroundPaintViewport = true;

    private long snapToMillis = 5 * 60000; // 5 min, used when the no snap key sequence isn't down
    private int dragStartDistance;
    private long fallbackSnapToMillis = 1 * 60000; // 1 min, used when the no snap key sequence is down
    private KeySequence noSnapKeySequence = new KeySequence(17);

    private int activityViewLayerIndex = DEFAULT_ACTIVITY_VIEW_LAYER_INDEX;
    private int multiSelectRectangleLayerIndex = DEFAULT_MULTI_SELECT_RECTANGLE_LAYER_INDEX;

    private Border outerBorder = null;
    private Insets repaintCellExpand = null;
    private RootAShape defaultNoFitShape = null;

    private Comparator actViewEventOrderComparator = null;
    private Comparator actViewLayoutOrderComparator = null;
    private Comparator actViewPaintOrderComparator = null;

    private ToolTipProvider toolTipProvider = null;
    private boolean activitiesSupported = false;
    private boolean useVisibilityOptimizations = true;
    private String activityDepositoryContext = null;

    private int selectionType = 0;
    private Cursor defaultCursor = null;
    private Integer layoutOptimizeBoundary = null;
    private JScrollPane scrollPane = null;
    private MultiSelectMouseHandler multiSelectMouseHandler = null;
    private String debugMessage = null;
    private final WeakReference selfReference;

    private boolean printing = false;
    private int backgroundClearCompositeRule = AlphaComposite.SRC;

    private final Timer activityLayoutTimer = new Timer(300, new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            layoutActivityViews(null);
        }
    });

    private ChangeListener stateChangeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            clearActivityViewLists();
            repaint();
        }
    };

    private ImmutableDateRange cachedCorrectedRange = null;
    private transient DateGrid dateGrid;
    private final transient ListenerSet interactionListeners = new ListenerSet(InteractionListener.class);
    private final transient ListenerSet activityMoveListeners = new ListenerSet(ActivityMoveListener.class);
    private final transient ListenerSet gridListeners = new ListenerSet(PropertyChangeListener.class);
    private final transient ListenerSet dateChangeListeners = new ListenerSet(DateChangeListener.class);
    private final transient ListenerSet activityDragResizeListeners = new ListenerSet(ActivityDragResizeListener.class);

    private final static String BASE_DATE_RANGE_PROPERTY = AbstractActivity.BASE_DATE_RANGE.getName();
    private final static String RECURRENCE_PROPERTY = AbstractActivity.PROP_RECURRENCE.getName();
    private final static HashMap stateByCommand = new HashMap();

    private long lastClickMillis = 0;
    private ActivityList draggedActivities = null;
    private ImmutableDateRange[] dragDateRanges = null; //this var depends on draggedActivities
    private Point dragStartPoint = null;

    private transient Timer toolTipShowTimer = null;
    private transient Timer toolTipHideTimer = null;
    private transient Point toolTipPoint = null;
    private transient JToolTip toolTip = null;
    private transient Popup toolTipPopup = null;
    private transient int toolTipState = 0;
    private transient long toolTipHideMillis = 0;
    private transient WeakReference lastToolTipView = new WeakReference(this);

    /**
     * Creates a new activity area. Does not install a ScrollPane.
     */
    public DefaultDateArea() {
        // The map is static, so every instance puts the same entries into it again. These values
        // are the state constants looked up in interactionOccured.
        stateByCommand.put(AE_RESIZE_START_PRESSED, new Integer(8));
        stateByCommand.put(AE_RESIZE_END_PRESSED, new Integer(16));
        stateByCommand.put(AE_DRAG_PRESSED, new Integer(4));
        stateByCommand.put(AE_SELECTED_PRESSED, new Integer(2));

        // Subscriptions and the state handler hold this weak reference, so the depository does not
        // keep the area alive.
        selfReference = new WeakReference(this);

        setOpaque(true);
        setAutoscrolls(true);

        // Each restart schedules a single layout, so a burst of changes collapses into one pass.
        activityLayoutTimer.setRepeats(false);

        resetMultiSelectMouseHandler();
        addMouseListener(this);
        addMouseMotionListener(this);
        addHierarchyListener(this);

        selectionUnion.addDateChangeListener(this, true);

        KeyEventSequencer.start();

        setFocusCycleRoot(true);
        setFocusable(true);
        // Empty traversal key sets keep Tab and Shift-Tab from moving focus out of the area, so
        // these keys reach it instead.
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

        setActivitiesSupported(false);

        LicenseValidator.isLicenseValid("C");
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	Properties	-------------------------------------------
// -------------------------------------------------------------------------------------------

    /**
     * The default is false.
     */
    public void setActivitiesSupported(boolean b) {
        // Repeating the same value does nothing, which avoids registering twice with the
        // depository.
        if (activitiesSupported == b) return;

        activitiesSupported = b;
        clearActivityViewLists();

        // Add or remove us as a listener to the depository
        ActivityDepository depos = ActivityDepository.getInstance(getActivityDepositoryContext());
        if (activitiesSupported) {
            depos.addPropertyChangeListener(this, true);
            depos.addDepositoryListener(this, true);
            clearActivityViewLists();
        } else {
            // Turning support off removes the subscriptions and both listener registrations, so
            // the depository stops sending events here.
            depos.removeSubscriptions(this);
            depos.removePropertyChangeListener(this);
            depos.removeDepositoryListener(this);
        }
        repaint();
    }

    /**
     * @return True if activities are supported by this date area.
     */
    public boolean isActivitiesSupported() {
        return activitiesSupported;
    }

    public Integer getLayoutOptimizeBoundary() {
        return layoutOptimizeBoundary;
    }

    /**
     * The boundary the changed date range is rounded to before activities that are being dragged are laid out again. If null, the changed range is not rounded.
     * <p/>
     * The default is null.
     *
     * @param constraintInt The new boundary for optimized layout
     */
    public void setLayoutOptimizeBoundary(Integer constraintInt) {
        this.layoutOptimizeBoundary = constraintInt;
    }

    public boolean getUseVisibilityOptimizations() {
        return useVisibilityOptimizations;
    }

    /**
     * When set to true, creation and layout of activity views will not be performed when this date area isn't showing.
     * <p/>
     * The default is true.
     *
     * @param b The new useVisibilityOptimizations for this date area
     */
    public void setUseVisibilityOptimizations(boolean b) {
        useVisibilityOptimizations = b;
    }

    /**
     * @return The name of the depository that will be used when getting or subscribing to activities.
     */
    public String getActivityDepositoryContext() {
        return activityDepositoryContext;
    }

    /**
     * Sets the name of the depository that will be used when getting or subscribing to activities.
     *
     * @param s The depository context name
     */
    public void setActivityDepositoryContext(String s) {
        if (MigUtil.equals(activityDepositoryContext, s))
            return;

        // The listeners are registered with a particular depository context. Support is switched
        // off before the context changes and back on after it, so the registrations move to the
        // new depository.
        boolean activitiesSupported = isActivitiesSupported();

        if (activitiesSupported)
            setActivitiesSupported(false);

        this.activityDepositoryContext = s;

        if (activitiesSupported)
            setActivitiesSupported(true);

        clearActivityViewLists();
    }

    /**
     * Sets the delay before a scheduled layout of the activity views is performed.
     *
     * @param millis Number of milliseconds to wait until executing the layout batch
     */
    public void setActivityLayoutDelay(int millis) {
        activityLayoutTimer.setInitialDelay(millis);
    }

    public int getActivityLayoutDelay() {
        return activityLayoutTimer.getInitialDelay();
    }

    /**
     * @return The selection type. Date ranges are selected with the mouse when it is 1.
     */
    public int getSelectionType() {
        return selectionType;
    }

    /**
     * @param selectionType The selection type. Date ranges are selected with the mouse when it is 1.
     */
    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    /**
     * @return The cursor used as default for no special hovering case
     */
    public Cursor getDefaultCursor() {
        return defaultCursor;
    }

    /**
     * @param defaultCursor The cursor used as default for no special hovering case
     */
    public void setDefaultCursor(Cursor defaultCursor) {
        this.defaultCursor = defaultCursor;
    }

    /**
     * Replaces the activity subscription of this area with one for the corrected visible date range.
     */
    private void updateActivitySubscriptions() {
        ActivityDepository depos = ActivityDepository.getInstance(getActivityDepositoryContext());
        // The old subscription is always removed. A new one is added only while activities are
        // supported, and it covers the corrected range.
        depos.removeSubscriptions(selfReference);
        if (isActivitiesSupported())
            depos.addSubscription(new ActivitySubscription(selfReference, getVisibleDateRangeCorrected()));
    }

    /**
     * @return This DateArea, since it is a JComponent
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * @return The JScrollPane created by createScrollPane(), or null if none has been created.
     */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Creates and returns a scroll pane that encapsulates this DateArea.
     *
     * @return A scroll pane that encapsulates this DateArea. Use the getViewport() method to get the viewport.
     */
    public JScrollPane createScrollPane() {
        scrollPane = new JScrollPane(this);
        scrollPane.setBorder(outerBorder);
        scrollPane.setViewportBorder(null);
        scrollPane.addPropertyChangeListener(this);
        updateViewportScrollMode();

        JScrollBar scrollbar = scrollPane.getVerticalScrollBar();
        scrollbar.setUnitIncrement(10);

        return scrollPane;
    }

    public void updateUI() {
        super.updateUI();
        if (scrollPane != null) {
            scrollPane.setBorder(outerBorder);
            scrollPane.setViewportBorder(null);
        }
    }

    /**
     * Sets the viewport scroll mode of the associated scroll pane (if any). If the background is painted for the viewport and the background paint isn't a Color, the viewport is
     * set to SIMPLE_SCROLL_MODE, otherwise BLIT_SCROLL_MODE is used.
     */
    private void updateViewportScrollMode() {
        if (scrollPane != null) {
            // A Paint that is not a Color spans the viewport, so blitting would copy stale pixels
            // while scrolling. A simple scroll repaints everything instead.
            if (getBackgroundPaintViewport() && !(getBackgroundPaint() instanceof Color))
                scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
            else
                scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        }
    }

    private void resetMultiSelectMouseHandler() {
        if (multiSelectMouseHandler != null)
            removeMouseListener(multiSelectMouseHandler);
        multiSelectMouseHandler = new MultiSelectMouseHandler(stateHandler, getMultiSelectKeySequence());
        addMouseListener(multiSelectMouseHandler);
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    /**
     * Replaces the current state handler
     *
     * @param stateHandler The new state handler
     */
    public void setStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
        resetMultiSelectMouseHandler();
    }

    public void print(Graphics g) {
        printing = true;
        // Printing must render even when the area is not showing, so the visibility optimization
        // is switched off for the print. The finally block restores it.
        boolean bReValidateVis = getUseVisibilityOptimizations();
        setUseVisibilityOptimizations(false);

        recreateActivityViews();
        layoutActivityViews(null);
        try {
            super.print(g);
        } finally {
            setUseVisibilityOptimizations(bReValidateVis);
            printing = false;
        }
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	Painting	-----------------------------------------
// -------------------------------------------------------------------------------------------

    /**
     * Paints the background and then the decorations.
     *
     * @param g The Graphics context to paint with
     */
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        // The clip keeps painting inside the component.
        g2d.clipRect(0, 0, getWidth(), getHeight());
        paintBackground(g2d);
        decoratorSupport.paintDecorations(g2d, new Rectangle(getGrid().getSize()));

        if (debugMessage != null) {
            g2d.setPaint(Color.BLACK);
            GfxUtil.drawTextLinesInRect(g2d, debugMessage, getVisibleRect(), 0, new AtStart(10), new AtStart(10), 0, true, true, 9);
        }

        // The block is synchronized on the validator class so that each license check reads one
        // consistent state.
        synchronized (LicenseValidator.class) {
            if (!LicenseValidator.isLicenseValid("C") || LicenseValidator.isDemo("C")) {
                g2d.setFont(new Font("sansserif", Font.PLAIN, 13));

                g2d.setColor(Color.RED);
                String text1 = "Evaluation (No License Key Set). v" + LicenseValidator.getComponentVersion();
                Rectangle textBounds = GfxUtil.drawStringInRect(g2d, text1, getVisibleRect(), AtFraction.START, AtFraction.START, 0, false, 9);

                g2d.setColor(Color.WHITE);
                g2d.fill(textBounds);

                g2d.setColor(Color.RED);
                GfxUtil.drawStringInRect(g2d, text1, getVisibleRect(), AtFraction.START, AtFraction.START, 0, true, 9);


            }
        }
        g2d.dispose();
    }

    public void repaint(long tm, int x, int y, int width, int height) {
        // When repaintCellExpand is set, the dirty rectangle grows to cover whole grid cells plus
        // the insets. Only then is the repaint passed on.
        if (repaintCellExpand != null) {

            DateGrid grid = getDateGrid();

            // The lookups ask for visible cells only. These Integer results are unboxed without a
            // null check.
            Integer row1 = grid.getRowForY(y, true);
            Integer col1 = grid.getColumnForX(x, true);
            Rectangle union = grid.getBoundsOfCell(row1.intValue(), col1.intValue(), 0, false);


            Integer row2 = grid.getRowForY(y + height, true);
            Integer col2 = grid.getColumnForX(x + width, true);

            union.add(grid.getBoundsOfCell(row2.intValue(), col2.intValue(), 0, false));

            GfxUtil.resizeRect(union, repaintCellExpand, false);

            super.repaint(tm, union.x, union.y, union.width, union.height);
        } else {
            super.repaint(tm, x, y, width, height);
        }
    }

    /**
     * Paints the background of this date area. If backgroundPaintViewport is true and not printing, only the view rect of the viewport is filled, otherwise the whole bounds of
     * this date area.
     *
     * @param g The Graphics context to paint with
     */
    protected void paintBackground(final Graphics2D g) {
        if (isOpaque() || backgroundPaint != null) {
            Graphics2D useG = (Graphics2D) g.create();

            useG.setPaint(backgroundPaint != null ? backgroundPaint : getBackground());
            useG.setComposite(AlphaComposite.getInstance(backgroundClearCompositeRule));

            // While printing, the whole component is filled, because the viewport rectangle does
            // not describe the printed page.
            if (backgroundPaintViewport && !printing && scrollPane != null) {
                // This branch assumes a scroll pane exists.
                Rectangle r = scrollPane.getViewport().getViewRect();
                useG.fillRect(r.x, r.y, r.width, r.height);
            } else {
                useG.fillRect(0, 0, getWidth(), getHeight());
            }

            useG.dispose();
        }
    }

    /**
     * Goes through all the layouts and calls them. Repaints the area if the activity views had to be recreated first.
     * <p/>
     * This method checks the visibility of the date area using "isShowing()". If the component is not showing, nothing is performed unless the visibility optimizations are
     * turned off.
     *
     * @param dirty The changed date range, or null if it is unknown what areas have changed.
     */
    protected void layoutActivityViews(final ImmutableDateRange dirty) {
        if (!activitiesSupported || (!isShowing() && getUseVisibilityOptimizations()))
            return;

        final ActivityLayout[] actLayoutMgrs;
        synchronized (activityLayouts) {
            // At least one ActivityLayout must be installed before activities are laid out.
            // Without one, every activity view would have nowhere to go.
            if (activityLayouts.size() == 0)
                throw new IllegalStateException("No ActivityLayouts installed!");

            actLayoutMgrs = (ActivityLayout[]) activityLayouts.toArray(new ActivityLayout[activityLayouts.size()]);
        }
        final ArrayList temp = new ArrayList(100);

        noFitDateRanges.clear(10);
        DateGrid grid = getDateGrid();

        boolean revalidateAfterLayout = false;

        // A null list means this is the first layout since the views were cleared. The views are
        // rebuilt here and the area is repainted once at the end.
        if (activityViewLists == null) { // Check if first layout
            recreateActivityViews();
            revalidateAfterLayout = true;
        }

        TimeSpanList[][] layoutTemp = activityViewLists;
        // recreateActivityViews can leave the lists null when activities are unsupported or the
        // area is hidden, so the loop must not run.
        if (layoutTemp == null) return;

        for (int z = 0; z < layoutTemp.length; z++) {
            temp.clear();

            for (int i = 0; i < layoutTemp[z].length; i++) {
                layoutTemp[z][i].sort(actViewLayoutOrderComparator);
                // Index i into the layout array only holds if the lists were split against the
                // same layouts in the same order. Changing the layouts clears the lists so that
                // they get rebuilt before they are used again.
                TimeSpanList noFitTemp = actLayoutMgrs[i].layout(grid, layoutTemp[z][i], temp, dirty);
                if (noFitTemp.size() > 0)
                    noFitDateRanges.addAll(noFitTemp);
            }
        }

        if (revalidateAfterLayout)
            repaint();
    }

    /**
     * Paints all activity views.
     * <p/>
     * If the activity view lists have not been created, recreateActivityViews() and layoutActivityViews() will first be called.
     *
     * @param g2d The Graphics2D context to paint with
     */
    protected void paintActivities(final Graphics2D g2d) {
        if (!activitiesSupported)
            return;

        if (activityViewLists == null) {
            recreateActivityViews();
            layoutActivityViews(null);
        }

        Graphics2D useG2D = (Graphics2D) g2d.create();
        DateGrid dateGrid = getDateGrid();
        Rectangle dateGridBounds = new Rectangle(0, 0, dateGrid.getWidth(), dateGrid.getHeight());

        useG2D.clipRect(0, 0, dateGrid.getWidth(), dateGrid.getHeight());

        Rectangle intersectRect = useG2D.getClipBounds();
        // The clip is enlarged by the renderer's margin so that views whose painted edges reach
        // into the clip are still drawn.
        GfxUtil.resizeRect(intersectRect, getActivityViewRenderer().getRepaintMargin(), false);

        MutableDateRange visibleRange = dateGrid.getDateRangeForRect(intersectRect);
        if (visibleRange != null) {
            // The range is widened slightly so that views starting just outside it are still
            // tested against the pixel bounds below.
            visibleRange.expandRange(10, 1);

            ActivityViewRenderer actViewRenderer = getActivityViewRenderer();
            TimeSpanList[][] paintTemp = activityViewLists;

            if (paintTemp != null) {
                for (int z = 0; z < paintTemp.length; z++) {
                    for (int i = 0; i < paintTemp[z].length; i++) {
                        TimeSpanList tlTemp = paintTemp[z][i].getOverlapCluster(visibleRange, false, false);
                        TimeSpanList vis = new TimeSpanList(tlTemp.size());
                        for (int k = 0; k < tlTemp.size(); k++) {
                            ActivityView av = (ActivityView) tlTemp.get(k);
                            Rectangle mainBounds = av.getPaddedBoundsUnion();
                            // A view can overlap the date range and still lie outside the clip in
                            // pixels, so it is tested a second time against the rectangle.
                            if (mainBounds != null && mainBounds.intersects(intersectRect))
                                vis.add(av);
                        }
                        if (vis.size() > 0) {
                            vis.sort(actViewPaintOrderComparator);
                            actViewRenderer.paint(useG2D, dateGridBounds, vis);
                        }
                    }
                }
            }
        }


        useG2D.dispose();
    }

    protected void drawMultiSelectRectangle(Graphics2D g2d) {
        // Equal corners, including both null, mean no rectangle is drawn.
        if (MigUtil.equals(multiSelectStart, multiSelectEnd))
            return;

        Rectangle rect = GfxUtil.getRect(multiSelectStart, multiSelectEnd);
        g2d.setColor(Color.LIGHT_GRAY);

        // The width and height are reduced by 1 so the outline stays inside the rectangle.
        g2d.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
    }

    protected void setMultiSelectCorners(Point from, Point to) {
        final RepaintRegion dirty = new RepaintRegion();

        // The dirty region covers both the old and new corners, so the previous rectangle is
        // erased too.
        dirty.add(multiSelectStart);
        dirty.add(multiSelectEnd);
        multiSelectStart = from;
        dirty.add(from);
        multiSelectEnd = to;
        dirty.add(to);

        dirty.repaint(this);
    }

    protected void multiSelectActivities() {
        Rectangle mRect = GfxUtil.getRect(multiSelectStart, multiSelectEnd);

        if (activityViewLists != null) {
            TimeSpanList[][] paintTemp = activityViewLists;

            for (int i = 0; i < paintTemp.length; i++) {
                for (int k = 0; k < paintTemp[i].length; k++) {
                    for (int j = 0, size = paintTemp[i][k].size(); j < size; j++) {
                        ActivityView av = (ActivityView) paintTemp[i][k].get(j);
                        Rectangle[] bounds = av.getBounds();
                        if (bounds != null) {
                            boolean intersects = false;
                            boolean anyBound = false;
                            for (int b = 0; b < bounds.length; b++) {
                                final Rectangle bound = bounds[b];
                                if (bound != null) {
                                    anyBound = true;
                                    // A view is selected if any of its bound rectangles
                                    // intersects the selection rectangle.
                                    intersects |= bound.intersects(mRect);
                                }
                            }
                            if (anyBound)
                                stateHandler.setState(2, intersects, av.getModel(), Boolean.TRUE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks if point x,y fits into an Activity ActivityView and returns it. Only returns one ActivityView, even if two overlaps.
     *
     * @param x Point to check
     * @param y Point to check
     * @return The first found ActivityView that contains point x,y, or null
     */
    public ActivityView getActivityViewAt(int x, int y) {
        if (activityViewLists != null) {
            TimeSpanList[][] viewLayers = activityViewLists;

            // The lists are searched in reverse, so the view painted last, which sits on top, is
            // the one hit first.
            for (int depth = viewLayers.length - 1; depth >= 0; depth--) {
                for (int i = viewLayers[depth].length - 1; i >= 0; i--) {
                    TimeSpanList tlTemp = viewLayers[depth][i];
                    for (int k = tlTemp.size() - 1; k >= 0; k--) {
                        ActivityView av = (ActivityView) tlTemp.get(k);
                        Rectangle[] actBounds = av.getBounds();
                        if (actBounds == null)
                            continue;

                        for (int b = 0; b < actBounds.length; b++) {
                            Rectangle r = actBounds[b];
                            // The test includes the left and top edges and excludes the right and
                            // bottom edges.
                            if (r != null && r.x <= x && r.y <= y && (r.x + r.width) > x && (r.y + r.height) > y)
                                return av;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Moves the selected state to the activity view that is margin steps from the currently selected one.
     *
     * @param margin The number of activity views to jump when changing selection
     * @param wrapAround If true, a new index above/below the list wraps around to the other end of the activity views list. If false, the first activity view is selected if the
     *            new index is outside the activity views list.
     */
    public void cycleActivityViewSelection(final int margin, final boolean wrapAround) {
        TimeSpanList activateViews = getActivityViews();

        // When nothing is selected, index 0 is used without adding the margin.
        int newIndex = 0;
        int acSize = activateViews.size();
        if (acSize == 0)
            return;
        for (int i = 0; i < acSize; i++) {
            if (((ActivityView) activateViews.get(i)).getModel().getStates().isStateSet(2)) {
                newIndex = i + margin;
                break;
            }
        }

        // Without wrapping, any index outside the list falls back to the first view. With
        // wrapping, a single size adjustment is made, which assumes the absolute value of margin
        // does not exceed the size.
        if (newIndex < 0)
            newIndex = wrapAround ? newIndex + acSize : 0;

        if (newIndex > acSize - 1)
            newIndex = wrapAround ? newIndex - acSize : 0;

        // The list holds at least one view here.
        stateHandler.setState(2, true, ((ActivityView) activateViews.get(newIndex)).getModel(), Boolean.FALSE);
    }

    /**
     * Returns all activity views for the corrected visible date range of this area.
     *
     * @return List of activity views currently visible in this area, or null if activities aren't supported
     */
    public TimeSpanList getActivityViews() {
        if (!activitiesSupported)
            return null;

        return ActivityDepository.getInstance(getActivityDepositoryContext()).getActivityViews(this, this, getVisibleDateRangeCorrected(), activityViewFilter);
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	Getters/Setters	-------------------------------------------
// -------------------------------------------------------------------------------------------

    /**
     * Sets a string message to be drawn in the topleft corner of this area. Used for debugging.
     *
     * @param msg Null disables, any other string will be drawn at topleft corner. Multiple lines possible, if separated by '\n'.
     */
    public void setDebugMessage(String msg) {
        this.debugMessage = msg;
        repaint();
    }

    public Border getOuterBorder() {
        return outerBorder;
    }

    /**
     * @param outerBorder The border to set on our Scrollpane if scrollpane exists. If scrollpane doesn't exist, the border is stored, and will be set when scrollpane is created.
     *            Remember to install your own viewport border if needed.
     */
    public void setOuterBorder(Border outerBorder) {
        this.outerBorder = outerBorder;

        JScrollPane sp = getScrollPane();
        if (sp != null)
            sp.setBorder(outerBorder);
    }

    /**
     * @return The number of milliseconds before a delayed layout is done when activities change while none are dragged in this area.
     */
    public int getLayoutDelayFromOther() {
        return getActivityLayoutDelay();
    }

    /**
     * Sets the delay before a delayed layout is done when activities change while none are dragged in this area.
     *
     * @param millis The number of milliseconds
     */
    public void setLayoutDelayFromOther(int millis) {
        setActivityLayoutDelay(millis);
    }

    /**
     * Gets the Comparator used to order the event sending to ActivityView:s. Typically null for default ordering.
     *
     * @return The ActivityView event send order comparator
     */
    public Comparator getActViewEventOrderComparator() {
        return actViewEventOrderComparator;
    }

    /**
     * Sets the Comparator used to order the event sending to ActivityView:s. Typically null for default ordering.
     *
     * @param actViewEventOrderComparator The ActivityView event send order comparator
     */
    public void setActViewEventOrderComparator(Comparator actViewEventOrderComparator) {
        this.actViewEventOrderComparator = actViewEventOrderComparator;
    }

    /**
     * Gets the Comparator used to order the ActivityView for layout passes.
     *
     * @return The ActivityView layout order comparator
     */
    public Comparator getActViewLayoutOrderComparator() {
        return actViewLayoutOrderComparator;
    }

    /**
     * Sets the Comparator used to order the ActivityView for layout passes.
     *
     * @param actViewLayoutComparator The ActivityView layout order comparator
     */
    public void setActViewLayoutOrderComparator(Comparator actViewLayoutComparator) {
        this.actViewLayoutOrderComparator = actViewLayoutComparator;
        repaint();
    }

    /**
     * Gets the Comparator used to order the ActivityView for paint passes.
     *
     * @return The ActivityView paint order comparator
     */
    public Comparator getActViewPaintOrderComparator() {
        return actViewPaintOrderComparator;
    }

    /**
     * Sets the Comparator used to order the ActivityView for painting.
     *
     * @param actViewPaintOrderComparator The ActivityView paint comparator
     */
    public void setActViewPaintOrderComparator(Comparator actViewPaintOrderComparator) {
        this.actViewPaintOrderComparator = actViewPaintOrderComparator;
        repaint();
    }

    /**
     * Returns the date ranges that was not able to fit in the last layout pass. Should only be modified by the layout call stack, and should be treat as read only outside that
     * code.
     *
     * @return The TimeSpanList with the activity views that did not fit.
     */
    public TimeSpanList getNoFitDateRanges() {
        return noFitDateRanges;
    }

    /**
     * Returns the insets that a repaint region, first expanded to whole cells, is expanded with before the repaint is done.
     *
     * @return The insets, or null if the feature is disabled
     */
    public Insets getRepaintCellExpand() {
        return repaintCellExpand;
    }

    /**
     * Sets the insets that a repaint region, first expanded to whole cells, is expanded with before the repaint is done. Setting too large values will cause repaints of too many
     * cells, while setting too little margin may cause some paint artifacts.
     * <p/>
     * Set to null to disable the feature (default)
     */
    public void setRepaintCellExpand(Insets repaintCellExpandDist) {
        this.repaintCellExpand = repaintCellExpandDist;
        repaint();
    }

    /**
     * @return The number of millis mouse drags are rounded to, if the no snap key sequence is not down while dragging/resizing.
     */
    public long getSnapToMillis() {
        return snapToMillis;
    }

    /**
     * @param snapToMillis1 The number of millis mouse drags are rounded to, if the no snap key sequence is not down while dragging/resizing.
     */
    public void setSnapToMillis(long snapToMillis1) {
        this.snapToMillis = snapToMillis1;
    }

    /**
     * @return The number of millis mouse drags are rounded to, if the no snap key sequence is down while dragging/resizing.
     */
    public long getFallbackSnapToMillis() {
        return fallbackSnapToMillis;
    }

    /**
     * @param fallbackSnapToMillis1 The number of millis mouse drags are rounded to, if the no snap key sequence is down while dragging/resizing.
     */
    public void setFallbackSnapToMillis(long fallbackSnapToMillis1) {
        this.fallbackSnapToMillis = fallbackSnapToMillis1;
    }

    /**
     * @return The key sequence that must be down in order to use the fall back snap interval set by setFallbackSnapToMillis().
     */
    public KeySequence getNoSnapKeySequence() {
        return noSnapKeySequence;
    }

    /**
     * @param noSnapKeySequence1 The key sequence that must be down in order to use the fall back snap interval set by setFallbackSnapToMillis().
     */
    public void setNoSnapKeySequence(KeySequence noSnapKeySequence1) {
        this.noSnapKeySequence = noSnapKeySequence1;
    }

    /**
     * @return The ActivityViewRenderer used to paint the activity views
     */
    public ActivityViewRenderer getActivityViewRenderer() {
        // The renderer is created lazily, so it is never null once read.
        if (activityViewRenderer == null)
            setActivityViewRenderer(new AShapeRenderer());

        return activityViewRenderer;
    }

    /**
     * Sets the activity view renderer to use when painting activity views.
     *
     * @param actViewRenderer The new paint renderer
     */
    public void setActivityViewRenderer(ActivityViewRenderer actViewRenderer) {
        // The listener is moved from the old renderer to the new one. Passing null here throws.
        if (activityViewRenderer != null)
            activityViewRenderer.removeChangeListener(stateChangeListener);

        this.activityViewRenderer = actViewRenderer;
        activityViewRenderer.addChangeListener(stateChangeListener, true);

        repaint();
    }

    /**
     * @return The decorators in this date area that has been added to the DecoratorSupport.
     */
    public List getDecorators() {
        return decoratorSupport.getDecorators();
    }

    /**
     * @param decorators The decorators to use for this grid container.
     */
    public void setDecorators(Collection decorators) {
        decoratorSupport.setDecorators(decorators);
        repaint();
    }

    public void addDecorators(Collection decorators) {
        decoratorSupport.addDecorators(decorators);
        repaint();
    }

    public void sortDecorators() {
        decoratorSupport.sortDecorators();
        repaint();
    }

    public void addDecorator(Decorator decorator) {
        decoratorSupport.addDecorator(decorator);
        repaint();
    }

    public void removeDecorator(Decorator decorator) {
        decoratorSupport.removeDecorator(decorator);
        repaint();
    }

    public boolean removeDecorator(Class decoratorType, boolean derivedClassOK) {
        boolean res = decoratorSupport.removeDecorator(decoratorType, derivedClassOK);
        repaint();
        return res;
    }

    public void removeDecorators() {
        decoratorSupport.removeDecorators();
        repaint();
    }

    public void removeDecorators(Collection decorators) {
        decoratorSupport.removeDecorators(decorators);
        repaint();
    }

    /**
     * @return The KeySequence that, when down while dragging a mouse, causes a date range selection to be expanded from the last selection start.
     */
    public KeySequence getExpandDateRangeKeySequence() {
        return expandDateRangeKeySequence;
    }

    /**
     * @param expandDateRangeKeySequence The KeySequence that, when down while dragging a mouse, causes a date range selection to be expanded from the last selection start.
     */
    public void setExpandDateRangeKeySequence(KeySequence expandDateRangeKeySequence) {
        this.expandDateRangeKeySequence = expandDateRangeKeySequence;
    }

    /**
     * @return The KeySequence that, when down while dragging a mouse, causes a date range selection to be dragged.
     */
    public KeySequence getSelectDateRangeKeySequence() {
        return selectDateRangeKeySequence;
    }

    /**
     * @param selectDateRangeKeySequence The KeySequence that, when down while dragging a mouse, causes a date range selection to be dragged.
     */
    public void setSelectDateRangeKeySequence(KeySequence selectDateRangeKeySequence) {
        this.selectDateRangeKeySequence = selectDateRangeKeySequence;
    }

    /**
     * @return The KeySequence that, when down while dragging a mouse, causes a multi selection rectangle to be shown.
     */
    public KeySequence getMultiRectSelectKeySequence() {
        return multiRectSelectKeySequence;
    }

    /**
     * @param multiRectSelectKeySequence The KeySequence that, when down while dragging a mouse, causes a multi selection rectangle to be shown.
     */
    public void setMultiRectSelectKeySequence(KeySequence multiRectSelectKeySequence) {
        this.multiRectSelectKeySequence = multiRectSelectKeySequence;
    }

    /**
     * @return The KeySequence that, when down while clicking on an activity, adds the activity to the multi selection.
     */
    public KeySequence getMultiSelectKeySequence() {
        return multiSelectKeySequence;
    }

    /**
     * @param multiSelectKeySequence The KeySequence that, when down while clicking on an activity, adds the activity to the multi selection.
     */
    public void setMultiSelectKeySequence(KeySequence multiSelectKeySequence) {
        this.multiSelectKeySequence = multiSelectKeySequence;
        resetMultiSelectMouseHandler();
    }

    /**
     * @return True if the activities are selected continuously while the multi selection rectangle is dragged, false if only when the mouse is released.
     */
    public boolean isMultiSelectLive() {
        return multiSelectLive;
    }

    /**
     * @param multiSelectLive True if the activities are selected continuously while the multi selection rectangle is dragged, false if only when the mouse is released.
     */
    public void setMultiSelectLive(boolean multiSelectLive) {
        this.multiSelectLive = multiSelectLive;
    }

    /**
     * @return The Paint object to use for filling the background of this area. If it isn't a Color and the background is painted for the viewport, the viewport uses simple scroll
     *         mode. The default is null.
     */
    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /**
     * @param backgroundPaint The Paint object to use for filling the background of this area. If it isn't a Color and the background is painted for the viewport, the viewport
     *            uses simple scroll mode. The default is null.
     */
    public void setBackgroundPaint(Paint backgroundPaint) {
        this.backgroundPaint = backgroundPaint;
        updateViewportScrollMode();
        repaint();
    }

    /**
     * @return Returns true if backgroundPaint is painting background across the viewport area, and false if it is painting across the whole component.
     */
    public boolean getBackgroundPaintViewport() {
        return backgroundPaintViewport;
    }

    /**
     * @param backgroundPaintForViewport The new backgroundPaintViewport for this date area
     */
    public void setBackgroundPaintViewport(boolean backgroundPaintForViewport) {
        if (this.backgroundPaintViewport != backgroundPaintForViewport) {
            this.backgroundPaintViewport = backgroundPaintForViewport;
            updateViewportScrollMode();
        }
    }

    /**
     * @return The number of pixels a drag event point must be from the point where the drag started before dragging activities actually starts. The default is 0.
     */
    public int getDragStartDistance() {
        return dragStartDistance;
    }

    /**
     * @param dragStartDistance The number of pixels a drag event point must be from the point where the drag started before dragging activities actually starts.
     */
    public void setDragStartDistance(int dragStartDistance) {
        this.dragStartDistance = dragStartDistance;
    }

    /**
     * @return Returns the LayoutIndex used when painting the activity views of this date area.
     */
    public int getActivityViewLayerIndex() {
        return activityViewLayerIndex;
    }

    /**
     * @param activityViewLayerIndex The LayoutIndex to use when painting activity views.
     */
    public void setActivityViewLayerIndex(int activityViewLayerIndex) {
        this.activityViewLayerIndex = activityViewLayerIndex;
        repaint();
    }

    public int getMultiSelectRectangleLayerIndex() {
        return multiSelectRectangleLayerIndex;
    }

    /**
     * @param multiSelectRectangleLayerIndex The LayoutIndex to use when painting the active multi select rectangle of this date area.
     */
    public void setMultiSelectRectangleLayerIndex(int multiSelectRectangleLayerIndex) {
        this.multiSelectRectangleLayerIndex = multiSelectRectangleLayerIndex;
    }

    /**
     * @param selectionRounder The mechanism used to round the drag selection.
     */
    public void setSelectionRounder(DateRangeRounder selectionRounder) {
        selectionUnion.setRounder(selectionRounder);
    }

    public DateRangeRounder getSelectionRounder() {
        return selectionUnion.getRounder();
    }

    /**
     * @return The wrap boundary below the primary dimension layer, or null if the primary dimension cell type should be the only wrap boundary
     */
    public Integer getWrapBoundary() {
        return wrapBoundary;
    }

    /**
     * Sets a new wrap boundary for the date grid rows. The wrap boundary must be minute, hour, day or week. If only one row is desired, use null.
     *
     * @param dateWrapBoundary The new wrap boundary for the date grid
     */
    public void setWrapBoundary(Integer dateWrapBoundary) {

        if (MigUtil.equals(this.wrapBoundary, dateWrapBoundary))
            return;

        // The new boundary is validated before it is stored.
        if (dateWrapBoundary != null) {
            int bound = dateWrapBoundary.intValue();
            if (bound < 43 || bound > 46)
                throw new IllegalArgumentException("Wrap boundary must be minute, hour, day, week or null! " + bound);
        }
        this.wrapBoundary = dateWrapBoundary;

        invalidateGrid();
        repaint();
    }

    /**
     * @return The count of the wrapBoundary
     */
    public int getWrapBoundaryCount() {
        return wrapBoundaryCount;
    }

    /**
     * Sets a new count for the wrap boundary. Values below 1 are set to 1.
     *
     * @param dateWrapBoundaryCount The new wrap boundary count for the date grid
     */
    public void setWrapBoundaryCount(int dateWrapBoundaryCount) {
        // Counts of 0 or below are stored as 1.
        this.wrapBoundaryCount = dateWrapBoundaryCount > 0 ? dateWrapBoundaryCount : 1;
        invalidateGrid();
        repaint();
    }


    /**
     * @return The primary dimension cell type.
     */
    public int getPrimaryDimensionCellType() {
        return primaryDimensionCellType;
    }

    /**
     * Sets the new cell type used for the primary dimension.
     *
     * @param cellType The new cell type for the date grid
     */
    public void setPrimaryDimensionCellType(int cellType) {
        if (primaryDimensionCellType == cellType)
            return;

        primaryDimensionCellType = cellType;

        invalidateGrid();
        repaint();
    }

    /**
     * @return The number of cell types grouped in each cell of the primary dimension.
     */
    public int getPrimaryDimensionCellTypeCount() {
        return primaryDimensionCellTypeCount;
    }

    /**
     * Sets the new cell type count used for the primary dimension.
     *
     * @param cellTypeCount The new cell type count for the date grid.
     */
    public void setPrimaryDimensionCellTypeCount(int cellTypeCount) {
        if (primaryDimensionCellTypeCount == cellTypeCount)
            return;

        primaryDimensionCellTypeCount = cellTypeCount;

        invalidateGrid();
        repaint();
    }

    /**
     * @return the dimension of the primary dimension (the dimension which time runs in).
     */
    public int getPrimaryDimension() {
        return primaryDimension;
    }

    /**
     * @param primaryDimension1 the dimension of the primary dimension (the dimension which time runs in).
     */
    public void setPrimaryDimension(int primaryDimension1) {
        if (primaryDimension == primaryDimension1)
            return;

        primaryDimension = primaryDimension1;

        invalidateGrid();
        repaint();
    }

    /**
     * @return The dimension that isn't the primary dimension.
     */
    public int getSecondaryDimension() {
        // The secondary dimension is always the other of 0 and 1.
        return primaryDimension == 0 ? 1 : 0;
    }

    /**
     * @param dateRange The date range that can be selected.
     */
    public void setSelectableRange(DateRangeI dateRange) {
        setDateRangeSelection(dateRange, 3, true);
    }

    /**
     * @return Null if no selectable range exists, otherwise the selectable day time range.
     */
    public ImmutableDateRange getSelectableRange() {
        return selectableRange;
    }

    public void clearSelectableRange() {
        setDateRangeSelection(null, 3, true);
    }

    /**
     * @param dayTimeRange The range to check.
     * @return True if no selectable range is set or if the selectable range contains dayTimeRange, otherwise false.
     */
    public boolean isSelectable(DateRangeI dayTimeRange) {
        return selectableRange == null || selectableRange.isContaining(dayTimeRange);
    }

    /**
     * @param dateTimeRange The range to set as selected.
     */
    public void setSelectedRange(DateRangeI dateTimeRange) {
        setDateRangeSelection(dateTimeRange, 2, true);
    }

    /**
     * @return Null if no selection exists, otherwise the selected range.
     */
    public DateRangeI getSelectedRange() {
        return getDateRangeSelection(2);
    }

    public void clearSelectedRange() {
        setDateRangeSelection(null, 2, true);
    }

    public void setVisibleDateRangeString(String rangeString) {
        if (rangeString == null)
            return;

        String[] split = MigUtil.toTokens(rangeString, '-');
        if (split.length != 2)
            return;

        Date start = DateUtil.parseDateTime(split[0]);
        Date end = DateUtil.parseDateTime(split[1]);
        // An end written as a string ending in "999" is read as already inclusive.
        setVisibleDateRange(new ImmutableDateRange(start, end, !split[1].endsWith("999"), null, null));
    }

    public String getVisibleDateRangeString() {
        Date start = visibleDateRange.getStartTime();
        Date end = visibleDateRange.getEndTime();

        return DateUtil.ICAL_DF.format(start) + '-' + DateUtil.ICAL_DF.format(end);
    }

    /**
     * Sets the date range shown by this DateArea.
     *
     * @param visDateRange A DateRange specifying the first and last date shown.
     */
    public void setVisibleDateRange(DateRangeI visDateRange) {
        if (MigUtil.equals(visDateRange, visibleDateRange))
            return;

        ImmutableDateRange oldVisibleDateRange = visibleDateRange;
        // The new range is stored as an immutable copy, and the derived range cache is cleared.
        visibleDateRange = visDateRange.getImmutable();
        cachedCorrectedRange = null;
        updateActivitySubscriptions();

        invalidateGrid();

        fireDateChange(oldVisibleDateRange, visDateRange, 4);
        repaint();
    }

    public ImmutableDateRange getVisibleDateRange() {
        return visibleDateRange;
    }

    public ImmutableDateRange getVisibleDateRangeCorrected() {
        if (cachedCorrectedRange == null) {
            if (wrapBoundary != null) {
                int useCorr = wrapBoundary.intValue();
                cachedCorrectedRange = new ImmutableDateRange(visibleDateRange, useCorr);

                if (wrapBoundaryCount > 1) {
                    int size = cachedCorrectedRange.getSize(useCorr, true);
                    int diff = size % wrapBoundaryCount;
                    if (diff > 0) {
                        DateRange cr = new DateRange(cachedCorrectedRange);
                        cr.setSize(useCorr, size + (wrapBoundaryCount - diff), 1002);

                        cachedCorrectedRange = cr.getImmutable();
                    }
                }

            } else {
                cachedCorrectedRange = new ImmutableDateRange(visibleDateRange, primaryDimensionCellType);
            }
        }

        return cachedCorrectedRange;
    }

    /**
     * @return The Filter used to filter the ActivityViews before they are drawn
     */
    public Filter getActivityViewFilter() {
        return activityViewFilter;
    }

    /**
     * Sets the Filter to use to filter the ActivityViews before they are drawn.
     *
     * @param activityViewFilter The Filter to use for visiblity filtering.
     */
    public void setActivityViewFilter(Filter activityViewFilter) {
        this.activityViewFilter = activityViewFilter;
        invalidateGrid();
        repaint();
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	Dimension Selections	-------------------------------------------
// -------------------------------------------------------------------------------------------

    /**
     * Sets the chosen union.
     *
     * @param union The new range, or null
     * @param type The selection type
     * @param fire If this method should call the date range listeners, if any.
     */
    public void setDateRangeSelection(DateRangeI union, int type, boolean fire) {
        final DateRangeI oldSelection = getDateRangeSelection(type);
        // An unchanged value fires nothing.
        if (MigUtil.equals(union, oldSelection))
            return;

        // Types 2 and 3 have their own fields, while 0 and 1 share the hover and drag union.
        if (type == 2)
            selectedRange = union != null ? union.getImmutable() : null;
        else if (type == 3)
            selectableRange = union != null ? union.getImmutable() : null;
        else {
            selectionUnion.setType(type, false);
            selectionUnion.setBaseAndTempEnd(union, null);
        }

        if (fire)
            fireDateChange(oldSelection, union, type);
    }

    public DateRangeI getDateRangeSelection(int index) {
        switch (index) {
            case 0:
            case 1:
                // Types 0 and 1 share the union, so the one not currently active reads as null.
                return selectionUnion.getType() == index ? selectionUnion.getUnion(true) : null;
            case 2:
                return selectedRange;
            case 3:
                return selectableRange;
            default:
                throw new IllegalArgumentException("Unknown type: " + index);
        }
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	Bounds	-----------------------------------------
// -------------------------------------------------------------------------------------------

    /**
     * @param millis The date and time to get bounds for.
     * @param timeZone The time zone of millis
     * @param unscaledBezel Passed on to the grid when getting the bounds of the cell.
     * @param positionAware Passed on to the grid when getting the bounds of the cell.
     * @return A rectangle describing the bounds of the cell of the given date, or null if the date isn't in the grid
     */
    public Rectangle getBoundingRect(long millis, TimeZone timeZone, int unscaledBezel, boolean positionAware) {

        Point cellPoint = getDateGrid().getCell(millis, timeZone, false);
        if (cellPoint == null)
            return null;

        return getDateGrid().getBoundsOfCell(cellPoint.y, cellPoint.x, unscaledBezel, positionAware);
    }

    /**
     * Gets a DateRange representing the cell at position point.
     *
     * @param p The point to use
     * @param checkSelectable If true, null is returned if the range isn't selectable.
     * @param relativeToCell If true, the returned range starts at the time relative to the position of p inside the cell. If false, the cell range rounded to the primary
     *            dimension cell type is returned.
     * @param visibleOnly Passed on to the grid when looking up the cell. If false, null is returned for points outside the grid.
     * @return A DateRange for the point, or null if none can be found.
     */
    public MutableDateRange getDateRangeForPoint(Point p, boolean checkSelectable, boolean relativeToCell, boolean visibleOnly) {
        DateGrid grid = getDateGrid();
        // When visibleOnly is false, points beyond the grid return null here, before the cell
        // lookup.
        if (!visibleOnly && (p.x > grid.getWidth() || p.y > grid.getHeight()))
            return null;

        Integer xi = grid.getColumnForX(p.x, visibleOnly);
        Integer yi = grid.getRowForY(p.y, visibleOnly);
        if (xi == null || yi == null)
            return null;

        MutableDateRange ran = new DateRange(grid.getDateRangeForCell(yi.intValue(), xi.intValue()));

        if (relativeToCell) {
            Float frac;
            if (grid.getPrimaryDimension() == 0)
                frac = grid.getPercentInsideColumn(p.x, true);
            else
                frac = grid.getPercentInsideRow(p.y, visibleOnly);

            Calendar cal_ = ran.getRelative(frac.floatValue());
            ran = new DateRange(cal_, ran.getTimeZone(), ran.getLocale());
        } else {
            // Without relativeToCell, the cell range is widened to whole primary cell units.
            ran.roundExpand(getPrimaryDimensionCellType());
        }

        if (checkSelectable && !isSelectable(ran))
            return null;

        return ran;
    }

    public Dimension getPreferredSize() {
        Grid grid = getDateGrid();
        Integer w = grid.getAbsolutePreferredWidth();
        Integer h = grid.getAbsolutePreferredHeight();

        int useW = w != null ? w.intValue() : grid.getMinimumWidth();
        int useH = h != null ? h.intValue() : grid.getMinimumHeight();

        // A grid with no usable preferred size falls back to a capped default of at most 1000 by
        // 800.
        if (useW < grid.getColumnCount() && useH <= grid.getRowCount()) {
            useW = Math.min(1000, 300 + grid.getColumnCount());
            useH = Math.min(800, 200 + grid.getRowCount());
        }

        return new Dimension(useW, useH);
    }

    public Dimension getMinimumSize() {
        DateGrid grid = getDateGrid();
        return new Dimension(grid.getMinimumWidth(), grid.getMinimumHeight());
    }

    public Dimension getMaximumSize() {
        DateGrid grid = getDateGrid();
        return new Dimension(grid.getMaximumWidth(), grid.getMaximumHeight());
    }


// -------------------------------------------------------------------------------------------
// -----------------------------------------	Activity Views	-----------------------------------------
// -------------------------------------------------------------------------------------------

    /**
     * Disposes the current activity views, creates new ones split by the activity layouts and repaints.
     */
    public void recreateActivityViews() {
        clearActivityViewLists();

        // Views are built only when activities are supported and the area is visible, or when
        // visibility optimizations are off.
        if (activitiesSupported && (isShowing() || !getUseVisibilityOptimizations())) {
            ActivityDepository depos = ActivityDepository.getInstance(getActivityDepositoryContext());
            TimeSpanList[] viewTemp = depos.getActivityViewLists(this, this, getVisibleDateRangeCorrected(), activityViewFilter);

            final ActivityLayoutBroker broker = getActivityLayoutBroker();
            final List layoutMgrsCopy;
            synchronized (activityLayouts) {
                // A copy is used so that layout changes made on other threads do not affect this
                // split.
                layoutMgrsCopy = (List) activityLayouts.clone();
            }

            TimeSpanList[][] viewListsTemp = new TimeSpanList[viewTemp.length][];

            for (int i = 0; i < viewListsTemp.length; i++)
                viewListsTemp[i] = broker.splitByLayout(viewTemp[i], layoutMgrsCopy);

            activityViewLists = viewListsTemp;
            revalidateGridDimensionLayout();

            if (scrollPane != null) {
                Container parent = scrollPane.getParent();
                if (parent instanceof JComponent)
                    ((JComponent) parent).revalidate();
            }
            repaint();
        }
    }

    private void clearActivityViewLists() {
        if (activityViewLists != null) {
            // The field is cleared before disposal, so readers see either the old lists or null,
            // never lists being disposed.
            TimeSpanList[][] temp = activityViewLists; // Used to clean references.
            activityViewLists = null;

            for (int z = 0; z < temp.length; z++) {
                for (int i = 0; i < temp[z].length; i++) {
                    TimeSpanList tl = temp[z][i];
                    for (int k = tl.size() - 1; k >= 0; k--)
                        ((ActivityView) tl.get(k)).dispose();
                    tl.clear(0);
                }
            }
            revalidate();
            repaint();
        }
    }

    /**
     * Splits the contents of acts into one TimeSpanList for each layout mgr in layouts, where each item in the returned arrays index match the same index in layouts. Each activity
     * view is put in the list of the layout that returns the highest layout priority for it.
     * <p/>
     * If no layouts are set, the returned array will be of length 0.
     *
     * @param acts A list of ActivityView:s to split
     * @param layouts The layouts to split by
     * @return An array of the splitted TimeSpanList:s
     */
    public TimeSpanList[] splitByLayout(TimeSpanList acts, List layouts) {
        int layoutSize = layouts.size();
        if (layoutSize == 0)
            return new TimeSpanList[0];

        TimeSpanList[] res = new TimeSpanList[layoutSize];

        for (int i = 0; i < res.length; i++)
            res[i] = new TimeSpanList(acts.size());

        for (int i1 = 0, size = acts.size(); i1 < size; i1++) {
            ActivityView av = (ActivityView) acts.get(i1);
            // This starting value sits below any priority a layout would normally return, so the
            // first layout always wins the comparison. When priorities tie, the earlier layout in
            // the list keeps the view because the test is strictly greater.
            int maxO = -1073741814;
            int so = 0;
            for (int k = 0; k < layoutSize; k++) {
                ActivityLayout mgr = (ActivityLayout) layouts.get(k);
                int oThis = mgr.getLayoutPriority(av);
                if (oThis > maxO) {
                    so = k;
                    maxO = oThis;
                }
            }

            // Every view goes into exactly one list, and res[k] lines up with layouts.get(k).
            // layoutActivityViews depends on that alignment when it calls actLayoutMgrs[i] for
            // list i.
            res[so].add(av);
        }

        return res;
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	Grid(Row) methods and classes	-----------------------------------------
// -------------------------------------------------------------------------------------------

    public ActivityLayoutBroker getActivityLayoutBroker() {
        return activityLayoutBroker != null ? activityLayoutBroker : this;
    }

    public void setActivityLayoutBroker(ActivityLayoutBroker activityLayoutBroker) {
        this.activityLayoutBroker = activityLayoutBroker;
        clearActivityViewLists();
    }

    public void setActivityLayouts(List activityLayouts) {
        synchronized (this.activityLayouts) {
            this.activityLayouts.clear();
            if (activityLayouts != null)
                this.activityLayouts.addAll(activityLayouts);
        }
        clearActivityViewLists();
    }

    /**
     * Adds an activity layout to be used to layout activities. One or more layouts can be used. This method may be called at any time and will cause the cached activity views to
     * be flushed.
     *
     * @param activityLayout The ActivityLayout that will handle a certain subset of all activity views
     */
    public void addActivityLayout(ActivityLayout activityLayout) {
        synchronized (activityLayouts) {
            if (activityLayout != null && !activityLayouts.contains(activityLayout))
                activityLayouts.add(activityLayout);
        }
        clearActivityViewLists();
    }

    public void removeActivityLayout(ActivityLayout activityLayout) {
        synchronized (activityLayouts) {
            activityLayouts.remove(activityLayout);
        }
        clearActivityViewLists();
    }

    /**
     * @return A copy of the List of all ActivityLayouts added to this DateArea.
     */
    public List getActivityLayouts() {
        synchronized (activityLayouts) {
            return (List) activityLayouts.clone();
        }
    }

    public void doLayout() {
        super.doLayout();
        setGridSize();
        layoutActivityViews(null);
    }

    /**
     * @return The dategrid returned with getDateGrid().
     */
    public Grid getGrid() {
        return getDateGrid();
    }

    /**
     * @return The DateGrid of this date area. If no grid exists, it is created using the date grid provider.
     */
    public DateGrid getDateGrid() {
        // The grid is created lazily. Creating it also clears the views, because their bounds
        // belong to the old grid.
        if (dateGrid == null) {
            dateGrid = getDateGridProvider().createDateGrid(this);
            dateGrid.setSize(getSize());
            dateGrid.layout();
            dateGrid.addPropertyListener(this);

            clearActivityViewLists();

            fireGridChanged("gridStructure", null, null);
        }
        return dateGrid;
    }

    public void invalidateGrid() {
        cachedCorrectedRange = null;
        // Dropping the grid also invalidates the cached corrected range it was derived from.
        if (dateGrid != null) {
            dateGrid.removePropertyListener(this);
            dateGrid = null;
            invalidate();
        }
    }

    public DateGrid createDateGrid(DateArea dateArea) {
        int[] cellCount = getExpectedCellCount();
        GridLineSpecification spec = getGridLineSpecProvider().createSpecification(dateArea);

        final DateGrid grid = new DateGrid(getVisibleDateRangeCorrected(), getPrimaryDimension(), cellCount[0], cellCount[1], spec, getSubRowCreator());

        final GridLayoutProvider layoutProv = getGridLayoutProvider();
        grid.setPrimaryDimensionLayout(layoutProv.createLayout(grid, 0));
        grid.setSecondaryDimensionLayout(layoutProv.createLayout(grid, 1));

        return grid;
    }

    /**
     * Recreates the dimension layouts of the date grid, then revalidates and repaints.
     */
    public void revalidateGridDimensionLayout() {
        GridLayoutProvider prov = getGridLayoutProvider();
        DateGrid grid = getDateGrid();
        grid.setPrimaryDimensionLayout(prov.createLayout(grid, 0));
        grid.setSecondaryDimensionLayout(prov.createLayout(grid, 1));

        revalidate();
        repaint();
    }

    /**
     * @return The DateGridProvider used to create the date grid.
     */
    public DateGridProvider getDateGridProvider() {
        return dateGridProvider != null ? dateGridProvider : this;
    }

    /**
     * Sets the DateGridProvider used to to create the date grid.
     *
     * @param dateGridProvider The DateGridProvider to set
     */
    public void setDateGridProvider(DateGridProvider dateGridProvider) {
        this.dateGridProvider = dateGridProvider;
        revalidateGridDimensionLayout();
    }

    /**
     * Creates one sub row in the given row for each row filter, if any row filters are set.
     *
     * @param container The row to create sub rows in.
     * @param lineProvider The line provider for the sub rows
     */
    public void createSubRows(GridRow container, GridLineProvider lineProvider) {
        if (rowFilters == null || rowFilters.length == 0)
            return;

        GridRow[] subRows = new GridRow[rowFilters.length];

        for (int i = 0; i < subRows.length; i++)
            subRows[i] = new GridRow(container, rowFilters[i]);

        container.setGridRows(subRows, lineProvider);
    }

    /**
     * @return The SubRowCreator used to create sub rows, or this date area if none is set.
     */
    public SubRowCreator getSubGridRowCreator() {
        return subRowCreator != null ? subRowCreator : this;
    }

    /**
     * Assigns a new creator for sub rows. Causes a revalidate and repaint call.
     *
     * @param rowCreator The creator for sub rows
     */
    public void setSubGridRowCreator(SubRowCreator rowCreator) {
        this.subRowCreator = rowCreator;
        revalidateGridDimensionLayout();
    }

    /**
     * @return The SubRowCreator used to create sub rows, or this date area if none is set.
     */
    public SubRowCreator getSubRowCreator() {
        return subRowCreator != null ? subRowCreator : this;
    }

    /**
     * Sets the SubRowCreator used to create sub rows. Causes a revalidate and repaint call.
     *
     * @param creator Creates the sub GridRow-s
     */
    public void setSubRowCreator(SubRowCreator creator) {
        this.subRowCreator = creator;
        revalidateGridDimensionLayout();
    }

    /**
     * Sets the row filters used to create sub rows. Causes the date grid to invalidate
     */
    public void setRowFilters(final Filter[] rowFilters_) {
        this.rowFilters = rowFilters_;
        invalidateGrid();
        repaint();
    }

    public Filter[] getRowFilters() {
        return rowFilters;
    }

    /**
     * Creates a dimension layout with one grid segment spanning all cells in the dimension.
     *
     * @param grid The grid to create a layout for
     * @param primaryDimension The dimension to create the layout for
     * @return A dimension layout that may be empty but not null
     */
    public GridDimensionLayout createLayout(Grid grid, int primaryDimension) {
        SizeSpec sizeSpec = primaryDimension == 0 ? primaryDimensionRowSizes : secondaryDimensionRowSizes;
        if (sizeSpec == null)
            sizeSpec = new SizeSpec();

        GridSegmentSpec segSpec = new GridSegmentSpec(new GridSegment(grid.getCellCount(primaryDimension), sizeSpec));

        return new DefaultGridDimensionLayout(primaryDimension, segSpec, subGridRowLayout, true);
    }

    /**
     * Sets the sizes to use for the grid segment of the primary dimension.
     *
     * @param sizeSpec The sizes to use for the primary dimension. If null, a default SizeSpec is used.
     */
    public void setPrimaryDimensionRowSizesStatic(SizeSpec sizeSpec) {
        primaryDimensionRowSizes = sizeSpec;
        revalidateGridDimensionLayout();
    }

    /**
     * Sets the sizes to use for the grid segment of the secondary dimension.
     *
     * @param sizeSpec The sizes to use for the secondary dimension. If null, a default SizeSpec is used.
     */
    public void setSecondaryDimensionRowSizesStatic(SizeSpec sizeSpec) {
        secondaryDimensionRowSizes = sizeSpec;
        revalidateGridDimensionLayout();
    }

    /**
     * @return The GridLayoutProvider, or this date area if none is set.
     */
    public GridLayoutProvider getGridLayoutProvider() {
        return gridLayoutProvider != null ? gridLayoutProvider : this;
    }

    /**
     * Sets the provider that creates the dimension layouts. A provider that is a DateAreaConnection is connected to this date area.
     *
     * @param gridLayoutProvider Creates layouts for the primary and secondary grid rows
     */
    public void setGridLayoutProvider(GridLayoutProvider gridLayoutProvider) {
        GridLayoutProvider oldMgr = this.gridLayoutProvider;

        if (oldMgr != gridLayoutProvider) {

            // The old provider is disconnected only if it still points to this area.
            if (oldMgr instanceof DateAreaConnection) {
                DateAreaConnection conn = (DateAreaConnection) oldMgr;
                if (conn.getConnectedDateArea() == this)
                    conn.setConnectedDateArea(null);
            }

            this.gridLayoutProvider = gridLayoutProvider;

            if (gridLayoutProvider instanceof DateAreaConnection) {
                DateAreaConnection conn = (DateAreaConnection) gridLayoutProvider;
                conn.setConnectedDateArea(this);
            }

            revalidateGridDimensionLayout();
        }
    }

    /**
     * @return The GridRowLayout given to the default dimension layouts, or null.
     */
    public GridRowLayout getSubGridRowLayout() {
        return subGridRowLayout;
    }

    /**
     * @param subGridRowLayout The GridRowLayout given to the default dimension layouts, or null.
     */
    public void setSubGridRowLayout(GridRowLayout subGridRowLayout) {
        this.subGridRowLayout = subGridRowLayout;
        revalidateGridDimensionLayout();
    }

    public GridLineSpecProvider getGridLineSpecProvider() {
        return gridLineSpecProvider != null ? gridLineSpecProvider : this;
    }

    public void setGridLineSpecProvider(GridLineSpecProvider gridLineSpecProvider) {
        this.gridLineSpecProvider = gridLineSpecProvider;
        revalidateGridDimensionLayout();
    }

    /**
     * @param dateArea The DateArea requesting a GridLineSpecification
     * @return A grid line specification for the grid
     */
    public GridLineSpecification createSpecification(final DateArea dateArea) {
        return new GridLineSpecification(new DefaultGridLineProvider(0, 1, 0, new Color(230, 230, 230)),
                new DefaultGridLineProvider(0, 1, 0, new Color(230, 230, 230)),
                new DefaultGridLineProvider(1, 1, 0, new Color(248, 248, 248))
        );
    }

    public int[] getExpectedCellCount() {
        ImmutableDateRange visVisibleRange = getVisibleDateRangeCorrected();
        // The secondary count is the number of wrap units in the corrected range divided by
        // wrapBoundaryCount, or 1 when there is no wrap boundary. The padding in
        // getVisibleDateRangeCorrected makes this division exact.
        int sCount = (getWrapBoundary() != null) ? visVisibleRange.getSize(getWrapBoundary().intValue(), true) / wrapBoundaryCount : 1;
        // The primary count is the cells per wrap row, never below 1. A corrected range of 14 cell
        // units with a cell type count of 1 and 2 rows gives 7 cells per row.
        int fCount = Math.max(1, visVisibleRange.getSize(getPrimaryDimensionCellType(), true) / getPrimaryDimensionCellTypeCount() / sCount);

        return new int[] {fCount, sCount};
    }

    protected void setGridSize() {
        DateGrid grid = getDateGrid();
        grid.setSize(getSize());
        grid.layout();
    }

    public int getBackgroundClearCompositeRule() {
        return backgroundClearCompositeRule;
    }

    public void setBackgroundClearCompositeRule(int backgroundClearCompositeRule) {
        this.backgroundClearCompositeRule = backgroundClearCompositeRule;
    }

    /**
     * @return The shape to paint in the "No fit" zone determined by getNoFitDateRanges(), or null if NoFit fill is disabled.
     */
    public RootAShape getDefaultNoFitShape() {
        return defaultNoFitShape;
    }

    /**
     * You will probably have to do component.revalidate() and/or component.repaint() after setting the new shape.
     *
     * @param defaultNoFitShape The shape to paint in the "No fit" zone determined by getNoFitDateRanges(), or null if NoFit fill is disabled.
     */
    public void setDefaultNoFitShape(RootAShape defaultNoFitShape) {
        this.defaultNoFitShape = defaultNoFitShape;

        if (defaultNoFitShape == null) {
            removeDecorator(NoFitShapeDecorator.class, true);
        } else {
            NoFitShapeDecorator noFit = (NoFitShapeDecorator) decoratorSupport.getDecorator(NoFitShapeDecorator.class, true);
            if (noFit == null) {
                addDecorator(new NoFitShapeDecorator(this, 150, defaultNoFitShape));
            } else {
                noFit.setShape(defaultNoFitShape);
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // -----------------------------------------	Listener methods	-----------------------------------------
    // -------------------------------------------------------------------------------------------

    /**
     * @param l The listener to add
     */
    public void addInteractionListener(InteractionListener l) {
        addInteractionListener(l, false);
    }

    /**
     * @param l The listener to add
     * @param weak If the listener should be added as a weak reference
     */
    public void addInteractionListener(InteractionListener l, boolean weak) {
        interactionListeners.add(l, weak);
    }

    /**
     * @param l The listener to remove
     */
    public void removeInteractionListener(InteractionListener l) {
        interactionListeners.remove(l);
    }

    protected void fireInteractionOccured(InteractionEvent ie) {
        if (interactionListeners.size() > 0) {
            // Dispatch stops at the first listener that consumes the event.
            for (Iterator it = interactionListeners.iterator(); !ie.isConsumed() && it.hasNext(); ) {
                InteractionListener lstTemp = (InteractionListener) it.next();
                lstTemp.interactionOccured(ie);
            }
        }
    }

    /**
     * @param l The listener to add
     */
    public void addActivityMoveListener(ActivityMoveListener l) {
        addActivityMoveListener(l, false);
    }

    /**
     * @param l The listener to add
     * @param weak If the listener should be added as a weak reference
     */
    public void addActivityMoveListener(ActivityMoveListener l, boolean weak) {
        activityMoveListeners.add(l, weak);
    }

    /**
     * @param l The listener to remove
     */
    public void removeActivityMoveListener(ActivityMoveListener l) {
        activityMoveListeners.remove(l);
    }

    protected void fireActivityPreMoveEvent(Activity activity, MutableDateRange proposedStartEnd, MouseEvent triggerEvent) {
        activityMoveListeners.fireEvent(new ActivityMoveEvent(this, activity, proposedStartEnd, triggerEvent));
    }

    public void addGridListener(PropertyChangeListener l) {
        addGridListener(l, false);
    }

    public void addGridListener(PropertyChangeListener l, boolean weak) {
        gridListeners.add(l, weak);
    }

    public void removeGridListener(PropertyChangeListener l) {
        gridListeners.remove(l);
    }

    protected boolean fireGridChanged(String propertyName, Object oldObj, Object newObj) {
        return gridListeners.fireEvent(new PropertyChangeEvent(this, propertyName, oldObj, newObj));
    }

    public void addDateChangeListener(DateChangeListener l) {
        addDateChangeListener(l, false);
    }

    public void addDateChangeListener(DateChangeListener l, boolean weak) {
        dateChangeListeners.add(l, weak);
    }

    public void removeDateChangeListener(DateChangeListener l) {
        dateChangeListeners.remove(l);
    }

    protected boolean fireDateChange(DateRangeI oldRange, DateRangeI newRange, int type) {
        return dateChangeListeners.fireEvent(new DateChangeEvent(this, oldRange, newRange, type));
    }

    public void addActivityDragResizeListener(ActivityDragResizeListener l) {
        addActivityDragResizeListener(l, false);
    }

    public void addActivityDragResizeListener(ActivityDragResizeListener l, boolean weak) {
        activityDragResizeListeners.add(l, weak);
    }

    public void removeActivityDragResizeListener(ActivityDragResizeListener l) {
        activityDragResizeListeners.remove(l);
    }

    protected boolean fireActivityDragResizeChange(ActivityList acts, int triggerMods) {
        ActivityList actsTemp = new ActivityList(acts.size());
        actsTemp.addAll(acts.toArray());

        return activityDragResizeListeners.fireEvent(new ActivityDragResizeEvent(actsTemp, 0, "", System.currentTimeMillis(), triggerMods));
    }

    public void propertyChange(PropertyChangeEvent e) {
        final String prop = e.getPropertyName();
        final Object source = e.getSource();
        if (source instanceof GridRow || source instanceof Grid) {
            // Grid events are forwarded unchanged to the grid listeners.
            gridListeners.fireEvent(e);
            // Folding a row changes which views exist, so the cached lists are dropped.
            if (GridRow.FOLDED.getName().equals(e.getPropertyName()))
                clearActivityViewLists();

            revalidate();
            repaint();
        } else if (prop == null || BASE_DATE_RANGE_PROPERTY.equals(prop) || RECURRENCE_PROPERTY.equals(prop)) {
            // Recurrent activities are rebuilt in full, since a single change can move many
            // occurrences.
            if (source instanceof Activity && (((Activity) source).isRecurrent() || RECURRENCE_PROPERTY.equals(prop)))
                clearActivityViewLists();

            Object oldObj = e.getOldValue();
            Object newObj = e.getNewValue();
            if (oldObj instanceof DateRangeI && newObj instanceof DateRangeI) {
                ImmutableDateRange visibleRangeCorrected = getVisibleDateRangeCorrected();

                // The cached views must be rebuilt when an activity moves into or out of the
                // visible range, because the set of views then changes.
                if (((DateRangeI) oldObj).isOverlapping(visibleRangeCorrected) != ((DateRangeI) newObj).isOverlapping(visibleRangeCorrected))
                    clearActivityViewLists();
            }

            // This is the span covering both the old and new date ranges. It is only built when
            // both values are ranges and views exist, and it marks the dirty region for the
            // layout.
            ImmutableDateRange dr = e.getOldValue() instanceof DateRangeI && e.getNewValue() instanceof DateRangeI && activityViewLists != null ? new ImmutableDateRange(
                    (DateRangeI) e.getOldValue(), (DateRangeI) e.getNewValue()) : null;

            // A change entirely outside the corrected visible range causes no layout at all.
            if (dr != null && !getVisibleDateRangeCorrected().isOverlapping(dr)) {
                return;
            } else if (draggedActivities != null && draggedActivities.size() > 0) {
                if (dr != null) { // round the changed range to the optimize boundary
                    DateRange drTemp = new DateRange(dr);
                    Integer optBound = getLayoutOptimizeBoundary();
                    if (optBound != null)
                        drTemp.roundExpand(optBound.intValue());

                    dr = drTemp.getImmutable();
                }
                layoutActivityViews(dr);
            } else {
                activityLayoutTimer.restart(); // Delayed layout.
            }

        } else if (e.getPropertyName().equals("states") && e.getSource() instanceof StateObservable) {
            getStateHandler().handleStateObservable((StateObservable) e.getSource());
        }
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	Listeners	-----------------------------------------
// -------------------------------------------------------------------------------------------

    public void timeSpanListChanged(TimeSpanListEvent tle) {

        // Clear the states of the handled activities that have the same ID as a changed one.
        TimeSpan[] changed = tle.getTimeSpans();
        if (changed != null && changed.length > 0) {
            // A changed activity with the same ID as a handled one has its states cleared, so
            // state from an older instance does not stay attached.
            List list = stateHandler.getHandled();
            for (int i = 0; i < changed.length; i++) {
                Object id = ((Activity) changed[i]).getID();
                for (int k = 0; k < list.size(); k++) {
                    StateObservable act = (StateObservable) list.get(k);
                    if (act instanceof Activity && id.equals(((Activity) act).getID()))
                        stateHandler.setState(31, false, act, null);
                }
            }
        }

        DateRangeI union = tle.getSpannedDateRange();
        // The views are rebuilt only when the changed spans touch the corrected visible range.
        if (union != null && union.isOverlapping(getVisibleDateRangeCorrected()))
            clearActivityViewLists();
    }

    /**
     * Called when the user interacts with the ActivityViews in this DateArea.
     *
     * @param e The interact event describing the users interaction
     */
    public void interactionOccured(InteractionEvent e) {
        if (!hasFocus()) {
            if (e.getSourceEvent() instanceof MouseEvent && ((MouseEvent) e.getSourceEvent()).getID() == MouseEvent.MOUSE_PRESSED) {
                requestFocusInWindow();
            }
        }

        // Outside listeners see the event first, and consuming it stops the default state
        // handling.
        fireInteractionOccured(e);
        if (e.isConsumed())
            return;

        Object interacted = e.getInteractor().getInteracted();
        if (!(interacted instanceof ActivityView))
            return;

        Activity activity = ((ActivityView) interacted).getModel();
        InputEvent ie = e.getSourceEvent();

        // Only the four press commands registered in the constructor map to states. Every other
        // command ends here.
        Integer stateConstant = (Integer) stateByCommand.get(e.getCommand().getValue());
        if (stateConstant == null)
            return;

        int oldState = activity.getStateType(stateConstant.intValue());
        Boolean multiSelect = multiSelectKeySequence != null && KeyEventSequencer.isDown(multiSelectKeySequence.getKeyList(), true) ? Boolean.TRUE : Boolean.FALSE;
        // State types 1 and 3 always set the state, while type 2 toggles it.
        if (oldState == 1 || oldState == 3) {
            stateHandler.setState(stateConstant.intValue(), true, activity, multiSelect);
        } else if (oldState == 2) {
            stateHandler.setState(stateConstant.intValue(), !activity.getStates().isStateSet(stateConstant.intValue()), activity, multiSelect);
        }

        // The press time is remembered so that later drags compute their offset relative to it.
        if (ie instanceof MouseEvent) { // remember the clicked time for dragging
            DateRangeI range = getDateRangeForPoint(((MouseEvent) ie).getPoint(), true, true, false);
            if (range != null)
                lastClickMillis = range.getStartMillis();
        }
    }

    public void mousePressed(MouseEvent e) {
        if (!hasFocus())
            requestFocusInWindow();

        if (SwingUtilities.isLeftMouseButton(e)) {
            if (multiRectSelectKeySequence != null && KeyEventSequencer.isDown(multiRectSelectKeySequence.getKeyList(), true)) {
                multiSelectStart = e.getPoint();
                multiSelectEnd = e.getPoint();

            } else if (getSelectionType() == 1) {
                MutableDateRange dr = getDateRangeForPoint(e.getPoint(), true, false, false);
                if (dr != null) {
                    selectionUnion.setType(1, false);
                    if (e.isShiftDown()) {
                        // With Shift held, the selection extends from the current selected range,
                        // or from the pressed cell if there is none.
                        DateRangeI hoverStart = selectedRange != null ? selectedRange : dr; // Extend from the current selection, if any.
                        selectionUnion.setBaseAndTempEnd(hoverStart, dr);
                    } else {
                        selectionUnion.setBase(dr);
                    }


                    if (selectedRange != null) {
                        Rectangle b = getDateGrid().getBoundingBoxForDateRange(selectedRange, 2);
                        if (b != null)
                            repaint(b);
                    }
                }
            }
        }

        // A right press while the left button is held cancels a drag in progress. It rolls back
        // the adjusted ranges and clears all states.
        if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0 && SwingUtilities.isRightMouseButton(e)) {
            setDraggingState(draggedActivities, 1);
            draggedActivities = null;
            dragStartPoint = null;
            dragDateRanges = null;
            stateHandler.clearAllStates();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (multiSelectStart != null && multiSelectEnd != null) {
            multiSelectActivities();
            setMultiSelectCorners(null, null);
        }

        if (draggedActivities != null && draggedActivities.size() > 0) {
            ActivityList activityList = draggedActivities;
            dragDateRanges = null;
            draggedActivities = null;

            // If the release comes before the threshold was passed, the adjustment is rolled back.
            // A real drag is committed and then reported to the drag and resize listeners.
            if (dragStartPoint != null) {
                setDraggingState(activityList, 1);
            } else {
                setDraggingState(activityList, 2);
                fireActivityDragResizeChange(activityList, e.getModifiers());
            }
        } else if (SwingUtilities.isLeftMouseButton(e) && getSelectionType() == 1 && selectionUnion.getType() == 1) {
            MutableDateRange uni = selectionUnion.getUnion(true);
            if (uni != null) {
                final ImmutableDateRange oldSelection = selectedRange;
                MutableDateRange selectedTemp = selectedRange != null ? new DateRange(selectedRange) : null;
                if (selectedTemp != null)
                    selectedTemp.union(uni);
                else
                    selectedTemp = uni;

                selectionUnion.setType(0, false);
                selectionUnion.setBase(getDateRangeForPoint(e.getPoint(), true, false, false));
                // The new selection is the hover union alone. The merged selectedTemp computed
                // above is not used.
                selectedRange = uni != null ? uni.getImmutable() : null;

                fireDateChange(oldSelection, selectedRange, 2);
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        // The dragged list is rebuilt from the state handler on every drag event. It is empty
        // whenever no activity has a drag or resize state set.
        draggedActivities = new ActivityList(stateHandler.getList(28, false, TimeSpan.class));

        if (draggedActivities.size() > 0) { // We are dragging activities
            int primDim = getPrimaryDimension() == 0 ? e.getX() : e.getY();

            // The original ranges are captured only on the first drag event. Later events reapply
            // offsets to these ranges rather than to the already moved ones, so the rounding error
            // does not build up.
            if (dragDateRanges == null) {
                dragDateRanges = draggedActivities.getDateRanges();
                setDraggingState(draggedActivities, 0);
                dragStartPoint = e.getPoint();
            }

            // Until the pointer travels dragStartDistance pixels, nothing moves. dragStartPoint
            // stays set, and a release in that state rolls back instead of committing.
            if (dragStartPoint != null && dragStartPoint.distance(e.getPoint()) < dragStartDistance)
                return;

            // Clearing the start point marks the drag as real. mouseReleased uses this to choose
            // between committing and rolling back.
            dragStartPoint = null;

            DateRangeI range = getDateRangeForPoint(e.getPoint(), true, true, true);
            if (range == null)
                return;

            StatesI states = ((StateObservable) draggedActivities.get(0)).getStates();

            boolean dragState = states.areStatesSet(4, false);
            boolean resizeSt = states.areStatesSet(8, false);
            boolean resizeEn = states.areStatesSet(16, false);

            // When the no-snap key sequence is held, the finer fallback interval is used instead.
            // The defaults are 1 minute with the key and 5 minutes without.
            long snapToMillisTemp = KeyEventSequencer.isDown(noSnapKeySequence.getKeyList(), true) ? fallbackSnapToMillis : snapToMillis;

            boolean expandStart = resizeSt || dragState;
            boolean expandEnd = resizeEn || dragState;
            // A drag moves both ends of the range, while a resize moves only the end being
            // resized.
            DateRangeRounder rounder = new MillisRounder(snapToMillisTemp, expandStart, resizeEn, dragState);

            // The offset is measured from the time under the last press, so every dragged activity
            // shifts by the same delta from its range at drag start. This holds no matter how many
            // drag events have already been applied.
            moveActivities(range.getStartMillis() - lastClickMillis, expandStart, expandEnd, rounder, e);

        } else if (SwingUtilities.isLeftMouseButton(e)) {
            if (multiSelectStart != null && multiRectSelectKeySequence != null && KeyEventSequencer.isDown(multiRectSelectKeySequence.getKeyList(), true)) {
                setMultiSelectCorners(multiSelectStart, e.getPoint());
                if (multiSelectLive)
                    multiSelectActivities();
            } else if (getSelectionType() == 1) {
                MutableDateRange dr = getDateRangeForPoint(e.getPoint(), true, false, true);
                if (expandDateRangeKeySequence != null && KeyEventSequencer.isDown(expandDateRangeKeySequence.getKeyList(), true)) {
                    selectionUnion.setTempEnd(dr);
                } else if (selectDateRangeKeySequence != null && KeyEventSequencer.isDown(selectDateRangeKeySequence.getKeyList(), true)) {
                    selectionUnion.setBase(dr);
                }
            }
        }

        if (getAutoscrolls())
            (((JComponent) e.getSource())).scrollRectToVisible(new Rectangle(e.getX(), e.getY(), 1, 1));
    }

    private void moveActivities(long timeMillis, boolean expandStart, boolean expandEnd, DateRangeRounder rounder, MouseEvent mouseEvent) {
        // dragDateRanges and draggedActivities are index-aligned, because the ranges were taken
        // from the same list.
        for (int i = 0; i < dragDateRanges.length; i++) {
            Activity act = (Activity) draggedActivities.get(i);
            MutableDateRange newRange = new DateRange(dragDateRanges[i]);
            newRange.add(Calendar.MILLISECOND, timeMillis, expandStart, expandEnd, rounder);
            fireActivityPreMoveEvent(act, newRange, mouseEvent);
            try {
                act.setBaseDateRange(newRange.getImmutable());
            } catch (PropertyVetoException e) {
                // Vetoed, the activity keeps its range.
            }
        }
    }

    private void setDraggingState(ActivityList activityList, int lifeCycleState) {
        if (activityList == null)
            return;

        for (int i = 0, size = activityList.size(); i < size; i++) {
            AdjustingPropertyConsumer pc = (AdjustingPropertyConsumer) activityList.get(i);
            if (lifeCycleState == 0)
                pc.startAdjusting(AbstractActivity.BASE_DATE_RANGE);
            else if (lifeCycleState == 1)
                pc.rollbackAdjusting(AbstractActivity.BASE_DATE_RANGE);
            else
                pc.endAdjusting(AbstractActivity.BASE_DATE_RANGE);
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (!e.isConsumed())
            setCursor(defaultCursor);

        if (getSelectionType() == 1) {
            MutableDateRange uni = selectionUnion.getUnion(true);

            MutableDateRange anc = getDateRangeForPoint(e.getPoint(), true, false, false);

            if (MigUtil.equals(uni, anc))
                return;

            selectionUnion.setBase(anc);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        if (selectionUnion.getType() == 0)
            selectionUnion.setBase(null);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void dateRangeChanged(DateChangeEvent dce) {
        fireDateChange(dce.getOldRange(), dce.getNewRange(), dce.getType());
    }

    public void hierarchyChanged(HierarchyEvent e) {
        // This is true only when showing changed and no other flag is set. The views are dropped
        // and get rebuilt lazily.
        if (e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED) {
            clearActivityViewLists();
        }
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	TOOLTIP	----------------------------------------
// -------------------------------------------------------------------------------------------

    protected void processEvent(AWTEvent e) {
        // Every input event updates the modifier state before any key sequence checks run.
        if (e instanceof InputEvent) { // Makes sure that KeyEventSequencer knows if a modifier key is pressed.
            InputEvent ie = (InputEvent) e;
            KeyEventSequencer.assertState(ie);
        }

        if (isEnabled()) {
            if (getToolTipProvider() != null && e instanceof MouseEvent)
                updateToolTip((MouseEvent) e);

            // A decorator that consumes the event stops normal Swing processing.
            if (!decoratorSupport.processEvent(e))
                super.processEvent(e);
        }
    }

    public ToolTipProvider getToolTipProvider() {
        return toolTipProvider;
    }

    public void setToolTipProvider(final ToolTipProvider toolTipProvider) {
        if (toolTipProvider != null) {
            toolTipShowTimer = new Timer(500, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (toolTipPoint != null)
                        showToolTip(toolTipPoint);
                }
            });
            toolTipHideTimer = new Timer(500, new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    hideTooltip();
                }
            });
        } else {
            toolTipShowTimer = null;
            toolTipHideTimer = null;
        }

        this.toolTipProvider = toolTipProvider;
    }

    private void updateToolTip(MouseEvent e) {
        final ToolTipProvider provider = getToolTipProvider();
        if (provider == null)
            return;

        toolTipPoint = e.getPoint();

        toolTipShowTimer.setRepeats(false);
        toolTipHideTimer.setRepeats(false);

        if (toolTip == null)
            toolTip = createToolTip();

        Object interacted = getActivityViewAt(e.getX(), e.getY());
        if (interacted == null)
            interacted = this;

        int newState = provider.configureToolTip(toolTip, e, interacted);

        if (newState == 1) {
            // Set timer
            toolTipHideTimer.setInitialDelay(provider.getDismissDelay());
            toolTipHideTimer.restart();

            // While the tip is shown, it moves when the view under the pointer changes or when the
            // provider follows the mouse.
            if (toolTipState == 1 && (lastToolTipView.get() != interacted || provider.isFollowMouse())) {
                showToolTip(e.getPoint());
            }
        } else if (newState == 0) {
            toolTipShowTimer.stop();
        }

        if (newState != toolTipState) {
            if (newState == 1) {
                // A tip re-shown soon after hiding appears at once, and otherwise after the
                // initial delay.
                int reshowDelay = System.currentTimeMillis() - toolTipHideMillis < provider.getReshowDelay() ? 0 : provider.getInitialDelay();
                toolTipShowTimer.setInitialDelay(reshowDelay);
                toolTipShowTimer.restart();
            } else if (newState == 0) {
                hideTooltip();
                toolTipHideMillis = System.currentTimeMillis();
            }
        }

        lastToolTipView = new WeakReference(interacted);
    }

    private void showToolTip(Point point) {
        hideTooltip();

        final ToolTipProvider provider = getToolTipProvider();

        // The caller's point is changed in place.
        point.x += provider.getPositionAdjustX();
        point.y += provider.getPositionAdjustY();

        SwingUtilities.convertPointToScreen(point, this);

        Window window = SwingUtilities.getWindowAncestor(this);

        if (window != null) {
            Insets winInsets = provider.getWindowInsets(window);

            if (winInsets != null) {
                Dimension size = toolTip.getPreferredSize();

                Rectangle winBounds = window.getBounds();
                GfxUtil.resizeRect(winBounds, winInsets, true);

                // The tip is moved left and up so that it stays inside the window and then the
                // screen, both reduced by their insets.
                if (point.x + size.width > winBounds.x + winBounds.width)
                    point.x = winBounds.x + winBounds.width - size.width;

                if (point.y + size.height > winBounds.y + winBounds.height)
                    point.y = winBounds.y + winBounds.height - size.height;
            }
        }

        final GraphicsConfiguration graphicsConf = getGraphicsConfigurationForPoint(point);

        Insets screenInsets = provider.getScreenInsets(graphicsConf);

        if (screenInsets != null) {
            Dimension size = toolTip.getPreferredSize();

            Rectangle screenBounds = graphicsConf.getBounds();
            GfxUtil.resizeRect(screenBounds, screenInsets, true);

            if (point.x + size.width > screenBounds.x + screenBounds.width)
                point.x = screenBounds.x + screenBounds.width - size.width;

            if (point.y + size.height > screenBounds.y + screenBounds.height)
                point.y = screenBounds.y + screenBounds.height - size.height;
        }

        toolTipPopup = PopupFactory.getSharedInstance().getPopup(this, toolTip, point.x, point.y);
        toolTipPopup.show();
        toolTipState = 1;

        toolTipHideTimer.setInitialDelay(provider.getDismissDelay());
        toolTipHideTimer.restart();
    }

    public GraphicsConfiguration getGraphicsConfigurationForPoint(Point sreenP) {

        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gdList = env.getScreenDevices();

        for (int i = 0; i < gdList.length; i++) {
            final GraphicsConfiguration defaultConfig = gdList[i].getDefaultConfiguration();
            if (defaultConfig.getBounds().contains(sreenP)) {
                return defaultConfig;
            }
        }

        // A point that lies on no screen falls back to the default configuration.
        return GfxUtil.getDefaultConfiguration();
    }

    public void hideTooltip() {
        if (toolTipShowTimer != null)
            toolTipShowTimer.stop();

        if (toolTipPopup != null) {
            toolTipPopup.hide();
            toolTipPopup = null;
        }
        toolTipState = 0;
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	ActivityViews Grid Decorator	---------------------------------------
// -------------------------------------------------------------------------------------------

    public class ActivityViewDecorator implements GridDecorator {
        public ActivityViewDecorator() {
            this(DEFAULT_ACTIVITY_VIEW_LAYER_INDEX);
        }

        public ActivityViewDecorator(int layerIndex) {
            setLayerIndex(layerIndex);
        }

        public void doPaint(Graphics2D g2d, Rectangle clipBounds) {
            paintActivities(g2d);
        }

        public int compareTo(Object o) {
            return getLayerIndex() - ((Decorator) o).getLayerIndex();
        }

        public GridContainer getGridContainer() {
            return DefaultDateArea.this;
        }

        public int getLayerIndex() {
            return getActivityViewLayerIndex();
        }

        public void setLayerIndex(int layerIndex) {
            setActivityViewLayerIndex(layerIndex);
        }

        public void processEvent(AWTEvent e) {
            // Input is ignored until the first layout has created the views.
            if (!activitiesSupported || !(e instanceof InputEvent) || activityViewLists == null) // Before first layout we want to ignore all input
                return;

            InputEvent ie = (InputEvent) e;
            TimeSpanList[][] tls = activityViewLists;

            // Events reach the topmost views first, in the same reverse order used for hit
            // testing.
            for (int z = tls.length - 1; z >= 0; z--) { // Reverse loop
                for (int i = tls[z].length - 1; i >= 0; i--) { // Reverse loop
                    TimeSpanList tlTemp = tls[z][i];
                    if (tlTemp.size() > 1)
                        tlTemp.sort(actViewEventOrderComparator);

                    TimeSpan[] tls2 = tlTemp.toArray();
                    for (int k = tls2.length - 1; k >= 0; k--) {
                        ActivityView av = (ActivityView) tls2[k];
                        // The current view is set only for the duration of its interactors'
                        // processing.
                        ActivityInteractor.setCurrentInteractedActivityView(av);

                        Interactor[] ints = av.getInteractors();
                        if (ints != null) {
                            for (int j = 0; j < ints.length; j++)
                                ints[j].processEvent(ie);
                        }

                        ActivityInteractor.setCurrentInteractedActivityView(null);
                    }
                }
            }
        }

        public void dispose() {
        }
    }

// -------------------------------------------------------------------------------------------
// -----------------------------------------	Multi Select Rectangle Grid Decorator	---------------------------------------
// -------------------------------------------------------------------------------------------

    public class MultiSelectRectangleDecorator implements GridDecorator {
        public MultiSelectRectangleDecorator() {
            this(DEFAULT_MULTI_SELECT_RECTANGLE_LAYER_INDEX);
        }

        public MultiSelectRectangleDecorator(int layerIndex) {
            setLayerIndex(layerIndex);
        }

        public void doPaint(Graphics2D g2d, Rectangle clipBounds) {
            drawMultiSelectRectangle(g2d);
        }

        public int compareTo(Object o) {
            return getLayerIndex() - ((Decorator) o).getLayerIndex();
        }

        public GridContainer getGridContainer() {
            return DefaultDateArea.this;
        }

        public int getLayerIndex() {
            return getMultiSelectRectangleLayerIndex();
        }

        public void setLayerIndex(int layerIndex) {
            setMultiSelectRectangleLayerIndex(layerIndex);
        }

        public void processEvent(AWTEvent e) {
        }

        public void dispose() {
        }
    }

    // -------------------------------------------------------------------------------------------
    // -----------------------------------------	Inner classes	---------------------------------------
    // -------------------------------------------------------------------------------------------

    public static class StateOrderComparator implements Comparator {
        private final int mouseOverBoost;
        private final int selectedBoost;

        public StateOrderComparator(int mouseOverBoost, int selectedBoost) {
            this.mouseOverBoost = mouseOverBoost;
            this.selectedBoost = selectedBoost;
        }

        public int getMouseOverBoost() {
            return mouseOverBoost;
        }

        public int getSelectedBoost() {
            return selectedBoost;
        }

        public int compare(Object o1, Object o2) {
            ActivityView av1 = (ActivityView) o1;
            ActivityView av2 = (ActivityView) o2;

            StatesI state1 = av1.getModel().getStates();
            StatesI state2 = av2.getModel().getStates();

            // Hovered and selected views receive score boosts, and ties fall back to the views'
            // natural order.
            int diffScore = (state1.isStateSet(1) ? mouseOverBoost : 0) + (state1.isStateSet(2) ? selectedBoost : 0)
                    - ((state2.isStateSet(1) ? mouseOverBoost : 0) + (state2.isStateSet(2) ? selectedBoost : 0));

            if (diffScore != 0)
                return diffScore;

            return av1.compareTo(av2);
        }
    }

    static class MultiSelectMouseHandler extends MouseAdapter {
        /**
         * A weak reference is used so that this handler does not keep a replaced state handler
         * alive.
         */
        private final WeakReference stateHandlerR;
        private final KeySequence mCommand;

        public MultiSelectMouseHandler(StateHandler stateHandler, KeySequence multiSelectKeySeq) {
            stateHandlerR = new WeakReference(stateHandler);
            mCommand = multiSelectKeySeq;
        }

        public void mousePressed(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e))
                return;

            StateHandler handler = (StateHandler) stateHandlerR.get();
            if (handler == null)
                return;

            Boolean useMulti = mCommand != null && KeyEventSequencer.isDown(mCommand.getKeyList(), true) ? Boolean.TRUE : Boolean.FALSE;
            handler.setState(31, true, null, useMulti);
        }

        public void mouseReleased(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e))
                return;

            StateHandler handler = (StateHandler) stateHandlerR.get();
            if (handler == null)
                return;

            ListIterator li = handler.getList(31, false, null).listIterator();

            Boolean useMulti = mCommand != null && KeyEventSequencer.isDown(mCommand.getKeyList(), true) ? Boolean.TRUE : Boolean.FALSE;

            while (li.hasNext()) {
                StateObservable acs = (StateObservable) li.next();
                // The mask keeps only some of the state bits. Among them, the states of type 1 are
                // cleared when the button is released.
                int[] allSet = States.splitStates(acs.getStates().getStatesSet() & 0x1e);
                for (int i = 0; i < allSet.length; i++) {
                    if (acs.getStateType(allSet[i]) == 1)
                        handler.setState(allSet[i], false, acs, useMulti);
                }
            }
        }
    }
}
