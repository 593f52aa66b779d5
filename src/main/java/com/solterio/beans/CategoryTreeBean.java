/*
 * Shows a tree of categories held by CategoryDepository inside a Swing panel, drawing every row
 * with one shared AShape scene that holds a check box and a label, with separate styling for
 * folder rows and leaf rows. The bean stores the styling; most setters replace the cell renderer,
 * which builds its scene on the first render that follows and then only changes attributes for
 * each row. Input reaching the inner tree goes to per-row interactors cached by the renderer.
 * Their events reach the registered listeners, including the bean, which toggles check or label
 * selection stored as Category properties. A filtering model and revalidateNodes keep the view in
 * step with the depository.
 */
package com.solterio.beans;

import com.solterio.ashape.AShapeComponent;
import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.AShapeAnimatorBroker;
import com.solterio.ashape.interaction.CompositeBroker;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.layout.AShapeLayout;
import com.solterio.ashape.layout.RowAShapeLayout;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.DrawAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.ImageAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryInteractionBroker;
import com.solterio.calendar.category.CategoryStaticInteractor;
import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.category.CategoryStructureListener;
import com.solterio.calendar.category.CategoryViewFilter;
import com.solterio.calendar.decorators.Decorator;
import com.solterio.calendar.decorators.DecoratorSupport;
import com.solterio.util.DualObject;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.RoundRectangle;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Registers itself as an InteractionListener in the constructor, so its own interactionOccured
 * handles clicks on check boxes and labels. The inner tree is also the lock object whenever the
 * model, the renderer or the preferred size is read or replaced.
 */
public class CategoryTreeBean extends JPanel implements InteractionListener {
    /**
     * Image data that XtdImage decodes in the static block; it only feeds the default checked
     * icon.
     */
    private static String checkImageData = "iVBORw0KGgoAAAANSUhEUgAAAAcAAAAGCAYAAAAPDoR2AAAABGdBTUEAAK/INwWK6QAAABl0RVh0\nU29mdHdhcmUAQWRvYmUgSW1hZ2VSZWFkeXHJZTwAAABISURBVHjaYmTADiqAmBObhAcQ/wDiNyBO\nHhDXQiUcgPgjEP8H4nSQwGMoZxkQv4CyM2HG2EON+A/Fuej2OALxVSAuQhYECDAAyuIQJ6AbgRMA\nAAAASUVORK5CYII=";

    /**
     * Shared by every bean as the initial value of both the leaf and the folder checked-icon
     * fields.
     */
    private static XtdImage checkedIcon = null;

    /**
     * Derived from checkedIcon through GfxUtil.getCrossImage and used as the default icon for the
     * mixed, or null, check state.
     */
    private static XtdImage halfCheckedIcon =null;

    static {
        checkedIcon = new XtdImage( checkImageData );
        // Must run after checkedIcon is built, because it reads checkedIcon's buffered image.
        halfCheckedIcon = new XtdImage( GfxUtil.getCrossImage( null, checkedIcon.getBufferedImage(), null, 3, 0.3f, false ), 0 );
    }

    /**
     * Default property key under which a category's label selection is stored; setLabelSelectedKey
     * falls back to it when given null.
     */
    public static final PropertyKey LABEL_SELECTED_KEY = PropertyKey.getKey( "CT_LABEL_SELECTED", Boolean.class );

    /**
     * Default property key under which a category's check state is stored; setCheckSelectedKey
     * falls back to it when given null.
     */
    public static final PropertyKey CHECK_SELECTED_KEY = PropertyKey.getKey( "CT_CHECK_SELECTED", Boolean.class );

    /**
     * Command value that every label shape fires on mouse press; interactionOccured compares the
     * command value against it.
     */
    public static final String LABEL_CLICKED = "labelClicked";

    /**
     * Command value that every check box shape fires on mouse press; interactionOccured compares
     * the command value against it.
     */
    public static final String CHECK_CLICKED = "checkClicked";

    /**
     * Wraps the tree and is made fully transparent in the constructor, so the panel's own
     * background and decorations show behind the rows.
     */
    private final JScrollPane scrollPane;

    private final CategoryTree tree;

    /**
     * Stays null until set; the constructor calls setRootCategoryId(null), so construction only
     * succeeds if CategoryDepository.getCategory(null) returns a category.
     */
    private Object rootCategoryId = null;

    /**
     * Paints decorations over the panel in paintComponent after the optional background fill.
     */
    private final DecoratorSupport decoratorSupport = new DecoratorSupport();

    /**
     * Fills the panel only while it is opaque; when null, paintComponent falls back to
     * getBackground().
     */
    private Paint backgroundPaint = null;

    /**
     * When the plain leaf and folder fonts and foregrounds are null, their getters fall back to
     * the panel's font and foreground. The mouse-over and selected variants have no fallback: null
     * means that variant is simply not applied.
     */
    private Font leafFont = null;

    private Font folderFont = null;

    private Font leafMouseOverFont = null;

    private Font folderMouseOverFont = null;

    private Font leafSelectedFont = null;

    private Font folderSelectedFont = null;

    private Color leafForeground = null;

    private Color folderForeground = null;

    private Color leafMouseOverForeground = null;

    private Color folderMouseOverForeground = null;

    private Color leafSelectedForeground = null;

    private Color folderSelectedForeground = null;

    /**
     * Plain row backgrounds are set on the row container on every render. A null selected
     * background makes a selected row keep its plain background.
     */
    private Paint leafBackground = null;

    private Paint folderBackground = null;

    private Paint leafMouseOverBackground = null;

    private Paint folderMouseOverBackground = null;

    private Paint leafSelectedBackground = null;

    private Paint folderSelectedBackground = null;

    /**
     * Underline values are passed as the underline-height attribute of the label; a selected value
     * of null makes a selected row keep the plain value.
     */
    private Integer leafUnderline = null;

    private Integer folderUnderline = null;

    private Integer leafMouseOverUnderline = null;

    private Integer folderMouseOverUnderline = null;

    private Integer leafSelectedUnderline = null;

    private Integer folderSelectedUnderline = null;

    /**
     * Check icons are picked per row from the check state: the selected icon for TRUE, the
     * half-selected icon for null and no image for FALSE.
     */
    private XtdImage leafCheckSelectedIcon = checkedIcon;

    private XtdImage leafCheckHalfSelectedIcon = halfCheckedIcon;

    private XtdImage folderCheckSelectedIcon = checkedIcon;

    private XtdImage folderCheckHalfSelectedIcon = halfCheckedIcon;

    /**
     * Check foreground paints the check outline and check background fills the check shape.
     * Setting either to null makes its getter fall back to the panel's foreground or background.
     */
    private Paint leafCheckForeground = Color.GRAY;

    private Paint folderCheckForeground = Color.GRAY;

    private Paint leafCheckMouseOverForeground = null;

    private Paint folderCheckMouseOverForeground = null;

    private Paint leafCheckBackground = new ShapeGradientPaint( Color.WHITE, new Color( 245, 245, 245 ), 270f, 0.7f, 0.3f, false );

    /**
     * Starts as the very same paint object as leafCheckBackground until one of them is replaced.
     */
    private Paint folderCheckBackground = leafCheckBackground;

    private Paint leafCheckMouseOverBackground = null;

    private Paint folderCheckMouseOverBackground = null;

    /**
     * The check width and the icon-text gap become the first two fixed column sizes of the row
     * layout built in createLayout.
     */
    private int folderIconTextGap = 3;

    private int leafIconTextGap = 3;

    private int leafCheckWidth = 17;

    private int folderCheckWidth = 17;

    /**
     * Places the check box inside its column with a one pixel inset on each side.
     */
    private PlaceRect leafCheckPlaceRect = new AbsRect( new Insets( 1, 1, 1, 1 ) );

    private PlaceRect folderCheckPlaceRect = new AbsRect( new Insets( 1, 1, 1, 1 ) );

    /**
     * Places the check icon at half the width and half the height of the check box.
     */
    private PlaceRect leafCheckIconPlaceRect = new AlignRect( new AtFraction( 0.5f ), new AtFraction( 0.5f ) );

    private PlaceRect folderCheckIconPlaceRect = new AlignRect( new AtFraction( 0.5f ), new AtFraction( 0.5f ) );

    /**
     * Gates check clicks in interactionOccured: a check click on a row whose flag is false is
     * ignored.
     */
    private boolean leafCheckSelectable = true;

    private boolean folderCheckSelectable = true;

    /**
     * False by default, so label clicks do nothing until label selection is enabled for that kind
     * of row.
     */
    private boolean leafLabelSelectable = false;

    private boolean folderLabelSelectable = false;

    /**
     * Applied to the check background shapes on every render, so no renderer rebuild is needed
     * when it changes.
     */
    private boolean folderCheckVisible = true;

    private boolean leafCheckVisible = true;

    /**
     * When true, a label click on a label-selectable row toggles the check state instead of the
     * label selection.
     */
    private boolean leafRouteLabelClickToCheck = false;

    private boolean folderRouteLabelClickToCheck = false;

    /**
     * Passed unchanged to each label TextAShape when the scene is built.
     */
    private int antiAliasHint = 9;

    /**
     * Set as the preferred height of the root shape for each row; this works because the
     * constructor sets the tree row height to 0.
     */
    private int leafRowHeight = 17;

    private int folderRowHeight = 17;

    /**
     * Cursors are only set on the shapes when non-null.
     */
    private Cursor leafCheckCursor = null;

    private Cursor folderCheckCursor = null;

    private Cursor leafLabelCursor = null;

    private Cursor folderLabelCursor = null;

    /**
     * Keys currently used to read and write selection; the inner tree hands them to the renderer
     * through getLabelKey and getCheckKey.
     */
    private PropertyKey labelSelectedKey = LABEL_SELECTED_KEY;

    private PropertyKey checkSelectedKey = CHECK_SELECTED_KEY;

    /**
     * When null the model behaves like a plain DefaultTreeModel; otherwise each child query goes
     * through the filter.
     */
    private CategoryViewFilter categoryViewFilter = null;    

    /**
     * Decides whether addNotify attaches the depository listeners.
     */
    private boolean categoryAutoRevalidate = true;

    /**
     * Any structure change reloads the whole tree from the current root without keeping its
     * expansion state.
     */
    private final CategoryStructureListener structureListener = new CategoryStructureListener() {
        public void categoryStructureChanged( CategoryStructureEvent evt ) {
            revalidateNodes( null, false );
        }
    };


    /**
     * Looks the category up again by id, so the model gets the depository's current instance for
     * that id, and then fires nodeChanged so the tree re-renders that row.
     */
    private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
        public void propertyChange( PropertyChangeEvent evt ) {
	        Category cat = CategoryDepository.getCategory( ( (Category)evt.getSource() ).getId() );
            ( (DefaultTreeModel)tree.getModel() ).nodeChanged( cat );
        }
    };

    /**
     * Default check shape: a 14 by 14 rounded rectangle with corner arcs of 6.
     */
    private Shape leafCheckShape = new RoundRectangle( 0, 0, 14, 14, 6, 6 );

    private Shape folderCheckShape = new RoundRectangle( 0, 0, 14, 14, 6, 6 );

    private DemoDataBean demoDataBean = null;

    // ------------------------------------------------------------------------
    // ------------------------- NON BEAN FIELDS ------------------------------
    // ------------------------------------------------------------------------
    private final transient ListenerSet interactionListeners = new ListenerSet( InteractionListener.class );

    /**
     * The leaf names are templates: the builders replace "_l" with the row suffix, so "ctBLay_l"
     * becomes "ctBLay_f". Each folder constant must equal that result, since the renderer finds
     * shapes by these names.
     */
    public static final String ROOT_SHAPE_NAME = "ctRoot";
    public static final String FOLDER_CHECK_BACKGROUND_SHAPE_NAME = "ctChkBb_f";
    public static final String FOLDER_CHECK_OUTLINE_SHAPE_NAME = "ctChkOl_f";
    public static final String FOLDER_CHECK_IMAGE_SHAPE_NAME = "ctChkImg_f";
    public static final String FOLDER_LABEL_SHAPE_NAME = "ctLab_f";
    public static final String FOLDER_CONTAINER_SHAPE_NAME = "ctBLay_f";

    public static final String LEAF_CHECK_BACKGROUND_SHAPE_NAME = "ctChkBb_l";
    public static final String LEAF_CHECK_OUTLINE_SHAPE_NAME = "ctChkOl_l";
    public static final String LEAF_CHECK_IMAGE_SHAPE_NAME = "ctChkImg_l";
    public static final String LEAF_LABEL_SHAPE_NAME = "ctLab_l";
    public static final String LEAF_CONTAINER_SHAPE_NAME = "ctBLay_l";

    /**
     * Order matters: the tree must exist before setRootCategoryId installs a model, and the
     * renderer must be set before addInteractionListener so the listeners reach a
     * CategoryCellRenderer.
     */
    public CategoryTreeBean() {
        setLayout( new BorderLayout( 0, 0 ) );

        tree = new CategoryTree();
        // A row height of 0 makes JTree ask the renderer for each row's height, which allows the
        // different leaf and folder heights.
        tree.setRowHeight(0);
        // The tree, scroll pane and viewport are all transparent, so only this panel paints a
        // background.
        tree.setOpaque( false );

        scrollPane = new JScrollPane( tree );
        scrollPane.setBorder( null );
        scrollPane.setOpaque( false );
        scrollPane.getViewport().setOpaque( false );

        add( scrollPane, BorderLayout.CENTER );

        // Installs the model for the default root and throws IllegalArgumentException if the
        // depository has no category for a null id.
        setRootCategoryId( null );

        tree.setCellRenderer( new CategoryCellRenderer( this ) );

        // The bean is its own first interaction listener; this call also pushes the listener array
        // into the renderer.
        addInteractionListener( this );

        // Reloads the model and refreshes hit areas once everything is wired.
        revalidateNodes( null, true );

    }


    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // -------------------------- CORE CODE -----------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    protected void paintComponent( Graphics g ) {

        // Background is painted only when opaque, and the previous paint is restored so later
        // painting is unaffected. Decorations are painted in every case, over the whole panel.
        Graphics2D g2 = ( (Graphics2D)g );

        if ( isOpaque() ) {
            Paint old = g2.getPaint();
            g2.setPaint( getBackgroundPaint() != null ? getBackgroundPaint() : getBackground() );
            g2.fillRect( 0, 0, getWidth(), getHeight() );
            g2.setPaint( old );
        }

        decoratorSupport.paintDecorations( g2, new Rectangle( 0, 0, getWidth(), getHeight() ) );
    }

    /**
     * Overrides this method to attach itself to the
     * {@code CategoryStructureListener CategoryStructureEvent}
     * and then calls {@code super.addNotify}.
     */
    public void addNotify() {
        // Listeners are attached only when auto-revalidation is on; removeNotify always detaches
        // them.
        if ( getCategoryAutoRevalidate() ) {
            CategoryDepository.addCategoryStructureListener( structureListener );
            CategoryDepository.addPropertyChangeListener( propertyListener );
        }

        super.addNotify();
    }

    /**
     * Overrides this method to remove itself from the
     * {@code CategoryStructureListener CategoryStructureEvent}
     * and then calls {@code super.removeNotify}.
     */
    public void removeNotify() {
        CategoryDepository.removeCategoryStructureListener( structureListener );
        CategoryDepository.removePropertyChangeListener( propertyListener );
        
        super.removeNotify();
    }

    /**
     * Takes the tree's preferred size and adds this panel's insets. Example: a tree of 200 by 300
     * with insets of 2 on every side gives 204 by 304.
     */
    public Dimension getPreferredSize() {
        Dimension s;
        synchronized( tree ) {
            s = tree.getPreferredSize();
            Insets in = getInsets();
            s.setSize( s.getWidth() + in.left + in.right, s.getHeight() + in.top + in.bottom );
        }
        return s;
    }

    /**
     * Forwards to the tree, so getPreferredSize returns this value plus the panel insets.
     */
    public void setPreferredSize( Dimension preferredSize ) {
        synchronized( tree ) {
            tree.setPreferredSize( preferredSize );
        }
    }

    /**
     * Returns the {@code JTree} component this {@code CategoryTreeBean} uses
     * in all operations.
     *
     * @return the component the {@code CategoryTreeBean} uses in all operations
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Returns the {@code Category} object that the point {@code (x, y)}
     * references.
     *
     * @param x
     *            the x coordinate of the point.
     * @param y
     *            the y coordinate of the point.
     * @return the {@code Category} object that the point {@code (x, y)}
     * references.
     */
    public Category getCategoryAtLocation( int x, int y ) {
        // Coordinates are in the tree's coordinate space; the result is null when no row lies at
        // the point.
        return tree.getCategoryAtPoint( x, y );

    }

    /**
     * A new renderer has no scene and no interactors, so the shapes are rebuilt from the current
     * property values on the next render. The listeners must be handed over again, and the reload
     * keeps the expansion state.
     */
    private void updateRenderer() {
        synchronized ( tree ) {
            tree.setCellRenderer( new CategoryCellRenderer( this ) );            
        }
        updateInteractionListeners();
        revalidateNodes( null, true );
    }

    /**
     * Returns the {@code JScrollPane} the view of this
     * {@code CategoryTreeBean} is inserted into. You can use this to set the
     * {@code border} or other properties.
     *
     * @return the {@code JScrollPane} the view of this
     * {@code CategoryTreeBean} is inserted into.
     */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Returns the {@code CategoryViewFilter} used by this
     * {@code CategoryTreeBean}.
     *
     * @return the {@code CategoryViewFilter} used by this
     * {@code CategoryTreeBean}
     */
    public CategoryViewFilter getCategoryViewFilter() {
        return categoryViewFilter;
    }

    /**
     * Sets the {@code CategoryViewFilter} to use in this
     * {@code CategoryTreeBean}.
     *
     * @param categoryViewFilter
     *            the {@code CategoryViewFilter} to use in this
     *            {@code CategoryTreeBean}
     */
    public void setCategoryViewFilter( CategoryViewFilter categoryViewFilter ) {
        // Reloading makes the model's filtered child lists take effect at once.
        this.categoryViewFilter = categoryViewFilter;
        revalidateNodes( null, true );
    }

    /**
     * Returns the background {@code Paint} of this {@code CategoryTreeBean}.
     * <p>
     * Returns {@code null} for no background {@code Paint}.
     *
     * @return the background {@code Paint} of this {@code CategoryTreeBean}
     */
    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /**
     * Sets the background {@code Paint} of this {@code CategoryTreeBean}.
     * <p>
     * Set to {@code null} for no background {@code Paint}.
     *
     * @param backgroundPaint
     *            the background {@code Paint} of this {@code CategoryTreeBean}
     */
    public void setBackgroundPaint( Paint backgroundPaint ) {
        this.backgroundPaint = backgroundPaint;
    }

    /**
     * Returns true if this {@code CategoryTreeBean} should automatically
     * revalidate when {@code CategoryStructureEvent}s and
     * {@code PropertyChangeEvent}s are fired.
     *
     * @return true if this {@code CategoryTreeBean} should automatically
     * revalidate when {@code CategoryStructureEvent}s and
     * {@code PropertyChangeEvent}s are fired.
     */
    public boolean getCategoryAutoRevalidate() {
        return categoryAutoRevalidate;
    }

    /**
     * Set to {@code true} to make this {@code CategoryTreeBean} revalidate as
     * soon as {@code CategoryStructureEvent}s and
     * {@code PropertyChangeEvent}s fires until it is removed from a parent again.
     *
     * @param categoryAutoRevalidate
     *            if this {@code CategoryTreeBean} should revalidate when
     *            {@code CategoryStructureEvent}s and
     *            {@code PropertyChangeEvent}s are fired.
     */
    public void setCategoryAutoRevalidate( boolean categoryAutoRevalidate ) {
        // Acts only on a real change and attaches or detaches the listeners immediately, whether
        // or not the bean is currently displayed, before firing the property change with the old
        // and new values.
        if ( this.categoryAutoRevalidate != categoryAutoRevalidate ) {
            this.categoryAutoRevalidate = categoryAutoRevalidate;
            if ( categoryAutoRevalidate ) {
                CategoryDepository.addCategoryStructureListener( structureListener );
                CategoryDepository.addPropertyChangeListener(propertyListener);
            } else {
                CategoryDepository.removeCategoryStructureListener( structureListener );
                CategoryDepository.removePropertyChangeListener( propertyListener );
            }
            firePropertyChange( "categoryAutoRevalidate", !categoryAutoRevalidate, categoryAutoRevalidate );
        }
    }

    public PropertyKey getLabelSelectedKey() {
        return labelSelectedKey;
    }

    public void setLabelSelectedKey( PropertyKey key ) {
        // Null restores the default key; nothing is repainted, so rows show the new key on their
        // next render.
        labelSelectedKey = key != null ? key : LABEL_SELECTED_KEY;
    }

    public PropertyKey getCheckSelectedKey() {
        return checkSelectedKey;
    }

    public void setCheckSelectedKey( PropertyKey checkSelectedKey ) {
        this.checkSelectedKey = checkSelectedKey != null ? checkSelectedKey : CHECK_SELECTED_KEY;
    }

    public DemoDataBean getDemoDataBean() {
        return demoDataBean;
    }

    public void setDemoDataBean( DemoDataBean demoDataBean ) {
        // Removes the old bean's demo data before creating the new data, then roots the tree at
        // the new bean's id; passing null only removes the old data.
        DemoDataBean old = getDemoDataBean();
        if ( old != null )
            old.removeDemoData();

        this.demoDataBean = demoDataBean;
        if ( demoDataBean != null ) {
            demoDataBean.createDemoData();
            setRootCategoryId( this.demoDataBean.getId() );
        }
    }

    public boolean isLeafRouteLabelClickToCheck() {
        return leafRouteLabelClickToCheck;
    }

    public void setLeafRouteLabelClickToCheck( boolean leafRouteLabelClickToCheck ) {
        this.leafRouteLabelClickToCheck = leafRouteLabelClickToCheck;
    }

    public boolean isFolderRouteLabelClickToCheck() {
        return folderRouteLabelClickToCheck;
    }

    public void setFolderRouteLabelClickToCheck( boolean folderRouteLabelClickToCheck ) {
        this.folderRouteLabelClickToCheck = folderRouteLabelClickToCheck;
    }

    public boolean isLeafCheckVisible() {
        return leafCheckVisible;
    }

    /**
     * Read on every render, so no rebuild is done here; the change shows once the row repaints.
     */
    public void setLeafCheckVisible( boolean leafCheckVisible ) {
        this.leafCheckVisible = leafCheckVisible;
    }

    public boolean isFolderCheckVisible() {
        return folderCheckVisible;
    }

    public void setFolderCheckVisible( boolean folderCheckVisible ) {
        this.folderCheckVisible = folderCheckVisible;
    }

    public int getLeafRowHeight() {
        return leafRowHeight;
    }

    public void setLeafRowHeight( int leafRowHeight ) {
        // Row height is read on every render, so a reload is enough and no renderer rebuild is
        // needed.
        this.leafRowHeight = leafRowHeight;
        revalidateNodes( null, true );
    }

    public int getFolderRowHeight() {
        return folderRowHeight;
    }

    public void setFolderRowHeight( int folderRowHeight ) {
        this.folderRowHeight = folderRowHeight;
        revalidateNodes( null, true );
    }

    public boolean getShowsRootHandles() {
        return tree.getShowsRootHandles();
    }

    public void setShowsRootHandles( boolean showsRootHandles ) {
        tree.setShowsRootHandles( showsRootHandles );
    }

    public Shape getLeafCheckShape() {
        return leafCheckShape;
    }

    public void setLeafCheckShape( Shape leafCheckShape ) {
        // Check shapes, paints, cursors, fonts and gaps are fixed into the scene when it is built,
        // so every such setter replaces the renderer.
        this.leafCheckShape = leafCheckShape;
        updateRenderer();
    }

    public Shape getFolderCheckShape() {
        return folderCheckShape;
    }

    public void setFolderCheckShape( Shape folderCheckShape ) {
        this.folderCheckShape = folderCheckShape;
        updateRenderer();
    }

    public PlaceRect getLeafCheckIconPlaceRect() {
        return leafCheckIconPlaceRect;
    }

    public void setLeafCheckIconPlaceRect( PlaceRect leafCheckIconPlaceRect ) {
        this.leafCheckIconPlaceRect = leafCheckIconPlaceRect;
        updateRenderer();
    }

    public PlaceRect getFolderCheckIconPlaceRect() {
        return folderCheckIconPlaceRect;
    }

    public void setFolderCheckIconPlaceRect( PlaceRect folderCheckIconPlaceRect ) {
        this.folderCheckIconPlaceRect = folderCheckIconPlaceRect;
        updateRenderer();
    }

    public PlaceRect getLeafCheckPlaceRect() {
        return leafCheckPlaceRect;
    }

    public void setLeafCheckPlaceRect( PlaceRect leafCheckPlaceRect ) {
        this.leafCheckPlaceRect = leafCheckPlaceRect;
        updateRenderer();
    }

    public PlaceRect getFolderCheckPlaceRect() {
        return folderCheckPlaceRect;
    }

    public void setFolderCheckPlaceRect( PlaceRect folderCheckPlaceRect ) {
        this.folderCheckPlaceRect = folderCheckPlaceRect;
        updateRenderer();
    }

    public int getLeafCheckWidth() {
        return leafCheckWidth;
    }

    public void setLeafCheckWidth( int leafCheckWidth ) {
        this.leafCheckWidth = leafCheckWidth;
        updateRenderer();
    }

    public int getFolderCheckWidth() {
        return folderCheckWidth;
    }

    public void setFolderCheckWidth( int folderCheckWidth ) {
        this.folderCheckWidth = folderCheckWidth;
        updateRenderer();
    }

    public int getFolderIconTextGap() {
        return folderIconTextGap;
    }

    public void setFolderIconTextGap( int folderIconTextGap ) {
        this.folderIconTextGap = folderIconTextGap;
        updateRenderer();
    }

    public int getLeafIconTextGap() {
        return leafIconTextGap;
    }

    public void setLeafIconTextGap( int leafIconTextGap ) {
        this.leafIconTextGap = leafIconTextGap;
        updateRenderer();
    }

    public int getAntiAliasHint() {
        return antiAliasHint;
    }

    public void setAntiAliasHint( int antiAliasHint ) {
        this.antiAliasHint = antiAliasHint;
        updateRenderer();
    }

    public Paint getFolderBackground() {
        return folderBackground;
    }

    public void setFolderBackground( Paint folderBackground ) {
        this.folderBackground = folderBackground;
        updateRenderer();
    }

    public Font getFolderFont() {
        // Null means the panel's current font is used; this getter is what the renderer reads.
        return folderFont != null ? folderFont : getFont();
    }

    public void setFolderFont( Font folderFont ) {
        this.folderFont = folderFont;
        updateRenderer();
    }

    public Color getFolderForeground() {
        return folderForeground != null ? folderForeground : getForeground();
    }

    public void setFolderForeground( Color folderForeground ) {
        this.folderForeground = folderForeground;
        updateRenderer();
    }

    public Cursor getFolderCheckCursor() {
        return folderCheckCursor;
    }

    public void setFolderCheckCursor( Cursor folderCheckCursor ) {
        this.folderCheckCursor = folderCheckCursor;
        updateRenderer();
    }

    public XtdImage getFolderCheckHalfSelectedIcon() {
        return folderCheckHalfSelectedIcon;
    }

    public void setFolderCheckHalfSelectedIcon( XtdImage folderCheckHalfSelectedIcon ) {
        this.folderCheckHalfSelectedIcon = folderCheckHalfSelectedIcon;
        updateRenderer();
    }

    public Paint getFolderCheckMouseOverBackground() {
        return folderCheckMouseOverBackground;
    }

    public void setFolderCheckMouseOverBackground( Paint folderCheckMouseOverBackground ) {
        this.folderCheckMouseOverBackground = folderCheckMouseOverBackground;
        updateRenderer();
    }

    public Paint getFolderCheckMouseOverForeground() {
        return folderCheckMouseOverForeground;
    }

    public void setFolderCheckMouseOverForeground( Paint folderCheckMouseOverForeground ) {
        this.folderCheckMouseOverForeground = folderCheckMouseOverForeground;

        updateRenderer();
    }

    public Paint getLeafCheckForeground() {
        // The field defaults to gray; setting null makes the check outline follow the panel
        // foreground.
        return leafCheckForeground != null ? leafCheckForeground : getForeground();
    }

    public void setLeafCheckForeground( Paint leafCheckForeground ) {
        this.leafCheckForeground = leafCheckForeground;
        updateRenderer();
    }

    public Paint getFolderCheckForeground() {
        return folderCheckForeground != null ? folderCheckForeground : getForeground();
    }

    public void setFolderCheckForeground( Paint folderCheckForeground ) {
        this.folderCheckForeground = folderCheckForeground;
        updateRenderer();
    }

    public Paint getLeafCheckBackground() {
        return leafCheckBackground != null ? leafCheckBackground: getBackground();
    }

    public void setLeafCheckBackground( Paint leafCheckBackground ) {
        this.leafCheckBackground = leafCheckBackground;
        updateRenderer();
    }

    public Paint getFolderCheckBackground() {
        return folderCheckBackground != null ? folderCheckBackground : getBackground();
    }

    public void setFolderCheckBackground( Paint folderCheckBackground ) {
        this.folderCheckBackground = folderCheckBackground;
        updateRenderer();
    }

    public boolean isFolderCheckSelectable() {
        return folderCheckSelectable;
    }

    public void setFolderCheckSelectable( boolean folderCheckSelectable ) {
        this.folderCheckSelectable = folderCheckSelectable;
        updateRenderer();
    }

    public XtdImage getFolderCheckSelectedIcon() {
        return folderCheckSelectedIcon;
    }

    public void setFolderCheckSelectedIcon( XtdImage folderCheckSelectedIcon ) {
        this.folderCheckSelectedIcon = folderCheckSelectedIcon;
        updateRenderer();
    }

    public Cursor getFolderLabelCursor() {
        return folderLabelCursor;
    }

    public void setFolderLabelCursor( Cursor folderLabelCursor ) {
        this.folderLabelCursor = folderLabelCursor;
        updateRenderer();
    }

    public boolean isFolderLabelSelectable() {
        return folderLabelSelectable;
    }

    public void setFolderLabelSelectable( boolean folderLabelSelectable ) {
        this.folderLabelSelectable = folderLabelSelectable;
        updateRenderer();
    }

    public Paint getFolderMouseOverBackground() {
        return folderMouseOverBackground;
    }

    public void setFolderMouseOverBackground( Paint folderMouseOverBackground ) {
        this.folderMouseOverBackground = folderMouseOverBackground;
        updateRenderer();
    }

    public Font getFolderMouseOverFont() {
        return folderMouseOverFont;
    }

    public void setFolderMouseOverFont( Font folderMouseOverFont ) {
        this.folderMouseOverFont = folderMouseOverFont;
        updateRenderer();
    }

    public Color getFolderMouseOverForeground() {
        return folderMouseOverForeground;
    }

    public void setFolderMouseOverForeground( Color folderMouseOverForeground ) {
        this.folderMouseOverForeground = folderMouseOverForeground;
        updateRenderer();
    }

    public Integer getFolderMouseOverUnderline() {
        return folderMouseOverUnderline;
    }

    public void setFolderMouseOverUnderline( Integer folderMouseOverUnderline ) {
        this.folderMouseOverUnderline = folderMouseOverUnderline;
        updateRenderer();
    }

    public Paint getFolderSelectedBackground() {
        return folderSelectedBackground;
    }

    public void setFolderSelectedBackground( Paint folderSelectedBackground ) {
        this.folderSelectedBackground = folderSelectedBackground;
        updateRenderer();
    }

    public Font getFolderSelectedFont() {
        return folderSelectedFont;
    }

    public void setFolderSelectedFont( Font folderSelectedFont ) {
        this.folderSelectedFont = folderSelectedFont;
        updateRenderer();
    }

    public Color getFolderSelectedForeground() {
        return folderSelectedForeground;
    }

    public void setFolderSelectedForeground( Color folderSelectedForeground ) {
        this.folderSelectedForeground = folderSelectedForeground;
        updateRenderer();
    }

    public Integer getFolderSelectedUnderline() {
        return folderSelectedUnderline;
    }

    public void setFolderSelectedUnderline( Integer folderSelectedUnderline ) {
        this.folderSelectedUnderline = folderSelectedUnderline;
        updateRenderer();
    }

    public Integer getLeafUnderline() {
        return leafUnderline;
    }

    public void setLeafUnderline( Integer leafUnderline ) {
        this.leafUnderline = leafUnderline;
        updateRenderer();
    }

    public Integer getFolderUnderline() {
        return folderUnderline;
    }

    public void setFolderUnderline( Integer folderUnderline ) {
        this.folderUnderline = folderUnderline;
        updateRenderer();
    }

    public Paint getLeafBackground() {
        return leafBackground;
    }

    public void setLeafBackground( Paint leafBackground ) {
        this.leafBackground = leafBackground;
        updateRenderer();        
    }

    public Font getLeafFont() {
        return leafFont != null ? leafFont : getFont();
    }

    public void setLeafFont( Font leafFont ) {
        this.leafFont = leafFont;
        updateRenderer();        
    }

    public Color getLeafForeground() {
        return leafForeground != null ? leafForeground : getForeground();
    }

    public void setLeafForeground( Color leafForeground ) {
        this.leafForeground = leafForeground;
        updateRenderer();        
    }

    public Cursor getLeafCheckCursor() {
        return leafCheckCursor;
    }

    public void setLeafCheckCursor( Cursor leafCheckCursor ) {
        this.leafCheckCursor = leafCheckCursor;
        updateRenderer();        
    }

    public XtdImage getLeafCheckHalfSelectedIcon() {
        return leafCheckHalfSelectedIcon;
    }

    public void setLeafCheckHalfSelectedIcon( XtdImage leafCheckHalfSelectedIcon ) {
        this.leafCheckHalfSelectedIcon = leafCheckHalfSelectedIcon;
        updateRenderer();        

    }

    public Paint getLeafCheckMouseOverBackground() {
        return leafCheckMouseOverBackground;
    }

    public void setLeafCheckMouseOverBackground( Paint leafCheckMouseOverBackground ) {
        this.leafCheckMouseOverBackground = leafCheckMouseOverBackground;
        updateRenderer();        
    }

    public Paint getLeafCheckMouseOverForeground() {
        return leafCheckMouseOverForeground;
    }

    public void setLeafCheckMouseOverForeground( Paint leafCheckMouseOverForeground ) {
        this.leafCheckMouseOverForeground = leafCheckMouseOverForeground;
        updateRenderer();
    }

    public boolean isLeafCheckSelectable() {
        return leafCheckSelectable;
    }

    public void setLeafCheckSelectable( boolean leafCheckSelectable ) {
        this.leafCheckSelectable = leafCheckSelectable;
        updateRenderer();
    }

    public XtdImage getLeafCheckSelectedIcon() {
        return leafCheckSelectedIcon;
    }

    public void setLeafCheckSelectedIcon( XtdImage leafCheckSelectedIcon ) {
        this.leafCheckSelectedIcon = leafCheckSelectedIcon;
        updateRenderer();
    }

    public Cursor getLeafLabelCursor() {
        return leafLabelCursor;
    }

    public void setLeafLabelCursor( Cursor leafLabelCursor ) {
        this.leafLabelCursor = leafLabelCursor;
        updateRenderer();
    }

    public boolean isLeafLabelSelectable() {
        return leafLabelSelectable;
    }

    public void setLeafLabelSelectable( boolean leafLabelSelectable ) {
        this.leafLabelSelectable = leafLabelSelectable;
        updateRenderer();
    }

    public Paint getLeafMouseOverBackground() {
        return leafMouseOverBackground;
    }

    public void setLeafMouseOverBackground( Paint leafMouseOverBackground ) {
        this.leafMouseOverBackground = leafMouseOverBackground;
        updateRenderer();
    }

    public Font getLeafMouseOverFont() {
        return leafMouseOverFont;
    }

    public void setLeafMouseOverFont( Font leafMouseOverFont ) {
        this.leafMouseOverFont = leafMouseOverFont;
        updateRenderer();
    }

    public Color getLeafMouseOverForeground() {
        return leafMouseOverForeground;
    }

    public void setLeafMouseOverForeground( Color leafMouseOverForeground ) {
        this.leafMouseOverForeground = leafMouseOverForeground;
        updateRenderer();
    }

    public Integer getLeafMouseOverUnderline() {
        return leafMouseOverUnderline;
    }

    public void setLeafMouseOverUnderline( Integer leafMouseOverUnderline ) {
        this.leafMouseOverUnderline = leafMouseOverUnderline;
        updateRenderer();
    }

    public Paint getLeafSelectedBackground() {
        return leafSelectedBackground;
    }

    public void setLeafSelectedBackground( Paint leafSelectedBackground ) {
        this.leafSelectedBackground = leafSelectedBackground;
        updateRenderer();
    }

    public Font getLeafSelectedFont() {
        return leafSelectedFont;
    }

    public void setLeafSelectedFont( Font leafSelectedFont ) {
        this.leafSelectedFont = leafSelectedFont;
        updateRenderer();
    }

    public Color getLeafSelectedForeground() {
        return leafSelectedForeground;
    }

    public void setLeafSelectedForeground( Color leafSelectedForeground ) {
        this.leafSelectedForeground = leafSelectedForeground;
        updateRenderer();
    }

    public Integer getLeafSelectedUnderline() {
        return leafSelectedUnderline;
    }

    public void setLeafSelectedUnderline( Integer leafSelectedUnderline ) {
        this.leafSelectedUnderline = leafSelectedUnderline;
        updateRenderer();
    }

    public boolean isRootVisible() {
        return tree.isRootVisible();
    }

    public void setRootVisible( boolean isRootVisible ) {
        tree.setRootVisible(isRootVisible);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ---------------------- OTHER API ---------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * Reloads the Model of this {@code CategoryTreeBean} to reflect the
     * current state of the {@code Category} tree the {@code rootId} references.
     * <p>
     * If {@code retainState} is {@code true}, the expansion state of the
     * tree is preserved.
     *
     * @param rootId
     *            the id of the {@code Category} to reload. If {@code null}
     *            the current root category id will be used.
     * @param retainState
     *            {@code true} if the expansion state should be preserved
     */
    public void revalidateNodes( Object rootId, boolean retainState ) {
        // Holds the tree lock for the whole reload so renderer and model changes from other
        // setters cannot interleave.
        synchronized (tree) {
            DefaultTreeModel model = (DefaultTreeModel)tree.getModel();

            // A null rootId means the bean's current root; a root that cannot be found in the
            // depository throws.
            rootId = rootId != null ? rootId : rootCategoryId;
            Category root = CategoryDepository.getCategory( rootId );
            if ( root == null )
                throw new IllegalArgumentException( "Could not find Category with ID: " + rootId );

            Enumeration expanded = null;

            // Expanded descendants are captured before the reload, because reload fires a
            // structure change that collapses the subtree.
            if ( retainState ) {
                TreeNode[] path = model.getPathToRoot( root );
                if ( path != null && path.length > 0 ) {
                    expanded = tree.getExpandedDescendants( new TreePath( path ) );
                }
            }

            model.reload( root );

            if ( expanded != null ) {
                while ( expanded.hasMoreElements() ) {
                    // Each old path is rebuilt from the depository's current instance for the same
                    // id; a path whose node is gone or cannot be expanded throws and is skipped
                    // without a message.
                    try {
                        TreePath tp = (TreePath)expanded.nextElement();
                        Category node = (Category)tp.getLastPathComponent();
                        node = CategoryDepository.getCategory( node.getId() );
                        TreeNode[] path = model.getPathToRoot( node );
                        if ( path != null && path.length > 0 ) {
                            tree.expandPath( new TreePath( path ) );
                        }
                    } catch (Throwable th) {
                        // This means that the old expanded node is not in the new tree
                    }
                }
            }

            // Rows may have moved, so the interactors get fresh hit areas.
            tree.updateHitAreas();
        }
    }

    public Object getRootCategoryId() {
        return rootCategoryId;
    }

    public void setRootCategoryId( Object rootCategoryId ) {
        this.rootCategoryId = rootCategoryId;
        // Throws when the id is unknown; otherwise a new model replaces the old one, so any
        // previous expansion state is lost.
        Category root = CategoryDepository.getCategory( rootCategoryId );
        if ( root == null )
            throw new IllegalArgumentException( "Category ID does not exist in the CategoryDepository: " + rootCategoryId );

        synchronized (tree) {
            tree.setModel( new CategoryTreeModel( root, false ) );

            // Expands each direct child of the root that has children of its own. Example: if the
            // root has A with two children and B with none, A is expanded to show its two children
            // and B stays a leaf row.
            int cc = root.getChildCount();
            for (int i = 0; i < cc; i++) {
                TreeNode tn = root.getChildAt( i );
                if (tn.getChildCount() > 0)
                    tree.expandPath( new TreePath( new Object[]{root, tn} ) );
            }
        }
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ---------------------- UTIL CODE ---------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public static Boolean getCheckedState( PropertyKey checkKey, Category category ) {
        // The category itself is passed as a sentinel. An identical object coming back is mapped
        // to null, the mixed state; any other value becomes TRUE or FALSE through MigUtil.isTrue.
        Object v = category.getPropertyDeep( checkKey, category, true, true );
        return (Boolean)( v == category ? null : MigUtil.isTrue( v ) );
    }

    public static void setCheckedState( PropertyKey checkKey, Category category, boolean b ) {
        // Writes through setPropertyDeep, so the value is not limited to this single category's
        // own property.
        category.setPropertyDeep( checkKey, Boolean.valueOf( b  ), true, Boolean.TRUE );
    }

    public static void toggleCheckedState( PropertyKey checkKey, Category category ) {
        // Null and FALSE both count as unchecked, so toggling a mixed check makes it checked.
        boolean b = MigUtil.isTrue( getCheckedState( checkKey, category ));
        setCheckedState( checkKey, category, !b );
    }


    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ----------------------- MODEL CODE -------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    private class CategoryTreeModel extends DefaultTreeModel {

        public CategoryTreeModel( TreeNode root, boolean asksAllowsChildren ) {
            super( root, asksAllowsChildren );
        }

        /**
         * Each query either defers to DefaultTreeModel or works on a freshly built filtered list;
         * the filter field is read on every call, so a new filter affects the next query at once.
         */
        public Object getChild( Object parent, int index ) {
            if ( categoryViewFilter == null ) {
                return super.getChild( parent, index );
            }

            return childrenOf( parent ).get( index );
        }

        public int getChildCount( Object parent ) {

            if ( categoryViewFilter == null ) {
                return super.getChildCount( parent );
            }

            return childrenOf( parent ).size();
        }

        public int getIndexOfChild( Object parent, Object child ) {
            if ( categoryViewFilter == null ) {
                return super.getIndexOfChild( parent, child );
            }

            ArrayList childList = childrenOf( parent );
            for (int i = 0; i < childList.size(); i++ ) {
                // Compares by identity, so the child must be the same instance the depository
                // returns for its id.
                if ( childList.get( i ) == child )
                    return i;
            }

            // Returned for a child hidden by the filter as well as for one that does not belong to
            // the parent.
            return -1;
        }

        public void removeNodeFromParent( MutableTreeNode node ) {
            MutableTreeNode parent = (MutableTreeNode)node.getParent();
            if ( parent == null ) {
                throw new IllegalArgumentException( "node does not have a parent." );
            }

            int[] childIndex = new int[1];
            Object[] removedArray = new Object[1];

            // The index comes from the filtered view when a filter is set, so the node itself is
            // passed to parent.remove, which works on the unfiltered child list.
            childIndex[0] = getIndexOfChild( parent, node );
            // The index has to be computed before removal, since afterwards the node is no longer
            // among the parent's children.
            parent.remove( node );
            removedArray[0] = node;
            nodesWereRemoved( parent, childIndex, removedArray );
        }

        /**
         * Overridden so the index comes from the filtered view; a child hidden by the filter gets
         * -1 and fires no event, and the root fires a change with no child indices.
         */
        public void nodeChanged( TreeNode node ) {
            if ( listenerList != null && node != null ) {
                TreeNode parent = node.getParent();

                if ( parent != null ) {
                    int        anIndex = getIndexOfChild(parent, node);
                    if ( anIndex != -1 ) {
                        int[]        cIndexs = new int[1];

                        cIndexs[0] = anIndex;
                        nodesChanged(parent, cIndexs);
                    }
                }
                else if ( node == getRoot() ) {
                    nodesChanged(node, null);
                }
            }
        }

        /**
         * Called only while a filter is set. Ids are resolved through the depository and kept in
         * their original order; the filter sees both the child and its parent.
         */
        private ArrayList childrenOf( Object parent ) {
            Category cat = (Category)parent;
            Object[] ids = cat.getChildrenIDs();
            ArrayList list = new ArrayList( ids.length );

            for (int i = 0; i < ids.length; i++) {
                Category child = CategoryDepository.getCategory( ids[i] );
                if ( categoryViewFilter.isVisible( child, cat ) )
                    list.add( child );
            }
            return list;
        }
    }


    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ----------------------- INTERACTION CODE -------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    public void interactionOccured( InteractionEvent e ) {
        // The category is resolved from the id the interactor reports, not from the tree's
        // selection.
        Object cmdVal = e.getCommand().getValue();
        Category cat = CategoryDepository.getCategory( e.getInteractor().getInteracted() );

        boolean isLeaf =  cat.isLeaf();

        boolean isRoute = isLeaf ? isLeafRouteLabelClickToCheck() : isFolderRouteLabelClickToCheck();
        // Only left-button mouse events count, so key events never toggle a check or a label.
        boolean isMouseEvent = e.getSourceEvent() instanceof MouseEvent && ( (MouseEvent)e.getSourceEvent() ).getButton() == MouseEvent.BUTTON1;

        // A click counts only when that kind of row allows it and the command value matches the
        // shape that fired.
        boolean isLabelClick = isMouseEvent && (isLeaf ? isLeafLabelSelectable() : isFolderLabelSelectable()) && MigUtil.equals( cmdVal, LABEL_CLICKED );
        boolean isCheckClick = isMouseEvent && (isLeaf ? isLeafCheckSelectable() : isFolderCheckSelectable()) && MigUtil.equals( cmdVal, CHECK_CLICKED );

        // A check click, or a label click routed to the check, toggles the check and returns, so a
        // routed click never changes label selection.
        if ( isCheckClick || (isLabelClick && isRoute)) {
            toggleCheckedState(getCheckSelectedKey(), cat );
            repaint();
            return;
        }

        if ( isLabelClick ) {
            // Without Shift, every other category under the depository root loses its label
            // selection, including categories outside this bean's subtree. Example: a plain click
            // on X clears Y, while a Shift-click on Y keeps X.
            if ( !e.getSourceEvent().isShiftDown() ) {
                for ( Iterator it = CategoryDepository.getRoot().getChildrenDeep().iterator(); it.hasNext(); ) {
                    Category another = (Category)it.next();
                    if ( another != cat )
	                    another.setPropertySilent( getLabelSelectedKey(), null, null );
                }
            }

            // Flips the clicked label's selection, so clicking a selected label again deselects
            // it; the explicit repaint makes the new row styling show.
            boolean selected = MigUtil.isTrue( cat.getProperty( getLabelSelectedKey() ) );
            cat.setPropertySilent( getLabelSelectedKey(), !selected, Boolean.TRUE );

            repaint();
        }
    }

    public void addInteractionListener( InteractionListener listener ) {
        // Listeners added through this overload pass false for mayBeRemoved.
        addInteractionListener( listener, false );
    }

    public void addInteractionListener( InteractionListener listener, boolean mayBeRemoved ) {
        // Every add or remove pushes the full listener array to the renderer, which drops its
        // cached interactors so they are rebuilt with the new listeners.
        interactionListeners.add( listener, mayBeRemoved );
        updateInteractionListeners();
    }

    public void removeInteractionListener( InteractionListener listener ) {
        interactionListeners.remove( listener );
        updateInteractionListeners();
    }

    private void updateInteractionListeners() {

        // The array is taken outside the tree lock; only a CategoryCellRenderer receives it.
        List listeners = interactionListeners.getListeners();
        InteractionListener[] listenersArray = (InteractionListener[]) listeners.toArray( new InteractionListener[listeners.size()] );

        synchronized (tree) {
            TreeCellRenderer renderer = tree.getCellRenderer();
            if ( renderer instanceof CategoryCellRenderer ) {
                ((CategoryCellRenderer) renderer).setListeners( listenersArray );
            }
        }
    }

    public boolean isIgnoreInteractionEvents() {
        return interactionListeners.isIgnoreEvents();
    }

        /**
     * Sets whether interaction events should be ignored or not.
     *
     * @param b
     *            true if interaction event should be ignored
     */
    public boolean setIgnoreInteractionEvents( boolean b ) {
        // Returns whatever the listener set reports for the change.
        return interactionListeners.setIgnoreEvents( b );
    }


    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ---------------------- DECORATOR CODE ----------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * Replaces the {@code List} of {@code Decorator}s the
     * {@code CategoryTreeBean} uses with the one passed.
     *
     * @param decorators
     *            the {@code Collection} of {@code Decorator}s to paint with
     */
    public void setDecorators( Collection decorators ) {
        // Decoration methods only delegate; decorations are drawn in paintComponent over the whole
        // panel.
        decoratorSupport.setDecorators( decorators );
    }

    /**
     * Adds the {@code Decorator}s in {@code decoratorList} to the
     * {@code CategoryTreeBean}.
     *
     * @param decoratorList
     *            the {@code Collection} of {@code Decorator}s to add
     */
    public void addDecorators( Collection decoratorList ) {
        decoratorSupport.addDecorators( decoratorList );
    }

    /**
     * Sorts the {@code List} of {@code Decorator}s this {@code CategoryTreeBean}
     * uses.
     */
    public void sortDecorators() {
        decoratorSupport.sortDecorators();
    }

    /**
     * Adds a {@code Decorator} to the {@code CategoryTreeBean}.
     *
     * @param decorator
     *            the {@code Decorator} to add
     */
    public void addDecorator( Decorator decorator ) {
        decoratorSupport.addDecorator( decorator );
    }

    /**
     * Removes a {@code Decorator} from the {@code CategoryTreeBean}.
     *
     * @param decorator
     *            the {@code Decorator} to remove
     */
    public void removeDecorator( Decorator decorator ) {
        decoratorSupport.removeDecorator( decorator );
    }

    /**
     * Removes a {@code Decorator} of the specified class from the
     * {@code CategoryTreeBean}.
     *
     * @param cls
     *            the {@code Decorator} class
     * @param includeSubclasses
     *            if {@code true} also {@code Decorator}s extending the class in
     *            {@code cls} are considered.
     * @return {@code true} if a {@code Decorator} was removed
     */
    public boolean removeDecorator( Class cls, boolean includeSubclasses ) {
        return decoratorSupport.removeDecorator( cls, includeSubclasses );
    }

    /**
     * Removes all the {@code Decorator}s in this {@code CategoryTreeBean}.
     */
    public void removeDecorators() {
        decoratorSupport.removeDecorators();
    }

    /**
     * Removes the {@code Decorator}s in {@code decoratorList} from the
     * {@code CategoryTreeBean}.
     *
     * @param decoratorList
     *            the {@code Collection} of {@code Decorator}s to remove
     */
    public void removeDecorators( Collection decoratorList ) {
        decoratorSupport.removeDecorators( decoratorList );
    }

    /**
     * Returns the {@code List} of {@code Decorator}s this
     * {@code CategoryTreeBean} uses.
     *
     * @return all the {@code Decorator}s
     */
    public List getDecorators() {
        return decoratorSupport.getDecorators();
    }

    /**
     * Static so it holds its bean only through owner. The same component is returned for every
     * row, and its attributes are overwritten by each render, so a result is only valid until the
     * next call.
     */
    private static class CategoryCellRenderer implements TreeCellRenderer {

        /**
         * Maps a pair of parent id and category id to the pair of interactors for that row
         * occurrence.
         */
        private final HashMap interactorsByKey = new HashMap();

        /**
         * Null until setListeners is called; while null no interactors are created, so rows render
         * but do not react to input.
         */
        private InteractionListener[] listeners = null;

        /**
         * Null until the first render, when buildShapes creates it from the owner's current
         * properties.
         */
        private RootAShape rootShape = null;

        private AShapeComponent component = null;

        private final CategoryTreeBean owner;

        public CategoryCellRenderer( CategoryTreeBean owner ) {
            this.owner = owner;
        }

        /**
         * Builds a leaf container and a folder container under one root, each holding a check box,
         * a spacer and a label in that order, matching the three column sizes. Each render shows
         * one container and hides the other.
         */
        private synchronized void buildShapes() {
            rootShape = new RootAShape( ROOT_SHAPE_NAME );

            // ------------------------ LEAF ----
            AShape leafContainer = addRowBackground( rootShape, owner.getLeafBackground(), owner.getLeafMouseOverBackground(), owner.getLeafIconTextGap(), owner.getLeafCheckWidth(), "_l" );
            addCheck( leafContainer, owner.getLeafCheckPlaceRect(), owner.getLeafCheckIconPlaceRect(), owner.getLeafCheckForeground(), owner.getLeafCheckMouseOverForeground(),
                    owner.getLeafCheckBackground(), owner.getLeafCheckMouseOverBackground(), owner.getLeafCheckShape(), owner.getLeafCheckCursor(), owner.isLeafCheckSelectable(), "_l" );
            leafContainer.addSubShape( new ContainerAShape( "leafSpacer", AbsRect.FILL ) );
            // The label text is anchored at the start horizontally and at half height vertically.
            addLabel( leafContainer, new AtStart( 0f ), new AtFraction( 0.5f ), owner.getLeafForeground(), owner.getLeafMouseOverForeground(), owner.getLeafFont(), owner.getLeafMouseOverFont(),
                    owner.getLeafLabelCursor(), owner.getAntiAliasHint(), owner.isLeafLabelSelectable(), owner.getLeafUnderline(), owner.getLeafMouseOverUnderline(), "_l" );

            // ------------------------ FOLDER ----
            AShape folderContainer = addRowBackground( rootShape, owner.getFolderBackground(), owner.getFolderMouseOverBackground(), owner.getFolderIconTextGap(), owner.getFolderCheckWidth(), "_f" );
            addCheck( folderContainer, owner.getFolderCheckPlaceRect(), owner.getFolderCheckIconPlaceRect(), owner.getFolderCheckForeground(), owner.getFolderCheckMouseOverForeground(),
                    owner.getFolderCheckBackground(), owner.getFolderCheckMouseOverBackground(), owner.getFolderCheckShape(), owner.getFolderCheckCursor(), owner.isFolderCheckSelectable(), "_f" );
            folderContainer.addSubShape( new ContainerAShape( "folderSpacer", AbsRect.FILL ) );
            addLabel( folderContainer, new AtStart( 0f ), new AtFraction( 0.5f ), owner.getFolderForeground(), owner.getFolderMouseOverForeground(), owner.getFolderFont(), owner.getFolderMouseOverFont(),
                    owner.getFolderLabelCursor(), owner.getAntiAliasHint(), owner.isFolderLabelSelectable(), owner.getFolderUnderline(), owner.getFolderMouseOverUnderline(), "_f" );

            // ---------------------------------------------------------
            AShapeUtil.enableMouseOverCursor( rootShape );
            AShapeUtil.addMouseEventBlock( rootShape, false, null );

            component = new AShapeComponent();
            // One component hosts the shared scene for all rows.
            component.setShape( rootShape, false );
        }

        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
            // Values that are not categories, or trees other than CategoryTree, get a plain error
            // label instead of the scene.
            if ( !(value instanceof Category) || !(tree instanceof CategoryTree ) ) {
                return new JLabel( "Error!" );
            }

            // Lazy building means a replaced renderer picks up the owner's properties at its first
            // render.
            if ( rootShape == null )
                buildShapes();

            final Category cat = (Category)value;
            final Object id = cat.getId();
            final CategoryTree catTree = (CategoryTree)tree;

            if ( listeners != null ) {

                synchronized ( interactorsByKey ) {
                    Category parentCat = cat.getParentCategory();
                    Object[] parentIDs = cat.getParentIDs();
                    // A category with several parents can show up under each of them, so the
                    // parent is taken from the row's own path. Example: C under A and B gives the
                    // keys (A, C) and (B, C). The row is checked because getCategoryAtRow throws
                    // for rows without a path.
                    if ( parentIDs != null && parentIDs.length > 1 &&  row >= 0 && row < tree.getRowCount() ) {
                        parentCat = catTree.getCategoryAtRow( row );
                    }
                    final Category resolvedParent = parentCat;
                    DualObject key = new DualObject( resolvedParent != null ? resolvedParent.getId() : null, id);

                    Interactor[] interactors = (Interactor[])interactorsByKey.get( key );
                    if ( interactors == null ) {
                        // Combines category-specific, listener-dispatching and animator brokers
                        // for one row.
                        CompositeBroker broker = new CompositeBroker( new InteractionBroker[]{new CategoryInteractionBroker( id ), new DefaultInteractionBroker( tree, listeners ), AShapeAnimatorBroker.getInstance() } );

                        // The mouse interactor works on the shared scene's interactions, and the
                        // static interactor serves the same category id.
                        interactors = new Interactor[]{ new MouseKeyInteractor( id, broker, rootShape.getInteractions() ), new CategoryStaticInteractor( id ) };

                        // When an interactor reports an override change, the row for this id is
                        // refreshed so the new look gets painted.
                        PropertyChangeListener lst = new PropertyChangeListener() {
                            public void propertyChange( PropertyChangeEvent evt ) {
                                catTree.refreshCategory( id, resolvedParent );
                            }
                        };

                        for (int i = 0; i < interactors.length; i++) {
                            interactors[i].addOverrideListener( lst );
                        }

                        // Cached until setListeners clears the map, so each row occurrence gets
                        // its interactors only once.
                        interactorsByKey.put( key, interactors );
                    }

                    // Puts this row's interactors on the shared scene before it is configured and
                    // painted.
                    rootShape.setInteractors( interactors );
                }
            }


            component.setRelativeToComponent( tree );

            // Null, TRUE or FALSE, later mapped to the half-selected icon, the selected icon or no
            // icon.
            Boolean state = getCheckedState( catTree.getCheckKey(), cat );
            // Folder or leaf styling depends on the category's own child count, not on the tree's
            // leaf flag or the filtered model, so a folder whose children are all filtered out
            // still looks like a folder.
            boolean hasChild = cat.getChildCount() > 0;
            boolean labelSelected = MigUtil.isTrue( cat.getProperty( catTree.getLabelKey() ) );

            AShape leafBox = rootShape.getSubShapeDeep( LEAF_CONTAINER_SHAPE_NAME );
            AShape folderBox = rootShape.getSubShapeDeep( FOLDER_CONTAINER_SHAPE_NAME );

            if (hasChild) {
                AShape folderOut = rootShape.getSubShapeDeep( FOLDER_LABEL_SHAPE_NAME );
                // Each selected attribute falls back to its plain value on its own. Example: with
                // a selected row, a null selected font and a red selected foreground give the
                // plain font in red.
                Font paintFont = labelSelected && owner.getFolderSelectedFont() != null ? owner.getFolderSelectedFont() : owner.getFolderFont();
                folderOut.setAttribute( AShape.A_FONT, paintFont );
                Color paintColor = labelSelected && owner.getFolderSelectedForeground() != null ? owner.getFolderSelectedForeground() : owner.getFolderForeground();
                folderOut.setAttribute( AShape.A_PAINT, paintColor );
                Integer paintUn = labelSelected && owner.getFolderSelectedUnderline() != null ? owner.getFolderSelectedUnderline() : owner.getFolderUnderline();
                folderOut.setAttribute( AShape.A_UNDERLINE_HEIGHT, paintUn );

                Paint paintBack = labelSelected && owner.getFolderSelectedBackground() != null ? owner.getFolderSelectedBackground() : owner.getFolderBackground();
                folderBox.setAttribute( AShape.A_PAINT, paintBack );

                AShape imgOut = rootShape.getSubShapeDeep( FOLDER_CHECK_IMAGE_SHAPE_NAME );
                if ( imgOut != null ) {
                    // A FALSE state clears the image, so an unchecked box shows only its fill and
                    // outline.
                    XtdImage img = state == null ? owner.getFolderCheckHalfSelectedIcon() : state.booleanValue() ? owner.getFolderCheckSelectedIcon() : null;
                    imgOut.setAttribute( AShape.A_IMAGE, img );
                }

                // The preferred height becomes this row's height because the tree row height is 0.
                rootShape.setAttribute( AShape.A_PREFERRED_HEIGHT, new Integer( owner.getFolderRowHeight() ) );
            } else {
                AShape leafLabel = rootShape.getSubShapeDeep( LEAF_LABEL_SHAPE_NAME );
                Font paintFont = labelSelected && owner.getLeafSelectedFont() != null ? owner.getLeafSelectedFont() : owner.getLeafFont();
                leafLabel.setAttribute( AShape.A_FONT, paintFont );
                Color paintColor = labelSelected && owner.getLeafSelectedForeground() != null ? owner.getLeafSelectedForeground() : owner.getLeafForeground();
                leafLabel.setAttribute( AShape.A_PAINT, paintColor );
                Integer paintUn = labelSelected && owner.getLeafSelectedUnderline() != null ? owner.getLeafSelectedUnderline() : owner.getLeafUnderline();
                leafLabel.setAttribute( AShape.A_UNDERLINE_HEIGHT, paintUn );

                Paint paintBack = labelSelected && owner.getLeafSelectedBackground() != null ? owner.getLeafSelectedBackground() : owner.getLeafBackground();
                leafBox.setAttribute( AShape.A_PAINT, paintBack );

                AShape imgOut = rootShape.getSubShapeDeep( LEAF_CHECK_IMAGE_SHAPE_NAME );
                if ( imgOut != null ) {
                    XtdImage img = state == null ? owner.getLeafCheckHalfSelectedIcon() : state.booleanValue() ? owner.getLeafCheckSelectedIcon() : null;
                    imgOut.setAttribute( AShape.A_IMAGE, img );
                }

                rootShape.setAttribute( AShape.A_PREFERRED_HEIGHT, new Integer( owner.getLeafRowHeight() ) );
            }


            // Check visibility is set again on every render so flag changes apply without a
            // rebuild.
            rootShape.getSubShapeDeep( LEAF_CHECK_BACKGROUND_SHAPE_NAME ).setAttribute( AShape.A_VISIBILITY, owner.isLeafCheckVisible() ? Visibility.TRUE : Visibility.FALSE );
            rootShape.getSubShapeDeep( FOLDER_CHECK_BACKGROUND_SHAPE_NAME ).setAttribute( AShape.A_VISIBILITY, owner.isFolderCheckVisible() ? Visibility.TRUE : Visibility.FALSE );

            // Only one container is visible per row, chosen by whether the category has children.
            leafBox.setAttribute( AShape.A_VISIBILITY, hasChild ? Visibility.FALSE : Visibility.TRUE );
            folderBox.setAttribute( AShape.A_VISIBILITY, hasChild ? Visibility.TRUE : Visibility.FALSE );

            return component;
        }

        /**
         * The container's name is derived from the leaf template, and its initial paint is
         * replaced on each render by the plain or selected background. A mouse-over paint override
         * is added only when one is set.
         */
        private AShape addRowBackground( AShape root, Paint paint, Paint mouseOverPaint, int iconTextGap, int checkWidth, String tp ) {
            AShape container = new FillAShape( LEAF_CONTAINER_SHAPE_NAME.replace( "_l", tp ), new Rectangle( 0, 0, 1, 1 ), AbsRect.FILL, paint, 1 );
            container.setAttribute( AShape.A_LAYOUT, createLayout( iconTextGap, checkWidth ) );
            root.addSubShape( container );

            if ( mouseOverPaint != null ) {
                AShapeUtil.addEnterExitOverride( container, container, AShape.A_PAINT, mouseOverPaint, false, true );
            }
            return  container;
        }

        private void addLabel( AShape leafContainer, AtRefRangeNumber x, AtRefRangeNumber y,
                               Color paint, Color mouseOverPaint, Font paintFont, Font mouseOverFont, Cursor cursor,
                               int antiAliasHint, boolean fireOnLabelSelect, Integer paintUnderline, Integer mouseOverUnderline, String tp ) {

            // Label shapes fire LABEL_CLICKED on every press; whether anything happens is decided
            // later in interactionOccured.
            AShape leafLabel = new TextAShape( LEAF_LABEL_SHAPE_NAME.replace( "_l", tp ), "$categoryName$", AbsRect.FILL, 1, paintFont, paint, x, y, antiAliasHint );
            leafLabel.setAttribute( AShape.A_UNDERLINE_HEIGHT, paintUnderline );
            leafLabel.setAttribute( AShape.A_REPORT_HIT_AREA, Boolean.TRUE );

            if ( cursor != null ) {
                leafLabel.setAttribute( AShape.A_MOUSE_CURSOR, cursor );
            }

            leafContainer.addSubShape( leafLabel );
            AShapeUtil.addMouseFireEvent( leafLabel, MouseKeyInteractor.MOUSE_PRESS, LABEL_CLICKED, false, true, null );
            // One enter-exit override is added for each mouse-over value that is set.
            if ( mouseOverPaint != null || mouseOverFont != null || mouseOverUnderline != null ) {
                if ( mouseOverUnderline != null) {
                    AShapeUtil.addEnterExitOverride( leafLabel, leafLabel, AShape.A_UNDERLINE_HEIGHT, mouseOverUnderline, false, true );
                }
                if ( mouseOverPaint != null) {
                    AShapeUtil.addEnterExitOverride( leafLabel, leafLabel, AShape.A_PAINT, mouseOverPaint, false, true );
                }
                if ( mouseOverFont != null) {
                    AShapeUtil.addEnterExitOverride( leafLabel, leafLabel, AShape.A_FONT, mouseOverFont, false, true );
                }
            }
        }

        private void addCheck( AShape leafContainer, PlaceRect leafCheckPlaceRect, PlaceRect leafCheckIconPlaceRect,
                               Paint checkForeground, Paint checkMouseOverForeground,
                               Paint checkBackground, Paint checkMouseOverBackground,
                               Shape checkShape, Cursor checkCursor, boolean checkSelectable, String tp ) {
            // The check box is a filled shape that holds its outline and image as sub-shapes.
            FillAShape leafCheckBox = new FillAShape( LEAF_CHECK_BACKGROUND_SHAPE_NAME.replace( "_l", tp ), checkShape, leafCheckPlaceRect, checkBackground, 3 );
            leafCheckBox.setAttribute( AShape.A_REPORT_HIT_AREA, Boolean.TRUE );
            if ( checkCursor != null ) {
                leafCheckBox.setAttribute( AShape.A_MOUSE_CURSOR, checkCursor );
            }

            DrawAShape leafCheckOutline = new DrawAShape( LEAF_CHECK_OUTLINE_SHAPE_NAME.replace( "_l", tp ), checkShape, AbsRect.FILL, checkForeground, new BasicStroke( 1 ), 3 );
            // The outline inherits its shape from the check box, so both always draw the same
            // outline.
            leafCheckOutline.setAttribute( AShape.A_SHAPE, AShape.A_INHERIT );

            // Starts without an image; each render sets the icon that matches the check state.
            ImageAShape leafCheckImage = new ImageAShape( LEAF_CHECK_IMAGE_SHAPE_NAME.replace( "_l", tp ), (java.awt.Image)null, leafCheckIconPlaceRect );

            leafCheckBox.addSubShape( leafCheckOutline );
            leafCheckBox.addSubShape( leafCheckImage );

            leafContainer.addSubShape( leafCheckBox );

            // Fires CHECK_CLICKED on mouse press; selectability is checked in interactionOccured.
            AShapeUtil.addMouseFireEvent( leafCheckBox, MouseKeyInteractor.MOUSE_PRESS, CHECK_CLICKED, false, false, null );

            if ( checkMouseOverBackground != null || checkMouseOverForeground != null ) {
                if (checkMouseOverBackground != null) {
                    // Hovering swaps the check box fill for the mouse-over background.
                    AShapeUtil.addEnterExitOverride( leafCheckBox, leafCheckBox, AShape.A_PAINT, checkMouseOverBackground, false, true );
                }
                // Hovering the check box changes the paint of its outline
                if (checkMouseOverForeground != null) {
                    AShapeUtil.addEnterExitOverride( leafCheckBox, leafCheckOutline, AShape.A_PAINT, checkMouseOverForeground, false, true );
                }
            }
        }

        private AShapeLayout createLayout( int iconTextGap, int checkWidth ) {
            // The same three sizes are passed for every argument: the check width, then the gap,
            // then none for the label. Example: with the defaults 17 and 3, the check column is 17
            // wide and the spacer 3.
            AtRefNumber[] vals = new AtRefNumber[]{ new AtFixed( checkWidth ), new AtFixed( iconTextGap ), null };
            return new RowAShapeLayout( 0, vals, vals, vals );
        }

        public void setListeners( InteractionListener[] listeners ) {
            // Clearing the cache under the same lock as rendering forces every row to rebuild its
            // interactors with the new listeners.
            synchronized (interactorsByKey) {
                this.listeners = listeners;
                interactorsByKey.clear();
            }
        }

        public HashMap getInteractorsSnapshot() {
            synchronized ( interactorsByKey ) {
                // Returns a copy, so callers can iterate without the lock while renders add new
                // entries.
                return new HashMap( interactorsByKey );
            }
        }
    }

    /**
     * Forwards input events to the renderer's cached interactors and keeps their hit areas current
     * after expansion changes.
     */
    private class CategoryTree extends JTree {

        /**
         * Passed to every cached MouseKeyInteractor in updateHitAreas.
         */
        private final ListenerSet hitAreaListeners = new ListenerSet();

        private CategoryTree() {
            // Expanding or collapsing moves rows, so hit areas are refreshed; the listener reads
            // the outer tree field, which holds this instance once the bean's constructor has
            // assigned it.
            addTreeExpansionListener( new TreeExpansionListener() {
                public void treeExpanded( TreeExpansionEvent event ) {
                    tree.updateHitAreas();
                }

                public void treeCollapsed( TreeExpansionEvent event ) {
                    tree.updateHitAreas();
                }
            } );
        }

        protected void processEvent( AWTEvent e ) {
            TreeCellRenderer renderer = getCellRenderer();

            // Each cached interactor pair whose category still exists and whose path has all
            // ancestors expanded gets the event before normal JTree handling runs. The path is
            // built from the category's own parent chain.
            if ( e instanceof InputEvent && renderer instanceof CategoryCellRenderer ) {
                InputEvent ie = (InputEvent)e;
                HashMap map = ( (CategoryCellRenderer)renderer ).getInteractorsSnapshot();
                Set entrySet = map.entrySet();
                for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
                    Map.Entry me = (Map.Entry)it.next();

                    Object catId = ( (DualObject)me.getKey() ).getObject2();
                    Category cat = CategoryDepository.getCategory( catId );

                    if ( cat != null ) {
                        TreePath path = new TreePath(( (DefaultTreeModel) getModel() ).getPathToRoot( cat ));
                        if ( !isVisible( path ) )
                            continue;

                        Interactor[] interactors = (Interactor[])me.getValue();
                        for (int i = 0; i < interactors.length; i++) {
                            interactors[i].processEvent( ie );
                        }
                    }
                }

                // After each mouse move the tree's own cursor is cleared to null, so it inherits
                // its parent's cursor.
                if ( ie.getID() == MouseEvent.MOUSE_MOVED )
                    setCursor( null );
            }
            super.processEvent( e );
        }

        private void updateHitAreas() {
            TreeCellRenderer renderer = getCellRenderer();

            // Hit areas only exist for this renderer's interactors.
            if ( !(renderer instanceof CategoryCellRenderer ) )
                return;

            HashMap map = ( (CategoryCellRenderer)renderer ).getInteractorsSnapshot();
            Set entrySet = map.entrySet();

            for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
                Map.Entry me = (Map.Entry)it.next();
                Interactor[] interactors = (Interactor[])me.getValue();

                for (int i = 0; i < interactors.length; i++) {
                    // Only MouseKeyInteractors are updated: each receives null and the tree's
                    // hitAreaListeners.
                    if ( interactors[i] instanceof MouseKeyInteractor ) {
                        ( (MouseKeyInteractor)interactors[i] ).setHitAreas( null, hitAreaListeners );
                    }
                }
            }
        }

        public PropertyKey getLabelKey() {
            // Delegates so the renderer always reads the bean's current keys.
            return getLabelSelectedKey();
        }

        public PropertyKey getCheckKey() {
            return getCheckSelectedKey();
        }

        public void refreshCategory( Object id, Category parent ) {

            synchronized ( tree ) {
                // Looks the category up by id again and does nothing if it has gone; nodeChanged
                // goes through the filtering model.
                Category cat = CategoryDepository.getCategory( id );

                if ( cat != null ) {
                    ( (DefaultTreeModel)tree.getModel() ).nodeChanged( cat );
                    repaint();
                }
            }
        }

        public Category getCategoryAtPoint( int x, int y ) {
            TreePath tp = getPathForLocation( x, y );
            // Null when no row lies at the point.
            return tp != null ? (Category)tp.getLastPathComponent() : null;
        }

        public Category getCategoryAtRow( int row ) {
            TreePath tp = getPathForRow( row );

            if ( tp == null )
	            throw new IndexOutOfBoundsException( "row " + row + " does not exist." );

            Object[] path = tp.getPath();
            // Returns the parent of the row's node, or the root when the path has one element.
            // Example: a path of root, A and C gives A; a path of only the root gives the root.
            return (Category)( path.length > 1 ? path[path.length - 2] : path[0] );
        }

    }

}
